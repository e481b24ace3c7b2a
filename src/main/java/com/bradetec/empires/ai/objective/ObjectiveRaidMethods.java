/*
 * Runs one turn of a raid objective and only adds tasks to the AI's task list. While settlements
 * are linked, idle ones are ordered to build companies until the claimed counts reach the
 * objective's quotas; then the settlements are released and the armies renamed. With nothing
 * linked the objective ends. If the target settlement's empire has a diplomatic status of 2 or
 * more, the armies go to the nearest army reserve or are disbanded. Otherwise armies march to or
 * pillage the farm sector nearest the first army, or a new raid sector is chosen.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.ai.advisors.MilitaryMethods;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.construction.BuildOrders;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObjectiveRaidMethods {
	
	/**
	 * Branch order matters: the diplomacy check below only runs when no settlements are linked but
	 * at least one army remains, so reading the first army there never meets an empty list.
	 */
	public static void process(World w, Data data, AI ai, List<Objective> newObjectives, ObjectiveRaid o) {
		
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveRaid (%d)</b>", o.getId()));
		
		//Check if linked settlements are still controlled by AI
		ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, o);
		
		//Get companies
		int archers = ObjectiveMethods.claimedArchers(o);
		int cavalry = ObjectiveMethods.claimedCavalry(o);
		int meleeAttack = ObjectiveMethods.claimedMeleeAttack(o);
		int meleeDefend = ObjectiveMethods.claimedMeleeDefend(o);
		int scouts = ObjectiveMethods.claimedScouts(o);
		
		//Are more companies needed?
		if (!o.getSettlementAIs().isEmpty()) {
			// A settlement with an empty company queue gets at most one order per call, in the
			// fixed priority scouts, melee attack, melee defend, archers, cavalry. The local
			// counter rises at once, so the next idle settlement fills the next shortfall.
			// Example: with quotas of one scout and two melee attack, nothing claimed and two idle
			// settlements, one scout and one melee attack company are ordered.
			for (SettlementAI sai : o.getSettlementAIs()) {
				if (sai.getSettlement().getCompanyQueue().size() == 0 && scouts < o.getScout()) {
					Task task = new Task(121, o.getId(), null, null, sai);
					ai.getTasks().add(task);
					scouts++;
					LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a scout company.", sai.getSettlement().getId(), sai.getSettlement().getUniqueId()));
				} else if (sai.getSettlement().getCompanyQueue().size() == 0 && meleeAttack < o.getMeleeAttack()) {
					Task task = new Task(124, o.getId(), null, null, sai);
					task.setCompanytype(1);
					ai.getTasks().add(task);
					meleeAttack++;
					LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee attack company.", sai.getSettlement().getId(), sai.getSettlement().getUniqueId()));
				} else if (sai.getSettlement().getCompanyQueue().size() == 0 && meleeDefend < o.getMeleeDefend()) {
					// Race 4 with an unliving id above -1 and at least 2000 of its own race here
					// builds company type 6 instead of type 2; both count toward the melee defend
					// quota.
					if (ai.getEmpire().getRace().race == 4 &&  ai.getMilitaryAdvisor().getUnlivingId() > -1 && SettlementMethods.getRacePopulation(sai.getSettlement(), ai.getEmpire().getRace().race) >= 2000) {
						Task task = new Task(124, o.getId(), null, null, sai);
						task.setCompanytype(6);
						ai.getTasks().add(task);
						meleeDefend++;
						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving company.", sai.getSettlement().getId(), sai.getSettlement().getUniqueId()));
					} else {
						Task task = new Task(124, o.getId(), null, null, sai);
						task.setCompanytype(2);
						ai.getTasks().add(task);
						meleeDefend++;
						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee defend company.", sai.getSettlement().getId(), sai.getSettlement().getUniqueId()));
					}
				} else if (sai.getSettlement().getCompanyQueue().size() == 0 && archers < o.getArchers()) {
					Task task = new Task(124, o.getId(), null, null, sai);
					task.setCompanytype(3);
					ai.getTasks().add(task);
					archers++;
					LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an archer company.", sai.getSettlement().getId(), sai.getSettlement().getUniqueId()));
				} else if (sai.getSettlement().getCompanyQueue().size() == 0 && cavalry < o.getCavalry()) {
					Task task = new Task(124, o.getId(), null, null, sai);
					task.setCompanytype(4);
					ai.getTasks().add(task);
					cavalry++;
					LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a cavalry company.", sai.getSettlement().getId(), sai.getSettlement().getUniqueId()));
				} else if (sai.getSettlement().getCompanyQueue().size() > 0) { 
					LogWriter.outputAI(ai.getEmpire(), String.format("Objective waits for company production to be completed.", o.getId()));
				}
			}
			
			//Get recalculated company numbers
			archers = ObjectiveMethods.claimedArchers(o);
			cavalry = ObjectiveMethods.claimedCavalry(o);
			meleeAttack = ObjectiveMethods.claimedMeleeAttack(o);
			meleeDefend = ObjectiveMethods.claimedMeleeDefend(o);
			scouts = ObjectiveMethods.claimedScouts(o);
		} else if (o.getSettlementAIs().isEmpty() && o.getArmies().isEmpty()) {
			o.setCompleted(true);
			LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed. Raid army eliminated.", o.getId()));
		} else if (w.getMaps().get(o.getLevel()).get(o.getSector()).getSettlement() != null && ai.getDiplomacyAdvisor().getDiplomaticStatus().get(w.getMaps().get(o.getLevel()).get(o.getSector()).getSettlement().getEmpireId()) != null && ai.getDiplomacyAdvisor().getDiplomaticStatus().get(w.getMaps().get(o.getLevel()).get(o.getSector()).getSettlement().getEmpireId()) >= 2)
		{
			
			LogWriter.outputAI(ai.getEmpire(), String.format("War with target empire has ended."));
			
			// Picks the army reserve objective staged on the first army's level whose staging
			// sector is nearest that army; later candidates replace the choice only when strictly
			// closer.
			ObjectiveArmyReserve oar = null;
			for (Objective checkObjective : ai.getObjectives()) {
				if (checkObjective instanceof ObjectiveArmyReserve) {
					if (oar == null && checkObjective.getStagingLevel() == o.getArmies().get(0).getLevel()) {
						oar = (ObjectiveArmyReserve)checkObjective;
					} else if (oar != null && checkObjective.getStagingLevel() == o.getArmies().get(0).getLevel() && MapMethods.calculateRange(checkObjective.getStagingSector(), o.getArmies().get(0).getSector()) < MapMethods.calculateRange(oar.getStagingSector(), o.getArmies().get(0).getSector())) {
						oar = (ObjectiveArmyReserve)checkObjective;
					}
				}
			}
			
			if (oar != null) {		
				// All lists are cleared so no army is driven by two objectives, and the return
				// skips the pillage orders below.
				oar.getArmies().addAll(o.getArmies());
				oar.getFleets().addAll(o.getFleets());
				LogWriter.outputAI(ai.getEmpire(), String.format("All resources has been transferred to ObjectiveArmyReserve with id %d.", oar.getId()));
				o.getArmies().clear();
				o.getFleets().clear();
				o.getSettlementAIs().clear();
				o.setCompleted(true);
				LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveConquest marked as completed."));
				return;
			} else {
				LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding all armies in objective."));
				// With no reserve on that level, every army is disbanded.
				for (Army a : o.getArmies()) {
					BuildOrders.disband(w, ai.getEmpire(), a, null);
				}
				
				o.getArmies().clear();
				o.getFleets().clear();
				o.getSettlementAIs().clear();
				o.setCompleted(true);
				LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveConquest marked as completed."));
				return;
			}			
		}
		
		//If all the companies gathered, release the settlements
		if (scouts >= o.getScout()
				&& meleeAttack >= o.getMeleeAttack()
				&& archers >= o.getArchers()
				&& cavalry >= o.getCavalry()
				&& meleeDefend >= o.getMeleeDefend()
				&& o.getSettlementAIs().size() > 0) {
			// Clearing the list makes the size check fail on later calls, so release and renaming
			// happen once.
			o.setSettlementAIs(new ArrayList<SettlementAI>());
			LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
			
			//Rename army
			String name;
			// The name is the staging settlement's name, or the word Raid, followed by the patrol
			// name for the empire's race.
			Location l = w.getMaps().get(o.getStagingLevel()).get(o.getStagingSector());
			if (l.hasSettlement() == true) {
				name = l.getSettlement().getName() + " " + WorldData.patrolName[ai.getEmpire().getRace().race];
			} else {
				name = "Raid " + WorldData.patrolName[ai.getEmpire().getRace().race];
			}
			
			for (Army a : o.getArmies()) {
				a.setName(name);
			}
		}
		
		if (!o.getArmies().isEmpty()) {
			Sector target = findClosestImprovedSector(w, ai, o);
			
			if (target != null) {
				for (Army a : o.getArmies()) {
					// Because && binds tighter than ||, an army pillages when it stands on the
					// target on the objective's level or when it has no companies, wherever it is;
					// any other army gets an aggressive move order.
					if (a.getSector().equals(target) && a.getLevel() == o.getLevel() || a.getCompanies().isEmpty()) {
						//Pillage
						Task task = new Task(6, o.getId(), a, null, null);
						ai.getTasks().add(task);
						LogWriter.outputAI(ai.getEmpire(), String.format("Raid army (%d) with %d companies ordered to pillage sector %s level %d.", a.getId(), a.getCompanies().size(), target, o.getLevel()));
					} else {
						//Move toward target
						Task task = new Task(0, o.getId(), a, null, null);
						task.setTargetSector(target);
						task.setTargetLevel(o.getLevel());
						task.setAggressive(true);
						ai.getTasks().add(task);
						LogWriter.outputAI(ai.getEmpire(), String.format("Raid army (%d) with %d companies ordered to move toward pillage sector sector %s level %d.", a.getId(), a.getCompanies().size(), target, o.getLevel()));
					}
				}
			} else {
				//Find a better target
				Army army = o.getArmies().get(0);
				
				// Excluding the current sector keeps findRaidTarget from returning it again; if it
				// finds nothing, the sector stays and the search repeats next call.
				ArrayList<Sector> notSectors = new ArrayList<Sector>(); 
				notSectors.add(o.getSector());
				
				Sector newTarget = MilitaryMethods.findRaidTarget(w, ai, army.getSector(), army.getLevel(), army.getLevel(), notSectors);
				if (newTarget != null) {
					o.setSector(newTarget);
				}
			}
		}
	}
	
	/**
	 * Calculate closest sector with a farm
	 */
	private static Sector findClosestImprovedSector(World w, AI ai, ObjectiveRaid o) {
		
		// Returns null when the objective's sector has no settlement or one owned by this AI's
		// empire. Otherwise it scans a square around that sector whose half-width is the sight
		// value for the settlement's type; a sight of 2 checks 25 sectors, centre included.
		Sector result;
		
		//Get Army
		Army army = o.getArmies().get(0);

		//Get Map
		Map<Sector, Location> map = w.getMaps().get(o.getLevel());

		//Get Location
		Location l = map.get(o.getSector());
		
		//Do not process own settlement
		if (l.hasSettlement() && l.getSettlement().getEmpireId() == ai.getEmpire().getId() || l.hasSettlement() == false) {
			return null;
		}
		
		//Calculate range
		int range = SettlementData.sight[l.getSettlement().getTypeInt()];
		
		//Get farm sectors
		result = null;
		
		// Sectors missing from the map give null and are skipped; among farmed locations the one
		// nearest the first army wins, and on equal range the earlier in x-then-y order stays.
		for (int x = o.getSector().getX() - range; x <= o.getSector().getX() + range; x++) {
			for (int y = o.getSector().getY() - range; y <= o.getSector().getY() + range; y++) {
				Location cl = map.get(new Sector(x, y));
				if (cl != null && cl.getFarmLevel() > 0) {
					if (result == null) {
						result = new Sector(x, y);
					} else {
						if (MapMethods.calculateRange(army.getSector(), new Sector(x, y)) < MapMethods.calculateRange(army.getSector(), result)) {
							result = new Sector(x, y);
						}
					}
				}
			}		
		}
		
		return result;
	}
}
