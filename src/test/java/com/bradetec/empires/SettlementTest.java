/*
 * Drives the settlement screens through the host, starting a new game in each test and checking
 * both the widgets and the model in AppWorldMemory. Helpers find the capital as the empire's first
 * settlement, select it from the settlement list, find list rows by header text and list what a
 * build list offers. Tests often change the model directly (gold, buildings, settlement type,
 * armies seen on the map) before tapping, so refusal paths are reached without playing many turns;
 * endTurn then advances the world for the checks that follow. One test builds a small map by hand
 * to check line of sight on its own.
 */
package com.bradetec.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bradetec.empires.MainActivity.AppWorldMemory;
import com.bradetec.empires.app.MapEvent;
import com.bradetec.empires.app.activities.ArmyActivity;
import com.bradetec.empires.app.activities.LeaderActivity;
import com.bradetec.empires.app.activities.SettlementActivity;
import com.bradetec.empires.app.dialogs.BuildingDialog;
import com.bradetec.empires.app.dialogs.HireLeaderDialog;
import com.bradetec.empires.app.dialogs.ImproveSectorDialog;
import com.bradetec.empires.app.dialogs.NewProductionDialog;
import com.bradetec.empires.app.dialogs.PopulationDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.map.TerrainData;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.BuildingData;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The settlement jobs: the settlement screen and its queues (J18), terrain improvement (J19) and
 * the settlement menu with hiring a commander (J20). At start the map is centred on the capital,
 * whose 40 px sector spans x 160-200, y 120-160; a sector dx east and dy north of it is at
 * (180 + 40 dx, 140 - 40 dy).
 */
public class SettlementTest extends GameTest {

	private Settlement capital() {
		// Assumes the capital is the first settlement in a new game, the same row selectCapital
		// taps.
		return AppWorldMemory.empire.getSettlements().get(0);
	}

	private void selectCapital() {
		host.tap("btnListSettlements");
		host.tapRow("list", 0, null);
	}

	/** The row of the list whose header text is that name, or -1. */
	private int row(String name) {
		ListView list = host.view("list");
		// Each row view is built from the adapter with no recycled view, so rows off screen are
		// checked too; the first matching row wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text(list.getAdapter().getView(i, null, list), "textHeader").equals(name)) return i;
		return -1;
	}

	private void tapRow(String name) {
		int row = row(name);
		if (row < 0) fail(name + " is not in the list");
		host.tapRow("list", row, null);
	}

