/*
 * Resolves one ground battle at a single sector and map level between a coalition of attacking
 * empires and a coalition of defending empires, changing armies, companies and leaders in place,
 * and returns true only when the attackers win. It first keeps the empires that really have armies
 * present and wraps every living company in a FightingCompany. It then derives shared modifiers
 * such as season, terrain, preferred area, religion, walls, siege and enchantment technologies
 * into maps keyed by empire id. A round loop runs fireballs and then sub rounds of close and
 * ranged attacks through GroundCombatMethods, writing to an HTML log and to per-empire round
 * texts. Afterwards it awards experience, picks the outcome, and hands reports to participants and
 * onlookers.
 */
package com.bradetec.empires.process.combat;

import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.report.FullCombatReport;
import com.bradetec.empires.process.report.ReportCombat;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldMethods;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.military.MilitaryData;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Holds only the static battle routine below; the class declares no fields, so every call builds
 * its lists, maps and counters from scratch and shares nothing with other battles.
 */
public class GroundCombat {
	
	/**
	 * Arguments: battleId names the log output and the reports; sector, level and location
	 * identify the battlefield; the two Temp lists may hold duplicates or empires with no army
	 * there; retreatDirection 0 on a level other than 2 makes this a cave fight; amphibious is
	 * passed on to the hit chance methods and adds assault text. Returns true only when the
	 * attacking side wins, and false when either side has no army present or the defenders hold.
	 */
	public static boolean combat(World w, Data data, int battleId, Sector sector, int level, Location location, List<Empire> attEmpiresTemp, List<Empire> defEmpiresTemp, int retreatDirection, boolean amphibious) {

		// Get list of empires
		List<Empire> empires = w.getEmpires();
		// The unchecked cast treats the level's map as sector-to-location entries; it is only used
		// at the end, to find empires that can see the battle.
		Map<Sector, Location> map = (Map<Sector, Location>) w.getMaps().get(level);
		
		// Set default values
		int round = 0;
		// Becomes the highest attacks value among all fighting companies of both sides; for
		// example companies with 1, 3 and 2 attacks give three sub rounds in every combat round,
		// and each company only acts in the sub rounds up to its own attacks value.
		int subRounds = 0;
		// Set when the fight is at a cave opening; together with the next flag it can decide the
		// outcome before morale is checked.
		boolean caveBattle = false;
		// True only when a cave fight had to cut the defenders down from several companies to one,
		// which later makes the defender hold automatically.
		boolean caveBattleMultipleDefenders = false;
		boolean attEliminated = false;
		boolean defEliminated = false;
		// Only used in the wall building loop, to tell the first wall building, which opens the
		// wall text, from the ones after it.
		int index;
		List<Empire> attEmpires = new ArrayList<Empire>();
		List<Empire> defEmpires = new ArrayList<Empire>();
		List<FightingCompany> attCompanies = new ArrayList<FightingCompany>();
		List<FightingCompany> defCompanies = new ArrayList<FightingCompany>();
		// Used only to draw a seed for each FightingCompany; the long from nextLong is cut down to
		// an int by the cast.
		Random ran = new Random();
		// The basic report and the full report are both kept per participating empire id, so each
		// empire gets its own copy filled with the same battle data at the end.
		Map<Integer, ReportCombat> report = new HashMap<Integer, ReportCombat>();
		Map<Integer, FullCombatReport> fullReport = new HashMap<Integer, FullCombatReport>();
		String attNameString = "";
		String defNameString = "";
		List<Integer> attEmpiresIds = new ArrayList<Integer>();
		List<Integer> defEmpiresIds = new ArrayList<Integer>();
		// Army and company counts feed only the "army composition" sentences of the pre-combat
		// reports.
		int attNumberArmies = 0;
		int defNumberArmies = 0;
		int attNumberCompanies = 0;
		int defNumberCompanies = 0;
		// Summed strength of the companies taking part; in a cave fight it is reset to the one
		// chosen company, and the final loss figures are this value minus what remains.
		int attStartStrength = 0;
		int defStartStrength = 0;
		// Counted when a company of that side is wiped out by the other side, whether by fireball,
		// close combat or arrows; shown in the combat summary.
		int attLostCompanies = 0;
		int defLostCompanies = 0;
		String amphibiousLog = "";
		String amphibiousString = "";
		boolean combatResult;
		String combatSummary = "";
		// Pre-combat text per empire id, written once before the first round.
		Map<Integer, String> preCombatReport = new HashMap<Integer, String>();
		// Outer key is the empire id, inner key is the round number; each round's text is built by
		// repeated appends during the round.
		Map<Integer, Map<Integer, String>> combatReport = new HashMap<Integer, Map<Integer, String>>();
		Map<Integer, String> summaryCombatReport = new HashMap<Integer, String>();
		// Post-combat army listing per empire id, built after the last round.
		Map<Integer, String> postCombatReport = new HashMap<Integer, String>();
		String siegeBonusString = "";
		String siegeString = "";
		String terrainString = "";
		String wallString = "";
		
		// Enchantment bonuses
		Map<Integer,Double> enchantmentCombatBonus = new HashMap<Integer,Double>();
		Map<Integer,Double> enchantmentRangedBonus = new HashMap<Integer,Double>();
		
		// Misc bonuses/penalties
		boolean siege = false;
		// Running total of wall bonus removed by siege engines, shown in the defender log line.
		double siegeBonus = 0;
		// Multiplier per empire id: 1.00 when the race fits this level, otherwise 0.80.
		Map<Integer,Double> areaPenalty = new HashMap<Integer,Double>();
		// Religion multipliers per empire id, each stored as 1 plus the religion's bonus.
		Map<Integer,Double> religionCombatBonus = new HashMap<Integer,Double>();
		Map<Integer,Double> religionRangedBonus = new HashMap<Integer,Double>();
		Map<Integer,Double> religionArmourBonus = new HashMap<Integer,Double>();
		// True when the settlement has any wall building or is of settlement type 6 or 7; it is
		// also passed to the close casualty and experience methods.
		boolean walls = false;
		// Starts at 1 so a place without walls gives a neutral multiplier; wall buildings and
		// settlement types add to it, a cap of 2 is applied, and siege engines then pull it back
		// toward 1.
		double wallBonus = 1;
		
		// Sort out the empires that are actually present at location
		for (Empire ae: attEmpiresTemp) {
			// Keeps only empires with an army at this sector and level and drops duplicates, so a
			// repeated or absent empire never gets companies, reports or modifiers.
			if (EmpireMethods.hasArmyPresence(ae, sector, level) && !attEmpires.contains(ae)) attEmpires.add(ae);
		}
		for (Empire de: defEmpiresTemp) {
			// The same filter for the defenders; the early return just below then stops the
			// battle, before any army is touched, when either filtered list is empty.
			if (EmpireMethods.hasArmyPresence(de, sector, level) && !defEmpires.contains(de)) defEmpires.add(de);
		}
		
		// Make sure that we have both attacker and defender involved
		if (attEmpires.size() == 0 || defEmpires.size() == 0) return false;
		
		// Generate start data for report
		for (Empire ae: attEmpires) {
			// Every empire that passed the filter gets an empty basic report, full report, round
			// map and summary here, so later lookups by empire id never return null for a
			// participant.
			report.put(ae.getId(), new ReportCombat("ReportCombat", battleId, sector, level));
			fullReport.put(ae.getId(), new FullCombatReport(battleId, sector, level));
			combatReport.put(ae.getId(), new HashMap<Integer, String>());
			summaryCombatReport.put(ae.getId(), "");
			// Builds a comma separated list of side names, e.g. two attackers named A and B give
			// "A, B"; the empty check decides whether a separator is needed.
			if (attNameString.equals("")) {
				attNameString = ae.getName();
			}
			else attNameString += ", "+ae.getName();
			// Id lists are handed as they stand to every basic, full and onlooker report at the
			// end.
			attEmpiresIds.add(ae.getId());
		}
		for (Empire de: defEmpires) {
			report.put(de.getId(), new ReportCombat("ReportCombat", battleId, sector, level));
			fullReport.put(de.getId(), new FullCombatReport(battleId, sector, level));
			combatReport.put(de.getId(), new HashMap<Integer, String>());
			summaryCombatReport.put(de.getId(), "");
			if (defNameString.equals("")) {
				defNameString = de.getName();
			}
			else defNameString += ", "+de.getName();
			defEmpiresIds.add(de.getId());
		}
		
		// Check for cave openings
		if (retreatDirection == 0 && level != 2) {
			// A retreat direction of 0 on any level except 2 marks a cave opening; later each side
			// is reduced to its strongest company and the defender can hold without a fight being
			// won.
			caveBattle = true;
		}
		
		// Generate the attacking/supporting companies and calculate the highest amount of sub rounds for combat
		for (Empire ae: attEmpires) {
			// Attacking armies at this sector and level are turned into fighting companies; this
			// pass also counts armies, companies and starting strength for the reports.
			for (Army a: EmpireMethods.locationArmies(sector, level, ae)) {
				// Embarked armies take no part: no movement cost, no combat state and no companies
				// from them.
				if (a.getEmbarked()) continue;
				// An army pays the movement cost of 10 only when it was not already in combat, so
				// an army drawn into a second battle is not charged again while its combat state
				// stays set.
				if (!a.getCombat()) ArmyMethods.decreaseMovement(a, 10);
				// Set army combat state to true
				a.setCombat(true);
				attNumberArmies++;
				for (Company c: a.getCompanies()) {
					// Companies with no strength left are neither counted nor wrapped, so they can
					// never be targeted or reported.
					if (c.getStrength() > 0) {
						attNumberCompanies++;
						attStartStrength += c.getStrength();
						// Each FightingCompany keeps its empire, army and company together, so
						// later steps can reach the empire's modifiers from any company.
						FightingCompany fc = new FightingCompany(ae, a, c, (int) ran.nextLong());
						// A company with a leader starts with an active leader, which enables
						// duels, mage spells and leader experience.
						if (c.hasLeader()) fc.setActiveLeader(true);
						attCompanies.add(fc);
						// Tracks the largest attacks value over both sides, which sets the number
						// of sub rounds.
						if (c.getData().attacks > subRounds) subRounds = c.getData().attacks;
					}
				}
			}
		}
		// Mirror of the attacker pass for the defending empires, with the same embarked skip,
		// movement charge, combat state and strength filter.
		for (Empire de: defEmpires) {
			for (Army a: EmpireMethods.locationArmies(sector, level, de)) {
				if (a.getEmbarked()) continue;
				if (!a.getCombat()) ArmyMethods.decreaseMovement(a, 10);
				// Set army combat state to true
				a.setCombat(true);
				defNumberArmies++;
				for (Company c: a.getCompanies()) {
					if (c.getStrength() > 0) {
						defNumberCompanies++;
						defStartStrength += c.getStrength();
						FightingCompany fc = new FightingCompany(de, a, c, (int) ran.nextLong());
						if (c.hasLeader()) fc.setActiveLeader(true);
						defCompanies.add(fc);
						if (c.getData().attacks > subRounds) subRounds = c.getData().attacks;
					}
				}
			}
		}
		
		// Cave opening - only the strongest company will be attacking / defending.
		if (caveBattle) {
			// Both stay null when a side has no companies; they are only used when that side has
			// more than one company.
			FightingCompany caveAttacker = null;
			FightingCompany caveDefender = null;
			// Strength score is close hit chance with neutral modifiers times strength times hit
			// points; e.g. 0.5 × 40 × 2 = 40 beats 0.6 × 30 × 1 = 18. The wall bonus passed here
			// is still 1 because walls are worked out later, and on equal scores the earlier
			// company is kept.
			for (FightingCompany c: attCompanies) {
				if (caveAttacker == null) {
					caveAttacker = c;
				}
				else {
					// We compare stack strength and select the company with the greatest stack strength.
					if (((GroundCombatMethods.calcCloseHitChance(w, data, c, location, true, amphibious, 0.0, 0.0, 1.0, 0.0, 1.0, wallBonus, 1.0)*c.getCompany().getStrength())*c.getCompany().getData().hitPoints) 
							> ((GroundCombatMethods.calcCloseHitChance(w, data, caveAttacker, location, true, amphibious, 0.0, 0.0, 1.0, 0.0, 1.0, wallBonus, 1.0)*caveAttacker.getCompany().getStrength())*caveAttacker.getCompany().getData().hitPoints)) 
								 caveAttacker = c;
				}
			}
			// The defender choice uses the same score, with the attacker flag false so the hit
			// chance is worked out from the defending side.
			for (FightingCompany c: defCompanies) {
				if (caveDefender == null) {
					caveDefender = c;
				}
				else {
					// We compare stack strength and select the company with the greatest stack strength.
					if (((GroundCombatMethods.calcCloseHitChance(w, data, c, location, false, amphibious, 0.0, 0.0, 1.0, 0.0, 1.0, wallBonus, 1.0)*c.getCompany().getStrength())*c.getCompany().getData().hitPoints) 
							> ((GroundCombatMethods.calcCloseHitChance(w, data, caveDefender, location, false, amphibious, 0.0, 0.0, 1.0, 0.0, 1.0, wallBonus, 1.0)*caveDefender.getCompany().getStrength())*caveDefender.getCompany().getData().hitPoints)) 
								caveDefender = c;
				}
			}
			// Update the lists to just use the strongest companies
			if (attCompanies.size() > 1) {
				// The lists are only replaced when a side had more than one company; a lone
				// company stays as is. Start strength and company count are reset so reports and
				// loss figures cover only the chosen company.
				attCompanies.clear();
				attCompanies.add(caveAttacker);
				attStartStrength = caveAttacker.getCompany().getStrength();
				attNumberCompanies = 1;
			}
			if (defCompanies.size() > 1) {
				// Cutting the defenders down sets the flag below, and that flag alone makes the
				// defender hold at the end, whatever the rounds produce.
				defCompanies.clear();
				defCompanies.add(caveDefender);
				defStartStrength = caveDefender.getCompany().getStrength();
				defNumberCompanies = 1;
				// Not set when the defender had one company, so a single defending company can
				// still be beaten normally.
				caveBattleMultipleDefenders = true;
			}
		}
		
		// Update companies memory (of detected companies)
		for (Empire e: attEmpires) {
			// Each participating empire records the company data of every fighting company of
			// another empire, allies and enemies alike; in a cave fight only the chosen companies
			// are recorded because the lists were already cut down.
			for (FightingCompany fc: attCompanies) {
				if (e.getId() != fc.getEmpire().getId()) MemoryMethods.addCompanyData(MemoryMethods.getMemoryEmpire(e.getMemory().getMemoryEmpires(), fc.getEmpire().getId()), fc.getCompany().getData());
			}
			for (FightingCompany fc: defCompanies) {
				if (e.getId() != fc.getEmpire().getId()) MemoryMethods.addCompanyData(MemoryMethods.getMemoryEmpire(e.getMemory().getMemoryEmpires(), fc.getEmpire().getId()), fc.getCompany().getData());
			}
		}
		// The defending empires learn about the same companies as the attackers do, skipping their
		// own.
		for (Empire e: defEmpires) {
			for (FightingCompany fc: attCompanies) {
				if (e.getId() != fc.getEmpire().getId()) MemoryMethods.addCompanyData(MemoryMethods.getMemoryEmpire(e.getMemory().getMemoryEmpires(), fc.getEmpire().getId()), fc.getCompany().getData());
			}
			for (FightingCompany fc: defCompanies) {
				if (e.getId() != fc.getEmpire().getId()) MemoryMethods.addCompanyData(MemoryMethods.getMemoryEmpire(e.getMemory().getMemoryEmpires(), fc.getEmpire().getId()), fc.getCompany().getData());
			}
		}
		
		// Terrain bonus for the defender
		double terrainBonus = location.getData().defensiveBonus;
		// The terrain value is used in this method only for this text and the defender log line;
		// the location itself is what the hit chance methods receive.
		if (terrainBonus > 0) {
			terrainString = String.format(" The terrain, %s, gives the defender a tactical advantage.", location.getData().type);
		}
		
		// Calculate the seasonal modifiers
		String seasonAttString;
		String seasonDefString;
		double seasonAttMod;
		double seasonDefMod;
		// Attackers and defenders get separate multipliers: winter 0.80 and 0.90, spring and
		// autumn 0.90 and 0.95. The matching texts go into each side's pre-combat report.
		if (WorldMethods.getSeason(w).equals("Winter")) {
			seasonAttMod = 0.80;
			seasonDefMod = 0.90;
			seasonAttString = " It is winter and your soldiers are at a disadvantage against the defenders.";
			seasonDefString = " It is winter and your soldiers gains a tactical advantage against the attacking force.";
		}
		else if (WorldMethods.getSeason(w).equals("Spring")) {
			seasonAttMod = 0.90;
			seasonDefMod = 0.95;
			seasonAttString = " It is spring and your soldiers are at a disadvantage against the defenders.";
			seasonDefString = " It is spring and your soldiers gains a small tactical advantage against the attacking force.";
		}
		else if (WorldMethods.getSeason(w).equals("Autumn")) {
			seasonAttMod = 0.90;
			seasonDefMod = 0.95;
			seasonAttString = " It is autumn and your soldiers are at a disadvantage against the defenders.";
			seasonDefString = " It is autumn and your soldiers gains a small tactical advantage against the attacking force.";
		}
		else {
			// Any season value other than the three named ones falls here and gives attackers 1.05
			// and defenders 1.00.
			seasonAttMod = 1.05;
			seasonDefMod = 1.00;
			seasonAttString = " The summer weather gives your soldiers a small tactical advantage against the defenders.";
			seasonDefString = " It is summer and your soldiers are at a disadvantage against the attackers.";
		}
		
		// Check for companies of wrong preferred area
		for (Empire ae: attEmpires) {
			// No penalty when the race's preferredArea is 9 or equals this level, or when the
			// level is 2; any other case multiplies by 0.80.
			if ((ae.getRace().preferredArea == 9 || ae.getRace().preferredArea == level) || level == 2) {
				areaPenalty.put(ae.getId(), 1.00);
			}
			else {
				areaPenalty.put(ae.getId(), 0.80);
			}
		}
		for (Empire de: defEmpires) {
			// Defenders get the same preferred-area rule, with no advantage for the side that owns
			// the ground.
			if ((de.getRace().preferredArea == 9 || de.getRace().preferredArea == level) || level == 2) {
				areaPenalty.put(de.getId(), 1.00);
			}
			else {
				areaPenalty.put(de.getId(), 0.80);
			}
		}
		
		// Religious bonuses
		for (Empire ae: attEmpires) {
			// Stored as 1 plus the religion's bonus, so an offensive bonus of 0.1 gives a combat
			// multiplier of 1.1 and a bonus of 0 gives a neutral 1.0.
			religionCombatBonus.put(ae.getId(), 1+ae.getReligion().offensiveBonus);
			religionRangedBonus.put(ae.getId(), 1+ae.getReligion().rangedBonus);
			religionArmourBonus.put(ae.getId(), 1+ae.getReligion().armourBonus);
		}
		for (Empire de: defEmpires) {
			// Defending empires use the same religion fields, so religion helps both sides alike
			// whoever attacks.
			religionCombatBonus.put(de.getId(), 1+de.getReligion().offensiveBonus);
			religionRangedBonus.put(de.getId(), 1+de.getReligion().rangedBonus);
			religionArmourBonus.put(de.getId(), 1+de.getReligion().armourBonus);
		}
		
		// Check for amphibious assault and generate message
		if (amphibious) {
			// Only log and report text is set here; the effect on hit chance comes from the
			// amphibious flag passed to the hit chance methods.
			amphibiousLog = " Amphibious assault = 0.8 (Marines = 1.2)";
			amphibiousString = " Attacking soldiers storm from their ships and start an amphibious assault. Soldiers not trained for this is at a disadvantage.";
		}
		// A location with no settlement keeps walls false and the wall bonus at 1.
		if (!location.hasSettlement()) {
			walls = false;
		}
		else {
			// Add the wall bonus of any wall buildings in the settlement
			if (location.getSettlement().hasBuildings()) {
				index = 0;
				// Each building whose abilities include "Wall" adds its wall value times the
				// number built; e.g. a value of 0.25 with 2 built raises the bonus from 1 to 1.5.
				for (Building b: location.getSettlement().getBuildings()) {
					if (b.getData().abilities.containsKey("Wall")) {
						walls = true;
						wallBonus += (Double)b.getData().abilities.get("Wall")*b.getNumber();
						// The first wall building writes the opening sentence and the dismount
						// note; later wall buildings only add shorter sentences.
						if (index == 0) {
							wallString += String.format(" %d %s encircle the whole %s.", b.getNumber(), b.getData().name, location.getSettlement().getType())+" All mounted units must dismount when fighting in settlements with walls.";
							index++;
						}
						else {
							wallString += String.format(" The %s also has %d %s.", location.getSettlement().getType(), b.getNumber(), b.getData().name);
						}
					}
				}
			}
			
			// Settlement types 6 and 7 have walls of their own
			if (location.getSettlement().getTypeInt() == 6) {
				walls = true;
				wallBonus += 0.50;
				wallString = " The "+location.getSettlement().getType()+" forces all mounted units to dismount during the fight.";
			}
			else if (location.getSettlement().getTypeInt() == 7) {
				walls = true;
				wallBonus += 1.00;
				wallString = " The impressive walls of the "+location.getSettlement().getType()+" forces all mounted units to dismount during the fight.";
			}
		}
		
		// Set top cap
		if (wallBonus > 2) wallBonus = 2;
		
		// Siege engines detected - wall bonus removed based on battle unit count and siege ability
		if (walls) {
			// The bonus was capped at 2 just before. Each living siege company removes half the
			// remaining excess, scaled by its strength against the race's company size; e.g. a
			// bonus of 2 with 50 of 100 soldiers gives an effect of 0.25, leaving 1.75.
			for (FightingCompany c: attCompanies) {
				if (CompanyMethods.hasAbility(c.getCompany(), "Siege") && c.getCompany().getStrength() > 0) {
					// Siege companies only act while at least 0.01 of wall bonus is left, and each
					// later siege company works on the already reduced bonus, so their effect
					// shrinks.
					if (wallBonus >= 1.01) {
						double effect = ((wallBonus-1)/2) * c.getCompany().getStrength() / c.getEmpire().getRace().companySize;
						wallBonus -= effect;
						siegeBonus += effect;
						siege = true;
					}
					// Cap set to 0%
					if (wallBonus < 1.01) wallBonus = 1;
				}
			}
		}
		
		// Generate text for siege message
		if (siege) {
			// The siege text depends on how much wall bonus is left: exactly 1 after the floor
			// means a breach, anything above 1 means only some damage.
			siegeBonusString = String.format(" (siege engines decreased wall bonus with %.2f)", siegeBonus);
			// The floor that resets values under 1.01 to exactly 1 is what makes this equality
			// test work.
			if (wallBonus == 1) {
				siegeString = " The attacker bring forward siege engines and manage to create a breach in the walls of "+location.getSettlement().getName()+". The soldiers cheers as they see their chance to win the day!";
			}
			else if (siegeBonus > 0 && wallBonus > 1) {
				siegeString = " The attacker bring forward siege engines in a try to breach the walls of "+location.getSettlement().getName()+" and make some damage to the walls.";
			}
			else if (siegeBonus == 0) {
				siegeString = " The attacker bring forward siege engines in a try to breach the walls of "+location.getSettlement().getName()+" but they do no damage to the walls.";	
			}
		}
		
		// Calculate bonuses from enchantments
		for (Empire ae: attEmpires) {
			// Melee bonus from the highest KD technology level
			if (EmpireMethods.findTechnology(ae, "KD09")) {
				// The checks run from KD09 down to KD01, so the highest level the empire owns
				// wins; an empire with KD03 and KD05 gets 5.0, and one with none gets 0.0.
				enchantmentCombatBonus.put(ae.getId(), 9.0);
			}
			else if (EmpireMethods.findTechnology(ae, "KD08")) {
				enchantmentCombatBonus.put(ae.getId(), 8.0);
			}
			else if (EmpireMethods.findTechnology(ae, "KD07")) {
				enchantmentCombatBonus.put(ae.getId(), 7.0);
			}
			else if (EmpireMethods.findTechnology(ae, "KD06")) {
				enchantmentCombatBonus.put(ae.getId(), 6.0);
			}
			else if (EmpireMethods.findTechnology(ae, "KD05")) {
				enchantmentCombatBonus.put(ae.getId(), 5.0);
			}
			else if (EmpireMethods.findTechnology(ae, "KD04")) {
				enchantmentCombatBonus.put(ae.getId(), 4.0);
			}
			else if (EmpireMethods.findTechnology(ae, "KD03")) {
				enchantmentCombatBonus.put(ae.getId(), 3.0);
			}
			else if (EmpireMethods.findTechnology(ae, "KD02")) {
				enchantmentCombatBonus.put(ae.getId(), 2.0);
			}
			else if (EmpireMethods.findTechnology(ae, "KD01")) {
				enchantmentCombatBonus.put(ae.getId(), 1.0);
			}
			else {
				enchantmentCombatBonus.put(ae.getId(), 0.0);
			}
			// Ranged bonus
			if (EmpireMethods.findTechnology(ae, "LS09")) {
				// The ranged value uses the same highest-first order over the LS technologies and
				// is separate from the melee value.
				enchantmentRangedBonus.put(ae.getId(), 9.0);
			}
			else if (EmpireMethods.findTechnology(ae, "LS08")) {
				enchantmentRangedBonus.put(ae.getId(), 8.0);
			}
			else if (EmpireMethods.findTechnology(ae, "LS07")) {
				enchantmentRangedBonus.put(ae.getId(), 7.0);
			}
			else if (EmpireMethods.findTechnology(ae, "LS06")) {
				enchantmentRangedBonus.put(ae.getId(), 6.0);
			}
			else if (EmpireMethods.findTechnology(ae, "LS05")) {
				enchantmentRangedBonus.put(ae.getId(), 5.0);
			}
			else if (EmpireMethods.findTechnology(ae, "LS04")) {
				enchantmentRangedBonus.put(ae.getId(), 4.0);
			}
			else if (EmpireMethods.findTechnology(ae, "LS03")) {
				enchantmentRangedBonus.put(ae.getId(), 3.0);
			}
			else if (EmpireMethods.findTechnology(ae, "LS02")) {
				enchantmentRangedBonus.put(ae.getId(), 2.0);
			}
			else if (EmpireMethods.findTechnology(ae, "LS01")) {
				enchantmentRangedBonus.put(ae.getId(), 1.0);
			}
			else {
				enchantmentRangedBonus.put(ae.getId(), 0.0);
			}
		}

		// Defending empires get their enchantment values the same way, so the two maps cover every
		// participant before the first round.
		for (Empire de: defEmpires) {
			// Melee bonus from the highest KD technology level
			if (EmpireMethods.findTechnology(de, "KD09")) {
				enchantmentCombatBonus.put(de.getId(), 9.0);
			}
			else if (EmpireMethods.findTechnology(de, "KD08")) {
				enchantmentCombatBonus.put(de.getId(), 8.0);
			}
			else if (EmpireMethods.findTechnology(de, "KD07")) {
				enchantmentCombatBonus.put(de.getId(), 7.0);
			}
			else if (EmpireMethods.findTechnology(de, "KD06")) {
				enchantmentCombatBonus.put(de.getId(), 6.0);
			}
			else if (EmpireMethods.findTechnology(de, "KD05")) {
				enchantmentCombatBonus.put(de.getId(), 5.0);
			}
			else if (EmpireMethods.findTechnology(de, "KD04")) {
				enchantmentCombatBonus.put(de.getId(), 4.0);
			}
			else if (EmpireMethods.findTechnology(de, "KD03")) {
				enchantmentCombatBonus.put(de.getId(), 3.0);
			}
			else if (EmpireMethods.findTechnology(de, "KD02")) {
				enchantmentCombatBonus.put(de.getId(), 2.0);
			}
			else if (EmpireMethods.findTechnology(de, "KD01")) {
				enchantmentCombatBonus.put(de.getId(), 1.0);
			}
			else {
				enchantmentCombatBonus.put(de.getId(), 0.0);
			}
			// Ranged bonus
			if (EmpireMethods.findTechnology(de, "LS09")) {
				enchantmentRangedBonus.put(de.getId(), 9.0);
			}
			else if (EmpireMethods.findTechnology(de, "LS08")) {
				enchantmentRangedBonus.put(de.getId(), 8.0);
			}
			else if (EmpireMethods.findTechnology(de, "LS07")) {
				enchantmentRangedBonus.put(de.getId(), 7.0);
			}
			else if (EmpireMethods.findTechnology(de, "LS06")) {
				enchantmentRangedBonus.put(de.getId(), 6.0);
			}
			else if (EmpireMethods.findTechnology(de, "LS05")) {
				enchantmentRangedBonus.put(de.getId(), 5.0);
			}
			else if (EmpireMethods.findTechnology(de, "LS04")) {
				enchantmentRangedBonus.put(de.getId(), 4.0);
			}
			else if (EmpireMethods.findTechnology(de, "LS03")) {
				enchantmentRangedBonus.put(de.getId(), 3.0);
			}
			else if (EmpireMethods.findTechnology(de, "LS02")) {
				enchantmentRangedBonus.put(de.getId(), 2.0);
			}
			else if (EmpireMethods.findTechnology(de, "LS01")) {
				enchantmentRangedBonus.put(de.getId(), 1.0);
			}
			else {
				enchantmentRangedBonus.put(de.getId(), 0.0);
			}
		}
		
		// Output combat details
		LogWriter.outputMovement(String.format("Executing battle = %d", battleId));
		// Opens the battle's HTML log with page head, link styles and title; everything written to
		// this battle id afterwards becomes the page body.
		LogWriter.outputCombat(battleId, String.format("<html><head><title>Battle report (%d)</title><style type=\"text/css\">a.one:link,"+
				"a.one:visited { display:inline; color:#000000; font-size:0.8em; background-color:#CCCCCC; min-width:100px;"+
				" text-align:center; padding:4px; text-decoration:none; } a.one:hover,a.one:active { color:#ffffff;"+
				" background-color:#ADADAD; }</style></head><body>", battleId));
		// The heading and the link bar point to anchors in the page; the "combat" and "summary"
		// anchors are written later by this method.
		LogWriter.outputCombat(battleId, String.format("<h2>Battle report (%d)</h2>", battleId));
		LogWriter.outputCombat(battleId, String.format("<a class=\"one\" href=\"#combat\">Combat details</a> - <a class=\"one\" href=\"#attLine\">Battle line - attacker</a>" +
				"  - <a class=\"one\" href=\"#defLine\">Battle line - defender</a> - <a class=\"one\" href=\"#summary\">Combat summary</a><br>"));
		
		// Output the war and location details
		if (location.hasSettlement()) {
			// Settlement battles name both sides and describe the settlement with its population,
			// walls and siege text.
			LogWriter.outputCombat(battleId, String.format("Battle at sector %s between %s and %s.", sector, attNameString, defNameString));
			// Settlements owned by empire ids 101 or 102 are described by name only; all other
			// owners get type and name.
			if (location.getSettlement().getEmpireId() != 101 && location.getSettlement().getEmpireId() != 102) LogWriter.outputCombat(battleId, String.format("The battle is fought over the %s %s (%d) with a population of %s.%s%s%s", 
					location.getSettlement().getType(), location.getSettlement().getName(), location.getSettlement().getId(), SettlementMethods.getTotalPopulation(location.getSettlement()), amphibiousString, wallString, siegeString));
			else LogWriter.outputCombat(battleId, String.format("The battle is fought over the %s (%d) with a population of %s.%s%s%s", 
					location.getSettlement().getName(), location.getSettlement().getId(), SettlementMethods.getTotalPopulation(location.getSettlement()), amphibiousString, wallString, siegeString));
		}
		else if (caveBattle) {
			// Cave fights say that only one company per side takes part, which matches the
			// cut-down lists.
			LogWriter.outputCombat(battleId, String.format("Battle at cave opening (only 1 company from each side will participate) on sector %s between %s and %s.%s", sector, attNameString, defNameString, amphibiousString));
		}
		else {
			LogWriter.outputCombat(battleId, String.format("Battle at sector %s between %s and %s.%s", sector, attNameString, defNameString, amphibiousString));
		}
		
		// Bonus lines use Locale.US so decimals are always printed with a point; enchantment
		// values are printed with a percent sign.
		LogWriter.outputCombat(battleId, "<br><b>Attacking side (bonuses and penalties):</b>");
		for (Empire e: attEmpires) {
			LogWriter.outputCombat(battleId, String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Empire: %s (%d):", e.getName(), e.getId()));
			LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Bonuses: Melee enchantments = %.2f%% Ranged enchantments = %.2f%%", enchantmentCombatBonus.get(e.getId()), enchantmentRangedBonus.get(e.getId())));
			LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Multipliers: Area = %.2f Season = %.2f %s", areaPenalty.get(e.getId()), seasonAttMod, amphibiousLog));
			LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Religion: Combat = %.2f, Ranged = %.2f, Armour = %.2f", religionCombatBonus.get(e.getId()), religionRangedBonus.get(e.getId()), religionArmourBonus.get(e.getId())));
		}
		
		LogWriter.outputCombat(battleId, "<br><b>Defending side (bonuses and penalties):</b>");
		for (Empire e: defEmpires) {
			LogWriter.outputCombat(battleId, String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Empire: %s (%d):", e.getName(), e.getId()));
			LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Bonuses: Terrain = %.2f%% Melee enchantments = %.2f%% Ranged enchantments = %.2f%%", terrainBonus, enchantmentCombatBonus.get(e.getId()), enchantmentRangedBonus.get(e.getId())));
			// Wall state, wall bonus and siege reduction are only shown for defenders, as hit
			// chance calls on both sides receive the same shared wall bonus.
			LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Multipliers: Area = %.2f Season = %.2f Walls = %s, %.2f %s", areaPenalty.get(e.getId()), seasonDefMod, walls, wallBonus, siegeBonusString));
			LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Religion: Combat = %.2f, Ranged = %.2f, Armour = %.2f", religionCombatBonus.get(e.getId()), religionRangedBonus.get(e.getId()), religionArmourBonus.get(e.getId())));
		}
		
		// Output armies present in the battle
		LogWriter.outputCombat(battleId, "<br><b>Attacking Armies: "+attNameString+"</b>");
		// Lists each attacking empire's armies at the location before combat, in the detailed
		// own-army format.
		for (Empire e: attEmpires) {
			LogWriter.outputCombat(battleId, String.format("<br>Armies of the %s (%d):", e.getName(), e.getId()));
			for (Army army: EmpireMethods.locationArmies(sector, level, e)) LogWriter.outputCombat(battleId, ArmyMethods.yourArmy(army));
		}
		LogWriter.outputCombat(battleId, "<br><b>Defending Armies: "+defNameString+" </b>");
		// The defenders' armies are also logged in the detailed format, since the log is not sent
		// to any one empire.
		for (Empire e: defEmpires) {
			LogWriter.outputCombat(battleId, String.format("<br>Armies of the %s (%d):", e.getName(), e.getId()));
			for (Army army: EmpireMethods.locationArmies(sector, level, e)) LogWriter.outputCombat(battleId, ArmyMethods.yourArmy(army));
		}
		
		// Pre combat report
		for (Empire e: attEmpires) {
			// Each attacking empire gets its own pre-combat text, built from the attacker's view:
			// attacker season text first and the defender listed as the other side.
			String result = "";
			if (location.hasSettlement()) {
				// For settlements of empire ids 101 or 102 the sentence uses the settlement type
				// with "a" instead of type and name.
				if (location.getSettlement().getEmpireId() != 101 && location.getSettlement().getEmpireId() != 102) result += String.format("Battle at sector %s between %s (attacking side) and %s (defending side). The battle is fought over the %s %s.%s%s%s%s%s", sector, attNameString, defNameString, location.getSettlement().getType(), location.getSettlement().getName(), amphibiousString, wallString, terrainString, seasonAttString, siegeString);
				else result += String.format("Battle at sector %s between %s (attacking side) and %s (defending side). The battle is fought over a %s.%s%s%s%s%s", sector, attNameString, defNameString, location.getSettlement().getType(), amphibiousString, wallString, terrainString, seasonAttString, siegeString);
			}
			else if (caveBattle) {
				result += String.format("Battle at cave opening (only 1 company from each side will participate) on sector %s between %s (attacking side) and %s (defending side).%s%s%s", sector, attNameString, defNameString, amphibiousString, terrainString, seasonAttString);
			}
			else {
				result += String.format("Battle at sector %s between %s (attacking side) and %s (defending side).%s%s%s", sector, attNameString, defNameString, amphibiousString, terrainString, seasonAttString);
			}
			result += "\n\n";
			// Describe the individual armies and forces of the factions
			String armyComposition = "Your glorious army field a force consisting of "+attNumberArmies;
			// Picks singular or plural words from the counts, e.g. 1 army with 3 companies and 120
			// soldiers reads "1 army with 3 units. The force number 120 soldiers."
			if (attNumberArmies == 1) armyComposition += " army with "+attNumberCompanies;
			else armyComposition += " armies with "+attNumberCompanies;
			if (attNumberCompanies == 1) armyComposition += " unit. The force number "+attStartStrength;
			else armyComposition += " units. The force number "+attStartStrength;
			if (attStartStrength == 1) armyComposition += " soldier.";
			else armyComposition += " soldiers.";
			armyComposition += " The "+defNameString+" enemy force consists of "+defNumberArmies;
			if (defNumberArmies == 1) armyComposition += " army with "+defNumberCompanies;
			else armyComposition += " armies with "+defNumberCompanies;
			if (defNumberCompanies == 1) armyComposition += " unit. They bring "+defStartStrength;
			else armyComposition += " units. They bring "+defStartStrength;
			if (defStartStrength == 1) armyComposition += " soldier to the battlefield.";
			else armyComposition += " soldiers to the battlefield.";
			result += armyComposition + "\n\n";
			// Your army
			if (attEmpires.size() > 1) result += String.format("%s army composition:\n\n", attNameString);
			// Within the reader's own side, only the reader's armies use the detailed format;
			// allied armies are shown in the enemy format.
			for (Empire e2: attEmpires) {
				result += String.format("Armies of the %s:\n\n", e2.getName());
				for (Army a: EmpireMethods.locationArmies(sector, level, e2)) {
					if (e.getId() == e2.getId()) result += ArmyMethods.yourArmy(a)+"\n";
					else result += ArmyMethods.enemyArmy(a)+"\n";
				}
			}
			result += "\n";
			// Enemy army
			if (defEmpires.size() > 1) result += String.format("%s army composition:\n\n", defNameString);
			// Enemy armies are always shown in the shorter enemy format.
			for (Empire e2: defEmpires) {
				result += String.format("Armies of the %s:\n\n", e2.getName());
				for (Army a: EmpireMethods.locationArmies(sector, level, e2)) {
					result += ArmyMethods.enemyArmy(a)+"\n";
				}
			}
			// Stored per empire id and later handed to that empire's full report.
			preCombatReport.put(e.getId(), result);
		}
		
		// Pre combat report
		for (Empire e: defEmpires) {
			// Defending empires get the same text from their side: defender season text and the
			// attackers described as the enemy.
			String result = "";
			if (location.hasSettlement()) {
				// The 101 and 102 owner rule for the settlement sentence applies here as well.
				if (location.getSettlement().getEmpireId() != 101 && location.getSettlement().getEmpireId() != 102) result += String.format("Battle at sector %s between %s (defending side) and %s (attacking side). The battle is fought over the %s %s.%s%s%s%s%s", sector, defNameString, attNameString, location.getSettlement().getType(), location.getSettlement().getName(), amphibiousString, wallString, terrainString, seasonDefString, siegeString);
				else result += String.format("Battle at sector %s between %s (defending side) and %s (attacking side). The battle is fought over a %s.%s%s%s%s%s", sector, defNameString, attNameString, location.getSettlement().getType(), amphibiousString, wallString, terrainString, seasonDefString, siegeString);
			}
			else if (caveBattle) {
				result += String.format("Battle at cave opening (only 1 company from each side will participate) on sector %s between %s (defending side) and %s (attacking side).%s%s%s", sector, defNameString, attNameString, amphibiousString, terrainString, seasonDefString);
			}
			else {
				result += String.format("Battle at sector %s between %s (defending side) and %s (attacking side).%s%s%s", sector, defNameString, attNameString, amphibiousString, terrainString, seasonDefString);
			}
			result += "\n\n";
			// Describe the individual armies and forces of the factions
			String armyComposition = "Your glorious army field a force consisting of "+defNumberArmies;
			if (defNumberArmies == 1) armyComposition += " army with "+defNumberCompanies;
			else armyComposition += " armies with "+defNumberCompanies;
			if (defNumberCompanies == 1) armyComposition += " unit. The force number "+defStartStrength;
			else armyComposition += " units. The force number "+defStartStrength;
			if (defStartStrength == 1) armyComposition += " soldier.";
			else armyComposition += " soldiers.";
			armyComposition += " The "+attNameString+" enemy force consists of "+attNumberArmies;
			if (attNumberArmies == 1) armyComposition += " army with "+attNumberCompanies;
			else armyComposition += " armies with "+attNumberCompanies;
			if (attNumberCompanies == 1) armyComposition += " unit. They bring "+attStartStrength;
			else armyComposition += " units. They bring "+attStartStrength;
			if (attStartStrength == 1) armyComposition += " soldier to the battlefield.";
			else armyComposition += " soldiers to the battlefield.";
			result += armyComposition + "\n\n";
			// Your army
			if (defEmpires.size() > 1) result += String.format("%s army composition:\n\n", defNameString);
			// As for attackers, only the reader's own armies use the detailed format.
			for (Empire e2: defEmpires) {
				result += String.format("Armies of the %s:\n\n", e2.getName());
				for (Army a: EmpireMethods.locationArmies(sector, level, e2)) {
					if (e.getId() == e2.getId()) result += ArmyMethods.yourArmy(a)+"\n";
					else result += ArmyMethods.enemyArmy(a)+"\n";
				}
			}
			result += "\n";
			// Enemy army
			if (attEmpires.size() > 1) result += String.format("%s army composition:\n\n", attNameString);
			// The attackers are shown to defenders only in the enemy format.
			for (Empire e2: attEmpires) {
				result += String.format("Armies of the %s:\n\n", e2.getName());
				for (Army a: EmpireMethods.locationArmies(sector, level, e2)) {
					result += ArmyMethods.enemyArmy(a)+"\n";
				}
			}
			// Stored per defender id for that empire's full report.
			preCombatReport.put(e.getId(), result);
		}
		
		// Start the combat
		LogWriter.outputCombat(battleId, "<a name=\"combat\"><h3>Executing combat</h3></a>");
		
		// Java binds && before ||, so the first three rounds always run; after that the loop goes
		// on only while both battle lines still have morale, and never past round 100.
		while (round < 3 || (GroundCombatMethods.hasBattleLineMorale(attCompanies) && GroundCombatMethods.hasBattleLineMorale(defCompanies)) && round < 100) {
			// Rounds count from 1; the round number keys the round texts and is recorded as the
			// round in which a company is eliminated in close combat.
			round++;
			
			// Find out which companies that will attack/support another company
			GroundCombatMethods.setTargets(battleId, round, attCompanies, defCompanies);
			
			// Create new round row in output
			for (Empire ae: attEmpires) {
				// Each round text starts empty so later appends begin from empty text instead of
				// the word null.
				combatReport.get(ae.getId()).put(round, "");
			}
			for (Empire de: defEmpires) {
				combatReport.get(de.getId()).put(round, "");
			}
			
			// Write out round number in the log
			LogWriter.outputCombat(battleId, String.format("<b>Combat round: %d</b>", round));
			
			// Mages select their spell for the combat
			if (round == 1) {
				// Select attacker mage spells
				for (FightingCompany c: attCompanies) {
					// Check if the company has a leader and if he is a mage
					if (c.getActiveLeader() && c.getCompany().getLeader().getData().type.equals("Mage")) {
						// Spells are chosen once, in round 1, only for companies whose active
						// leader is a mage; the chosen spell then stays in use for Fireball,
						// Berserk and Fog checks in every later round.
						GroundCombatMethods.selectMageSpell(c);
					}
				}
				// Select defender mage spells
				for (FightingCompany c: defCompanies) {
					// Check if the company has a leader and if he is a mage
					if (c.getActiveLeader() && c.getCompany().getLeader().getData().type.equals("Mage")) {
						// Defending mages choose their spells in the same round 1 pass, before any
						// attack happens.
						GroundCombatMethods.selectMageSpell(c);
					}
				}
			}
				
			// Fireball attacks by the attackers
			for (FightingCompany c: attCompanies) {
				// A company fires when it has the Fireball ability or an active leader with
				// Fireball as the chosen spell; this runs every round, before the sub rounds.
				if (CompanyMethods.hasAbility(c.getCompany(), "Fireball") || (c.getActiveLeader() && c.getMageSpell().equals("Fireball"))) {
					// Dead casters and missing or dead targets are skipped without any report
					// entry.
					if (c.getCompany().getStrength() <= 0) continue;
					FightingCompany target = GroundCombatMethods.getTarget(c, defCompanies);
					// A null target means getTarget found no target for this company.
					if (target == null || target.getCompany().getStrength() <= 0) continue;
					// Calculate the casualties
					int spellLevel = 0;
					// A company with the Fireball ability always casts at level 1; otherwise the
					// level is the leader's Fireball skill.
					if (CompanyMethods.hasAbility(c.getCompany(), "Fireball")) spellLevel = 1;
					else spellLevel = c.getCompany().getLeader().getSkills().get("Fireball");
					GroundCasualty casualties = GroundCombatMethods.fireballCasualties(spellLevel, target, religionArmourBonus.get(target.getEmpire().getId()));
					// Fireball damage is hits minus armour saves minus hero armour saves, without
					// hero hits; e.g. 20 hits, 6 saves and 2 shield saves give 12 damage.
					int damage = casualties.getTotalHits() - casualties.getArmourSaves() - casualties.getHeroArmourSaves();
					// decreaseStrength returns the soldiers actually lost, which the log prints
					// next to the raw damage.
					int death = target.decreaseStrength(damage);
					// Add attack and death data to the shooting part
					c.addKillData(target, death);
					// Add attack and death data to the defending part
					target.addLostData(c, death);
					// Log text
					if (CompanyMethods.hasAbility(c.getCompany(), "Fireball")) LogWriter.outputCombat(battleId, String.format(Locale.US,
							"--> (Empire: %d, Company: %d) Dragon shot a fireball at %s (%d). %d died (total damage %d) and %d remain.",
							c.getEmpire().getId(), c.getCompany().getId(),
							target.getCompany().getData().type, target.getCompany().getId(), death, damage, target.getCompany().getStrength()));
					else LogWriter.outputCombat(battleId, String.format(Locale.US,
							"--> (Empire: %d, Company: %d) Mage %s (%d) shot a fireball at %s (%d). %d died (total damage %d) and %d remain.",
							c.getEmpire().getId(), c.getCompany().getId(), c.getCompany().getLeader().getName(), c.getCompany().getLeader().getId(),
							target.getCompany().getData().type, target.getCompany().getId(), death, damage, target.getCompany().getStrength()));

					// Generate message and check for morale loss for the target
					String morale = "";
					// A morale check is only made when the target survived and its morale is not
					// 2; a failed check only produces text when decreaseMorale reports a change.
					if ((target.getCompany().getStrength() > 0) && (target.getCompany().getMorale() != 2) && (!GroundCombatMethods.moraleCheck(battleId, target, location.getSettlement()))) {
						// setMoraleChange records the change, and the performance report later
						// reads it.
						if (target.decreaseMorale()) {
							morale = String.format("\n%s failed its morale check and is now %s.", target.getCompany().getData().type, MilitaryData.morale[target.getCompany().getMorale()].toLowerCase());
							target.setMoraleChange();
						}
					}
					// Generate combat report
					if (CompanyMethods.hasAbility(c.getCompany(), "Fireball")) {
						// Attacking empires see the caster as their own dragons or mage, defending
						// empires see them as the enemy; the same casualty count goes to both.
						for (Empire ae: attEmpires) {
							combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
								String.format("\n--> Dragons shoot a fireball at a %s and kills %d men.%s", target.getCompany().getData().type, death, morale));
						}
						for (Empire de: defEmpires) {
							combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
								String.format("\n--> The enemy dragons shoots a fireball at %s which kills %d men.%s", target.getCompany().getData().type, death, morale));
						}
					}
					else {
						for (Empire ae: attEmpires) {
							combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
									String.format("\n--> Mage %s shoot a fireball at a %s and kills %d men.%s", c.getCompany().getLeader().getName(), target.getCompany().getData().type, death, morale));							
						}
						for (Empire de: defEmpires) {
							combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
									String.format("\n--> The enemy mage %s shoots a fireball at %s which kills %d men.%s", c.getCompany().getLeader().getName(), target.getCompany().getData().type, death, morale));
						}
					}
					
					// Check if the target company has been wiped out
					if (target.getCompany().getStrength() <= 0) {
						// Fireball kills by attackers count as defender losses and record the
						// current round as the elimination round.
						defLostCompanies++;
						target.setEliminated(round);
						String lostHero = "";
						if (target.getCompany().hasLeader()) lostHero = String.format(" %s %s fought valiantly to the bitter end...", target.getCompany().getLeader().getData().type,target.getCompany().getLeader().getName());
						LogWriter.outputCombat(battleId, "Company has been eliminated!"+lostHero);
						for (Empire ae: attEmpires) {
							combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + "\nCompany has been eliminated!"+lostHero);
						}
						for (Empire de: defEmpires) {
							combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + "\nCompany has been eliminated!"+lostHero);
						}
					}
				}
			}
			
			// Fireball attacks by the defenders
			for (FightingCompany c: defCompanies) {
				// Defender fireballs come after the attacker fireballs, so a defending caster
				// killed by one in the same round is skipped by the strength check.
				if (CompanyMethods.hasAbility(c.getCompany(), "Fireball") || (c.getActiveLeader() && c.getMageSpell().equals("Fireball"))) {
					if (c.getCompany().getStrength() <= 0) continue;
					FightingCompany target = GroundCombatMethods.getTarget(c, attCompanies);
					if (target == null || target.getCompany().getStrength() <= 0) continue;
					// Calculate the casualties
					int spellLevel = 0;
					// Spell level comes from the same rule as for attackers: 1 for the ability,
					// otherwise the leader's skill.
					if (CompanyMethods.hasAbility(c.getCompany(), "Fireball")) spellLevel = 1;
					else spellLevel = c.getCompany().getLeader().getSkills().get("Fireball");
					GroundCasualty casualties = GroundCombatMethods.fireballCasualties(spellLevel, target, religionArmourBonus.get(target.getEmpire().getId()));
					// Same damage rule as attacker fireballs, with the attacker's religion armour
					// multiplier passed to the casualty method.
					int damage = casualties.getTotalHits() - casualties.getArmourSaves() - casualties.getHeroArmourSaves();
					int death = target.decreaseStrength(damage);
					// Add attack and death data to the shooting part
					c.addKillData(target, death);
					// Add attack and death data to the defending part
					target.addLostData(c, death);
					// Log text
					if (CompanyMethods.hasAbility(c.getCompany(), "Fireball")) LogWriter.outputCombat(battleId, String.format(Locale.US,
							"--> (Empire: %d, Company: %d) Dragons shot a fireball at %s (%d). %d died (total damage %d) and %d remain.",
							c.getEmpire().getId(), c.getCompany().getId(),
							target.getCompany().getData().type, target.getCompany().getId(), death, damage, target.getCompany().getStrength()));
					else LogWriter.outputCombat(battleId, String.format(Locale.US,
							"--> (Empire: %d, Company: %d) Mage %s (%d) shot a fireball at %s (%d). %d died (total damage %d) and %d remain.",
							c.getEmpire().getId(), c.getCompany().getId(), c.getCompany().getLeader().getName(), c.getCompany().getLeader().getId(),
							target.getCompany().getData().type, target.getCompany().getId(), death, damage, target.getCompany().getStrength()));
					
					// Generate message and check for morale loss for the target
					String morale = "";
					// Attacking targets use the same morale rule as defending ones.
					if ((target.getCompany().getStrength() > 0) && (target.getCompany().getMorale() != 2) && (!GroundCombatMethods.moraleCheck(battleId, target, location.getSettlement()))) {
						if (target.decreaseMorale()) {
							morale = String.format("\n%s failed its morale check and is now %s.", target.getCompany().getData().type, MilitaryData.morale[target.getCompany().getMorale()].toLowerCase());
							target.setMoraleChange();
						}
					}
					// Generate combat report
					if (CompanyMethods.hasAbility(c.getCompany(), "Fireball")) {
						// Here the loop variable ae runs over the defenders and de over the
						// attackers, so the casting side reads the first text and the targeted
						// side reads the "enemy" text.
						for (Empire ae: defEmpires) {
							combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
								String.format("\n--> Dragons shoot a fireball at a %s and kills %d men.%s", target.getCompany().getData().type, death, morale));
						}
						for (Empire de: attEmpires) {
							combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
								String.format("\n--> The enemy dragons shoots a fireball at %s which kills %d men.%s", target.getCompany().getData().type, death, morale));
						}
					}
					else {
						for (Empire ae: defEmpires) {
							combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
									String.format("\n--> Mage %s shoot a fireball at a %s and kills %d men.%s", c.getCompany().getLeader().getName(), target.getCompany().getData().type, death, morale));							
						}
						for (Empire de: attEmpires) {
							combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
									String.format("\n--> The enemy mage %s shoots a fireball at %s which kills %d men.%s", c.getCompany().getLeader().getName(), target.getCompany().getData().type, death, morale));
						}
					}
					
					// Check if the target company has been wiped out
					if (target.getCompany().getStrength() <= 0) {
						// Fireballs from defenders count as attacker losses.
						attLostCompanies++;
						target.setEliminated(round);
						String lostHero = "";
						if (target.getCompany().hasLeader()) lostHero = String.format(" %s %s fought valiantly to the bitter end...", target.getCompany().getLeader().getData().type,target.getCompany().getLeader().getName());
						LogWriter.outputCombat(battleId, "Company has been eliminated!"+lostHero);
						for (Empire ae: defEmpires) {
							combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + "\nCompany has been eliminated!"+lostHero);
						}
						for (Empire de: attEmpires) {
							combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + "\nCompany has been eliminated!"+lostHero);
						}
					}
				}
			}

			// Do rounds based on attacks
			for (int i=1; i <= subRounds; i++) {
				
				// Each sub round lets every eligible attacker act before any defender, so
				// defenders killed earlier in the same sub round never strike back.
				LogWriter.outputCombat(battleId, String.format("\nSub round: %d", i));
				
				// Companies attacking
				for (FightingCompany c: attCompanies) {
					// Companies at the battle line attacks
					if (c.getAttacking() != 0) {
						// Warriors and cavalry attacks
						if (c.getCompany().getStrength() > 0) {
							// Attackers in the battle line fight in close combat only with an
							// offensive value above 0, morale other than 2, and a sub round number
							// not above their own attacks value.
							if (c.getCompany().getData().offensive > 0 && c.getCompany().getMorale() != 2 && i <= c.getCompany().getData().attacks) {
								// Select a defending target, null means no possible/sane target.
								FightingCompany target = GroundCombatMethods.getTarget(c, defCompanies);
								// Null or already dead targets skip the whole attack, including
								// duel, experience and report text.
								if (target != null && target.getCompany().getStrength() > 0) {
									// The hit chance is calculated for each attack as spells affect it
									double hitChance;
									// Berserk and fog start at 0.0 so the hit chance method gets
									// neutral values unless a spell applies. The hit chance is
									// recomputed for every attack using the attacker flag,
									// attacker season value, this empire's enchantment, area and
									// religion values, and the shared wall bonus.
									double berserkBonus = 0.0;
									double fogBonus = 0.0;
									String logBerserkBonus = "";
									String reportBerserkBonus = "";
									String logFogBonus = "";
									String reportFogBonus = "";
									String duelLog = "";
									String duelReport = "";
									
									// Handle leader duel for this round
									if (c.getActiveLeader() && target.getActiveLeader()) {
										// A duel happens whenever both companies have active
										// leaders; leaderDuel returns true when the attacking
										// leader wins. Only text is built here, and the result is
										// reported with the attack.
										if (GroundCombatMethods.leaderDuel(c, target)) {
											duelReport = String.format("--> %s %s %s challenged %s %s %s to a duel and struck him down!\n", 
													c.getEmpire().getName(), c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(),
													target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
											duelLog = String.format("--> (Duel report) %s %s %s challenged %s %s %s to a duel and struck him down!<br>", 
													c.getEmpire().getName(), c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(),
													target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
										}
										else {
											duelReport = String.format("--> %s %s %s challenged %s %s %s to a duel but lost and got struck down!\n", 
													c.getEmpire().getName(), c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(),
													target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
											duelLog = String.format("--> (Duel report) %s %s %s challenged %s %s %s to a duel but lost and got struck down!<br>", 
													c.getEmpire().getName(), c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(),
													target.getEmpire().getName(),target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
										}
									}

									// Check for Berserk spell on the attacking company, if active increase hit chance.
									if (c.getMageSpell().equals("Berserk")) {
										// The Berserk table is indexed by the leader's Berserk
										// skill level, so a higher skill reads a higher entry.
										berserkBonus = CombatData.berserkBonus[c.getCompany().getLeader().getSkills().get("Berserk")];
										logBerserkBonus = String.format(" Spell Berserk increases hit chance with %.2f%%", berserkBonus);
										reportBerserkBonus = String.format(" Spell Berserk increases hit chance with %.1f%%", berserkBonus);
									}
									
									// Check for Fog spell on the defensive target, if active decrease the hit chance of the attacker.
									if (target.getMageSpell().equals("Fog")) {
										// Fog is read from the target's spell and table entry by
										// its leader's Fog skill; it lowers this attacker's hit
										// chance.
										fogBonus = CombatData.fogBonus[target.getCompany().getLeader().getSkills().get("Fog")];
										logFogBonus = String.format(" Spell Fog decreases hit chance with %.2f%%", fogBonus);
										reportFogBonus = String.format(" A heavy fog around the %s decreases hit chance with %.1f%%", target.getCompany().getData().type, fogBonus);
									}
									
									// Calculate the hit chance for the combat round.
									hitChance = GroundCombatMethods.calcCloseHitChance(w, data, c, location, true, amphibious, berserkBonus, fogBonus, seasonAttMod, enchantmentCombatBonus.get(c.getEmpire().getId()), areaPenalty.get(c.getEmpire().getId()), wallBonus, religionCombatBonus.get(c.getEmpire().getId()));
									
									// Calculate the casualties and group type bonus
									GroundCasualty casualties = GroundCombatMethods.closeCasualties(c, target, hitChance, walls, religionArmourBonus.get(target.getEmpire().getId()));
									
									// Calculate the total damage (hits + hero hits - armour saves - hero armour saves)
									int damage = casualties.getTotalHits() + casualties.getHeroHits() - casualties.getArmourSaves() - casualties.getHeroArmourSaves();
									
									// Decrease HP and see how many units that dies
									int death = target.decreaseStrength(damage);
									
									// Add attack and death data to the attacking part
									c.addKillData(target, death);
									// Add attack and death data to the defending part
									target.addLostData(c, death);									
									
									// Check if the company have gained experience
									// Calculate XP bonus/chance
									String experience = "";
									// The damage already nets hero hits and both kinds of saves,
									// e.g. 12 hits + 1 hero hit − 5 saves − 0 shield = 8.
									// Experience is rolled only for positive damage and succeeds
									// when increaseXPChance is at least Math.random(), so a chance
									// of 0.3 succeeds about 30% of the time.
									if (damage > 0 && GroundCombatMethods.increaseXPChance(c, target, walls, damage) >= Math.random()) {
										// The point goes to the company right away and is also
										// counted separately so the performance report can show
										// extra XP.
										c.addXP(1);
										c.addExperienceGained(1);
										experience = "\nThe company gained one experience point.";
									}
									
									// Check if the hero adds any damage
									String logHeroHits = "";
									String reportHeroHits = "";
									// Hero hits need a leader on the attacking company, whose type
									// and name go into the texts.
									if (casualties.getHeroHits() > 0) {
										logHeroHits = String.format(" %s increases hits with %d.", c.getCompany().getLeader().getData().type, casualties.getHeroHits());
										// Only the word "enemy" or "enemies" changes with the
										// number of hero hits.
										if (casualties.getHeroHits() == 1) {
											reportHeroHits = String.format(" %s %s throws himself into the battle and damage %d enemy.", c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(), casualties.getHeroHits());
										}
										else {
											reportHeroHits = String.format(" %s %s throws himself into the battle and damage %d enemies.", c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(), casualties.getHeroHits());
										}
									}
									
									// Heroes and shield
									String shieldReport = "";
									// Hero armour saves are reported as protection from the Shield
									// spell.
									if (casualties.getHeroArmourSaves() > 0) {
										shieldReport = String.format(" Shield spell protected against %d damage points.", casualties.getHeroArmourSaves());
									}
									
									// Attackers capture souls
									String logCaptureSouls = "";
									String reportCaptureSouls = "";
									// Unliving captures come from the casualty method;
									// increaseStrength receives the company's hit points and
									// returns how many soldiers were really added, which may be
									// fewer.
									if (casualties.getUnlivingCaptures() > 0) {
										int captures = c.increaseStrength(casualties.getUnlivingCaptures(), c.getCompany().getData().hitPoints);
										if (captures > 0) {
											String s = "";
											// Adds an "s" to soul and soldier when more than one
											// was captured.
											if (captures > 1) s = "s";
											logCaptureSouls = String.format(" %s captures %d soul%s from the %s.", c.getCompany().getData().type, captures, s, target.getCompany().getData().type);
											reportCaptureSouls = String.format(" Screams fill the battlefield as the %s warriors force %d dead soldier%s from the %s into service in their own ranks", c.getCompany().getData().type, captures, s, target.getCompany().getData().type);
											c.addCapturedSouls(captures);
										}
									}
									
									// Log text
									LogWriter.outputCombat(battleId, String.format(Locale.US,
											"%s--> (Empire: %d, hitChance: %.2f%%) %s (%d) attacked %s (%d). %d died (total hits %d, armour saved %d) and %d remain.%s%s%s%s%s%s",
											duelLog, c.getEmpire().getId(), hitChance, c.getCompany().getData().type, c.getCompany().getId(),
											target.getCompany().getData().type, target.getCompany().getId(), death, casualties.getTotalHits(),
											casualties.getArmourSaves(), target.getCompany().getStrength(), logHeroHits, logBerserkBonus, logFogBonus,
											shieldReport, logCaptureSouls, experience));
									
									// Generate message and check for morale loss for the target
									String morale = "";
									// Same morale rule as for fireballs: living target, morale not
									// 2, failed check, and a real change.
									if ((target.getCompany().getStrength() > 0) && (target.getCompany().getMorale() != 2) && (!GroundCombatMethods.moraleCheck(battleId, target, location.getSettlement()))) {
										if (target.decreaseMorale()) {
											morale = String.format("\n%s failed its morale check and is now %s.", target.getCompany().getData().type, MilitaryData.morale[target.getCompany().getMorale()].toLowerCase());
											target.setMoraleChange();
										}
									}
									
									// Generate combat report
									for (Empire ae: attEmpires) {
										// The attacker that owns the company sees its id and the
										// experience line; allied attackers see only its type.
										if (c.getEmpire().getId() == ae.getId()) combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
											String.format("\n%s--> %s (%d) attacks a %s and kills %d men. Armour absorbed %d damage points.%s%s%s%s%s%s%s", 
												duelReport, c.getCompany().getData().type, c.getCompany().getId(), target.getCompany().getData().type, death, casualties.getArmourSaves(), reportHeroHits, reportBerserkBonus, reportFogBonus, shieldReport, reportCaptureSouls, morale, experience));
										else combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + 
												String.format("\n%s--> %s attacks a %s and kills %d men. Armour absorbed %d damage points.%s%s%s%s%s%s", 
													duelReport, c.getCompany().getData().type, target.getCompany().getData().type, death, casualties.getArmourSaves(), reportHeroHits, reportBerserkBonus, reportFogBonus, shieldReport, reportCaptureSouls, morale));							
									}
									for (Empire de: defEmpires) {
										// The defender that owns the target sees the target's id;
										// other defenders see only its type.
										if (target.getEmpire().getId() == de.getId()) combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
												String.format("\n%s--> A %s attacks %s (%d) which lose %d men. Armour absorbed %d damage points.%s%s%s%s%s%s", 
													duelReport, c.getCompany().getData().type, target.getCompany().getData().type, target.getCompany().getId(), death, casualties.getArmourSaves(), reportHeroHits, reportBerserkBonus, reportFogBonus, shieldReport, reportCaptureSouls, morale));
										else combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + 
												String.format("\n%s--> A %s attacks %s which lose %d men. Armour absorbed %d damage points.%s%s%s%s%s%s",
													duelReport, c.getCompany().getData().type, target.getCompany().getData().type, death, casualties.getArmourSaves(), reportHeroHits, reportBerserkBonus, reportFogBonus, shieldReport, reportCaptureSouls, morale));
									}
									
									// Check if the target company has been wiped out
									if (target.getCompany().getStrength() <= 0) {
										// Close combat kills by attackers store the current round,
										// which the performance report prints as "close combat
										// round".
										defLostCompanies++;
										target.setEliminated(round);
										String lostHero = "";
										if (target.getCompany().hasLeader()) {
											lostHero = String.format(" %s %s fought valiantly to the bitter end...", target.getCompany().getLeader().getData().type,target.getCompany().getLeader().getName());
										}
										// Generate leader?
										String newHero = "";
										// An attacking company without a leader that wipes out a
										// target gets a new leader with a 10% chance; the new
										// leader takes part in duels only if the company's
										// active-leader flag is set.
										if (!c.getCompany().hasLeader() && 0.10 >= Math.random()) {
											c.getCompany().setLeader(GroundCombatMethods.generateLeader(w, data, c.getEmpire()));
											newHero = String.format(" A %s of exceptional quality steps forward in the %s company!", c.getCompany().getLeader().getData().type.toLowerCase(), c.getCompany().getData().type);
										}
										// The same elimination text, with lost and new heroes,
										// goes to the log and to every participant's round text.
										LogWriter.outputCombat(battleId, "Company has been eliminated!"+lostHero+newHero);
										for (Empire ae: attEmpires) {
											combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + "\nCompany has been eliminated!"+lostHero+newHero);
										}
										for (Empire de: defEmpires) {
											combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + "\nCompany has been eliminated!"+lostHero+newHero);
										}									
									}
								}								
							}
						}
					}
					// Companies on the back line shoots
					else {
						// Archers shoot
						if (c.getCompany().getStrength() > 0) {
							// Back-line attackers shoot only with a ranged value above 0, morale
							// other than 2, and a sub round within their attacks.
							if (c.getCompany().getData().ranged > 0 && c.getCompany().getMorale() != 2 && i <= c.getCompany().getData().attacks) {
								// Select the defending targets
								List<FightingCompany> targets = GroundCombatMethods.getRangedTargets(c, defCompanies);
								// Calculate archer hit chance
								double hitChance = GroundCombatMethods.calcRangedHitChance(w, data, c, location, true, amphibious, seasonAttMod, enchantmentRangedBonus.get(c.getEmpire().getId()), areaPenalty.get(c.getEmpire().getId()), wallBonus, religionRangedBonus.get(c.getEmpire().getId()));
								// Reduce hit chance depending on number of targets.
								if (targets.size() == 1) hitChance *= 0.5;
								else if (targets.size() == 2) hitChance *= 0.35;
								else if (targets.size() == 3) hitChance *= 0.333;
								// Calculate damage and add up dead models.
								for (FightingCompany target: targets) {
									// The hit chance was shared out by target count above: a base
									// of 60 gives 30 for one target, 21 each for two, 19.98 each
									// for three, and the full 60 each for four or more.
									if (target != null && target.getCompany().getStrength() > 0) {
										// Calculate the casualties
										GroundCasualty casualties = GroundCombatMethods.rangedCasualties(c, target, hitChance, religionArmourBonus.get(target.getEmpire().getId()));
										
										// Calculate the total damage (hits + hero hits - armour saves)
										int damage = casualties.getTotalHits() + casualties.getHeroHits() - casualties.getArmourSaves();
														
										// Decrease HP and see how many units that dies
										int death = target.decreaseStrength(damage);
										
										// Add attack and death data to the attacking part
										c.addKillData(target, death);
										// Add attack and death data to the defending part
										target.addLostData(c, death);	
										
										// Check if the company have gained experience
										// Calculate XP bonus/chance
										String experience = "";
										// Ranged damage subtracts only armour saves, so hero
										// armour saves do not count against arrows; experience
										// uses the same roll as close combat.
										if (damage > 0 && GroundCombatMethods.increaseXPChance(c, target, walls, damage) >= Math.random()) {
											c.addXP(1);
											c.addExperienceGained(1);
											experience = "\nThe company gained one experience point.";
										}
										
										// Check if the hero adds any damage
										String logHeroHits = "";
										String reportHeroHits = "";
										// Arrows can also carry hero hits from the shooting
										// company's leader, reported the same way as in close
										// combat.
										if (casualties.getHeroHits() > 0) {
											logHeroHits = String.format(" %s increases hits with %d.", c.getCompany().getLeader().getData().type, casualties.getHeroHits());
											if (casualties.getHeroHits() == 1) {
												reportHeroHits = String.format(" %s %s throws himself into the battle and damage %d enemy.", c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(), casualties.getHeroHits());
											}
											else {
												reportHeroHits = String.format(" %s %s throws himself into the battle and damage %d enemies.", c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(), casualties.getHeroHits());
											}
										}
										
										// Log text
										LogWriter.outputCombat(battleId, String.format(Locale.US,
												"--> (Empire: %d, hitChance: %.2f%%) %s (%d) fired arrows at %s (%d). %d died (total hits %d, armour saved %d) and %d remain.%s%s",
												c.getEmpire().getId(), hitChance, c.getCompany().getData().type, c.getCompany().getId(),
												target.getCompany().getData().type, target.getCompany().getId(), death, casualties.getTotalHits(),
												casualties.getArmourSaves(), target.getCompany().getStrength(), logHeroHits, experience));
										
										// Generate message and check for morale loss for the target
										String morale = "";
										// Arrow hits use the same morale rule as melee hits.
										if ((target.getCompany().getStrength() > 0) && (target.getCompany().getMorale() != 2) && (!GroundCombatMethods.moraleCheck(battleId, target, location.getSettlement()))) {
											if (target.decreaseMorale()) {
												morale = String.format("\n%s failed its morale check and is now %s.", target.getCompany().getData().type, MilitaryData.morale[target.getCompany().getMorale()].toLowerCase());
												target.setMoraleChange();
											}
										}
										
										// Generate combat report
										for (Empire ae: attEmpires) {
											// The owning attacker sees the shooter's id and
											// experience; allies see only its type.
											if (c.getEmpire().getId() == ae.getId()) combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
												String.format("\n--> %s (%d) fire arrows at a %s and kills %d men. Armour absorbed %d damage points.%s%s%s", 
													c.getCompany().getData().type, c.getCompany().getId(), target.getCompany().getData().type, death, casualties.getArmourSaves(), reportHeroHits, morale, experience));
											else combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + 
													String.format("\n--> %s fire arrows at a %s and kills %d men. Armour absorbed %d damage points.%s%s", 
														c.getCompany().getData().type, target.getCompany().getData().type, death, casualties.getArmourSaves(), reportHeroHits, morale));							
										}
										for (Empire de: defEmpires) {
											// The owning defender sees the target's id; other
											// defenders see only its type.
											if (target.getEmpire().getId() == de.getId()) combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
													String.format("\n--> A %s fire arrows at %s (%d) which lose %d men. Armour absorbed %d damage points.%s%s",
														c.getCompany().getData().type, target.getCompany().getData().type, target.getCompany().getId(), death, casualties.getArmourSaves(), reportHeroHits, morale));
											else combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + 
													String.format("\n--> A %s fire arrows at %s which lose %d men. Armour absorbed %d damage points.%s%s",
														c.getCompany().getData().type, target.getCompany().getData().type, death, casualties.getArmourSaves(), reportHeroHits, morale));
										}
										
										// Check if the target company has been wiped out
										if (target.getCompany().getStrength() <= 0) {
											// Arrow kills store 0 as the elimination round; the
											// defender performance report reads 0 as elimination
											// in the ranged phase.
											defLostCompanies++;
											target.setEliminated(0);
											String lostHero = "";
											if (target.getCompany().hasLeader()) lostHero = String.format(" %s %s fought valiantly to the bitter end...", target.getCompany().getLeader().getData().type,target.getCompany().getLeader().getName());
											// Generate leader?
											String newHero = "";
											// Archers that wipe out a company can also gain a new
											// leader, with the same 10% chance.
											if (!c.getCompany().hasLeader() && 0.10 >= Math.random()) {
												c.getCompany().setLeader(GroundCombatMethods.generateLeader(w, data, c.getEmpire()));
												newHero = String.format(" A %s of exceptional quality steps forward in the %s company!", c.getCompany().getLeader().getData().type.toLowerCase(), c.getCompany().getData().type);
											}
											LogWriter.outputCombat(battleId, "Company has been eliminated!"+lostHero+newHero);
											for (Empire ae: attEmpires) {
												combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + "\nCompany has been eliminated!"+lostHero+newHero);
											}
											for (Empire de: defEmpires) {
												combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + "\nCompany has been eliminated!"+lostHero+newHero);
											}									
										}										
									}
								}
							}
						}
					}
				}
				
				// Companies defending
				for (FightingCompany c: defCompanies) {
					// Companies at the battle line attacks
					if (c.getAttacking() != 0) {	
						// Warriors and cavalry attacks
						if (c.getCompany().getStrength() > 0) {
							// Defenders in the battle line use their defensive value, not the
							// offensive one, to decide whether they strike in close combat.
							if (c.getCompany().getData().defensive > 0 && c.getCompany().getMorale() != 2 && i <= c.getCompany().getData().attacks) {
								// Select an attacking target, null means no possible/sane target.
								FightingCompany target = GroundCombatMethods.getTarget(c, attCompanies);
								if (target != null && target.getCompany().getStrength() > 0) {
									// The hit chance is calculated for each attack as spells affect it
									double hitChance;
									// The defender's hit chance uses the attacker flag false and
									// the defender season value, with the defender's own
									// enchantment, area and religion values.
									double berserkBonus = 0.0;
									double fogBonus = 0.0;
									String logBerserkBonus = "";
									String reportBerserkBonus = "";
									String logFogBonus = "";
									String reportFogBonus = "";
									String duelLog = "";
									String duelReport = "";
									
									// Handle leader duel for this round
									if (c.getActiveLeader() && target.getActiveLeader()) {
										// A defender with an active leader facing an attacker with
										// one also duels; true means the defending leader wins.
										if (GroundCombatMethods.leaderDuel(c, target)) {
											duelReport = String.format("--> %s %s %s challenged %s %s %s to a duel and struck him down!\n", 
													c.getEmpire().getName(), c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(),
													target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
											duelLog = String.format("--> (Duel report) %s %s %s challenged %s %s %s to a duel and struck him down!<br>", 
													c.getEmpire().getName(), c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(),
													target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
										}
										else {
											duelReport = String.format("--> %s %s %s challenged %s %s %s to a duel but lost and got struck down!\n", 
													c.getEmpire().getName(), c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(),
													target.getEmpire().getName(), target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
											duelLog = String.format("--> (Duel report) %s %s %s challenged %s %s %s to a duel but lost and got struck down!<br>", 
													c.getEmpire().getName(), c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(),
													target.getEmpire().getName(),target.getCompany().getLeader().getData().type, target.getCompany().getLeader().getName());
										}
									}
									
									// Check for Berserk spell on the attacking company, if active increase hit chance.
									if (c.getMageSpell().equals("Berserk")) {
										// Berserk on a defending company raises its hit chance the
										// same way, indexed by its leader's skill.
										berserkBonus = CombatData.berserkBonus[c.getCompany().getLeader().getSkills().get("Berserk")];
										logBerserkBonus = String.format(" Spell Berserk increases hit chance with %.2f%%", berserkBonus);
										reportBerserkBonus = String.format(" Spell Berserk increases hit chance with %.1f%%", berserkBonus);
									}
									
									// Check for Fog spell on the target, if active decrease the hit chance of the attacker.
									if (target.getMageSpell().equals("Fog")) {
										// Fog on an attacking target lowers the defender's hit
										// chance.
										fogBonus = CombatData.fogBonus[target.getCompany().getLeader().getSkills().get("Fog")];
										logFogBonus = String.format(" Spell Fog decreases hit chance with %.2f%%", fogBonus);
										reportFogBonus = String.format(" A heavy fog around the %s decreases hit chance with %.1f%%", target.getCompany().getData().type, fogBonus);
									}
									
									// Calculate the hit chance for the combat round.
									hitChance = GroundCombatMethods.calcCloseHitChance(w, data, c, location, false, amphibious, berserkBonus, fogBonus, seasonDefMod, enchantmentCombatBonus.get(c.getEmpire().getId()), areaPenalty.get(c.getEmpire().getId()), wallBonus, religionCombatBonus.get(c.getEmpire().getId()));
									
									// Calculate the casualties and group type bonus
									GroundCasualty casualties = GroundCombatMethods.closeCasualties(c, target, hitChance, walls, religionArmourBonus.get(target.getEmpire().getId()));
									
									// Calculate the total damage (hits + hero hits - armour saves - hero armour saves)
									int damage = casualties.getTotalHits() + casualties.getHeroHits() - casualties.getArmourSaves() - casualties.getHeroArmourSaves();
									
									// Decrease HP and see how many units that dies
									int death = target.decreaseStrength(damage);
									
									// Add attack and death data to the attacking part
									c.addKillData(target, death);
									// Add attack and death data to the defending part
									target.addLostData(c, death);
									
									// Check if the company have gained experience
									// Calculate XP bonus/chance
									String experience = "";
									// Defenders gain experience by the same damage-positive random
									// roll.
									if (damage > 0 && GroundCombatMethods.increaseXPChance(c, target, walls, damage) >= Math.random()) {
										c.addXP(1);
										c.addExperienceGained(1);
										experience = "\nThe company gained one experience point.";
									}
									
									// Check if the hero adds any damage
									String logHeroHits = "";
									String reportHeroHits = "";
									if (casualties.getHeroHits() > 0) {
										logHeroHits = String.format(" %s increases hits with %d.", c.getCompany().getLeader().getData().type, casualties.getHeroHits());
										if (casualties.getHeroHits() == 1) {
											reportHeroHits = String.format(" %s %s throws himself into the battle and damage %d enemy.", c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(), casualties.getHeroHits());
										}
										else {
											reportHeroHits = String.format(" %s %s throws himself into the battle and damage %d enemies.", c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(), casualties.getHeroHits());
										}
									}
									
									// Heroes and shield
									String shieldReport = "";
									if (casualties.getHeroArmourSaves() > 0) {
										shieldReport = String.format(" Shield spell protected against %d damage points.", casualties.getHeroArmourSaves());
									}
									
									// Defenders capture souls
									String logCaptureSouls = "";
									String reportCaptureSouls = "";
									if (casualties.getUnlivingCaptures() > 0) {
										// Unliving defenders can also turn enemy dead into their
										// own soldiers, up to the number increaseStrength allows.
										int captures = c.increaseStrength(casualties.getUnlivingCaptures(), c.getCompany().getData().hitPoints);
										if (captures > 0) {
											String s = "";
											if (captures > 1) s = "s";
											logCaptureSouls = String.format(" %s captures %d soul%s from the %s.", c.getCompany().getData().type, captures, s, target.getCompany().getData().type);
											reportCaptureSouls = String.format(" Screams fill the battlefield as the %s warriors force %d dead soldier%s from the %s into service in their own ranks", c.getCompany().getData().type, captures, s, target.getCompany().getData().type);
											c.addCapturedSouls(captures);
										}
									}
									
									// Log text
									LogWriter.outputCombat(battleId, String.format(Locale.US,
											"%s--> (Empire: %d, hitChance: %.2f%%) %s (%d) attacked %s (%d). %d died (total hits %d, armour saved %d) and %d remain.%s%s%s%s%s%s",
											duelLog, c.getEmpire().getId(), hitChance, c.getCompany().getData().type, c.getCompany().getId(),
											target.getCompany().getData().type, target.getCompany().getId(), death, casualties.getTotalHits(),
											casualties.getArmourSaves(), target.getCompany().getStrength(), logHeroHits, logBerserkBonus, logFogBonus,
											shieldReport, logCaptureSouls, experience));
									
									// Generate message and check for morale loss for the target
									String morale = "";
									// Attacking targets face the same morale rule during the
									// defenders' turn.
									if ((target.getCompany().getStrength() > 0) && (target.getCompany().getMorale() != 2) && (!GroundCombatMethods.moraleCheck(battleId, target, location.getSettlement()))) {
										if (target.decreaseMorale()) {
											morale = String.format("\n%s failed its morale check and is now %s.", target.getCompany().getData().type, MilitaryData.morale[target.getCompany().getMorale()].toLowerCase());
											target.setMoraleChange();
										}
									}
									
									// Generate combat report
									for (Empire ae: defEmpires) {
										// The owning defender sees its company id and experience;
										// allied defenders see only the company type.
										if (c.getEmpire().getId() == ae.getId()) combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
											String.format("\n%s--> %s (%d) attacks a %s and kills %d men. Armour absorbed %d damage points.%s%s%s%s%s%s%s",
												duelReport, c.getCompany().getData().type, c.getCompany().getId(), target.getCompany().getData().type, death, casualties.getArmourSaves(), reportHeroHits, reportBerserkBonus, reportFogBonus, shieldReport, reportCaptureSouls, morale, experience));
										else combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + 
												String.format("\n%s--> %s attacks a %s and kills %d men. Armour absorbed %d damage points.%s%s%s%s%s%s",
													duelReport, c.getCompany().getData().type, target.getCompany().getData().type, death, casualties.getArmourSaves(), reportHeroHits, reportBerserkBonus, reportFogBonus, shieldReport, reportCaptureSouls, morale));							
									}
									for (Empire de: attEmpires) {
										// The attacker that owns the target sees its id; other
										// attackers see only its type.
										if (target.getEmpire().getId() == de.getId()) combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
												String.format("\n%s--> A %s attacks %s (%d) which lose %d men. Armour absorbed %d damage points.%s%s%s%s%s%s",
													duelReport, c.getCompany().getData().type, target.getCompany().getData().type, target.getCompany().getId(), death, casualties.getArmourSaves(), reportHeroHits, reportBerserkBonus, reportFogBonus, shieldReport, reportCaptureSouls, morale));
										else combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + 
												String.format("\n%s--> A %s attacks %s which lose %d men. Armour absorbed %d damage points.%s%s%s%s%s%s",
													duelReport, c.getCompany().getData().type, target.getCompany().getData().type, death, casualties.getArmourSaves(), reportHeroHits, reportBerserkBonus, reportFogBonus, shieldReport, reportCaptureSouls, morale));
									}
									
									// Check if the target company has been wiped out
									if (target.getCompany().getStrength() <= 0) {
										// Close combat kills by defenders count as attacker
										// losses, with the current round recorded.
										attLostCompanies++;
										target.setEliminated(round);
										String lostHero = "";
										if (target.getCompany().hasLeader()) {
											lostHero = String.format(" %s %s fought valiantly to the bitter end...", target.getCompany().getLeader().getData().type,target.getCompany().getLeader().getName());
										}
										// Generate leader?
										String newHero = "";
										// A defending company without a leader can also gain one
										// with a 10% chance after wiping out a company.
										if (!c.getCompany().hasLeader() && 0.10 >= Math.random()) {
											c.getCompany().setLeader(GroundCombatMethods.generateLeader(w, data, c.getEmpire()));
											newHero = String.format(" A %s of exceptional quality steps forward in the %s company!", c.getCompany().getLeader().getData().type.toLowerCase(), c.getCompany().getData().type);
										}
										LogWriter.outputCombat(battleId, "Company has been eliminated!"+lostHero+newHero);
										for (Empire ae: defEmpires) {
											combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + "\nCompany has been eliminated!"+lostHero+newHero);
										}
										for (Empire de: attEmpires) {
											combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + "\nCompany has been eliminated!"+lostHero+newHero);
										}
									}
								}
							}
						}
					}
					// Companies on the back line shoots
					else {
						// Archers shoot
						if (c.getCompany().getStrength() > 0) {
							// Defending archers shoot at attacking companies under the same
							// eligibility rule and share out their hit chance by target count the
							// same way.
							if (c.getCompany().getData().ranged > 0 && c.getCompany().getMorale() != 2 && i <= c.getCompany().getData().attacks) {
								// Select the attacking targets
								List<FightingCompany> targets = GroundCombatMethods.getRangedTargets(c, attCompanies);
								// Calculate archer hit chance
								double hitChance = GroundCombatMethods.calcRangedHitChance(w, data, c, location, false, amphibious, seasonDefMod, enchantmentRangedBonus.get(c.getEmpire().getId()), areaPenalty.get(c.getEmpire().getId()), wallBonus, religionRangedBonus.get(c.getEmpire().getId()));
								// Reduce hit chance depending on number of targets.
								if (targets.size() == 1) hitChance *= 0.5;
								else if (targets.size() == 2) hitChance *= 0.35;
								else if (targets.size() == 3) hitChance *= 0.333;
								// Calculate damage and add up dead models.
								for (FightingCompany target: targets) {
									// Each target gets its own casualty roll at the shared hit
									// chance, with its empire's religion armour multiplier.
									if (target != null && target.getCompany().getStrength() > 0) {
										// Calculate the casualties
										GroundCasualty casualties = GroundCombatMethods.rangedCasualties(c, target, hitChance, religionArmourBonus.get(target.getEmpire().getId()));
										
										// Calculate the total damage (hits + hero hits - armour saves)
										int damage = casualties.getTotalHits() + casualties.getHeroHits() - casualties.getArmourSaves();
														
										// Decrease HP and see how many units that dies
										int death = target.decreaseStrength(damage);
										
										// Add attack and death data to the attacking part
										c.addKillData(target, death);
										// Add attack and death data to the defending part
										target.addLostData(c, death);	
										
										// Check if the company have gained experience
										// Calculate XP bonus/chance
										String experience = "";
										// Hero armour saves are again left out of ranged damage;
										// experience uses the same roll.
										if (damage > 0 && GroundCombatMethods.increaseXPChance(c, target, walls, damage) >= Math.random()) {
											c.addXP(1);
											c.addExperienceGained(1);
											experience = "\nThe company gained one experience point.";
										}
										
										// Check if the hero adds any damage
										String logHeroHits = "";
										String reportHeroHits = "";
										if (casualties.getHeroHits() > 0) {
											logHeroHits = String.format(" %s increases hits with %d.", c.getCompany().getLeader().getData().type, casualties.getHeroHits());
											if (casualties.getHeroHits() == 1) {
												reportHeroHits = String.format(" %s %s throws himself into the battle and damage %d enemy.", c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(), casualties.getHeroHits());
											}
											else {
												reportHeroHits = String.format(" %s %s throws himself into the battle and damage %d enemies.", c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(), casualties.getHeroHits());
											}
										}
										
										// Log text
										LogWriter.outputCombat(battleId, String.format(Locale.US,
												"--> (Empire: %d, hitChance: %.2f%%) %s (%d) fired arrows at %s (%d). %d died (total hits %d, armour saved %d) and %d remain.%s%s",
												c.getEmpire().getId(), hitChance, c.getCompany().getData().type, c.getCompany().getId(),
												target.getCompany().getData().type, target.getCompany().getId(), death, casualties.getTotalHits(),
												casualties.getArmourSaves(), target.getCompany().getStrength(), logHeroHits, experience));
										
										// Generate message and check for morale loss for the target
										String morale = "";
										if ((target.getCompany().getStrength() > 0) && (target.getCompany().getMorale() != 2) && (!GroundCombatMethods.moraleCheck(battleId, target, location.getSettlement()))) {
											if (target.decreaseMorale()) {
												morale = String.format("\n%s failed its morale check and is now %s.", target.getCompany().getData().type, MilitaryData.morale[target.getCompany().getMorale()].toLowerCase());
												target.setMoraleChange();
											}
										}
										
										// Generate combat report
										for (Empire de: defEmpires) {
											// The owning defender sees the archer's id and
											// experience line; other defenders see only its type.
											if (c.getEmpire().getId() == de.getId()) combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
												String.format("\n--> %s (%d) fire arrows at a %s and kills %d men. Armour absorbed %d damage points.%s%s%s", 
													c.getCompany().getData().type, c.getCompany().getId(), target.getCompany().getData().type, death, casualties.getArmourSaves(), reportHeroHits, morale, experience));
											else combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + 
													String.format("\n--> %s fire arrows at a %s and kills %d men. Armour absorbed %d damage points.%s%s", 
														c.getCompany().getData().type, target.getCompany().getData().type, death, casualties.getArmourSaves(), reportHeroHits, morale));							
										}
										for (Empire ae: attEmpires) {
											// The attacking empire that owns the target sees the
											// target's id.
											if (target.getEmpire().getId() == ae.getId()) combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
													String.format("\n--> A %s fire arrows at %s (%d) which lose %d men. Armour absorbed %d damage points.%s%s",
														c.getCompany().getData().type, target.getCompany().getData().type, target.getCompany().getId(), death, casualties.getArmourSaves(), reportHeroHits, morale));
											else combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + 
													String.format("\n--> A %s fire arrows at %s which lose %d men. Armour absorbed %d damage points.%s%s",
														c.getCompany().getData().type, target.getCompany().getData().type, death, casualties.getArmourSaves(), reportHeroHits, morale));
										}
										
										// Check if the target company has been wiped out
										if (target.getCompany().getStrength() <= 0) {
											// Defender arrow kills count as attacker losses and
											// store 0 as the elimination round.
											attLostCompanies++;
											target.setEliminated(0);
											String lostHero = "";
											if (target.getCompany().hasLeader()) lostHero = String.format(" %s %s fought valiantly to the bitter end...", target.getCompany().getLeader().getData().type,target.getCompany().getLeader().getName());
											// Generate leader?
											String newHero = "";
											// Same 10% chance of a new leader for a defending
											// archer company.
											if (!c.getCompany().hasLeader() && 0.10 >= Math.random()) {
												c.getCompany().setLeader(GroundCombatMethods.generateLeader(w, data, c.getEmpire()));
												newHero = String.format(" A %s of exceptional quality steps forward in the %s company!", c.getCompany().getLeader().getData().type.toLowerCase(), c.getCompany().getData().type);
											}
											LogWriter.outputCombat(battleId, "Company has been eliminated!"+lostHero+newHero);
											for (Empire de: defEmpires) {
												combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + "\nCompany has been eliminated!"+lostHero+newHero);
											}
											for (Empire ae: attEmpires) {
												combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + "\nCompany has been eliminated!"+lostHero+newHero);
											}									
										}										
									}
								}
							}
						}
					}
				}				
			}
		}
			
		// Add xp to the surviving attacking companies - +1 for close combat and +1 for leaders
		for (FightingCompany c: attCompanies) {
			// Every surviving company with an offensive value above 0 gets one point, and its
			// leader one more if still active; companies with an offensive value of 0 get nothing
			// here.
			if (c.getCompany().getStrength() > 0 && c.getCompany().getData().offensive > 0) {
				c.addXP(1);
				if (c.getActiveLeader()) c.addLeaderXP(1);
			}
		}
		
		// Add xp to the surviving defending companies - +1 for close combat and +1 for leaders
		for (FightingCompany c: defCompanies) {
			// Defenders are also checked on their offensive value, not their defensive one.
			if (c.getCompany().getStrength() > 0 && c.getCompany().getData().offensive > 0) {
				c.addXP(1);
				if (c.getActiveLeader()) c.addLeaderXP(1);
			}
		}
		
		// Add experience points to commanders in surviving armies
		for (Empire ae: attEmpires) {
			// Commanders in armies that still have strength get one point; armies are read again
			// from the location, so armies removed by the fight are not included.
			for (Army a: EmpireMethods.locationArmies(sector, level, ae)) {
				// Check if the army has leaders and strength > 0
				if (a.hasLeaders() && ArmyMethods.getTotalStrength(a) > 0) {
					for (Leader l: a.getLeaders()) {
						// Only leaders of type "Commander" gain from this; other leader types only
						// gain through their companies.
						if (l.getData().type.equals("Commander")) l.setXP(l.getXP()+1);
					}
				}
			}
		}
		
		// Add experience points to commanders in surviving armies
		for (Empire de: defEmpires) {
			for (Army a: EmpireMethods.locationArmies(sector, level, de)) {
				// Check if the army has leaders and strength > 0
				if (a.hasLeaders() && ArmyMethods.getTotalStrength(a) > 0) {
					for (Leader l: a.getLeaders()) {
						if (l.getData().type.equals("Commander")) l.setXP(l.getXP()+1);
					}
				}
			}
		}
		
		// A cave opening with several defending companies is held by the defender
		if (caveBattle && caveBattleMultipleDefenders) {
			// When the cave fight cut down several defending companies, the defender holds no
			// matter what happened in the rounds.
			combatResult = false;
			combatSummary += String.format("%s has repulsed the attack from %s and stood their ground!\n\n", defNameString, attNameString);
		}
		
		// Check if attacker wins, by forcing defender to retreat
		else if (!GroundCombatMethods.hasBattleLineMorale(defCompanies)) {
			// The attacker wins only when the defenders' battle line has lost its morale; the text
			// depends on settlement type and on the defenders' remaining strength.
			combatResult = true;
			// In settlements of type 4 or lower where defenders still have strength, the text says
			// the attackers took control and all defenders were killed.
			if (location.hasSettlement() && location.getSettlement().getTypeInt() <= 4 && GroundCombatMethods.totalStrength(defCompanies) > 0) {
				combatSummary += String.format("%s has taken control of %s and all soldiers from %s has been killed!\n\n", attNameString, location.getSettlement().getName(), defNameString);
			}
			else if (GroundCombatMethods.totalStrength(defCompanies) <= 0) {
				// Defenders with no strength left give the "cleared the battlefield" text.
				combatSummary += String.format("%s has won the day and cleared the battlefield of all soldiers from %s!\n\n", attNameString, defNameString);
			}
			else {
				// Defenders who are still alive but lost morale give the "routed" text.
				combatSummary += String.format("%s has won the day and routed all the soldiers from %s!\n\n", attNameString, defNameString);
			}
		}
		// Otherwise the defender holds
		else {
			// Any other case, including the round limit, leaves the defender holding.
			combatResult = false;
			combatSummary += String.format("%s has repulsed the attack from %s and stood their ground!\n\n", defNameString, attNameString);
		}

		// Summary
		combatSummary += String.format("%s lost %d men and %d companies while %s lost %d men and %d companies.", attNameString, attStartStrength-GroundCombatMethods.totalStrength(attCompanies), attLostCompanies, defNameString, defStartStrength-GroundCombatMethods.totalStrength(defCompanies), defLostCompanies);
		
	    // The summary just before reports losses as start strength minus remaining strength, e.g.
	    // 200 minus 150 gives 50; captured souls add to remaining strength, so they lower the loss
	    // shown. Each company's report is then built from its kill and loss maps, spells, duels
	    // and elimination.
	    for (FightingCompany c: attCompanies) {
	    	// Generate performance report
	    	String performanceReport = "";
	    	// Battle aggression measured in kills
	    	if (c.hasKillData()) {
	    		// One line per enemy company this company damaged, with the soldiers it killed
	    		// there.
	    		for (Map.Entry<FightingCompany, Integer> kills: c.getKillData().entrySet()) {
	    			FightingCompany company = kills.getKey();
	    			Empire empire = company.getEmpire();
	    			performanceReport += String.format("\n--> Attacked %s company %s and killed %d soldiers.", empire.getName(), company.getCompany().getData().type, kills.getValue());
	    		}
	    	}
	    	// Soul capture
	    	if (c.getCapturedSouls() > 0) {
    			// Souls captured over the whole battle are reported as one total.
    			performanceReport += String.format("\n--> Captured %d souls from dead enemies.", c.getCapturedSouls());
	    		
	    	}
	    	// Battle survival instinct measured in lost
	    	if (c.hasLostData()) {
	    		// One line per enemy company that caused losses, with the soldiers lost to it.
	    		for (Map.Entry<FightingCompany, Integer> loss: c.getLostData().entrySet()) {
	    			FightingCompany company = loss.getKey();
	    			Empire empire = company.getEmpire();
	    			performanceReport += String.format("\n--> Was attacked by %s company %s and lost %d soldiers.", empire.getName(), company.getCompany().getData().type, loss.getValue());
	    		}
	    	}
	    	// Special actions - leader duel
	    	if (c.getCompany().hasLeader() && !c.getActiveLeader()) {
	    		// A company that still has a leader whose active flag is off is reported as having
	    		// lost a duel; otherwise an active leader's chosen spell is reported.
	    		performanceReport += String.format("\n--> The %s %s lost a duel during the combat.", c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName());
	    	}
	    	else if (c.getActiveLeader() && !c.getMageSpell().equals("")) {
	    		// The spell line is only written when a spell name was chosen and the leader is
	    		// still active.
	    		performanceReport += String.format("\n--> The %s %s used the spell %s during the battle.", c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(), c.getMageSpell());
	    	}
	    	// Eliminated
	    	if (c.getEliminated() > 0) {
	    		// For attackers only a positive elimination round is reported; otherwise extra XP
	    		// is shown, and a morale change other than -1 is used as an index into
	    		// MilitaryData.morale.
	    		performanceReport += String.format("\n--> Company was eliminated in close combat round %d.", c.getEliminated());
	    		
	    	}
	    	else {
	    		// Experience gained
	    		if (c.getExperienceGained() > 0) performanceReport += String.format("\n--> Company gained %d extra XP.", c.getExperienceGained());
	    		// Morale change
	    		if (c.getMoraleChange() != -1) performanceReport += String.format("\n--> Company failed a morale check and is %s.", MilitaryData.morale[c.getMoraleChange()]);
	    	}
	    	// Final
	    	if (performanceReport.equals("")) performanceReport += "\n--> The company did not participate in the battle.";
	    	// A company with nothing to report gets a "did not participate" line; the header names
	    	// its type and id.
	    	c.setPerformanceReport(String.format("Company %s (%d):", c.getCompany().getData().type, c.getCompany().getId())+performanceReport);
	    }

	    // Defender reports follow the same steps but tell ranged-phase and close-combat
	    // eliminations apart.
	    for (FightingCompany c: defCompanies) {
	    	// Generate performance report
	    	String performanceReport = "";
	    	// Battle aggression measured in kills
	    	if (c.hasKillData()) {
	    		for (Map.Entry<FightingCompany, Integer> kills: c.getKillData().entrySet()) {
	    			FightingCompany company = kills.getKey();
	    			Empire empire = company.getEmpire();
	    			performanceReport += String.format("\n--> Attacked %s company %s and killed %d soldiers.", empire.getName(), company.getCompany().getData().type, kills.getValue());
	    		}
	    	}
	    	// Soul capture
	    	if (c.getCapturedSouls() > 0) {
    			performanceReport += String.format("\n--> Captured %d souls from dead enemies.", c.getCapturedSouls());
	    	}
	    	// Battle survival instinct measured in lost
	    	if (c.hasLostData()) {
	    		for (Map.Entry<FightingCompany, Integer> loss: c.getLostData().entrySet()) {
	    			FightingCompany company = loss.getKey();
	    			Empire empire = company.getEmpire();
	    			performanceReport += String.format("\n--> Was attacked by %s company %s and lost %d soldiers.", empire.getName(), company.getCompany().getData().type, loss.getValue());
	    		}
	    	}
	    	// Special account - leader duel
	    	if (c.getCompany().hasLeader() && !c.getActiveLeader()) {
	    		performanceReport += String.format("\n--> The %s %s lost a duel during the combat.", c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName());
	    	}
	    	else if (c.getActiveLeader() && !c.getMageSpell().equals("")) {
	    		performanceReport += String.format("\n--> The %s %s used the spell %s during the battle.", c.getCompany().getLeader().getData().type, c.getCompany().getLeader().getName(), c.getMageSpell());
	    	}
	    	// Eliminated
	    	if (c.getEliminated() == 0) {
	    		// An elimination round of 0 is written only by the arrow branches, so it is
	    		// reported as the ranged phase.
	    		performanceReport += String.format("\n--> Company was eliminated in the ranged phase.");
	    		
	    	}
	    	else if (c.getEliminated() > 0) {
	    		// A positive value is the round of a fireball or close combat kill.
	    		performanceReport += String.format("\n--> Company was eliminated in close combat round %d.", c.getEliminated());
	    	}
	    	else {
	    		// Experience gained
	    		if (c.getExperienceGained() > 0) performanceReport += String.format("\n--> Company gained %d extra XP.", c.getExperienceGained());
	    		// Morale change
	    		if (c.getMoraleChange() != -1) performanceReport += String.format("\n--> Company failed a morale check and is %s.", MilitaryData.morale[c.getMoraleChange()]);
	    	}
	    	// Final
	    	if (performanceReport.equals("")) performanceReport += "\n--> The company did not participate in the battle.";
	    	// Stored on the company so both the log and each empire's full report can use it.
	    	c.setPerformanceReport(String.format("Company %s (%d):", c.getCompany().getData().type, c.getCompany().getId())+ performanceReport);
	    }
		
		// Report combat summary
		LogWriter.outputCombat(battleId, String.format("<a name=\"summary\"><h3>Combat summary</h3>"));	    
		// The same summary text is logged once and copied to every participant.
		LogWriter.outputCombat(battleId, combatSummary);

		// Copy summary
		for (Empire empire: attEmpires) summaryCombatReport.put(empire.getId(), combatSummary);
		// Attackers and defenders get identical summaries; only the performance part added later
		// differs by empire.
		for (Empire empire: defEmpires) summaryCombatReport.put(empire.getId(), combatSummary);

		// Report performance of the participating companies
		LogWriter.outputCombat(battleId, "<br><b>Performance reports - ATTACKER:</b>");
	    for (FightingCompany c: attCompanies) {
			// The log lists every company's performance report with its empire name and id.
			LogWriter.outputCombat(battleId, String.format("\nEmpire: %s (%d) - %s", c.getEmpire().getName(), c.getEmpire().getId(), c.getPerformanceReport()));	    	
	    }
		LogWriter.outputCombat(battleId, "<br><b>Performance reports - DEFENDER:</b>");
	    for (FightingCompany c: defCompanies) {
			LogWriter.outputCombat(battleId, String.format("\nEmpire: %s (%d) - %s", c.getEmpire().getName(), c.getEmpire().getId(), c.getPerformanceReport()));	    	
	    }
		
		// Army details after combat
		LogWriter.outputCombat(battleId, "<br><b>Attacking Armies: "+attNameString+"</b>");
		// Armies are listed again after combat so the log shows their state after losses and
		// captures.
		for (Empire e: attEmpires) {
			LogWriter.outputCombat(battleId, String.format("Armies of the %s (%d):", e.getName(), e.getId()));
			for (Army army: EmpireMethods.locationArmies(sector, level, e)) LogWriter.outputCombat(battleId, ArmyMethods.yourArmy(army));
		}
		LogWriter.outputCombat(battleId, "<br><b>Defending Armies: "+defNameString+"</b>");
		for (Empire e: defEmpires) {
			LogWriter.outputCombat(battleId, String.format("Armies of the %s (%d):", e.getName(), e.getId()));
			for (Army army: EmpireMethods.locationArmies(sector, level, e)) LogWriter.outputCombat(battleId, ArmyMethods.yourArmy(army));
		}
				
		// Post combat report
		for (Empire e: attEmpires) {
			// Each attacker's post-combat text lists the armies still at the location, with
			// detailed format only for the reader's own armies.
			String result = "";
			// Describe the individual armies
			if (attEmpires.size() > 1) result += String.format("%s army composition:\n\n", attNameString);
			for (Empire e2: attEmpires) {
				// Stays true when an empire has no armies left at the location, which adds an
				// "eliminated" line for it.
				boolean eliminated = true;
				result += String.format("Armies of the %s:\n\n", e2.getName());
				for (Army a: EmpireMethods.locationArmies(sector, level, e2)) {
					eliminated = false;
					if (e.getId() == e2.getId()) result += ArmyMethods.yourArmy(a)+"\n";
					else result += ArmyMethods.enemyArmy(a)+"\n";
				}
				// Check so that we didn't miss any eliminated empires
				if (eliminated) result += String.format("All armies have been eliminated!\n", e2.getName());
			}
			result += "\n";
			// Enemy army
			if (defEmpires.size() > 1) result += String.format("%s army composition:\n\n", defNameString);
			// Defending armies are always shown in the enemy format to attackers.
			for (Empire e2: defEmpires) {
				boolean eliminated = true;
				result += String.format("Armies of the %s:\n\n", e2.getName());
				for (Army a: EmpireMethods.locationArmies(sector, level, e2)) {
					eliminated = false;
					result += ArmyMethods.enemyArmy(a)+"\n";
				}
				// Check so that we didn't miss any eliminated empires
				if (eliminated) result += String.format("All armies have been eliminated!\n", e2.getName());
			}
			postCombatReport.put(e.getId(), result);
		}
		
		// Post combat report
		for (Empire e: defEmpires) {
			// Defenders get their own side first, then the attackers, with the same eliminated
			// check.
			String result = "";
			// Describe the individual armies
			// Defender first
			if (defEmpires.size() > 1) result += String.format("%s army composition:\n\n", defNameString);
			for (Empire e2: defEmpires) {
				boolean eliminated = true;
				result += String.format("Armies of the %s:\n\n", e2.getName());
				for (Army a: EmpireMethods.locationArmies(sector, level, e2)) {
					eliminated = false;
					if (e.getId() == e2.getId()) result += ArmyMethods.yourArmy(a)+"\n";
					else result += ArmyMethods.enemyArmy(a)+"\n";
				}
				// Check so that we didn't miss any eliminated empires
				if (eliminated) result += String.format("All armies have been eliminated!\n", e2.getName());
			}
			result += "\n";
			// Enemy army
			if (attEmpires.size() > 1) result += String.format("%s army composition:\n\n", attNameString);
			for (Empire e2: attEmpires) {
				boolean eliminated = true;
				result += String.format("Armies of the %s:\n\n", e2.getName());
				for (Army a: EmpireMethods.locationArmies(sector, level, e2)) {
					eliminated = false;
					result += ArmyMethods.enemyArmy(a)+"\n";
				}
				// Check so that we didn't miss any eliminated empires
				if (eliminated) result += String.format("All armies have been eliminated!\n", e2.getName());
			}
			// Stored per defender id for the full report.
			postCombatReport.put(e.getId(), result);
		}
		
		// who is eliminated
		if (GroundCombatMethods.totalStrength(attCompanies) == 0) attEliminated = true;
		// A side counts as eliminated only when its fighting companies total exactly 0 strength;
		// in a cave fight this looks only at the chosen companies.
		if (GroundCombatMethods.totalStrength(defCompanies) == 0) defEliminated = true;

		// Generate reports for all the participants and empires that can see the battle
		// Generate basic report used for immediate battle reports and full combat report
		for (Empire ae: attEmpires) {
			// Basic report
			ReportCombat cr = report.get(ae.getId());
			// Set variables
			cr.setAttSide(attNameString);
			// The basic report gets both sides' names and ids, elimination flags, the result and
			// the shared summary, and goes through addProcessReport.
			cr.setDefSide(defNameString);
			cr.setAttSideIds(attEmpiresIds);
			cr.setDefSideIds(defEmpiresIds);
			cr.setAttEliminated(attEliminated);
			cr.setDefEliminated(defEliminated);
			cr.setVictory(combatResult);
			cr.setSummary(summaryCombatReport.get(ae.getId()));
			// Add report
			EmpireMethods.addProcessReport(ae, cr);
			
			// Full report
			FullCombatReport fcr = fullReport.get(ae.getId());
			// Set variables
			fcr.setAttSide(attNameString);
			// The full report adds start strengths and the per-empire pre-combat, round and
			// post-combat texts.
			fcr.setDefSide(defNameString);
			fcr.setAttSideIds(attEmpiresIds);
			fcr.setDefSideIds(defEmpiresIds);
			fcr.setAttEliminated(attEliminated);
			fcr.setDefEliminated(defEliminated);
			fcr.setAttStartStrength(attStartStrength);
			fcr.setDefStartStrength(defStartStrength);
			fcr.setPreCombatReport(preCombatReport.get(ae.getId()));
			fcr.setCombatReport(combatReport.get(ae.getId()));
			// Generate summary combat report for the empire
			String empireCombatSummary = summaryCombatReport.get(ae.getId())+"\n\n"+"Performance summary for companies:\n\n";
			for (FightingCompany c: attCompanies) {
				// Companies of allied empires are left out of this empire's performance summary.
				if (c.getEmpire().getId() == ae.getId()) empireCombatSummary += c.getPerformanceReport()+"\n\n";
			}
			fcr.setSummaryCombatReport(empireCombatSummary);
			fcr.setPostCombatReport(postCombatReport.get(ae.getId()));
			// The full report stores the same result flag and goes through addReportCombat.
			fcr.setVictory(combatResult);
			// Add report
			EmpireMethods.addReportCombat(ae, fcr);
		}
				
		// Generate basic report used for immediate battle reports and full combat report
		for (Empire de: defEmpires) {
			// Basic report
			ReportCombat cr = report.get(de.getId());
			// Set variables
			cr.setAttSide(attNameString);
			// Defending empires get the same basic report fields with the same victory flag, which
			// is true when the attackers won.
			cr.setDefSide(defNameString);
			cr.setAttSideIds(attEmpiresIds);
			cr.setDefSideIds(defEmpiresIds);
			cr.setAttEliminated(attEliminated);
			cr.setDefEliminated(defEliminated);
			cr.setVictory(combatResult);
			cr.setSummary(summaryCombatReport.get(de.getId()));
			// Add report
			EmpireMethods.addProcessReport(de, cr);
			
			// Full report
			FullCombatReport fcr = fullReport.get(de.getId());
			// Set variables
			fcr.setAttSide(attNameString);
			// Defender full reports use their own pre-combat, round and post-combat texts.
			fcr.setDefSide(defNameString);
			fcr.setAttSideIds(attEmpiresIds);
			fcr.setDefSideIds(defEmpiresIds);
			fcr.setAttEliminated(attEliminated);
			fcr.setDefEliminated(defEliminated);
			fcr.setAttStartStrength(attStartStrength);
			fcr.setDefStartStrength(defStartStrength);
			fcr.setPreCombatReport(preCombatReport.get(de.getId()));
			fcr.setCombatReport(combatReport.get(de.getId()));
			// Generate summary combat report for the empire
			String empireCombatSummary = summaryCombatReport.get(de.getId())+"\n\n"+"Performance summary for companies:\n\n";
			// Only the defender's own companies go into its performance summary.
			for (FightingCompany c: defCompanies) {
				if (c.getEmpire().getId() == de.getId()) empireCombatSummary += c.getPerformanceReport()+"\n\n";
			}
			fcr.setSummaryCombatReport(empireCombatSummary);
			fcr.setPostCombatReport(postCombatReport.get(de.getId()));
			fcr.setVictory(combatResult);
			// Add report
			EmpireMethods.addReportCombat(de, fcr);			
		}
		
		// Add basic reports to all the empires that had the battle within sight but not part of it
		List<Empire> empiresWithinSight = GroundCombatMethods.empiresWithinSight(w, map, empires, sector, level);
		// Empires that can see the sector get a short report; participants are skipped so they
		// only receive their own reports.
		for (Empire ews: empiresWithinSight) {
			// Make sure empires who participated only gets the individual battle report
			if (attEmpires.contains(ews) || defEmpires.contains(ews)) continue;
			
			// Minor report
			ReportCombat sightedCombat = new ReportCombat("ReportCombat", -1, sector, level);
			// Set variables
			sightedCombat.setAttSide(attNameString);
			// The onlooker report is built with battle id -1 instead of battleId and carries the
			// names, ids, summary, elimination flags and result.
			sightedCombat.setDefSide(defNameString);
			sightedCombat.setSummary(combatSummary);
			sightedCombat.setAttSideIds(attEmpiresIds);
			sightedCombat.setDefSideIds(defEmpiresIds);
			sightedCombat.setAttEliminated(attEliminated);
			sightedCombat.setDefEliminated(defEliminated);
			sightedCombat.setVictory(combatResult);
			// Add report
			EmpireMethods.addProcessReport(ews, sightedCombat);

		}
				
		// Participants without military presence left are removed from the location
		for (Empire e: attEmpires) {
			// An empire left with no military presence at this sector and level is removed from
			// the location's empire records.
			if (!EmpireMethods.hasMilitaryPresence(e, sector, level)) MapMethods.removeEmpire(location, e.getId());
		}
		// Defenders are removed the same way, so a defender wiped out here no longer counts as
		// present afterwards.
		for (Empire e: defEmpires) {
			if (!EmpireMethods.hasMilitaryPresence(e, sector, level)) MapMethods.removeEmpire(location, e.getId());
		}
		
		// return - if attacking team wins
		return combatResult;
	}

}
