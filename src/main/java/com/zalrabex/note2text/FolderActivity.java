/*
 * Lets the user move the note file to another folder under external storage through one text-input
 * dialog opened from onCreate. It reads the current folder ("path") and file name ("file") from
 * default shared preferences. On OK it normalizes the typed folder, creates it, and moves the file
 * there. The new path is stored only when the move condition holds. Both buttons finish the
 * activity.
 */
package com.zalrabex.note2text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.io.File;

public class FolderActivity extends Activity {
	SharedPreferences prefs;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file);
		
		fileDialog();
	}
		
	// Dialog for custom file location
	public boolean fileDialog() {
		prefs = PreferenceManager.getDefaultSharedPreferences(FolderActivity.this);
		final String customPath = prefs.getString("path", "/");
		final String customFile = prefs.getString("file", "note2text.txt");
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final EditText folder = new EditText(this);
		folder.setHint(Environment.getExternalStorageDirectory().toString() + "/");
		// The default "/" has length 1, so the field stays empty with only the hint; a folder
		// saved earlier is pre-filled.
		if (customPath.length() > 1) {
			folder.setText(customPath);
		}
		builder.setCancelable(false);
		builder.setTitle("File Location:");
		builder.setMessage("External storage path is already completed for you. Leave blank to move the file back to the root of your sdcard.");
		builder.setView(folder);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String customFolder = folder.getText().toString().trim();
				if (customFolder.trim().length() == 0) {
					// Revert to default
					SharedPreferences.Editor pathEditor = prefs.edit();
					pathEditor.putString("path", "/");

					// Rename file
					File oldFile = new File(Environment.getExternalStorageDirectory().toString() + customPath + customFile);
					// The target is root + "/" + name, which matches the "/" stored above, so the
					// preference and the file's location agree.
					File moveFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + customFile);
					// Kept only when the file moved or there was none; a file already there stays
					if (!oldFile.exists() || !moveFile.exists() && oldFile.renameTo(moveFile)) {
						pathEditor.commit();
					}
					
					// Close Activity
					closeThisActivity();
				} else {
					// Check for "/" chars
					if (!customFolder.startsWith("/")) {
						// Adds a leading and a trailing slash so joining with the root and file
						// name works: "Notes" becomes "/Notes/", and "/a/b" becomes "/a/b/".
						customFolder = "/" + customFolder;
					}
					if (!customFolder.endsWith("/")) {
						customFolder += "/";
					}
					
					// Make the new folder if needed
					File newLocation = new File(Environment.getExternalStorageDirectory().toString() + customFolder);
					// Creates any missing folders along the path and changes nothing if the folder
					// already exists. It must run before the move, since renameTo does not create
					// the target's parent.
					newLocation.mkdirs();
					
					// Set new preference
					SharedPreferences.Editor pathEditor = prefs.edit();
					pathEditor.putString("path", customFolder);
					
					// Move file
					File oldFile = new File(Environment.getExternalStorageDirectory().toString() + customPath + customFile);
					File moveFile = new File(Environment.getExternalStorageDirectory().toString() + customFolder + customFile);
					// Kept only when the file moved or there was none; a file already there stays
					if (!oldFile.exists() || !moveFile.exists() && oldFile.renameTo(moveFile)) {
						pathEditor.commit();
					}
					
					// Close Activity
					closeThisActivity();
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				closeThisActivity();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		return true;
	}
	public void closeThisActivity() {
		finish();
	} // end closeThisActivity()
}
