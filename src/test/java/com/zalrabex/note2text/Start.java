/*
 * main hands this class to JUnitCore, because the Robolectric runner builds the Android
 * environment only around a test method. The single test resolves the launcher class from the
 * manifest's launch intent rather than naming it. It then drives that activity to a visible state
 * and prints any showing dialog, the notes file path and every list row to stdout. It fails when
 * the launcher is not a MainActivity, because of the casts.
 */
package com.zalrabex.note2text;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start, in its host Robolectric: launches the manifest's launcher activity through
 * create, start and resume and prints what the screen then shows. It is no test (surefire does not
 * pick it up); run it with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		// Failures are printed as traces on stderr. The exit status is 0 only when the test
		// passed, so scripts can check it.
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// visible() attaches the window so the views get laid out. Idling the main looper then
		// runs posted work, such as showing the first-start dialog.
		Activity activity = Robolectric.buildActivity(launcher, launch).create().start().resume().visible().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Started " + launcher.getSimpleName());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that was already dismissed is skipped, so only one still on screen is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getMessage());
		}
		// The cast holds only while the launcher is MainActivity. checkFile is called here once
		// more, after start.
		System.out.println("Notes file: " + ((MainActivity) activity).checkFile());
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		System.out.println("List (" + list.getCount() + " rows):");
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("  " + list.getItemAtPosition(i));
		}
	}
}
