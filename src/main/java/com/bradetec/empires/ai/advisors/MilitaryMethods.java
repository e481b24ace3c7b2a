package com.bradetec.empires.ai.advisors;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.AIMethods;
import com.bradetec.empires.ai.InfluenceNode;
import com.bradetec.empires.ai.Request;
import com.bradetec.empires.ai.objective.Objective;
import com.bradetec.empires.ai.objective.ObjectiveArmyReserve;
import com.bradetec.empires.ai.objective.ObjectiveConquest;
import com.bradetec.empires.ai.objective.ObjectiveDefend;
import com.bradetec.empires.ai.objective.ObjectiveMethods;
import com.bradetec.empires.ai.objective.ObjectiveRaid;
import com.bradetec.empires.ai.objective.ObjectiveStandingArmy;
import com.bradetec.empires.ai.scout.Landmass;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.report.ReportUpdateEmpire;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.memory.MemorySettlement;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.military.CreateCompanyData;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MilitaryMethods {
	
//*** The military advisor. 
//******************************************************************************

public static void advisor(World w, Data data, AI ai) {		
	LogWriter.outputAI(ai.getEmpire(), "<br><b>Military advisor:</b>");
					
	// The advisor stays idle for the first four turns, and every later step assumes an active
	// empire.
	if (w.getTurn() < 5) {
		LogWriter.outputAI(ai.getEmpire(), String.format("Advisor will not be activated until turn 5."));
		return;
	}else if (!ai.getEmpire().isActive()) {
		LogWriter.outputAI(ai.getEmpire(), String.format("Empire is eliminated."));
		return;
	}
		
	// Create army reserve objectives for settlements that do not have one yet.
	LogWriter.outputAI(ai.getEmpire(), "<br><i>Creating new army reserve objectives:</i>");		
	// Reserves are created before any request is made, so the threat and upgrade checks below can
	// find reserve objectives for every qualifying settlement.
	createArmyReserves(ai);
	
	// Create new company types.
	LogWriter.outputAI(ai.getEmpire(), "<br><i>Designing new company types:</i>");		
	// The type ids stored here are read later in this same turn by isStandingArmyNeeded,
	// isObjectiveArmiesNeeded and upgradeArmyReserve. Designing has to come first.
	designCompanyTypes(w, data, ai);
	
	// Military check variables
	double militaryWagesFactor = ((double)ai.getFinancialAdvisor().getTotalMilitaryWages()/(double)ai.getFinancialAdvisor().getTaxIncome());
	// This is the standing army target in wage units, cut down to an int. For example, a factor of
	// 0.2 on 1000 tax income gives 200, which isStandingArmyNeeded compares with the current
	// standing army.
	int wantedStandingArmy = (int)(ai.getPersonality().getValueStandingArmyWagesFactor()*ai.getFinancialAdvisor().getTaxIncome());
	
	// Check if any settlement is threated by enemy armies. Create request for repelling the threat if nessecary.
	LogWriter.outputAI(ai.getEmpire(), "<br><i>Check if any settlement is threated by enemy armies:</i>");
	isSettlementsThreated(ai, w, data);	
	
	// Check if empire need more patrol armies. Create request if nessecary.
	LogWriter.outputAI(ai.getEmpire(), "<br><i>Check if empire need more patrol armies:</i>");
	isStandingArmyNeeded(ai, wantedStandingArmy);	
	
	// Check if there are any cave openings close to settlements that need to be protected.
	LogWriter.outputAI(ai.getEmpire(), "<br><i>Are there any cave openings close to settlements that need to be protected:</i>");
	isCaveGuardNeeded(w, ai);

	// Check if it is necessary to create a new army for one of the objectives.
	// Create request if nessecary.
	LogWriter.outputAI(ai.getEmpire(), "<br><i>Check if the empire need more armies for objectives:</i>");
	LogWriter.outputAI(ai.getEmpire(), String.format("Tax income: %d - maxMilitaryWages: %d (%.2f), current total army: %d (%.2f)<br>",ai.getFinancialAdvisor().getTaxIncome(), ai.getFinancialAdvisor().getMaxMilitaryWages(), ai.getPersonality().getValueMaxMilitaryWagesFactor(), ai.getFinancialAdvisor().getTotalMilitaryWages(), militaryWagesFactor));
	
	// Conquest, raid, neutral nest and reserve-growth requests are only considered while
	// DiplomacyMethods.isAtWar reports war.
	if (DiplomacyMethods.isAtWar(w, ai.getDiplomacyAdvisor())) {
		isObjectiveArmiesNeeded(w, ai);
	}else {
		LogWriter.outputAI(ai.getEmpire(), String.format("AI do not consider itself at war. No check has been done."));
	}
	
	// Upgrade army reserve:
	// 1. Find companies that can be upgraded among army reserves.
	// 2. Send a request for upgrading these companies.
	LogWriter.outputAI(ai.getEmpire(), "<br><i>Check if the empire need to upgrade obsolete companies in the army reserve:</i>");
	upgradeArmyReserve(w, ai);
	
	// Update the defend objectives.
	LogWriter.outputAI(ai.getEmpire(), "<br><i>Updating all defend objectives:</i>");
	updateObjectiveDefend(w, ai, data);
	
}

/**
 * Gives every settlement of type 3 or 4 exactly one ObjectiveArmyReserve, keyed by its sector and
 * level. Running it again adds nothing for settlements that already have one.
 */
private static void createArmyReserves(AI ai) {
	boolean log = false;
	
	for (SettlementAI sai : ai.getGovernors()) {						// Check each settlement.							
		// Only settlement types 3 and 4 get an army reserve. Governors of any other type are
		// skipped.
		if (sai.getSettlement().getTypeInt() == 4 || sai.getSettlement().getTypeInt() == 3) {			
			Settlement s = sai.getSettlement();
			ObjectiveArmyReserve o = null;

			// Check whether there is an army reserve objective for the settlement among the objectives of the AI.
			for (Objective objective : ai.getObjectives()) {
				if (objective instanceof ObjectiveArmyReserve) {
					// An objective matches only if both the staging sector and the staging level
					// are equal. The same sector on the other level counts as a different reserve.
					if (objective.getStagingSector().equals(s.getSector()) && objective.getStagingLevel() == s.getLevel()) {
						o = (ObjectiveArmyReserve) objective;
					}
				}
			}
			
			// If nessecary create new army reserve objectives.
			if (o == null) {				
				// The new objective is staged at the settlement's own sector and level, so a later
				// run finds it through the match above.
				ai.getObjectives().add(new ObjectiveArmyReserve(8, ai.getNewObjectiveId(), s.getSector(), s.getLevel()));
				LogWriter.outputAI(ai.getEmpire(), String.format("New army reserve created in %s %s (%d) located at sector %s level %d.", s.getType(), s.getName(), s.getUniqueId(), s.getSector(), s.getLevel()));
				log = true;
			}
		}
	}
	
	if (log == false) {
		LogWriter.outputAI(ai.getEmpire(), "No army reserve objectives where created.");
	}
}

/**
 * Designs new company types from the technologies reported as completed this turn. Each design is
 * added to the empire's memory and becomes the current type of its role in the military advisor.
 */
private static void designCompanyTypes(World w, Data data, AI ai) {
	List<CompanyData> cd = new ArrayList<>();
	ReportUpdateEmpire reu = ai.getEmpire().getReport().getEmpireUpdate();
	List<String> completedTechs = reu.getCompletedTechs();
	// Only techs completed in this turn's report trigger a design. A turn without completions
	// leaves the existing types untouched.
	if (completedTechs.size() > 0) {
		int race = ai.getEmpire().getRace().race;
		boolean archer = false, pike = false, riding = false;
		boolean unliving = false, weapons = false, terrain = false;
		// The checks are an else-if chain on code prefixes, so each completed tech sets at most
		// one flag. Several techs of one family still set the same flag only once.
		for (String code : completedTechs) {
			if (code.startsWith("RI")) {
				riding = true;
			}else if (code.startsWith("SP")) {
				pike = true;
			}else if (code.startsWith("WE")) {
				weapons = true;
			}else if (code.startsWith("AR")) {
				archer = true;
			}else if (code.startsWith("SC") || code.startsWith("CD")) {
				unliving = true;
			}else if (code.equals("FA02") && (race == 6 || race == 7 || race == 4 || race == 5)) {
				terrain = true;
			}else if (code.equals("HU02") && race == 3) {
				terrain = true;
			}else if (code.equals("AH02") && race == 2) {
				terrain = true;
			}	
		}
		
		// Each flag produces at most one design per role per turn. The turn number in the name
		// tells apart types designed on different turns.
		if (riding) {
			List<String> abilities = new ArrayList<String>();
			abilities.add("Scout");
			abilities.add("Cavalry");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "RI02")) abilities.add("Saddle");
			// Two techs can add Windrunner: RW02 for mounted types and RW01 for footmen types.
			if (EmpireMethods.findTechnology(ai.getEmpire(), "RW02")) abilities.add("Windrunner");if (race == 7) abilities.add("Fearless");
			if (race == 5) abilities.add("Goblin warriors");
			CompanyData newType;
			// Race 4 designs are always created with race value 5. Every other race uses its own
			// value.
			if (race == 4) {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), 5, "Mounted Scout " + w.getTurn(), "Cavalry", "Medium", "High", "None", "High", "Close combat", abilities, "A mounted scout.");
			}else {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), race, "Mounted Scout " + w.getTurn(), "Cavalry", "Medium", "High", "None", "High", "Close combat", abilities, "A mounted scout.");
			}
			// The newest design overwrites the stored id for its role. upgradeArmyReserve then
			// treats a company whose type id is below the stored ids as older.
			ai.getMilitaryAdvisor().setScoutId(newType.id);
			ai.getEmpire().getMemory().getCompanyData().add(newType);
			cd.add(newType);
		}
		if (weapons) {
			List<String> abilities = new ArrayList<String>();
			abilities.add("Footmen");
			// Fearless and Discipline never appear together. MD03 or race 7 gives Fearless, and
			// only without both does MD01 give Discipline.
			if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03") || race == 7) {
				abilities.add("Fearless");
			}else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01")) {
				abilities.add("Discipline");
			}	
			if (race == 3) abilities.add("Pathfinder");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "SA01")) abilities.add("Deer rider");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "RW01")) abilities.add("Windrunner");
			if (race == 2) abilities.add("Cave runner");
			// Ogre excludes both Beast handler and Spider rider in the attack design. The skirmish
			// design below has no such exclusion.
			if (EmpireMethods.findTechnology(ai.getEmpire(), "OW01")) {
				abilities.add("Ogre");
			}else if (EmpireMethods.findTechnology(ai.getEmpire(), "BT01")) abilities.add("Beast handler");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "ST01") && !abilities.contains("Ogre")) abilities.add("Spider rider");
			CompanyData newType;
			if (race == 4) {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), 5, "Melee Attack " + w.getTurn(), "Footmen", "High", "Medium", "None", "High", "Close combat", abilities, "An offensive melee company.");
			}else {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), race, "Melee Attack " + w.getTurn(), "Footmen", "High", "Medium", "None", "High", "Close combat", abilities, "An offensive melee company.");
			}
			ai.getMilitaryAdvisor().setMelee_AttackId(newType.id);
			ai.getEmpire().getMemory().getCompanyData().add(newType);
			cd.add(newType);
		}
		// A weapons tech yields two designs, an attack type and a skirmish type. Each stores its
		// own id.
		if (weapons) {
			List<String> abilities = new ArrayList<String>();
			abilities.add("Footmen");
			abilities.add("Skirmisher");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03") || race == 7) {
				abilities.add("Fearless");
			}else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01")) {
				abilities.add("Discipline");
			}	
			if (race == 3) abilities.add("Pathfinder");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "SA01")) abilities.add("Deer rider");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "RW01")) abilities.add("Windrunner");
			if (race == 2) abilities.add("Cave runner");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "BT01")) abilities.add("Beast handler");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "ST01")) abilities.add("Spider rider");
			CompanyData newType;
			if (race == 4) {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), 5, "Melee Skirmish " + w.getTurn(), "Footmen", "High", "High", "None", "Poor", "Close combat", abilities, "An offensive skirmish company.");
			}else {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), race, "Melee Skirmish " + w.getTurn(), "Footmen", "High", "High", "None", "Poor", "Close combat", abilities, "An offensive skirmish company.");
			}
			ai.getMilitaryAdvisor().setMelee_SkirmishId(newType.id);
			ai.getEmpire().getMemory().getCompanyData().add(newType);
			cd.add(newType);
		}
		if (pike) {
			List<String> abilities = new ArrayList<String>();
			abilities.add("Footmen");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03") || race == 7) {
				abilities.add("Fearless");
			}else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01")) {
				abilities.add("Discipline");
			}
			if (EmpireMethods.findTechnology(ai.getEmpire(), "AM04")) abilities.add("Heavy armour");
			// Pike is never added for race 2, even with SP01.
			if (EmpireMethods.findTechnology(ai.getEmpire(), "SP01") && !(race == 2)) abilities.add("Pike");
			if (race == 3) abilities.add("Pathfinder");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "RW01")) abilities.add("Windrunner");
			if (race == 2) abilities.add("Cave runner");
			CompanyData newType;
			if (race == 4) {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), 5, "Melee Defend " + w.getTurn(), "Footmen", "Medium", "High", "None", "High", "Close combat", abilities, "A defensive melee company.");
			}else {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), race, "Melee Defend " + w.getTurn(), "Footmen", "Medium", "High", "None", "High", "Close combat", abilities, "A defensive melee company.");
			}
			ai.getMilitaryAdvisor().setMelee_DefendId(newType.id);
			ai.getEmpire().getMemory().getCompanyData().add(newType);
			cd.add(newType);
		}
		// A garrison type is designed when either a pike tech or the race's own terrain tech was
		// completed. The terrain ability added depends only on race.
		if (pike || terrain) {
			List<String> abilities = new ArrayList<String>();
			abilities.add("Footmen");
			// Race 1 or any unlisted race gets no terrain ability here.
			if (race == 6 || race == 7 || race == 4 || race == 5) {
				abilities.add("Open");
			}else if (race == 3) {
				abilities.add("Forested");
			}else if (race == 2) {
				abilities.add("Hills");
			}
			if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03") || race == 7) {
				abilities.add("Fearless");
			}else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01")) {
				abilities.add("Discipline");
			}	
			if (EmpireMethods.findTechnology(ai.getEmpire(), "AM04")) abilities.add("Heavy armour");
			if (race == 3) abilities.add("Pathfinder");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "RW01")) abilities.add("Windrunner");
			if (race == 2) abilities.add("Cave runner");
			CompanyData newType;
			if (race == 4) {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), 5, "Melee Garrison " + w.getTurn(), "Footmen", "Medium", "High", "None", "High", "Close combat", abilities, "A garrison company.");
			}else {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), race, "Melee Garrison " + w.getTurn(), "Footmen", "Medium", "High", "None", "High", "Close combat", abilities, "A garrison company.");
			}
			ai.getMilitaryAdvisor().setMelee_GarrisonId(newType.id);
			ai.getEmpire().getMemory().getCompanyData().add(newType);
			cd.add(newType);
		}
		if (archer) {
			List<String> abilities = new ArrayList<String>();
			abilities.add("Footmen");
			abilities.add("Archer");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03") || race == 7) {
				abilities.add("Fearless");
			}else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01")) {
				abilities.add("Discipline");
			}	
			if (race == 3) abilities.add("Pathfinder");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "RW01")) abilities.add("Windrunner");
			if (race == 2) abilities.add("Cave runner");
			if (race == 5) abilities.add("Goblin warriors");
			CompanyData newType;
			if (race == 4) {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), 5, "Archer " + w.getTurn(), "Footmen", "Poor", "Medium", "High", "Medium", "Ranged combat", abilities, "An archer company.");
			}else {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), race, "Archer " + w.getTurn(), "Footmen", "Poor", "Medium", "High", "Medium", "Ranged combat", abilities, "An archer company.");
			}
			ai.getMilitaryAdvisor().setArchersId(newType.id);
			ai.getEmpire().getMemory().getCompanyData().add(newType);
			cd.add(newType);
		}
		// A riding tech designs two types, a mounted scout and regular cavalry. They store
		// different ids (scout and cavalry).
		if (riding) {
			List<String> abilities = new ArrayList<String>();
			abilities.add("Cavalry");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "RI02")) abilities.add("Saddle");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "RI03")) abilities.add("Charge");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01")) abilities.add("Tactics");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "RW02")) abilities.add("Windrunner");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "ET01")) abilities.add("Elephant");
			if (race == 7) abilities.add("Fearless");
			CompanyData newType;
			if (race == 4) {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), 5, "Cavalry " + w.getTurn(), "Cavalry", "High", "Medium", "None", "High", "Close combat", abilities, "A cavalry company.");
			}else {
				newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), race, "Cavalry " + w.getTurn(), "Cavalry", "High", "Medium", "None", "High", "Close combat", abilities, "A cavalry company.");
			}
			ai.getMilitaryAdvisor().setCavalryId(newType.id);
			ai.getEmpire().getMemory().getCompanyData().add(newType);
			cd.add(newType);
		}
		// Unliving designs always use the empire's own race value, with no remapping of race 4.
		// Only MD03 or MD01 decide Fearless or Discipline here; race 7 does not.
		if (unliving) {
			List<String> abilities = new ArrayList<String>();
			abilities.add("Footmen");
			abilities.add("Unliving");
			if (EmpireMethods.findTechnology(ai.getEmpire(), "MD03")) {
				abilities.add("Fearless");
			}else if (EmpireMethods.findTechnology(ai.getEmpire(), "MD01")) abilities.add("Discipline");
			
			CompanyData newType = CreateCompanyData.createCompanyData(w, ai.getEmpire(), race, "Unliving " + w.getTurn(), "Footmen", "Medium", "High", "None", "High", "Close combat", abilities, "Ende unliving with good defensive combat values.");
			ai.getMilitaryAdvisor().setUnlivingId(newType.id);
			ai.getEmpire().getMemory().getCompanyData().add(newType);
			cd.add(newType);
		}
		
		// Log new company types.
		for (CompanyData c : cd) {
			// Builds a comma-separated list for the log. For example, [Footmen, Archer] becomes
			// "Footmen, Archer", and an empty list gives "".
			String abilities ="";
			for (String s : c.abilities) {
				if (abilities.length() == 0) {
					abilities += s;
				}else {
					abilities += (", " + s);
				}
			}
			
			LogWriter.outputAI(ai.getEmpire(), String.format("<br>New company type created:<br><br>Name: %s (id: %d, army value: %.2f)<br>Basic combat values: o=%d/d=%d/r=%d/a=%d<br>Movement: reg=%d/max=%d<br>Hit points: %d/Soldiers: %d<br>Attacks: %d<br>Initiative: %d<br>Sight: %d<br>Zone: %d<br>Wages: %d gold<br>Build time: %d/Build cost: %d<br>Abilities: %s<br>Description: %s", c.type, c.id, AIMethods.calculateCompanyDataStrength(c, data), c.offensive, c.defensive, c.ranged, c.armour, c.moveReg, c.maxMove, c.hitPoints, c.strength, c.attacks, c.initiative, c.sight, c.zone, c.wages, c.buildTime, c.buildCost, abilities, c.description));
		}
		
		// Nothing has been created when the completed techs are all non military techs.
		if (cd.isEmpty()) {
			LogWriter.outputAI(ai.getEmpire(), "Only non-military technologies has been completed.");
		}
	}else {
		LogWriter.outputAI(ai.getEmpire(), "No technologies has been completed.");
	}

}

