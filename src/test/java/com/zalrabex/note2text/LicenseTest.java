/*
 * Drives MainActivity under Robolectric through its license states and checks how the ad banner
 * responds. The states are built from three parts: whether the pro package is in the shadow
 * package manager, the "licensed" flag in the default preferences, and broadcasts aimed at
 * LicenseReceiver. The banner is judged from the adLayout child and from the AdView stub's log
 * lines. It is also judged from the layout heights of adLayout and both lists. Each test builds
 * its own activity, and the preference helper is shared with MainActivityTest.
 */
package com.zalrabex.note2text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

	/**
	 * Package name of the pro app. installPro registers it, and the license service component in
	 * the last test is built from it.
	 */
	static final String PRO = "com.zalrabex.note2textpro";

	final Application app = RuntimeEnvironment.getApplication();

	/** Stands in for the pro app being installed. */
	void installPro() {
		// Only a bare PackageInfo with the package name is registered. That is enough for the
		// package to count as installed, and removePackage(PRO) undoes it later.
		PackageInfo pro = new PackageInfo();
		pro.packageName = PRO;
		pro.applicationInfo = new ApplicationInfo();
		pro.applicationInfo.packageName = PRO;
		shadowOf(app.getPackageManager()).installPackage(pro);
	}

	/**
	 * setup() runs create, start, postCreate, resume and visible. Each call builds a new
	 * MainActivity instance.
	 */
	ActivityController<MainActivity> start() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Stands in for the pro app's answer, sent to the receiver that the manifest registers. */
	void answer(String result, int resultCode) {
		// The explicit class name sends the broadcast only to LicenseReceiver. Idling the main
		// looper afterwards delivers it before the caller asserts.
		Intent intent = new Intent().setClassName(app, LicenseReceiver.class.getName());
		intent.putExtra("result", result);
		intent.putExtra("resultCode", resultCode);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AdView banner(Activity activity) {
		LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.adLayout);
		// Returns null both when adLayout is empty and when it has more than one child. Only a
		// single child counts as the banner.
		return adLayout.getChildCount() == 1 ? (AdView) adLayout.getChildAt(0) : null;
	}

	static List<String> adCalls() {
		List<String> calls = new ArrayList<String>();
		// Collects the messages the AdView stub logged, in call order. ShadowLog keeps them until
		// clear() is called.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdView")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/**
	 * Collapsed means there is no banner and adLayout has height 0, while both lists fill the
	 * parent.
	 */
	static void assertCollapsed(Activity activity) {
		assertNull(banner(activity));
		assertEquals(0, activity.findViewById(R.id.adLayout).getLayoutParams().height);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.listView).getLayoutParams().height);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.listView1).getLayoutParams().height);
	}

	List<String> startedServices() {
		List<String> started = new ArrayList<String>();
		Intent intent;
		// getNextStartedService removes each intent it returns. A second call therefore sees only
		// the starts made since the first.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			started.add(intent.getComponent().flattenToString());
		}
		return started;
	}

	@Test
	public void unlicensedShowsABannerThatFollowsTheLifecycle() {
		ActivityController<MainActivity> controller = start();
		assertTrue(banner(controller.get()) != null);
		List<String> calls = adCalls();
		// The first AdView call must be setAdSize with BANNER, whose stub toString gives 320x50.
		assertEquals("setAdSize 320x50", calls.get(0));
		assertTrue(calls.contains("loadAd: stand-in, no ad served"));

		// Clearing the log drops the setup calls, so only the AdView calls caused by the
		// transitions below are compared, in order.
		ShadowLog.clear();
		controller.pause().resume().pause().stop().destroy();
		assertEquals(List.of("pause", "resume", "resume", "pause", "destroy"), adCalls());
	}

	@Test
	public void aStoredFlagWithoutTheProAppIsClearedAtStart() {
		// The flag is stored while the pro package is absent, so the start alone must clear it and
		// show the banner.
		MainActivityTest.prefs().edit().putBoolean("licensed", true).commit();
		MainActivity activity = start().get();
		assertFalse(MainActivityTest.prefs().getBoolean("licensed", true));
		assertTrue(banner(activity) != null);
	}

	@Test
	public void aStoredFlagIsClearedOnResumeOnceTheProAppIsGone() {
		installPro();
		MainActivityTest.prefs().edit().putBoolean("licensed", true).commit();
		ActivityController<MainActivity> controller = start();
		assertCollapsed(controller.get());

		// The package disappears after start. Only the pause/resume pair can notice this, so the
		// check must also run in onResume.
		shadowOf(app.getPackageManager()).removePackage(PRO);
		controller.pause().resume();
		assertFalse(MainActivityTest.prefs().getBoolean("licensed", true));
		assertTrue(banner(controller.get()) != null);
		assertEquals(152, controller.get().findViewById(R.id.adLayout).getLayoutParams().height);
	}

	@Test
	public void denyWhileLicensedBringsTheBannerBack() throws Exception {
		// The manifest must export the receiver and guard it with the LicenseService permission,
		// so only senders holding that permission can deliver an answer.
		ActivityInfo receiver = app.getPackageManager().getReceiverInfo(new ComponentName(app, LicenseReceiver.class), 0);
		assertTrue(receiver.exported);
		assertEquals(Manifest.permission.LicenseService, receiver.permission);
		installPro();
		MainActivityTest.prefs().edit().putBoolean("licensed", true).commit();
		MainActivity activity = start().get();
		assertCollapsed(activity);

		// "Deny" with RESULT_OK drops the flag and restores the banner on the same activity.
		answer("Deny", Activity.RESULT_OK);
		assertFalse(MainActivityTest.prefs().getBoolean("licensed", true));
		assertTrue(banner(activity) != null);
	}

	@Test
	public void allowWhileUnlicensedThanksRestartsAndDropsTheBanner() {
		installPro();
		ActivityController<MainActivity> controller = start();
		MainActivity before = controller.get();
		assertTrue(banner(before) != null);

		// "Allow" with RESULT_OK stores the flag and shows the thanks dialog. It also leaves
		// MainActivity.thisActivity pointing at a new instance, which must come up collapsed.
		answer("Allow", Activity.RESULT_OK);
		assertTrue(MainActivityTest.prefs().getBoolean("licensed", false));
		assertEquals("Thank you for purchasing the Pro license!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		MainActivity after = (MainActivity) MainActivity.thisActivity;
		assertNotSame(before, after);
		assertCollapsed(after);
	}

	@Test
	public void otherResultCodesChangeNothing() {
		installPro();
		MainActivity activity = start().get();
		// The result text is ignored unless the code is RESULT_OK. Here the flag stays unset and
		// the banner stays.
		answer("Allow", Activity.RESULT_CANCELED);
		assertFalse(MainActivityTest.prefs().getBoolean("licensed", false));
		assertTrue(banner(activity) != null);
	}

	@Test
	public void withTheProAppTheLicenseServiceIsAskedAtStartAndOnResumeWhileUnlicensed() {
		// Expected as ComponentName.flattenToString gives it: package, slash, class. Setup asks
		// the service twice, once for create and once for resume.
		String service = PRO + "/" + Manifest.permission.LicenseService;
		installPro();
		ActivityController<MainActivity> controller = start();
		assertEquals(List.of(service, service), startedServices());

		MainActivityTest.prefs().edit().putBoolean("licensed", true).commit();
		// The second activity is started with the flag set. The first drain discards whatever its
		// setup started, so only starts caused by pause/resume are counted.
		controller = start();
		startedServices();
		controller.pause().resume();
		assertEquals(List.of(), startedServices());
	}
}
