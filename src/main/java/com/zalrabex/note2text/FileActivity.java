/*
 * Lets the user rename the note file through one text-input dialog opened from onCreate. The
 * folder ("path", default "/") and name ("file", default "note2text.txt") come from default shared
 * preferences. On OK, old and new File objects are built from storage root + path + name, the file
 * is renamed on disk, and the new name is stored only under the rename condition. Both buttons
 * finish the activity.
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

public class FileActivity extends Activity {
	SharedPreferences prefs;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file);
		
		fileNameDialog();
	}
		
	// Dialog for custom file name
	public boolean fileNameDialog() {
		prefs = PreferenceManager.getDefaultSharedPreferences(FileActivity.this);
		// Stored paths start and end with "/", so plain concatenation gives a full path such as
		// root + "/Notes/" + "note2text.txt".
		final String customPath = prefs.getString("path", "/");
		final String customFile = prefs.getString("file", "note2text.txt");
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final EditText file = new EditText(this);
		file.setHint("note2text.txt");
		file.setText(customFile);
		builder.setCancelable(false);
		builder.setTitle("File Name:");
		builder.setMessage("Type a file name. Leave blank to return to the default name.");
		builder.setView(file);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String customFileName = file.getText().toString().trim();
				// Blank or whitespace-only input resets to the default name rather than saving an
				// empty one.
				if (customFileName.trim().length() == 0) {
					// Revert to default
					SharedPreferences.Editor fileEditor = prefs.edit();
					fileEditor.putString("file", "note2text.txt");

					// Rename file
					File oldFile = new File(Environment.getExternalStorageDirectory().toString() + customPath + customFile);
					File moveFile = new File(Environment.getExternalStorageDirectory().toString() + customPath + "note2text.txt");
					// Kept only when the file moved or there was none; a file already there stays
					if (!oldFile.exists() || !moveFile.exists() && oldFile.renameTo(moveFile)) {
						fileEditor.commit();
					}
					
					// Close Activity
					closeThisActivity();
				} else {
					// Check for ".txt"
					if (!customFileName.endsWith(".txt")) {
						customFileName += ".txt";
					}
					// Set new preference
					SharedPreferences.Editor fileEditor = prefs.edit();
					fileEditor.putString("file", customFileName);
					
					// Rename file
					File oldFile = new File(Environment.getExternalStorageDirectory().toString() + customPath + customFile);
					File moveFile = new File(Environment.getExternalStorageDirectory().toString() + customPath + customFileName);
					// Kept only when the file moved or there was none; a file already there stays
					if (!oldFile.exists() || !moveFile.exists() && oldFile.renameTo(moveFile)) {
						// An unchanged name makes old and new the same existing file, so nothing
						// is committed and the preference stays as it was.
						fileEditor.commit();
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
