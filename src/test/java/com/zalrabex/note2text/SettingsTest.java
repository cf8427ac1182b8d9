/*
 * Tests SettingsActivity as opened from MainActivity's menu, plus the activities its rows start,
 * which ask for input in AlertDialogs. openSettings launches the main screen first, so the default
 * notes file exists before any setting changes. tap clicks a row by position and builds the
 * activity started by that click, and answer fills in and confirms that activity's dialog.
 * Settings live in the default preferences shared with MainActivityTest. Moving or renaming must
 * carry the notes file along, so it remains where the next note is written.
 */
package com.zalrabex.note2text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	// Rows of the settings screen, in the order of xml/preferences.
	static final int OPEN_FILE = 0, LIST = 1, PATH = 2, FILE = 3, ABOUT = 4;

	/**
	 * Stored paths are relative to this root and start and end with "/", for example "/notes/".
	 */
	final String root = Environment.getExternalStorageDirectory().toString();

	/** The main screen's menu Settings, as the app opens it. */
	static SettingsActivity openSettings() {
		MainActivity main = MainActivityTest.launch();
		shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.action_settings, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The settings screen is built from the exact intent the menu started, so any extras it
		// carries reach SettingsActivity.
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	/** Taps a row of the settings screen and opens the activity it starts. */
	static Activity tap(SettingsActivity settings, int row) {
		// Each tapped row must start exactly one activity. Its class is resolved by name, and a
		// missing class fails the test as an assertion.
		shadowOf(settings.getListView()).performItemClick(row);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		Class<? extends Activity> target;
		try {
			target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return Robolectric.buildActivity(target, intent).setup().get();
	}

	/** Types into the dialog's text field and presses one of its buttons. */
	static void answer(String text, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(button).performClick();
		// Idling runs the work the button posts, including the finish of the host activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void summariesShowTheSettingsAndFollowChanges() {
		SettingsActivity settings = openSettings();
		// The defaults are: cap 10, path at the root, and name note2text.txt.
		assertEquals("Show 10 items in the list", settings.findPreference("list").getSummary());
		assertEquals(root + "/", settings.findPreference("path").getSummary());
		assertEquals("note2text.txt", settings.findPreference("file").getSummary());

		// The preferences are changed behind the screen's back. The summaries must still follow,
		// so they react to preference changes and not only to their own dialogs.
		MainActivityTest.prefs().edit().putString("path", "/notes/").putString("file", "log.txt").commit();
		assertEquals(root + "/notes/", settings.findPreference("path").getSummary());
		assertEquals("log.txt", settings.findPreference("file").getSummary());
	}

	@Test
	public void choosingTheListSizeCapsTheMainList() {
		SettingsActivity settings = openSettings();
		shadowOf(settings.getListView()).performItemClick(LIST);
		// The first idle shows the choice dialog. Position 0 of its list stands for "5".
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5", MainActivityTest.prefs().getString("list", null));
		assertEquals("Show 5 items in the list", settings.findPreference("list").getSummary());

		MainActivity main = MainActivityTest.launch();
		// Seven notes, each "note i" plus the 23-character stamp, are all longer than 22
		// characters. Only the cap of 5 limits the rows.
		for (int i = 0; i < 7; i++) {
			MainActivityTest.field(main).setText("note " + i);
			main.findViewById(R.id.insertbutton).performClick();
		}
		assertEquals(5, MainActivityTest.rows(main).size());
	}

	@Test
	public void openTextFileCreatesItAndSendsItToAViewer() {
		SettingsActivity settings = openSettings();
		File file = MainActivityTest.notesFile();
		// The file is deleted first, so the row must create it before sending it on.
		file.delete();
		shadowOf(settings.getListView()).performItemClick(OPEN_FILE);
		assertTrue(file.exists());
		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		assertEquals("text/plain", view.getType());
		// The settings screen finishes itself after handing the file to a viewer.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void fileLocationMovesTheFileAndNewNotesFollow() throws IOException {
		Activity folder = tap(openSettings(), PATH);
		// The bare name "notes" is stored as "/notes/" and the file moves there. The main screen
		// then writes into the moved file.
		answer("notes", AlertDialog.BUTTON_POSITIVE);
		assertEquals("/notes/", MainActivityTest.prefs().getString("path", null));
		File moved = new File(root + "/notes/note2text.txt");
		assertTrue(moved.exists());
		assertFalse(MainActivityTest.notesFile().exists());
		assertTrue(folder.isFinishing());

		MainActivity main = MainActivityTest.launch();
		MainActivityTest.field(main).setText("moved note");
		main.findViewById(R.id.insertbutton).performClick();
		assertTrue(java.nio.file.Files.readString(moved.toPath()).startsWith("moved note | "));
	}

	@Test
	public void fileNameGetsTxtAndTheFileIsRenamed() {
		Activity fileActivity = tap(openSettings(), FILE);
		// A name without an extension gets ".txt", and the file at the root is renamed to match.
		answer("log", AlertDialog.BUTTON_POSITIVE);
		assertEquals("log.txt", MainActivityTest.prefs().getString("file", null));
		assertTrue(new File(root + "/log.txt").exists());
		assertFalse(MainActivityTest.notesFile().exists());
		assertTrue(fileActivity.isFinishing());
	}

	@Test
	public void cancelChangesNothing() {
		SettingsActivity settings = openSettings();
		Activity folder = tap(settings, PATH);
		answer("notes", AlertDialog.BUTTON_NEGATIVE);
		Activity file = tap(settings, FILE);
		answer("log", AlertDialog.BUTTON_NEGATIVE);
		// Cancel leaves both keys unset, so the defaults still apply, and the file remains at its
		// default place. Both dialog activities still finish.
		assertNull(MainActivityTest.prefs().getString("path", null));
		assertNull(MainActivityTest.prefs().getString("file", null));
		assertTrue(MainActivityTest.notesFile().exists());
		assertTrue(folder.isFinishing() && file.isFinishing());
	}

	@Test
	public void aboutShowsCopyrightAndVersion() {
		Activity about = tap(openSettings(), ABOUT);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.startsWith("Copyright \u00A9 2013"));
		assertTrue(message, message.endsWith("Version: 1.0"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(about.isFinishing());
	}

	@Test
	public void playServicesActOpensWithItsLayoutAndMenu() {
		PlayServicesAct activity = Robolectric.buildActivity(PlayServicesAct.class).setup().get();
		// Exactly one view, the inflated layout, sits under the content frame.
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		// A standalone RoboMenu lets onCreateOptionsMenu be called directly, outside the
		// activity's own menu.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
	}

	// The rules the dialog screens rest on.

	@Test
	public void aFolderAlreadyWithSlashesIsKeptAndMade() {
		tap(openSettings(), PATH);
		// Surrounding spaces are trimmed, slashes already present are kept, and both nested
		// folders are created.
		answer(" /a/b/ ", AlertDialog.BUTTON_POSITIVE);
		assertEquals("/a/b/", MainActivityTest.prefs().getString("path", null));
		assertTrue(new File(root + "/a/b/note2text.txt").exists());
	}

	@Test
	public void blankFolderMovesTheFileBackToTheRoot() {
		// Set before openSettings launches the main screen, so the file starts out in /notes/.
		MainActivityTest.prefs().edit().putString("path", "/notes/").commit();
		SettingsActivity settings = openSettings();
		assertTrue(new File(root + "/notes/note2text.txt").exists());
		tap(settings, PATH);
		// A blank folder is stored as "/" and the file moves back to the root.
		answer("  ", AlertDialog.BUTTON_POSITIVE);
		assertEquals("/", MainActivityTest.prefs().getString("path", null));
		assertTrue(MainActivityTest.notesFile().exists());
		assertFalse(new File(root + "/notes/note2text.txt").exists());
	}

	@Test
	public void aTxtNameIsKeptAndABlankNameReturnsToTheDefault() {
		SettingsActivity settings = openSettings();
		tap(settings, FILE);
		answer("log.txt", AlertDialog.BUTTON_POSITIVE);
		assertEquals("log.txt", MainActivityTest.prefs().getString("file", null));
		tap(settings, FILE);
		// An empty name falls back to note2text.txt, renaming log.txt back to the default.
		answer("", AlertDialog.BUTTON_POSITIVE);
		assertEquals("note2text.txt", MainActivityTest.prefs().getString("file", null));
		assertTrue(MainActivityTest.notesFile().exists());
		assertFalse(new File(root + "/log.txt").exists());
	}
}
