/*
 * Runs the per-turn world update. `update` walks every active empire and `updateEmpire` processes
 * each one in a fixed order: settlements (income, population, loyalty, production), then fleets,
 * then armies. Type 1 empires then get research, ranking and diplomacy, and every empire ends with
 * gold and its report. Each step writes HTML to the empire's log through `LogWriter` and stores
 * results on the empire's `TurnReport` and on settlement logs. Tax income, army and fleet wages
 * and road cost are summed in local variables and applied to gold once at the end. `createTopList`
 * reads the ranking values that `updateRanking` stores, so its order reflects the last update.
 */
package com.bradetec.empires.world;

import com.bradetec.empires.ai.AIMethods;
import com.bradetec.empires.process.DiplomacyOrders;
import com.bradetec.empires.process.construction.BuildOrders;
import com.bradetec.empires.process.construction.BuildOrdersReport;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.report.ReportAutoDemolish;
import com.bradetec.empires.process.report.ReportAutoDisband;
import com.bradetec.empires.process.report.ReportEliminatedEmpire;
import com.bradetec.empires.process.report.ReportUpdateEmpire;
import com.bradetec.empires.process.report.ReportUpdateSettlement;
import com.bradetec.empires.process.report.TurnReport;
import com.bradetec.empires.world.empire.DiplomaticIssue;
import com.bradetec.empires.world.empire.EIData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireDiplomacy;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.RaceData;
import com.bradetec.empires.world.empire.Technology;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.military.FleetMethods;
import com.bradetec.empires.world.military.Squadron;
import com.bradetec.empires.world.military.SquadronMethods;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.BuildingMethods;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds only static methods and keeps no state between calls. Every random draw uses a fresh
 * `Random` created inside the method that needs it.
 */
public class WorldUpdate {
	
	/**
	 * Removes between 1 and `maxNumber` units of one randomly chosen building type from a
	 * settlement. Buildings with a Taxes ability and buildings of the unique type are never
	 * chosen. When `s` is null it picks the empire's settlement with the most buildings, so the
	 * caller need not choose. `maxNumber` must be at least 1, because `nextInt` rejects a bound of
	 * zero. Each call logs the change and adds a `ReportAutoDemolish` carrying the reason code.
	 */
	private static void autoDemolish(Empire e, Settlement s, int maxNumber, int reason) {
		// reason: 0 = poor economy, 1 = more buildings than allowed
		Random random = new Random();
		List<Building> buildings = new ArrayList<Building>();
		if (s == null) {
			for (Settlement settlement : e.getSettlements()) {
				// The first settlement with any building seeds the choice, and later ones replace
				// it only with strictly more buildings, so the first one wins ties. If no
				// settlement has a building, `s` stays null and nothing is demolished.
				if (s == null && SettlementMethods.getNumberBuildings(settlement) > 0) {
					s = settlement;
				}
				else if (s != null && SettlementMethods.getNumberBuildings(settlement) > SettlementMethods.getNumberBuildings(s)) {
					s = settlement;
				}
			}
		}
		if (s != null) {
			for (Building building : s.getBuildings()) {
				// Only these candidates can be picked. A settlement whose buildings are all tax or
				// unique buildings loses nothing.
				if (!building.getData().abilities.containsKey("Taxes") && building.getData().type != BuildingMethods.TYPE_UNIQUE)
					buildings.add(building);
			}
			
			if (buildings.size() > 0) {
				Building b = buildings.get(random.nextInt(buildings.size()));
				// `nextInt(maxNumber) + 1` gives 1 to `maxNumber`. With `maxNumber` 3 and a
				// building count of 2, a draw of 3 is capped to 2 on the next line and the whole
				// entry goes. With `maxNumber` 1 (the over-limit call) exactly one unit is
				// removed.
				int number = random.nextInt(maxNumber) + 1;
				int oldNumber = b.getNumber();
				if (number > b.getNumber()) number = b.getNumber();
				b.setNumber(b.getNumber() - number);
				// A count that reaches zero removes the building entry from the settlement's list,
				// so no zero-count entries stay behind.
				if (b.getNumber() <= 0) {
					s.getBuildings().remove(b);
				}
				LogWriter.outputEmpireUpdate(e, String.format("Settlement %s (%d) at sector %s level %d: %d %s auto-demolished due to poor economy. %d remains.",
						s.getName(), s.getUniqueId(), s.getSector(), s.getLevel(), number, b.getData().name, oldNumber));
				EmpireMethods.addProcessReport(e, new ReportAutoDemolish("ReportAutoDemolish", s.getSector(), s.getLevel(), s.getUniqueId(), b.getData().id, number, reason));
			}
		}
	}
	
	/**
	 * Disbands exactly one company per call when the empire has any army with companies. It first
	 * tries a random army outside settlements and uses armies inside regular settlements only when
	 * none stand outside. Within the chosen army it removes the company with the highest wages
	 * from `CompanyMethods.getCompanyWages`, keeping the first one on ties. An army left with no
	 * company is removed from the empire.
	 */
	private static void autoDisband(World w, Empire e) {
		Random random = new Random();
		List<Army> outsideSettlements = new ArrayList<Army>();
		List<Army> insideSettlements = new ArrayList<Army>();
		for (Army a : e.getArmies()) {
			// Requires every army's level and sector to exist in the world maps, since the
			// `Location` is used without a null check.
			Location l = w.getMaps().get(a.getLevel()).get(a.getSector());
			if (!l.hasSettlement()) {
				outsideSettlements.add(a);
			}
			else if (!SettlementMethods.isOutpost(l.getSettlement())) {
				insideSettlements.add(a);
			}
			else { // armies at outposts count as outside settlements
				outsideSettlements.add(a);
			}
		}
		if (outsideSettlements.size() > 0) {
			Army a = outsideSettlements.get(random.nextInt(outsideSettlements.size()));
			Company c = null;
			for (Company company : a.getCompanies()) {
				if (c == null) {
					c = company;
				}
				else if (CompanyMethods.getCompanyWages(e, company) > CompanyMethods.getCompanyWages(e, c)) {
					c = company;
				}
			}
			if (c != null) {
				LogWriter.outputEmpireUpdate(e, String.format("Company %s with %d soldiers in army %s located in sector %s level %d auto-disbanded due to poor economy.",
						c.getData().type, c.getStrength(), a.getName(), a.getSector(), a.getLevel()));
				// The single-company flag is computed before the removal on the next line, so it
				// is true exactly when this disband empties the army.
				EmpireMethods.addProcessReport(e, new ReportAutoDisband("ReportAutoDisband", a.getSector(), a.getLevel(), c, a.getId(), a.getName(), a.getCompanies().size() == 1));
				a.getCompanies().remove(c);
				if (a.getCompanies().size() == 0) {
					LogWriter.outputEmpireUpdate(e, String.format("Army has no company left and is removed from game."));
					e.getArmies().remove(a);
				}
			}
		}
		else if (insideSettlements.size() > 0) {
			// Same selection as the outside branch, reached only when no army stands on open
			// ground or at an outpost.
			Army a = insideSettlements.get(random.nextInt(insideSettlements.size()));
			Company c = null;
			for (Company company : a.getCompanies()) {
				if (c == null) {
					c = company;
				}
				else if (CompanyMethods.getCompanyWages(e, company) > CompanyMethods.getCompanyWages(e, c)) {
					c = company;
				}
			}
			if (c != null) {
				LogWriter.outputEmpireUpdate(e, String.format("Company %s with %d soldiers in army %s located in sector %s level %d auto-disbanded due to poor economy.",
						c.getData().type, c.getStrength(), a.getName(), a.getSector(), a.getLevel()));
				EmpireMethods.addProcessReport(e, new ReportAutoDisband("ReportAutoDisband", a.getSector(), a.getLevel(), c, a.getId(), a.getName(), a.getCompanies().size() == 1));
				a.getCompanies().remove(c);
				if (a.getCompanies().size() == 0) {
					LogWriter.outputEmpireUpdate(e, String.format("Army has no company left and is removed from game."));
					e.getArmies().remove(a);
				}
			}
		}
	}

	/**
	 * Ranks only type 1 empires by the ranking value in their reports, highest first: an ascending
	 * stable sort followed by a reverse. Positions start at 1 and are written to each report and
	 * to the top-list log. Equal values end up in the reverse of their list order. Example: A 90,
	 * B 40, C 90 sorts to B, A, C and reverses to C, A, B with positions 1, 2, 3.
	 */
	public static void createTopList(World w) {
		List<Empire> tempEmpires = new ArrayList<Empire>();
		for (Empire e : w.getEmpires()) {
			if (e.getType() == 1) tempEmpires.add(e);
		}
		
		Collections.sort(tempEmpires, new Comparator<Empire>() {
		    @Override
		    public int compare(Empire e, Empire compare) {
		        // Ascending comparison of ranking values; the reverse below turns it into
		        // descending order.
		        return Integer.valueOf(e.getReport().getRankingValue()).compareTo(compare.getReport().getRankingValue());
		    }
		});
		
		Collections.reverse(tempEmpires);
		int rankingPosition = 0;
		for (Empire e : tempEmpires) {
			rankingPosition++;
			e.getReport().setRankingPosition(rankingPosition);
			LogWriter.outputTopList(String.format("%d --> %s (%d) - %d pts", rankingPosition, e.getName(), e.getId(), e.getReport().getRankingValue()));
		}
	}
	
	/**
	 * Only empires flagged active are processed. `updateEmpire` can clear the flag, which makes
	 * the empire skipped in later turns.
	 */
	public static void update(World w, Data data) {
		for (Empire e : w.getEmpires()) {
			if (e.isActive())
				WorldUpdate.updateEmpire(w, data, e);
		}
	}
	