/*** Finds a remembered enemy settlement that is worth attacking for the purpose of seizing it.
 * 
 * Basic functions of this method:
 *  - Collect the remembered settlements of the searched levels that belong to non-friendly empires,
 *    whose diplomatic status is missing or 0, whose type is 0-4 and whose sector is not in notSectors.
 * 
 *  - Among the collected targets on centerLevel, outposts are ignored and the target is chosen by
 *    range from centerSector adjusted by the priority modifier of the settlement type, taking the focus enemy into account.
 *  
 * @param w world data about the game
 * @param ai the ai the search is done for
 * @param centerSector the reference point the range is measured from
 * @param centerLevel the level the target is chosen from
 * @param level the level searched: -1 (all levels), 0 (level 0) or 1 (level 1)
 * @param notSectors sectors that are already targeted and must be ignored
 * 
 * @return the sector of the chosen settlement or null if none was found.  
 */
public static Sector findConquestTarget(World w, AI ai, Sector centerSector, int centerLevel, int level, List<Sector> notSectors) {
	
	// Collect the potential targets by level.
	Map<Integer, List<Sector>> potentialTargets = new HashMap<>();
	
	// Go through the whole memory map of level 0 and look for settlements.
	if (level == -1 || level == 0) {
		// Candidates come from the empire's remembered map, so they can be stale. The final choice
		// below checks the live world map again.
		Map<Sector, MemoryLocation> memoryMap = ai.getEmpire().getMemory().getMemoryMaps().get(0);
		for (Entry<Sector, MemoryLocation> entry : memoryMap.entrySet()) {
			if (entry.getValue().hasSettlement()) {																						// Does the location contain a settlement?
				if (!EmpireMethods.isFriend(ai.getEmpire(), entry.getValue().getSettlement().getEmpireId())) {				// Allied settlements qualify not as a conquest target.
					MemorySettlement ms = entry.getValue().getSettlement();
					boolean possibleTarget = true;
					
					// Check the diplomatic status.
					if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(entry.getValue().getSettlement().getEmpireId()) != null) {
						if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(entry.getValue().getSettlement().getEmpireId()) != 0) {
							possibleTarget = false;
						}
					}				
					 
					// Only settlement types 0-4 qualify.
					if (!(ms.getTypeInt() == 0 || ms.getTypeInt() == 1 || ms.getTypeInt() == 2 || ms.getTypeInt() == 3 || ms.getTypeInt() == 4)) {
						possibleTarget = false;
					}
					
					// Sector is already targeted.
					if (notSectors.contains(entry.getKey())) {
						possibleTarget = false;
					}
					
					if (possibleTarget) {
						// Targets are grouped under the level argument as key. The lookup at the
						// end uses centerLevel.
						if (!potentialTargets.containsKey(level)) {
							List<Sector> sectors = new ArrayList<>();
							sectors.add(entry.getKey());
							potentialTargets.put(level, sectors);
						}else {
							potentialTargets.get(level).add(entry.getKey());
						}
					}						
				}				
			}
		}
	}
	
	// Go through the whole memory map of level 1 and look for settlements.
	if (level == -1 || level == 1) {
		Map<Sector, MemoryLocation> memoryMap = ai.getEmpire().getMemory().getMemoryMaps().get(1);
		for (Entry<Sector, MemoryLocation> entry : memoryMap.entrySet()) {
			if (entry.getValue().hasSettlement()) {																						// Does the location contain a settlement?
				if (!EmpireMethods.isFriend(ai.getEmpire(), entry.getValue().getSettlement().getEmpireId())) {				// Allied settlements qualify not as a conquest target.
					MemorySettlement ms = entry.getValue().getSettlement();
					boolean possibleTarget = true;
					
					// Check the diplomatic status.
					if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(entry.getValue().getSettlement().getEmpireId()) != null) {
						if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(entry.getValue().getSettlement().getEmpireId()) != 0) {
							possibleTarget = false;
						}
					}
 
					// Only settlement types 0-4 qualify.
					if (!(ms.getTypeInt() == 0 || ms.getTypeInt() == 1 || ms.getTypeInt() == 2 || ms.getTypeInt() == 3 || ms.getTypeInt() == 4)) {
						possibleTarget = false;
					}
					
					// Sector is already targeted.
					if (notSectors.contains(entry.getKey())) {
						possibleTarget = false;
					}
					
					if (possibleTarget) {
						if (!potentialTargets.containsKey(level)) {
							List<Sector> sectors = new ArrayList<>();
							sectors.add(entry.getKey());
							potentialTargets.put(level, sectors);
						}else {		
							potentialTargets.get(level).add(entry.getKey());
						}
					}						
				}				
			}
		}
	}
		
	// Check if there are any potentialTargets.
	List<Sector> targets = potentialTargets.get(centerLevel);
	
	Sector result = null;
	if (targets != null) {
		// Find the settlement that is best suited as a conquest target.
		// Outposts are ignored.
		for (Sector s : targets) {
			// The live map decides here. A remembered sector that is empty now, or holds an
			// outpost, is dropped even though memory listed it.
			Location l = w.getMaps().get(centerLevel).get(s);
			if (l != null) {
				if (l.hasSettlement() && !SettlementMethods.isOutpost(l.getSettlement())) { 	// Ignore any outposts.
					// The first valid candidate becomes the initial choice. Later ones replace it
					// only under the three rules below.
					if (result == null) {
						result = s;
					}else {
						Location cl = w.getMaps().get(centerLevel).get(result);
						// Each candidate is scored as range minus the type's priority modifier,
						// and the lower score wins. For example, range 6 with modifier 2 (score 4)
						// beats range 5 with modifier 0 (score 5).
						int priotityModifierCL = SettlementData.priorityModifier[(cl.getSettlement().getTypeInt())];
						int priotityModifierL = SettlementData.priorityModifier[(l.getSettlement().getTypeInt())];
						
						// A settlement of the focus enemy always loses to one that is not of the
						// focus enemy. Once the choice is non-focus, a focus-enemy candidate can
						// never replace it.
						if (cl.getSettlement().getEmpireId() == ai.getDiplomacyAdvisor().getFocusEnemy() && l.getSettlement().getEmpireId() != ai.getDiplomacyAdvisor().getFocusEnemy()) {
							result = s;
						}else if (cl.getSettlement().getEmpireId() != ai.getDiplomacyAdvisor().getFocusEnemy() && l.getSettlement().getEmpireId() != ai.getDiplomacyAdvisor().getFocusEnemy() && MapMethods.calculateRange(centerSector, s) - priotityModifierL < MapMethods.calculateRange(centerSector, result) - priotityModifierCL) {
							result = s;
						}else if (cl.getSettlement().getEmpireId() == ai.getDiplomacyAdvisor().getFocusEnemy() && l.getSettlement().getEmpireId() == ai.getDiplomacyAdvisor().getFocusEnemy() && MapMethods.calculateRange(centerSector, s) - priotityModifierL < MapMethods.calculateRange(centerSector, result) - priotityModifierCL) {
							result = s;
						}
					}
				}
			}
		}

		// Returns null when no candidate survives, including when every candidate is an outpost.
		return result;
	}else {
		return result;
	}

}

