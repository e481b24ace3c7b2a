/*
 * Starts a fresh game through newGame and works the map as a player does, with touches, list rows,
 * long presses and the back key, then checks each dialog or panel text against the world and
 * empire held in AppWorldMemory. A touch whose start and end points match sends no move events, so
 * it acts as a tap.
 */
package com.bradetec.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradetec.empires.MainActivity.AppWorldMemory;
import com.bradetec.empires.app.MapView;
import com.bradetec.empires.app.activities.MapActivity;
import com.bradetec.empires.app.dialogs.ContinueDialog;
import com.bradetec.empires.app.dialogs.EmpireReportDialog;
import com.bradetec.empires.app.dialogs.HelpDialog;
import com.bradetec.empires.app.dialogs.SectorDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.History;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementMethods;

import org.junit.Test;

/**
 * The map screen jobs that read the world without ending a turn. On the 320x470 mdpi screen a
 * sector is 40 px and the map's centre sector (the capital, at start) spans x 160-200, y 120-160;
 * zoomed out, a sector is 20 px and the centre one spans x 160-180, y 100-120.
 */
public class MapScreenTest extends GameTest {

	/**
	 * Reads the capital at the time of the call, as the first settlement of the player's empire,
	 * so it follows any change made earlier in a test.
	 */
	private Settlement capital() {
		return AppWorldMemory.empire.getSettlements().get(0);
	}

	@Test
	public void tapsAndScrollsOnTheMapOpenTheRightSectorWhoseOwnSettlementAndArmyCanBeSelected() {
		newGame("Tapland", 0, false);
		Settlement capital = capital();
		// 180, 140 is the middle of the centre sector (x 160-200, y 120-160), where the capital
		// stands at start.
		host.touch(180, 140, 180, 140);
		assertTrue(host.dialog() instanceof SectorDialog);
		String terrain = AppWorldMemory.world.getMaps().get(capital.getLevel()).get(capital.getSector()).getData().type;
		assertEquals(terrain, text(host.view("view1"), "textHeader"));
		assertEquals(capital.getName(), text(host.view("view2"), "textHeader"));
		// The sector dialog's list should hold exactly the player's armies standing in the
		// capital's sector.
		long armiesThere = AppWorldMemory.empire.getArmies().stream().filter(a -> a.getSector().equals(capital.getSector())).count();
		assertEquals(armiesThere, ((ListView) host.view("list")).getAdapter().getCount());

		// Tapping the settlement part closes the sector dialog and selects the capital, so the
		// map's panel header shows its name.
		host.tap("view2");
		assertEquals(capital.getName(), text("textHeader"));
		assertEquals(View.VISIBLE, host.view("layoutMapSettlementButtons").getVisibility());
		host.tap("btnExit");

		// Dragged 30 px to the right, the capital is under x 210, where the sector east of it was.
		host.touch(150, 140, 180, 140);
		host.touch(210, 140, 210, 140);
		assertEquals(capital.getName(), text(host.view("view2"), "textHeader"));
		// The army's header is read from the adapter before the tap, because the tap closes the
		// dialog that holds the list.
		String army = text(((ListView) host.view("list")).getAdapter().getView(0, null, host.view("list")), "textHeader");
		// For a ListView, tapRow uses the row on screen if it is visible, else builds it from the
		// adapter, then clicks it or performs the list's item click.
		host.tapRow("list", 0, null);
		assertTrue(host.top() instanceof MapActivity);
		assertNull(host.dialog());
		assertEquals(army, text("textHeader"));
		assertEquals(View.VISIBLE, host.view("layoutMapArmyButtons").getVisibility());
	}

	@Test
	public void zoomOutThenATapZoomsInOnThatSectorAndTheUnexploredLevelIsRefused() {
		newGame("Zoomland", 0, false);
		MapView map = host.view("layoutMap");
		host.tap("btnZoomOut");
		assertTrue(host.waitFor(() -> map.getZoomLevel() == 0, 60000));
		// The sector east of the capital becomes the centre, so the capital is one column left.
		host.touch(190, 110, 190, 110);
		// waitFor keeps running threads and posted work through waitMs until the zoom level reads
		// 1 or 60 s pass.
		assertTrue(host.waitFor(() -> map.getZoomLevel() == 1, 60000));
		assertNull(host.dialog());
		// With the east sector now centred at x 160-200, the capital sits one 40 px column left,
		// at x 120-160, so x 140 hits it.
		host.touch(140, 140, 140, 140);
		assertEquals(capital().getName(), text(host.view("view2"), "textHeader"));
		host.tap("btnExit");

		host.tap("btnChangeLevel");
		assertTrue(host.dialog() instanceof TextDialog);
		assertEquals("You have not explored any part of the Netherworld yet.", text("text1"));
		host.tap("btnExit");
		// The refused change leaves the map on level 1.
		assertEquals(1, map.getMapLevel());
	}