	/**
	 * Processes one empire for the turn. Order matters: settlements come first so that failing
	 * ones are removed before population decides whether the empire stays active. Fleets and
	 * armies are then either updated and charged wages, or removed when empty or when the empire
	 * is inactive. Gold changes once by tax income minus army wages, fleet wages and road cost. A
	 * `ReportUpdateEmpire` compares the end totals with turn-start values kept in the empire's
	 * memory.
	 */
	private static void updateEmpire(World w, Data data, Empire e) {
		// Each empire log starts with an HTML head and an index of anchor links. The matching
		// anchors are written later by each section heading, and the settlement links target the
		// unique-id anchors written in `updateSettlement`.
		LogWriter.outputEmpireUpdate(e, String.format("<html><head>" +
				"<title>%s (%d)</title>" +
				"<style type=\"text/css\">a.one:link,a.one:visited { " +
				"display:inline; color:#000000; font-size:0.8em; " +
				"background-color:#CCCCCC; min-width:100px; text-align:center; padding:4px; " +
				"text-decoration:none; }" + 
				" a.one:hover,a.one:active { color:#ffffff; background-color:#ADADAD; }" +
				"</style>" +
				"</head><body>", e.getName(), e.getId()));
		LogWriter.outputEmpireUpdate(e, String.format("<h2>(Player Empire: %d) - %s</h2>", e.getId(), e.getName()));
		// Race and bonus are integers used as indexes into the name tables `WorldData.race` and
		// `Empire.BONUS_TYPES`.
		LogWriter.outputEmpireUpdate(e, String.format("Empire race: %s, Empire religion type: %s, Bonus level: %s<br>", WorldData.race[e.getRace().race], e.getReligion().type,
				Empire.BONUS_TYPES[e.getBonus()]));
		LogWriter.outputEmpireUpdate(e, String.format("<a class=\"one\" href=\"#settlements\">Updating settlements</a><br>"));
		if (e.hasSettlements()) {
			for (Settlement s : e.getSettlements()) {
				LogWriter.outputEmpireUpdate(e, String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a class=\"one\" href=\"#%d\">%s %s (%d)</a><br>", 
						s.getUniqueId(), s.getType(), s.getName(), s.getUniqueId()));
			}
		}
		LogWriter.outputEmpireUpdate(e, String.format("<a class=\"one\" href=\"#armies\">Updating armies</a><br>"));
		LogWriter.outputEmpireUpdate(e, String.format("<a class=\"one\" href=\"#fleets\">Updating fleets</a><br>"));
		// The research, ranking and diplomacy links appear only for type 1 empires, matching the
		// sections that run only for them below.
		if (e.getType() == 1) {
			LogWriter.outputEmpireUpdate(e, String.format("<a class=\"one\" href=\"#research\">Updating research</a><br>"));
			LogWriter.outputEmpireUpdate(e, String.format("<a class=\"one\" href=\"#ranking\">Updating empire ranking</a><br>"));
			LogWriter.outputEmpireUpdate(e, String.format("<a class=\"one\" href=\"#diplomacy\">Updating diplomacy</a><br>"));
		}
		LogWriter.outputEmpireUpdate(e, String.format("<a class=\"one\" href=\"#data\">Updating empire data</a><br>"));
		
		boolean active = false;
		int taxIncome = 0;
		String logEmpireResearch = "";
		int settlementResearchPoints = 0;
		int totalResearchPoints = 0;
		boolean noResearch = false;
		List<String> completedTechs = new ArrayList<String>();
		int armyWages = 0;
		int totalArmies = 0;
		int totalCompanies = 0;
		int totalCompanyStrength = 0;
		int fleetWages = 0;
		int totalFleets = 0;
		int totalSquadrons = 0;
		int totalShips = 0;
		
		LogWriter.outputEmpireUpdate(e, "<a name=\"settlements\"><h3>Updating settlements:</h3></a>");
		// Maps a settlement's unique id to its recruit value, taken right after that settlement's
		// update. `updateArmy` hands this map to `BuildOrders.reinforceArmy`.
		Map<Integer, Integer> recruitCapacity = new HashMap<Integer, Integer>();
		
		List<Settlement> disbandedSettlements = new ArrayList<Settlement>();
		if (e.hasSettlements()) {
			for (Settlement s : e.getSettlements()) {
				// A settlement is kept if it is an outpost or has at least 50 population, counted
				// before this turn's growth. Others are queued for removal and produce no income.
				// The over-limit demolition runs before `updateSettlement`, so building
				// maintenance is charged on the reduced count.
				if (SettlementMethods.isOutpost(s) || SettlementMethods.getTotalPopulation(s) >= 50) {
					if (SettlementMethods.getMaxBuildings(s) < SettlementMethods.getNumberBuildings(s))
						autoDemolish(e, s, 1, 1);
					taxIncome += updateSettlement(w, data, e, s);
					recruitCapacity.put(s.getUniqueId(), SettlementMethods.getSettlementRecruitValue(s));
				}
				else {
					// Collected instead of removed at once, so the settlement list is not changed
					// while it is being iterated.
					disbandedSettlements.add(s);
				}
			}			
		}
		
		// Removal also clears the settlement from its map `Location`, so the tile no longer refers
		// to a settlement that the empire has dropped.
		if (disbandedSettlements.size() > 0) {
			LogWriter.outputEmpireUpdate(e, "<h3>Removing settlements:</h3>");
			for (Settlement s : disbandedSettlements) {
				e.getSettlements().remove(s);
				LogWriter.outputEmpireUpdate(e, String.format("Removed settlement: %s (unique id: %d, id: %d) with population: %d.",
						s.getName(), s.getUniqueId(), s.getId(), SettlementMethods.getTotalPopulation(s)));
				Map<Sector, Location> map = w.getMaps().get(s.getLevel());
				Location l = map.get(s.getSector());
				l.setSettlement(null);
				LogWriter.outputEmpireUpdate(e, String.format("--> Settlement also removed from location object."));
			}
		}
		
		// Type 2 empires stay active even with no population. Any other empire whose population is
		// zero after removals becomes inactive, and every fleet and army it has is then removed
		// below.
		if (EmpireMethods.getTotalPopulation(e) > 0 || e.getType() == 2)
			active = true;
		
		LogWriter.outputEmpireUpdate(e, "<a name=\"fleets\"><h3>Updating fleets:</h3></a>");
		List<Fleet> disbandedFleets = new ArrayList<Fleet>();
		if (e.hasFleets()) {
			// One repair memory is shared by all of this empire's fleets for this turn and passed
			// into `BuildOrders.repairFleet`.
			Map<Integer, Integer> repairMemory = new HashMap<Integer, Integer>();
			for (Fleet f : e.getFleets()) {
				// Fleets with no ships, and all fleets of an inactive empire, skip the update and
				// pay no wages.
				if (FleetMethods.getTotalShips(f) == 0 || !active){
					disbandedFleets.add(f);	
				}
				else {
					updateFleet(w, e, f, repairMemory);
					totalFleets++;
					totalSquadrons += f.getSquadrons().size();
					totalShips += FleetMethods.getTotalShips(f);
					fleetWages += FleetMethods.calcFleetWages(e, f);
				}
			}
		}
		// removal happens after the loop above to avoid a ConcurrentModificationException
		for (Fleet f : disbandedFleets) {
			// Armies aboard a removed fleet are not deleted here. Instead every company in them is
			// set to strength zero.
			if (f.hasArmies()) {
				for (Army a : f.getArmies()) {
					for (Company c : a.getCompanies())
						c.setStrength(0);
				}
			}
			e.getFleets().remove(f);
			if (!active) {
				// Only an inactive empire is taken off the location's present-nation list. Boxing
				// with `Integer.valueOf` makes `remove` take the id as an element; on a `List`, a
				// plain `int` would be read as an index.
				w.getMaps().get(f.getLevel()).get(f.getSector()).getPresentNations().remove(Integer.valueOf(f.getEmpireId()));
			}
		}
		
		LogWriter.outputEmpireUpdate(e, String.format("Total fleets: %d, Total squadrons: %d, Total ships: %d", 
				totalFleets, totalSquadrons, totalShips));
		
		LogWriter.outputEmpireUpdate(e, "<a name=\"armies\"><h3>Updating armies:</h3></a>");
		List<Army> disbandedArmies = new ArrayList<Army>();
		if (e.hasArmies()) {
			for (Army a : e.getArmies()) {
				// Armies with zero total strength, and all armies of an inactive empire, are
				// removed and pay no wages.
				if (ArmyMethods.getTotalStrength(a) == 0 || !active) {
					disbandedArmies.add(a);
				}
				else {
					// The update runs before wages are counted, so companies dropped inside
					// `updateArmy` for zero strength are not paid.
					updateArmy(w, data, e, a, recruitCapacity);
					totalArmies++;
					totalCompanies += a.getCompanies().size();
					totalCompanyStrength += ArmyMethods.getTotalStrength(a);
					Location l = w.getMaps().get(a.getLevel()).get(a.getSector());
					// Wages fall to 75 percent, truncated, when the army stands in one of this
					// empire's own settlements of type 0 to 4, 6 or 7. Anywhere else full wages
					// apply: open ground, a foreign settlement, or types 5, 8 and above. Example:
					// wages of 250 in an own type 2 settlement give `(int)187.5`, which is 187.
					if (!l.hasSettlement() || l.getSettlement().getEmpireId() != e.getId() || 
							(l.getSettlement().getTypeInt() != 0 && l.getSettlement().getTypeInt() != 1 && l.getSettlement().getTypeInt() != 2 && l.getSettlement().getTypeInt() != 3
							 && l.getSettlement().getTypeInt() != 4 && l.getSettlement().getTypeInt() != 6 && l.getSettlement().getTypeInt() != 7))
						armyWages += ArmyMethods.calcArmyWages(e, a);
					else
						armyWages += (int)(ArmyMethods.calcArmyWages(e, a) * .75);
				}
			}
		}
		for (Army a : disbandedArmies) {
			e.getArmies().remove(a);
			if (!active)
				w.getMaps().get(a.getLevel()).get(a.getSector()).getPresentNations().remove(Integer.valueOf(a.getEmpireId()));
		}
		
		LogWriter.outputEmpireUpdate(e, String.format("Total unique company designs: %d", e.getMemory().getCompanyData().size()));
		LogWriter.outputEmpireUpdate(e, String.format("Total armies: %d, Total companies: %d, Total soldiers: %d", 
				totalArmies, totalCompanies, totalCompanyStrength));
		