/*** Looks for remembered neutral nests (settlement types 11 and 12) within range of the empire's settlements.
 * A request for attacking each nest found is sent unless a conquest objective already targets it.
 * 
 * @param ai the ai the search is done for
 * 
 * @return whether any neutral target was found.
 */
private static boolean findNeutralTarget(AI ai) {
	boolean targetFound = false;
	
	// The range is measured per axis, so corners of the square are included.
	int range = 7;
	for (Settlement s : ai.getEmpire().getSettlements()) {
		Map<Sector, MemoryLocation> memoryMap = ai.getEmpire().getMemory().getMemoryMaps().get(s.getLevel());
		Sector sector = s.getSector();
		for (int x = (sector.getX() - range); x <= (sector.getX() + range); x++) {
			for (int y = (sector.getY() - range); y <= (sector.getY() + range); y++) {
				MemoryLocation ml = memoryMap.get(new Sector(x, y));
				if (ml != null) {
					if (ml.hasSettlement() && (ml.getSettlement().getTypeInt() == 12 || ml.getSettlement().getTypeInt() == 11)) {
						// Range 0 checks only the exact sector. A conquest objective one sector
						// away does not block the request.
						if (!hasObjectiveConquestInRange(ai, new Sector(x, y), s.getLevel(), 0)) {
							// A nest in range of two settlements gets one request from each,
							// because requests made here are not checked before adding.
							Request r = new Request(12, 30);
							r.setTargetSector(new Sector(x, y));
							r.setTargetLevel(s.getLevel());
							r.setSenderId(s.getUniqueId());
							ai.getRequests().add(r);
							LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent from settlement %s (unique id: %d) for attacking neutral nest at sector %s level %d.", r.getPriority(), s.getName(), s.getUniqueId(), r.getTargetSector(), r.getTargetLevel()));
							targetFound = true;
						}
					}
				}
			}
		}
	}
	
	return targetFound;
}

