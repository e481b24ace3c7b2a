/*
 * Checks what ending a turn does: the turn counter, treasury and population report, computer and
 * neutral empires acting over several turns, event buttons, a sighting outside the player's memory
 * map, elimination and victory endings, and two AI planning helpers. Tests end turns through
 * GameTest and read the results from AppWorldMemory's world and the player's empire. Before a test
 * changes the world by hand it waits for the AI thread to finish the computer empires' orders, so
 * its changes are not made while those orders are being written.
 */
package com.bradetec.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bradetec.empires.MainActivity.AppWorldMemory;
import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Request;
import com.bradetec.empires.ai.objective.ObjectiveArmyReserve;
import com.bradetec.empires.ai.objective.ObjectiveBuildReserveMethods;
import com.bradetec.empires.ai.objective.ObjectiveBuildRoad;
import com.bradetec.empires.ai.objective.ObjectiveMethods;
import com.bradetec.empires.ai.planner.Planner;
import com.bradetec.empires.ai.planner.PlannerMethods;
import com.bradetec.empires.app.MapEvent;
import com.bradetec.empires.app.activities.MapActivity;
import com.bradetec.empires.app.activities.ProgressActivity;
import com.bradetec.empires.app.activities.ResearchActivity;
import com.bradetec.empires.app.dialogs.ContinueDialog;
import com.bradetec.empires.app.dialogs.EndDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.process.report.ReportMethods;
import com.bradetec.empires.process.report.ReportSighting;
import com.bradetec.empires.process.report.ReportUpdateEmpire;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.WorldMethods;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryLevelSector;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.military.Squadron;
import com.bradetec.empires.world.military.SquadronData;
import com.bradetec.empires.world.settlement.Settlement;

