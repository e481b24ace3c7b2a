package com.bradetec.empires.ai.objective;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.ai.pathfinder.PathfinderArmy;
import com.bradetec.empires.ai.scout.Landmass;
import com.bradetec.empires.ai.scout.ScoutAIMethods;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.construction.BuildOrders;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.WorldMethods;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Project;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;

import java.util.ArrayList;
import java.util.Map;

/**
 * Per-turn driver of the build road objective state machine.
 */
public class ObjectiveBuildRoadMethods {

	/**
	 * Runs once per AI turn. Status checks are sequential ifs, not else-ifs, so one call may
	 * advance BUILD_RESOURCES to REACH_STAGING_SECTOR and then act on it immediately.
	 */
	public static void process(World w, Data data, AI ai, ObjectiveBuildRoad o) {
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveBuildRoad(%d)</b>", o.getId()));

		//Count how many engineers and escorts are in the hands of all objective's armies.
		int engineers = ObjectiveMethods.claimedEngineers(o);
		// Both counts are taken once at the start and reused below, including by the completion
		// branches after armies change.
		int escorts = ObjectiveMethods.claimedEscorts(o);
		
		//Detect the destruction of all construction companies controlled by the objective.
		if (o.getSettlementAIs().size() == 0 && engineers == 0) {
			
			//Mark objective as completed.
			o.setCompleted(true);
			
			LogWriter.outputAI(ai.getEmpire(), String.format("All engineers controlled by the objective have been eliminated."));
			LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", o.getId()));
			
			//Send escorts to the closest army reserve for reuse.
			if (escorts > 0)
				ObjectiveMethods.mergeWithClosestArmyReserve(ai, w, o);
			
			return;
		}

		//Check if all engineers reached the target sector
		if (o.getSettlementAIs().size() == 0 && engineers > 0) {
			
			//Find army with engineers
			Army engineer = null;
			// Keeps the last matching army, not the first, when several armies have the Engineer
			// ability.
			for (Army a : o.getArmies()) {
				if (ArmyMethods.hasAbility(a, "Engineer")) {
					engineer = a;
				}
			}

			// Assumes at least one army has the Engineer ability whenever engineers is above zero;
			// otherwise engineer stays null here.
			if (engineer.getSector().equals(o.getSector())
					&& engineer.getLevel() == o.getLevel()) {
					
				//Location of the engineer army
				Location l = w.getMaps().get(engineer.getLevel()).get(engineer.getSector());
				
				//Road level available to the empire
				int newLevel = 0;
				// Checks the highest technology first so the best road level wins, e.g. having
				// both EN01 and EN05 gives level 2. Without any of them newLevel stays 0, and any
				// road counts as done.
				if (EmpireMethods.findTechnology(ai.getEmpire(), "EN09")) {
					newLevel = 3;
				} else if (EmpireMethods.findTechnology(ai.getEmpire(), "EN05")) {
					newLevel = 2;
				} else if (EmpireMethods.findTechnology(ai.getEmpire(), "EN01")) {
					newLevel = 1;
				}

				//Task accomplished
				if (l.getRoad() >= newLevel) {
					
					//Do not disband engineers if it's winter or autumn.
					if (WorldMethods.getSeason(w).equals("Winter") || WorldMethods.getSeason(w).equals("Autumn")) {
						// Returning leaves the objective open, so this check repeats every turn
						// until the season changes.
						LogWriter.outputAI(ai.getEmpire(), String.format("It's %s. We wait with disbanding engineers until spring or summer.", WorldMethods.getSeason(w)));
						return;
					}
					
					//Mark objective as completed.
					o.setCompleted(true);
					
					LogWriter.outputAI(ai.getEmpire(), String.format("All engineers have reached target sector and completed the road."));
					
					//Disband engineers if settlement exists in target sector.
					if (l.hasSettlement()) {
						
						LogWriter.outputAI(ai.getEmpire(), String.format("It's %s. All engineers are disbanded in the target settlement.", WorldMethods.getSeason(w)));
						
						// Removed from the objective list before disbanding so the escort merge
						// below does not see the engineer army.
						o.getArmies().remove(engineer);
						BuildOrders.disband(w, ai.getEmpire(), engineer, null);

					}
					
					LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", o.getId()));
					
					//Send escorts to the closest army reserve for reuse.
					if (escorts > 0)
						ObjectiveMethods.mergeWithClosestArmyReserve(ai, w, o);

					return;
				}
			}
		}

		//Check if target settlement has been conquered by an enemy faction
		else if (o.getStatus() != ObjectiveBuildRoad.RETURN_TO_STAGING_SECTOR
				&& w.getMaps().get(o.getLevel()).get(o.getSector()).hasSettlement()
				&& w.getMaps().get(o.getLevel()).get(o.getSector()).getSettlement().getEmpireId() != ai.getEmpire().getId()){
			LogWriter.outputAI(ai.getEmpire(), String.format("Target settlement has been conquered by an enemy."));
			LogWriter.outputAI(ai.getEmpire(), String.format("All assets ordered to return to staging sector."));

			// Clearing the settlement list stops further company production for this objective.
			o.setSettlementAIs(new ArrayList<SettlementAI>());
			o.setStatus(ObjectiveBuildRoad.RETURN_TO_STAGING_SECTOR);
		}
		
		//Check if staging settlement has been conquered by an enemy faction
		else if(o.getStatus() != ObjectiveBuildRoad.RETURN_TO_TARGET_SECTOR
				&& w.getMaps().get(o.getStagingLevel()).get(o.getStagingSector()).hasSettlement()
				&& w.getMaps().get(o.getStagingLevel()).get(o.getStagingSector()).getSettlement().getEmpireId() != ai.getEmpire().getId()){
			LogWriter.outputAI(ai.getEmpire(), String.format("Staging settlement has been conquered by an enemy."));
			LogWriter.outputAI(ai.getEmpire(), String.format("All assets ordered to return to target sector."));

			o.setSettlementAIs(new ArrayList<SettlementAI>());
			o.setStatus(ObjectiveBuildRoad.RETURN_TO_TARGET_SECTOR);
		}
		
		//Objective states
		if (o.getStatus() == ObjectiveBuildRoad.BUILD_RESOURCES) {

			//Build companies if objective is registered with settlement ais.
			if (o.getSettlementAIs().size() > 0 && (engineers < o.getEngineers() || escorts < o.getEscorts())) {

				for (SettlementAI sai : o.getSettlementAIs()) {

					//Launch engineer build tasks if queue is empty
					if (sai.getSettlement().getCompanyQueue().size() == 0 && engineers < o.getEngineers()) {

						//Create build task
						Task task = new Task(125, null,  null, sai);
						
						// Race 4 builds engineers with race 5; every other race uses its own
						// value.
						if (ai.getEmpire().getRace().race == 4) {
							task.setRace(5);
						} else {
							task.setRace(ai.getEmpire().getRace().race);
						}

						ai.getTasks().add(task);

						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an engineer company.",
								sai.getSettlement().getId(), sai.getSettlement().getUniqueId()));
					}
					
					//Launch escort build tasks if queue is empty
					else if (sai.getSettlement().getCompanyQueue().size() == 0 && escorts < o.getEscorts()) {

						//Create build task
						Task task = new Task(124, o.getId(), null, null, sai);
						task.setCompanytype(2);

						ai.getTasks().add(task);

						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee defend company.",
								sai.getSettlement().getId(), sai.getSettlement().getUniqueId()));
					}