/*** Finds a remembered enemy settlement worth raiding around.
 * Works like findConquestTarget, but a target also needs at least one farmed sector within its sight.
 * 
 * @param w world data about the game
 * @param ai the ai the search is done for
 * @param centerSector the reference point the range is measured from
 * @param centerLevel the level the target is chosen from
 * @param level the level searched: -1 (all levels), 0 (level 0) or 1 (level 1)
 * @param notSectors sectors that are already targeted and must be ignored
 * 
 * @return the sector of the chosen settlement or null if none was found.
 */
public static Sector findRaidTarget(World w, AI ai, Sector centerSector, int centerLevel, int level, List<Sector> notSectors) {
	
	// Collect the potential targets by level.
	Map<Integer, List<Sector>> potentialTargets = new HashMap<>();
	
	// Go through the whole memory map of level 0 and look for settlements.
	if (level == -1 || level == 0) {
		Map<Sector, MemoryLocation> memoryMap = ai.getEmpire().getMemory().getMemoryMaps().get(0);
		for (Entry<Sector, MemoryLocation> entry : memoryMap.entrySet()) {
			if (entry.getValue().hasSettlement()) {																						// Does the location contain a settlement?
				if (!EmpireMethods.isFriend(ai.getEmpire(), entry.getValue().getSettlement().getEmpireId())) {				// Allied settlements qualify not as a raid target.
					MemorySettlement ms = entry.getValue().getSettlement();
					boolean possibleTarget = true;
					
					// Check the diplomatic status.
					if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(entry.getValue().getSettlement().getEmpireId()) != null) {
						if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(entry.getValue().getSettlement().getEmpireId()) != 0) {
							possibleTarget = false;
						}
					}				
					 
					// Only settlement types 0-4 qualify.
					if (!(ms.getTypeInt() == 0 || ms.getTypeInt() == 1 || ms.getTypeInt() == 2 || ms.getTypeInt() == 3 || ms.getTypeInt() == 4)) {
						possibleTarget = false;
					}
					
					// Sector is already targeted.
					if (notSectors.contains(entry.getKey())) {
						possibleTarget = false;
					}
					
					if (possibleTarget) {
						Sector sector = entry.getKey();
						// The live world map is read here. A sector with no current settlement, or
						// one that now belongs to this empire, is rejected even if memory still
						// lists an enemy.
						Map<Sector, Location> map = w.getMaps().get(level);
						if (map.get(sector).getSettlement() == null || map.get(sector).getSettlement().getEmpireId() == ai.getEmpire().getId()) {
							possibleTarget = false;
						}else {
							// Require a farmed sector within the sight of the settlement.
							int range = SettlementData.sight[map.get(sector).getSettlement().getTypeInt()];
							boolean improved = false;
							for (int x = (sector.getX() - range); x <= (sector.getX() + range); x++) {
								y:	for (int y = (sector.getY() - range); y <= (sector.getY() + range); y++) {
									// The settlement's own sector does not count as farmland.
									if (!sector.equals(new Sector(x, y))) {
										Location cl = map.get(new Sector(x, y));
										if (cl != null) {
											if (cl.getFarmLevel() > 0) {
												improved = true;
												// This break leaves only the y loop. The x loop
												// keeps running, but improved stays true, so the
												// result is the same.
												break y;
											}
										}
									}
								}
							}
							
							if (!improved) {
								possibleTarget = false;
							}
						}
					}
					
					if (possibleTarget) {
						if (!potentialTargets.containsKey(level)) {
							List<Sector> sectors = new ArrayList<>();
							sectors.add(entry.getKey());
							potentialTargets.put(level, sectors);
						}else {
							potentialTargets.get(level).add(entry.getKey());
						}						
					}						
				}				
			}
		}
	}
	
	// Go through the whole memory map of level 1 and look for settlements.
	if (level == -1 || level == 1) {
		Map<Sector, MemoryLocation> memoryMap = ai.getEmpire().getMemory().getMemoryMaps().get(1);
		for (Entry<Sector, MemoryLocation> entry : memoryMap.entrySet()) {
			if (entry.getValue().hasSettlement()) {																						// Does the location contain a settlement?
				if (!EmpireMethods.isFriend(ai.getEmpire(), entry.getValue().getSettlement().getEmpireId())) {				// Allied settlements qualify not as a raid target.
					MemorySettlement ms = entry.getValue().getSettlement();
					boolean possibleTarget = true;
					
					// Check the diplomatic status.
					if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(entry.getValue().getSettlement().getEmpireId()) != null) {
						if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(entry.getValue().getSettlement().getEmpireId()) != 0) {
							possibleTarget = false;
						}
					}
 
					// Only settlement types 0-4 qualify.
					if (!(ms.getTypeInt() == 0 || ms.getTypeInt() == 1 || ms.getTypeInt() == 2 || ms.getTypeInt() == 3 || ms.getTypeInt() == 4)) {
						possibleTarget = false;
					}
					
					// Sector is already targeted.
					if (notSectors.contains(entry.getKey())) {
						possibleTarget = false;
					}
					
					if (possibleTarget) {
						Sector sector = entry.getKey();
						Map<Sector, Location> map = w.getMaps().get(level);
						if (map.get(sector).getSettlement() == null || map.get(sector).getSettlement().getEmpireId() == ai.getEmpire().getId()) {
							possibleTarget = false;
						}else {
							// Require a farmed sector within the sight of the settlement.
							int range = SettlementData.sight[map.get(sector).getSettlement().getTypeInt()];
							boolean improved = false;
							for (int x = (sector.getX() - range); x <= (sector.getX() + range); x++) {
								y:	for (int y = (sector.getY() - range); y <= (sector.getY() + range); y++) {
									if (!sector.equals(new Sector(x, y))) {
										Location cl = map.get(new Sector(x, y));
										if (cl != null) {
											if (cl.getFarmLevel() > 0) {
												improved = true;
												break y;
											}
										}
									}
								}
							}
							
							if (!improved) {
								possibleTarget = false;
							}
						}
					}
					
					if (possibleTarget) {
						if (!potentialTargets.containsKey(level)) {
							List<Sector> sectors = new ArrayList<>();
							sectors.add(entry.getKey());
							potentialTargets.put(level, sectors);
						}else {		
							potentialTargets.get(level).add(entry.getKey());
						}
					}						
				}				
			}
		}
	}
		
	// Check if there are any potentialTargets.
	List<Sector> targets = potentialTargets.get(centerLevel);

	Sector result = null;
	if (targets != null) {
		// Find the settlement that is best suited as a raid target.
		// Outposts are ignored.
		for (Sector s : targets) {
			Location l = w.getMaps().get(centerLevel).get(s);
			if (l != null) {
				if (l.hasSettlement() && !SettlementMethods.isOutpost(l.getSettlement())) { 	// Ignore any outposts.
					if (result == null) {
						result = s;
					}else {
						Location cl = w.getMaps().get(centerLevel).get(result);
						int priotityModifierCL = SettlementData.priorityModifier[(cl.getSettlement().getTypeInt())];
						int priotityModifierL = SettlementData.priorityModifier[(l.getSettlement().getTypeInt())];
						
						if (cl.getSettlement().getEmpireId() == ai.getDiplomacyAdvisor().getFocusEnemy() && l.getSettlement().getEmpireId() != ai.getDiplomacyAdvisor().getFocusEnemy()) {
							result = s;
						}else if (cl.getSettlement().getEmpireId() != ai.getDiplomacyAdvisor().getFocusEnemy() && l.getSettlement().getEmpireId() != ai.getDiplomacyAdvisor().getFocusEnemy() && MapMethods.calculateRange(centerSector, s) - priotityModifierL < MapMethods.calculateRange(centerSector, result) - priotityModifierCL) {
							result = s;
						}else if (cl.getSettlement().getEmpireId() == ai.getDiplomacyAdvisor().getFocusEnemy() && l.getSettlement().getEmpireId() == ai.getDiplomacyAdvisor().getFocusEnemy() && MapMethods.calculateRange(centerSector, s) - priotityModifierL < MapMethods.calculateRange(centerSector, result) - priotityModifierCL) {
							result = s;
						}
					}
				}
			}
		}

		return result;
	}else {
		return result;
	}

}
//*** Checks for objectives.
//******************************************************************************

/*** Checks whether there is an army reserve objective in a specific sector on a specific level.
 * 
 * @param ai the ai the company pertains to
 * @param s the sector checked
 * @param level the level checked
 * 
 * @return whether there is an army reserve objective in a specific sector on a specific level.
 */
public static boolean hasObjectiveArmyReserve(AI ai, Sector s, int level) {
	for (Objective objective : ai.getObjectives()) {
		if (objective instanceof ObjectiveArmyReserve) {
			ObjectiveArmyReserve o = (ObjectiveArmyReserve) objective;
			if (o.getStagingLevel() == level && o.getStagingSector().equals(s)) {
				return true;
			}
		}
	}
	return false;
}

/**
 * Compares against the staging sector of each defend objective. hasObjectiveDefendThreatInRange
 * compares against the objective's current sector, which moves to the threat when it attacks.
 */
