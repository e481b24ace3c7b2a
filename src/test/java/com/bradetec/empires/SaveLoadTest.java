/*
 * Exercises saving and loading through the UI: manual saves from the game menu, the autosave, the
 * load list with deletion, Continue, refusal of damaged, old and premium saves, and moving saves
 * to external storage and back. Save files are written with Java serialization, with a
 * `SaveGameData` header as the first object and the world after it, so `info` reads only the
 * header and `write` creates header-only files. `state` reduces the live game to a string, so a
 * game before saving can be compared with the game after loading. The overridden `endTurn` closes
 * every dialog a turn leaves open.
 */
package com.bradetec.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity.AppWorldMemory;
import com.bradetec.empires.ai.AI;
import com.bradetec.empires.app.SaveGameData;
import com.bradetec.empires.app.activities.CreateGameActivity;
import com.bradetec.empires.app.activities.MapActivity;
import com.bradetec.empires.app.dialogs.ContinueDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.settlement.Settlement;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Date;

public class SaveLoadTest extends GameTest {

	@Test
	public void gameSavedAfterSomeTurnsLoadsAgainFromTheList() throws Exception {
		newGame("Saver", 3, true);
		endTurn();
		endTurn();
		// Snapshot taken before saving, compared with the game after it is loaded back.
		String saved = state();
		save("First");
		quit();
		host.tap("btnOpenLoadGame");
		int row = row("First");
		// The turn is 3 after two `endTurn` calls from turn 1, and the row shows it.
		assertTrue(rowText(row).contains("Turn: 3; Score: "));
		host.tapRow("list", row, null);
		assertTrue(host.waitFor(() -> host.top() instanceof MapActivity, 60000));
		assertEquals(saved, state());
		assertEquals("Turn 3", ((TextView) host.top().findViewById(R.id.textHeader)).getText().toString());
	}

	@Test
	public void computerEmpiresGiveTheirOrdersAfterAManualSave() {
		newGame("Pause", 3, true);
		host.tap("btnOpenGameMenu");
		// Row 5 of the game menu opens the save dialog, as in `save`.
		host.tapRow("list", 5, null);
		// The computer empires' pass is under way when the player saves, as on a device, where it
		// takes longer: the AI thread has just ended a pass and looks for the next a second later.
		AppWorldMemory.aiThread.setRun(true);
		// Runs one AI pass to its end, then clears every AI's completion flag and starts another,
		// so the save is accepted while orders are still outstanding.
		assertTrue(host.waitFor(() -> !AppWorldMemory.aiThread.getRun(), 60000));
		for (AI ai : AppWorldMemory.world.getAiEmpires()) ai.setOrdersComplete(false);
		AppWorldMemory.aiThread.setRun(true);
		host.tap("btnAccept");
		assertTrue(host.waitFor(() -> host.top() instanceof MapActivity, 60000));
		// Passes only if every AI finishes its orders after the save, within 120 s.
		assertTrue(host.waitFor(() -> AppWorldMemory.world.getAiEmpires().stream().allMatch(AI::getOrdersComplete), 120000));
	}

	@Test
	public void autosaveIsWrittenAfterCreationAndAfterTheFifthTurn() throws Exception {
		newGame("Auto", 3, false);
		File file = new File(host.app.getFilesDir(), "Autosave Auto.sav");
		for (int i = 0; i < 4; i++) endTurn();
		// Four turns in, the autosave still holds turn 1 from creation; the fifth `endTurn`
		// rewrites it at turn 6.
		assertEquals(1, info(file).getTurn());
		endTurn();
		assertEquals(6, info(file).getTurn());
	}

