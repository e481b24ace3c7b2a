/*
 * Drives one settling objective a step per call, from building companies to issuing the settle
 * order. While settlements are attached and settler or escort strength is short, it queues
 * company-building tasks at those settlements. Once the targets are met, it drops the settlement
 * list and merges armies that share the first army's sector and level into that army. It then
 * gives each army a settle, move or portal task toward the objective's sector and level. The
 * chosen portal is cached on the objective and reused until a NAP empire is seen at its entrance.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.ai.pathfinder.PathfinderArmy;
import com.bradetec.empires.ai.scout.Landmass;
import com.bradetec.empires.ai.scout.ScoutAIMethods;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.WorldMethods;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ObjectiveSettleMethods {
	
	/**
	 * Sums company strength, not company count, across every claimed army, counting only the plain
	 * Settler ability and leaving out Conquered settler companies; process compares this sum
	 * against 500.
	 */
	private static int claimedEmpireRaceSettlers(ObjectiveSettle o){
		int settlers = 0;
		for (Army a : o.getArmies()){
			for (Company c : a.getCompanies()){
				if (CompanyMethods.hasAbility(c, "Settler"))
					settlers = settlers + c.getStrength();
			}
		}
		return settlers;
	}
	
	/**
	 * Sums the strength of companies with either settler ability; for example, a Settler company
	 * of strength 300 and a Conquered settler company of 250 give 550.
	 */
	public static int claimedSettlers(ObjectiveSettle o){
		int settlers = 0;
		for (Army a : o.getArmies()){
			for (Company c : a.getCompanies()){
				if (CompanyMethods.hasAbility(c, "Settler") || CompanyMethods.hasAbility(c, "Conquered settler"))
					settlers = settlers + c.getStrength();
			}
		}
		return settlers;
	}
	
	/**
	 * Each call only appends tasks to the AI's task list and does not carry them out, so the same
	 * objective is judged again on later calls with fresh counts.
	 */
	public static void process(World w, Data data, AI ai, ObjectiveSettle o){
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveSettle (%d)</b>", o.getId()));
		
		// Runs before the settlement list size is read below, so any change it makes to that list
		// affects which branch is taken.
		ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, o);
		int settlers = claimedSettlers(o);
		int escorts = ObjectiveMethods.claimedEscorts(o);
		// The objective ends only when the list is empty and no settlers are claimed; an empty
		// list with settlers still claimed falls to the last branch, which moves the armies.
		if (o.getSettlementAIs().size() == 0 && settlers == 0){
			// Turn the escort army into the garrison of the first ungarrisoned settlement at its sector
			if (escorts > 0){
				// Only the first claimed army is offered, and it must match a governor's
				// settlement on both sector and level.
				Army army = o.getArmies().get(0);
				for (SettlementAI sai : ai.getGovernors()){
					if (sai.getGarrison() == null && sai.getSettlement().getSector().equals(army.getSector()) &&
						sai.getSettlement().getLevel() == army.getLevel()){
						sai.setGarrison(army);
						// The break stops the same army from being given to a second ungarrisoned
						// governor.
						o.getArmies().remove(army);
						LogWriter.outputAI(ai.getEmpire(), String.format("Escort army (%d) with %d companies ordered to become garrison at sector %s level %d.",
								army.getId(), army.getCompanies().size(), o.getSector(), o.getLevel()));
						break;
					}
				}
			}
			
			// Completion happens even when no governor matched, in which case the escort army
			// stays in the objective's army list.
			o.setCompleted(true);
			LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", o.getId()));
			return;
		}
		else if (o.getSettlementAIs().size() != 0 && (settlers < o.getSettlers() || escorts < o.getEscorts())){
			// This condition does not check whether settlers are short, so it also fires when only
			// escorts are short, and no escort is ordered in that call. Only the first settlement
			// is tasked. For example, 300 Settler strength still triggers it however many
			// Conquered settlers there are.
			if (o.getNewSettlement() && claimedEmpireRaceSettlers(o) < 500){
				// Order the first settlement to construct settlers of the empire's own race
				Task task = new Task(120, o.getId(), null, null, o.getSettlementAIs().get(0));
				task.setRace(ai.getEmpire().getRace().race);
				ai.getTasks().add(task);
				LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a %s settler company.",
						o.getSettlementAIs().get(0).getSettlement().getId(), o.getSettlementAIs().get(0).getSettlement().getUniqueId(), WorldData.race[ai.getEmpire().getRace().race]));		
			}

			else {
				// Settlers are built from the largest population at each settlement
				for (SettlementAI sai : o.getSettlementAIs()){
					// Create settler company if needed, or else escorts if needed
					if (sai.getSettlement().getCompanyQueue().size() == 0 && settlers < o.getSettlers()){
						
						// Keeps the population with the highest count, and a tie keeps the earlier
						// one because only a strictly larger count replaces it. A settlement with
						// no populations leaves pop null, so it gets no task.
						Population pop = null;
						for (Population p : sai.getSettlement().getPopulations()){
							if (pop == null)
								pop = p;
							else if (p.getPopulation() > pop.getPopulation())
								pop = p;
						}
						if (pop != null){
							// The settlers count is not updated inside this loop, so every
							// settlement with an empty queue gets a settler task in the same call.
							Task task = new Task(120, o.getId(), null, null, sai);
							task.setRace(pop.getRace());
							ai.getTasks().add(task);
							LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a %s settler company.",
									sai.getSettlement().getId(), sai.getSettlement().getUniqueId(), WorldData.race[pop.getRace()]));
						}						
					}			
					
					else if (sai.getSettlement().getCompanyQueue().size() == 0 && escorts < o.getEscorts()){
						// When the empire's race value is 4, the unliving id is not negative and
						// at least 2000 of the empire's own race live here, company type 6 is
						// built; the continue skips the type 2 task, so each settlement still gets
						// only one escort task.
						if (ai.getEmpire().getRace().race == 4 && ai.getMilitaryAdvisor().getUnlivingId() > -1 && 
								SettlementMethods.getRacePopulation(sai.getSettlement(), ai.getEmpire().getRace().race) >= 2000){
							
							Task task = new Task(124, o.getId(), null, null, sai);
							task.setCompanytype(6);
							ai.getTasks().add(task);
							LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving company.",
									sai.getSettlement().getId(), sai.getSettlement().getUniqueId()));						
							continue;
						}
						
						Task task = new Task(124, o.getId(), null, null, sai);
						task.setCompanytype(2);
						ai.getTasks().add(task);
						LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee defend company.",
								sai.getSettlement().getId(), sai.getSettlement().getUniqueId()));						
					}		
					
					else if (sai.getSettlement().getCompanyQueue().size() > 0){
						LogWriter.outputAI(ai.getEmpire(), String.format("Objective waits for company production to be completed.",
								o.getId()));
					}
				}
			}
		}		
		else {
			
			// Assimilate all settler companies into one army at the same sector
			if (o.getSettlementAIs().size() > 0){
				// Once the list is empty, later calls never enter the build branch again; they go
				// straight to movement, or to completion once claimed settlers reach zero.
				o.setSettlementAIs(new ArrayList<SettlementAI>());
				LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");				

				// Only armies on the first army's sector and level are merged into it, and the
				// merge stops at 20 companies. For example, 15 companies plus an army of 8 moves 5
				// of them and leaves 3 behind.
				Army army = o.getArmies().get(0);
				for (Army a : o.getArmies()){
					// Comparing ids skips the target army itself.
					if (army.getId() != a.getId() && army.getSector().equals(a.getSector()) && army.getLevel() == a.getLevel()){
						while (army.getCompanies().size() < 20 && a.getCompanies().isEmpty() == false){
							Company c = a.getCompanies().get(0);
							a.getCompanies().remove(c);
							army.getCompanies().add(c);
							// The merged army keeps the smaller of the two move-point values.
							if (army.getMovePoints() > a.getMovePoints())
								army.setMovePoints(a.getMovePoints());
							
							LogWriter.outputAI(ai.getEmpire(), String.format("Army id %d transferred company id %d to army id %d.", 
									a.getId(), c.getId(), army.getId()));
						}
					}
				}
			}	
			
			// Each army gets at most one task per call: settle if it is at the target, pathfind if
			// it is on the same level, or portal routing if it is on another level. Armies emptied
			// by merging are skipped by the isEmpty checks.
			for (Army a : o.getArmies()){
				if (a.getSector().equals(o.getSector()) && a.getLevel() == o.getLevel() && a.getCompanies().isEmpty() == false){
					// Settling is held back in Winter and Autumn; the army waits in place until a
					// call in another season.
					if (WorldMethods.getSeason(w).equals("Winter") || WorldMethods.getSeason(w).equals("Autumn")){
						LogWriter.outputAI(ai.getEmpire(), String.format("Settle army (%d) wait until better season (it's now %s) to settle sector %s level %d.",
								a.getId(), WorldMethods.getSeason(w), o.getSector(), o.getLevel()));	
						continue;
					}
					
					// Settle task
					Task task = new Task(4, o.getId(), a, null, null);
					ai.getTasks().add(task);
					LogWriter.outputAI(ai.getEmpire(), String.format("Settle army (%d) ordered to settle sector %s level %d.", 
							a.getId(), o.getSector(), o.getLevel()));		
					continue;
				}
				else if (a.getLevel() == o.getLevel() && a.getCompanies().isEmpty() == false){
					// Pathfind task
					Task task = new Task(0, o.getId(), a, null, null);
			        task.setTargetSector(o.getSector());
			        task.setTargetLevel(o.getLevel());
			        // The approach is non-aggressive here, unlike the portal approach, which sets
			        // aggressive to true.
			        task.setAggressive(false);
			        ai.getTasks().add(task);
			        LogWriter.outputAI(ai.getEmpire(), String.format("Settle army (%d) with %d companies ordered to move toward sector %s level %d.", 
			        		a.getId(), a.getCompanies().size(), o.getSector(), o.getLevel()));	
			        continue;
				}
				else if (a.getLevel() != o.getLevel()){	
					// First, find landmass, from that find portals that is on the same landmass
					if (o.getPortalSector() == null){
						Landmass l = null;
						for (Landmass lm : ai.getScout().getLandmasses()){
	
							// The first landmass the scout reports as shared with the army's
							// position is used.
							if (ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, a.getSector(), a.getLevel(), lm.getSector(), lm.getLevel())){
								l = lm;
								break;
							}
						}
						
						if (l == null){
							LogWriter.outputAI(ai.getEmpire(), String.format("Settle army (%d) can't find a portal to move to.",
					        	        a.getId()));
							continue;
						}
						
						Portal portal = null;
						// Portals are searched only on the landmass matched to the army's sector.
						for (Portal p : l.getPortals()){
							// A portal is rejected if its entrance location holds any other empire
							// that has a NAP with this empire.
							boolean valid = true;
							Location loc = w.getMaps().get(p.getPortalLevel()).get(p.getPortalSector());
							if (loc.hasPresentNations()){
								for (Integer i : loc.getPresentNations()){
									if (i != ai.getEmpire().getId()){
										if (EmpireMethods.isNAP(ai.getEmpire(), i)){
											valid = false;
										}
									}
								}
							}	
							
							// The first acceptable portal is on the staging level, its exit is on
							// the objective's landmass, and there is a non-empty path to its
							// entrance. That path is tested from the staging sector with a test
							// army, not from the army's own position.
							if (valid && portal == null && p.getPortalLevel() == o.getStagingLevel()){
								if (ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, p.getExitSector(), p.getExitLevel(), 
										o.getSector(), o.getLevel())){
									String path = PathfinderArmy.findPathSequence(w, ai.getEmpire(), 
											PathfinderArmy.testArmy(w, data.getCompanyData(), o.getStagingSector(), o.getStagingLevel()),	
											false, true, o.getStagingSector(), p.getPortalSector(), w.getMaps().get(o.getStagingLevel()), 
											ai.getEmpire().getMemory().getMemoryMaps().get(o.getStagingLevel()));
									
									if (path != null && path.isEmpty() == false){
										portal = p;				
									}
								}
							}
							else if (valid && portal != null && p.getPortalLevel() == o.getStagingLevel()){
								if (ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, p.getExitSector(), p.getExitLevel(), 
										o.getSector(), o.getLevel())){
									String path = PathfinderArmy.findPathSequence(w, ai.getEmpire(), 
											PathfinderArmy.testArmy(w, data.getCompanyData(), o.getStagingSector(), o.getStagingLevel()),	
											false, true, o.getStagingSector(), p.getPortalSector(), w.getMaps().get(o.getStagingLevel()), 
											ai.getEmpire().getMemory().getMemoryMaps().get(o.getStagingLevel()));		
									
									if (path != null && path.isEmpty() == false){
										if (MapMethods.calculateRange(o.getStagingSector(), p.getPortalSector()) < MapMethods.calculateRange(o.getStagingSector(), portal.getPortalSector())){
											portal = p;
										}										
									}
								}
							}
						}
						// If no portal qualifies, nothing is cached and the army reaches the final
						// else, which logs that no portal was found.
						if (portal != null){
							o.setPortalSector(portal.getPortalSector());
							o.setPortalLevel(portal.getPortalLevel());
						}
					}
					
					if (o.getPortalSector() != null && !a.getSector().equals(o.getPortalSector())){
						if (a.getMovePoints() > 0 && a.getCompanies().isEmpty() == false){
							Task task = new Task(0, o.getId(), a, null, null);
					        task.setTargetSector(o.getPortalSector());	
					        task.setTargetLevel(o.getPortalLevel());
					        task.setAggressive(true);
					        ai.getTasks().add(task);
					        LogWriter.outputAI(ai.getEmpire(), String.format("Settle army (%d, sector %s, level %d) ordered to move toward portal sector %s level %d.", 	    
				        	        a.getId(), a.getSector(), a.getLevel(), o.getPortalSector(), o.getPortalLevel()));
					        
					        // This check runs after the move task is queued. If a NAP empire now
					        // sits on the entrance, the cache is cleared so the next call searches
					        // again, but the task already added still stands.
					        Location loc = w.getMaps().get(o.getPortalLevel()).get(o.getPortalSector());
					        if (loc.hasPresentNations()){
								for (Integer i : loc.getPresentNations()){
									if (i != ai.getEmpire().getId()){
										if (EmpireMethods.isNAP(ai.getEmpire(), i)){
											o.setPortalSector(null);
											o.setPortalLevel(-1);
									        LogWriter.outputAI(ai.getEmpire(), String.format("Portal entrance controlled by a NAP empire. Portal data cleared."));
									        // This break only leaves the nation loop.
									        break;
										}
									}
								}
							}
						}
					}
					else if (o.getPortalSector() != null && a.getLevel() != o.getLevel() && a.getSector().equals(o.getPortalSector())){
						if (a.getMovePoints() > 0 && a.getCompanies().isEmpty() == false){
							// Portal task
							Task task = new Task(2, o.getId(), a, null, null);
					        ai.getTasks().add(task);
					        LogWriter.outputAI(ai.getEmpire(), String.format("Settle army (%d) ordered to enter cave opening at sector %s level %d.",
					        	        a.getId(), o.getPortalSector(), o.getPortalLevel()));
						}
					}	
					else
						LogWriter.outputAI(ai.getEmpire(), String.format("Settle army (%d) can't find a portal to move to.",
				        	        a.getId()));
				}
			}
		}		
	}
}