public static boolean hasObjectiveDefendStagingInRange(AI ai, Sector s, int level, int range) {
	for (Objective objective : ai.getObjectives()) {
		if (objective instanceof ObjectiveDefend) {
			ObjectiveDefend o = (ObjectiveDefend) objective;
			if (o.getStagingLevel() == level && (MapMethods.calculateRange(s, o.getStagingSector()) <= range)) {
				return true;
			}
		}
	}
	return false;
}

/*** Checks whether there is a defend objective within range of a specific sector on a specific level.
 * 
 * @param ai the ai the company pertains to
 * @param s the sector checked
 * @param level the level checked
 * @param range the range checked
 * 
 * @return whether there is a defend objective within range of a specific sector on a specific level.
 */
private static boolean hasObjectiveDefendThreatInRange(AI ai, Sector s, int level, int range) {
	for (Objective objective : ai.getObjectives()) {
		if (objective instanceof ObjectiveDefend) {
			ObjectiveDefend o = (ObjectiveDefend) objective;
			// Uses the objective's sector and level, not its staging values.
			if (o.getLevel() == level && (MapMethods.calculateRange(s, o.getSector()) <= range)) {
				return true;
			}
		}
	}
	return false;
}

/*** Checks whether the AI has any conquest objectives.
 * 
 * @param ai the ai the company pertains to
 * 
 * @return whether the AI has any conquest objectives.
 */
private static boolean hasObjectiveConquest(AI ai) {
	for (Objective objective : ai.getObjectives()) {
		if (objective instanceof ObjectiveConquest) {
			return true;
		}
	}
	return false;
}

/*** Checks whether there is a conquest objective within range of a specific sector on a specific level.
 * 
 * @param ai the ai the company pertains to
 * @param s the sector checked
 * @param level the level checked
 * @param range the range checked
 * 
 * @return whether there is a conquest objective within range of a specific sector on a specific level.
 */
private static boolean hasObjectiveConquestInRange(AI ai, Sector s, int level, int range) {
	for (Objective objective : ai.getObjectives()) {
		if (objective instanceof ObjectiveConquest) {
			ObjectiveConquest o = (ObjectiveConquest) objective;
			// With range 0 only a conquest objective on the exact sector and level matches.
			if (o.getLevel() == level && (MapMethods.calculateRange(s, o.getSector()) <= range)) {
				return true;
			}
		}
	}
	return false;
}

/*** Checks whether there is a standing army objective.
 * 
 * @param ai the ai the company pertains to
 * 
 * @return whether there is a standing army objective.
 */
private static boolean hasObjectiveStandingArmy(AI ai) {
	for (Objective objective : ai.getObjectives()) {
		if (objective instanceof ObjectiveStandingArmy) {
			return true;
		}
	}
	return false;
}

/*** Checks whether there is a request for repelling an incursion within range of a specific sector on a specific level.
 * 
 * @param ai the ai the company pertains to
 * @param s the sector checked
 * @param level the level checked
 * @param range the range checked
 * 
 * @return whether there is such a request.
 */
private static boolean hasRequestRepelIncursion(AI ai, Sector s, int level, int range) {
	for (Request r : ai.getRequests()) {
		// Request code 8 is the repel-incursion request sent by isSettlementsThreated.
		if (r.getRequest() == 8) {
			if (r.getTargetLevel() == level && (MapMethods.calculateRange(s, r.getTargetSector()) <= range)) {
				return true;
			}
		}
	}
	return false;
}
//*** The advisor itself.
//******************************************************************************

/*** Check if there are any cave openings without settlements near the settlements of a landmass.
 * If any, requests for guarding them are created.
 * 
 * @param w world data about the game
 * @param ai the AI to check on behalf of
 */
private static void isCaveGuardNeeded(World w, AI ai) {
	boolean neededGuard = false;
	for (Landmass l : ai.getScout().getLandmasses()) {
		// Landmasses without own settlements or without portals are skipped.
		if (l.getSettlements().size() > 0 && l.getPortals().size() > 0) {
			for (Portal p : l.getPortals()) {
				// A portal counts as guarded if a defend objective sits exactly on either its
				// entrance or its exit.
				if (!hasObjectiveDefendThreatInRange(ai, p.getPortalSector(), p.getPortalLevel(), 0) && !hasObjectiveDefendThreatInRange(ai, p.getExitSector(), p.getExitLevel(), 0)) {
					// No guard is requested once total military wages have reached the maximum.
					// The check repeats for each portal, but requests added in this loop do not
					// change the wages it reads.
					if (ai.getFinancialAdvisor().getTotalMilitaryWages() < ai.getFinancialAdvisor().getMaxMilitaryWages()) {
						Location location = w.getMaps().get(p.getPortalLevel()).get(p.getPortalSector());
						// Portals with a settlement on their entrance sector are skipped.
						if (!location.hasSettlement()) {
							// -1 means no distance has been recorded yet. The loop keeps the
							// smallest range from the portal to any settlement of the landmass.
							int range = -1;
							for (Integer id : l.getSettlements()) {
								// Distances use only the settlement sector, whatever level the
								// settlement is on.
								Settlement s = EmpireMethods.getSettlement(ai.getEmpire(), id);
								if (range == -1) {
									range = MapMethods.calculateRange(p.getPortalSector(), s.getSector()); 
								}else if (MapMethods.calculateRange(p.getPortalSector(), s.getSector()) < range) {
									range = MapMethods.calculateRange(p.getPortalSector(), s.getSector());
								}
							}
								
							// Range 0-5 gives priority 20 and range 6-10 gives priority 5. Beyond
							// 10 no request is sent.
							if (range <= 5) {
								Request request = new Request(9, 20);
								request.setTargetSector(p.getPortalSector());
								request.setTargetLevel(p.getPortalLevel());
								ai.getRequests().add(request);
								neededGuard = true;
								LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for guarding the cave opening at sector %s level %d.", request.getPriority(), request.getTargetSector(), request.getTargetLevel()));
							}else if (range <= 10) {
								Request request = new Request(9, 5);
								request.setTargetSector(p.getPortalSector());
								request.setTargetLevel(p.getPortalLevel());
								ai.getRequests().add(request);
								neededGuard = true;
								LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for guarding the cave opening at sector %s level %d.", request.getPriority(), request.getTargetSector(), request.getTargetLevel()));
							}
						}
					}
				}
			}
		}
	}
	
	if (!neededGuard) {
		LogWriter.outputAI(ai.getEmpire(), String.format("There are no cave openings that need a new cave guard."));
	}		
}

/**
 * Looks for conquest and raid targets, neutral nests and reserve growth. It runs only while at war
 * and when wages allow it or a large reserve exists.
 */