	@Test
	public void armyAndSettlementListsSelectOnTheMapAndShowTheirPanels() {
		newGame("Listland", 0, false);
		host.tap("btnListArmies");
		assertEquals(AppWorldMemory.empire.getArmies().size(), ((ListView) host.view("list")).getAdapter().getCount());
		// These checks rely on list row 1 being the empire's army at index 1.
		host.tapRow("list", 1, null);
		Army army = AppWorldMemory.empire.getArmies().get(1);
		assertEquals(army.getName(), text("textHeader"));
		assertEquals(View.VISIBLE, host.view("layoutMapArmyButtons").getVisibility());
		assertEquals(View.GONE, host.view("layoutMapEmpire").getVisibility());
		// The move-point figure comes first in text5, before a slash.
		assertTrue(text("text5").startsWith(army.getMovePoints() + "/"));
		host.tap("btnExit");
		// Exit brings back the empire panel, whose header on a new game reads Turn 1.
		assertEquals("Turn 1", text("textHeader"));
		assertEquals(View.VISIBLE, host.view("layoutMapEmpire").getVisibility());

		host.tap("btnListSettlements");
		host.tapRow("list", 0, null);
		assertEquals(capital().getName(), text("textHeader"));
		assertEquals(View.VISIBLE, host.view("layoutMapSettlementButtons").getVisibility());
		assertTrue(text("text7").startsWith(SettlementMethods.getTotalPopulation(capital()) + "\n"));
	}

	@Test
	public void empireStatisticsShowTheEmpiresFiguresAndHelp() {
		newGame("Statland", 0, false);
		host.tap("btnOpenEmpireStats");
		assertTrue(host.dialog() instanceof EmpireReportDialog);
		// Each figure leads its text and is followed by a line break, hence the newline in every
		// expected prefix.
		assertTrue(text("text1").startsWith(AppWorldMemory.empire.getGold() + "\n"));
		assertTrue(text("text3").startsWith(EmpireMethods.getTotalPopulation(AppWorldMemory.empire) + "\n"));
		assertTrue(text("text6").startsWith("Armies: " + AppWorldMemory.empire.getArmies().size() + "\n"));
		// A long press on a figure opens its help text; for the treasury figure the header is
		// Treasury.
		host.hold("text1");
		assertTrue(host.dialog() instanceof TextDialog);
		assertEquals("Treasury", text("textHeader"));
	}

	@Test
	public void gameMenuShowsTheHistoryNewestFirstAndTheSeason() {
		newGame("Menuland", 0, false);
		// A later entry, as a turn adds when a settlement is founded.
		AppWorldMemory.empire.getMemory().getHistory().add(new History(2, 6, "town", "Newtown"));
		host.tap("btnOpenGameMenu");
		// The game menu lists six entries; row 4 opens the history and row 3 the season.
		assertEquals(6, ((ListView) host.view("list")).getAdapter().getCount());
		host.tapRow("list", 4, null);
		assertEquals("History", text("textHeader"));
		ListView list = host.view("list");
		// The history is shown newest first, so the added turn 2 entry comes before the start's
		// turn 1 entry.
		assertEquals("Turn 2", text(list.getAdapter().getView(0, null, list), "textHeader"));
		assertEquals("Turn 1", text(list.getAdapter().getView(1, null, list), "textHeader"));
		host.tap("btnExit");

		host.tap("btnOpenGameMenu");
		host.tapRow("list", 3, null);
		// At the start the season is Winter, and Spring follows in 4 turns.
		assertEquals("Winter", text("textHeader"));
		assertTrue(text("text1").endsWith("The next season, Spring, begins in 4 turns."));
	}

	@Test
	public void helpShowsTheEventIconsWithTheirTextsAndEachMapButtonHasHelp() {
		newGame("Helpland", 0, false);
		host.tap("btnInfo");
		assertTrue(host.dialog() instanceof HelpDialog);
		ViewGroup icons = host.view("layout1");
		assertEquals(13, icons.getChildCount());
		for (int i = 0; i < icons.getChildCount(); i++)
			assertNotNull("icon " + i, ((BitmapDrawable) ((ImageView) icons.getChildAt(i)).getDrawable()).getBitmap());
		assertEquals("Events", text("text1"));
		// layout1 is not an AdapterView, so tapRow clicks its child 3, which changes text1 from
		// Events to that icon's text.
		host.tapRow("layout1", 3, null);
		assertEquals("New construction", text("text1"));
		host.tap("btnExit");

		String[] buttons = {"btnEndTurn", "btnOpenGameMenu", "btnOpenEmpireStats", "btnChangeLevel", "btnListArmies", "btnListSettlements", "btnZoomOut"};
		// Each help dialog is closed with Exit before the next hold, because view() searches the
		// dialog's window while one shows and would not find the next map button.
		for (String button : buttons) {
			host.hold(button);
			assertTrue(button, host.dialog() instanceof TextDialog);
			assertFalse(button, text("text1").isEmpty());
			host.tap("btnExit");
		}
	}

	@Test
	public void backAndAcceptQuitToTheMainMenuWithTheWorldCleared() {
		newGame("Quitland", 0, false);
		// With no dialog showing, Host sends the back key to MapActivity, which asks for
		// confirmation; Exit declines and keeps the world.
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.dialog() instanceof ContinueDialog);
		host.tap("btnExit");
		assertTrue(host.top() instanceof MapActivity);
		assertNotNull(AppWorldMemory.world);

		host.key(KeyEvent.KEYCODE_BACK);
		// Accepting quits to the main menu, and the world, the empire and the AI thread's run flag
		// are then cleared.
		host.tap("btnAccept");
		assertTrue(host.waitFor(() -> host.top() instanceof MainActivity, 60000));
		assertNull(AppWorldMemory.world);
		assertNull(AppWorldMemory.empire);
		assertFalse(AppWorldMemory.aiThread.getRun());
	}
}