					//Launch waiting message
					else if (sai.getSettlement().getCompanyQueue().size() > 0) {
						LogWriter.outputAI(ai.getEmpire(), String.format("Objective waits for company production to be completed.", o.getId()));					
					}
				}
			}

			//When all resources are constructed and registered switch to reach staging sector state
			else if (o.getSettlementAIs().size() > 0 && engineers >= o.getEngineers() && escorts >= o.getEscorts()) {
				
				//Clear list of registered settlements
				o.setSettlementAIs(new ArrayList<SettlementAI>());
				LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
				
				//Find army with engineers
				Army engineer = null;
				for (Army a : o.getArmies()) {
					if (ArmyMethods.hasAbility(a, "Engineer")) {
						engineer = a;
					}
				}
				
				//Move companies from other engineer armies in the same sector
				for (Army a : o.getArmies()) {
					// Merges companies into the chosen engineer army only when both share sector
					// and level, capped at 20 companies per army.
					if(engineer.getId() != a.getId() && ArmyMethods.hasAbility(a, "Engineer")) {
						if (engineer.getSector().equals(a.getSector()) && engineer.getLevel() == a.getLevel()) {
							while(engineer.getCompanies().size() < 20 && !a.getCompanies().isEmpty()) {
								Company c = a.getCompanies().get(0);
								a.getCompanies().remove(c);
								engineer.getCompanies().add(c);
								
								//Equalize move points
								if (engineer.getMovePoints() > a.getMovePoints())
									engineer.setMovePoints(a.getMovePoints());
								
								LogWriter.outputAI(ai.getEmpire(), String.format("Engineer army id %d transferred company id %d to army id %d.", a.getId(), c.getId(), engineer.getId()));

							}
						}
					}
				}


				//Change objective state
				o.setStatus(ObjectiveBuildRoad.REACH_STAGING_SECTOR);
				LogWriter.outputAI(ai.getEmpire(), String.format("Objective status updated to: %d - Reach staging sector.", o.getStatus()));
			}
		}

		// Not an else-if, so an objective switched to this state above is handled in the same
		// call.
		if (o.getStatus() == ObjectiveBuildRoad.REACH_STAGING_SECTOR) {
			
			//Check if all armies reached staging sector
			boolean allReady = true;
			for (Army a : o.getArmies()) {

				//Verify if it's not in the same sector, no portal
				if (!a.getSector().equals(o.getStagingSector()) && a.getLevel() == o.getStagingLevel() 
						&& !a.getCompanies().isEmpty()) {

					allReady = false;

					// Issue move army command
					// Create move task
					Task task = new Task(0, o.getId(), a, null, null);
					task.setTargetSector(o.getStagingSector());
					task.setTargetLevel(o.getStagingLevel());

					task.setAggressive(false);
					ai.getTasks().add(task);

					LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) with %d companies ordered to move toward staging sector %s level %d.",
							a.getId(), a.getCompanies().size(), o.getStagingSector(), o.getStagingLevel()));

				}

				//Try to find portal into staging sector
				else if (a.getLevel() != o.getStagingLevel()
						&& !a.getCompanies().isEmpty()) {
					
					allReady = false;
					
					//Process portal entrance only if it wasn't already discovered.
					if (o.getPortalSector() == null) {
					
						Landmass landmass = null;
						
						//Find landmass which isn't separated by the sea
						for (Landmass l : ai.getScout().getLandmasses()) {
							// Takes the first landmass reachable from the army; the portal loop
							// below runs only if one was found.
							if (ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, a.getSector(), a.getLevel(), l.getSector(), l.getLevel())) {
								landmass = l;
								break;
							}
						}
						
						//Search for valid portal
						Portal portal = null;
						if (landmass != null)
						for (Portal p : landmass.getPortals()) {
							
							boolean valid = true;
							
							//Check whether there are any nap enemies in the portal sector.
							Location l = w.getMaps().get(p.getPortalLevel()).get(p.getPortalSector());
							if (l.hasPresentNations()) {
								for (Integer i : l.getPresentNations()) {
									if (i != ai.getEmpire().getId()) {
										// A portal sector holding any NAP empire other than our
										// own is skipped, so entering it is not attempted.
										if (EmpireMethods.isNAP(ai.getEmpire(), i)) {
											valid = false;
										}
									}
								}
							}

							//First time detection of portal
							if (valid && portal == null) { //There is a portal inside the landmass and it has a valid path.
								// Accepts only portals on the army's level whose exit lands on the
								// staging sector's landmass and that have a non-empty path from
								// the army.
								if (p.getPortalLevel() == a.getLevel()) {
									if (ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, p.getExitSector(), p.getExitLevel(), o.getStagingSector(), o.getStagingLevel())) {

										//Also check if the opening has a valid path.
										String path = PathfinderArmy.findPathSequence(w, ai.getEmpire(), a, false, true, 
												a.getSector(), p.getPortalSector(), w.getMaps().get(a.getLevel()),
												ai.getEmpire().getMemory().getMemoryMaps().get(a.getLevel()));
										if (path != null && !path.isEmpty()) {
											portal = p;
										}
									}
								}
							}

							//Have more than one portal found, select the closest one.
							else if (valid && portal != null) {
								if (p.getPortalLevel() == a.getLevel()) {
									if (ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, p.getExitSector(), p.getExitLevel(), o.getStagingSector(), o.getStagingLevel())) {

										//Also check if the opening has a valid path.
										String path = PathfinderArmy.findPathSequence(w, ai.getEmpire(), a, false, true, 
												a.getSector(), p.getPortalSector(), w.getMaps().get(a.getLevel()),
												ai.getEmpire().getMemory().getMemoryMaps().get(a.getLevel()));
										if (path != null && !path.isEmpty()) {
											// Among valid portals, keeps the one with the smallest
											// range from the army; on a tie the earlier one stays.
											if (MapMethods.calculateRange(a.getSector(), p.getPortalSector())
													< MapMethods.calculateRange(a.getSector(), portal.getPortalSector())) {
												portal = p;
											}
										}
									}
								}
							}
						}
						
						//Assign portal to the objective
						if (portal != null) {
							
							o.setPortalSector(portal.getPortalSector());
							o.setPortalLevel(portal.getPortalLevel());
						}
					}

					//Move toward portal entrance
					if (o.getPortalSector() != null && !a.getSector().equals(o.getPortalSector())) { //Move toward portal only if targets are not empty
						if (a.getMovePoints() > 0 && !a.getCompanies().isEmpty()) {

							// Issue move army command
							// Create move task
							Task task = new Task(0, o.getId(), a, null, null);
							task.setTargetSector(o.getPortalSector());
							task.setTargetLevel(o.getPortalLevel());

							// Unlike staging moves this order is aggressive.
							task.setAggressive(true);
							ai.getTasks().add(task);

							LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d, sector %s, level %d) ordered to move toward portal sector %s level %d.",
									a.getId(), a.getSector(), a.getLevel(), o.getPortalSector(), o.getPortalLevel()));
							
							//Clear portal data if there are any nap enemies in the portal sector.
							Location l = w.getMaps().get(o.getPortalLevel()).get(o.getPortalSector());
							if (l.hasPresentNations()) {
								for (Integer i : l.getPresentNations()) {
									if (i != ai.getEmpire().getId()) {
										if (EmpireMethods.isNAP(ai.getEmpire(), i)) {
											o.setPortalSector(null);
											o.setPortalLevel(-1);
											LogWriter.outputAI(ai.getEmpire(), String.format("Portal entrance controlled by a NAP empire. Portal data cleared."));
											break;
										}
									}
								}
							}
							
						}
					}
					
					//Enter portal
					else if (o.getPortalSector() != null && a.getLevel() != o.getStagingLevel() && a.getSector().equals(o.getPortalSector())) {
						
						//Check if there are move points to spend
						if (a.getMovePoints() > 0 && !a.getCompanies().isEmpty()) {

							// Issue enter cave command
							Task task = new Task(2, o.getId(), a, null, null);
							ai.getTasks().add(task);

							LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) ordered to enter cave opening at sector %s level %d.",
									a.getId(), o.getPortalSector(), o.getPortalLevel()));	
						}
					}
					
					//Unable to locate a valid portal.
					else { 
						LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) can't find a portal to move to.", a.getId()));
					}
				}
			}

			// Also true when every army is empty or at the staging sector, so the state advances
			// without waiting for empty armies.
			if (allReady) {
				
				//Find army with engineers, other engineers will be transferred to it.
				Army engineer = null;
				for (Army a : o.getArmies()) {
					if (ArmyMethods.hasAbility(a, "Engineer")) {
						engineer = a;
					}
				}

				//Transfer units from other engineers
				for (Army a : o.getArmies()) {
					if(engineer.getId() != a.getId() && ArmyMethods.hasAbility(a, "Engineer")) {
						if (engineer.getSector().equals(a.getSector()) && engineer.getLevel() == a.getLevel()) {
							while(engineer.getCompanies().size() < 20 && !a.getCompanies().isEmpty()) {
								Company c = a.getCompanies().get(0);
								a.getCompanies().remove(c);
								engineer.getCompanies().add(c);

								//Equalize move points
								if (engineer.getMovePoints() > a.getMovePoints())
									engineer.setMovePoints(a.getMovePoints());

								LogWriter.outputAI(ai.getEmpire(), String.format("Engineer army id %d transferred company id %d to army id %d.", a.getId(), c.getId(), engineer.getId()));

							}
						}
					}
				}
				
				//Change army's name
				Location l = w.getMaps().get(o.getStagingLevel()).get(o.getStagingSector());
				String name;
				if (l.hasSettlement()) {
					name = new StringBuilder()
				    		.append(l.getSettlement().getName())
				    		.append(" ")
				    		.append(WorldData.armyName[ai.getEmpire().getRace().race]).toString();
				} else {
					name = new StringBuilder()
				    		.append("Construction ")
				    		.append(WorldData.armyName[ai.getEmpire().getRace().race]).toString();
				}
				engineer.setName(name);
				
				//Change objective state
				o.setStatus(ObjectiveBuildRoad.EXECUTE_OBJECTIVE);
				LogWriter.outputAI(ai.getEmpire(), String.format("Objective status updated to: %d - Execute objective.", o.getStatus()));

			}
			
		}
		
		//Create construct road project when the objective reaches target sector
		if (o.getStatus() == ObjectiveBuildRoad.EXECUTE_OBJECTIVE) {
			
			//Find army with engineers
			Army engineer = null;
			for (Army a : o.getArmies()) {
				if (ArmyMethods.hasAbility(a, "Engineer")) {
					engineer = a;
				}
			}
			
			//Location of the engineer army
			Location l = w.getMaps().get(engineer.getLevel()).get(engineer.getSector());
			
			//Road level available to the empire
			int newLevel = 0;
			if (EmpireMethods.findTechnology(ai.getEmpire(), "EN09")) {
				newLevel = 3;
			} else if (EmpireMethods.findTechnology(ai.getEmpire(), "EN05")) {
				newLevel = 2;
			} else if (EmpireMethods.findTechnology(ai.getEmpire(), "EN01")) {
				newLevel = 1;
			}
			
			//Continue execution
			if (engineer.hasProject()) {

				LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) with %d companies continue work to construct a road in sector %s level %d.",
						engineer.getId(), engineer.getCompanies().size(), engineer.getSector(), engineer.getLevel()));

			}

			//Find next sector to construct the road
			else if (!engineer.hasProject() && l.getRoad() >= newLevel) {
				
				Task task = new Task(8, o.getId(), null, null, null);
				task.setTargetSector(o.getSector());
				task.setTargetLevel(o.getLevel());
				task.setAggressive(false);
				ai.getTasks().add(task);

				LogWriter.outputAI(ai.getEmpire(), String.format("%d Build road army/-ies ordered to move a single sector toward target sector %s level %d.",
						o.getArmies().size(), o.getSector(), o.getLevel()));
			}
			
			//Begin construct road project
			else if (!engineer.hasProject() && l.getRoad() < newLevel) {
				
				// Starts a road project on the army's current sector; later turns see hasProject
				// and only log progress.
				Project p = new Project(3, engineer.getSector(), engineer.getLevel(), -1);
				engineer.setProject(p);
				LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) with %d companies start work to construct a road in sector %s level %d.",
						engineer.getId(), engineer.getCompanies().size(), engineer.getSector(), engineer.getLevel()));	
			}
		}

		//Return to staging sector
		if (o.getStatus() == ObjectiveBuildRoad.RETURN_TO_STAGING_SECTOR) {

			//Check if all armies reached staging sector
			boolean allReady = true;
			// Same rule as staging: armies on other levels or without companies are not waited
			// for.
			for (Army a : o.getArmies()) {
				if (!a.getSector().equals(o.getStagingSector()) && a.getLevel() == o.getStagingLevel() 
						&& !a.getCompanies().isEmpty()) {
					
					allReady = false;
					
					// Issue move army command
					// Create move task
					Task task = new Task(0, o.getId(), a, null, null);
					task.setTargetSector(o.getStagingSector());
					task.setTargetLevel(o.getStagingLevel());

					task.setAggressive(false);
					ai.getTasks().add(task);

					LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) with %d companies ordered to return to staging settlement at sector %s level %d.",
							a.getId(), a.getCompanies().size(), o.getStagingSector(), o.getStagingLevel()));
					
				}
			}
			
			// Completion here does not disband engineers; only the escort merge runs.
			if (allReady) {
				
				//Mark objective as completed.
				o.setCompleted(true);
				
				LogWriter.outputAI(ai.getEmpire(), String.format("All engineers controlled by the objective have returned to the staging settlement."));
				LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", o.getId()));

				//Send escorts to the closest army reserve for reuse.
				if (escorts > 0)
					ObjectiveMethods.mergeWithClosestArmyReserve(ai, w, o);

				return;
			}
		}

		//Return to target sector
		if (o.getStatus() == ObjectiveBuildRoad.RETURN_TO_TARGET_SECTOR) {

			//Check if all armies reached target sector
			boolean allReady = true;
			// Mirrors the staging return, but waits on the objective's target sector and level.
			for (Army a : o.getArmies()) {
				if (!a.getSector().equals(o.getSector()) && a.getLevel() == o.getLevel() 
						&& !a.getCompanies().isEmpty()) {
					
					allReady = false;
					
					// Issue move army command
					// Create move task
					Task task = new Task(0, o.getId(), a, null, null);
					task.setTargetSector(o.getSector());
					task.setTargetLevel(o.getLevel());

					task.setAggressive(false);
					ai.getTasks().add(task);

					LogWriter.outputAI(ai.getEmpire(), String.format("Build road army (%d) with %d companies ordered to return to target settlement at sector %s level %d.",
							a.getId(), a.getCompanies().size(), o.getSector(), o.getLevel()));
					
				}
			}
			
			if (allReady) {
				
				//Mark objective as completed.
				o.setCompleted(true);
				
				LogWriter.outputAI(ai.getEmpire(), String.format("All engineers controlled by the objective have returned to the target settlement."));
				LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", o.getId()));

				//Send escorts to the closest army reserve for reuse.
				if (escorts > 0)
					ObjectiveMethods.mergeWithClosestArmyReserve(ai, w, o);

				return;
			}
		}
	}
}