		if (e.getType() == 1) {
			LogWriter.outputEmpireUpdate(e, "<a name=\"research\"><h3>Updating research:</h3></a>");
			if (e.hasSettlements()) {
				for (Settlement s : e.getSettlements()) {
					settlementResearchPoints += updateResearch(w, e, s);
				}
			}
			// Race and religion bonuses scale only the settlement points; saved surplus and
			// increased research are added without any bonus. Example: 200 settlement points with
			// a race bonus of 0.1 and a religion bonus of 0.05 give 20 + 10. Adding a surplus of
			// 15 makes a total of 245.
			int raceResearchPoints = (int)(settlementResearchPoints * e.getRace().researchBonus);
			int religionResearchPoints = (int)(settlementResearchPoints * e.getReligion().researchBonus);
			totalResearchPoints = settlementResearchPoints + raceResearchPoints + religionResearchPoints + 
					e.getResearch().getResearchSurplus() + e.getResearch().getIncreasedResearch();
			LogWriter.outputEmpireUpdate(e, String.format("<br>Settlement RP: %d, Race bonus RP: %d, Religion bonus RP: %d, Saved RP: %d, Extra RP: %d, Total RP: %d", 
					settlementResearchPoints, raceResearchPoints, religionResearchPoints, 
					e.getResearch().getResearchSurplus(), e.getResearch().getIncreasedResearch(), totalResearchPoints));
			
			// Both carry-overs are used up here. Surplus is refilled below only by overshoot from
			// techs finished this turn.
			e.getResearch().setResearchSurplus(0);
			e.getResearch().setIncreasedResearch(0);
			
			// A single chosen project fills the empty slot, so it sits in both slots and takes the
			// 90 percent branch. After these two lines the slots are either both null or both set.
			if (!(e.getResearch().getPrimary() == null) && e.getResearch().getSecondary() == null)
				e.getResearch().setSecondary(e.getResearch().getPrimary());
			if (e.getResearch().getPrimary() == null && !(e.getResearch().getSecondary() == null))
				e.getResearch().setPrimary(e.getResearch().getSecondary());
			
			Technology primaryResearch = e.getResearch().getPrimary();
			Technology secondaryResearch = e.getResearch().getSecondary();
			
			if (primaryResearch == null && secondaryResearch == null) {
				noResearch = true;
			}
			else if (primaryResearch != null && secondaryResearch != null && primaryResearch == secondaryResearch) {
				logEmpireResearch += "90.0% spent on " + primaryResearch.getData().name + ": " + primaryResearch.getResearchPoints() + " - " + 
						((int)(totalResearchPoints * 0.9)) + " = ";
				primaryResearch.decreaseResearchPoints((int)(totalResearchPoints * 0.9));
				logEmpireResearch += primaryResearch.getResearchPoints();
				if (primaryResearch.getResearchPoints() <= 0) {
					completedTechs.add(primaryResearch.getData().code);
					logEmpireResearch += "; Research completed.";
					// A negative remainder is overshoot and is saved as surplus for next turn.
					// Example: 100 points left and 220 spent give -120, so 120 is saved and the
					// tech is set to 0. Both slots are cleared because they held the same tech.
					e.getResearch().setResearchSurplus(e.getResearch().getResearchSurplus() + Math.abs(primaryResearch.getResearchPoints()));
					primaryResearch.setResearchPoints(0);
					e.getResearch().setPrimary(null);
					e.getResearch().setSecondary(null);
				}
				logEmpireResearch += "\n10.0% lost: " + ((int)(totalResearchPoints * (1.0 - 0.9)));
			}
			else {
				// Here the slots hold two different techs: 70 percent goes to the primary and 30
				// percent to the secondary, each truncated on its own. Example: 245 gives 171 and
				// 73, so one point is lost to rounding.
				logEmpireResearch += "70.0% spent on " + primaryResearch.getData().name + ": " + primaryResearch.getResearchPoints() + 
						" - " + ((int)(totalResearchPoints * 0.7)) + " = ";
				primaryResearch.decreaseResearchPoints((int)(totalResearchPoints * 0.7));
				logEmpireResearch += primaryResearch.getResearchPoints();
				if (primaryResearch.getResearchPoints() <= 0) {
					completedTechs.add(primaryResearch.getData().code);
					logEmpireResearch += "; Research completed.";
					e.getResearch().setResearchSurplus(e.getResearch().getResearchSurplus() + Math.abs(primaryResearch.getResearchPoints()));
					primaryResearch.setResearchPoints(0);
					// Only the primary slot is cleared here; the secondary keeps its project
					// unless it also completes below.
					e.getResearch().setPrimary(null);
				}
				logEmpireResearch += "<br>30.0% spent on " + secondaryResearch.getData().name + ": " + secondaryResearch.getResearchPoints() + 
						" - " + ((int)(totalResearchPoints * (1.0 - 0.7))) + " = ";
				secondaryResearch.decreaseResearchPoints((int)(totalResearchPoints * (1.0 - 0.7)));
				logEmpireResearch += secondaryResearch.getResearchPoints();
				if (secondaryResearch.getResearchPoints() <= 0) {
					completedTechs.add(secondaryResearch.getData().code);
					logEmpireResearch += "; Research completed.";
					e.getResearch().setResearchSurplus(e.getResearch().getResearchSurplus() + Math.abs(secondaryResearch.getResearchPoints()));
					secondaryResearch.setResearchPoints(0);
					e.getResearch().setSecondary(null);
				}
			}
			LogWriter.outputEmpireUpdate(e, logEmpireResearch);
			
			LogWriter.outputEmpireUpdate(e, "<a name=\"ranking\"><h3>Updating empire ranking:</h3></a>");
			// Ranking runs after settlements, fleets, armies and research are updated, so it
			// scores this turn's end state, apart from the gold change applied further down.
			updateRanking(w, data, e);
			
			LogWriter.outputEmpireUpdate(e, "<a name=\"diplomacy\"><h3>Updating diplomacy:</h3></a>");
			updateDiplomacy(w, e);
		}
		
		LogWriter.outputEmpireUpdate(e, "<a name=\"data\"><h3>Updating empire data:</h3></a>");
		
		if (!active) {
			// The inactive flag is stored and every other active empire receives an elimination
			// report naming this empire.
			e.setActive(active);
			for (Empire empire : w.getEmpires()) {
				if (empire.getId() != e.getId() && empire.isActive()) {
					// sector and level are placeholders for this report
					ReportEliminatedEmpire report = new ReportEliminatedEmpire("ReportEliminatedEmpire", e.getId(), 
								new Sector(0, 0), 1, w.getTurn()); 
					EmpireMethods.addProcessReport(empire, report);
				}
			}
			
			LogWriter.outputEmpireUpdate(e, String.format("<b><i>Empire set to inactive! No settlements remain!</i></b>"));
		}
		
		int roadCost = 0;
		// Road upkeep is charged only when the empire has the technology coded RB01.
		if (EmpireMethods.findTechnology(e, "RB01")) 
			roadCost = updateRoadCost(w, e);
		
		// Gold can go negative here. Example: 1200 tax income minus 500 army wages, 300 fleet
		// wages and 200 road cost is a change of +200.
		int goldChange = taxIncome - armyWages - fleetWages - roadCost;
		e.setGold(e.getGold() + goldChange);

		int settlementCount = 0;
		if (e.hasSettlements()) settlementCount = e.getSettlements().size();
		LogWriter.outputEmpireUpdate(e, String.format("Settlements/outposts: %d, Population: %d", settlementCount, EmpireMethods.getTotalPopulation(e)));
		LogWriter.outputEmpireUpdate(e, String.format("Tax income: %d, Army wages: %d, Fleet wages: %d, Road cost: %d, change: %d", 
				taxIncome, armyWages, fleetWages, roadCost, goldChange));
		LogWriter.outputEmpireUpdate(e, String.format("Empire wealth: %d (change: %d)", e.getGold(), goldChange));
		
		// A negative treasury triggers one company disband plus a demolition of up to 3 units of
		// one building type, with reason 0. This happens only for the empire whose id is 1.
		if (e.getGold() < 0 && e.getId() == 1) {
			autoDisband(w, e);
			autoDemolish(e, null, 3, 0);
		}
		
		Sector startSector = new Sector(0,0);
		// The start sector is the sector of the last settlement of type 4 in the list, or (0,0) if
		// there is none.
		for (Settlement s : e.getSettlements()) if (s.getTypeInt() == 4) startSector = s.getSector();
		
		ReportUpdateEmpire report;
		