	/** The names of what the shown build list (ListDialog mode 4 or 5) offers. */
	private String offered() {
		ListView list = host.view("list");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Each item must be BuildingData or CompanyData, or the cast fails; each name ends
			// with a comma, so a list holding only the Great Library gives "Great Library,".
			b.append(o instanceof BuildingData ? ((BuildingData) o).name : ((CompanyData) o).type).append(',');
		}
		return b.toString();
	}

	@Test
	public void queuedBuildingAndCompanyAreBuiltAfterTheirTurnsAndShowInTheGroupsTab() {
		newGame("Buildland", 3, false);
		Settlement s = capital();
		int armies = AppWorldMemory.empire.getArmies().size();
		int garrison = EmpireMethods.locationArmies(s.getSector(), s.getLevel(), AppWorldMemory.empire).size();
		selectCapital();
		host.tap("btnOpenSettlement");
		assertTrue(host.top() instanceof SettlementActivity);
		host.hold("layout4");
		assertEquals(host.app.getString(R.string.helpT_aSettlement_food), text("text1"));
		host.tap("btnExit");
		// Clearing the project first means turning auto-improve on must choose a new one, which
		// assertNotNull checks.
		s.setTerrainProject(null);
		host.tap("layout5");
		assertFalse(s.getAutoImprove());
		host.tap("checkbox1");
		assertTrue(s.getAutoImprove());
		assertNotNull(s.getTerrainProject());

		// Tab 2 is the building queue; text5 is visible only while it is empty, as the checks
		// before and after the two adds show.
		host.tapRow("android:tabs", 2, null);
		assertEquals(View.VISIBLE, host.view("text5").getVisibility());
		host.tap("btnAdd");
		tapRow("Market");
		host.tap("btnAdd");
		tapRow("Library");
		assertEquals(View.GONE, host.view("text5").getVisibility());
		// Library, row 1, moves up to row 0, so row 1 is now Market and is removed, leaving
		// Library alone in the queue.
		host.tapRow("list", 1, null);
		host.tap("btnUp");
		host.tapRow("list", 1, null);
		host.tap("btnRemove");
		assertEquals(1, s.getBuildingQueue().size());
		assertEquals("Library", s.getBuildingQueue().get(0).getType());

		host.tapRow("android:tabs", 3, null);
		host.tap("btnAdd");
		tapRow("Militia");
		assertEquals("Militia", s.getCompanyQueue().get(0).getType());
		host.tap("btnExit");

		// 200 build points each, at the capital's 100 a turn
		endTurn();
		endTurn();
		// Only events of type 1008 are tapped; the following checks expect that to open
		// NewProductionDialog with Library and then Militia finished.
		ViewGroup events = host.view("layoutMapEvents");
		for (int i = 0; i < events.getChildCount(); i++)
			if (((MapEvent) events.getChildAt(i).getTag()).getEventType() == 1008) host.tapRow("layoutMapEvents", i, null);
		assertTrue(host.dialog() instanceof NewProductionDialog);
		ListView done = host.view("list1");
		assertEquals("Library", text(done.getAdapter().getView(0, null, done), "textHeader"));
		assertEquals("Militia", text(done.getAdapter().getView(1, null, done), "textHeader"));
		host.tap("btnExit");

		// The finished Militia is one more army for the empire and one more in the garrison, and
		// "3 buildings" counts the Library with the capital's own buildings.
		assertEquals(armies + 1, AppWorldMemory.empire.getArmies().size());
		host.tap("btnOpenSettlement");
		host.tapRow("android:tabs", 1, null);
		ListView groups = host.view("list");
		assertTrue(text(groups.getAdapter().getView(row("Buildings"), null, groups), "textDetails").startsWith("3 buildings\n"));
		assertTrue(text(groups.getAdapter().getView(row("Garrison"), null, groups), "textDetails").startsWith((garrison + 1) + " armies"));
	}

	@Test
	public void groupsTabRowsOpenTheirScreensAndABuildingIsDemolishedButNotALimitZeroOne() {
		newGame("Razeland", 3, false);
		Settlement s = capital();
		// This entry holds two buildings of data 6000 and is added after the capital's own
		// entries, at index 2, which is why its row is headed "2 Farm".
		s.getBuildings().add(new Building(AppWorldMemory.data.getBuildingData().get(6000), 2));
		s.getLeaders().add(new Leader(EmpireMethods.getNewLeaderId(AppWorldMemory.empire), "Aldric",
				AppWorldMemory.data.getLeaderData().get("Commander"), 0, new HashMap<String, Integer>(), 0, 1));
		Army army = EmpireMethods.locationArmies(s.getSector(), s.getLevel(), AppWorldMemory.empire).get(0);
		selectCapital();
		host.tap("btnOpenSettlement");
		host.tapRow("android:tabs", 1, null);

		tapRow("Leaders");
		tapRow("Aldric");
		assertTrue(host.top() instanceof LeaderActivity);
		assertEquals("Aldric", text("textHeader"));
		host.key(KeyEvent.KEYCODE_BACK);
		tapRow("Population");
		tapRow(WorldData.race[s.getPopulations().get(0).getRace()]);
		assertTrue(host.dialog() instanceof PopulationDialog);
		host.tap("btnExit");
		tapRow("Garrison");
		tapRow(army.getName());
		assertTrue(host.top() instanceof ArmyActivity);
		assertEquals(army.getName(), text("textHeader"));
		host.key(KeyEvent.KEYCODE_BACK);

		tapRow("Buildings");

		tapRow("2 Farm");
		assertTrue(host.dialog() instanceof BuildingDialog);
		// The first trash lowers the entry to one and keeps the dialog open with new text; the
		// second removes the entry and closes the dialog, leaving 2 buildings and no Farm row.
		host.tap("btnTrash");
		assertEquals(1, s.getBuildings().get(2).getNumber());
		assertEquals("1\n10", text("text1").substring(text("text1").indexOf('\n') + 1));
		host.tap("btnTrash");
		assertTrue(host.dialog() == null);
		assertEquals(2, SettlementMethods.getNumberBuildings(s));
		assertEquals(-1, row("Farm"));

		tapRow("Palace");
		// The Palace cannot be demolished: an error TextDialog opens and the count stays at 2, and
		// two exits are needed before the header can be tapped.
		host.tap("btnTrash");
		assertTrue(host.dialog() instanceof TextDialog);
		assertEquals(host.app.getString(R.string.dText_error_textDemolishBuilding), text("text1"));
		assertEquals(2, SettlementMethods.getNumberBuildings(s));
		host.tap("btnExit");
		host.tap("btnExit");

		// Tapping the header opens a rename field; accepting changes both the model's name and the
		// shown header.
		host.tap("textHeader");
		host.type("editText1", "Newhold");
		host.tap("btnAccept");
		assertEquals("Newhold", s.getName());
		assertEquals("Newhold", text("textHeader"));
	}

	@Test
	public void tooLittleGoldAndAFullSettlementAreRefusedWithTheirTexts() {
		newGame("Poorland", 3, false);
		Settlement s = capital();
		selectCapital();
		host.tap("btnOpenSettlement");

		// Militia costs 4800 gold and a Scout 2750
		AppWorldMemory.empire.setGold(4799);
		// 4799 is one gold short of Militia, so it is refused with the no-gold text and nothing is
		// queued, while the 2750 Scout still fits.
		host.tapRow("android:tabs", 3, null);
		host.tap("btnAdd");
		tapRow("Militia");
		assertTrue(host.dialog() instanceof TextDialog);
		assertEquals(host.app.getString(R.string.dText_error_textNoGold), text("text1"));
		host.tap("btnExit");
		assertFalse(s.hasCompanyQueue());
		host.tap("btnAdd");
		tapRow("Scout");
		assertEquals(1, s.getCompanyQueue().size());

		// A Market's upkeep is 25 gold
		AppWorldMemory.empire.setGold(24);
		// 24 is one gold below the Market's upkeep, so queuing it is refused in the same way.
		host.tapRow("android:tabs", 2, null);
		host.tap("btnAdd");
		tapRow("Market");
		assertEquals(host.app.getString(R.string.dText_error_textNoGold), text("text1"));
		host.tap("btnExit");
		assertFalse(s.hasBuildingQueue());

		// With every slot taken only the one-per-empire Great Library is left, and then nothing.
		AppWorldMemory.empire.setGold(25000);
		// The extra entry fills every free slot, so max minus count becomes zero; the list then
		// offers only the Great Library, and once it is queued the next add shows the
		// max-buildings error.
		s.getBuildings().add(new Building(AppWorldMemory.data.getBuildingData().get(6000),
				SettlementMethods.getMaxBuildings(s) - SettlementMethods.getNumberBuildings(s)));
		host.tap("btnAdd");
		assertEquals("Great Library,", offered());
		host.tapRow("list", 0, null);
		host.tap("btnAdd");
		assertTrue(host.dialog() instanceof TextDialog);
		assertEquals(host.app.getString(R.string.dText_error_textMaxBuildings), text("text1"));
	}

	@Test
	public void improvementProjectSetThroughTheDialogRaisesTheFarmLevelAfterItsTurns() {
		newGame("Farmland", 3, false);
		Settlement s = capital();
		Map<Sector, Location> map = AppWorldMemory.world.getMaps().get(s.getLevel());
		// A sector on the screen, in the capital's sight, that farming can raise with no technology
		Sector target = null;
		int x = 0, y = 0;
		// Rows are searched from dy -4 and columns from dx -4; the bounds keep the sector on the
		// screen by the x = 180 + 40 dx, y = 140 - 40 dy rule, for example dx -4 gives x 20 and dy
		// 2 gives y 60. The capital's own sector is skipped, and a sector needs farm level 0, one
		// of the listed terrain ids, range within the capital's sight and line of sight.
		for (int dy = -4; dy <= 2 && target == null; dy++)
			for (int dx = -4; dx <= 3 && target == null; dx++) {
				Sector sector = new Sector(s.getSector().getX() + dx, s.getSector().getY() + dy);
				Location l = map.get(sector);
				if ((dx != 0 || dy != 0) && l != null && l.getFarmLevel() == 0
						&& Arrays.asList(20, 30, 70, 80).contains(l.getData().id)
						&& MapMethods.calculateRange(sector, s.getSector()) <= SettlementData.sight[s.getTypeInt()]
						&& MapMethods.lineOfSight(AppWorldMemory.world, AppWorldMemory.empire.getId(), s.getSector(), sector, s.getLevel(), false)) {
					target = sector;
					x = 180 + 40 * dx;
					y = 140 - 40 * dy;
				}
			}
		assertNotNull(target);

		selectCapital();
		host.tap("btnSettlementImprove");
		// Four sectors west is out of a village's sight of two
		s.setTypeInt(0);
		// (20, 140) is 180 - 160 on the capital's own row, so with type 0 the touch is refused
		// with the improve-sector error.
		host.touch(20, 140, 20, 140);
		assertEquals(host.app.getString(R.string.dText_error_textImproveSector), text("text1"));
		host.tap("btnExit");
		s.setTypeInt(4);
		host.touch(x, y, x, y);
		assertTrue(host.dialog() instanceof ImproveSectorDialog);
		assertEquals(host.app.getString(R.string.project_improveFarming_name), ((android.widget.Spinner) host.view("spinner1")).getSelectedItem());
		assertTrue(text("text4").startsWith("Food: "));
		assertEquals("Turns: 1", text("text6"));
		// Accepting stores a type 1 project on the target sector and icon9 appears on the map;
		// since the dialog says one turn, a single endTurn raises the farm level from 0 to 1.
		host.tap("btnAccept");
		assertEquals(target, s.getTerrainProject().getSector());
		assertEquals(1, s.getTerrainProject().getType());
		assertEquals(View.VISIBLE, host.view("icon9").getVisibility());

		endTurn();
		assertEquals(1, map.get(target).getFarmLevel());
	}

	@Test
	public void sightLineIsBlockedOnlyByTheSectorsItCrosses() {
		TerrainData plains = new TerrainData(10, "Plains", 2, 0, 0, 20, 0);
		TerrainData forest = new TerrainData(40, "Forest", 1, 0, 0, 40, 0);
		Map<Sector, Location> map = new HashMap<>();
		for (int x = 0; x <= 5; x++)
			for (int y = 0; y <= 2; y++)
				map.put(new Sector(x, y), new Location(x == 4 && y == 2 ? forest : plains, 0, false, null, null));
		World w = new World(false, 0, 0, new ArrayList<Integer>());
		w.setMaps(new HashMap<Integer, Map<Sector, Location>>());
		w.getMaps().put(1, map);
		// Five across and one up crosses (4, 1), not the forest at (4, 2).
		assertTrue(MapMethods.lineOfSight(w, 1, new Sector(0, 0), new Sector(5, 1), 1, false));
	}

	@Test
	public void commanderHiredThroughTheSettlementMenuJoinsTheArmyAndCostsItsGold() {
		newGame("Hireland", 3, false);
		Settlement s = capital();
		selectCapital();
		int gold = AppWorldMemory.empire.getGold();
		host.tap("btnOpenSettlementMenu");
		// The menu has two rows: row 0 renames the settlement and row 1 hires a leader.
		assertEquals(2, ((ListView) host.view("list")).getAdapter().getCount());
		host.tapRow("list", 1, null);
		assertTrue(host.dialog() instanceof HireLeaderDialog);
		// The gold check below shows that 10000 is what the hire costs.
		assertEquals("10000\n500", text("text1"));
		host.tap("btnAccept");
		// Accepting opens a list of armies; the first one is tapped, and it receives the
		// Commander.
		Army army = (Army) ((ListView) host.view("list")).getAdapter().getItem(0);
		host.tapRow("list", 0, null);
		assertEquals(1, army.getLeaders().size());
		assertEquals("Commander", army.getLeaders().get(0).getData().type);
		assertEquals(gold - 10000, AppWorldMemory.empire.getGold());

		host.tap("btnOpenSettlementMenu");
		host.tapRow("list", 0, null);
		host.type("editText1", "Newhold");
		host.tap("btnAccept");
		assertEquals("Newhold", s.getName());
		assertEquals("Newhold", text("textHeader"));

		// With no army seen on the capital's sector there is none to lead
		AppWorldMemory.maps.get(s.getLevel()).get(s.getSector()).setArmies(null);
		host.tap("btnOpenSettlementMenu");
		host.tapRow("list", 1, null);
		host.tap("btnAccept");
		assertTrue(host.dialog() instanceof TextDialog);
		assertEquals(host.app.getString(R.string.dText_error_textHireLeader), text("text1"));
		assertEquals(gold - 10000, AppWorldMemory.empire.getGold());
	}
}