	@Test
	public void loadListShowsASaveAndDeletesIt() throws Exception {
		newGame("Lister", 0, false);
		quit();
		host.tap("btnOpenLoadGame");
		assertEquals("Autosave Lister / Turn: 1; Score: 0 /", rowText(0));
		// Tapping `icon2` of the row asks for confirmation; accepting empties the list and deletes
		// the file.
		host.tapRow("list", 0, "icon2");
		assertTrue(host.dialog() instanceof ContinueDialog);
		host.tap("btnAccept");
		assertEquals(0, ((ListView) host.view("list")).getCount());
		assertFalse(new File(host.app.getFilesDir(), "Autosave Lister.sav").exists());
	}

	@Test
	public void continueLoadsTheCurrentSaveOrCreatesAGame() {
		menu();
		host.tap("btnOpenMap");
		assertTrue(host.top() instanceof CreateGameActivity);
		host.type("editText1", "Onward");
		host.tap("btnCreateWorld");
		assertTrue(host.waitFor(() -> host.top() instanceof MapActivity, 120000));
		// Closes the dialog that may open once the world is created.
		if (host.dialog() != null) host.tap("btnExit");
		endTurn();
		quit();
		host.tap("btnOpenMap");
		assertTrue(host.waitFor(() -> host.top() instanceof MapActivity, 60000));
		assertEquals("Onward", AppWorldMemory.empire.getName());
		// Continue loads the autosave written at creation, so the turn is 1 even though a turn was
		// ended before quitting.
		assertEquals(1, AppWorldMemory.world.getTurn());
	}

