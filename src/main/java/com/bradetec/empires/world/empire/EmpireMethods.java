package com.bradetec.empires.world.empire;

import com.bradetec.empires.process.report.FullCombatReport;
import com.bradetec.empires.process.report.FullNavalCombatReport;
import com.bradetec.empires.process.report.Report;
import com.bradetec.empires.process.report.ReportUpdateSettlement;
import com.bradetec.empires.process.report.TurnReport;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.memory.MemorySettlement;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.military.FleetMethods;
import com.bradetec.empires.world.military.Squadron;
import com.bradetec.empires.world.military.SquadronData;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stateless helpers that read and change an Empire and its memory, military, settlements, research
 * and diplomacy.
 */
public class EmpireMethods {
	
	/**
	 * Check if map level memory exists and then update
	 * @param empire : empire
	 * @param sector : sector
	 * @param location : memory location
	 * @param mapLevel : map level
	 * @return : true if memory added
	 */
	public static boolean addMapMemory(Empire empire, Sector sector, MemoryLocation location, int mapLevel) {
		boolean success = false;
		// Only adds to a level whose map already exists. An unknown level is left untouched, and
		// false is returned rather than a new map being created.
		if (empire.getMemory().getMemoryMaps().containsKey(mapLevel) == true) {
			empire.getMemory().getMemoryMaps().get(mapLevel).put(sector, location);
			success = true;
		}
		// return result
		return success;
	}

	/**
	 * Add a process report to empire
	 * @param empire : empire
	 * @param report : report
	 */
	public static void addProcessReport(Empire empire, Report report) {
		TurnReport turnReport = empire.getReport();
		turnReport.getProcessReport().add(report);
	}

	/**
	 * Add an update settlement report for turn report
	 * @param empire : empire
	 * @param report : report
	 */
	public static void addUpdateSettlementReport(Empire empire, ReportUpdateSettlement report) {
		TurnReport turnReport = empire.getReport();
		turnReport.getUpdateSettlementReport().add(report);
	}

	/**
	 * Add a full combat report to the turn report
	 * @param empire : empire
	 * @param report : full combat report
	 */
	public static void addReportCombat(Empire empire, FullCombatReport report) {
		TurnReport turnReport = empire.getReport();
		// The combat list is created lazily on the first report, so the existing list is reused
		// only when the turn report says it has combats.
		if (turnReport.hasCombats() == true) {
			turnReport.getCombats().add(report);
		}
		else {
			List<FullCombatReport> reports = new ArrayList<FullCombatReport>();
			reports.add(report);
			turnReport.setCombats(reports);
		}
	}

	/**
	 * Add a full naval combat report to the turn report
	 * @param empire : empire
	 * @param report : full naval combat report
	 */
	public static void addReportNavalCombat(Empire empire, FullNavalCombatReport report) {
		TurnReport turnReport = empire.getReport();
		// Same lazy creation as for land combats, applied to the naval combat list.
		if (turnReport.hasNavalCombats() == true) {
			turnReport.getNavalCombats().add(report);
		}
		else {
			List<FullNavalCombatReport> reports = new ArrayList<FullNavalCombatReport>();
			reports.add(report);
			turnReport.setNavalCombats(reports);
		}
	}

	/**
	 * Change loyalty by amount for empire
	 * @param empire : empire
	 * @param amount : amount to change by
	 */
	public static void changeEmpireLoyalty(Empire empire, int amount) {
		// loop through settlements
		for (Settlement settlement : empire.getSettlements()) {
			if (settlement.hasPopulations() == true) {
				// loop through populations
				for (Population population : settlement.getPopulations()) {
					// Loyalty is shifted and then clamped to the range 1 to 100. For example, 95 +
					// 10 becomes 100 and 5 - 20 becomes 1.
					population.setLoyalty(population.getLoyalty() + amount);
					// check loyalty
					if (population.getLoyalty() < 1) {
						population.setLoyalty(1);
					}
					 else if (population.getLoyalty() > 100) {
						population.setLoyalty(100);
					}
				}
			}
		}
	}