private static void isObjectiveArmiesNeeded(World w, AI ai) {
	// Check for largest ObjectiveArmyReserve.
	ObjectiveArmyReserve oar = null;
	// reserveCompanies counts companies over all reserves. reserveSize is only the largest
	// reserve, stored in oar. Empty reserves are never chosen as oar.
	int reserveSize = 0, reserveCompanies = 0;
	for (Objective o : ai.getObjectives()) {
		if (o instanceof ObjectiveArmyReserve) {
			int size = 0;
			for (Army a : o.getArmies()) {
				reserveCompanies += ArmyMethods.getCompanyCount(a);
				size += ArmyMethods.getCompanyCount(a);
			}
			
			if (oar == null && size > 0) {
				oar = (ObjectiveArmyReserve) o;
				reserveSize = size;
			}else if (oar != null && size > reserveSize) {
				oar = (ObjectiveArmyReserve) o;
				reserveSize = size;
			}
		}		
	}

	// The check runs if wages without the reserve are below the maximum, or if some reserve holds
	// companies and at least 10 companies sit in reserves in total. For example, 900 wages minus
	// 200 reserve is 700, which passes a maximum of 800.
	if ((ai.getFinancialAdvisor().getTotalMilitaryWages() - ai.getFinancialAdvisor().getArmyReserve() < ai.getFinancialAdvisor().getMaxMilitaryWages()) || (oar != null && reserveCompanies >= 10)) {
		Settlement mainCenter = null;
		List<Sector> secondaryCenters = new ArrayList<>();
		
		int mainLevel, secondaryLevel;
		
		// The main level depends on the race.
		int race = ai.getEmpire().getRace().race;																						
		// Races 2, 4, 5 and 7 treat level 0 as home. All others treat level 1 as home, and the
		// other level is searched second.
		if (race == 4 || race == 7 || race == 5 || race == 2) {
			mainLevel = 0;
			secondaryLevel = 1;
		}else {
			mainLevel = 1;
			secondaryLevel = 0;
		}
		
		// Find main center (the most populated settlement), used as reference point.
		for (Settlement s: ai.getEmpire().getSettlements()) {
			// The first non-outpost settlement starts the search. After that any more populous
			// settlement replaces it. With only outposts, mainCenter stays null and pass 0 finds
			// nothing.
			if (mainCenter == null && !SettlementMethods.isOutpost(s)) {
				mainCenter = s;
			}else if (mainCenter != null) {			
				if (SettlementMethods.getTotalPopulation(s) > SettlementMethods.getTotalPopulation(mainCenter)) {
					mainCenter = s;
				}
			}			
		}

		// Find secondary centers (the exits of the portals on the landmass of the main center).
		for (Landmass l : ai.getScout().getLandmasses()) {
			// Secondary centers are the portal exits of the main center's landmass. Their level is
			// not stored, and they are searched on secondaryLevel.
			if (mainCenter != null && l.getSettlements().contains(mainCenter.getUniqueId())) {
				for (Portal portal : l.getPortals()) {
					secondaryCenters.add(portal.getExitSector());
				}
			}
		}
			
		// Find enemy settlements that could be targeted.
		// Search around the main center first. If nothing has been found, search around the secondary centers instead.
		Sector targetConquestMainSector = null;
		Sector targetConquestSecondarySector = null;
		Sector targetRaidMainSector = null;
		
		// Pass 0 searches the main level around the main center. Pass 1 searches the secondary
		// level around the portal exits.
		for (int i = 0; i < 2; i++) {
			int searchLevel;
				if (i == 0) {
					searchLevel = mainLevel;
				}else {
					searchLevel = secondaryLevel;
				}
			// Sectors already targeted by objectives or requests are ignored.
			List<Sector> notConquestSectors = new ArrayList<>();
			List<Sector> notRaidSectors = new ArrayList<>();
			// A conquest target also blocks raids on that sector. A raid target does not block
			// conquest.
			for (Objective objective : ai.getObjectives()) {
				if (objective instanceof ObjectiveConquest) {
					ObjectiveConquest o = (ObjectiveConquest) objective;
					if (o.getLevel() == searchLevel) {
						notConquestSectors.add(o.getSector());
						notRaidSectors.add(o.getSector());
					}
				}else if (objective instanceof ObjectiveRaid) {
					ObjectiveRaid o = (ObjectiveRaid) objective;
					if (o.getLevel() == searchLevel) {
						notRaidSectors.add(o.getSector());
					}
				}
			}
						
			for (Request r : ai.getRequests()) {
				// Pending requests count like objectives: code 7 is conquest and code 10 is raid.
				if (r.getRequest() == 7) {
					if (r.getTargetLevel() == searchLevel) {
						notConquestSectors.add(r.getTargetSector());
						notRaidSectors.add(r.getTargetSector());
					}
				}else if (r.getRequest() == 10) {
					if (r.getTargetLevel() == searchLevel) {
						notRaidSectors.add(r.getTargetSector());
					}
				}				
			}
				
			if (i == 0 && mainCenter != null) {				
				targetConquestMainSector = findConquestTarget(w,ai,mainCenter.getSector(),searchLevel,searchLevel, notConquestSectors);
				// Raid targets are only searched on the main level, around the main center.
				targetRaidMainSector = findRaidTarget(w,ai,mainCenter.getSector(),mainLevel,searchLevel, notRaidSectors);
			}else {	
				// The secondary level is searched for conquest only if the main level gave no
				// target.
				if (targetConquestMainSector == null) {					
					// Search around all secondary centers for enemy settlements that can be targets for an attack.
					// Target the one nearest to its secondary center.
					int tempRange = -1;
					for (Sector sector :  secondaryCenters) {
						Sector tempTargetSector = findConquestTarget(w,ai,sector,searchLevel,searchLevel, notConquestSectors);
						// Among exits, the target closest to its own exit wins. Ties keep the
						// first exit in landmass order.
						if (tempTargetSector != null && targetConquestSecondarySector == null) {
							targetConquestSecondarySector = tempTargetSector;
							tempRange = MapMethods.calculateRange(targetConquestSecondarySector, sector);
						}else if (tempTargetSector != null && MapMethods.calculateRange(tempTargetSector, sector) < tempRange) {
							targetConquestSecondarySector = tempTargetSector;
							tempRange =  MapMethods.calculateRange(targetConquestSecondarySector, sector);
						}
					}
				}
			}
		}
			
		// Make a request for attacking the target found.
		if (targetConquestMainSector != null) {
			Request request = new Request(7, 20);
			// Priority is raised from 20 to 30 while the AI has no conquest objective at all.
			if (!hasObjectiveConquest(ai)) request.setPriority(30);
			request.setTargetSector(targetConquestMainSector);
			request.setTargetLevel(mainLevel);
			ai.getRequests().add(request);
			LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for attacking enemy settlement at sector %s level %d.", request.getPriority(), targetConquestMainSector, mainLevel));
		}else if (targetConquestSecondarySector != null) {
			Request request = new Request(7, 20);
			if (!hasObjectiveConquest(ai)) request.setPriority(30);
			request.setTargetSector(targetConquestSecondarySector);
			request.setTargetLevel(secondaryLevel);
			ai.getRequests().add(request);
			LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for attacking enemy settlement at sector %s level %d.", request.getPriority(), targetConquestSecondarySector, secondaryLevel));
		}else {
			LogWriter.outputAI(ai.getEmpire(), String.format("No enemy settlements could be found on any level. No request for attacking enemy settlement has been sent."));
			
			// If no targets has been found, look for a new enemy.
			Empire weakest = DiplomacyMethods.findWeakestNeutralEmpire(ai, w);
			if (weakest != null) {
				int empireScore = weakest.getReport().getOldRankingValue();
				// For example, ranking 100 with aggressiveness 1.2 gives 120, so an empire ranked
				// 110 is chosen and one ranked 130 is not.
				if (weakest != null && ai.getEmpire().getReport().getOldRankingValue() * ai.getPersonality().getValueArmyAggressiveness() >= empireScore) {
					// Set the diplomatic status to the weakest neutral empire to 0.
					ai.getDiplomacyAdvisor().getDiplomaticStatus().put(weakest.getId(), 0);
					LogWriter.outputAI(ai.getEmpire(), String.format("<i>New enemy is needed: Diplomatic status to empire %d changed to %s.</i>", weakest.getId(), Diplomacy.status_names[(ai.getDiplomacyAdvisor().getDiplomaticStatus().get(weakest.getId()))]));
				}else {
					LogWriter.outputAI(ai.getEmpire(), String.format("<i>New enemy is needed: AI dare no attack any other empire. It's to weak!.</i>"));
				}
			}
		}
		
		if (targetRaidMainSector != null) {
			Request request = new Request(10, 20);
			request.setTargetSector(targetRaidMainSector);
			request.setTargetLevel(mainLevel);
			ai.getRequests().add(request);
			LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for raiding around enemy settlement at sector %s level %d.", request.getPriority(), targetRaidMainSector, mainLevel));
		}else {
			LogWriter.outputAI(ai.getEmpire(), String.format("No enemy settlements could be found on level %d. No request for raiding around enemy settlement has been sent.", mainLevel));
		}
		
		// The neutral nest search always runs in this branch, so its requests are sent even when
		// other targets exist.
		boolean neutralTargetFound = findNeutralTarget(ai);
		// A larger reserve (code 11) is requested only if wages are below the maximum, no target
		// of any kind was found, and at least one melee or unliving type id is set. An id of -1
		// means no type of that role has been designed.
		if (!(ai.getFinancialAdvisor().getTotalMilitaryWages() < ai.getFinancialAdvisor().getMaxMilitaryWages()) || (targetConquestMainSector != null || targetConquestSecondarySector != null || targetRaidMainSector != null || neutralTargetFound) || !(ai.getMilitaryAdvisor().getMelee_AttackId() > -1 || ai.getMilitaryAdvisor().getMelee_DefendId() > -1 || ai.getMilitaryAdvisor().getMeleeId() > -1 || ai.getMilitaryAdvisor().getUnlivingId() > -1)) {
			LogWriter.outputAI(ai.getEmpire(), String.format("No request for more army reserves sent."));
		}else {
			Request request = new Request(11, 20);
			ai.getRequests().add(request);
			LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) for larger army reserve.", request.getPriority()));
		}	
	}else {
		LogWriter.outputAI(ai.getEmpire(), String.format("Military costs is to high and there is not sufficient army reserves. AI is not interested in any military adventures."));
	}
}

/*** Check if any settlements are being threatened by nearby enemy armies.
 * If a threat is stronger than the garrison of the settlement, a request to repel the threat is made.
 * 
 * @param ai the AI to check on behalf of
 * @param w world data about the game
 * @param data data set used
 */