	@Test
	public void brokenSaveReturnsToTheMenuWithTheLoadError() throws Exception {
		newGame("Broken", 0, false);
		quit();
		File file = new File(host.app.getFilesDir(), "Autosave Broken.sav");
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			// Cutting the file to half its length makes it unreadable, so loading must fail.
			f.setLength(f.length() / 2);
		}
		host.tap("btnOpenLoadGame");
		host.tapRow("list", 0, null);
		assertTrue(host.waitFor(() -> host.top() instanceof MainActivity && host.dialog() instanceof TextDialog, 60000));
		assertEquals(host.app.getString(R.string.dText_error_textLoad), ((TextView) host.view("text1")).getText().toString());
	}

	@Test
	public void oldAndPremiumSavesAreRefused() throws Exception {
		menu();
		write("Beta", 105, false);
		write("Premium", 200, true);
		host.tap("btnOpenLoadGame");
		// Only one of the two files appears in the list, and loading it shows the error checked
		// below.
		assertEquals(1, ((ListView) host.view("list")).getCount());
		host.tapRow("list", 0, null);
		assertEquals(host.app.getString(R.string.dText_error_textLoadBetaSave), ((TextView) host.view("text1")).getText().toString());
		host.tap("btnExit");
		host.tap("btnExit");
		// Making the "Old" header the current save means Continue tries to load it and shows the
		// save error.
		MainActivity.AppLayoutMemory.settings.setCurrentSaveGameInfo(write("Old", 61, false));
		host.tap("btnOpenMap");
		assertEquals(host.app.getString(R.string.dText_error_textLoadSave), ((TextView) host.view("text1")).getText().toString());
	}

	@Test
	public void externalStorageOptionMovesTheSavesOutAndBack() throws Exception {
		newGame("Mover", 0, false);
		quit();
		File inside = new File(host.app.getFilesDir(), "Autosave Mover.sav");
		// The external path is the storage root plus the `pathExternalStorage` string plus the
		// file name.
		File outside = new File(Environment.getExternalStorageDirectory(), host.app.getString(R.string.pathExternalStorage) + "Autosave Mover.sav");
		host.tap("btnOpenOptions");
		// Tapping `layout3` turns the external storage option on; after the dialog closes, the
		// save exists only outside.
		host.tap("layout3");
		assertTrue(host.dialog() instanceof TextDialog);
		host.tap("btnExit");
		assertTrue(outside.exists());
		assertFalse(inside.exists());
		host.tap("btnExit");
		// Another app puts a save there whose world is an object of a class that is not the game's.
		SaveGameData foreign = info(outside);
		foreign.setSaveGameName("Foreign");
		// The file holds the copied header renamed "Foreign", followed by a `File` object where
		// the world would be.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(outside.getParentFile(), "Foreign.sav")))) {
			out.writeObject(foreign);
			out.writeObject(new File("elsewhere"));
		}
		host.tap("btnOpenLoadGame");
		assertEquals("Autosave Mover / Turn: 1; Score: 0 /", rowText(0));
		host.tapRow("list", row("Foreign"), null);
		assertTrue(host.waitFor(() -> host.top() instanceof MainActivity && host.dialog() instanceof TextDialog, 60000));
		assertEquals(host.app.getString(R.string.dText_error_textLoad), ((TextView) host.view("text1")).getText().toString());
		host.tap("btnExit");
		host.tap("btnOpenOptions");
		// Tapping `layout3` again moves the saves back inside, and the external copy is removed.
		host.tap("layout3");
		host.tap("btnExit");
		assertTrue(inside.exists());
		assertFalse(outside.exists());
	}

	private String state() {
		// Builds turn, name and gold, then for each settlement its name and sector, and for each
		// army its name, sector, 'x' and company count; turn 3 and gold 100 start as "3 Saver
		// 100".
		StringBuilder b = new StringBuilder().append(AppWorldMemory.world.getTurn()).append(' ')
				.append(AppWorldMemory.empire.getName()).append(' ').append(AppWorldMemory.empire.getGold());
		for (Settlement s : AppWorldMemory.empire.getSettlements()) b.append(", ").append(s.getName()).append(s.getSector());
		for (Army a : AppWorldMemory.empire.getArmies())
			b.append(", ").append(a.getName()).append(a.getSector()).append('x').append(a.getCompanies().size());
		return b.toString();
	}

	@Override
	protected void endTurn() {
		super.endTurn();
		while (host.dialog() != null) host.tap("btnExit");
	}

	private void save(String name) {
		host.tap("btnOpenGameMenu");
		host.tapRow("list", 5, null);
		host.type("editText1", name);
		host.tap("btnAccept");
		assertTrue(host.waitFor(() -> host.top() instanceof MapActivity, 60000));
		// A manual save is written to the files directory as the typed name plus ".sav".
		assertTrue(new File(host.app.getFilesDir(), name + ".sav").exists());
	}

	private void quit() {
		// Back on the map asks for confirmation, and `btnAccept` returns to `MainActivity`.
		host.key(KeyEvent.KEYCODE_BACK);
		host.tap("btnAccept");
		assertTrue(host.waitFor(() -> host.top() instanceof MainActivity, 60000));
	}

	private int row(String name) {
		ListView list = host.view("list");
		for (int i = 0; i < list.getCount(); i++)
			if (((SaveGameData) list.getItemAtPosition(i)).getSaveGameName().equals(name)) return i;
		// A missing name fails the test instead of returning an index.
		throw new AssertionError("no row " + name);
	}

	private String rowText(int row) {
		// Reads the host's text dump of the screen: for row 0 it takes the text after "row 0: " up
		// to the end of that line.
		String screen = host.screen();
		String start = "row " + row + ": ";
		int i = screen.indexOf(start);
		return screen.substring(i + start.length(), screen.indexOf('\n', i));
	}

	private static SaveGameData info(File file) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// Reads only the first object, the header, and leaves the world unread.
			return (SaveGameData) in.readObject();
		}
	}

	private SaveGameData write(String name, int versionCode, boolean premium) throws IOException {
		// Writes a header-only save with the given version code and premium flag, and returns the
		// header so a test can make it the current save.
		SaveGameData sgd = new SaveGameData(versionCode, new Date(), name, name, 6, null, -1, 1, 0);
		sgd.setPremium(premium);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(host.app.getFilesDir(), name + ".sav")))) {
			out.writeObject(sgd);
		}
		return sgd;
	}
}