	/**
	 * Checks if the empire controls a settlement
	 * @param empire : empire
	 * @param mySettlement : memory settlement
	 * @return : true if empire controls settlement
	 */
	public static boolean controlSettlement(Empire empire, MemorySettlement mySettlement) {
		boolean found = false;
		// loop through settlements
		for (Settlement settlement : empire.getSettlements()) {
			// Matches on the settlement id only, not on the unique id.
			if (settlement.getId() == mySettlement.getId()) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Checks if empire has researched a technology
	 * @param empire : empire
	 * @param code : technology code
	 * @return : true if technology found
	 */
	public static boolean findTechnology(Empire empire, String code) {
		// The code "NA" means there is no requirement, so it always counts as researched. This
		// lets empty prerequisite slots pass the checks in getResearchableTechs.
		if (code.equals("NA") == false) {
			for (Technology t : empire.getResearch().getTechnologies()) {
				if (t.getData().code.equals(code) == true) {
					// A technology that is present but not complete does not count as found.
					if (t.isComplete() == true) {
						return true;
					}
				}
			}
		}
		else {
			return true;
		}
		return false;
	}

	/**
	 * Get army from empire
	 * @param empire : empire
	 * @param armyId : army id
	 * @return : Army
	 */
	public static Army getArmy(Empire empire, int armyId) {
		Army army;
		for (Army a : empire.getArmies()) {
			if (a.getId() == armyId){
				army = a;
				return army;
			}
		}
		return null;
	}

	/**
	 * Get empire capital sector
	 * @param empire : empire
	 * @return : Sector empire capital
	 */
	public static Sector getCapitalSector(Empire empire) {
		Sector sector;
		for (Settlement settlement : empire.getSettlements()) {
			// settlement type 4 is the capital
			if (settlement.getTypeInt() == 4){
				sector = settlement.getSector();
				return sector;
			}
		}
		// default sector when no capital found
		sector = new Sector(0, 0);
		return sector;
	}

	/**
	 * Get company data from map
	 * @param race : race code
	 * @param unitCode : unit code
	 * @param empire : empire
	 * @param uc : map of UnitCode and CompanyData
	 * @return : CompanyData
	 */
	public static CompanyData getCompanyData(int race, String unitCode, Empire empire, Map<String, CompanyData> uc) {
		CompanyData cd;
		String raceString = WorldData.race[race];
		// When the name for the given race is empty, the lookup tries the empire's own race key
		// first and then the "All" key. Otherwise it tries the named race key. The last resort is
		// the company data kept in empire memory, matched by type.
		if (raceString.equals("") && uc.containsKey(WorldData.race[empire.getRace().race] + "," + unitCode)) {
			cd = uc.get(WorldData.race[empire.getRace().race] + "," + unitCode);
		}
		else if (raceString.equals("") && uc.containsKey("All," + unitCode)) {
			cd = uc.get("All," + unitCode);
		}
		else if (uc.containsKey(raceString + "," + unitCode)) {
			cd = uc.get(raceString + "," + unitCode);
		}
		else if (empire.getMemory().getCompanyData() != null) {
			// Fallback search: the first remembered entry whose type equals the unit code wins. If
			// nothing matches, the method returns null.
			for (CompanyData cdNew : empire.getMemory().getCompanyData()) {
				if (unitCode.equals(cdNew.type) == true) {
					cd = cdNew;
					return cd;
				}
			}
			return null;
		}
		else {
			return null;
		}
		return cd;
	}

	/**
	 * Get company data race
	 * @param data : CompanyData
	 * @return : Race code
	 */
	public static int getCompanyDataRace(CompanyData data) {
		// Race 0 is resolved from abilities. The first race name found among races 2 to 8, checked
		// in that order, decides the result. If none is found, 0 is returned.
		if (data.race == 0) {
			if (data.abilities.contains(WorldData.race[2])) {
				return 2;
			}
			else if (data.abilities.contains(WorldData.race[3])) {
				return 3;
			}
			else if (data.abilities.contains(WorldData.race[4])) {
				return 4;
			}
			else if (data.abilities.contains(WorldData.race[5])) {
				return 5;
			}
			else if (data.abilities.contains(WorldData.race[6])) {
				return 6;
			}
			else if (data.abilities.contains(WorldData.race[7])) {
				return 7;
			}
			else if (data.abilities.contains(WorldData.race[8])) {
				return 8;
			}
		}
		return data.race;
	}

	/**
	 * Get empire from list
	 * @param empires : list of empires
	 * @param empireId : empire id
	 * @return : Empire empire
	 */
	public static Empire getEmpire(List<Empire> empires, int empireId) {
		Empire empire;
		for (Empire e : empires) {
			if (e.getId() == empireId){
				empire = e;
				return empire;
			}
		}
		return null;
	}

	/**
	 * Get fleet from empire
	 * @param empire : empire
	 * @param fleetId : fleet id
	 * @return : Fleet
	 */
	public static Fleet getFleet(Empire empire, int fleetId) {
		Fleet fleet;
		for (Fleet f : empire.getFleets()) {
			if (f.getId() == fleetId){
				fleet = f;
				return fleet;
			}
		}
		return null;
	}

	/**
	 * Get Sector location from map
	 * @param empire : empire
	 * @param mapLevel : map level
	 * @return : Sector Location Map
	 */
	public static Map<Sector, MemoryLocation> getMapMemory(Empire empire, int mapLevel) {
		return empire.getMemory().getMemoryMaps().get(mapLevel);
	}

	/**
	 * Get a new army id
	 * @param empire : empire
	 * @return : new army id
	 */
	public static int getNewArmyId(Empire empire) {
		// Returns the lowest unused army id starting at 1, so gaps are reused. For example, armies
		// 1, 2 and 4 give 3.
		boolean free = false;
		int aId = 1;
		
		if (empire.hasArmies() == true) {
			while (free == false){
				if (getArmy(empire, aId) == null){
					free = true;
				}
				else {
					aId++;
				}
			}
			return aId;
		}
		else {
			return aId;
		}
	}
	
	/**
	 * Get a new company id
	 * @param empire : empire
	 * @return : new company id
	 */
	public static int getNewCompanyId(Empire empire) {
		// Returns the highest company id across all armies plus one, so gaps are not reused. For
		// example, companies 1, 2 and 4 give 5. With no companies the result is 1.
		int cId = 0;
		if (empire.hasArmies() == true) {
			for (Army a : empire.getArmies()) {
				if (a.hasCompanies() == true) {
					for (Company c : a.getCompanies()) {
						if (c.getId() > cId) {
							cId = c.getId();
						}
					}
				}
			}
		}
		return cId + 1;
	}

	/**
	 * Get a new fleet id
	 * @param empire : empire
	 * @return : new fleet id
	 */
	public static int getNewFleetId(Empire empire) {
		// Same gap-filling search as for armies. For example, fleets 1 and 3 give 2.
		boolean free = false;
		int fId = 1;
		
		if (empire.hasFleets() == true) {
			while (free == false){
				if (getFleet(empire, fId) == null){
					free = true;
				}
				else {
					fId++;
				}
			}
			return fId;
		}
		else {
			return fId;
		}
	}

	/**
	 * Get a new leader id
	 * @param empire : empire
	 * @return : new leader id
	 */
	public static int getNewLeaderId(Empire empire) {
		// Leader ids are unique across the whole empire. The maximum is taken over army leaders,
		// company leaders, fleet leaders, squadron leaders and settlement leaders, and the result
		// is that maximum plus one.
		int lId = 0;
		if (empire.hasArmies() == true) {
			for (Army a : empire.getArmies()) {
				if (a.hasLeaders() == true) {
					for (Leader l : a.getLeaders()) {
						if (l.getId() > lId) {
							lId = l.getId();
						}
					}
				}
				if (a.hasCompanies() == true) {
					for (Company c : a.getCompanies()) {
						if (c.hasLeader() == true) {
							if (c.getLeader().getId() > lId) {
								lId = c.getLeader().getId();
							}
						}
					}
				}
			}
		}
		if (empire.hasFleets() == true) {
			for (Fleet f : empire.getFleets()) {
				if (f.hasLeaders() == true) {
					for (Leader l : f.getLeaders()) {
						if (l.getId() > lId) {
							lId = l.getId();
						}
					}
				}
				if (f.hasSquadrons() == true) {
					for (Squadron s : f.getSquadrons()) {
						if (s.hasLeader() == true) {
							if (s.getLeader().getId() > lId) {
								lId = s.getLeader().getId();
							}
						}
					}
				}
			}
		}
		if (empire.hasSettlements() == true) {
			for (Settlement s : empire.getSettlements()) {
				if (s.hasLeaders() == true) {
					for (Leader l : s.getLeaders()) {
						if (l.getId() > lId) {
							lId = l.getId();
						}
					}
				}
			}
		}
		return lId + 1;
	}

	/**
	 * Get a new settlement id
	 * @param empire : empire
	 * @return : new settlement id
	 */
	public static int getNewSettlementId(Empire empire) {
		// Maximum settlement id plus one, so gaps are not reused. With no settlements the result
		// is 1.
		int sId = 0;
		if (empire.hasSettlements() == true) {
			for (Settlement s : empire.getSettlements()) {
				if (s.getId() > sId) {
					sId = s.getId();
				}
			}
		}
		return sId + 1;
	}

	/**
	 * Get a new squadron id
	 * @param empire : empire
	 * @return : new squadron id
	 */
	public static int getNewSquadronId(Empire empire) {
		// Maximum squadron id across all fleets plus one. Squadron ids are unique per empire, not
		// per fleet.
		int sId = 0;
		if (empire.hasFleets() == true) {
			for (Fleet f : empire.getFleets()) {
				if (f.hasSquadrons() == true) {
					for (Squadron s : f.getSquadrons()) {
						if (s.getId() > sId) {
							sId = s.getId();
						}
					}
				}
			}
		}
		return sId + 1;
	}
	
	/**
	 * Total empire race population
	 * @param empire : empire
	 * @param race : race code
	 * @return : Number of race population
	 */
	public static int getRacePopulation(Empire empire, int race) {
		int total = 0;
		// loop through settlements
		for (Settlement settlement : empire.getSettlements()) {
			total = total
					+ SettlementMethods.getRacePopulation(settlement, race);
		}
		return total;
	}

	/**
	 * Get Array List Available Technologies Of Empire
	 * @param data : data
	 * @param empire : empire
	 * @return : Array List Technology
	 */
	public static List<Technology> getResearchableTechs(Data data, Empire empire) {
		// Technologies already carrying research points come first, so work in progress stays
		// listed.
		List<Technology> ts = new ArrayList<Technology>();
		// loop through technologies with research points
		for (Technology tech : empire.getResearch().getTechnologies()) {
			if (tech.getResearchPoints() > 0) {
				ts.add(tech);
			}
		}
		// loop through possible technologies
		for (TechnologyData tech : data.getTechnologyData().values()) {
			// Only race-neutral technologies (race 0) and those of the empire's own race are
			// offered. All three prerequisites must be complete.
			if (tech.race == 0 || tech.race == empire.getRace().race) {
				// check if already researched
				if (findTechnology(empire, tech.code) == false) {
					// check requisites
					if (findTechnology(empire, tech.tech1) == true && findTechnology(empire, tech.tech2) == true
							&& findTechnology(empire, tech.tech3) == true) {
						// Race 2 is never offered RI01.
						if (empire.getRace().race == 2 && tech.code.equals("RI01") == true) {
							continue;
						}
						Technology tech2 = new Technology(tech, tech.cost, false);
						// The duplicate check relies on Technology equality, so an in-progress
						// copy already in the list is not added twice.
						if (ts.contains(tech2) == false) {
							ts.add(tech2);
						}
					}
				}
			}
		}
		return ts;
	}

	/**
	 * Get settlement from empire. Searches by unique id.
	 * @param empire : empire
	 * @param uniqueSettlementId : unique settlement id
	 * @return : Settlement
	 */
	public static Settlement getSettlement(Empire empire,
			int uniqueSettlementId) {
		Settlement s;
		for (Settlement settlement : empire.getSettlements()) {
			// Searches by unique id, unlike controlSettlement, which matches on the plain id.
			if (settlement.getUniqueId() == uniqueSettlementId) {
				s = settlement;
				return s;
			}
		}
		return null;
	}

	/**
	 * Get squadron data from map
	 * @param shipCode : ship code
	 * @param empire : empire
	 * @param sq : map of ShipCode and SquadronData
	 * @return : SquadronData
	 */
	public static SquadronData getSquadronData(String shipCode, Empire empire, Map<String, SquadronData> sq) {
		SquadronData sd;
		// Only the "All" key is looked up. The empire argument plays no part, and an unknown ship
		// code gives null.
		if (sq.containsKey("All," + shipCode)) {
			sd = sq.get("All," + shipCode);
		}
		// unknown
		else {
			return null;
		}
		return sd;
	}

	/**
	 * Population weighted average loyalty of empire, 50 if there is no population
	 * @param empire : empire
	 * @return average loyalty
	 */
	public static int getTotalLoyalty(Empire empire) {
		int loyalty = 0;
		// loop through settlements
		for (Settlement settlement : empire.getSettlements()) {
			if (settlement.hasPopulations() == true) {
				// loop through populations
				for (Population pop : settlement.getPopulations()) {
					// Sums loyalty weighted by population. For example, 100 at loyalty 80 and 300
					// at loyalty 40 give (8000 + 12000) / 400 = 50. The integer division
					// truncates. The int sum can overflow when population is very large.
					loyalty = (int) (loyalty + (pop.getLoyalty() * pop.getPopulation()));
				}
			}
		}
		// An empire with no population reports a neutral 50, which also avoids dividing by zero.
		if (EmpireMethods.getTotalPopulation(empire) == 0) {
			return 50;
		}
		else {
			return loyalty / EmpireMethods.getTotalPopulation(empire);
		}
	}

	/**
	 * Total Population Empire
	 * @param empire : empire
	 * @return : Number Of Total Population
	 */
	public static int getTotalPopulation(Empire empire) {
		int total = 0;
		if (empire.hasSettlements() == true) {
			// loops through settlements
			for (Settlement settlement : empire.getSettlements()) {
				total = total + SettlementMethods.getTotalPopulation(settlement);
			}
		}
		return total;
	}
	
	/**
	 * Checks if an empire has an active nap proposal
	 * @param empire : empire
	 * @param senderId : sender id (empire making proposal)
	 * @return : true if proposal found
	 */
	public static boolean hasActiveNAPProposal(Empire empire, int senderId) {
		EmpireDiplomacy diplomacy = empire.getDiplomacy();
		// loop through for active proposals ONLY!
		for (DiplomaticIssue issue : diplomacy.getDiplomaticIssues()) {
			// Only counts issues of type 3, issue 1, addressed to this empire, from the given
			// sender.
			if (issue.getType() == 3
					&& issue.getIssue() == 1
					&& issue.getTargetId() == empire.getId()) {
				if (issue.getSenderId() == senderId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if empire has army present on location
	 * @param empire : empire
	 * @param sector : sector
	 * @param mapLevel : map level
	 * @return : true if army found
	 */
	public static boolean hasArmyPresence(Empire empire, Sector sector, int mapLevel) {
		for (Army army : empire.getArmies()){
			if (army.getSector().equals(sector) == true && army.getLevel() == mapLevel) {
				// An army counts only if its total strength is above 0, so empty armies left on a
				// sector are ignored.
				if (ArmyMethods.getTotalStrength(army) > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if empire already sent a diplomatic issue to empire
	 * @param empire : empires possible sender
	 * @param emp2 : empires possible target
	 * @return : true if diplomatic issue exists
	 */
	public static boolean hasDiplomaticIssue(Empire empire, Empire emp2) {
		EmpireDiplomacy diplomacy = empire.getDiplomacy();
		// loop through
		for (DiplomaticIssue issue : diplomacy.getDiplomaticIssues()) {
			// Only counts issues this empire sent to emp2, not issues emp2 sent to this empire.
			if (issue.getSenderId() == empire.getId()) {
				if (issue.getTargetId() == emp2.getId()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if empire has fleet presence on location
	 * @param empire : empire
	 * @param sector : sector
	 * @param mapLevel : map level
	 * @return : true if fleet found
	 */
	public static boolean hasFleetPresence(Empire empire, Sector sector, int mapLevel) {
		for (Fleet fleet : empire.getFleets()){
			if (fleet.getSector().equals(sector) == true && fleet.getLevel() == mapLevel) {
				// A fleet counts only if it holds at least one ship.
				if (FleetMethods.getTotalShips(fleet) > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if empire has military presence on location
	 * @param empire : empire
	 * @param sector : sector
	 * @param mapLevel : map level
	 * @return : true if military found
	 */
	public static boolean hasMilitaryPresence(Empire empire, Sector sector, int mapLevel) {
		// Armies are checked first, then fleets. Zero-strength armies and fleets without ships do
		// not count.
		for (Army army : empire.getArmies()){
			if (army.getSector().equals(sector) == true && army.getLevel() == mapLevel) {
				if (ArmyMethods.getTotalStrength(army) > 0) {
					return true;
				}
			}
		}
		if (empire.hasFleets() == true) {
			for (Fleet fleet : empire.getFleets()){
				if (fleet.getSector().equals(sector) == true && fleet.getLevel() == mapLevel) {
					if (FleetMethods.getTotalShips(fleet) > 0) {
						return true;
					}
				}
			}
			return false;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Checks if a player empire is a computer empires friend
	 * @param empire : computer empire
	 * @param playerEmpireId : player empire id
	 * @return : true if player is friend
	 */
	public static boolean isFriend(Empire empire, int playerEmpireId) {
		// An empire always counts as its own friend.
		if (empire.getId() == playerEmpireId) {
			return true;
		}
		// has non agression pacts
		else if (empire.hasDiplomacy() == true && empire.getDiplomacy().hasNonAgressionPacts() == true
				&& empire.getDiplomacy().getNonAggressionPacts().contains(playerEmpireId)) {
			return true;
		}
		// has alliance
		else if (empire.hasDiplomacy() == true && empire.getDiplomacy().hasAlliance() == true) {
			return empire.getDiplomacy().getAlliance().getMembers().contains(playerEmpireId);
		}
		return false;
	}

	/**
	 * Checks if computer empires is playeres nap
	 * @param empire : computer empire
	 * @param playerEmpireId : player empire id
	 * @return : true if player is nap
	 */
	public static boolean isNAP(Empire empire, int playerEmpireId){
		EmpireDiplomacy diplomacy = empire.getDiplomacy();
		// Compares each boxed pact id with the int argument, so the comparison is by value.
		for (Integer nap : diplomacy.getNonAggressionPacts()){
			if (playerEmpireId == nap){
				return true;
			}
		}
		return false;
	}

	/**
	 * Get list of player armies on sector location and mapLevel
	 * @param sector : sector
	 * @param mapLevel : map level
	 * @param empire : empire
	 * @return : list of army
	 */
	public static List<Army> locationArmies(Sector sector, int mapLevel, Empire empire){
		// Returns a new list containing only armies with strength above 0. The list is empty,
		// never null, when none match.
		List<Army> armies = new ArrayList<Army>();
		// loops through
		for (Army army : empire.getArmies()){
			if (army.getSector().equals(sector) == true && army.getLevel() == mapLevel) {
				if (ArmyMethods.getTotalStrength(army) > 0) {
					armies.add(army);
				}
			}
		}
		return armies;
	}

	/**
	 * Get list of fleets at sector location and mapLevel
	 * @param sector : sector
	 * @param mapLevel : map level
	 * @param empire : empire
	 * @return : list of fleet
	 */
	public static List<Fleet> locationFleets(Sector sector, int mapLevel, Empire empire){
		// Returns a new list, empty rather than null, when the empire has no fleets or no fleet
		// matches.
		List<Fleet> fleets = new ArrayList<Fleet>();
		if (empire.hasFleets() == true) {
			// loops through fleets
			for (Fleet fleet : empire.getFleets()){
				if (fleet.getSector().equals(sector) == true && fleet.getLevel() == mapLevel) {
					if (FleetMethods.getTotalShips(fleet) > 0) {
						fleets.add(fleet);
					}
				}
			}
			return fleets;
		}
		else {
			return fleets;
		}
	}
	
}
