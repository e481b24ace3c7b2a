/*
 * Drives a played game through the app's screens to check army orders: movement by taps and by the
 * pathfinder, refused and accepted menu orders, founding a town, building and demolishing an
 * outpost, and a battle's report pages. Each test starts a game, selects an army by name so the
 * map centres on it, and taps map cells at offsets found by searching the terrain around that
 * army. The sector searches read the player's memory maps as well as the world maps in
 * AppWorldMemory, so they only pick sectors the player already knows. The overridden endTurn
 * blocks until the header shows the world's new turn, and the loops that wait several turns rely
 * on that.
 */
package com.bradetec.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity.AppWorldMemory;
import com.bradetec.empires.app.MapEvent;
import com.bradetec.empires.app.activities.CombatActivity;
import com.bradetec.empires.app.activities.MapActivity;
import com.bradetec.empires.app.dialogs.CombatDialog;
import com.bradetec.empires.app.dialogs.ContinueDialog;
import com.bradetec.empires.app.dialogs.NameDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.process.orders.OrderMethods;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Project;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.map.TerrainData;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.settlement.Settlement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArmyOrdersTest extends GameTest {
	/**
	 * Terrain types the tests treat as not enterable: free() rejects them, and the first test
	 * looks for one to tap as a refused move target.
	 */
	private static final List<String> IMPASSABLE = Arrays.asList("High Mountains", "Ocean", "Sea", "Soft Rock", "Solid Rock");

	/**
	 * Creates a game as newGame does, with the neutral monsters ticked off on the world tab, so
	 * that none roam near the armies while a test waits for its turns.
	 */
	private void newGameWithoutNeutrals(String name, int raceRow) {
		menu();
		host.tap("btnOpenCreateGame");
		host.type("editText1", name);
		host.pick("spinner1", raceRow);
		// The third tab holds the world options; tapping layout1 toggles checkbox1.
		host.tapRow("android:tabs", 2, null);
		host.tap("layout1");
		// Checks that the tap really unticked the box before the world is made.
		assertFalse(((CheckBox) host.view("checkbox1")).isChecked());
		host.tap("btnCreateWorld");
		// World creation runs in the background, so this polls for up to two minutes until the map
		// activity is on top.
		assertTrue(host.waitFor(() -> host.top() instanceof MapActivity, 120000));
		// A dialog may open over the new map; closing it lets later taps reach the map.
		if (host.dialog() != null) host.tap("btnExit");
	}

	/** Selects the army through the armies list; the map centres on its sector. */
	private Army select(String name) {
		empirePanel();
		host.tap("btnListArmies");
		// The list rows are taken to follow the order of getArmies(), so the index found here is
		// the row that is tapped.
		List<Army> armies = AppWorldMemory.empire.getArmies();
		for (int i = 0; i < armies.size(); i++)
			if (armies.get(i).getName().equals(name)) {
				host.tapRow("list", i, null);
				return armies.get(i);
			}
		// Fails the test instead of returning null when no army has the name.
		throw new AssertionError("no army " + name);
	}

	/** Touches the sector dx, dy away from the centred sector (40 px cells, y grows upwards). */
	private void touch(int dx, int dy) {
		// The centred sector is at (180, 140), so dx = 1, dy = 2 touches (220, 60); the same start
		// and end point make a touch without movement.
		host.touch(180 + 40 * dx, 140 - 40 * dy, 180 + 40 * dx, 140 - 40 * dy);
	}

	/**
	 * Reads the terrain type from the player's memory map, so it returns null for any sector the
	 * player has not seen.
	 */
	private String terrain(int level, Sector s) {
		MemoryLocation ml = AppWorldMemory.maps.get(level).get(s);
		return ml == null ? null : ((TerrainData) AppWorldMemory.data.getTerrainData().get(ml.getTerrainId())).type;
	}

	/** A known sector an army may enter that holds no settlement, cave opening or army. */
	private boolean free(int level, Sector s) {
		Location l = AppWorldMemory.world.getMaps().get(level).get(s);
		// The null check comes first, so unseen sectors are rejected before the world location l
		// is used.
		return terrain(level, s) != null && !IMPASSABLE.contains(terrain(level, s)) && !l.hasSettlement() && !l.hasCaveOpening() && !l.hasPresentNations();
	}

	/** Whether settlers may found a town on the sector: land that grows food, away from other towns. */
	private boolean settleable(int level, Sector s) {
		Location l = AppWorldMemory.world.getMaps().get(level).get(s);
		// Food of zero or less, or one of the three listed terrain types, rules the sector out.
		if (l.getData().food <= 0 || Arrays.asList("Desert", "Tunnelled Corridors", "Tiny Tunnelled Corridors").contains(l.getData().type))
			return false;
		// Scans the 3x3 block around s, s included; a settlement whose type number is at most 4
		// blocks founding, while type 5, which the outpost test expects for a built outpost, does
		// not.
		for (int x = s.getX() - 1; x <= s.getX() + 1; x++)
			for (int y = s.getY() - 1; y <= s.getY() + 1; y++) {
				// n is null for sectors the world map does not hold, which are skipped.
				Location n = AppWorldMemory.world.getMaps().get(level).get(new Sector(x, y));
				if (n != null && n.hasSettlement() && n.getSettlement().getTypeInt() <= 4)
					return false;
			}
		return true;
	}

	/**
	 * The offset of a free neighbour of the sector whose next sector on is free too (and, for
	 * settlers, settleable), the cheaper to enter first.
	 */
	private int[] twoFreeSectors(int level, Sector from, boolean settle) {
		// No candidate and the largest cost to start, so the first valid direction always wins its
		// comparison.
		int[] best = null;
		int cost = Integer.MAX_VALUE;
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++) {
				// s1 is one step in direction (dx, dy) and s2 two steps: from (10, 10) with dx =
				// 1, dy = -1 they are (11, 9) and (12, 8).
				Sector s1 = new Sector(from.getX() + dx, from.getY() + dy), s2 = new Sector(from.getX() + 2 * dx, from.getY() + 2 * dy);
				// The zero offset is skipped, and for settlers only s2 must be settleable, since
				// that is where they stop.
				if ((dx != 0 || dy != 0) && free(level, s1) && free(level, s2) && (!settle || settleable(level, s2))) {
					int c = AppWorldMemory.world.getMaps().get(level).get(s1).getData().movementCost;
					// Strict less-than keeps the first direction found among equal movement costs,
					// scanning dx and then dy from -1 upwards.
					if (c < cost) {
						cost = c;
						best = new int[] { dx, dy };
					}
				}
			}
		// Fails the test when none of the eight directions qualifies.
		assertNotNull("two free sectors in a line", best);
		return best;
	}

	@Override
	protected void endTurn() {
		// After the base turn end, waits up to two minutes until no dialog is open and the header
		// reads the world's turn, such as "Turn 3" when getTurn() is 3; without the wait the next
		// step would act on the old turn's screen.
		super.endTurn();
		assertTrue(host.waitFor(() -> host.dialog() == null
				&& text("textHeader").equals("Turn " + AppWorldMemory.world.getTurn()), 120000));
	}

	/** Taps the menu row whose header is the given text. */
	private void tapRow(String header) {
		ListView list = host.view("list");
		// Each row is built through the adapter to read its header, so rows outside the visible
		// part of the list are found as well.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((TextView) list.getAdapter().getView(i, null, list).findViewById(host.id("textHeader"))).getText().toString().equals(header)) {
				host.tapRow("list", i, null);
				return;
			}
		throw new AssertionError("no row " + header);
	}

	/**
	 * The same search as tapRow, reporting whether the row exists instead of tapping it.
	 */
	private boolean hasRow(String header) {
		ListView list = host.view("list");
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((TextView) list.getAdapter().getView(i, null, list).findViewById(host.id("textHeader"))).getText().toString().equals(header))
				return true;
		return false;
	}

	/**
	 * Opens the selected army's menu and taps the row with that header.
	 */
	private void order(String header) {
		host.tap("btnOpenArmyMenu");
		tapRow(header);
	}

	/**
	 * Returns the event bar child whose MapEvent tag has the given type, or null when no button
	 * matches.
	 */
	private View eventButton(int type) {
		ViewGroup events = host.view("layoutMapEvents");
		for (int i = 0; i < events.getChildCount(); i++)
			if (((MapEvent) events.getChildAt(i).getTag()).getEventType() == type)
				return events.getChildAt(i);
		return null;
	}

	/**
	 * Counts the orders the empire holds under the army's order key, or 0 when the key is absent.
	 */
	private int orders(Army a) {
		Object key = OrderMethods.getOrderKey(AppWorldMemory.empire, a);
		return AppWorldMemory.empire.getOrders().containsKey(key) ? AppWorldMemory.empire.getOrders().get(key).size() : 0;
	}

	@Test
	public void armyMovesByTapsAndPathfinderAndArrivesAfterTheTurns() {
		newGameWithoutNeutrals("Mover", 1);
		Army a = select("Capital Guard");
		int level = a.getLevel();
		Sector from = a.getSector();
		int[] dir = twoFreeSectors(level, from, false);
		// Offset of an impassable sector within the part of the map the touches can reach.
		int[] rock = null;
		// The event buttons cover the top row of the map and the panel its bottom.
		for (int dx = -4; dx <= 3 && rock == null; dx++)
			for (int dy = -4; dy <= 2 && rock == null; dy++)
				if (IMPASSABLE.contains(terrain(level, new Sector(from.getX() + dx, from.getY() + dy))))
					rock = new int[] { dx, dy };
		assertNotNull("the netherworld start shows rock", rock);
		Sector target = new Sector(from.getX() + 2 * dir[0], from.getY() + 2 * dir[1]);

		// Move mode: from here on, map touches build the army's move sequence.
		host.tap("btnArmyMove");
		// Touching impassable terrain opens no dialog and adds no step.
		touch(rock[0], rock[1]);
		assertNull(host.dialog());
		assertEquals("", a.getMoveSequence());
		// Two adjacent touches add one step each, so the sequence holds two characters.
		touch(dir[0], dir[1]);
		touch(2 * dir[0], 2 * dir[1]);
		assertEquals(2, a.getMoveSequence().length());
		// Touching the last step again removes it, leaving one.
		touch(2 * dir[0], 2 * dir[1]);
		assertEquals(1, a.getMoveSequence().length());
		// Touching the army's own sector clears the whole sequence.
		touch(0, 0);
		assertEquals("", a.getMoveSequence());
		// A sector two steps away with an empty sequence is not adjacent, so the route is found by
		// the pathfinder behind a progress dialog.
		touch(2 * dir[0], 2 * dir[1]);
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
		assertTrue(host.waitFor(() -> host.dialog() == null, 30000));
		assertFalse(a.getMoveSequence().isEmpty());
		// text9 shows the turns the route needs, and ending that many turns must bring the army to
		// the target.
		int turns = Integer.parseInt(text("text9"));

		for (int i = 0; i < turns; i++)
			endTurn();
		assertEquals(target, a.getSector());
		assertEquals("", a.getMoveSequence());
		// The assertion expects fewer than 20 move points left after the march.
		assertTrue(a.getMovePoints() < 20);
	}

	@Test
	public void refusedOrdersShowTheirFiguresAndChangeNothing() {
		newGame("Refuser", 3, false);
		Army scout = select("Capital Scout");
		order("Build outpost");
		assertTrue(host.dialog() instanceof TextDialog);
		assertEquals("Order failed", text("textHeader"));
		// The refusal lists its figures; passing text1 as the message prints the whole dialog text
		// when a check fails.
		assertTrue(text("text1"), text("text1").contains("at least 10 movement points") && text("text1").contains("at least 25") && text("text1").contains("1000 gold"));
		host.tap("btnExit");
		// The army menu stays open under the closed dialog, so the next order is tapped directly.
		tapRow("Pillage");
		assertTrue(text("text1"), text("text1").contains("at least 10 movement points") && text("text1").contains("at least 250 men"));
		host.tap("btnExit");
		tapRow("Reinforce");
		// Reinforce's refusal is a fixed string resource rather than a list of figures.
		assertEquals(host.app.getString(R.string.dText_error_textReinforce), text("text1"));
		host.tap("btnExit");
		// None of the refused orders queued anything or started a project, and Settle is not
		// offered to the scout at all.
		assertEquals(0, orders(scout));
		assertFalse(scout.hasProject());
		assertFalse(hasRow("Settle"));
	}

	@Test
	public void acceptedOrdersGarrisonRenameTransferAndDisband() {
		newGame("Orderer", 3, false);
		Army guard = select("Capital Guard");
		order("Garrison");
		assertTrue(guard.getGarrison());
		ListView menu = host.view("list");
		// Row 2 of the army menu shows icon2 once the army is garrisoned.
		assertEquals(View.VISIBLE, menu.getAdapter().getView(2, null, menu).findViewById(host.id("icon2")).getVisibility());
		// Tapping Garrison again toggles it off.
		tapRow("Garrison");
		assertFalse(guard.getGarrison());
		tapRow("Rename");
		assertTrue(host.dialog() instanceof NameDialog);
		host.type("editText1", "Iron Guard");
		host.tap("btnAccept");
		assertEquals("Iron Guard", guard.getName());
		// The header changes to the new name at once.
		assertEquals("Iron Guard", text("textHeader"));

		// The scout's only company joins the guard, which then splits it off into a new army.
		Army scout = select("Capital Scout");
		order("Transfer");
		// With a one-company source no Whole army row is offered, and row 0 moves that single
		// company.
		tapRow("Iron Guard");
		assertFalse(hasRow("Whole army"));
		host.tapRow("list", 0, null);
		// The emptied scout army is removed, leaving the guard with two companies.
		assertFalse(AppWorldMemory.empire.getArmies().contains(scout));
		assertEquals(2, guard.getCompanies().size());
		select("Iron Guard");
		order("Transfer");
		// Splitting off the Scout company forms a new army, which select finds as "Scout army".
		tapRow("New army");
		tapRow("Scout");
		assertEquals(1, guard.getCompanies().size());
		// The third line of text5 holds the guard's total strength, recomputed after the split.
		assertEquals(String.valueOf(ArmyMethods.getTotalStrength(guard)), text("text5").split("\n")[2]);
		Army split = select("Scout army");
		assertEquals("Scout", split.getCompanies().get(0).getData().type);
		assertEquals(guard.getSector(), split.getSector());

		order("Disband");
		// Disband asks for confirmation before removing anything.
		assertTrue(host.dialog() instanceof ContinueDialog);
		host.tap("btnAccept");
		assertFalse(AppWorldMemory.empire.getArmies().contains(split));
		// The army is gone from the memory map's sector too, not only from the empire's list.
		assertFalse(AppWorldMemory.maps.get(split.getLevel()).get(split.getSector()).getArmies().contains(split));
		// No turn passed: the map is back with its Turn 1 header.
		assertEquals("Turn 1", text("textHeader"));
	}

	@Test
	public void settlersFoundATownAfterTheTurnAndAreRefusedWithoutGold() {
		newGameWithoutNeutrals("Founder", 3);
		// Without the scout the settler is the last army, so its selection is gone after it settles.
		select("Capital Scout");
		order("Disband");
		host.tap("btnAccept");
		Army settler = select("Settler");
		// With settle set, the far sector is settleable, so the settler ends where a town may
		// stand.
		int[] dir = twoFreeSectors(settler.getLevel(), settler.getSector(), true);
		host.tap("btnArmyMove");
		touch(dir[0], dir[1]);
		touch(2 * dir[0], 2 * dir[1]);
		// Computed from the start sector before any turn ends; the loop below then reads the
		// settler's sector as it changes.
		Sector target = new Sector(settler.getSector().getX() + 2 * dir[0], settler.getSector().getY() + 2 * dir[1]);
		// Ends turns until the settler stands on the target with at least 10 move points, the
		// figure Settle asks for, but no more than four turns.
		for (int i = 0; i < 4 && (!settler.getSector().equals(target) || settler.getMovePoints() < 10); i++)
			endTurn();
		assertEquals(target, settler.getSector());
		// Counted now so that exactly one more settlement is expected after the turn.
		int towns = AppWorldMemory.empire.getSettlements().size();

		select("Settler");
		int gold = AppWorldMemory.empire.getGold();
		// 2499 is one below the 2500 gold the refusal names, so Settle must be refused.
		AppWorldMemory.empire.setGold(2499);
		order("Settle");
		assertTrue(text("text1"), text("text1").contains("at least 10 movement points and 250 settlers") && text("text1").contains("2500 gold"));
		host.tap("btnExit");
		assertEquals(0, orders(settler));
		// With the gold restored, the same order is accepted and queued as one order.
		AppWorldMemory.empire.setGold(gold);
		tapRow("Settle");
		assertEquals(1, orders(settler));
		host.tap("btnExit");
		endTurn();

		assertEquals(towns + 1, AppWorldMemory.empire.getSettlements().size());
		Settlement town = AppWorldMemory.world.getMaps().get(settler.getLevel()).get(target).getSettlement();
		assertEquals(AppWorldMemory.empire.getId(), town.getEmpireId());
		// The settler army is used up by the founding.
		assertFalse(AppWorldMemory.empire.getArmies().contains(settler));
		// The button of event type 1011 leads to the new town, whose name becomes the header.
		eventButton(1011).performClick();
		host.settle();
		assertEquals(town.getName(), text("textHeader"));
	}

	@Test
	public void watchtowerIsBuiltRenamedAndDemolished() {
		newGameWithoutNeutrals("Builder", 3);
		Army scout = select("Capital Scout");
		int[] dir = twoFreeSectors(scout.getLevel(), scout.getSector(), false);
		// Only one step this time: the outpost is built next to the scout's start.
		Sector target = new Sector(scout.getSector().getX() + dir[0], scout.getSector().getY() + dir[1]);
		host.tap("btnArmyMove");
		touch(dir[0], dir[1]);
		// Waits at most three turns for the scout to arrive with at least 10 move points.
		for (int i = 0; i < 3 && (!scout.getSector().equals(target) || scout.getMovePoints() < 10); i++)
			endTurn();
		assertEquals(target, scout.getSector());
		select("Capital Scout");
		// Standing there with enough points, the scout's Build outpost is accepted and queued as
		// one order.
		order("Build outpost");
		assertEquals(1, orders(scout));
		host.tap("btnExit");
		endTurn();

		Settlement tower = AppWorldMemory.world.getMaps().get(scout.getLevel()).get(target).getSettlement();
		// The queued order becomes a settlement only when the turn is processed.
		assertEquals(5, tower.getTypeInt());
		host.tap("btnListSettlements");
		// The new outpost is taken to be the last row of the settlements list.
		host.tapRow("list", AppWorldMemory.empire.getSettlements().size() - 1, null);
		host.tap("btnOpenOutpostMenu");
		tapRow("Rename");
		host.type("editText1", "Eastwatch");
		host.tap("btnAccept");
		assertEquals("Eastwatch", tower.getName());
		assertEquals("Eastwatch", text("textHeader"));
		host.tap("btnOpenOutpostMenu");
		tapRow("Demolish");
		host.tap("btnAccept");
		// Demolishing removes the outpost from the empire, the world map and the memory map alike.
		assertFalse(AppWorldMemory.empire.getSettlements().contains(tower));
		assertNull(AppWorldMemory.world.getMaps().get(scout.getLevel()).get(target).getSettlement());
		assertNull(AppWorldMemory.maps.get(scout.getLevel()).get(target).getSettlement());
		assertEquals(View.VISIBLE, host.view("layoutMapEmpire").getVisibility());
	}

	@Test
	public void aCastleProjectWithoutEngineersShowsNoTurnCount() {
		newGame("Builder", 3, false);
		Army guard = select("Capital Guard");
		assertFalse(guard.getCompanies().stream().anyMatch(c -> c.getData().abilities.contains("Engineer")));
		// The project is set directly on the army, whose companies have no Engineer ability, and
		// reselecting redraws the panel.
		guard.setProject(new Project(1, guard.getSector(), guard.getLevel(), -1));
		select("Capital Guard");
		// text9, which gives the route's turns in the move test, stays empty here.
		assertEquals("", text("text9"));
	}

	@Test
	public void battleWithGhoulsOpensItsReportAndCombatPages() {
		newGame("Fighter", 3, false);
		Army guard = select("Capital Guard");
		int[] dir = twoFreeSectors(guard.getLevel(), guard.getSector(), false);
		Sector at = new Sector(guard.getSector().getX() + dir[0], guard.getSector().getY() + dir[1]);
		// A ghoul army as the neutrals raise them, without move points so that it waits there.
		Empire ghouls = EmpireMethods.getEmpire(AppWorldMemory.world.getEmpires(), 103);
		// The army is built by hand in the ghouls' empire, on the sector one step from the guard.
		Army nest = new Army(ghouls.getId(), EmpireMethods.getNewArmyId(ghouls), "Ghouls", at, guard.getLevel(), 0, "", 1, true);
		nest.setCompanies(new ArrayList<Company>());
		// Company data is keyed by the race name and the company type joined with a comma.
		CompanyData cd = (CompanyData) AppWorldMemory.data.getCompanyData().get(WorldData.race[ghouls.getRace().race] + ",Ghouls");
		nest.getCompanies().add(new Company(EmpireMethods.getNewCompanyId(ghouls), "Ghouls", cd, cd.strength, 0, 0, true));
		ghouls.getArmies().add(nest);
		// Marks the ghouls' empire as present in the world location, next to adding the army to
		// the empire's list.
		MapMethods.addEmpire(AppWorldMemory.world.getMaps().get(guard.getLevel()).get(at), ghouls.getId());

		host.tap("btnArmyMove");
		// A single step onto the ghouls' sector starts the battle when the turn ends.
		touch(dir[0], dir[1]);
		endTurn();
		// The battle tells the player what the ghouls' companies are.
		assertTrue(MemoryMethods.getMemoryEmpire(AppWorldMemory.empire.getMemory().getMemoryEmpires(), ghouls.getId()).hasCompanyData());
		// The button of event type 1000 opens the battle's CombatDialog.
		eventButton(1000).performClick();
		host.settle();
		assertTrue(host.dialog() instanceof CombatDialog);
		assertTrue(text("text1"), text("text1").startsWith("Attacking side: "));
		assertEquals(View.VISIBLE, host.view("layout1").getVisibility());
		host.tap("btnOpenCombat");
		assertTrue(host.top() instanceof CombatActivity);
		ViewPager pager = host.view("pager");
		// At least five pages, so the last, second to last, second and first pages are all
		// distinct.
		int pages = pager.getAdapter().getCount();
		assertTrue(pages >= 5);
		// Each button jumps to a fixed page: last, second to last, second, then first.
		host.tap("btnCombatPost");
		assertEquals(pages - 1, pager.getCurrentItem());
		host.tap("btnCombatSummary");
		assertEquals(pages - 2, pager.getCurrentItem());
		host.tap("btnCombatDetails");
		assertEquals(1, pager.getCurrentItem());
		host.tap("btnCombatPre");
		assertEquals(0, pager.getCurrentItem());
		// Holding a button shows its help text, whose header is checked.
		host.hold("btnCombatSummary");
		assertEquals(host.app.getString(R.string.helpH_aCombat_summary), text("textHeader"));
	}
}
