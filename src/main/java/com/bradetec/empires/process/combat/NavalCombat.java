/*
 * Resolves one naval battle between a group of attacking and a group of defending empires at a
 * sector and level, changing the squadrons, embarked companies, leaders and fleets involved and
 * producing reports for each empire. The single static method first filters both sides to empires
 * with fleets present, wraps every squadron that has ships in a FightingSquadron, and caches
 * per-empire multipliers from race, religion and technology in maps keyed by empire id. It then
 * runs five rounds. Each round does targeting, formation checks and fireballs, then a series of
 * sub-rounds in which every eligible attacking squadron strikes before any defending squadron, by
 * boarding or heavy fire. Afterwards it awards experience, writes an HTML battle log through
 * LogWriter, files reports with each participant and with onlookers, and removes empires left
 * without military presence from the location.
 */
package com.bradetec.empires.process.combat;

import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.report.FullNavalCombatReport;
import com.bradetec.empires.process.report.ReportNavalCombat;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.military.FleetMethods;
import com.bradetec.empires.world.military.MilitaryData;
import com.bradetec.empires.world.military.Squadron;
import com.bradetec.empires.world.military.SquadronMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Has no fields; all battle state lives in locals of combat, so nothing carries over between
 * battles except what combat writes into the World objects, fleets, squadrons and reports.
 */
public class NavalCombat {

