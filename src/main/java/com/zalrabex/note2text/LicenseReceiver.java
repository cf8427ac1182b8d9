/*
 * Records a license answer delivered by broadcast in the "licensed" boolean preference. With an OK
 * result code, "Allow" sets the flag to true and "Deny" sets it to false; any other result or code
 * is only logged.
 */
package com.zalrabex.note2text;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class LicenseReceiver extends BroadcastReceiver {	 
	SharedPreferences prefs;

	@Override
    public void onReceive(Context context, Intent intent) {
		Log.i("onReceive", "Got it!");
		// Preferences are reached through MainActivity.thisActivity rather than the context passed
		// to this method.
		prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.thisActivity);
		boolean licensed = prefs.getBoolean("licensed", false);
		String result;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			result = bundle.getString("result");
			if (bundle.getInt("resultCode") == Activity.RESULT_OK) {
				Log.i("onReceive", "OK " + result);
				// matches() must match the whole string, so only exactly "Allow" counts; the
				// licensed check skips a write when the flag already holds that value.
				if (result.matches("Allow") && !licensed) {
					SharedPreferences.Editor licenseEditor = prefs.edit();
					licenseEditor.putBoolean("licensed", true);
					licenseEditor.commit();
					Log.i("onReceive", "OK License Allowed");
				}
				if (result.matches("Deny") && licensed) {
					SharedPreferences.Editor licenseEditor = prefs.edit();
					licenseEditor.putBoolean("licensed", false);
					licenseEditor.commit();
					Log.i("onReceive", "OK License Revoked");
				}
			} else {
				Log.i("onReceive", "Not OK " + result);
			}
		}
    }
}
