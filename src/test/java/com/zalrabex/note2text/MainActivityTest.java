/*
 * Tests MainActivity's notes file and list on Robolectric's shadow external storage. Each note is
 * one line of the form "text | MM-dd-yyyy, HH:mm:ss", and the list shows lines newest first under
 * a size cap. The static helpers are reused by LicenseTest and SettingsTest. They launch the
 * manifest's launcher, reach the default preferences, write notes files directly, and read the
 * list rows from the adapter. Tests that write files first call writeNotes and then launch,
 * because the activity reads the file while it starts.
 */
package com.zalrabex.note2text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The suffix copies the app's stamp shape and is 23 characters long. Any line ending in it is
	 * therefore longer than the 22 characters below which lines are skipped, even when the note
	 * text is empty.
	 */
	static final String DATE = " | 03-14-2013, 09:05:07";

	/** Starts the activity that the manifest names as the launcher, as the app's start does. */
	static MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		// Fails early if the manifest's launcher is not MainActivity, then builds the activity
		// with that same intent.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static File notesFile() {
		// The default location used when neither "path" nor "file" is stored: note2text.txt at the
		// storage root.
		return new File(Environment.getExternalStorageDirectory(), "note2text.txt");
	}

	static void writeNotes(File file, String... lines) throws IOException {
		// mkdirs lets nested targets such as old/old.txt be written. Every line, including the
		// last, ends in "\n".
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file)) {
			for (String line : lines) {
				writer.write(line + "\n");
			}
		}
	}

	static String[] numberedNotes(int count) {
		String[] notes = new String[count];
		for (int i = 0; i < count; i++) {
			// Gives "note 0" through "note count-1", each with the same DATE, so the position
			// alone tells the order.
			notes[i] = "note " + i + DATE;
		}
		return notes;
	}

	static List<String> rows(MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		List<String> rows = new java.util.ArrayList<String>();
		// Reads what the adapter holds, not what is drawn, so rows beyond the screen are counted
		// too.
		for (int i = 0; i < list.getCount(); i++) {
			rows.add((String) list.getItemAtPosition(i));
		}
		return rows;
	}

	static EditText field(MainActivity activity) {
		return (EditText) activity.findViewById(R.id.noteACTextView);
	}

	@Test
	public void firstStartCreatesTheFileAndSaysWhere() {
		launch();
		assertTrue(notesFile().exists());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.startsWith("A new text file has been created at:"));
		assertTrue(message, message.contains(notesFile().getPath()));
	}

	@Test
	public void insertAndDoneAppendTimestampedNotesListedNewestFirst() throws IOException {
		MainActivity activity = launch();
		field(activity).setText("buy milk");
		activity.findViewById(R.id.insertbutton).performClick();
		assertEquals("Inserted", ShadowToast.getTextOfLatestToast());
		assertEquals("", field(activity).getText().toString());
		field(activity).setText("call Bob");
		// The Done key on the field saves just as the insert button does.
		field(activity).onEditorAction(EditorInfo.IME_ACTION_DONE);

		List<String> lines = Files.readAllLines(notesFile().toPath());
		assertEquals(2, lines.size());
		// The pipe is escaped because in a regex a bare | means alternation.
		String stamp = " \\| \\d\\d-\\d\\d-\\d{4}, \\d\\d:\\d\\d:\\d\\d";
		assertTrue(lines.get(0), lines.get(0).matches("buy milk" + stamp));
		assertTrue(lines.get(1), lines.get(1).matches("call Bob" + stamp));
		// The file keeps insertion order, oldest first, while the list reverses it.
		assertEquals(List.of(lines.get(1), lines.get(0)), rows(activity));
	}

	@Test
	public void blankNoteWritesNothing() {
		MainActivity activity = launch();
		field(activity).setText("   ");
		activity.findViewById(R.id.insertbutton).performClick();
		assertEquals("Please enter some text.", ShadowToast.getTextOfLatestToast());
		// First start has already created the file. A note of only spaces must leave it at 0
		// bytes.
		assertEquals(0, notesFile().length());
		assertEquals(0, rows(activity).size());
	}

	@Test
	public void listShowsTheTenNewestNotes() throws IOException {
		writeNotes(notesFile(), numberedNotes(12));
		List<String> rows = rows(launch());
		// With 12 notes and a cap of 10, the rows run from note 11 down to note 2, so note 1 and
		// note 0 are dropped.
		assertEquals(10, rows.size());
		assertEquals("note 11" + DATE, rows.get(0));
		assertEquals("note 2" + DATE, rows.get(9));
	}

	@Test
	public void tappingARowCopiesTheNoteWithoutItsDate() throws IOException {
		writeNotes(notesFile(), "a | b" + DATE, "second" + DATE);
		MainActivity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Row 1 is the older line "a | b" + DATE, because the list is newest first. Only the text
		// after its last pipe is cut, so the inner pipe survives.
		shadowOf(list).performItemClick(1);
		assertEquals("a | b", field(activity).getText().toString());
	}

	@Test
	public void clearEmptiesTheField() {
		MainActivity activity = launch();
		field(activity).setText("draft");
		activity.findViewById(R.id.clearbutton).performClick();
		assertEquals("", field(activity).getText().toString());
	}

	@Test
	public void showDateMenuHidesAndShowsDates() throws IOException {
		writeNotes(notesFile(), "a | b" + DATE);
		MainActivity activity = launch();
		Menu menu = shadowOf(activity).getOptionsMenu();
		// The check mark starts on because "showDate" defaults to true.
		assertTrue(menu.findItem(R.id.date).isChecked());

		// Each toggle flips the check mark, stores "showDate" and rebuilds the rows, with or
		// without dates.
		menu.performIdentifierAction(R.id.date, 0);
		assertFalse(menu.findItem(R.id.date).isChecked());
		assertFalse(prefs().getBoolean("showDate", true));
		assertEquals(List.of("a | b"), rows(activity));

		menu.performIdentifierAction(R.id.date, 0);
		assertTrue(menu.findItem(R.id.date).isChecked());
		assertEquals(List.of("a | b" + DATE), rows(activity));
	}

	@Test
	public void checkMarkFollowsTheStoredSetting() {
		prefs().edit().putBoolean("showDate", false).commit();
		MainActivity activity = launch();
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.date).isChecked());
	}

	@Test
	public void exitClosesAndSettingsOpensSettings() {
		MainActivity activity = launch();
		Menu menu = shadowOf(activity).getOptionsMenu();
		menu.performIdentifierAction(R.id.action_settings, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		menu.performIdentifierAction(R.id.exit, 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void olderVersionSettingsAreCopiedAndUsed() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// Settings of the older layout live in the preferences file "MainActivity", where the list
		// size is an int.
		context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
				.putString("path", "/old/").putString("file", "old.txt").putInt("list", 5).commit();
		File oldFile = new File(Environment.getExternalStorageDirectory(), "old/old.txt");
		writeNotes(oldFile, numberedNotes(8));

		MainActivity activity = launch();
		// After launch the default preferences hold the size as the string "5", and the list obeys
		// it.
		assertEquals("5", prefs().getString("list", null));
		assertEquals(5, rows(activity).size());
		field(activity).setText("kept");
		activity.findViewById(R.id.insertbutton).performClick();
		// Index 8 is the ninth line, right after the eight written notes. The new note goes to the
		// old file, and the default file is never created.
		assertTrue(Files.readAllLines(oldFile.toPath()).get(8).startsWith("kept | "));
		assertFalse(notesFile().exists());

		// A size chosen later in Settings stays at the next start.
		prefs().edit().putString("list", "20").commit();
		// The second launch must not copy the old size 5 over the newer "20".
		launch();
		assertEquals("20", prefs().getString("list", null));
	}

	@Test
	public void aNoteThatCannotBeSavedStaysInTheField() {
		prefs().edit().putString("path", "/notes/").commit();
		MainActivity activity = launch();
		File file = new File(Environment.getExternalStorageDirectory(), "notes/note2text.txt");
		// Both the file and its folder are removed after launch, so the next save fails. The &&
		// makes the test stop if either delete fails.
		assertTrue(file.delete() && file.getParentFile().delete());
		field(activity).setText("keep me");
		activity.findViewById(R.id.insertbutton).performClick();
		assertEquals("keep me", field(activity).getText().toString());
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("Could not save the note to:"));
	}

	// The rules the list rests on.

	@Test
	public void linesOfTwentyTwoCharactersOrFewerAreSkipped() throws IOException {
		// The 22-character line is skipped and the 23-character one is kept. Empty and all-space
		// lines are skipped too.
		writeNotes(notesFile(), "1234567890123456789012", "12345678901234567890123", "", "   ");
		assertEquals(List.of("12345678901234567890123"), rows(launch()));
	}

	@Test
	public void hiddenDatesCutOnlyAfterTheLastPipe() throws IOException {
		prefs().edit().putBoolean("showDate", false).commit();
		// With dates hidden, "x | y | z" + DATE is cut at its last pipe and keeps both inner
		// pipes, while a line without a pipe is shown whole. Rows are newest first.
		writeNotes(notesFile(), "x | y | z" + DATE, "no pipe in this long line");
		assertEquals(List.of("no pipe in this long line", "x | y | z"), rows(launch()));
	}

	@Test
	public void fewerNotesThanTheCapAreAllShown() throws IOException {
		// Three notes, below the default cap of 10, are all shown in reverse order.
		writeNotes(notesFile(), "one" + DATE, "two" + DATE, "three" + DATE);
		assertEquals(List.of("three" + DATE, "two" + DATE, "one" + DATE), rows(launch()));
	}
}