    /**
     * Runs the battle and returns true only when the defending side ends with no ships. Returns
     * false both when the defenders hold and when either side has no fleet here; in that early
     * case nothing is changed or logged. The two input lists may hold duplicates or empires
     * without fleets present, because they are filtered first. location is used only at the end,
     * to remove empires that lost their last military presence. retreatDirection only picks a
     * compass word for the defenders' post-combat text.
     */
    public static boolean combat(World w, Data data, int battleId, Sector sector, int level, Location location, List<Empire> attEmpiresTemp, List<Empire> defEmpiresTemp, int retreatDirection) {
        // All empires of the world; used only at the end, to find onlookers who can see the
        // battle.
        List<Empire> empires = w.getEmpires();
        // Fixed number of full rounds. It also sets the keys 1..rounds pre-filled in each
        // per-round report map, so both uses stay in step when it changes.
        int rounds = 5;
        // Starts at 1 and is raised during setup to the largest ship count of any non-Transport
        // squadron on either side, giving the number of sub-rounds in every round. Example:
        // squadrons of 3 and 7 ships plus a 12-ship Transport give 7 sub-rounds.
        int subRounds = 1;
        // Both flags are set only at the very end, from the ships left on each side, and are
        // copied into every report of this battle.
        boolean attEliminated = false;
        boolean defEliminated = false;
        // Filtered, duplicate-free copies of the input lists; every later loop uses these instead
        // of the inputs.
        List<Empire> attEmpires = new ArrayList<Empire>();
        List<Empire> defEmpires = new ArrayList<Empire>();
        // Wrappers around each squadron that had ships at the start. The list order decides which
        // squadron of a side acts first in each sub-round.
        List<FightingSquadron> attSquadrons = new ArrayList<FightingSquadron>();
        List<FightingSquadron> defSquadrons = new ArrayList<FightingSquadron>();
        // Only used to draw one int per FightingSquadron; the dice rolls made in this method
        // itself use Math.random.
        Random random = new Random();
        // Short report per empire id, filled after the battle and filed as a process report.
        Map<Integer, ReportNavalCombat> report = new HashMap<Integer, ReportNavalCombat>();
        // Detailed report per empire id, later given the pre-combat, per-round, summary and
        // post-combat texts built below.
        Map<Integer, FullNavalCombatReport> fullReport = new HashMap<Integer, FullNavalCombatReport>();
        // Comma-joined names of one side, reused in the log, in every report and in the shared
        // summary.
        String attNameString = "";
        String defNameString = "";
        // Ids in the order the empires passed the filter; the same list instance is handed to
        // every report of this battle, including the one for onlookers.
        List<Integer> attEmpiresIds = new ArrayList<Integer>();
        List<Integer> defEmpiresIds = new ArrayList<Integer>();
        // Side totals counted during setup and used only for the pre-combat prose, so they always
        // describe the start of the battle.
        int attNumberFleets = 0;
        int defNumberFleets = 0;
        int attNumberSquadrons = 0;
        int defNumberSquadrons = 0;
        // Ships on each side at the start; casualties at the end are these minus the ships still
        // left in the side's squadrons.
        int attStartShips = 0;
        int defStartShips = 0;
        // Squadrons sunk during the battle, raised each time a squadron's ship count reaches zero,
        // whether by fireball, boarding or heavy fire.
        int attLostSquadrons = 0;
        int defLostSquadrons = 0;
        // Shared summary text; participants and onlookers all receive exactly this string.
        String combatSummary = "";
        // Per empire id, the narrative of both forces before the fight, seen from that empire's
        // side.
        Map<Integer, String> preCombatReport = new HashMap<Integer, String>();
        // empireId = (round = report)
        Map<Integer, Map<Integer, String>> combatReport = new HashMap<Integer, Map<Integer, String>>();
        // Per empire id, set to the shared summary after the battle.
        Map<Integer, String> summaryCombatReport = new HashMap<Integer, String>();
        // Per empire id, the fleet listing after the battle, plus the retreat line for defenders
        // when both sides survive.
        Map<Integer, String> postCombatReport = new HashMap<Integer, String>();
        // empireId - bonus or penalty
        Map<Integer, Double> enchantmentCombatBonus = new HashMap<Integer, Double>();
        // Value from the highest LS code the empire holds, 0.0 to 9.0, passed to the heavy-fire
        // hit chance as the ranged enchantment.
        Map<Integer, Double> enchantmentRangedBonus = new HashMap<Integer, Double>();
        // Multiplier per empire, 0.8 or 1.0, passed to both boarding and the heavy-fire hit
        // chance.
        Map<Integer, Double> areaPenalty = new HashMap<Integer, Double>();
        // Copied from each empire's religion; the combat bonus feeds boarding and the ranged bonus
        // feeds heavy fire.
        Map<Integer, Double> religionCombatBonus = new HashMap<Integer, Double>();
        Map<Integer, Double> religionRangedBonus = new HashMap<Integer, Double>();
        // Logged with the other religion values in the bonus section of the battle log.
        Map<Integer, Double> religionArmourBonus = new HashMap<Integer, Double>();

        // Remove all attacking empires that doesn't have fleet on this sector/level
        for (Empire ae: attEmpiresTemp) {
            // The contains check drops duplicates, so an empire listed twice gets one set of
            // reports and its fleets are counted once.
            if (EmpireMethods.hasFleetPresence(ae, sector, level) && !attEmpires.contains(ae)) {
                attEmpires.add(ae);
            }
        }
        // Remove all defending empires that doesn't have fleet on this sector/level
        for (Empire de: defEmpiresTemp) {
            // Same filter for defenders; only empires with a fleet at this sector and level take
            // part.
            if (EmpireMethods.hasFleetPresence(de, sector, level) && !defEmpires.contains(de)) {
                defEmpires.add(de);
            }
        }

        // No battle unless both sides have fleets here
        if (attEmpires.size() == 0 || defEmpires.size() == 0) {
            // Returning here leaves fleets, movement, logs and reports untouched, and the caller
            // sees false, as for a battle the defenders hold.
            return false;
        }

        // Prepare reports and names for the attacking empires
        for (Empire ae: attEmpires) {
            // Report objects are created now but filled only after the battle; the literal type
            // string, battleId, sector and level go into the constructor.
            report.put(ae.getId(), new ReportNavalCombat("ReportNavalCombat", battleId, sector, level));
            fullReport.put(ae.getId(), new FullNavalCombatReport(battleId, sector, level));
            combatReport.put(ae.getId(), new HashMap<Integer, String>());
            // Pre-filling every round with an empty string means the later appends of the form
            // get(round) plus text never start with the text null.
            for (int i = 1; i <= rounds; i++) {
                combatReport.get(ae.getId()).put(i, "");
            }
            summaryCombatReport.put(ae.getId(), "");
            // The first name starts the list and later ones are prefixed with a comma, so empires
            // A then B give "A, B".
            if (attNameString.equals("")) {
                attNameString = ae.getName();
            } else {
                attNameString = attNameString + ", " + ae.getName();
            }
            // Ids are kept beside the names so reports can tell the sides apart by id as well as
            // by name.
            attEmpiresIds.add(ae.getId());
        }

        // Prepare reports and names for the defending empires
        for (Empire de: defEmpires) {
            // Defenders get the same report objects and empty round texts as attackers.
            report.put(de.getId(), new ReportNavalCombat("ReportNavalCombat", battleId, sector, level));
            fullReport.put(de.getId(), new FullNavalCombatReport(battleId, sector, level));
            combatReport.put(de.getId(), new HashMap<Integer, String>());
            for (int i = 1; i <= rounds; i++) {
                combatReport.get(de.getId()).put(i, "");
            }
            summaryCombatReport.put(de.getId(), "");
            if (defNameString.equals("")) {
                defNameString = de.getName();
            } else {
                defNameString = defNameString + ", " + de.getName();
            }
            defEmpiresIds.add(de.getId());
        }

        // Save all attacking fleets and squadrons
        for (Empire ae: attEmpires) {
            // locationFleets is queried again for each log and report section below, so each
            // section sees the ships as they are at that moment.
            for (Fleet f: EmpireMethods.locationFleets(sector, level, ae)) {
                // If the fleet isn't already in combat
                if (!f.getCombat()) {
                    // Decrease Fleet Movement
                    FleetMethods.decreaseMovement(f, 10);
                }
                // Set on every fleet, so a later battle involving the same fleet finds the flag
                // and skips the movement charge above.
                f.setCombat(true);
                attNumberFleets = attNumberFleets + 1;
                for (Squadron s: f.getSquadrons()) {
                    // Empty squadrons take no part: they are not wrapped, not counted and so can
                    // never be targeted or act.
                    if (s.getShips() > 0) {
                        attNumberSquadrons = attNumberSquadrons + 1;
                        attStartShips = attStartShips + s.getShips();
                        // The int passed is the low 32 bits of a random long; how it is used is up
                        // to FightingSquadron.
                        FightingSquadron fs = new FightingSquadron(ae, f, s, (int) random.nextLong());
                        // In this method the active-leader flag is set only here. Mage spell
                        // selection, fireballs, duels and the final leader XP all require it.
                        if (s.hasLeader()) {
                            fs.setActiveLeader(true);
                        }
                        attSquadrons.add(fs);
                        // Transports are left out of the sub-round count because they strike only
                        // in sub-round 1; any other squadron raises subRounds when it has more
                        // ships than the current value.
                        if (s.getShips() > subRounds && !SquadronMethods.hasAbility(s, "Transport")) {
                            subRounds = s.getShips();
                        }
                    }
                }
            }
        }

        // Save all defending fleets and squadrons
        for (Empire de: defEmpires) {
            // Mirrors the attacker setup and raises the same subRounds maximum, so both sides
            // share one sub-round count.
            for (Fleet f: EmpireMethods.locationFleets(sector, level, de)) {
                // If the fleet isn't already in combat
                if (!f.getCombat()) {
                    // Decrease Fleet Movement
                    FleetMethods.decreaseMovement(f, 10);
                }
                // Each defending fleet is flagged in combat, and its movement is reduced only if
                // it was not already flagged.
                f.setCombat(true);
                defNumberFleets = defNumberFleets + 1;
                for (Squadron s: f.getSquadrons()) {
                    if (s.getShips() > 0) {
                        defNumberSquadrons = defNumberSquadrons + 1;
                        defStartShips = defStartShips + s.getShips();
                        FightingSquadron fs = new FightingSquadron(de, f, s, (int) random.nextLong());
                        if (s.hasLeader()) {
                            fs.setActiveLeader(true);
                        }
                        defSquadrons.add(fs);
                        if (s.getShips() > subRounds && !SquadronMethods.hasAbility(s, "Transport")) {
                            subRounds = s.getShips();
                        }
                    }
                }
            }
        }

        // Save the area of effect penalty for each attacking empire
        for (Empire ae: attEmpires) {
            // The 0.8 multiplier applies only when the race's preferredArea is not 9, differs from
            // the battle level, and the level is not 2; otherwise the empire gets 1.0. Example:
            // preferredArea 1 gives 0.8 at level 3 but 1.0 at level 2.
            if (ae.getRace().preferredArea != 9 && ae.getRace().preferredArea != level && level != 2) {
                areaPenalty.put(ae.getId(), 0.8);
            } else {
                // No area penalty
                areaPenalty.put(ae.getId(), 1.0);
            }
        }

        // Save the area of effect penalty for each defending empire
        for (Empire de: defEmpires) {
            // Defenders follow the same three-part test as attackers.
            if (de.getRace().preferredArea != 9 && de.getRace().preferredArea != level && level != 2) {
                areaPenalty.put(de.getId(), 0.8);
            } else {
                // No area penalty
                areaPenalty.put(de.getId(), 1.0);
            }
        }

        // Save the religion bonuses for each attacking empire
        for (Empire ae: attEmpires) {
            // Religion values are read once before the rounds start, and all five rounds use these
            // cached numbers.
            religionCombatBonus.put(ae.getId(), ae.getReligion().offensiveBonus);
            religionRangedBonus.put(ae.getId(), ae.getReligion().rangedBonus);
            religionArmourBonus.put(ae.getId(), ae.getReligion().armourBonus);
        }

        // Save the religion bonuses for each defending empire
        for (Empire de: defEmpires) {
            // Defending empires are cached in the same maps, keyed by id, so later lookups need
            // not know the side.
            religionCombatBonus.put(de.getId(), de.getReligion().offensiveBonus);
            religionRangedBonus.put(de.getId(), de.getReligion().rangedBonus);
            religionArmourBonus.put(de.getId(), de.getReligion().armourBonus);
        }

        // Calculate the enchantment bonus for each attacking empire
        for (Empire ae: attEmpires) {
            // Combat enchantment
            if (EmpireMethods.findTechnology(ae, "KD09")) {
                // Codes are tested from 09 downward and the first match wins, so an empire holding
                // KD03 and KD05 gets 5.0, and one holding none gets 0.0.
                enchantmentCombatBonus.put(ae.getId(), 9.0);
            } else if (EmpireMethods.findTechnology(ae, "KD08")) {
                enchantmentCombatBonus.put(ae.getId(), 8.0);
            } else if (EmpireMethods.findTechnology(ae, "KD07")) {
                enchantmentCombatBonus.put(ae.getId(), 7.0);
            } else if (EmpireMethods.findTechnology(ae, "KD06")) {
                enchantmentCombatBonus.put(ae.getId(), 6.0);
            } else if (EmpireMethods.findTechnology(ae, "KD05")) {
                enchantmentCombatBonus.put(ae.getId(), 5.0);
            } else if (EmpireMethods.findTechnology(ae, "KD04")) {
                enchantmentCombatBonus.put(ae.getId(), 4.0);
            } else if (EmpireMethods.findTechnology(ae, "KD03")) {
                enchantmentCombatBonus.put(ae.getId(), 3.0);
            } else if (EmpireMethods.findTechnology(ae, "KD02")) {
                enchantmentCombatBonus.put(ae.getId(), 2.0);
            } else if (EmpireMethods.findTechnology(ae, "KD01")) {
                enchantmentCombatBonus.put(ae.getId(), 1.0);
            } else {
                enchantmentCombatBonus.put(ae.getId(), 0.0);
            }
            
            // Ranged enchantment
            if (EmpireMethods.findTechnology(ae, "LS09")) {
            	// Same descending test for the LS codes, giving the ranged enchantment value from
            	// 0.0 to 9.0.
            	enchantmentRangedBonus.put(ae.getId(), 9.0);
            } else if (EmpireMethods.findTechnology(ae, "LS08")) {
            	enchantmentRangedBonus.put(ae.getId(), 8.0);
            } else if (EmpireMethods.findTechnology(ae, "LS07")) {
            	enchantmentRangedBonus.put(ae.getId(), 7.0);
            } else if (EmpireMethods.findTechnology(ae, "LS06")) {
            	enchantmentRangedBonus.put(ae.getId(), 6.0);
            } else if (EmpireMethods.findTechnology(ae, "LS05")) {
            	enchantmentRangedBonus.put(ae.getId(), 5.0);
            } else if (EmpireMethods.findTechnology(ae, "LS04")) {
            	enchantmentRangedBonus.put(ae.getId(), 4.0);
            } else if (EmpireMethods.findTechnology(ae, "LS03")) {
            	enchantmentRangedBonus.put(ae.getId(), 3.0);
            } else if (EmpireMethods.findTechnology(ae, "LS02")) {
            	enchantmentRangedBonus.put(ae.getId(), 2.0);
            } else if (EmpireMethods.findTechnology(ae, "LS01")) {
            	enchantmentRangedBonus.put(ae.getId(), 1.0);
            } else {
            	enchantmentRangedBonus.put(ae.getId(), 0.0);
            }
        }

        // Calculate the enchantment bonus for each defending empire
        for (Empire de: defEmpires) {
            // Combat enchantment
            if (EmpireMethods.findTechnology(de, "KD09")) {
                // Defenders take their combat enchantment by the same descending test.
                enchantmentCombatBonus.put(de.getId(), 9.0);
            } else if (EmpireMethods.findTechnology(de, "KD08")) {
                enchantmentCombatBonus.put(de.getId(), 8.0);
            } else if (EmpireMethods.findTechnology(de, "KD07")) {
                enchantmentCombatBonus.put(de.getId(), 7.0);
            } else if (EmpireMethods.findTechnology(de, "KD06")) {
                enchantmentCombatBonus.put(de.getId(), 6.0);
            } else if (EmpireMethods.findTechnology(de, "KD05")) {
                enchantmentCombatBonus.put(de.getId(), 5.0);
            } else if (EmpireMethods.findTechnology(de, "KD04")) {
                enchantmentCombatBonus.put(de.getId(), 4.0);
            } else if (EmpireMethods.findTechnology(de, "KD03")) {
                enchantmentCombatBonus.put(de.getId(), 3.0);
            } else if (EmpireMethods.findTechnology(de, "KD02")) {
                enchantmentCombatBonus.put(de.getId(), 2.0);
            } else if (EmpireMethods.findTechnology(de, "KD01")) {
                enchantmentCombatBonus.put(de.getId(), 1.0);
            } else {
                enchantmentCombatBonus.put(de.getId(), 0.0);
            }
            
            // Ranged enchantment
            if (EmpireMethods.findTechnology(de, "LS09")) {
            	// Defenders take their ranged enchantment by the same descending test.
            	enchantmentRangedBonus.put(de.getId(), 9.0);
            } else if (EmpireMethods.findTechnology(de, "LS08")) {
            	enchantmentRangedBonus.put(de.getId(), 8.0);
            } else if (EmpireMethods.findTechnology(de, "LS07")) {
            	enchantmentRangedBonus.put(de.getId(), 7.0);
            } else if (EmpireMethods.findTechnology(de, "LS06")) {
            	enchantmentRangedBonus.put(de.getId(), 6.0);
            } else if (EmpireMethods.findTechnology(de, "LS05")) {
            	enchantmentRangedBonus.put(de.getId(), 5.0);
            } else if (EmpireMethods.findTechnology(de, "LS04")) {
            	enchantmentRangedBonus.put(de.getId(), 4.0);
            } else if (EmpireMethods.findTechnology(de, "LS03")) {
            	enchantmentRangedBonus.put(de.getId(), 3.0);
            } else if (EmpireMethods.findTechnology(de, "LS02")) {
            	enchantmentRangedBonus.put(de.getId(), 2.0);
            } else if (EmpireMethods.findTechnology(de, "LS01")) {
            	enchantmentRangedBonus.put(de.getId(), 1.0);
            } else {
            	enchantmentRangedBonus.put(de.getId(), 0.0);
            }
        }

        // The movement log gets one line per battle; everything else goes to this battle's own
        // combat log, opened here with an HTML head and link style.
        LogWriter.outputMovement(String.format("Executing naval battle = %d", battleId));
        LogWriter.outputCombat(battleId, String.format(
        		"<html><head><title>Battle report (%d)</title><style type=\"text/css\">"
        		+ "a.one:link,a.one:visited { display:inline; color:#000000; font-size:0.8em; background-color:#CCCCCC; min-width:100px; text-align:center; padding:4px; text-decoration:none; }" 
        		+ " a.one:hover,a.one:active { color:#ffffff; background-color:#ADADAD; }</style></head><body>",
        		battleId));
        LogWriter.outputCombat(battleId, String.format("<h2>Battle report (%d)</h2>", battleId));
        // The sector is written with its toString, and both sides by their comma-joined names.
        LogWriter.outputCombat(battleId, String.format("Battle at sector %s between %s and %s.", sector, attNameString, defNameString));
        // Bonuses
        LogWriter.outputCombat(battleId, "<br><b>Attacking side (bonuses and penalties):</b>");
        // Percent signs are doubled in the format so the enchantment values print with a literal
        // percent sign; Locale.US keeps a dot as the decimal separator whatever the default locale
        // is.
        for (Empire e: attEmpires) {
	    LogWriter.outputCombat(battleId, String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Empire: %s (%d):",
	    		e.getName(), e.getId()));
	    // Map lookups here always find a value, because every filtered empire was given entries in
	    // each bonus map above.
	    LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Bonuses: Melee enchantments = %.2f%% Ranged enchantments = %.2f%%",
	    		enchantmentCombatBonus.get(e.getId()), enchantmentRangedBonus.get(e.getId())));
	    LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Multipliers: Area = %.2f",
	    		areaPenalty.get(e.getId())));
            LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Religion: Combat = %.2f, Ranged = %.2f, Armour = %.2f",
            		religionCombatBonus.get(e.getId()), religionRangedBonus.get(e.getId()), religionArmourBonus.get(e.getId())));
        }
        LogWriter.outputCombat(battleId, "<br><b>Defending side (bonuses and penalties):</b>");
        // Same bonus listing for each defending empire.
        for (Empire e: defEmpires) {
	    LogWriter.outputCombat(battleId, String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Empire: %s (%d):",
	    		e.getName(), e.getId()));
	    LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Bonuses: Melee enchantments = %.2f%% Ranged enchantments = %.2f%%",
	    		enchantmentCombatBonus.get(e.getId()), enchantmentRangedBonus.get(e.getId())));
	    LogWriter.outputCombat(battleId, String.format(Locale.US, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;--> Multipliers: Area = %.2f",
	    		areaPenalty.get(e.getId())));
            LogWriter.outputCombat(battleId, String.format(Locale.US, "--> Religion: Combat = %.2f, Ranged = %.2f, Armour = %.2f",
            		religionCombatBonus.get(e.getId()), religionRangedBonus.get(e.getId()), religionArmourBonus.get(e.getId())));
        }

        // Fleet composition
        LogWriter.outputCombat(battleId, "<br>***** Attacking Fleets: " + attNameString + " *****<br>");
        // The log lists every fleet with the yourFleet view, since it is not written for one
        // empire.
        for (Empire e: attEmpires) {
            LogWriter.outputCombat(battleId, String.format("Fleets of the %s (%d):", e.getName(), e.getId()));
            for (Fleet fleet: EmpireMethods.locationFleets(sector, level, e)) {
                LogWriter.outputCombat(battleId, FleetMethods.yourFleet(fleet));
            }
        }
        // Defending fleets are listed the same way, after the attackers.
        LogWriter.outputCombat(battleId, "***** Defending Fleets: " + defNameString + " *****<br>");
        for (Empire e: defEmpires) {
            LogWriter.outputCombat(battleId, String.format("Fleets of the %s (%d):", e.getName(), e.getId()));
            for (Fleet fleet: EmpireMethods.locationFleets(sector, level, e)) {
                LogWriter.outputCombat(battleId, FleetMethods.yourFleet(fleet));
            }
        }

        // Builds each attacker's pre-combat narrative; the counts are side totals, so every empire
        // on a side reads the same numbers.
        for (Empire e: attEmpires) {
            String result = "";
            result = result + String.format("Naval battle at sector %s between %s (attacking side) and %s (defending side).", sector, attNameString, defNameString);
            result = result + "\n\n";
            String fleetComposition = "Your glorious fleet field a force consisting of " + attNumberFleets;
            // Singular or plural is chosen per count, so 1 fleet with 3 squadrons and 12 ships
            // reads as fleet, squadrons, ships.
            if (attNumberFleets == 1) {
                fleetComposition = fleetComposition + " fleet with " + attNumberSquadrons;
            } else {
                fleetComposition = fleetComposition + " fleets with " + attNumberSquadrons;
            }
            if (attNumberSquadrons == 1) {
                fleetComposition = fleetComposition + " squadron. The force number " + attStartShips;
            } else {
                fleetComposition = fleetComposition + " squadrons. The force number " + attStartShips;
            }
            if (attStartShips == 1) {
                fleetComposition = fleetComposition + " ship.";
            } else {
                fleetComposition = fleetComposition + " ships.";
            }
            // The enemy part names the whole defending side and uses the defender totals counted
            // during setup.
            fleetComposition = fleetComposition + " The " + defNameString + " enemy force consists of " + defNumberFleets;
            if (defNumberFleets == 1) {
                fleetComposition = fleetComposition + " fleet with " + defNumberSquadrons;
            } else {
                fleetComposition = fleetComposition + " fleets with " + defNumberSquadrons;
            }
            if (defNumberSquadrons == 1) {
                fleetComposition = fleetComposition + " squadron. They bring " + defStartShips;
            } else {
                fleetComposition = fleetComposition + " squadrons. They bring " + defStartShips;
            }
            if (defStartShips == 1) {
                fleetComposition = fleetComposition + " ship to the battlefield.";
            } else {
                fleetComposition = fleetComposition + " ships to the battlefield.";
            }
            result = result + fleetComposition;
            result = result + "\n\n";

            // The side heading appears only for a coalition of more than one empire.
            if (attEmpires.size() > 1) {
                result = result + String.format("%s fleet composition:\n\n", attNameString);
            }
            for (Empire e2: attEmpires) {
                result = result + String.format("Fleets of the %s:\n\n", e2.getName());
                for (Fleet f: EmpireMethods.locationFleets(sector, level, e2)) {
                    // Only the reader's own fleets get the full yourFleet view; allies and enemies
                    // get the enemyFleet view. Empires are matched by id.
                    if (e.getId() == e2.getId()) {
                        result = result + FleetMethods.yourFleet(f);
                    } else {
                        result = result + FleetMethods.enemyFleet(f);
                    }
                }
            }
            result = result + "\n";
            if (defEmpires.size() > 1) {
                result = result + String.format("%s fleet composition:\n\n", defNameString);
            }
            for (Empire e2: defEmpires) {
                result = result + String.format("Fleets of the %s:\n\n", e2.getName());
                // Every defending fleet is shown with the enemyFleet view in an attacker's report.
                for (Fleet f: EmpireMethods.locationFleets(sector, level, e2)) {
                    result = result + FleetMethods.enemyFleet(f);
                }
            }
            // Stored per empire, so each attacker gets a text in which only its own fleets are
            // shown in full.
            preCombatReport.put(e.getId(), result);
        }

        // Mirror for defenders: their own side is described first and the attackers as the enemy.
        for (Empire e: defEmpires) {
            String result = "";
            result = result + String.format("Naval battle at sector %s between %s (defending side) and %s (attacking side).", sector, defNameString, attNameString);
            result = result + "\n\n";
            String fleetComposition = "Your glorious fleet field a force consisting of " + defNumberFleets;
            if (defNumberFleets == 1) {
                fleetComposition = fleetComposition + " fleet with " + defNumberSquadrons;
            } else {
                fleetComposition = fleetComposition + " fleets with " + defNumberSquadrons;
            }
            if (defNumberSquadrons == 1) {
                fleetComposition = fleetComposition + " squadron. The force number " + defStartShips;
            } else {
                fleetComposition = fleetComposition + " squadrons. The force number " + defStartShips;
            }
            if (defStartShips == 1) {
                fleetComposition = fleetComposition + " ship.";
            } else {
                fleetComposition = fleetComposition + " ships.";
            }
            fleetComposition = fleetComposition + " The " + attNameString + " enemy force consists of " + attNumberFleets;
            if (attNumberFleets == 1) {
                fleetComposition = fleetComposition + " fleet with " + attNumberSquadrons;
            } else {
                fleetComposition = fleetComposition + " fleets with " + attNumberSquadrons;
            }
            if (attNumberSquadrons == 1) {
                fleetComposition = fleetComposition + " squadron. They bring " + attStartShips;
            } else {
                fleetComposition = fleetComposition + " squadrons. They bring " + attStartShips;
            }
            if (attStartShips == 1) {
                fleetComposition = fleetComposition + " ship to the battlefield.";
            } else {
                fleetComposition = fleetComposition + " ships to the battlefield.";
            }
            result = result + fleetComposition;
            result = result + "\n\n";

            if (defEmpires.size() > 1) {
                result = result + String.format("%s fleet composition:\n\n", defNameString);
            }
            for (Empire e2: defEmpires) {
                result = result + String.format("Fleets of the %s:\n\n", e2.getName());
                for (Fleet f: EmpireMethods.locationFleets(sector, level, e2)) {
                    // A defender sees its own fleets in full and its allies' with the enemyFleet
                    // view.
                    if (e.getId() == e2.getId()) {
                        result = result + FleetMethods.yourFleet(f);
                    } else {
                        result = result + FleetMethods.enemyFleet(f);
                    }
                }
            }
            result = result + "\n";
            // The attacking side's heading is again shown only for a coalition.
            if (attEmpires.size() > 1) {
                result = result + String.format("%s fleet composition:\n\n", attNameString);
            }
            for (Empire e2: attEmpires) {
                result = result + String.format("Fleets of the %s:\n\n", e2.getName());
                for (Fleet f: EmpireMethods.locationFleets(sector, level, e2)) {
                    result = result + FleetMethods.enemyFleet(f);
                }
            }
            // Pre-combat texts now exist for every participant before any ship is lost.
            preCombatReport.put(e.getId(), result);
        }
        // From here on every log line belongs to the rounds, until the summary heading.
        LogWriter.outputCombat(battleId, "<h3>Executing combat</h3>");

        // Main combat loop
        for (int round = 1; round <= rounds; round++) {
            // Each round opens with a heading in the log; all per-round report text is appended
            // under this round number, 1 to 5.
            LogWriter.outputCombat(battleId, String.format("<b>Combat round: %d</b>", round));
            // Clearing attackedBy on every squadron lets this round's targeting start fresh.
            for (FightingSquadron s: attSquadrons) {
                s.getAttackedBy().clear();
            }
            // Defenders also have their attacking value reset to 0 before targeting.
            for (FightingSquadron s: defSquadrons) {
                s.setAttacking(0);
                s.getAttackedBy().clear();
            }

            // Set targets
            NavalCombatMethods.setTargets(attSquadrons, defSquadrons);

            // Check for loss of formation
            for (FightingSquadron s: attSquadrons) {
                // Only squadrons with ships take the check. A failed formationCheck calls
                // decreaseFormation, and only when that returns true is the new formation, named
                // by MilitaryData.formation at the squadron's updated index, written to the owning
                // empire's round report.
                if (s.getSquadron().getShips() > 0) {
                    if (!NavalCombatMethods.formationCheck(w, s)) {
                        if (s.decreaseFormation()) {
                            combatReport.get(s.getEmpire().getId()).put(round, combatReport.get(s.getEmpire().getId()).get(round) +
                                    String.format("\n%s (%d) failed its formation check and has %s.", s.getSquadron().getData().type, s.getSquadron().getId(), MilitaryData.formation[s.getSquadron().getFormation()].toLowerCase()));
                        }
                    }
                }
            }
            // Defending squadrons take the same formation check; the text goes only to the owner's
            // report.
            for (FightingSquadron s: defSquadrons) {
                if (s.getSquadron().getShips() > 0) {
                    if (!NavalCombatMethods.formationCheck(w, s)) {
                        if (s.decreaseFormation()) {
                            combatReport.get(s.getEmpire().getId()).put(round, combatReport.get(s.getEmpire().getId()).get(round) +
                                    String.format("\n%s (%d) failed its formation check and has %s.", s.getSquadron().getData().type, s.getSquadron().getId(), MilitaryData.formation[s.getSquadron().getFormation()].toLowerCase()));
                        }
                    }
                }
            }

            // If this is round 1 let mage leaders select their spell for this battle
            if (round == 1) {
                // Spells are chosen only in round 1 and read back through getMageSpell in every
                // later round, so a mage keeps the same spell for the whole battle.
                for (FightingSquadron s: attSquadrons) {
                    // getLeader is reached only for squadrons flagged with an active leader, and
                    // the leader's data type must be exactly "Mage".
                    if (s.getActiveLeader() && s.getSquadron().getLeader().getData().type.equals("Mage")) {
                        NavalCombatMethods.selectMageSpell(s);
                    }
                }
                for (FightingSquadron s: defSquadrons) {
                    if (s.getActiveLeader() && s.getSquadron().getLeader().getData().type.equals("Mage")) {
                        NavalCombatMethods.selectMageSpell(s);
                    }
                }
            }

            // First the attacker shoots Fireballs if their mage leader prepared that spell
            for (FightingSquadron s: attSquadrons) {
                // All attacking fireballs resolve before any defending one, so a defending mage
                // whose squadron is sunk here cannot cast this round because of the ships check in
                // the defender loop.
                if (s.getActiveLeader() && s.getMageSpell().equals("Fireball") && s.getSquadron().getShips() > 0) {
                    // getTarget may return null or a squadron already sunk; both cases skip the
                    // spell.
                    FightingSquadron target = NavalCombatMethods.getTarget(s, defSquadrons);
                    if (target != null && target.getSquadron().getShips() > 0) {
                        // Cast the fireball
                        int spellLevel = s.getSquadron().getLeader().getSkills().get("Fireball");
                        // Damage is taken from the casualty result as is, without the hero hits
                        // and shield subtraction used for heavy fire.
                        NavalCasualty casualties = NavalCombatMethods.fireballCasualties(spellLevel, target);
                        int damage = casualties.getTotalHits();
                        // decreaseStructure turns the damage into destroyed ships and returns
                        // their count, which the texts below report.
                        int death = target.decreaseStructure(damage);
                        String multiple = "";
                        if (death > 1) {
                            multiple = "s";
                        }
                        String deflectFireball = "";
                        // A shield with zero hits means the whole fireball was deflected; a shield
                        // with some hits means only part of it was.
                        if (casualties.getShield() && casualties.getTotalHits() == 0) {
                            deflectFireball = " Strong shields deflect the full force of the fireball.";
                        } else if (casualties.getShield()) {
                            deflectFireball = String.format(" Strong shields deflect parts of the fireball.");
                        }
                        // The log line names empire, squadron and leader ids and the raw damage;
                        // the empire reports below use names and types only.
                        LogWriter.outputCombat(battleId, String.format(Locale.US, "--> (Empire: %d, Squadron: %d) Mage %s (%d) shot a fireball at %s (%d). %d ships is destroyed (total damage %d) and %d remain.%s",
                                s.getEmpire().getId(), s.getSquadron().getId(), s.getSquadron().getLeader().getName(), s.getSquadron().getLeader().getId(), target.getSquadron().getData().type, target.getSquadron().getId(), death, damage, target.getSquadron().getShips(), deflectFireball));
                        // Every empire on the casting side gets the first wording and every empire
                        // on the other side the enemy wording, so all participants see each
                        // fireball.
                        for (Empire ae: attEmpires) {
                            combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                    String.format("\n--> Mage %s shoot a fireball at a %s and destroys %d ship%s.%s", s.getSquadron().getLeader().getName(), target.getSquadron().getData().type, death, multiple, deflectFireball));
                        }
                        for (Empire de: defEmpires) {
                            combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                    String.format("\n--> The enemy mage %s shoots a fireball at %s which destroys %d ship%s.%s", s.getSquadron().getLeader().getName(), target.getSquadron().getData().type, death, multiple, deflectFireball));
                        }
                        // A squadron sunk by a fireball loses all embarked companies: their
                        // strengths are summed for the text and set to 0. Example: companies of 40
                        // and 25 give 65 dead.
                        if (target.getSquadron().getShips() <= 0) {
                            defLostSquadrons = defLostSquadrons + 1;
                            String company = "";
                            // The company text stays empty when nothing was embarked.
                            if (target.getSquadron().hasEmbarkedCompanies()) {
                                int deadSoldiers = 0;
                                for (Company c: target.getSquadron().getEmbarkedCompanies()) {
                                    deadSoldiers = deadSoldiers + c.getStrength();
                                    c.setStrength(0);
                                }
                                company = String.format(" %d embarked on the %s lost their life.", deadSoldiers, target.getSquadron().getData().type);
                            }
                            String lostHero = "";
                            // A leader aboard a sunk squadron is removed by setting it to null;
                            // the text is built first, so the name is still readable.
                            if (target.getSquadron().hasLeader()) {
                                lostHero = String.format(" %s %s fought valiantly to the bitter end...", target.getSquadron().getLeader().getData().type, target.getSquadron().getLeader().getName());
                                target.getSquadron().setLeader(null);
                            }
                            // The elimination line goes to the log and to every participant's
                            // report for this round.
                            LogWriter.outputCombat(battleId, "Squadron has been eliminated!" + company + lostHero);
                            for (Empire ae: attEmpires) {
                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + "\nSquadron has been eliminated!" + company + lostHero);
                            }
                            for (Empire de: defEmpires) {
                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + "\nSquadron has been eliminated!" + company + lostHero);
                            }
                        }
                    }
                }
            }

            // Then the defender if they are prepared too, check also for target
            for (FightingSquadron s: defSquadrons) {
                // Defending mages cast after all attacking ones, with targets taken from the
                // attacking list.
                if (s.getActiveLeader() && s.getMageSpell().equals("Fireball") && s.getSquadron().getShips() > 0) {
                    FightingSquadron target = NavalCombatMethods.getTarget(s, attSquadrons);
                    if (target != null && target.getSquadron().getShips() > 0) {
                        // Cast the fireball
                        int spellLevel = s.getSquadron().getLeader().getSkills().get("Fireball");
                        // Same casualty and structure steps as the attacking fireball.
                        NavalCasualty casualties = NavalCombatMethods.fireballCasualties(spellLevel, target);
                        int damage = casualties.getTotalHits();
                        int death = target.decreaseStructure(damage);
                        String multiple = "";
                        if (death > 1) {
                            multiple = "s";
                        }
                        String deflectFireball = "";
                        if (casualties.getShield() && casualties.getTotalHits() == 0) {
                            deflectFireball = " Strong shields deflect the full force of the fireball.";
                        } else if (casualties.getShield()) {
                            deflectFireball = String.format(" Strong shields deflect parts of the fireball.");
                        }
                        LogWriter.outputCombat(battleId, String.format(Locale.US, "--> (Empire: %d, Squadron: %d) Mage %s (%d) shot a fireball at %s (%d). %d ships is destroyed (total damage %d) and %d remain.%s",
                                s.getEmpire().getId(), s.getSquadron().getId(), s.getSquadron().getLeader().getName(), s.getSquadron().getLeader().getId(), target.getSquadron().getData().type, target.getSquadron().getId(), death, damage, target.getSquadron().getShips(), deflectFireball));
                        // Here the defenders are the casters, so the loop variables are named
                        // against their contents: the first loop covers defEmpires and gets the
                        // caster wording.
                        for (Empire ae: defEmpires) {
                            combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                    String.format("\n--> Mage %s shoot a fireball at a %s and destroys %d ship%s.%s", s.getSquadron().getLeader().getName(), target.getSquadron().getData().type, death, multiple, deflectFireball));
                        }
                        for (Empire de: attEmpires) {
                            combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                    String.format("\n--> The enemy mage %s shoots a fireball at %s which destroys %d ship%s.%s", s.getSquadron().getLeader().getName(), target.getSquadron().getData().type, death, multiple, deflectFireball));
                        }
                        // A squadron sunk by a defending fireball counts as an attacker loss.
                        if (target.getSquadron().getShips() <= 0) {
                            attLostSquadrons = attLostSquadrons + 1;
                            String company = "";
                            if (target.getSquadron().hasEmbarkedCompanies()) {
                                int deadSoldiers = 0;
                                for (Company c: target.getSquadron().getEmbarkedCompanies()) {
                                    deadSoldiers = deadSoldiers + c.getStrength();
                                    c.setStrength(0);
                                }
                                company = String.format(" %d embarked on the %s lost their life.", deadSoldiers, target.getSquadron().getData().type);
                            }
                            String lostHero = "";
                            if (target.getSquadron().hasLeader()) {
                                lostHero = String.format(" %s %s fought valiantly to the bitter end...", target.getSquadron().getLeader().getData().type, target.getSquadron().getLeader().getName());
                                target.getSquadron().setLeader(null);
                            }
                            LogWriter.outputCombat(battleId, "Squadron has been eliminated!" + company + lostHero);
                            for (Empire ae: defEmpires) {
                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + "\nSquadron has been eliminated!" + company + lostHero);
                            }
                            for (Empire de: attEmpires) {
                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + "\nSquadron has been eliminated!" + company + lostHero);
                            }
                        }
                    }
                }
            }

            // Now we loop through all subrounds and resolve the combat
            for (int sr = 1; sr <= subRounds; sr++) {
                // Sub-rounds run from 1 to subRounds; in each, every attacking squadron acts
                // before any defending one, so ships lost to attacking strikes reduce the
                // defenders' strikes in the same sub-round.
                LogWriter.outputCombat(battleId, String.format("Sub round: %d", sr));
                LogWriter.outputCombat(battleId, "<br>***** Attacker strikes in naval combat *****");
                // First strike by the attacker
                for (FightingSquadron s: attSquadrons) {
                    // attackPossible gates the whole strike; it stays false for sunk squadrons and
                    // for squadrons whose combat or ranged value is 0 or less.
                    boolean attackPossible = false;

                    // Unit must be alive and still have ships
                    if (s.getSquadron().getShips() > 0) {
                        // Unit must have combat and ranged attack to attack
                        if (s.getSquadron().getData().combatValue > 0 && s.getSquadron().getData().rangedValue > 0) {
                            // If the ship number is bigger than the number of attacks the unit can make
                            if (sr <= s.getSquadron().getShips() && !SquadronMethods.hasAbility(s.getSquadron(), "Transport")) {
                                // A non-Transport squadron strikes once per sub-round up to its
                                // current ship count. Example: with 7 sub-rounds, a 3-ship
                                // squadron strikes in sub-rounds 1 to 3; if it loses a ship during
                                // sub-round 2, it stops after sub-round 2.
                                attackPossible = true;
                                // If the unit only can attack once each round, we make an extra check for the first subround
                            } else if (SquadronMethods.hasAbility(s.getSquadron(), "Transport") && sr == 1) {
                                // A Transport strikes only in sub-round 1, so once per round,
                                // whatever its ship count.
                                attackPossible = true;
                            }
                        }
                    }

                    if (attackPossible) {
                        // The target is chosen from the defending list; a null target or one
                        // already sunk means no strike.
                        FightingSquadron target = NavalCombatMethods.getTarget(s, defSquadrons);

                        if (target != null) {
                            if (target.getSquadron().getShips() > 0) {
                                // decideAttackType picks the mode; the string "Boarding" leads to
                                // boarding and any other value to heavy fire.
                                String attackType = NavalCombatMethods.decideAttackType(s, target);
                                // If the attacker chose to go boarding
                                if (attackType.equals("Boarding")) {
                                    // Check if any side wants to duel first
                                    String duelLog = "";
                                    String duelReport = "";
                                    // A duel happens only when both squadrons have an active
                                    // leader; in this method its result only chooses the text
                                    // placed before the boarding lines.
                                    if (s.getActiveLeader() && target.getActiveLeader()) {
                                        // True means the challenger won; both the log and the
                                        // report wording follow that.
                                        if (NavalCombatMethods.duel(s, target)) {
                                            duelReport = String.format(
                                                    "--> %s %s challenged %s %s to a duel and struck him down!\n",
                                                    s.getSquadron().getLeader().getData().type, s.getSquadron().getLeader().getName(),
                                                    target.getSquadron().getLeader().getData().type, target.getSquadron().getLeader().getName());
                                            duelLog = String.format(
                                                    "--> (Duel report) %s %s challenged %s %s to a duel and struck him down!\n",
                                                    s.getSquadron().getLeader().getData().type, s.getSquadron().getLeader().getName(),
                                                    target.getSquadron().getLeader().getData().type, target.getSquadron().getLeader().getName());
                                        } else {
                                            duelReport = String.format(
                                                    "--> %s %s challenged %s %s to a duel but lost and got struck down!\n",
                                                    s.getSquadron().getLeader().getData().type, s.getSquadron().getLeader().getName(),
                                                    target.getSquadron().getLeader().getData().type, target.getSquadron().getLeader().getName());
                                            duelLog = String.format(
                                                    "--> (Duel report) %s %s challenged %s %s to a duel but lost and got struck down!\n",
                                                    s.getSquadron().getLeader().getData().type, s.getSquadron().getLeader().getName(),
                                                    target.getSquadron().getLeader().getData().type, target.getSquadron().getLeader().getName());
                                        }
                                    }
                                    // If the units is berserked by Berserk spell
                                    double attBerserkBonus = 0.0;
                                    double defBerserkBonus = 0.0;
                                    String logBerserkBonus = "";
                                    String reportBerserkBonus = "";
                                    // Berserk adds CombatData.berserkBonus at the index of the
                                    // caster's Berserk skill level; either side can have it, and
                                    // the two bonuses are passed on separately.
                                    if (s.getMageSpell().equals("Berserk")) {
                                        // The log shows the bonus to two decimals and the report
                                        // to one.
                                        attBerserkBonus = CombatData.berserkBonus[s.getSquadron().getLeader().getSkills().get("Berserk")];
                                        logBerserkBonus = logBerserkBonus + String.format(" Spell Berserk increases attacking combat value with %.2f", attBerserkBonus);
                                        reportBerserkBonus = reportBerserkBonus + String.format(" Spell Berserk increases attacking combat value with %.1f", attBerserkBonus);
                                    }
                                    if (target.getMageSpell().equals("Berserk")) {
                                        defBerserkBonus = CombatData.berserkBonus[target.getSquadron().getLeader().getSkills().get("Berserk")];
                                        logBerserkBonus = logBerserkBonus + String.format(" Spell Berserk increases defending combat value with %.2f", defBerserkBonus);
                                        reportBerserkBonus = reportBerserkBonus + String.format(" Spell Berserk increases defending combat value with %.1f", defBerserkBonus);
                                    }
                                    // Arguments come in pairs, attacker first then defender:
                                    // Berserk bonus, religion combat bonus, combat enchantment and
                                    // area multiplier.
                                    BoardingResult result = NavalCombatMethods.boardingCombat(s, target, attBerserkBonus, defBerserkBonus,
                                            religionCombatBonus.get(s.getEmpire().getId()), religionCombatBonus.get(target.getEmpire().getId()), 
                                            enchantmentCombatBonus.get(s.getEmpire().getId()), enchantmentCombatBonus.get(target.getEmpire().getId()), 
                                            areaPenalty.get(s.getEmpire().getId()), areaPenalty.get(target.getEmpire().getId()));
                                    // If the boarding party wins they destroy the vessel
                                    if (result.getResult()) {
                                        // A winning boarding removes exactly one ship from the
                                        // target, whatever the target's size.
                                        target.decreaseShip();
                                        String marines = "";
                                        // Remove the lost marines from the embarked marine companies
                                        if (result.getDefMarines() > 0) {
                                            // Marines lost by the target are taken from its
                                            // embarked Marine companies in list order, each
                                            // emptied before the next is touched; other companies
                                            // are skipped. Example: 7 dead with Marine companies
                                            // of 5 and 4 leaves them at 0 and 2.
                                            int deadMarines = result.getDefMarines();
                                            for (Company c: target.getSquadron().getEmbarkedCompanies()) {
                                                if (deadMarines > 0) {
                                                    if (CompanyMethods.hasAbility(c, "Marine")) {
                                                        // Once the loss is fully absorbed, deadMarines
                                                        // becomes 0 and the remaining companies are left
                                                        // alone.
                                                        if (c.getStrength() >= deadMarines) {
                                                            c.setStrength(c.getStrength() - deadMarines);
                                                            deadMarines = 0;
                                                        } else {
                                                            // The excess carries to the next Marine company; a
                                                            // loss larger than all Marine companies together
                                                            // leaves them at 0 and the rest is dropped.
                                                            deadMarines = deadMarines - c.getStrength();
                                                            // Reaches zero
                                                            c.setStrength(0);
                                                        }

                                                    }
                                                }
                                            }
                                            // The text uses the full reported loss, even if the
                                            // companies could absorb less of it.
                                            if (result.getDefMarines() > 1) {
                                                marines = String.format(" %d marines lost their lives.", result.getDefMarines());
                                            } else {
                                                marines = String.format(" %d marine lost his life.", result.getDefMarines());
                                            }
                                        }
                                        String experience = "";
                                        // XP roll: the chance from increaseXPChance with the value
                                        // 5 is compared with Math.random, and since the test is
                                        // >=, a chance of 1.0 or more always succeeds; the winner
                                        // gains one XP.
                                        if (NavalCombatMethods.increaseXPChance(s, 5) >= Math.random()) {
                                            s.addXP(1);
                                            experience = "\nThe squadron gained one experience point.";
                                        }
                                        String multiple = "";
                                        // The plural suffix here follows the ships left in the
                                        // target, not the single ship destroyed.
                                        if (target.getSquadron().getShips() > 1) {
                                            multiple = "s";
                                        }
                                        LogWriter.outputCombat(battleId, String.format(Locale.US,
                                                "%s--> (Empire: %d, chance: %.2f%%) %s (%d) boarded a ship in %s (%d) and destroyed it.%s %d ship%s remain.%s%s",
                                                duelLog, s.getEmpire().getId(), result.getChance(), s.getSquadron().getData().type, s.getSquadron().getId(), target.getSquadron().getData().type, target.getSquadron().getId(), marines, target.getSquadron().getShips(), multiple, logBerserkBonus, experience));
                                        // The acting empire sees its squadron id and any XP gain;
                                        // its allies get a version without the id or XP.
                                        for (Empire ae: attEmpires) {
                                            if (s.getEmpire().getId() == ae.getId()) {
                                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                                        String.format("\n%s--> %s (%d) boards a %s and destroy 1 ship.%s%s%s", duelReport, s.getSquadron().getData().type, s.getSquadron().getId(), target.getSquadron().getData().type, marines, reportBerserkBonus, experience));
                                            } else {
                                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                                        String.format("\n%s--> %s boards a %s and destroy 1 ship.%s%s", duelReport, s.getSquadron().getData().type, target.getSquadron().getData().type, marines, reportBerserkBonus));
                                            }
                                        }
                                        // On the receiving side only the owner of the boarded
                                        // squadron sees its id.
                                        for (Empire de: defEmpires) {
                                            if (target.getEmpire().getId() == de.getId()) {
                                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                                        String.format("\n%s--> A %s boards %s (%d) and destroy 1 ship.%s%s", duelReport, s.getSquadron().getData().type, target.getSquadron().getData().type, target.getSquadron().getId(), marines, reportBerserkBonus));
                                            } else {
                                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                                        String.format("\n%s--> A %s boards %s and destroy 1 ship.%s%s", duelReport, s.getSquadron().getData().type, target.getSquadron().getData().type, marines, reportBerserkBonus));
                                            }
                                        }
                                        // If the boarding fails the boarding vessel is destroyed
                                    } else {
                                        // A failed boarding costs the boarder one ship, and the
                                        // target keeps all its ships.
                                        s.decreaseShip();
                                        String marines = "";
                                        // Remove the lost marines from the embarked marine companies
                                        if (result.getAttMarines() > 0) {
                                            // The boarder's marine losses come out of its own
                                            // Marine companies by the same order rule as above.
                                            int deadMarines = result.getAttMarines();
                                            for (Company c: s.getSquadron().getEmbarkedCompanies()) {
                                                if (deadMarines > 0) {
                                                    if (CompanyMethods.hasAbility(c, "Marine")) {
                                                        if (c.getStrength() >= deadMarines) {
                                                            c.setStrength(c.getStrength() - deadMarines);
                                                            deadMarines = 0;
                                                        } else {
                                                            deadMarines = deadMarines - c.getStrength();
                                                            // Reaches zero
                                                            c.setStrength(0);
                                                        }

                                                    }
                                                }
                                            }
                                            if (result.getAttMarines() > 1) {
                                                marines = String.format(" %d marines lost their lives.", result.getAttMarines());
                                            } else {
                                                marines = String.format(" %d marine lost his life.", result.getAttMarines());
                                            }
                                        }
                                        String experience = "";
                                        // On a failed boarding the defending squadron gets the XP
                                        // roll instead of the boarder.
                                        if (NavalCombatMethods.increaseXPChance(target, 5) >= Math.random()) {
                                            target.addXP(1);
                                            experience = "\nThe squadron gained one experience point.";
                                        }
                                        String multiple = "";
                                        // The suffix follows the ships left in the boarding
                                        // squadron, since that is the one that lost a ship.
                                        if (s.getSquadron().getShips() > 1) {
                                            multiple = "s";
                                        }
                                        LogWriter.outputCombat(battleId, String.format(Locale.US,
                                                "%s--> (Empire: %d, chance: %.2f%%) %s (%d) boarded a ship in %s (%d) but fails and is destroyed.%s %d ship%s remain.%s%s",
                                                duelLog, s.getEmpire().getId(), result.getChance(), s.getSquadron().getData().type, s.getSquadron().getId(), target.getSquadron().getData().type, target.getSquadron().getId(), marines, s.getSquadron().getShips(), multiple, logBerserkBonus, experience));
                                        for (Empire ae: attEmpires) {
                                            if (s.getEmpire().getId() == ae.getId()) {
                                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                                        String.format("\n%s--> %s (%d) boards a %s but fails and lose 1 ship.%s%s", duelReport, s.getSquadron().getData().type, s.getSquadron().getId(), target.getSquadron().getData().type, marines, reportBerserkBonus));
                                            } else {
                                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                                        String.format("\n%s--> %s boards a %s but fails and lose 1 ship.%s%s", duelReport, s.getSquadron().getData().type, target.getSquadron().getData().type, marines, reportBerserkBonus));
                                            }
                                        }
                                        // The defender's XP line is shown only to the owner of the
                                        // target squadron, since that squadron earned it.
                                        for (Empire de: defEmpires) {
                                            if (target.getEmpire().getId() == de.getId()) {
                                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                                        String.format("\n%s--> A %s boards %s (%d) but fails and lose 1 ship.%s%s%s", duelReport, s.getSquadron().getData().type, target.getSquadron().getData().type, target.getSquadron().getId(), marines, reportBerserkBonus, experience));
                                            } else {
                                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                                        String.format("\n%s--> A %s boards %s but fails and lose 1 ship.%s%s", duelReport, s.getSquadron().getData().type, target.getSquadron().getData().type, marines, reportBerserkBonus));
                                            }
                                        }
                                    }

                                    // If the attacker chose to use heavy fire
                                } else {
                                    // Heavy-fire path, taken for every attack type other than
                                    // "Boarding".
                                    if (s.getSquadron().getData().rangedValue > 0) {
                                        double fogBonus = 0.0;
                                        String logFogBonus = "";
                                        String reportFogBonus = "";
                                        // If the units is in a defensive fog by Fog spell
                                        if (target.getMageSpell().equals("Fog")) {
                                            // Fog on the target gives CombatData.fogBonus at the
                                            // caster's Fog skill, times 5.0, passed as the fog
                                            // argument of the hit chance.
                                            fogBonus = CombatData.fogBonus[target.getSquadron().getLeader().getSkills().get("Fog")] * 5.0;
                                            logFogBonus = String.format(" Spell Fog decreases hit chance with %.2f%%", fogBonus);
                                            reportFogBonus = String.format(" A heavy fog around the %s decreases hit chance with %.1f%%", target.getSquadron().getData().type, fogBonus);
                                        }
                                        // The hit chance uses the shooter's religion ranged bonus,
                                        // ranged enchantment and area multiplier; no value of the
                                        // target's empire is passed besides the fog.
                                        double hitChance = NavalCombatMethods.calcHeavyFireHitChance(s, target, fogBonus, 
                                                religionRangedBonus.get(s.getEmpire().getId()), enchantmentRangedBonus.get(s.getEmpire().getId()), 
                                                areaPenalty.get(s.getEmpire().getId()));
                                        NavalCasualty casualties = NavalCombatMethods.heavyFireCasualties(s, target, hitChance);
                                        // Net damage is normal hits plus the leader's extra hits
                                        // minus shield saves, floored at 0; on flooring the saves
                                        // are rewritten to what was actually absorbed. Example: 3
                                        // hits, 1 hero hit and 6 saves give damage 0 and a
                                        // reported save of 4.
                                        int damage = casualties.getTotalHits() + casualties.getHeroHits() - casualties.getShieldSaves();
                                        if (damage < 0) {
                                            damage = 0;
                                            casualties.setShieldSaves(casualties.getTotalHits() + casualties.getHeroHits());
                                        }
                                        // decreaseStructure applies the net damage and returns the
                                        // number of ships destroyed, which the texts report.
                                        int death = target.decreaseStructure(damage);

                                        String multiple = "";
                                        if (death > 1) {
                                            multiple = "s";
                                        }
                                        String experience = "";
                                        // XP is rolled only when damage landed, and the damage
                                        // itself is passed as the chance input, unlike the fixed 5
                                        // used for boarding.
                                        if (damage > 0) {
                                            if (NavalCombatMethods.increaseXPChance(s, damage) >= Math.random()) {
                                                s.addXP(1);
                                                experience = "\nThe squadron gained one experience point.";
                                            }
                                        }

                                        // If there was a hero on the attacking ship, we add it to the report
                                        String logHeroHits = "";
                                        String reportHeroHits = "";
                                        // Hero hits come from the casualty result; getLeader is
                                        // reached only when it reports some, and the text credits
                                        // the shooter's leader.
                                        if (casualties.getHeroHits() > 0) {
                                            logHeroHits = String.format(" %s increases hits with %d.", s.getSquadron().getLeader().getData().type, casualties.getHeroHits());
                                            reportHeroHits = String.format(" %s %s uses his skill in ranged weapons and increase damage with %d.",
                                                    s.getSquadron().getLeader().getData().type, s.getSquadron().getLeader().getName(), casualties.getHeroHits());
                                        }

                                        String shieldReport = "";
                                        // The shield text appears only when some damage was
                                        // absorbed, using the possibly rewritten save count.
                                        if (casualties.getShieldSaves() > 0) {
                                            shieldReport = String.format(" Shield spell protected against %d damage points.", casualties.getShieldSaves());
                                        }

                                        // multiple pluralizes the destroyed ships and multiple2
                                        // the remaining ones.
                                        String multiple2 = "";
                                        if (target.getSquadron().getShips() > 1) {
                                            multiple2 = "s";
                                        }
                                        // The log records the hit chance, raw hits and saves, so
                                        // the numbers behind each result can be checked.
                                        LogWriter.outputCombat(battleId, String.format(Locale.US,
                                                "--> (Empire: %d, hitChance: %.2f%%) %s (%d) attacked %s (%d). %d destroyed ship%s (total hits %d, shield spell saved %d) and %d ship%s remain.%s%s%s%s",
                                                s.getEmpire().getId(), hitChance, s.getSquadron().getData().type, s.getSquadron().getId(), target.getSquadron().getData().type, target.getSquadron().getId(), death, multiple, casualties.getTotalHits(), casualties.getShieldSaves(), target.getSquadron().getShips(), multiple2, logHeroHits, logFogBonus, shieldReport, experience));
                                        // The shooter's owner sees the squadron id and XP gain;
                                        // allies see neither.
                                        for (Empire ae: attEmpires) {
                                            if (s.getEmpire().getId() == ae.getId()) {
                                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                                        String.format("\n--> %s (%d) attacks a %s and destroy %d ship%s.%s%s%s%s", s.getSquadron().getData().type, s.getSquadron().getId(), target.getSquadron().getData().type, death, multiple, reportHeroHits, reportFogBonus, shieldReport, experience));
                                            } else {
                                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                                        String.format("\n--> %s attacks a %s and destroy %d ship%s.%s%s%s", s.getSquadron().getData().type, target.getSquadron().getData().type, death, multiple, reportHeroHits, reportFogBonus, shieldReport));
                                            }
                                        }
                                        for (Empire de: defEmpires) {
                                            if (target.getEmpire().getId() == de.getId()) {
                                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                                        String.format("\n--> A %s attacks %s (%d) and destroy %d ship%s. %s%s%s", s.getSquadron().getData().type, target.getSquadron().getData().type, target.getSquadron().getId(), death, multiple, reportHeroHits, reportFogBonus, shieldReport));
                                            } else {
                                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                                        String.format("\n--> A %s attacks %s and destroy %d ship%s.%s%s%s", s.getSquadron().getData().type, target.getSquadron().getData().type, death, multiple, reportHeroHits, reportFogBonus, shieldReport));
                                            }
                                        }
                                    }
                                }
                                // If the enemy unit is eliminated
                                if (target.getSquadron().getShips() <= 0) {
                                    // Each strike removes ships from only one side, so at most one
                                    // of these two branches applies; this one handles a sunk
                                    // target and counts it as a defender loss.
                                    defLostSquadrons = defLostSquadrons + 1;
                                    // Look for company on board
                                    String company = "";
                                    // All embarked companies of the sunk squadron die, as for a
                                    // fireball.
                                    if (target.getSquadron().hasEmbarkedCompanies()) {
                                        int deadSoldiers = 0;
                                        for (Company c: target.getSquadron().getEmbarkedCompanies()) {
                                            deadSoldiers = deadSoldiers + c.getStrength();
                                            c.setStrength(0);
                                        }
                                        company = String.format(" %d embarked on the %s lost their life.", deadSoldiers, target.getSquadron().getData().type);
                                    }
                                    String lostHero = "";
                                    if (target.getSquadron().hasLeader()) {
                                        lostHero = String.format(" %s %s fought valiantly to the bitter end...", target.getSquadron().getLeader().getData().type, target.getSquadron().getLeader().getName());
                                        target.getSquadron().setLeader(null);
                                    }

                                    String newHero = "";
                                    // A squadron that sinks an enemy squadron and has no leader
                                    // has a 10% chance (0.1 >= Math.random) to gain a leader made
                                    // by generateLeader. setActiveLeader is not called for it
                                    // here.
                                    if (!s.getSquadron().hasLeader()) {
                                        // Only eliminations by boarding or heavy fire give this
                                        // chance; fireball eliminations do not.
                                        if (0.1 >= Math.random()) {
                                            s.getSquadron().setLeader(NavalCombatMethods.generateLeader(w, data, s.getEmpire()));
                                            newHero = String.format(" A %s of exceptional quality steps forward in the %s squadron!", s.getSquadron().getLeader().getData().type.toLowerCase(), s.getSquadron().getData().type);
                                        }
                                    }

                                    LogWriter.outputCombat(battleId, "Squadron has been eliminated!" + company + lostHero + newHero);
                                    for (Empire ae: attEmpires) {
                                        combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + "\nSquadron has been eliminated!" + company + lostHero + newHero);
                                    }
                                    for (Empire de: defEmpires) {
                                        combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + "\nSquadron has been eliminated!" + company + lostHero + newHero);
                                    }

                                    // If our unit is eliminated
                                } else if (s.getSquadron().getShips() <= 0) {
                                    // The acting squadron can only sink itself by a failed
                                    // boarding; it then counts as an attacker loss and the target
                                    // gets the leader roll.
                                    attLostSquadrons = attLostSquadrons + 1;
                                    // Look for company on board
                                    String company = "";
                                    if (s.getSquadron().hasEmbarkedCompanies()) {
                                        int deadSoldiers = 0;
                                        for (Company c: s.getSquadron().getEmbarkedCompanies()) {
                                            deadSoldiers = deadSoldiers + c.getStrength();
                                            c.setStrength(0);
                                        }
                                        company = String.format(" %d embarked on the %s lost their life.", deadSoldiers, s.getSquadron().getData().type);
                                    }
                                    String lostHero = "";
                                    if (s.getSquadron().hasLeader()) {
                                        lostHero = String.format(" %s %s fought valiantly to the bitter end...", s.getSquadron().getLeader().getData().type, s.getSquadron().getLeader().getName());
                                        s.getSquadron().setLeader(null);
                                    }

                                    String newHero = "";
                                    // The surviving target gains a new leader on the same 10%
                                    // roll, only if it has none.
                                    if (!target.getSquadron().hasLeader()) {
                                        if (0.1 >= Math.random()) {
                                            target.getSquadron().setLeader(NavalCombatMethods.generateLeader(w, data, target.getEmpire()));
                                            newHero = String.format(" A %s of exceptional quality steps forward in the %s squadron!", target.getSquadron().getLeader().getData().type.toLowerCase(), target.getSquadron().getData().type);
                                        }
                                    }

                                    LogWriter.outputCombat(battleId, "Squadron has been eliminated!" + company + lostHero + newHero);
                                    for (Empire ae: attEmpires) {
                                        combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + "\nSquadron has been eliminated!" + company + lostHero + newHero);
                                    }
                                    for (Empire de: defEmpires) {
                                        combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + "\nSquadron has been eliminated!" + company + lostHero + newHero);
                                    }
                                }
                            }
                        }
                    }
                }

                LogWriter.outputCombat(battleId, "<br>***** Defender strikes in naval combat *****");
                // Then the defender
                for (FightingSquadron s: defSquadrons) {
                    // Defending strikes mirror the attacking block with the lists swapped; the
                    // loss counters and report loops are swapped to match.
                    boolean attackPossible = false;

                    // Unit must be alive and still have ships
                    if (s.getSquadron().getShips() > 0) {
                        // Unit must have combat and ranged attack to attack
                        if (s.getSquadron().getData().combatValue > 0 && s.getSquadron().getData().rangedValue > 0) {
                            // If the ship number is bigger than the number of attacks the unit can make
                            if (sr <= s.getSquadron().getShips() && !SquadronMethods.hasAbility(s.getSquadron(), "Transport")) {
                                attackPossible = true;
                                // If the unit only can attack once each round, we make an extra check for the first subround
                            } else if (SquadronMethods.hasAbility(s.getSquadron(), "Transport") && sr == 1) {
                                attackPossible = true;
                            }
                        }
                    }

                    // The same eligibility rules as for attackers decide whether a defending
                    // squadron strikes this sub-round.
                    if (attackPossible) {
                        // Targets for defenders come from the attacking list.
                        FightingSquadron target = NavalCombatMethods.getTarget(s, attSquadrons);
                        if (target != null) {
                            if (target.getSquadron().getShips() > 0) {
                                String attackType = NavalCombatMethods.decideAttackType(s, target);
                                // If the attacker chose to go boarding
                                if (attackType.equals("Boarding")) {
                                    // Check if any side wants to duel first
                                    String duelLog = "";
                                    String duelReport = "";
                                    // Duels again need an active leader on both squadrons.
                                    if (s.getActiveLeader() && target.getActiveLeader()) {
                                        if (NavalCombatMethods.duel(s, target)) {
                                            duelReport = String.format(
                                                    "--> %s %s challenged %s %s to a duel and struck him down!\n",
                                                    s.getSquadron().getLeader().getData().type, s.getSquadron().getLeader().getName(),
                                                    target.getSquadron().getLeader().getData().type, target.getSquadron().getLeader().getName());
                                            duelLog = String.format(
                                                    "--> (Duel report) %s %s challenged %s %s to a duel and struck him down!\n",
                                                    s.getSquadron().getLeader().getData().type, s.getSquadron().getLeader().getName(),
                                                    target.getSquadron().getLeader().getData().type, target.getSquadron().getLeader().getName());
                                        } else {
                                            duelReport = String.format(
                                                    "--> %s %s challenged %s %s to a duel but lost and got struck down!\n",
                                                    s.getSquadron().getLeader().getData().type, s.getSquadron().getLeader().getName(),
                                                    target.getSquadron().getLeader().getData().type, target.getSquadron().getLeader().getName());
                                            duelLog = String.format(
                                                    "--> (Duel report) %s %s challenged %s %s to a duel but lost and got struck down!\n",
                                                    s.getSquadron().getLeader().getData().type, s.getSquadron().getLeader().getName(),
                                                    target.getSquadron().getLeader().getData().type, target.getSquadron().getLeader().getName());
                                        }
                                    }
                                    // If the units is berserked by Berserk spell
                                    double attBerserkBonus = 0.0;
                                    double defBerserkBonus = 0.0;
                                    String logBerserkBonus = "";
                                    String reportBerserkBonus = "";
                                    if (s.getMageSpell().equals("Berserk")) {
                                        attBerserkBonus = CombatData.berserkBonus[s.getSquadron().getLeader().getSkills().get("Berserk")];
                                        logBerserkBonus = logBerserkBonus + String.format(" Spell Berserk increases attacking combat value with %.2f", attBerserkBonus);
                                        reportBerserkBonus = reportBerserkBonus + String.format(" Spell Berserk increases attacking combat value with %.1f", attBerserkBonus);
                                    }
                                    if (target.getMageSpell().equals("Berserk")) {
                                        defBerserkBonus = CombatData.berserkBonus[target.getSquadron().getLeader().getSkills().get("Berserk")];
                                        logBerserkBonus = logBerserkBonus + String.format(" Spell Berserk increases defending combat value with %.2f", defBerserkBonus);
                                        reportBerserkBonus = reportBerserkBonus + String.format(" Spell Berserk increases defending combat value with %.1f", defBerserkBonus);
                                    }
                                    // Here the defending squadron is passed first, as the boarding
                                    // party, with its own empire's values first in each pair.
                                    BoardingResult result = NavalCombatMethods.boardingCombat(s, target, attBerserkBonus, defBerserkBonus,
                                            religionCombatBonus.get(s.getEmpire().getId()), religionCombatBonus.get(target.getEmpire().getId()),
                                            enchantmentCombatBonus.get(s.getEmpire().getId()), enchantmentCombatBonus.get(target.getEmpire().getId()),
                                            areaPenalty.get(s.getEmpire().getId()), areaPenalty.get(target.getEmpire().getId()));
                                    // If the boarding party wins they destroy the vessel
                                    if (result.getResult()) {
                                        // A successful boarding by a defender removes one
                                        // attacking ship.
                                        target.decreaseShip();
                                        String marines = "";
                                        // Remove the lost marines from the embarked marine companies
                                        if (result.getDefMarines() > 0) {
                                            int deadMarines = result.getDefMarines();
                                            for (Company c: target.getSquadron().getEmbarkedCompanies()) {
                                                if (deadMarines > 0) {
                                                    if (CompanyMethods.hasAbility(c, "Marine")) {
                                                        if (c.getStrength() >= deadMarines) {
                                                            c.setStrength(c.getStrength() - deadMarines);
                                                            deadMarines = 0;
                                                        } else {
                                                            deadMarines = deadMarines - c.getStrength();
                                                            // Reaches zero
                                                            c.setStrength(0);
                                                        }

                                                    }
                                                }
                                            }
                                            if (result.getDefMarines() > 1) {
                                                marines = String.format(" %d marines lost their lives.", result.getDefMarines());
                                            } else {
                                                marines = String.format(" %d marine lost his life.", result.getDefMarines());
                                            }
                                        }
                                        String experience = "";
                                        if (NavalCombatMethods.increaseXPChance(s, 5) >= Math.random()) {
                                            s.addXP(1);
                                            experience = "\nThe squadron gained one experience point.";
                                        }
                                        String multiple = "";
                                        if (target.getSquadron().getShips() > 1) {
                                            multiple = "s";
                                        }
                                        LogWriter.outputCombat(battleId, String.format(Locale.US,
                                                "%s--> (Empire: %d, chance: %.2f%%) %s (%d) boarded a ship in %s (%d) and destroyed it.%s %d ship%s remain.%s%s",
                                                duelLog, s.getEmpire().getId(), result.getChance(), s.getSquadron().getData().type, s.getSquadron().getId(), target.getSquadron().getData().type, target.getSquadron().getId(), marines, target.getSquadron().getShips(), multiple, logBerserkBonus, experience));
                                        for (Empire de: defEmpires) {
                                            if (s.getEmpire().getId() == de.getId()) {
                                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                                        String.format("\n%s--> %s (%d) boards a %s and destroy 1 ship.%s%s%s", duelReport, s.getSquadron().getData().type, s.getSquadron().getId(), target.getSquadron().getData().type, marines, reportBerserkBonus, experience));
                                            } else {
                                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                                        String.format("\n%s--> %s boards a %s and destroy 1 ship.%s%s", duelReport, s.getSquadron().getData().type, target.getSquadron().getData().type, marines, reportBerserkBonus));
                                            }
                                        }
                                        for (Empire ae: attEmpires) {
                                            if (target.getEmpire().getId() == ae.getId()) {
                                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                                        String.format("\n%s--> A %s boards %s (%d) and destroy 1 ship.%s%s", duelReport, s.getSquadron().getData().type, target.getSquadron().getData().type, target.getSquadron().getId(), marines, reportBerserkBonus));
                                            } else {
                                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                                        String.format("\n%s--> A %s boards %s and destroy 1 ship.%s%s", duelReport, s.getSquadron().getData().type, target.getSquadron().getData().type, marines, reportBerserkBonus));
                                            }
                                        }
                                        // If the boarding fails the boarding vessel is destroyed
                                    } else {
                                        s.decreaseShip();
                                        String marines = "";
                                        // Remove the lost marines from the embarked marine companies
                                        if (result.getAttMarines() > 0) {
                                            // Marine losses are taken from the boarder's Marine
                                            // companies in list order, as for attackers.
                                            int deadMarines = result.getAttMarines();
                                            for (Company c: s.getSquadron().getEmbarkedCompanies()) {
                                                if (deadMarines > 0) {
                                                    if (CompanyMethods.hasAbility(c, "Marine")) {
                                                        if (c.getStrength() >= deadMarines) {
                                                            c.setStrength(c.getStrength() - deadMarines);
                                                            deadMarines = 0;
                                                        } else {
                                                            deadMarines = deadMarines - c.getStrength();
                                                            // Reaches zero
                                                            c.setStrength(0);
                                                        }

                                                    }
                                                }
                                            }
                                            if (result.getAttMarines() > 1) {
                                                marines = String.format(" %d marines lost their lives.", result.getAttMarines());
                                            } else {
                                                marines = String.format(" %d marine lost his life.", result.getAttMarines());
                                            }
                                        }
                                        String experience = "";
                                        // The attacking target earns the XP roll when a defender's
                                        // boarding fails.
                                        if (NavalCombatMethods.increaseXPChance(target, 5) >= Math.random()) {
                                            target.addXP(1);
                                            experience = "\nThe squadron gained one experience point.";
                                        }
                                        String multiple = "";
                                        if (s.getSquadron().getShips() > 1) {
                                            multiple = "s";
                                        }
                                        LogWriter.outputCombat(battleId, String.format(Locale.US,
                                                "%s--> (Empire: %d, chance: %.2f%%) %s (%d) boarded a ship in %s (%d) but fails and is destroyed.%s %d ship%s remain.%s%s",
                                                duelLog, s.getEmpire().getId(), result.getChance(), s.getSquadron().getData().type, s.getSquadron().getId(), target.getSquadron().getData().type, target.getSquadron().getId(), marines, s.getSquadron().getShips(), multiple, logBerserkBonus, experience));
                                        for (Empire de: defEmpires) {
                                            if (s.getEmpire().getId() == de.getId()) {
                                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                                        String.format("\n%s--> %s (%d) boards a %s but fails and lose 1 ship.%s%s", duelReport, s.getSquadron().getData().type, s.getSquadron().getId(), target.getSquadron().getData().type, marines, reportBerserkBonus));
                                            } else {
                                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                                        String.format("\n%s--> %s boards a %s but fails and lose 1 ship.%s%s", duelReport, s.getSquadron().getData().type, target.getSquadron().getData().type, marines, reportBerserkBonus));
                                            }
                                        }
                                        for (Empire ae: attEmpires) {
                                            if (target.getEmpire().getId() == ae.getId()) {
                                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                                        String.format("\n%s--> A %s boards %s (%d) but fails and lose 1 ship.%s%s%s", duelReport, s.getSquadron().getData().type, target.getSquadron().getData().type, target.getSquadron().getId(), marines, reportBerserkBonus, experience));
                                            } else {
                                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                                        String.format("\n%s--> A %s boards %s but fails and lose 1 ship.%s%s", duelReport, s.getSquadron().getData().type, target.getSquadron().getData().type, marines, reportBerserkBonus));
                                            }
                                        }
                                    }

                                    // If the attacker chose to use heavy fire
                                } else {
                                    // Heavy fire by a defender follows the same steps as the
                                    // attacker's.
                                    if (s.getSquadron().getData().rangedValue > 0) {
                                        double fogBonus = 0.0;
                                        String logFogBonus = "";
                                        String reportFogBonus = "";
                                        // If the units is in a defensive fog by Fog spell
                                        if (target.getMageSpell().equals("Fog")) {
                                            // Fog cast by the attacking target's mage lowers the
                                            // defender's hit chance in the same way.
                                            fogBonus = CombatData.fogBonus[target.getSquadron().getLeader().getSkills().get("Fog")] * 5.0;
                                            logFogBonus = String.format(" Spell Fog decreases hit chance with %.2f%%", fogBonus);
                                            reportFogBonus = String.format(" A heavy fog around the %s decreases hit chance with %.1f%%", target.getSquadron().getData().type, fogBonus);
                                        }
                                        double hitChance = NavalCombatMethods.calcHeavyFireHitChance(s, target, fogBonus,
                                                religionRangedBonus.get(s.getEmpire().getId()), enchantmentRangedBonus.get(s.getEmpire().getId()),
                                                areaPenalty.get(s.getEmpire().getId()));
                                        NavalCasualty casualties = NavalCombatMethods.heavyFireCasualties(s, target, hitChance);
                                        // Net damage is floored at 0, with the saves rewritten to
                                        // what was absorbed, as above.
                                        int damage = casualties.getTotalHits() + casualties.getHeroHits() - casualties.getShieldSaves();
                                        if (damage < 0) {
                                            damage = 0;
                                            casualties.setShieldSaves(casualties.getTotalHits() + casualties.getHeroHits());
                                        }
                                        int death = target.decreaseStructure(damage);

                                        String multiple = "";
                                        if (death > 1) {
                                            multiple = "s";
                                        }
                                        String experience = "";
                                        // XP is rolled only when some damage landed.
                                        if (damage > 0) {
                                            if (NavalCombatMethods.increaseXPChance(s, damage) >= Math.random()) {
                                                s.addXP(1);
                                                experience = "\nThe squadron gained one experience point.";
                                            }
                                        }

                                        // If there was a hero on the attacking ship, we add it to the report
                                        String logHeroHits = "";
                                        String reportHeroHits = "";
                                        if (casualties.getHeroHits() > 0) {
                                            logHeroHits = String.format(" %s increases hits with %d.", s.getSquadron().getLeader().getData().type, casualties.getHeroHits());
                                            reportHeroHits = String.format(" %s %s uses his skill in ranged weapons and increase damage with %d.",
                                                    s.getSquadron().getLeader().getData().type, s.getSquadron().getLeader().getName(), casualties.getHeroHits());
                                        }

                                        String shieldReport = "";
                                        if (casualties.getShieldSaves() > 0) {
                                            shieldReport = String.format(" Shield spell protected against %d damage points.", casualties.getShieldSaves());
                                        }

                                        String multiple2 = "";
                                        if (target.getSquadron().getShips() > 1) {
                                            multiple2 = "s";
                                        }
                                        LogWriter.outputCombat(battleId, String.format(Locale.US,
                                                "--> (Empire: %d, hitChance: %.2f%%) %s (%d) attacked %s (%d). %d destroyed ship%s (total hits %d, shield spell saved %d) and %d ship%s remain.%s%s%s%s",
                                                s.getEmpire().getId(), hitChance, s.getSquadron().getData().type, s.getSquadron().getId(), target.getSquadron().getData().type, target.getSquadron().getId(), death, multiple, casualties.getTotalHits(), casualties.getShieldSaves(), target.getSquadron().getShips(), multiple2, logHeroHits, logFogBonus, shieldReport, experience));
                                        for (Empire de: defEmpires) {
                                            if (s.getEmpire().getId() == de.getId()) {
                                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                                        String.format("\n--> %s (%d) attacks a %s and destroy %d ship%s.%s%s%s%s", s.getSquadron().getData().type, s.getSquadron().getId(), target.getSquadron().getData().type, death, multiple, reportHeroHits, reportFogBonus, shieldReport, experience));
                                            } else {
                                                combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) +
                                                        String.format("\n--> %s attacks a %s and destroy %d ship%s.%s%s%s", s.getSquadron().getData().type, target.getSquadron().getData().type, death, multiple, reportHeroHits, reportFogBonus, shieldReport));
                                            }
                                        }
                                        for (Empire ae: attEmpires) {
                                            if (target.getEmpire().getId() == ae.getId()) {
                                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                                        String.format("\n--> A %s attacks %s (%d) and destroy %d ship%s. %s%s%s", s.getSquadron().getData().type, target.getSquadron().getData().type, target.getSquadron().getId(), death, multiple, reportHeroHits, reportFogBonus, shieldReport));
                                            } else {
                                                combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) +
                                                        String.format("\n--> A %s attacks %s and destroy %d ship%s.%s%s%s", s.getSquadron().getData().type, target.getSquadron().getData().type, death, multiple, reportHeroHits, reportFogBonus, shieldReport));
                                            }
                                        }
                                    }
                                }
                                // If the enemy unit is eliminated
                                if (target.getSquadron().getShips() <= 0) {
                                    // A sunk attacking target counts as an attacker loss here.
                                    attLostSquadrons = attLostSquadrons + 1;
                                    // Look for company on board
                                    String company = "";
                                    if (target.getSquadron().hasEmbarkedCompanies()) {
                                        int deadSoldiers = 0;
                                        for (Company c: target.getSquadron().getEmbarkedCompanies()) {
                                            deadSoldiers = deadSoldiers + c.getStrength();
                                            c.setStrength(0);
                                        }
                                        company = String.format(" %d embarked on the %s lost their life.", deadSoldiers, target.getSquadron().getData().type);
                                    }
                                    String lostHero = "";
                                    if (target.getSquadron().hasLeader()) {
                                        lostHero = String.format(" %s %s fought valiantly to the bitter end...", target.getSquadron().getLeader().getData().type, target.getSquadron().getLeader().getName());
                                        target.getSquadron().setLeader(null);
                                    }

                                    String newHero = "";
                                    // The defending squadron that sank it gets the 10% leader roll
                                    // if it has no leader.
                                    if (!s.getSquadron().hasLeader()) {
                                        if (0.1 >= Math.random()) {
                                            s.getSquadron().setLeader(NavalCombatMethods.generateLeader(w, data, s.getEmpire()));
                                            newHero = String.format(" A %s of exceptional quality steps forward in the %s squadron!", s.getSquadron().getLeader().getData().type.toLowerCase(), s.getSquadron().getData().type);
                                        }
                                    }
                                    LogWriter.outputCombat(battleId, "Squadron has been eliminated!" + company + lostHero + newHero);
                                    for (Empire de: defEmpires) {
                                        combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + "\nSquadron has been eliminated!" + company + lostHero + newHero);
                                    }
                                    for (Empire ae: attEmpires) {
                                        combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + "\nSquadron has been eliminated!" + company + lostHero + newHero);
                                    }

                                    // If our unit is eliminated
                                } else if (s.getSquadron().getShips() <= 0) {
                                    // A defender sunk by its own failed boarding counts as a
                                    // defender loss.
                                    defLostSquadrons = defLostSquadrons + 1;
                                    // Look for company on board
                                    String company = "";
                                    if (s.getSquadron().hasEmbarkedCompanies()) {
                                        int deadSoldiers = 0;
                                        for (Company c: s.getSquadron().getEmbarkedCompanies()) {
                                            deadSoldiers = deadSoldiers + c.getStrength();
                                            c.setStrength(0);
                                        }
                                        company = String.format(" %d embarked on the %s lost their life.", deadSoldiers, s.getSquadron().getData().type);
                                    }
                                    String lostHero = "";
                                    if (s.getSquadron().hasLeader()) {
                                        lostHero = String.format(" %s %s fought valiantly to the bitter end...", s.getSquadron().getLeader().getData().type, s.getSquadron().getLeader().getName());
                                        s.getSquadron().setLeader(null);
                                    }

                                    String newHero = "";
                                    if (!target.getSquadron().hasLeader()) {
                                        if (0.1 >= Math.random()) {
                                            target.getSquadron().setLeader(NavalCombatMethods.generateLeader(w, data, target.getEmpire()));
                                            newHero = String.format(" A %s of exceptional quality steps forward in the %s squadron!", target.getSquadron().getLeader().getData().type.toLowerCase(), target.getSquadron().getData().type);
                                        }
                                    }
                                    LogWriter.outputCombat(battleId, "Squadron has been eliminated!" + company + lostHero + newHero);
                                    for (Empire de: defEmpires) {
                                        combatReport.get(de.getId()).put(round, combatReport.get(de.getId()).get(round) + "\nSquadron has been eliminated!" + company + lostHero + newHero);
                                    }
                                    for (Empire ae: attEmpires) {
                                        combatReport.get(ae.getId()).put(round, combatReport.get(ae.getId()).get(round) + "\nSquadron has been eliminated!" + company + lostHero + newHero);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Update XP and hero XP
        int attShipCasualties = attStartShips - NavalCombatMethods.totalShips(attSquadrons);
        // Casualties are start ships minus ships left across the side's squadrons, so every cause
        // of loss is counted. Example: 20 at the start and 14 left give 6.
        int defShipCasualties = defStartShips - NavalCombatMethods.totalShips(defSquadrons);
        // Every squadron still afloat gets one XP, plus one leader XP if it was flagged with an
        // active leader at setup.
        for (FightingSquadron s: attSquadrons) {
            if (s.getSquadron().getShips() > 0) {
                // Ship survived a battle, awarded with a XP
                s.addXP(1);
                if (s.getActiveLeader()) {
                    s.addLeaderXP(1);
                }
            }
        }
        for (FightingSquadron s: defSquadrons) {
            if (s.getSquadron().getShips() > 0) {
                // Ship survived a battle, awarded with a XP
                s.addXP(1);
                if (s.getActiveLeader()) {
                    s.addLeaderXP(1);
                }
            }
        }

        // The combat report
        boolean combatResult;
        // Victory means the defenders have no ships left; if both sides are wiped out it still
        // counts as an attacker victory, and any other outcome is written as the attackers being
        // repulsed.
        if (NavalCombatMethods.totalShips(defSquadrons) == 0) {
            combatResult = true;
            combatSummary = combatSummary + String.format("%s has won the day and cleared the waters of all ships from %s!\n\n", attNameString, defNameString);
        } else {
            combatResult = false;
            combatSummary = combatSummary + String.format("%s has repulsed the attack from %s and forced them to retreat!\n\n", defNameString, attNameString);
        }
        // The loss lines give ship counts only; the closing sentence adds the squadron counts.
        combatSummary = combatSummary + String.format("Attacker lost %d ships.\n", attShipCasualties);
        combatSummary = combatSummary + String.format("Defender lost %d ships.\n\n", defShipCasualties);

        // The closing sentence combines ship and squadron losses for both sides by name.
        combatSummary = combatSummary + String.format("%s lost %d ships and %d squadrons while %s lost %d ships and %d squadrons.",
                attNameString, attShipCasualties, attLostSquadrons, defNameString, defShipCasualties, defLostSquadrons);

        LogWriter.outputCombat(battleId, String.format("<h3>Combat summary</h3>"));
        LogWriter.outputCombat(battleId, combatSummary);

        // Every participant gets the same summary text.
        for (Empire empire: attEmpires) {
            summaryCombatReport.put(empire.getId(), combatSummary);
        }
        for (Empire empire: defEmpires) {
            summaryCombatReport.put(empire.getId(), combatSummary);
        }

        // The post-combat listing re-reads locationFleets, so it shows the fleets as they are
        // after the losses.
        LogWriter.outputCombat(battleId, "<br><b>Attacking Fleets: " + attNameString +"</b>");
        // Fleet composition
        for (Empire e: attEmpires) {
            LogWriter.outputCombat(battleId, String.format("Fleets of the %s (%d):", e.getName(), e.getId()));
            for (Fleet fleet: EmpireMethods.locationFleets(sector, level, e)) {
                LogWriter.outputCombat(battleId, FleetMethods.yourFleet(fleet));
            }
        }
        LogWriter.outputCombat(battleId, "<br><b>Defending Fleets: " + defNameString + "</b>");
        for (Empire e: defEmpires) {
            LogWriter.outputCombat(battleId, String.format("Fleets of the %s (%d):", e.getName(), e.getId()));
            for (Fleet fleet: EmpireMethods.locationFleets(sector, level, e)) {
                LogWriter.outputCombat(battleId, FleetMethods.yourFleet(fleet));
            }
        }
        // An attacker's post-combat report uses the same fleet layout as the pre-combat one,
        // without the opening prose and without a retreat line.
        for (Empire e: attEmpires) {
            String result = "";
            if (attEmpires.size() > 1) {
                result = result + String.format("%s fleet composition:\n\n", attNameString);
            }
            for (Empire e2: attEmpires) {
                result = result + String.format("Fleets of the %s:\n\n", e2.getName());
                for (Fleet f: EmpireMethods.locationFleets(sector, level, e2)) {
                    if (e.getId() == e2.getId()) {
                        result = result + FleetMethods.yourFleet(f);
                    } else {
                        result = result + FleetMethods.enemyFleet(f);
                    }
                }
            }
            result = result + "\n";
            if (defEmpires.size() > 1) {
                result = result + String.format("%s fleet composition:\n\n", defNameString);
            }
            for (Empire e2: defEmpires) {
                result = result + String.format("Fleets of the %s:\n\n", e2.getName());
                for (Fleet f: EmpireMethods.locationFleets(sector, level, e2)) {
                    result = result + FleetMethods.enemyFleet(f);
                }
            }
            postCombatReport.put(e.getId(), result);
        }
        // Defenders get the same layout, with their own side first and the attackers shown as the
        // enemy.
        for (Empire e: defEmpires) {
            String result = "";
            if (defEmpires.size() > 1) {
                result = result + String.format("%s fleet composition:\n\n", defNameString);
            }
            for (Empire e2: defEmpires) {
                result = result + String.format("Fleets of the %s:\n\n", e2.getName());
                for (Fleet f: EmpireMethods.locationFleets(sector, level, e2)) {
                    if (e.getId() == e2.getId()) {
                        result = result + FleetMethods.yourFleet(f);
                    } else {
                        result = result + FleetMethods.enemyFleet(f);
                    }
                }
            }
            result = result + "\n";
            if (attEmpires.size() > 1) {
                result = result + String.format("%s fleet composition:\n\n", attNameString);
            }
            for (Empire e2: attEmpires) {
                result = result + String.format("Fleets of the %s:\n\n", e2.getName());
                for (Fleet f: EmpireMethods.locationFleets(sector, level, e2)) {
                    result = result + FleetMethods.enemyFleet(f);
                }
            }
            // If there are ships left on both sides the attackers retreat
            String retreat = "";
            // The retreat line is added only to defenders' post-combat reports, and only when both
            // sides still have ships.
            if (NavalCombatMethods.totalShips(defSquadrons) > 0 && NavalCombatMethods.totalShips(attSquadrons) > 0) {
                String retreatText = "";
                // Directions 1 to 8 map clockwise from north; any other value leaves the direction
                // word empty.
                if (retreatDirection == 1) {
                    retreatText = "north";
                }
                if (retreatDirection == 2) {
                    retreatText = "north-east";
                }
                if (retreatDirection == 3) {
                    retreatText = "east";
                }
                if (retreatDirection == 4) {
                    retreatText = "south-east";
                }
                if (retreatDirection == 5) {
                    retreatText = "south";
                }
                if (retreatDirection == 6) {
                    retreatText = "south-west";
                }
                if (retreatDirection == 7) {
                    retreatText = "west";
                }
                if (retreatDirection == 8) {
                    retreatText = "north-west";
                }
                // The direction word is appended to fixed text, so an empty word still gives the
                // sentence.
                retreat = "\n\nThe attacking fleets flees towards the " + retreatText + "!";
            }
            result = result + retreat;
            postCombatReport.put(e.getId(), result);
        }

        // Elimination is judged on the remaining ships of all the side's squadrons together.
        if (NavalCombatMethods.totalShips(attSquadrons) == 0) {
            attEliminated = true;
        }
        if (NavalCombatMethods.totalShips(defSquadrons) == 0) {
            defEliminated = true;
        }

        // Each attacker gets its short report as a process report and its full report through
        // addReportNavalCombat; both carry the same side names, id lists, elimination flags and
        // victory flag.
        for (Empire ae: attEmpires) {
            ReportNavalCombat cr = report.get(ae.getId());
            cr.setAttSide(attNameString);
            cr.setDefSide(defNameString);
            cr.setAttSideIds(attEmpiresIds);
            cr.setDefSideIds(defEmpiresIds);
            cr.setAttEliminated(attEliminated);
            cr.setDefEliminated(defEliminated);
            cr.setVictory(combatResult);
            cr.setSummary(summaryCombatReport.get(ae.getId()));
            EmpireMethods.addProcessReport(ae, cr);

            // The full report also gets this empire's own pre-combat, per-round and post-combat
            // texts.
            FullNavalCombatReport fcr = fullReport.get(ae.getId());
            fcr.setAttSide(attNameString);
            fcr.setDefSide(defNameString);
            fcr.setAttSideIds(attEmpiresIds);
            fcr.setDefSideIds(defEmpiresIds);
            fcr.setAttEliminated(attEliminated);
            fcr.setDefEliminated(defEliminated);
            fcr.setPreCombatReport(preCombatReport.get(ae.getId()));
            fcr.setCombatReport(combatReport.get(ae.getId()));
            fcr.setSummaryCombatReport(summaryCombatReport.get(ae.getId()));
            fcr.setPostCombatReport(postCombatReport.get(ae.getId()));
            fcr.setVictory(combatResult);
            EmpireMethods.addReportNavalCombat(ae, fcr);
        }

        // Defenders are filed the same way, each with its own texts.
        for (Empire de: defEmpires) {
            ReportNavalCombat cr = report.get(de.getId());
            cr.setAttSide(attNameString);
            cr.setDefSide(defNameString);
            cr.setAttSideIds(attEmpiresIds);
            cr.setDefSideIds(defEmpiresIds);
            cr.setAttEliminated(attEliminated);
            cr.setDefEliminated(defEliminated);
            cr.setVictory(combatResult);
            cr.setSummary(summaryCombatReport.get(de.getId()));
            EmpireMethods.addProcessReport(de, cr);

            FullNavalCombatReport fcr = fullReport.get(de.getId());
            fcr.setAttSide(attNameString);
            fcr.setDefSide(defNameString);
            fcr.setAttSideIds(attEmpiresIds);
            fcr.setDefSideIds(defEmpiresIds);
            fcr.setAttEliminated(attEliminated);
            fcr.setDefEliminated(defEliminated);
            fcr.setPreCombatReport(preCombatReport.get(de.getId()));
            fcr.setCombatReport(combatReport.get(de.getId()));
            fcr.setSummaryCombatReport(summaryCombatReport.get(de.getId()));
            fcr.setPostCombatReport(postCombatReport.get(de.getId()));
            fcr.setVictory(combatResult);
            EmpireMethods.addReportNavalCombat(de, fcr);
        }

        // Save a report for all empires that are not involved in the combat but that can se it
        Map<Sector, Location> map = w.getMaps().get(level);
        // Onlookers are found through GroundCombatMethods.empiresWithinSight on this level's map,
        // among all the world's empires.
        List<Empire> empiresWithinSight = GroundCombatMethods.empiresWithinSight(w, map, empires, sector, level);
        // A single report object with battle id -1 is shared by every onlooker and carries only
        // the summary, not the per-round detail.
        ReportNavalCombat sightedCombat = new ReportNavalCombat("ReportNavalCombat", -1, sector, level);
        sightedCombat.setAttSide(attNameString);
        sightedCombat.setDefSide(defNameString);
        sightedCombat.setAttSideIds(attEmpiresIds);
        sightedCombat.setDefSideIds(defEmpiresIds);
        sightedCombat.setAttEliminated(attEliminated);
        sightedCombat.setDefEliminated(defEliminated);
        sightedCombat.setVictory(combatResult);
        sightedCombat.setSummary(combatSummary);
        for (Empire ews: empiresWithinSight) {
            // Participants are skipped because they already have their own reports.
            if (!attEmpires.contains(ews) && !defEmpires.contains(ews)) {
                EmpireMethods.addProcessReport(ews, sightedCombat);
            }
        }

        // Remove empire from sector if no mil presence
        for (Empire e: attEmpires) {
            // Done last so it reflects the battle's losses; an empire with no military presence
            // left at this sector and level is removed from the location.
            if (!EmpireMethods.hasMilitaryPresence(e, sector, level)) {
                MapMethods.removeEmpire(location, e.getId());
            }
        }
        for (Empire e: defEmpires) {
            if (!EmpireMethods.hasMilitaryPresence(e, sector, level)) {
                MapMethods.removeEmpire(location, e.getId());
            }
        }
        // The same value as the victory flag stored in every report.
        return combatResult;
    }
}
