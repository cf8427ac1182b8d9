/*
 * Shows a non-cancelable about dialog with the app version as soon as the activity is created, and
 * finishes the activity when OK is pressed.
 */
package com.zalrabex.note2text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AboutActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file);
		// The layout only backs the dialog; all the content the user sees comes from the dialog
		// built here.
		aboutDialog();               
	}
	/**
	 * On Activity stage change
	 */
	@Override
	protected void onStop() {
		super.onStop();
	} // end onStop()
	
	public void aboutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Back press cannot dismiss it, so OK is the only way out, and it always ends in finish().
		builder.setCancelable(false);
		builder.setTitle("About Note2Text");
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			builder.setMessage("Copyright \u00A9 2013\nSample Apps\ncontact@apps.example\nAll Rights Reserved\n\nVersion: " + version);
		} catch (PackageManager.NameNotFoundException e) {
			// When the package lookup fails, the message is the same text without the version
			// line.
			builder.setMessage("Copyright \u00A9 2013\nSample Apps\ncontact@apps.example\nAll Rights Reserved");
		}
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				closeThisActivity();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void closeThisActivity() {
		finish();
	} // end closeThisActivity()
}