private static void isSettlementsThreated(AI ai, World w, Data data) {
		// Find all settlements under threat.
		Map<Settlement, Sector> threatedSettlements = new HashMap<>();
		
		for (SettlementAI sai : ai.getGovernors()) {	

			// Skip settlements that are already targeted.
			if (hasObjectiveDefendThreatInRange(ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), 0) || hasObjectiveConquestInRange(ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), 0)) {
				continue;
			}
			
			// Check all sectors within twice the sight of each settlement.
			int threatRange = SettlementData.sight[sai.getSettlement().getTypeInt()]*2;
			Sector sector = null;
			int threatStrength = 0;	

			Map<Sector, InfluenceNode> influenceMap = ai.getInfluenceMaps().get(sai.getSettlement().getLevel());

			for (int x = (sai.getSettlement().getSector().getX() - threatRange); x <= (sai.getSettlement().getSector().getX() + threatRange); x++) {
				for (int y = (sai.getSettlement().getSector().getY() - threatRange); y <= (sai.getSettlement().getSector().getY() + threatRange); y++) {
					// Sectors within 3 of an existing defend objective are ignored, so one threat
					// does not spawn a second defence.
					if (!hasObjectiveDefendThreatInRange(ai, new Sector(x, y), sai.getSettlement().getLevel(), 3) && influenceMap.containsKey(new Sector(x, y))) {							// Influence values indicate a threat.
						InfluenceNode node = influenceMap.get(new Sector(x, y));
						Location l = w.getMaps().get(sai.getSettlement().getLevel()).get(new Sector(x, y));
						
						// Require some non-friendly nation among the present nations at the sector.
						// Foreign non-scout armies within settlement sight lower the relation to their empire.
						boolean enemyThreat = false;
						for (Integer i : l.getPresentNations()) {
							if (!EmpireMethods.isFriend(ai.getEmpire(), i)) {
								enemyThreat = true;
							}
							// The relation to an empire drops by 1 for every sector in sight that
							// holds its non-scout armies. Two such sectors in one turn cost 2.
							if (ai.getEmpire().getId() != i) {
								if (MapMethods.calculateRange(sai.getSettlement().getSector(), new Sector(x, y)) <= SettlementData.sight[sai.getSettlement().getTypeInt()]) {
									Empire e = EmpireMethods.getEmpire(w.getEmpires(), i);
									List<Army> armies = EmpireMethods.locationArmies(new Sector(x, y), sai.getSettlement().getLevel(), e);
									
									boolean nonScout = false;
									for (Army a : armies) {
										for (Company c : a.getCompanies()) {
											// Scouts, settlers and conquered settlers never count
											// as a threat to relations.
											if (!CompanyMethods.hasAbility(c, "Scout") && !CompanyMethods.hasAbility(c, "Settler") && !CompanyMethods.hasAbility(c, "Conquered settler")) nonScout = true;
										}
									}
									
									if (nonScout) {
										// Only empires that already have a relation entry are
										// affected. Missing entries are not created.
										if (ai.getDiplomacyAdvisor().getRelations().get(i) != null) {
											ai.getDiplomacyAdvisor().getRelations().put(i, (ai.getDiplomacyAdvisor().getRelations().get(i) - 1));
											LogWriter.outputAI(ai.getEmpire(), String.format("<i>Enemy presence within settlement sight: Relation to empire %d changed with %d. New value is: %d.</i>", i, -1, ai.getDiplomacyAdvisor().getRelations().get(i)));
										}
									}
								}
							}
						}
						// Store the strongest threat.
						if (sector == null && node.getEnemyArmyStrength() > 0 && enemyThreat) {
							sector = new Sector(x, y);
							threatStrength = node.getEnemyArmyStrength();
						}else if (node.getEnemyArmyStrength() > threatStrength && enemyThreat) {
							sector = new Sector(x, y);
							threatStrength = node.getEnemyArmyStrength();
						}
					}						
				}
			}

			if (sector != null) {
				// The wall bonus starts at 1 and adds the wall value times the number of
				// buildings. For example, two walls of 0.5 give 2.0, which doubles the garrison
				// strength.
				double wallBonus = 1;
					
				// Settlements without buildings are never compared with the threat, so they never
				// send a repel request.
				if (sai.getSettlement().hasBuildings()) {
					// Calculate wall bonus.
					for (Building b : sai.getSettlement().getBuildings()) {
						if (b.getData().abilities.containsKey("Wall")) wallBonus += (b.getData().abilities.get("Wall") * b.getNumber());
					}
	 				// Compare threats to the garrison strength.
					int garrisonStrength = 0;
					// With no garrison, the strength stays 0 and any positive threat triggers a
					// request.
					if (sai.getGarrison() != null) garrisonStrength =  (int)(AIMethods.calculateArmyStrength(sai.getGarrison(), data)*ai.getPersonality().getValueArmyAggressiveness()*wallBonus);
			
					if (threatStrength > garrisonStrength) {
						// Trigger threat.
						threatedSettlements.put(sai.getSettlement(), sector);
					}
				}								
			}
		}
	
		// Send a request to repel every single threat.
		for (Entry<Settlement, Sector> entry : threatedSettlements.entrySet()) {
			// A repel request is not repeated if one already targets a sector within 3 on the same
			// level.
			if (!hasRequestRepelIncursion(ai, entry.getValue(), entry.getKey().getLevel(), 3)) {
				Request request = new Request(8, 30);
				request.setSenderId(entry.getKey().getUniqueId());
				request.setTargetSector(entry.getValue());
				request.setTargetLevel(entry.getKey().getLevel());
				ai.getRequests().add(request);
				LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for repelling an enemy incursion in sector %s level %d.", request.getPriority(), request.getTargetSector(), request.getTargetLevel()));
			}				
		}
		
		if (threatedSettlements.isEmpty()) {
			LogWriter.outputAI(ai.getEmpire(), "No new threats has been detected.");
		}
}

/*** Checks if the empire need more patrol armies. Generate a request if the present strength is below requirement.
 * 
 * @param ai the AI to check on behalf of
 * @param wantedStandingArmy required standing army strength of the Empire
 */
private static void isStandingArmyNeeded(AI ai, int wantedStandingArmy) {
	if (!hasObjectiveStandingArmy(ai) && (ai.getFinancialAdvisor().getTotalMilitaryWages() < ai.getFinancialAdvisor().getMaxMilitaryWages())) {
		// Count the unclaimed, non-civilian armies.
		int armies = 0;
		int cavalry = 0;
		int regularCompanies = 0;
		int mountedCompanies = 0;
		for (Army a : ai.getEmpire().getArmies()) {
			// Armies claimed by an objective, and civilian armies, are not counted.
			if (!ObjectiveMethods.isArmyClaimed(ai, a) && !ArmyMethods.isCivilian(a)) {
				if (ArmyMethods.isFootmen(a)) {
					armies++;
					regularCompanies += a.getCompanies().size();
				}else {
					cavalry++;
					mountedCompanies += a.getCompanies().size();
				}			
			}
		}
		
		// Report.		
		double standingArmyFactor = 0;
		// Tax income 0 leaves the factor at 0 instead of dividing by zero.
		if (ai.getFinancialAdvisor().getTaxIncome() > 0) {
			standingArmyFactor = ((double)ai.getFinancialAdvisor().getStandingArmy()/(double)ai.getFinancialAdvisor().getTaxIncome());
		}
		
		LogWriter.outputAI(ai.getEmpire(), String.format("<br>Tax income: %d - wantedStandingArmy: %d (%.2f), current standing army: %d (%.2f)", ai.getFinancialAdvisor().getTaxIncome(), wantedStandingArmy, ai.getPersonality().getValueStandingArmyWagesFactor(), ai.getFinancialAdvisor().getStandingArmy(), standingArmyFactor));
		LogWriter.outputAI(ai.getEmpire(), String.format("Regular armies: %d, Cavalry armies: %d (total companies: %d).<br>", armies, cavalry, regularCompanies+mountedCompanies));

		// Create request.
		if (ai.getFinancialAdvisor().getStandingArmy() < wantedStandingArmy) {
			Request request = new Request(6, 10);
			ai.getRequests().add(request);
			// Cavalry is requested only if a cavalry type exists and mounted companies are below
			// the factor share. For example, 0.25 of 8 companies is 2, so 1 mounted company asks
			// for cavalry.
			if (ai.getMilitaryAdvisor().getCavalryId() > -1 && mountedCompanies < (ai.getPersonality().getValuePatrolCavalryFactor()*(regularCompanies+mountedCompanies))) {	// Create mounted patrol armies, if the relative number of cavalry companies is too low.
				request.setPatrolCavalry(true);
				LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for creating a new standing cavalry army (1 company).", request.getPriority()));
			}else {
				request.setPatrolCavalry(false);
				LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for creating a new standing army (1-2 companies).", request.getPriority()));
			}
		}else {
			LogWriter.outputAI(ai.getEmpire(), String.format("Military advisor is satisfied with the strength of the standing army."));
		}
	}else {
		LogWriter.outputAI(ai.getEmpire(), String.format("An objective to increase the standing army already exists or the total military wages are already to big."));
	}
}

/*** Updating defend objectives whose turn limit has been reached.
 * 
 * The strongest enemy influence within sight of the objective sector is compared to the strength of the
 * objective's armies and the garrison. Depending on the result the turn limit is postponed, the armies are
 * merged with the closest army reserve, the objective attacks the threat, or the objective is completed.
 * 
 * @param w world data about the game
 * @param ai the ai the company pertains to
 * @param data data set used
 */
