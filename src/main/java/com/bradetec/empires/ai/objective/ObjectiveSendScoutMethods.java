/*
 * Runs one turn of a scout objective whose first army is the scout. It ends the objective once no
 * settlements are linked and either a path to the target exists or the scout is gone. While
 * settlements are linked and no scout exists, the first settlement is asked to build one.
 * Otherwise the settlements are released and the scout is led to a portal of the landmass listing
 * it, chosen once and stored on the objective, and ordered to enter when it stands there.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.ai.pathfinder.PathfinderArmy;
import com.bradetec.empires.ai.scout.Landmass;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.military.Army;

import java.util.ArrayList;

public class ObjectiveSendScoutMethods {
	
	public static void process(World w, AI ai, ObjectiveSendScout o) {		
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveSendScout (%d)</b>", o.getId()));
		
		//Check if linked settlements are still controlled by AI
		ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, o);
		
		//Does the army still exist, and is there a path to the target
		Army scout = null;
		if (o.getArmies().size() > 0) {
			scout = o.getArmies().get(0);
		}
		
		boolean reachedTarget = false;
		
		// reachedTarget is true only when the scout is on the target level and the pathfinder,
		// given the real map and the empire's remembered map for that level, returns a non-empty
		// path to the target sector.
		if (scout != null && scout.getLevel() == o.getLevel()) {
			String path = PathfinderArmy.findPathSequence(w, ai.getEmpire(), scout, false, true, scout.getSector(), o.getSector(), w.getMaps().get(scout.getLevel()),  ai.getEmpire().getMemory().getMemoryMaps().get(scout.getLevel()));
			if (path != null && path.length() != 0) {
				reachedTarget = true;
			}
		}
		
		if (o.getSettlementAIs().size() == 0 && reachedTarget == true) {
			o.setCompleted(true);
			LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed."));
		} else if (o.getSettlementAIs().size() == 0 && scout == null) {
			o.setCompleted(true);
			LogWriter.outputAI(ai.getEmpire(), String.format("Scout killed onroute to target landmass. Objective marked as completed."));
		} else if (o.getSettlementAIs().size() != 0 && scout == null) {
			// Only the first linked settlement is asked, and only with an empty company queue;
			// otherwise the objective just waits.
			if (o.getSettlementAIs().get(0).getSettlement().getCompanyQueue().size() == 0) {
				Task task = new Task(121, o.getId(), null, null, o.getSettlementAIs().get(0));
				ai.getTasks().add(task);
				LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a scout company.", o.getSettlementAIs().get(0).getSettlement().getId(), o.getSettlementAIs().get(0).getSettlement().getUniqueId()));
			} else {
				LogWriter.outputAI(ai.getEmpire(), String.format("Objective waits for company production to be completed.", o.getId()));
			}
		} else {
			// Every case reaching this block has a scout, so its id and sector are read without a
			// null check.
			if (o.getSettlementAIs().size() > 0) {
				o.setSettlementAIs(new ArrayList<SettlementAI>());
				LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
			}
			
			Landmass landmass = null;
			
			for (Landmass l: ai.getScout().getLandmasses()) {
				if (l.getScoutArmies().contains(scout.getId())) {
					landmass = l;
					break;
				}
			}
			
			// A scout listed by no landmass cannot be given a portal, so the objective ends.
			if (landmass == null) {
				o.setCompleted(true);
				LogWriter.outputAI(ai.getEmpire(), String.format("Scout not assiciated with any landmass. Reason unknown. Objective marked as completed."));
				return;
			}
			
			//Get a portal sector if not already gotten
			if (o.getPortalSector() == null) {
				Portal portal = null;
				
				//Run through all matching portal sectors
				for (Portal p : landmass.getPortals()) {
					// A portal is skipped when any other empire present there passes isNAP; of the
					// rest on the scout's level with a non-empty path, the one nearest the scout
					// wins, and on a tie the earlier portal stays.
					boolean valid = true;
					
					Location l = w.getMaps().get(p.getPortalLevel()).get(p.getPortalSector());
					if (l.hasPresentNations()) {
						for (Integer i : l.getPresentNations()) {
							if (i != ai.getEmpire().getId() && EmpireMethods.isNAP(ai.getEmpire(), i))
								valid = false;
						}
					}
					
					if (valid == true && portal == null && p.getPortalLevel() == scout.getLevel()) {
						String path = PathfinderArmy.findPathSequence(w, ai.getEmpire(), scout, false, true, scout.getSector(), p.getPortalSector(), w.getMaps().get(scout.getLevel()),  ai.getEmpire().getMemory().getMemoryMaps().get(scout.getLevel()));
						if (path != null && path.length() != 0) {
							portal = p;
						}
					} else if (valid == true && portal != null && p.getPortalLevel() == scout.getLevel()) {
						String path = PathfinderArmy.findPathSequence(w, ai.getEmpire(), scout, false, true, scout.getSector(), p.getPortalSector(), w.getMaps().get(scout.getLevel()),  ai.getEmpire().getMemory().getMemoryMaps().get(scout.getLevel()));
						if (path != null && path.length() != 0 && MapMethods.calculateRange(scout.getSector(), p.getPortalSector()) < MapMethods.calculateRange(scout.getSector(), portal.getPortalSector())) {
							portal = p;
						}
					}
				}
				
				if (portal != null) {
					o.setPortalSector(portal.getPortalSector());
					o.setPortalLevel(portal.getPortalLevel());
				}
			}
			
			if (o.getPortalSector() != null) {
				//Enter portal
				if (scout.getMovePoints() > 0 && scout.getSector().equals(o.getPortalSector()) && scout.getLevel() == o.getPortalLevel()) {
					Task task = new Task(2, o.getId(), scout, null, null);
					ai.getTasks().add(task);
					LogWriter.outputAI(ai.getEmpire(), String.format("Scout army (%d) ordered to enter cave opening at sector %s level %d.", scout.getId(), o.getPortalSector(), o.getPortalLevel()));
				} else if(scout.getMovePoints() > 0) {
					//Move toward portal
					Task task = new Task(0, o.getId(), scout, null, null);
					task.setTargetSector(o.getPortalSector());
					task.setTargetLevel(o.getPortalLevel());
					task.setAggressive(false);
					ai.getTasks().add(task);
					LogWriter.outputAI(ai.getEmpire(), String.format("Scout army (%d) with %d companies ordered to move toward cave opening at sector %s level %d.", scout.getId(), scout.getCompanies().size(), o.getPortalSector(), o.getPortalLevel()));
				
					// The move order is already queued; if a NAP empire now holds the portal,
					// clearing it makes the next call choose another.
					Location l = w.getMaps().get(o.getPortalLevel()).get(o.getPortalSector());
					if (l.hasPresentNations()) {
						for (Integer i : l.getPresentNations()) {
							if (i != ai.getEmpire().getId() && EmpireMethods.isNAP(ai.getEmpire(), i)) {
								o.setPortalSector(null);
								o.setPortalLevel(-1);
								LogWriter.outputAI(ai.getEmpire(), String.format("Portal entrance controlled by a NAP empire. Portal data cleared."));
								break;
							}
						}
					}
				} else {
					// Without move points no task is added, so the scout waits for a later call.
					LogWriter.outputAI(ai.getEmpire(), String.format("Scout army (%d) with %d companies has no movement points (%d).", scout.getId(), scout.getCompanies().size(), scout.getMovePoints()));
				}
			} else {
				LogWriter.outputAI(ai.getEmpire(), String.format("Scout army (%d) with %d companies can't find a portal to move to.", scout.getId(), scout.getCompanies().size()));
			}
		}
	}
}