		// Races 6 and 3 set the report's final argument to 1 and all others to 0; the other
		// arguments are identical. These are the same two races that `updateSettlementLoyalty`
		// treats as misplaced on level 0.
		if (e.getRace().race == 6 || e.getRace().race == 3) {
			report = new ReportUpdateEmpire("ReportUpdateEmpire",
				EmpireMethods.getTotalPopulation(e),
				EmpireMethods.getTotalPopulation(e) - e.getMemory().getTurnStartPopulation(), e.getMemory().getTurnStartGold(),
				taxIncome, e.getGold(), totalResearchPoints, noResearch, completedTechs,
				armyWages, totalArmies, totalCompanies, e.getMemory().getTurnStartMilitaryStrength(), totalCompanyStrength,
				fleetWages, totalFleets, totalSquadrons, e.getMemory().getTurnStartTotalShips(), totalShips, startSector, 1);		
		}
		else {
			report = new ReportUpdateEmpire("ReportUpdateEmpire",
					EmpireMethods.getTotalPopulation(e),
					EmpireMethods.getTotalPopulation(e) - e.getMemory().getTurnStartPopulation(), e.getMemory().getTurnStartGold(),
					taxIncome, e.getGold(), totalResearchPoints, noResearch, completedTechs,
					armyWages, totalArmies, totalCompanies, e.getMemory().getTurnStartMilitaryStrength(), totalCompanyStrength,
					fleetWages, totalFleets, totalSquadrons, e.getMemory().getTurnStartTotalShips(), totalShips, startSector, 0);
		}	
		report.setRoadCost(roadCost);
		TurnReport turnReport = e.getReport();
		// The empire report is replaced, not merged, on each update.
		turnReport.setEmpireUpdate(report);
	}
	
	/**
	 * Drops zero-strength companies, lowers morale one step (2 to 1, 1 to 0), runs the army's
	 * project, then regenerates move points. Both regeneration and the cap are the minimum over
	 * the remaining companies, starting from 30, so the slowest company limits the whole army.
	 * Example: 20 move points, regeneration 12, cap 30 gives 32, which is capped to 30. An army
	 * with no companies at the start gets regeneration and cap 0.
	 */
	private static void updateArmy(World w, Data data, Empire e, Army a, Map<Integer, Integer> recruitCapacity) {
		int moveReg = 0;
		int maxMove = 0;
		if (a.hasCompanies()) {
			List<Company> disbandedCompanies = new ArrayList<Company>();
			moveReg = 30;
			maxMove = 30;
			for (Company c : a.getCompanies()) {
				if (c.getStrength() == 0)
					disbandedCompanies.add(c);
				else {
					if (moveReg > c.getData().moveReg) moveReg = c.getData().moveReg;
					if (maxMove > c.getData().maxMove) maxMove = c.getData().maxMove;
					if (c.getMorale() == 2) c.setMorale(1);
					else if (c.getMorale() == 1) c.setMorale(0);
				}
			}
			for (Company c : disbandedCompanies) {
				// Removal happens after the loop so the company list is not changed during
				// iteration. If every company was dropped, the starting values of 30 stay in
				// force.
				a.getCompanies().remove(c);
			}
		}
		
		if (a.getProject() != null) {
			LogWriter.outputEmpireUpdate(e, String.format("<b><font size=+1 color=#0000CC>%s (%d)</font></b>", a.getName(), a.getId()));
			// Project types 5, 1, 2 and 3 reinforce, build a castle, build a citadel or build a
			// road. Any other project type does nothing here; only the army's heading is logged.
			if (a.getProject().getType() == 5)
				BuildOrders.reinforceArmy(w, data, e, a, recruitCapacity);
			else if (a.getProject().getType() == 1)
				BuildOrders.buildCastle(w, e, a);
			else if (a.getProject().getType() == 2)
				BuildOrders.buildCitadel(w, e, a);
			else if (a.getProject().getType() == 3)
				BuildOrders.buildRoad(w, e, a);
		}
		
		// Move points never exceed the cap. Points already above it are also reduced to the cap.
		if (a.getMovePoints() + moveReg >= maxMove)
			a.setMovePoints(maxMove);
		else
			a.setMovePoints(a.getMovePoints() + moveReg);
	}
	
	/**
	 * Logs non-aggression partners by looking each empire up by id. It then splits diplomatic
	 * issues into active ones, which are logged, and expired ones. Expired issues are removed
	 * after the loop and logged under their own heading.
	 */
	private static void updateDiplomacy(World w, Empire e) {
		EmpireDiplomacy ed = e.getDiplomacy();
		
		LogWriter.outputEmpireUpdate(e, "<b><i>Active treaties:</i></b>");
		String treaties = "Non-aggression pacts:";
		
		if (ed.getNonAggressionPacts() == null)
			System.out.println("Empire diplomacy: Null!");
		
		if (ed.getNonAggressionPacts().size() > 0) {
			int index = 0;
			for (Integer i : ed.getNonAggressionPacts()) {
				Empire pact = EmpireMethods.getEmpire(w.getEmpires(), i);
				// The index flag separates the first partner from later ones, producing text like
				// "Non-aggression pacts: A (2), B (5)."
				if (index == 0) {
					index++;
					treaties += String.format(" %s (%d)", pact.getName(), pact.getId());
				}
				else
					treaties += String.format(", %s (%d)", pact.getName(), pact.getId());
			}
			treaties += ".";
		}
		else
			treaties += " None.";
		LogWriter.outputEmpireUpdate(e, treaties+"<br>");
		
		LogWriter.outputEmpireUpdate(e, "<b><i>Active diplomatic issues:</i></b>");
		List<DiplomaticIssue> removeIssues = new ArrayList<DiplomaticIssue>();
		if (ed.getDiplomaticIssues().size() > 0) {
			for (DiplomaticIssue di : ed.getDiplomaticIssues()) {
				// Expiry is inclusive: an issue whose expiry turn equals the current turn is
				// removed this turn.
				if (di.getTurnExpires() <= w.getTurn())
					removeIssues.add(di);
				else
					LogWriter.outputEmpireUpdate(e, DiplomacyOrders.writeDiplomaticIssue(w, di));
			}
			LogWriter.outputEmpireUpdate(e, "<br>");
		}	
		else
			LogWriter.outputEmpireUpdate(e, "Empire has no pending diplomatic issues.<br>");
		
		LogWriter.outputEmpireUpdate(e, "<b><i>Expired diplomatic issues:</i></b>");
		if (removeIssues.size() > 0) {
			for (DiplomaticIssue di : removeIssues) {
				ed.getDiplomaticIssues().remove(di);
				LogWriter.outputEmpireUpdate(e, DiplomacyOrders.writeDiplomaticIssue(w, di));
			}
		}
		else
			LogWriter.outputEmpireUpdate(e, "Empire has no expired diplomatic issues.<br>");
	}
	
	/**
	 * Mirrors `updateArmy` for a fleet. Formation steps down from 2 to 1 to 0, and zero-ship
	 * squadrons are removed together with the companies aboard them. Zero-strength embarked
	 * companies and empty carried armies are dropped. A type 6 project repairs the fleet. Movement
	 * uses the minimum regeneration and cap over the surviving squadrons, starting from 30.
	 */
	private static void updateFleet(World w, Empire e, Fleet f, Map<Integer, Integer> repairMemory) {
		int moveReg = 0;
		int maxMove = 0;
		if (f.hasSquadrons()) {
			List<Squadron> disbandedSquadrons = new ArrayList<Squadron>();
			List<Company> disbandedCompanies = new ArrayList<Company>();
			moveReg = 30;
			maxMove = 30;
			for (Squadron s : f.getSquadrons()) {
				if (s.getShips() == 0)
					disbandedSquadrons.add(s);
				else {
					if (moveReg > s.getData().moveReg) moveReg = s.getData().moveReg;
					if (maxMove > s.getData().maxMove) maxMove = s.getData().maxMove;
					if (s.getFormation() == 2) s.setFormation(1);
					else if (s.getFormation() == 1) s.setFormation(0);
					
					if (s.hasEmbarkedCompanies()) {
						for (Company c : s.getEmbarkedCompanies()) {
							if (c.getStrength() == 0)
								disbandedCompanies.add(c);
						}
					}
					// Dropped companies are removed after their own iteration, so the embarked
					// list is not changed while it is looped.
					for (Company c : disbandedCompanies)
						s.getEmbarkedCompanies().remove(c);
				}
			}
			// Zero-ship squadrons are collected during the loop and removed only here for the same
			// reason.
			for (Squadron s : disbandedSquadrons) {
				if (s.hasEmbarkedCompanies()) {
					for (Company company : s.getEmbarkedCompanies()) // embarked companies are lost with the squadron
						company.setStrength(0);
				}
				f.getSquadrons().remove(s);
			}
		}
		
		if (f.hasArmies()) {
			List<Army> disbandedArmies = new ArrayList<Army>();
			for (Army a : f.getArmies()) {
				// Carried armies whose total strength is zero are dropped from the fleet,
				// including those zeroed by a lost squadron above.
				if (ArmyMethods.getTotalStrength(a) == 0)
					disbandedArmies.add(a);
			}
			for (Army a : disbandedArmies)
				f.getArmies().remove(a);
		}
		
		if (f.getProject() != null) {
			LogWriter.outputEmpireUpdate(e, String.format("<b><font size=+1 color=#0000CC>%s (%d)</font></b>", f.getName(), f.getId()));
			
			if (f.getProject().getType() == 6)
				BuildOrders.repairFleet(w, e, f, repairMemory);
		}
		
		// Same move-point rule as for armies: add the regeneration, but never end above the
		// fleet's cap.
		if (f.getMovePoints() + moveReg >= maxMove)
			f.setMovePoints(maxMove);
		else
			f.setMovePoints(f.getMovePoints() + moveReg);
	}
	
	/**
	 * Handles settlement types 11 and 12, which have no income, production or report. Type 11
	 * grows only while its total population is under 2500; type 12 always grows. Growth is the
	 * base plus a random 0 to base/2, added to the first population group only, which must exist.
	 * Example: a base of 50 gives 50 to 75, and a base of 30 gives 30 to 45.
	 */
	private static void updateNest(World w, Empire e, Settlement s) {
		int typeInt = s.getTypeInt();
		int popGrowth = 0;
		
		if (typeInt == 11 && SettlementMethods.getTotalPopulation(s) < 2500)
			popGrowth = 50;
		else if (typeInt == 12)
			popGrowth = 30;
		
		Random random = new Random();
		if (popGrowth > 0) {
			Population pop = s.getPopulations().get(0);
			int oldPop = (int) pop.getPopulation();
			int popChange = popGrowth + random.nextInt(popGrowth/2 + 1);
			pop.setPopulation(oldPop + popChange);
		
			LogWriter.outputEmpireUpdate(e, String.format("(%s %d) --> Sector: %s Level: %d", s.getType(), s.getId(), s.getSector(), s.getLevel()));
			LogWriter.outputEmpireUpdate(e, String.format("(%s %d) --> Pop: %d + %d = %d", s.getType(), s.getId(), oldPop, popChange, (int) pop.getPopulation()));
		}
	}
	
	/**
	 * Sums armies, fleets, settlements, population, completed research and treasury into one
	 * ranking value stored on the report. Army points come from `AIMethods.calculateArmyStrength`.
	 * Settlement points come from a per-type table.
	 */
	private static void updateRanking(World w, Data data, Empire e) {
		int armyPoints = 0;
		int fleetPoints = 0;
		int settlementPoints = 0;
		int populationPoints = 0;
		int researchPoints = 0;
		
		if (e.hasArmies()) {
			for (Army a : e.getArmies()) {
				armyPoints += AIMethods.calculateArmyStrength(a, data);
			}
		}
		
		if (e.hasFleets()) {
			for (Fleet f : e.getFleets()) {
				for (Squadron s : f.getSquadrons()) {
					// transports count 3 points per ship, other ships 6; galleys one point less
					if (SquadronMethods.hasAbility(s, "Transport"))
						fleetPoints += (s.getShips() * 3);
					else
						fleetPoints += (s.getShips() * 6);
					
					// A squadron can be both a transport and a galley. Example: 10 such ships
					// score 30 - 10 = 20.
					if (SquadronMethods.hasAbility(s, "Galley"))
						fleetPoints -= (s.getShips() * 1);
				}
			}
		}
		
		if (e.hasSettlements()) {
			for (Settlement s : e.getSettlements()) {
				settlementPoints += SettlementData.settlementRankingPoints[s.getTypeInt()];
				if (s.hasPopulations()) {
					for (Population p : s.getPopulations()) {
						// Each group is truncated on its own: race 7 scores one point per 6
						// people, other races one per 5. Example: 1000 people give 166 points for
						// race 7 and 200 for others.
						if (p.getRace() == 7)
							populationPoints += (int)(p.getPopulation() / 6);
						else
							populationPoints += (int)(p.getPopulation() / 5);
					}
				}
			}
		}
		
		for (Technology t : e.getResearch().getTechnologies()) {
			if (t.isComplete()) {
				// Completed Basic and Development techs score half their cost, others a fifth,
				// using integer division. Example: a cost of 250 gives 125 or 50.
				if (t.getData().category.equals("Basic") || t.getData().category.equals("Development"))
					researchPoints += t.getData().cost / 2;
				else
					researchPoints += t.getData().cost / 5;
			}
		}
		// One point per 2500 gold. Integer division truncates toward zero, so gold down to -2499
		// scores 0 and -5000 scores -2.
		int treasuryPoints = e.getGold() / 2500;
		
		int total = armyPoints + fleetPoints + settlementPoints + populationPoints + researchPoints + treasuryPoints;
		
		LogWriter.outputEmpireUpdate(e, String.format("Armies: %d, Fleets: %d, Total military: %d", armyPoints, fleetPoints, armyPoints + fleetPoints));
		LogWriter.outputEmpireUpdate(e, String.format("Settlements: %d, Population: %d", settlementPoints, populationPoints));
		LogWriter.outputEmpireUpdate(e, String.format("Research: %d", researchPoints));
		LogWriter.outputEmpireUpdate(e, String.format("Treasury: %d", treasuryPoints));
		LogWriter.outputEmpireUpdate(e, String.format("Total: %d", total));
		
		e.getReport().setRankingValue(total);
	}
	
	/**
	 * Computes one settlement's research points and stores them in its log. The steps are: base by
	 * type (types 0 to 4 only, others 0), plus building research, then the difficulty bonus, then
	 * a loyalty adjustment, then the governor bonus. `updateEmpire` sums these values before
	 * applying race and religion bonuses.
	 */
	private static int updateResearch(World w, Empire e, Settlement s) {
		int typeResearch = 0;
		int buildingResearchBonus = 0;
		int governorBonus = 0;
		int research = 0;
		
		// base research bonus
		if (s.getTypeInt() == 0) typeResearch = WorldData.researchPoints[0];
		else if (s.getTypeInt() == 1) typeResearch = WorldData.researchPoints[1];
		else if (s.getTypeInt() == 2) typeResearch = WorldData.researchPoints[2];
		else if (s.getTypeInt() == 3) typeResearch = WorldData.researchPoints[3];
		else if (s.getTypeInt() == 4) typeResearch = WorldData.researchPoints[4];
		
		// bonus from buildings
		String buildingNamesResearch = "";
		if (s.hasBuildings()) {
			for (Building b : s.getBuildings()) {
				if (b.getData().abilities.containsKey("Research")) {
					double bonusFromOneBuilding = b.getData().abilities.get("Research");
					// The cast binds to the per-building value before the multiplication, so an
					// ability of 2.5 counts as 2 per building.
					buildingResearchBonus += (int)bonusFromOneBuilding * b.getNumber();
					if (!buildingNamesResearch.equals(""))
						buildingNamesResearch += ", ";
					buildingNamesResearch += String.format("%d %s(+%drp)", 
							b.getNumber(), b.getData().name, (int)bonusFromOneBuilding * b.getNumber());
				}
			}
		}
		research = research + typeResearch + buildingResearchBonus;
			
		// difficulty bonus
		int difficultyBonus = (int)(research * WorldData.researchBonuses[e.getBonus()]);
		research += difficultyBonus;
		
		// loyalty bonus
		int loyaltyEffect;
		// Loyalty tiers are +25 percent at 98 or more, +15 at 81, +5 at 66, none at 35, -25 at 20,
		// -50 at 4, and -100 below 4. Every tier except the neutral one is at least one point.
		// Example: 3 research at loyalty 90 gives `(int)0.45`, which is 0 and is raised to 1.
		if (SettlementMethods.getTotalLoyalty(s) >= 98) {
			loyaltyEffect = (int)(research * 0.25);
			if (loyaltyEffect < 1) loyaltyEffect = 1;
		}
		else if (SettlementMethods.getTotalLoyalty(s) >= 81) {
			loyaltyEffect = (int)(research * 0.15);
			if (loyaltyEffect < 1) loyaltyEffect = 1;
		}
		else if (SettlementMethods.getTotalLoyalty(s) >= 66) {
			loyaltyEffect = (int)(research * 0.05);
			if (loyaltyEffect < 1) loyaltyEffect = 1;
		}
		else if (SettlementMethods.getTotalLoyalty(s) >= 35) {
			loyaltyEffect = (int)(research * 0.0);
		}
		else if (SettlementMethods.getTotalLoyalty(s) >= 20) {
			loyaltyEffect = (int)(research * -0.25);
			if (loyaltyEffect > -1) loyaltyEffect = -1;
		}
		else if (SettlementMethods.getTotalLoyalty(s) >= 4) {
			loyaltyEffect = (int)(research * -0.50);
			if (loyaltyEffect > -1) loyaltyEffect = -1;
		}
		else {
			loyaltyEffect = (int)(research * -1.00);
			if (loyaltyEffect > -1) loyaltyEffect = -1;
		}
		// With no research the loyalty adjustment is cancelled, so the minimum of -1 cannot push a
		// zero-research settlement negative.
		if (research <= 0) loyaltyEffect = 0;
		
		// purchased research bonus
		if (SettlementMethods.hasGovernorSkill(s, "Research"))
			governorBonus = EIData.purchaseResearchBonus[s.getTypeInt()];
		
		// The governor bonus is added after the loyalty step and is not scaled by it. At the -100
		// percent tier, 10 research becomes 0 plus the governor bonus.
		research = research + loyaltyEffect + governorBonus; 
		
		LogWriter.outputEmpireUpdate(e, String.format("(%s: %d) - Base research: %d, Bonus from buildings: %s, Bonus from difficulty settings: %d, Loyalty: %d (bonus %d RPs), Governor: %d, Total research: %d",
				s.getType(), s.getId(), typeResearch, buildingNamesResearch, difficultyBonus, SettlementMethods.getTotalLoyalty(s), loyaltyEffect, governorBonus, research));
		
		s.getLog().setResearchPoints(research);
		
		return research;
	}
	
	/**
	 * Charges 100 gold per distinct road sector inside a square around each settlement. The
	 * square's half-width is the settlement type's sight value, and sectors where squares overlap
	 * count once. Missing map entries are skipped. Both the map lookup and `contains` depend on
	 * `Sector` equality. Example: range 1 around (5,5) covers x 4 to 6 and y 4 to 6, and 4 road
	 * tiles there cost 400.
	 */
	private static int updateRoadCost(World w, Empire e) {
		List<Sector> sectors = new ArrayList<Sector>();
		for (Settlement s : e.getSettlements()) {
			// every road sector within sight range of a settlement costs 100, counted once
			Map<Sector, Location> map = w.getMaps().get(s.getLevel());
			int range = SettlementData.sight[s.getTypeInt()];
			for (int x = s.getSector().getX() - range; x <= s.getSector().getX() + range; x++) {
				for (int y = s.getSector().getY() - range; y <= s.getSector().getY() + range; y++) {
					Location l = map.get(new Sector(x, y));
					if (l != null && l.getRoad() > 0 && !sectors.contains(new Sector(x, y))) {
						sectors.add(new Sector(x, y));			
					}
				}
			}
		}
		
		return sectors.size() * 100;
	}
	
	/**
	 * Returns the settlement's net gold for the turn. Settlements with population run income,
	 * population, loyalty and production in that order. Income therefore uses last turn's loyalty,
	 * and food-based loyalty changes land before the loyalty update clamps them to 1 through the
	 * maximum. Types 11 and 12 go to `updateNest` and yield 0.
	 */
	private static int updateSettlement(World w, Data data, Empire e, Settlement s) {
		int taxIncome = 0;
		if (s.getTypeInt() != 11 && s.getTypeInt() != 12) {
			LogWriter.outputEmpireUpdate(e, String.format("<a name=\"%d\"><b><font size=+1 color=#0000CC>" +
					"%s: unique id: %d, id: %d - %s, located at %s</font></b></a>", 
					s.getUniqueId(), s.getType(), s.getUniqueId(), s.getId(), s.getName(), s.getSector()));

			// The report is added only if something sets data on it, for example a build result or
			// a type change.
			ReportUpdateSettlement report = new ReportUpdateSettlement("ReportUpdateSettlement", 
					s.getUniqueId(), s.getId(), s.getSector(), s.getLevel(), false);
			
			if (s.hasPopulations()) {
				LogWriter.outputEmpireUpdate(e, "<b><i>Updating income:</i></b>");
				taxIncome = updateSettlementIncome(w, data, e, s);

				LogWriter.outputEmpireUpdate(e, "<b><i>Updating population:</i></b>");
				updateSettlementPopulation(w, data, e, s, report);

				LogWriter.outputEmpireUpdate(e, "<b><i>Updating loyalty:</i></b>");
				updateSettlementLoyalty(w, e, s);

				LogWriter.outputEmpireUpdate(e, "<b><i>Updating production:</i></b>");
				LogWriter.outputEmpireUpdate(e, 
						String.format("Company production: %d, Recruit value: %d, Squadron production: %d, Building production: %d",
								SettlementMethods.getCompanyConstructionValue(s),
								SettlementMethods.getSettlementRecruitValue(s),
								SettlementMethods.getSquadronConstructionValue(s),
								SettlementMethods.getBuildingConstructionValue(s)));

				// A null build result leaves the matching report fields unset. Company, squadron
				// and building results copy type, size or cost and the target army or fleet id.
				BuildOrdersReport bor1 = BuildOrders.buildCompanies(w, data, e, s);
				BuildOrdersReport bor3 = BuildOrders.buildSquadrons(w, data, e, s);
				BuildOrdersReport bor4 = BuildOrders.improveTerrain(w, e, s, data.getTerrainData());
				BuildOrdersReport bor2 = BuildOrders.buildBuildings(w, e, s, data.getBuildingData());

				if (bor1 != null) {
					report.setCompanyType(bor1.getType());
					report.setCompanyRace(bor1.getCompanyRace());
					report.setCompanyStrength(bor1.getStrength());
					report.setCompanyCost(bor1.getGold());
					report.setArmyId(bor1.getId());
				}
				if (bor2 != null) {
					report.setBuildingType(bor2.getType());
					report.setBuildingCost(bor2.getGold());
				}
				if (bor3 != null) {
					report.setSquadronType(bor3.getType());
					report.setSquadronShips(bor3.getStrength());
					report.setSquadronCost(bor3.getGold());
					report.setFleetId(bor3.getId());
				}
				if (bor4 != null) {
					// The strings "Terrain", "Grow forest" and "Burn forest" map to terrain types
					// 1, 4 and 5. Any other string leaves the type unset, but sector, cost, new
					// level and completion are still copied.
					if (bor4.getBuiltObject().equals("Terrain"))
						report.setTerrainType(1);
					else if (bor4.getBuiltObject().equals("Grow forest"))
						report.setTerrainType(4);
					else if (bor4.getBuiltObject().equals("Burn forest"))
						report.setTerrainType(5);
					report.setTerrainSector(bor4.getSector());
					report.setTerrainCost(bor4.getGold());						
					report.setNewTerrainLevel(bor4.getId());
					report.setTerrainCompleted(bor4.getTerrainCompleted());
				}

				report.setMaxBuildings(SettlementMethods.getMaxBuildings(SettlementMethods.getTotalPopulation(s)));
				report.setNumberBuildings(SettlementMethods.getNumberBuildings(s));

				// building summary every 10 turns
				if (w.getTurn() % 10 == 0 && s.hasBuildings()) {
					LogWriter.outputEmpireUpdate(e, "<b><i>Summary of all constructed buildings:</i></b>");
					String constructedBuildings = "";

					int index = 0;
					for (Building b : s.getBuildings()) {
						if (index == 0) {
							constructedBuildings += String.format("Buildings (%d/%d): %d %s (%d)", 
									SettlementMethods.getNumberBuildings(s), SettlementMethods.getMaxBuildings(s), b.getNumber(), b.getData().name, b.getData().id);
							index++;
						}
						else
							constructedBuildings += String.format(", %d %s (%d)", b.getNumber(), b.getData().name, b.getData().id);
					}

					LogWriter.outputEmpireUpdate(e, constructedBuildings);
				}
			}
			else {
				// Settlements without population pay the fixed cost of their type for types 5 to
				// 8, as negative income. Any other type pays nothing here.
				if (s.getTypeInt() == 5) 
					taxIncome -= SettlementData.cost[5];
				else if (s.getTypeInt() == 6)
					taxIncome -= SettlementData.cost[6];
				else if (s.getTypeInt() == 7)
					taxIncome -= SettlementData.cost[7];
				else if (s.getTypeInt() == 8)
					taxIncome -= SettlementData.cost[8];

				LogWriter.outputEmpireUpdate(e, "<b><i>Updating outpost maintenance:</i></b>");
				LogWriter.outputEmpireUpdate(e, String.format("Cost for outpost: %d", taxIncome));
			}
			
			if (report.getHasData())
				EmpireMethods.addUpdateSettlementReport(e, report);
		}
		else {
			updateNest(w, e, s);
			taxIncome = 0;
		}
		
		return taxIncome;
	}
	
	/**
	 * Computes a settlement's net income: population taxes plus the governor share, minus building
	 * maintenance and leader wages, which can be negative. Building tax bonuses are summed once
	 * and apply to every population group. The settlement log stores gross tax plus governor
	 * income separately from both costs.
	 */
	private static int updateSettlementIncome(World w, Data data, Empire e, Settlement s) {
		int taxIncome = 0;
		int buildingWages = 0;
		int leaderWages = 0;
		double buildingTaxBonus = 0;
		String buildingNamesTax = ""; 
		double religionBonus = e.getReligion().taxBonus;
		double difficultyBonus = WorldData.taxBonuses[e.getBonus()];
		double governorBonus = 0.0;
		
		// purchased tax bonus
		if (SettlementMethods.hasGovernorSkill(s, "Gold"))
			governorBonus = EIData.purchaseGoldBonus[s.getTypeInt()];
		
		if (s.hasPopulations()) {
			if (s.hasBuildings()) {
				for (Building b : s.getBuildings()) {
					buildingWages += b.getData().goldCost * b.getNumber() ;
					if (b.getData().abilities.containsKey("Taxes")) {
						buildingTaxBonus += b.getData().abilities.get("Taxes") * b.getNumber();
						if (!buildingNamesTax.equals("")) 
							buildingNamesTax += ", ";
						buildingNamesTax += String.format("%d %s(%d%%)", 
							b.getNumber(), b.getData().name,
							(int)(b.getData().abilities.get("Taxes") * b.getNumber() * 100));
					}
				}
			}
			
			if (s.hasLeaders()) {
				for (Leader leader : s.getLeaders()) {
					leaderWages += leader.getData().wages;
				}
			}
			
			LogWriter.outputEmpireUpdate(e, String.format("Religion bonus: %.1f%%, Difficulty bonus: %.1f%%, Tax buildings: %s, Building tax bonus: %.1f%%",
					100.0 * religionBonus, 100.0 * difficultyBonus, buildingNamesTax, 100.0 * buildingTaxBonus));
			
			for (Population p : s.getPopulations()) {
				RaceData raceData = data.getRaceData().get(WorldData.race[p.getRace()]);
				double population = (double) p.getPopulation();
				double raceBonus = raceData.taxBonus;
				
				double loyaltyEffect;
				// Loyalty effects use the same thresholds as research but act as a multiplier.
				// Below 4 loyalty, (1 + -1.0) makes a group pay nothing.
				if (p.getLoyalty() >= 98)
					loyaltyEffect = 0.25;
				else if (p.getLoyalty() >= 81)
					loyaltyEffect = 0.15;
				else if (p.getLoyalty() >= 66)
					loyaltyEffect = 0.05;
				else if (p.getLoyalty() >= 35)
					loyaltyEffect = 0.0;
				else if (p.getLoyalty() >= 20)
					loyaltyEffect = -0.25;
				else if (p.getLoyalty() >= 4)
					loyaltyEffect = -0.50;
				else
					loyaltyEffect = -1.0;
				
				// Example: 1000 people with race bonus 0.1, building bonus 0.2, no religion or
				// difficulty bonus and loyalty 85 (+0.15) give 0.5 × 1.3 × 1.15 ≈ 0.7475, so 747
				// gold.
				double taxPerPop = 0.5 * (1.0 + raceBonus + buildingTaxBonus + religionBonus + difficultyBonus) * (1.0 + loyaltyEffect);
				
				// The population is truncated before multiplying and the product is truncated
				// again.
				int incomePopGroup = (int)((int)population * taxPerPop);
				taxIncome = taxIncome + incomePopGroup;
				LogWriter.outputEmpireUpdate(e, String.format("(%s) Pop: %d, Loyalty: %d, Loyalty effect: %d%%, Income/pop: %.2f, tax income: %d",
						WorldData.race[p.getRace()], (int)p.getPopulation(), p.getLoyalty(), (int)(100 * loyaltyEffect), taxPerPop, incomePopGroup));
			}
			
			// The governor bonus is a fraction of total population tax, applied before costs are
			// subtracted.
			int governorIncome = (int)(taxIncome * governorBonus);
			s.getLog().setTaxIncome(taxIncome + governorIncome);
			s.getLog().setBuildingWages(buildingWages);
			s.getLog().setLeaderWages(leaderWages);
			
			int totalIncome = taxIncome + governorIncome - buildingWages - leaderWages;
			LogWriter.outputEmpireUpdate(e, String.format("Tax income: %d, Governor income: %d, Building maintenance: %d, Leader wages: %d, Total income: %d", 
					taxIncome, governorIncome, buildingWages, leaderWages, totalIncome));
			return totalIncome;
		}
		
		return taxIncome;
	}
	
	/**
	 * Adjusts each population group's loyalty and then clamps it to between 1 and a per-group
	 * maximum. Each contribution is written to the group's modifier map under a fixed key: 0 for
	 * the garrison case, 1 for no garrison, 2 weekly, 10 difficulty, 3 wrong level, 4 governor and
	 * 5 racial. Weekly bonuses and racial bonuses apply only on turns where
	 * `WorldData.isUpdateWeeklyLoyalty` is true.
	 */
	private static void updateSettlementLoyalty(World w, Empire e, Settlement s) {
		boolean wrongLevelBuilding = false; 
		// On level 0 this flag means the settlement has a lighthouse; on level 1, a meeting cave.
		// On any other level it stays false.
		if (s.getLevel() == 0)
			wrongLevelBuilding = SettlementMethods.hasLighthouse(s);
		else if (s.getLevel() == 1)
			wrongLevelBuilding = SettlementMethods.hasMeetingCave(s);
		
		double percentageEconomicBuildings = SettlementMethods.getPercentageEconomicBuildings(s);
		double percentageResearchBuildings = SettlementMethods.getPercentageResearchBuildings(s);
		boolean barracks = SettlementMethods.hasBarracks(s); 
		boolean walls = SettlementMethods.hasWalls(s);
		
		int weeklyLoyaltyBonus = 0;
		int difficultyBonus = 0;
		// On other turns both bonuses are 0, yet keys 2 and 10 are still written with 0 below.
		if (WorldData.isUpdateWeeklyLoyalty(w)) {
			weeklyLoyaltyBonus = SettlementMethods.getWeeklyLoyaltyBonus(s);
			difficultyBonus = WorldData.loyaltyBonuses[e.getBonus()];
		}
		
		boolean garrison = false;
		int garrisonStrength = 0;
		// A settlement counts as garrisoned if any of the empire's armies on its sector has
		// strength, or if it has a guard house.
		for (Army a : EmpireMethods.locationArmies(s.getSector(), s.getLevel(), e))
			garrisonStrength += ArmyMethods.getTotalStrength(a);
		
		if (garrisonStrength > 0 || SettlementMethods.hasGuardHouse(s))
			garrison = true;
		
		int populationEnde = SettlementMethods.getRacePopulation(s, 4);
		boolean hasGovernorSkill = SettlementMethods.hasGovernorSkill(s, "Loyalty");
		
		int governorBonus = 0;
		if (hasGovernorSkill)
			governorBonus = EIData.purchaseLoyaltyBonus[s.getTypeInt()];
		
		LogWriter.outputEmpireUpdate(e, String.format(
				"Garrison strength: %d; Lighthouse/Meeting Cave: %s; Weekly loyalty bonus: %d; Difficulty setting bonus: %d, " +
				"Ende population: %d; Factor economic buildings: %.2f; Factor research buildings: %.2f",
				garrisonStrength, wrongLevelBuilding, weeklyLoyaltyBonus, difficultyBonus, populationEnde,
				percentageEconomicBuildings, percentageResearchBuildings));
		
		for (Population p : s.getPopulations()) {
			// The maximum starts from the settlement's value for each group and is then lowered
			// for that group alone.
			int maximumLoyalty = SettlementMethods.getMaxLoyalty(s);
			int slavesFactor = 0;
			int breedingLairs = 0;
			double garrisonFactor = 0.0;
			
			// main loyalty bonus
			if (p.getRace() == e.getRace().race) {
				if (garrison) {
					p.setLoyalty(p.getLoyalty() + 1);
					p.getLoyaltyModifiers().put(0, 1);
				}
				else if (p.getRace() == 5) {
					p.setLoyalty(p.getLoyalty() - 1);
					p.getLoyaltyModifiers().put(1, -1);
				}
				else {
					p.setLoyalty(p.getLoyalty() + 0);		
					p.getLoyaltyModifiers().put(1, 0);
				}
			}
			else { // non-empire race
				if (garrison) {
					p.setLoyalty(p.getLoyalty() + 0);
					p.getLoyaltyModifiers().put(0, 0);
				}
				else {
					p.setLoyalty(p.getLoyalty() - 1);
					p.getLoyaltyModifiers().put(1, -1);
				}
			}
			
			p.setLoyalty(p.getLoyalty() + weeklyLoyaltyBonus + difficultyBonus);
			p.getLoyaltyModifiers().put(2, weeklyLoyaltyBonus);
			p.getLoyaltyModifiers().put(10, difficultyBonus);
			
			// races living on an unsuited level have a lower maximum loyalty and lose loyalty
			// unless the settlement has a lighthouse (surface) or meeting cave (first level)
			if (s.getLevel() == 0 && (p.getRace() == 6 || p.getRace() == 3)) {
				maximumLoyalty -= 25;
				if (!wrongLevelBuilding) {
					p.setLoyalty(p.getLoyalty() - 1);
					p.getLoyaltyModifiers().put(3, -1);
				}
			}
			else if (s.getLevel() == 1 && (p.getRace() == 5 || p.getRace() == 4 || p.getRace() == 7)) {
				maximumLoyalty -= 25;
				if (!wrongLevelBuilding) {
					p.setLoyalty(p.getLoyalty() - 1);
					p.getLoyaltyModifiers().put(3, -1);
				}
			}
			
			// Ende in the settlement lower the maximum loyalty of the other races
			if (populationEnde > 0 && p.getRace() != 4)
				maximumLoyalty -= 10;
			
			if (hasGovernorSkill) {
				p.setLoyalty(p.getLoyalty() + governorBonus);
				p.getLoyaltyModifiers().put(4, governorBonus);
			}
			
			// specific racial bonus
			int specificRacialBonus = 0;			
			// Each race has one +3 condition checked on weekly turns. Race 2 needs 70 percent
			// economic buildings, race 3 needs 70 percent research buildings, and race 6 needs at
			// least 40 percent of each. Race 5 needs walls, barracks and a garrison of at least a
			// tenth of the population. Races 4 and 7 qualify only as the empire's own race.
			if (WorldData.isUpdateWeeklyLoyalty(w)) {
				if (p.getRace() == 2 && percentageEconomicBuildings >= 0.7) {
					specificRacialBonus = 3;
				}
				else if (p.getRace() == 4 && p.getRace() == e.getRace().race && SettlementMethods.getRacePopulation(s, 4) > 0) {
					// Integer division: race 4 needs at least 5 other inhabitants per race 4
					// inhabitant. Example: 550 total with 100 of race 4 gives 450 / 100 = 4, so
					// there is no bonus.
					slavesFactor = (SettlementMethods.getTotalPopulation(s) - SettlementMethods.getRacePopulation(s, 4))
							/ SettlementMethods.getRacePopulation(s, 4); 
					if (slavesFactor >= 5) 
						specificRacialBonus = 3;
				}
				else if (p.getRace() == 3 && percentageResearchBuildings >= 0.7) {
					specificRacialBonus = 3;
				}
				else if (p.getRace() == 5 && walls && barracks) {
					// Example: 120 soldiers in a settlement of 1000 give 0.12, which meets the 0.1
					// threshold when walls and barracks exist.
					garrisonFactor = (double)garrisonStrength / SettlementMethods.getTotalPopulation(s);
					if (garrisonFactor >= 0.1)
						specificRacialBonus = 3;
				}
				else if (p.getRace() == 6 && percentageEconomicBuildings >= 0.4 && percentageResearchBuildings >= 0.4) {
					specificRacialBonus = 3;
				}
				else if (p.getRace() == 7 && p.getRace() == e.getRace().race) {
					if (s.hasBuildings()) {
						for (Building b : s.getBuildings()) {
							// Buildings with ids 6010 to 6013 count as breeding lairs. The number
							// required drops with the settlement type: 5 for type 4 down to 1 for
							// type 0.
							if (b.getData().id == 6010 || b.getData().id == 6011 || b.getData().id == 6012 || b.getData().id == 6013)
								breedingLairs += b.getNumber();
						}
					}
					if (s.getTypeInt() == 4 && breedingLairs >= 5)
						specificRacialBonus = 3;
					else if (s.getTypeInt() == 3 && breedingLairs >= 4)
						specificRacialBonus = 3;
					else if (s.getTypeInt() == 2 && breedingLairs >= 3)
						specificRacialBonus = 3;
					else if (s.getTypeInt() == 1 && breedingLairs >= 2)
						specificRacialBonus = 3;
					else if (s.getTypeInt() == 0 && breedingLairs >= 1)
						specificRacialBonus = 3;
				}

				p.setLoyalty(p.getLoyalty() + specificRacialBonus);
				p.getLoyaltyModifiers().put(5, specificRacialBonus);
			}		
					
			// The maximum is held to 1 through 100 before loyalty is clamped to it. Example: a
			// race 3 group on level 0 with race 4 present drops a maximum of 100 to 65 (-25, then
			// -10), so a loyalty of 70 is cut to 65.
			if (maximumLoyalty < 1)
				maximumLoyalty = 1;
			else if (maximumLoyalty > 100)
				maximumLoyalty = 100;
			
			// if changes are done by governor or racial bonus, make sure maximum loyalty is respected
			if (p.getLoyalty() > maximumLoyalty) {
				p.setLoyalty(maximumLoyalty);
			}
			else if (p.getLoyalty() < 1) {
				p.setLoyalty(1);
			}
			
			// The log line depends on race, adding the slave factor, the lair count or the
			// garrison factor where those applied.
			if (e.getRace().race == 4 && p.getRace() == 4) {
				LogWriter.outputEmpireUpdate(e, String.format("(%s)Maximum loyalty: %d; Governor: %d; Slave factor: %d; Specific racial bonus: %d; New loyalty: %d",
					WorldData.race[p.getRace()], maximumLoyalty, governorBonus, slavesFactor, specificRacialBonus, p.getLoyalty()));
			}
			else if (e.getRace().race == 7 && p.getRace() == 7) {
				LogWriter.outputEmpireUpdate(e, String.format("(%s)Maximum loyalty: %d; Governor: %d; Breeding lairs/Settlement Type: %d/%s; Specific racial bonus: %d; New loyalty: %d",
						WorldData.race[p.getRace()], maximumLoyalty, governorBonus, breedingLairs, s.getType(), specificRacialBonus, p.getLoyalty()));
			}
			else if (p.getRace() == 5) {
				LogWriter.outputEmpireUpdate(e, String.format("(%s)Maximum loyalty: %d; Governor: %d; Garrison factor: %.2f; Specific racial bonus: %d; New loyalty: %d",
						WorldData.race[p.getRace()], maximumLoyalty, governorBonus, garrisonFactor, specificRacialBonus, p.getLoyalty()));
			}
			else {
				LogWriter.outputEmpireUpdate(e, String.format("(%s)Maximum loyalty: %d; Governor: %d; Specific racial bonus: %d; New loyalty: %d",
						WorldData.race[p.getRace()], maximumLoyalty, governorBonus, specificRacialBonus, p.getLoyalty()));
			}
		}
	}
	
	/**
	 * Balances food, grows each population group, applies food-based loyalty changes and then
	 * promotes or demotes the settlement type. Food need is the sum of each group's population
	 * times its race's food per head. In winter nothing is produced and the need comes from
	 * storage. Otherwise production is split between storage and eating, with eating capped at
	 * twice the need. Storage is limited to total population times capacity: 6 plus FoodStorage
	 * buildings.
	 */
	private static void updateSettlementPopulation(World w, Data data, Empire e, Settlement s,
			ReportUpdateSettlement report) {
		if (s.hasPopulations()) {
			Random random = new Random();
			int foodFromBuilding = 0;
			int foodFromLand = 0;
			int foodFromWater = 0;
			int foodFromReligion = 0;
			int foodFromDifficulty = 0;
			int totalFoodGenerated = 0;
			int totalFoodNeed = 0;
			double foodBRMultiplier = 1.0;
			double foodStorageCapacity = 6.0;
			int startStoredFood = s.getStoredFood();
			int totalFoodStored = 0;
			
			double buildingBirthBonus = 0.0;
			double buildingDeathBonus = 0.0;
			double religionBirthBonus = e.getReligion().birthBonus;
			String buildingNamesBirth = "";
			String buildingNamesDeath = "";
			
			if (s.hasBuildings()) {
				for (Building b : s.getBuildings()) {
					if (b.getData().abilities.containsKey("PopulationGrowth")) {
						buildingBirthBonus += b.getData().abilities.get("PopulationGrowth") * b.getNumber();
						
						if (!buildingNamesBirth.equals(""))
							buildingNamesBirth += ", ";
						buildingNamesBirth += String.format("%d %s(%d%%)",
								b.getNumber(), b.getData().name, 
								(int)(b.getData().abilities.get("PopulationGrowth") * b.getNumber() * 100));
					}
					if (b.getData().abilities.containsKey("DeathRateBonus")) {
						buildingDeathBonus += b.getData().abilities.get("DeathRateBonus") * b.getNumber();
						
						if (!buildingNamesDeath.equals(""))
							buildingNamesDeath += ", ";
						buildingNamesDeath += String.format("%d %s(%d%%)",
								b.getNumber(), b.getData().name, 
								(int)(b.getData().abilities.get("DeathRateBonus") * b.getNumber() * 100));
					}
					else if (b.getData().abilities.containsKey("FoodStorage")) {
						foodStorageCapacity += b.getData().abilities.get("FoodStorage") * b.getNumber();
					}
				}
			}
			
			boolean starvation = false;
			double starvingFactor = 0.0;
			int totalPopLostFromStarvation = 0;
			// Random birth and death modifiers of 0 to 0.05 each, drawn once and shared by every
			// group in this settlement this turn.
			double bonusBRModifier = ((double)random.nextInt(51))/1000;
			double bonusDRModifier = ((double)random.nextInt(51))/1000;		
			boolean hasGovernorSkill = SettlementMethods.hasGovernorSkill(s, "Population");
			
			// loop through all population groups and calculate total food need
			for (Population p : s.getPopulations()) {
				RaceData raceData = data.getRaceData().get(WorldData.race[p.getRace()]);
				// An unknown race ends the method before any food or population changes are made.
				if (raceData == null) return;

				totalFoodNeed += (int) (p.getPopulation() * raceData.foodPerPop);
			}
			
			// in winter the population only eats from storage
			double foodPerPopulationFactor;
			int totalFoodEaten;
			if (WorldMethods.getSeason(w).equals("Winter")) {
				// Example: on turn 41, 41 % 20 is 1, so 3 winter turns are left. A need of 100
				// then requires `(int)142.5` × 3 = 426 stored food to eat at 1.5 times need.
				int winterTurnsLeft = 4 - w.getTurn() % 20;
				int requiredFood;
				if (winterTurnsLeft > 1)
					requiredFood = (int)(totalFoodNeed * 0.95 * 1.5) * winterTurnsLeft;
				else
					requiredFood = (int)(totalFoodNeed * 1.5);
					
				if (startStoredFood >= requiredFood) {
					foodPerPopulationFactor = 1.5;
					totalFoodEaten = (int)(totalFoodNeed * 1.5);
					s.setStoredFood(s.getStoredFood() - totalFoodEaten);
				}
				else if (startStoredFood >= totalFoodNeed) {
					foodPerPopulationFactor = 1.0;
					totalFoodEaten = totalFoodNeed;
					s.setStoredFood(s.getStoredFood() - totalFoodEaten);
					foodBRMultiplier = 0.5;
				}
				else {
					foodPerPopulationFactor = 1.0;
					totalFoodEaten = startStoredFood;
					s.setStoredFood(0);
					foodBRMultiplier = 0.5;
					starvation = true;
					// Example: 60 stored against a need of 100 gives a starving factor of 0.4.
					starvingFactor = 1.0 - (double)totalFoodEaten/totalFoodNeed;
				}
			}
			else {
				foodFromBuilding = MapMethods.getSettlementFoodFromBuilding(e, s);
				foodFromLand = MapMethods.getSettlementFoodFromLand(w, w.getMaps().get(s.getLevel()), e, s);
				foodFromWater = MapMethods.getSettlementFoodFromWater(w.getMaps().get(s.getLevel()), e, s);
				foodFromReligion = (int) (e.getReligion().foodBonus * (foodFromBuilding + foodFromLand + foodFromWater));
				foodFromDifficulty = (int) (WorldData.foodBonuses[e.getBonus()] * (foodFromBuilding + foodFromLand + foodFromWater + foodFromReligion));
				totalFoodGenerated = foodFromBuilding + foodFromLand + foodFromWater + foodFromReligion + foodFromDifficulty;
						
				// max is anything over twice the need, normal is between 1.5 and 2 times,
				// min is anything between the need and 1.5 times
				int minFood = totalFoodNeed;
				int	normalFood = (int) (totalFoodNeed * 1.5);
				int maxFood = totalFoodNeed * 2;
				// Storage takes its share of production first, capped so stored food stays within
				// capacity. Example: 400 produced with factor 0.25 stores 100, but with capacity
				// 600 and 550 already stored only 50 is kept.
				int foodStored1 = (int) (totalFoodGenerated * s.getStoreFoodFactor()); 

				// storage is limited by population and storage buildings
				if ((startStoredFood + foodStored1) > (int)(SettlementMethods.getTotalPopulation(s) * foodStorageCapacity))
					foodStored1 = (foodStored1 - ((startStoredFood + foodStored1) - (int)(SettlementMethods.getTotalPopulation(s) * foodStorageCapacity)));
						
				s.setStoredFood(s.getStoredFood() + foodStored1);
				int food = totalFoodGenerated - foodStored1;
				int storedFood = s.getStoredFood();

				int foodStored2 = 0;
				// ie. food is above twice the need, the surplus is stored
				if (food > maxFood) {
					foodPerPopulationFactor = 2.0;
					totalFoodEaten = maxFood;
					foodBRMultiplier = 1.25;
					foodStored2 = food - totalFoodEaten;
				}
				// ie. food is between 1.5 and 2x need
				else if (food > normalFood) {
					foodPerPopulationFactor = (double)food / totalFoodNeed;
					totalFoodEaten = food;
					foodBRMultiplier = 1.0 + ((foodPerPopulationFactor - 1.5) / 2);
				}			
				// ie. food is above populations need, but below 1.5x
				else if (food >= minFood) {
					foodPerPopulationFactor = (double)food / totalFoodNeed;
					totalFoodEaten = food;
					if (foodPerPopulationFactor != 1.5)
						foodBRMultiplier = 1.0 + (foodPerPopulationFactor - 1.5);
				}
				// ie. food not enough for minimum level; 
				else {
					foodPerPopulationFactor = 1.0;
					foodBRMultiplier = 0.5;
					int missingFood = totalFoodNeed - food;
					// if we have enough food in storage, eat both, loss stored, but no chance of starvation
					if (missingFood <= storedFood) {
						totalFoodEaten = food + missingFood;
						foodStored2 = -missingFood;
					}
					// if we're missing some and there are only some in storage, loss that + mark with starvation
					else if (storedFood > 0) {
						totalFoodEaten = food + storedFood;
						foodStored2 = -storedFood;
						starvation = true;
						starvingFactor = (double)(missingFood - storedFood) / totalFoodNeed;
					}
					// ie. we have no food in storage, starvation
					else { // storedFood <= 0
						totalFoodEaten = food;
						starvation = true;
						starvingFactor = 1.0;
					}
				}

				s.setStoredFood(s.getStoredFood() + foodStored2);
				totalFoodStored = foodStored1 + foodStored2;
			}			
			
			// The storage cap is checked again after eating, in every season, using the population
			// before this turn's growth.
			if (s.getStoredFood() >= (int)(SettlementMethods.getTotalPopulation(s) * foodStorageCapacity))
				s.setStoredFood((int)(SettlementMethods.getTotalPopulation(s) * foodStorageCapacity));		
						
			LogWriter.outputEmpireUpdate(e, String.format(
					"Food generated - Land: %d, Fishing: %d, Buildings: %d, Religion bonus: %d, Difficulty setting: %d - TOTAL: %d",
					foodFromLand, foodFromWater, foodFromBuilding, foodFromReligion, foodFromDifficulty, totalFoodGenerated));
			LogWriter.outputEmpireUpdate(e, String.format(
					"Food eaten: %d, Food stored: %d + %d = %d, Food per pop factor: %.2f",
					totalFoodEaten, startStoredFood, totalFoodStored, s.getStoredFood(), foodPerPopulationFactor));
			
			s.getLog().setFoodProduced(totalFoodGenerated);
			s.getLog().setFoodEaten(totalFoodEaten);
			s.getLog().setFoodPerPop(foodPerPopulationFactor);
			
			// pop growth calculation, with food bonuses, loyalty malus etc.
			for (Population p : s.getPopulations()) {
				RaceData raceData = data.getRaceData().get(WorldData.race[p.getRace()]);
				if (raceData == null) return;
				
				double population = p.getPopulation();
				// Births apply only to the non-starving share. Example: birth rate 0.02,
				// population 1000 and starving factor 0.1 give 0.02 × 900 = 18 births.
				double birthRate = raceData.birthRate * (1.0 + bonusBRModifier + buildingBirthBonus + religionBirthBonus) * foodBRMultiplier;
				double deathRate = raceData.deathRate * (1.0 - bonusDRModifier - buildingDeathBonus);
				double births = birthRate * (population - (population * starvingFactor));
				double deaths = deathRate * population;
				double governorBonus = 0.0;

				if (hasGovernorSkill) {
					// The governor adds a fixed number of people to a group. The full table value
					// goes to the empire's own race, scaled by 0.3 when that race is 4 and by 1.2
					// when it is 7. A race 5 group in a race 4 empire gets 0.7 times the value,
					// and any other group gets nothing.
					if (e.getRace().race == 4 && e.getRace().race == raceData.race)
						governorBonus = EIData.purchasePopulationBonus[s.getTypeInt()] * 0.3;
					else if (e.getRace().race == 7 && e.getRace().race == raceData.race)
						governorBonus = EIData.purchasePopulationBonus[s.getTypeInt()] * 1.2;
					else if (e.getRace().race == raceData.race)
						governorBonus = EIData.purchasePopulationBonus[s.getTypeInt()];
					else if (e.getRace().race == 4 && raceData.race == 5)
						governorBonus = EIData.purchasePopulationBonus[s.getTypeInt()] * 0.7;
				}
				
				int popLostFromStarvation = 0;
				if (starvation) {
					// Starvation deaths use 7.5 times the death rate, capped at 12.5, times the
					// starving factor and the population. Example: death rate 0.01, factor 0.1 and
					// 1000 people give 7 extra deaths and -5 loyalty.
					double starvationDeathRate = 7.5 * deathRate;
					if (starvationDeathRate > 12.5)
						starvationDeathRate = 12.5;
					popLostFromStarvation = (int) (starvationDeathRate * starvingFactor * population);
					totalPopLostFromStarvation += popLostFromStarvation;
					deaths += popLostFromStarvation;
					p.setLoyalty(p.getLoyalty() - 5);	
					p.getLoyaltyModifiers().put(6, -5);
				}
							
				p.setPopulation(population + births + governorBonus - deaths);
				
				// Eating at exactly twice the need gives +1 loyalty and 1.5 times or more gives 0.
				// Eating between 1 and 1.5 times without starving costs 1, or 2 for race 5.
				// Starving groups get only the -5 above.
				if (foodPerPopulationFactor == 2.0) {
					p.setLoyalty(p.getLoyalty() + 1);
					p.getLoyaltyModifiers().put(7, 1);
				}
				else if (foodPerPopulationFactor >= 1.5) {
					p.setLoyalty(p.getLoyalty() + 0);
					p.getLoyaltyModifiers().put(8, 0);
				}
				else if (foodPerPopulationFactor >= 1.0 && !starvation) {
					if (p.getRace() == 5) {	
						p.setLoyalty(p.getLoyalty() - 2);
						p.getLoyaltyModifiers().put(9, -2);
					}
					else {
						p.setLoyalty(p.getLoyalty() - 1);
						p.getLoyaltyModifiers().put(9, -1);
					}
				}
				
				LogWriter.outputEmpireUpdate(e, String.format(
						"(%s)" + "Food BR: %.2f%%; Birth buildings: %s; Religion bonus: %.2f%%, Total BR: %.2f%%; " + 
						"Death buildings: %s; Total DR: %.2f%%; Births: %.2f; Governor: %.2f; Deaths: %.2f; Starved pop: %d; Bonus: %.2f",
						WorldData.race[p.getRace()], foodBRMultiplier, buildingNamesBirth, 100 * religionBirthBonus, 100 * birthRate,
						buildingNamesDeath, 100 * deathRate, births, governorBonus, deaths - popLostFromStarvation, popLostFromStarvation, bonusBRModifier + bonusDRModifier));
				LogWriter.outputEmpireUpdate(e, String.format("(%s)New pop: %.2f + %.2f = %.2f",
						WorldData.race[p.getRace()], population, births + governorBonus - deaths, p.getPopulation()));
			}
			
			String typeChange = "";
			// Types 0 to 3 move at most one step per turn, using `WorldData.maxPopulation`, or the
			// `maxPopulationKrant` table when the empire's race is 7. A type rises when population
			// exceeds its own limit and falls when population is below the previous type's limit.
			// Example: a type 1 settlement above `maxPopulation[1]` becomes type 2.
			if (s.getTypeInt() == 0) {
				int maxPop = WorldData.maxPopulation[0];
				if (e.getRace().race == 7) maxPop = WorldData.maxPopulationKrant[0];
				if (SettlementMethods.getTotalPopulation(s) > maxPop) {
					s.setTypeInt(1);
					typeChange = s.getType();
					report.setNewSettlementType(typeChange);
				}
			}
			else if (s.getTypeInt() == 1) {
				int minPop = WorldData.maxPopulation[0];
				if (e.getRace().race == 7) minPop = WorldData.maxPopulationKrant[0];
				int maxPop = WorldData.maxPopulation[1];
				if (e.getRace().race == 7) maxPop = WorldData.maxPopulationKrant[1];
				
				if (SettlementMethods.getTotalPopulation(s) < minPop) {
					s.setTypeInt(0);
					typeChange = s.getType();
					report.setNewSettlementType(typeChange);
				}
				else if (SettlementMethods.getTotalPopulation(s) > maxPop) {
					s.setTypeInt(2);
					typeChange = s.getType();
					report.setNewSettlementType(typeChange);
				}
			}
			else if (s.getTypeInt() == 2) {
				int minPop = WorldData.maxPopulation[1];
				if (e.getRace().race == 7) minPop = WorldData.maxPopulationKrant[1];
				int maxPop = WorldData.maxPopulation[2];
				if (e.getRace().race == 7) maxPop = WorldData.maxPopulationKrant[2];
				
				if (SettlementMethods.getTotalPopulation(s) < minPop) {
					s.setTypeInt(1);
					typeChange = s.getType();
					report.setNewSettlementType(typeChange);
				}
				else if (SettlementMethods.getTotalPopulation(s) > maxPop) {
					s.setTypeInt(3);
					typeChange = s.getType();
					report.setNewSettlementType(typeChange);
				}
			}
			else if (s.getTypeInt() == 3) {
				int minPop = WorldData.maxPopulation[2];
				if (e.getRace().race == 7) minPop = WorldData.maxPopulationKrant[2];
				
				if (SettlementMethods.getTotalPopulation(s) < minPop) {
					s.setTypeInt(2);
					typeChange = s.getType();
					report.setNewSettlementType(typeChange);
				}
			}
			
			if (!typeChange.equals(""))
				LogWriter.outputEmpireUpdate(e, String.format("Settlement change type: %s", s.getType()));
			
			// Starvation fields are set only if every group's race data was found; an earlier
			// return skips them.
			report.setStarvation(starvation);
			report.setPopLostFromStarvation(totalPopLostFromStarvation);
		}
	}
}