private static void updateObjectiveDefend(World w, AI ai, Data data) {
	List<Objective> newObjectives = new ArrayList<>();
	for (Objective objective : ai.getObjectives()) {
		if (objective instanceof ObjectiveDefend) {
			ObjectiveDefend o = (ObjectiveDefend) objective;
			
			// Objectives with any other status, for example status 3 after an attack, are not
			// re-evaluated here.
			if (o.getStatus() != 0) {																		// 1. Only objectives with status 0 are updated.
				continue;
			}else if (o.getTurnLimit() > w.getTurn()) {														// 2. Not it's time yet.
				continue;
			}

			LogWriter.outputAI(ai.getEmpire(), String.format("<br>ObjectiveDefend (%d):", o.getId()));
			Map<Sector, InfluenceNode> influenceMap = ai.getInfluenceMaps().get(o.getStagingLevel());				
			Map<Sector, Location> map = w.getMaps().get(o.getStagingLevel());
			Location l = map.get(o.getStagingSector());
			if (!l.hasSettlement()) {
				LogWriter.outputAI(ai.getEmpire(), String.format("<i>Protected settlement:</i> Settlement has been destroyed."));
				// If the protected settlement no longer exists, the armies go back to the nearest
				// reserve at once.
				ObjectiveArmyReserve oar = ObjectiveMethods.mergeWithClosestArmyReserve(ai, w, o);
				if (oar != null) newObjectives.add(oar);
				continue;																				// Settlement has been destroyed
			}else {
				if (l.getSettlement().getEmpireId() == ai.getEmpire().getId()) {
					LogWriter.outputAI(ai.getEmpire(), String.format("<i>Protected settlement:</i> %s %s (%d) on sector %s level %d.", l.getSettlement().getType(), l.getSettlement().getName(), l.getSettlement().getUniqueId(), l.getSettlement().getSector(), l.getSettlement().getLevel()));
				}
			}	

			// Sector range around the objective where enemy influence should be scanned.
			int sight = 3;
			if (l.hasSettlement()) {
				sight = SettlementData.sight[l.getSettlement().getTypeInt()];
			}else {
				LogWriter.outputAI(ai.getEmpire(), String.format("No settlement could be found at the staging sector (%s).", o.getStagingSector()));
			}
			int enemyArmyInfluence = 0;
			Sector enemyThreatSector = null;			
				
			// The scan centres on the objective's current sector and uses the staging settlement's
			// sight as half-width.
			for (int x = (o.getSector().getX() - sight); x <= (o.getSector().getX() + sight); x++) {
				for (int y = (o.getSector().getY() - sight); y <= (o.getSector().getY() + sight); y++) {
					if (influenceMap.containsKey(new Sector(x, y))) {													// Influence values indicate a threat.
						InfluenceNode node = influenceMap.get(new Sector(x, y));
						
						if (node.getTotalEnemyArmyStrength() > enemyArmyInfluence) {
							enemyArmyInfluence = node.getTotalEnemyArmyStrength();
							enemyThreatSector = new Sector(x, y);
						}
					}						
				}
			}				

			// Calculate the strength of the armies attached to the objective and of the garrison.
			int armyStrength = 0;
			int garrisonStrength = 0;
			for (Army a : o.getArmies()) {
				armyStrength += (int)(AIMethods.calculateArmyStrength(a, data)*ai.getPersonality().getValueArmyAggressiveness());
			}
			
			for (SettlementAI sai : ai.getGovernors()) {
				// The garrison is found by the objective's current sector and level. A different
				// sector finds no garrison, and garrisonStrength stays 0.
				if (sai.getSettlement().getSector().equals(o.getSector()) && sai.getSettlement().getLevel() == o.getLevel()) {
					if (sai.getGarrison() != null) garrisonStrength = (int)(AIMethods.calculateArmyStrength(sai.getGarrison(), data)*ai.getPersonality().getValueArmyAggressiveness());
				}
			}			
			
			boolean reserve = false;
			boolean attack = false;
			// The cases are checked from strongest threat to weakest. Each postponement stores the
			// current enemy strength, so the next evaluation can tell whether the enemy has
			// shrunk.
			if (armyStrength+garrisonStrength < enemyArmyInfluence && (enemyArmyInfluence < o.getEnemyStrength())) {						// 4A. Strong enemy presence but decreasing > turnLimit set to 3.
				o.setTurnLimit(w.getTurn()+3);
				o.setEnemyStrength(enemyArmyInfluence);
				LogWriter.outputAI(ai.getEmpire(), String.format("Strong enemy presence but decreasing (enemy strength = %d). New turn limit: %d.", o.getEnemyStrength(), o.getTurnLimit()));
				continue;
			}else if (armyStrength+garrisonStrength < enemyArmyInfluence) {																							// 4B. Strong enemy presence > turnLimit set to 10.
				o.setTurnLimit(w.getTurn()+10);
				o.setEnemyStrength(enemyArmyInfluence);
				LogWriter.outputAI(ai.getEmpire(), String.format("Strong enemy presence (enemy strength = %d). New turn limit: %d.", o.getEnemyStrength(), o.getTurnLimit()));
				continue;
			}else if (armyStrength < enemyArmyInfluence && (enemyArmyInfluence < o.getEnemyStrength())) {											// 4C. Medium enemy presence but decreasing > turnLimit set to 3.
				// With aggressiveness a, this postpones with chance about 1-(a-1). For example,
				// a=1.2 postpones 80% of the time and merges into the reserve otherwise. With a of
				// 1.0 or less it almost always postpones.
				if (Math.random() > ai.getPersonality().getValueArmyAggressiveness()-1.0) {
					o.setTurnLimit(w.getTurn()+3);
					o.setEnemyStrength(enemyArmyInfluence);
					LogWriter.outputAI(ai.getEmpire(), String.format("Medium enemy presence but decreasing (enemy strength = %d). Check against army aggressiveness failed. New turn limit: %d.", o.getEnemyStrength(), o.getTurnLimit()));
					continue;
				}else {																																				// Merge with reserve.
					reserve = true;
				}
			}else if (armyStrength < enemyArmyInfluence && (enemyArmyInfluence >= o.getEnemyStrength())) {				// 4D. Medium enemy presence > turnLimit set to 5.
				o.setTurnLimit(w.getTurn()+5);
				o.setEnemyStrength(enemyArmyInfluence);
				LogWriter.outputAI(ai.getEmpire(), String.format("Medium enemy presence (enemy strength = %d). New turn limit: %d.", o.getEnemyStrength(), o.getTurnLimit()));
				continue;
			}else if (garrisonStrength < enemyArmyInfluence && (enemyArmyInfluence < o.getEnemyStrength())) {				// 4E. Weak enemy presence but decreasing > turnLimit set to 1.
				// The threshold here is doubled. a=1.2 gives 0.4, so it postpones about 60% of the
				// time and attacks otherwise.
				if (Math.random() > (ai.getPersonality().getValueArmyAggressiveness()-1.0)*2) {
					o.setTurnLimit(w.getTurn()+1);
					o.setEnemyStrength(enemyArmyInfluence);
					LogWriter.outputAI(ai.getEmpire(), String.format("Weak enemy presence but decreasing (enemy strength = %d). Check against army aggressiveness failed. New turn limit: %d.", o.getEnemyStrength(), o.getTurnLimit()));
					continue;
				}else {
					attack = true;
				}
			}else if (garrisonStrength < enemyArmyInfluence && (enemyArmyInfluence >= o.getEnemyStrength())) {				// 4F. Weak enemy presence > turnLimit set to 2.
				// The threshold is a-1, so a=1.2 postpones about 80% of the time.
				if (Math.random() > ((ai.getPersonality().getValueArmyAggressiveness()-1.0)*1)) {
					o.setTurnLimit(w.getTurn()+2);
					o.setEnemyStrength(enemyArmyInfluence);
					LogWriter.outputAI(ai.getEmpire(), String.format("Weak enemy presence (enemy strength = %d). New turn limit: %d.", o.getEnemyStrength(), o.getTurnLimit()));
					continue;
				}else {
					attack = true;
				}
			}else {
				// The attached armies together with the garrison are at least as strong as the
				// strongest enemy influence.
				reserve = true;																																		// 4G. Garrison is strong enough. Merge with reserve.
			}

			// Merging or attacking needs armies. Without any, the objective is completed further
			// down instead.
			if (armyStrength > 0 && reserve) {
				ObjectiveArmyReserve oar = ObjectiveMethods.mergeWithClosestArmyReserve(ai, w, o);
				if (oar != null) newObjectives.add(oar);
				continue;
			}else if (armyStrength > 0 && attack) {													// Attack the threat.
				// The objective's sector moves to the threat. attack is only set when the enemy
				// influence is above a garrison strength of at least 0, so enemyThreatSector is
				// non-null here.
				o.setStatus(3);
				o.setSector(enemyThreatSector);
				LogWriter.outputAI(ai.getEmpire(), String.format("Status changed to %s. Will try to attack threat at sector %s.", ObjectiveDefend.defenceTypes[o.getStatus()], o.getSector()));
			}else if (armyStrength == 0) {
				// All attachments are cleared and the enemy strength reset before the objective is
				// marked completed.
				o.getArmies().clear();
				o.getFleets().clear();
				o.getSettlementAIs().clear();
				o.setEnemyStrength(0);
				o.setCompleted(true);
				LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveDefend has no armyStrength."));
				LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveDefend marked as completed."));
			}
		}
	}
	for (Objective no : newObjectives) {
		ai.getObjectives().add(no);
	}
}

/** Upgrade army reserve
 * 1. Find footmen companies without leader in the army reserves whose company type is older
 *    than the current melee attack and melee defend types.
 * 2. Send one upgrade request for each army reserve holding such a company.
 * 
 * @param w world data about the game
 * @param ai AI that runs the method
 */
private static void upgradeArmyReserve(World w, AI ai) {
	for (Objective obj : ai.getObjectives()) {
		if (obj instanceof ObjectiveArmyReserve) {
			boolean requestCreated = false;
			for (Army a : obj.getArmies()) {
				for (Company c : a.getCompanies()) {
					if (CompanyMethods.hasAbility(c, "Footmen")) {					
						// Companies with a leader are never upgraded.
						if (!c.hasLeader() && !CompanyMethods.hasAbility(c, "Archer")			// Archers are not upgraded.
							&& !CompanyMethods.hasAbility(c, "Scout")							// Scouts are not upgraded.
							&& !CompanyMethods.hasAbility(c, "Forced militia")) {				// Forced militia is not upgraded.
							// A type counts as outdated only if its id is lower than both current
							// ids. Each reserve sends at most one request (code 13), however many
							// companies qualify.
							if (!requestCreated && c.getData().id < ai.getMilitaryAdvisor().getMelee_AttackId() && c.getData().id < ai.getMilitaryAdvisor().getMelee_DefendId()) {
								requestCreated = true;
								Request request = new Request(13, 20);
								ai.getRequests().add(request);
								LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for upgrading companies in army reserve id %d.", request.getPriority(), obj.getId()));
							}
						}
					}
				}	
			}
		}
	}	
}

}