import org.junit.Test;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class EndTurnTest extends GameTest {

	/** Taps the event bar's button of that event type. */
	private void tapEvent(int type) {
		ViewGroup bar = host.view("layoutMapEvents");
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (((MapEvent) bar.getChildAt(i).getTag()).getEventType() == type) {
				// Taps the button through the host by its child index, as a player would.
				host.tapRow("layoutMapEvents", i, null);
				return;
			}
		}
		throw new AssertionError("no event button " + type);
	}

	/** Lets the AI thread finish the computer empires' orders, so that the test may change the world. */
	private void awaitComputerOrders() {
		assertTrue(host.waitFor(() -> AppWorldMemory.world.getAiEmpires().stream().allMatch(AI::getOrdersComplete), 60000));
	}

	@Test
	public void endTurnAdvancesTheTurnAndUpdatesTreasuryAndPopulation() {
		newGame("Testland", 3, false);
		Empire empire = AppWorldMemory.empire;
		int gold = empire.getGold(), pop = EmpireMethods.getTotalPopulation(empire);

		// Tapping End Turn asks to continue; leaving with btnExit keeps the map at turn 1.
		host.tap("btnEndTurn");
		assertTrue(host.dialog() instanceof ContinueDialog);
		host.tap("btnExit");
		host.waitMs(200);
		assertTrue(host.top() instanceof MapActivity);
		assertEquals(1, AppWorldMemory.world.getTurn());

		endTurn();
		assertEquals("Turn 2", text("textHeader"));
		assertTrue(((ViewGroup) host.view("layoutMapEvents")).getChildCount() > 0);
		ReportUpdateEmpire report = empire.getReport().getEmpireUpdate();
		// The report keeps the turn's starting gold and the empire's gold now; the population
		// change is the new total minus the total before the turn.
		assertEquals(gold, report.getTurnStartGold());
		assertEquals(empire.getGold(), report.getGold());
		assertNotEquals(gold, empire.getGold());
		assertEquals(EmpireMethods.getTotalPopulation(empire), report.getTotalPopulation());
		assertEquals(report.getTotalPopulation() - pop, report.getPopulationChange());
		assertNotEquals(0, report.getPopulationChange());

		host.tap("btnOpenEmpireStats");
		// The stats screen prints the value and its signed change, so gold 1200 after 1000 reads
		// "1200\n+200".
		assertEquals(String.format("%d\n%+d", empire.getGold(), empire.getGold() - gold), text("text1"));
		assertEquals(String.format("%d\n%+d", report.getTotalPopulation(), report.getPopulationChange()), text("text3"));
	}

	@Test
	public void computerEmpiresAndNeutralsActOverSeveralTurns() {
		newGame("Testland", 1, true);
		endTurn();
		// Baseline research and population over every empire but the player's, taken after the
		// first turn.
		int techs = 0, pop = 0;
		for (Empire e : AppWorldMemory.world.getEmpires()) {
			if (e == AppWorldMemory.empire) continue;
			techs += e.getResearch().getTechnologies().size();
			pop += EmpireMethods.getTotalPopulation(e);
		}
		// Each turn's moves count, also those of armies raised after the first turn: a neutral army
		// wanders only where its empire's memory finds a path, so one army may stand for turns.
		int movedComputer = 0, movedNeutral = 0, techsNow = 0, popNow = 0;
		for (int i = 0; i < 5; i++) {
			// Records each army's sector before the turn; an army raised during the turn is
			// missing from the map and is not counted.
			Map<Army, Object> before = new HashMap<>();
			for (Empire e : AppWorldMemory.world.getEmpires())
				for (Army a : e.getArmies()) before.put(a, a.getSector());
			endTurn();
			for (Empire e : AppWorldMemory.world.getEmpires())
				for (Army a : e.getArmies())
					if (e != AppWorldMemory.empire && before.containsKey(a) && !before.get(a).equals(a.getSector())) {
						// Empires of type 1 count as computer empires and any other type as
						// neutral.
						if (e.getType() == 1) movedComputer++;
						else movedNeutral++;
					}
		}
		// Six turn ends from Turn 1 give Turn 7.
		assertEquals("Turn 7", text("textHeader"));

		for (Empire e : AppWorldMemory.world.getEmpires()) {
			if (e == AppWorldMemory.empire) continue;
			assertTrue(e.getName(), e.isActive());
			techsNow += e.getResearch().getTechnologies().size();
			popNow += EmpireMethods.getTotalPopulation(e);
		}
		assertTrue("computer armies move", movedComputer > 0);
		assertTrue("neutral armies move", movedNeutral > 0);
		assertTrue("computer research completes", techsNow > techs);
		assertTrue("computer settlements grow", popNow > pop);
	}

	@Test
	public void eventButtonsDoWhatTheirEventAsks() {
		newGame("Testland", 3, false);
		tapEvent(1010);
		assertTrue(host.dialog() instanceof TextDialog);
		// Event 1010's dialog is headed with the current season.
		assertEquals(WorldMethods.getSeason(AppWorldMemory.world), text("textHeader"));
		host.tap("btnExit");

		endTurn();
		tapEvent(1012);
		assertTrue(host.top() instanceof ResearchActivity);
		// Back leaves the research screen for the map.
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(host.top() instanceof MapActivity);

		// After event 1003, the header names the army at AppWorldMemory.indexArmy.
		tapEvent(1003);
		Army army = AppWorldMemory.empire.getArmies().get(AppWorldMemory.indexArmy);
		assertEquals(army.getName(), text("textHeader"));
	}

	/**
	 * A conquest can make the turn report sight a foreign army where the new owner has not
	 * explored (MovementMethods reports to the settlement's empire). The map's resume with that
	 * turn gives such a sighting no button instead of throwing.
	 */
	@Test
	public void aSightingOutsideTheMemoryMapGivesNoButton() {
		newGame("Testland", 3, false);
		endTurn();
		Army army = AppWorldMemory.world.getAiEmpires().get(0).getEmpire().getArmies().get(0);
		// Any world sector of the army's level that the player's memory map lacks; get() fails the
		// test if every sector is known.
		Sector unknown = AppWorldMemory.world.getMaps().get(army.getLevel()).keySet().stream()
				.filter(s -> !AppWorldMemory.maps.get(army.getLevel()).containsKey(s)).findFirst().get();
		// Adds a sighting of the computer's army at that sector and the army itself to the
		// player's turn report.
		EmpireMethods.addProcessReport(AppWorldMemory.empire, new ReportSighting("ReportSighting", "Army", unknown,
				army.getLevel(), army.getEmpireId(), army.getId(), 1, false));
		ReportMethods.addArmy(AppWorldMemory.empire.getReport(), MemoryMethods.convertArmy(army));

		// The map resumes with the new turn, as after ProgressActivity: its events are rebuilt.
		MapActivity.newTurn = true;
		// Opening and leaving the research screen makes the map resume with newTurn set.
		tapEvent(1012);
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(host.top() instanceof MapActivity);
		// The resume clears the flag, which shows the events were rebuilt.
		assertFalse(MapActivity.newTurn);
		ViewGroup bar = host.view("layoutMapEvents");
		for (int i = 0; i < bar.getChildCount(); i++) {
			MapEvent event = (MapEvent) bar.getChildAt(i).getTag();
			// No event of type 1015 may list the unknown sector.
			assertFalse(event.getEventType() == 1015
					&& event.getEventList().contains(new MemoryLevelSector(army.getLevel(), unknown)));
		}
	}

	/**
	 * Starts a game with one computer empire and the victory condition of that check box, and
	 * empties the computer's settlements, so that the world update eliminates it.
	 */
	private void gameWithComputerEliminated(String victoryCheckBox) {
		menu();
		host.tap("btnOpenCreateGame");
		host.type("editText1", "Testland");
		// On the world tab the chosen victory check box is ticked.
		host.tapRow("android:tabs", 2, null);
		host.tap(victoryCheckBox);
		host.tap("btnCreateWorld");
		assertTrue(host.waitFor(() -> host.top() instanceof MapActivity, 120000));
		// Closes the dialog shown over the new map.
		host.tap("btnExit");
		awaitComputerOrders();
		// Clearing every settlement population of each computer empire is what lets the world
		// update eliminate it.
		for (AI ai : AppWorldMemory.world.getAiEmpires())
			for (Settlement s : ai.getEmpire().getSettlements()) s.getPopulations().clear();
		// A fleet of the computer's, alone in its sector, goes with it, and so does its mark there.
		Empire computer = AppWorldMemory.world.getAiEmpires().get(0).getEmpire();
		Map<Sector, Location> surface = AppWorldMemory.world.getMaps().get(1);
		// An ocean sector of map level 1 with no nation present; get() fails if there is none.
		Sector sea = surface.keySet().stream().filter(s -> surface.get(s).getData().type.equals("Ocean") && surface.get(s).getPresentNations().isEmpty()).findFirst().get();
		// The fleet's presence mark is added by hand, next to setting the fleet list below.
		MapMethods.addEmpire(surface.get(sea), computer.getId());
		Fleet fleet = new Fleet(computer.getId(), 1, "Fleet", sea, 1, 0, "", 1, true);
		SquadronData sd = AppWorldMemory.data.getSquadronData().values().iterator().next();
		fleet.setSquadrons(new ArrayList<>(Arrays.asList(new Squadron(1, "Squadron", sd, sd.structureValue, sd.ships, 0, 0, true))));
		computer.setFleets(new ArrayList<>(Arrays.asList(fleet)));
		endTurn();
		// Elimination removes the computer, its fleet and its mark at sea.
		assertFalse(computer.isActive());
		assertFalse(computer.hasFleets());
		assertTrue(surface.get(sea).getPresentNations().isEmpty());
		// With no rival left the world ends and the victor dialog shows.
		assertFalse(AppWorldMemory.world.isActive());
		assertTrue(host.dialog() instanceof EndDialog);
		assertEquals(host.app.getString(R.string.dEnd_headerVictor), text("textHeader"));
	}

	@Test
	public void dominatorEndsTheGameAndTheEndedWorldRefusesTheNextTurn() {
		gameWithComputerEliminated("checkbox2");
		assertEquals(host.app.getString(R.string.dEnd_textDominator, "Testland"), text("text1"));
		host.tap("btnExit");

		// The ended world refuses End Turn with an error dialog and no progress screen, and the
		// turn stays at 2.
		host.tap("btnEndTurn");
		host.tap("btnAccept");
		assertTrue(host.dialog() instanceof TextDialog);
		assertEquals(host.app.getString(R.string.dText_error_textEndTurn), text("text1"));
		assertFalse(host.top() instanceof ProgressActivity);
		assertEquals(2, AppWorldMemory.world.getTurn());
	}

	@Test
	public void aLoneEmpireWithPopulationIsHeadOfThePack() {
		gameWithComputerEliminated("checkbox4");
		assertEquals(host.app.getString(R.string.dEnd_textHeadOfThePack, "Testland", "your"), text("text1"));
	}

	@Test
	public void armyReservesCountTheirMeleeDefendersAndARoadCrewTakesTheEscortsItWants() {
		newGame("Roads", 3, false);
		awaitComputerOrders();
		AI ai = AppWorldMemory.world.getAiEmpires().get(0);
		Empire e = ai.getEmpire();
		Settlement capital = e.getSettlements().get(0);
		CompanyData militia = AppWorldMemory.data.getCompanyData().get(WorldData.race[e.getRace().race] + ",Militia");
		// A hand-built company type carrying the Footmen ability, set beside the race's militia.
		CompanyData pikes = new CompanyData(e.getRace().race, "Pikes", 99, 5, 2, 2, 0, 0, 1, 1, 90, 10, 20, 2, 0, "",
				500, 1600, 200, 4800, Arrays.asList("Footmen"));
		ObjectiveArmyReserve reserve = new ObjectiveArmyReserve(8, ai.getNewObjectiveId(), capital.getSector(), capital.getLevel());
		reserve.getArmies().add(army(e, capital, pikes, militia, militia));
		ai.getObjectives().add(reserve);
		// The reserve's army of one Pikes and two Militia companies counts 3 melee defenders.
		assertEquals(3, ObjectiveBuildReserveMethods.armyReservesMeleeDefend(ai));

		// A free engineer at the capital, which asks for a road.
		army(e, capital, AppWorldMemory.data.getCompanyData().get(WorldData.race[e.getRace().race] + ",Engineer"));
		Request road = new Request(Request.REQUEST_ROAD, Request.PRIORITY_MEDIUM);
		road.setSenderId(capital.getUniqueId());
		road.setTargetSector(new Sector(capital.getSector().getX() + 3, capital.getSector().getY()));
		road.setTargetLevel(capital.getLevel());
		ai.getRequests().add(road);
		// Runs the planner's road case directly with empty lists for its last three arguments.
		PlannerMethods.case_buildRoad(new AbstractMap.SimpleEntry<>(Planner.buildRoad, 100.0), AppWorldMemory.world,
				AppWorldMemory.data, ai, new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
		// The road crew objective is read as the last one in the list.
		ObjectiveBuildRoad crew = (ObjectiveBuildRoad) ai.getObjectives().get(ai.getObjectives().size() - 1);
		// The escorts the crew wants must equal those it claimed.
		assertEquals(crew.getEscorts(), ObjectiveMethods.claimedEscorts(crew));
	}

	/** An army of 500-strong companies at the settlement. */
	private static Army army(Empire e, Settlement at, CompanyData... companies) {
		// The army joins the empire's list only; no map location is marked with the empire.
		Army a = new Army(e.getId(), EmpireMethods.getNewArmyId(e), "Test army", at.getSector(), at.getLevel(), 10, "", 1, true);
		a.setCompanies(new ArrayList<>());
		e.getArmies().add(a);
		// Each company gets strength 500, whatever its data's own strength is.
		for (CompanyData cd : companies) a.getCompanies().add(new Company(EmpireMethods.getNewCompanyId(e), cd.type, cd, 500, 0, 0, true));
		return a;
	}
}
