package com.bradetec.empires.ai.objective;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.AIMethods;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.ai.advisors.MilitaryMethods;
import com.bradetec.empires.ai.pathfinder.PathfinderArmy;
import com.bradetec.empires.ai.scout.Landmass;
import com.bradetec.empires.ai.scout.ScoutAIMethods;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObjectiveConquestMethods {
	/*
	 * Status 0: AI provides all needed units.
	 * Status 1: AI moves units toward target sector staging area.
	 * Status 2: AI moves units to attack range of target sector.
	 * Status 3: AI attacks the target settlement.
	 * Status 4: AI restations units after the target has been captured.
	 */
	public static void process(World w,Data data,AI ai,List<Objective> newObjectives,ObjectiveConquest o)
	{
		LogWriter.outputAI(ai.getEmpire(),String.format("<b>Process ObjectiveConquest (%d)</b>",o.getId()));
		//Check if one of the settlements is controlled by an AI.
		ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, o);
		
		int tempArchers,tempCavalry,tempMeleeAttack,tempMeleeDefend,tempMeleeSkirmish,tempScout;
		boolean moreResources;
		
		tempArchers = ObjectiveMethods.claimedArchers(o);
		tempCavalry = ObjectiveMethods.claimedCavalry(o);
		tempMeleeAttack = ObjectiveMethods.claimedMeleeAttack(o);
		tempMeleeDefend = ObjectiveMethods.claimedMeleeDefend(o);
		tempMeleeSkirmish = ObjectiveMethods.claimedMeleeSkirmish(o);
		tempScout = ObjectiveMethods.claimedScouts(o);
		
		// There is no armies left.
		if(o.getStatus() >= 1 && o.getArmies().size() == 0)
		{
			o.setArmies(new ArrayList<>());
			o.setFleets(new ArrayList<>());
			o.setSettlementAIs(new ArrayList<>());
			o.setCompleted(true);
			LogWriter.outputAI(ai.getEmpire(),String.format("ObjectiveConquest marked as completed (no alive resources remain)."));
		}
		//If target settlement is no longer at war, then status progresses to the next one.
		else if(((Location)w.getMaps().get(o.getLevel()).get(o.getSector())).getSettlement() != null && ai.getDiplomacyAdvisor().getDiplomaticStatus().get(((Location)w.getMaps().get(o.getLevel()).get(o.getSector())).getSettlement().getEmpireId()) != null && ai.getDiplomacyAdvisor().getDiplomaticStatus().get(((Location)w.getMaps().get(o.getLevel()).get(o.getSector())).getSettlement().getEmpireId()) >= 2)
		{
			LogWriter.outputAI(ai.getEmpire(),String.format("War with target empire has ended."));
			o.setStatus(o.getStatus()+1);
			
			//Merge all used armies if possible
			ObjectiveArmyReserve oar = ObjectiveMethods.mergeWithClosestArmyReserve(ai, w, o);
			if(oar != null)
				newObjectives.add(oar);
		}
		//Check if AI needs to create armies.
		else
		{
			moreResources = false;
			
			//Check if allied resources are allocated to this objective.
			
			if(o.getStatus() == 0 && o.getSettlementAIs().size() > 0 && 
			(tempScout < o.getScout() || tempMeleeAttack < o.getMeleeAttack() || tempArchers < o.getArchers() || 
			tempCavalry < o.getCavalry() || tempMeleeDefend < o.getMeleeDefend() || tempMeleeSkirmish < o.getMeleeSkirmish()))
			{
				moreResources = true;
			}
			//Create more resources
			else if(o.getStatus() == 0 && o.getSettlementAIs().size() > 0)
			{
				//Compare all allocated resources to requested resources.
				Location l = w.getMaps().get(o.getLevel()).get(o.getSector());
				// If the current armies are weaker than the forces at the target, one more melee
				// attack company is requested each turn until they are strong enough.
				boolean enoughResources = doWeHaveEnoughStrength(w, data, ai, o.getArmies(), o.getSector(), o.getLevel(), l);
				
				if(!enoughResources)
				{
					o.setMeleeAttack(o.getMeleeAttack()+1);
					LogWriter.outputAI(ai.getEmpire(),String.format("Number of wanted meleeAttack increased to %d.",o.getMeleeAttack()));
					moreResources = true;
				}
			}
			
			if(moreResources)
			{
				Task task;
				for(SettlementAI sai: o.getSettlementAIs())
				{
					//Order nearest settlement to produce a new scout
					if(sai.getSettlement().getCompanyQueue().size() == 0 && tempScout < o.getScout())
					{
						task = new Task(121,o.getId(),null,null,sai);
						ai.getTasks().add(task);		
						tempScout++;
						
						LogWriter.outputAI(ai.getEmpire(),String.format("Settlement (id: %d, unique id: %d) is ordered to construct a scout company.",sai.getSettlement().getId(),sai.getSettlement().getUniqueId()));
					}
					//Order nearest settlement to produce a new melee attack
					else if(sai.getSettlement().getCompanyQueue().size() == 0 && tempMeleeAttack < o.getMeleeAttack())
					{
						task = new Task(124,o.getId(),null,null,sai);
						task.setCompanytype(1);
						ai.getTasks().add(task);
						tempMeleeAttack++;
						
						LogWriter.outputAI(ai.getEmpire(),String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee attack company.",sai.getSettlement().getId(),sai.getSettlement().getUniqueId()));
					}
					//Order nearest settlement to produce a new melee defend
					else if(sai.getSettlement().getCompanyQueue().size() == 0 && tempMeleeDefend < o.getMeleeDefend())
					{
						// Race 4 builds company type 6 in place of melee defend only when its
						// unliving id is set and the settlement has at least 2000 of that race.
						if(ai.getEmpire().getRace().race == 4 && ai.getMilitaryAdvisor().getUnlivingId() > -1 && SettlementMethods.getRacePopulation(sai.getSettlement(), ai.getEmpire().getRace().race) >= 2000)
						{
							task = new Task(124,o.getId(),null,null,sai);
							task.setCompanytype(6);
							ai.getTasks().add(task);
							tempMeleeDefend++;
							
							LogWriter.outputAI(ai.getEmpire(),String.format("Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving company.",sai.getSettlement().getId(),sai.getSettlement().getUniqueId()));
						}
						else
						{
							task = new Task(124,o.getId(),null,null,sai);
							task.setCompanytype(2);
							ai.getTasks().add(task);
							tempMeleeDefend++;
							
							LogWriter.outputAI(ai.getEmpire(),String.format("Settlement (id: %d, unique id: %d) is ordered to construct a melee defend company.",sai.getSettlement().getId(),sai.getSettlement().getUniqueId()));
						}
					}
					//Order nearest settlement to produce a new skirmish
					else if(sai.getSettlement().getCompanyQueue().size() == 0 && tempMeleeSkirmish < o.getMeleeSkirmish())
					{
						task = new Task(124,o.getId(),null,null,sai);
						task.setCompanytype(8);
						ai.getTasks().add(task);
						tempMeleeSkirmish++;
						
						LogWriter.outputAI(ai.getEmpire(),String.format("Settlement (id: %d, unique id: %d) is ordered to construct a skirmish company.",sai.getSettlement().getId(),sai.getSettlement().getUniqueId()));
					}
					//Order nearest settlement to produce a new archer
					else if(sai.getSettlement().getCompanyQueue().size() == 0 && tempArchers < o.getArchers())
					{
						task = new Task(124,o.getId(),null,null,sai);
						task.setCompanytype(3);
						ai.getTasks().add(task);
						tempArchers++;
						
						LogWriter.outputAI(ai.getEmpire(),String.format("Settlement (id: %d, unique id: %d) is ordered to construct an archer company.",sai.getSettlement().getId(),sai.getSettlement().getUniqueId()));
					}
					//Order nearest settlement to produce a new cavalry
					else if(sai.getSettlement().getCompanyQueue().size() == 0 && tempCavalry < o.getCavalry())
					{
						task = new Task(124,o.getId(),null,null,sai);
						task.setCompanytype(4);
						ai.getTasks().add(task);
						tempCavalry++;
						
						LogWriter.outputAI(ai.getEmpire(),String.format("Settlement (id: %d, unique id: %d) is ordered to construct a cavalry company.",sai.getSettlement().getId(),sai.getSettlement().getUniqueId()));
					}
					else if(sai.getSettlement().getCompanyQueue().size() > 0)
						LogWriter.outputAI(ai.getEmpire(),String.format("Objective waits for company production to be completed.",o.getId()));
				}
				
				//Issue move commands to all armies that have companies and are not yet at the staging sector.
				for(Army a: o.getArmies())
				{
					if((a.getSector().equals(o.getStagingSector()) && a.getLevel() == o.getStagingLevel()) || a.getCompanies().isEmpty())
					{
						;
					}
					else
					{
						task = new Task(0,o.getId(),a,null,null);
						task.setTargetSector(o.getStagingSector());
						task.setTargetLevel(o.getStagingLevel());
						task.setAggressive(false);
						ai.getTasks().add(task);
						
						LogWriter.outputAI(ai.getEmpire(),String.format("Conquest army (%d) with %d companies ordered to move toward sector %s level %d.",a.getId(),a.getCompanies().size(),o.getStagingSector(),o.getStagingLevel()));
					}
				}
				
				//Recalculate claimed resources
				tempArchers = ObjectiveMethods.claimedArchers(o);
				tempCavalry = ObjectiveMethods.claimedCavalry(o);
				tempMeleeAttack = ObjectiveMethods.claimedMeleeAttack(o);
				tempMeleeDefend = ObjectiveMethods.claimedMeleeDefend(o);
				tempMeleeSkirmish = ObjectiveMethods.claimedMeleeSkirmish(o);
				tempScout = ObjectiveMethods.claimedScouts(o);
			}
			
			// Settlement AIs are released only after every quota is covered, so production stops
			// before the move to the staging area.
			if(o.getStatus() == 0 && tempScout >= o.getScout() && tempMeleeAttack >= o.getMeleeAttack() && tempArchers >= o.getArchers() && tempCavalry >= o.getCavalry() && tempMeleeDefend >= o.getMeleeDefend() && tempMeleeSkirmish >= o.getMeleeSkirmish())
			{
				//Clear allied resources list. Destruction of settlement is now up to all allocated armies.
				o.setSettlementAIs(new ArrayList<SettlementAI>());
				LogWriter.outputAI(ai.getEmpire(),String.format("List of settlement resources cleared."));
				
				//Set status to next.
				o.setStatus(o.getStatus()+1);
				LogWriter.outputAI(ai.getEmpire(),String.format("<br>Objective status changed to: %d.",o.getStatus()));
			}
			
			//Move all armies to a nearby staging point.
			if(o.getStatus() == 1)
			{
				boolean allReady = true;
				String name;
				for(Army a: o.getArmies())
				{
					// Armies with no companies never block readiness and are never sent moving.
					if((a.getSector().equals(o.getStagingSector()) && a.getLevel() == o.getStagingLevel()) || a.getCompanies().isEmpty())
					{
						;
					}
					else
					{
						allReady = false;
						Task t = new Task(0,o.getId(),a,null,null);
						t.setTargetSector(o.getStagingSector());
						t.setTargetLevel(o.getStagingLevel());
						t.setAggressive(false);
						ai.getTasks().add(t);
						
						LogWriter.outputAI(ai.getEmpire(),String.format("Conquest army (%d) with %d companies ordered to move toward sector %s level %d.",a.getId(),a.getCompanies().size(),o.getStagingSector(),o.getStagingLevel()));
					}
				}
				
				if(allReady)
				{
					//Create name for the army
					Location l = w.getMaps().get(o.getStagingLevel()).get(o.getStagingSector());
					if(l.hasSettlement())
						name = l.getSettlement().getName()+" "+WorldData.armyName[ai.getEmpire().getRace().race];
					else
						name = "Conquest "+WorldData.armyName[ai.getEmpire().getRace().race];
					
					//Merge all army groups into one large army
					if(o.getArmies().size() > 1)
					{
						Army a = null;
						
						for(Army a2 : o.getArmies())
						{
							a2.setName(name);
							// The last army that is neither Scout nor Cavalry becomes the merge
							// host. If every army is one of those, no merge happens.
							if(!ArmyMethods.hasAbility(a2, "Scout") && !ArmyMethods.hasAbility(a2, "Cavalry"))
								a = a2;
						}
						
						for(Army a2 : o.getArmies())
						{
							if(a != null && a.getId() != a2.getId() && a.getSector().equals(a2.getSector()) && a.getLevel() == a2.getLevel())
							{
								// The host is capped at 20 companies, and only armies on the
								// host's exact sector and level give up companies. The host's move
								// points drop to the lowest among the donors so the merged army
								// cannot outrun a slower donor.
								while(a.getCompanies().size() < 20 && !a2.getCompanies().isEmpty())
								{
									Company c = a2.getCompanies().get(0);
									a2.getCompanies().remove(c);
									a.getCompanies().add(c);
									if(a.getMovePoints() > a2.getMovePoints())
										a.setMovePoints(a2.getMovePoints());
									
									LogWriter.outputAI(ai.getEmpire(),String.format("Army id %d transferred company id %d to army id %d.",a2.getId(),c.getId(),a.getId()));
								}
							}
						}
					}
					
					//Set status to next.
					o.setStatus(o.getStatus()+1);
					LogWriter.outputAI(ai.getEmpire(),String.format("<br>Objective status changed to: %d.",o.getStatus()));
				}
			}
			//Issue orders to move units to sight range of target location.
			if(o.getStatus() == 2)
			{
				boolean inSight = false;
				
				//First check if the target is inside the sight range of the army. If not, issue move command on any armies that have movement points left.
				//Select highest strength army in terms of soldiers
				Army a = null;
				// With an empty army list this leaves a null army, but statuses 1 and up never
				// reach here with no armies because the completion branch above catches that case
				// first.
				for(Army a2: o.getArmies())
				{
					if(a == null)
						a = a2;
					else if(ArmyMethods.getTotalStrength(a2) > ArmyMethods.getTotalStrength(a))
						a = a2;
				}
				// Advancing depends only on the strongest army: it must be on the target level and
				// within its sight range.
				if(a.getLevel() == o.getLevel() && MapMethods.calculateRange(a.getSector(), o.getSector()) <= a.getSight())
				{
					inSight = true;
				}
				
				if(inSight)
				{
					//Set status to next.
					o.setStatus(o.getStatus()+1);
					LogWriter.outputAI(ai.getEmpire(),String.format("<br>Conquest army can now sight target settlement.",o.getStatus()));
					LogWriter.outputAI(ai.getEmpire(),String.format("Objective status changed to: %d.",o.getStatus()));
				}
				//Command units to move toward target sector.
				else if(ArmyMethods.canAllArmiesMove(o.getArmies()))
				{
					// Every army is limited to the slowest army's move points so the group travels
					// together.
					ArmyMethods.setMovementToSlowestArmy(o.getArmies());
										
					for(Army a2: o.getArmies())
					{
						//If target sector is on another level, prioritize those to go towards portal first if found.
						if(o.getArmies().get(0).getLevel() != o.getLevel())
						{
							//Check if portal is missing and needs to be found first.
							if(o.getPortalSector() == null)
							{
								Landmass landmass = null;
								for(Landmass l: ai.getScout().getLandmasses())
									if(ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, o.getStagingSector(), o.getStagingLevel(), l.getSector(), l.getLevel()))
									{
										landmass = l;
										break;
									}
								
								Portal portal = null;
								// landmass stays null if no scouted landmass shares the staging
								// sector's landmass. Iterating its portals then assumes the scout
								// has already recorded the staging landmass.
								for(Portal p: landmass.getPortals())
								{
									//Check if there are any NAP race is in the area or not.
									boolean valid = true;
									Location l = w.getMaps().get(p.getPortalLevel()).get(p.getPortalSector());
									if(l.hasPresentNations())
									{
										for(Integer i: l.getPresentNations())
										{
											if(i != ai.getEmpire().getId() && EmpireMethods.isNAP(ai.getEmpire(), i))
											{
												valid = false;
											}
										}
									}
									
									//Check if the portal leads to the target sector.
									if(valid && portal == null && p.getPortalLevel() == o.getStagingLevel() && ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, p.getExitSector(), p.getExitLevel(), o.getSector(),o.getLevel()))
									{
										//Do a pathfinding to ensure the portal is reachable.
										String path = PathfinderArmy.findPathSequence(w, ai.getEmpire(), 
											PathfinderArmy.testArmy(w, data.getCompanyData(), o.getStagingSector(),o.getStagingLevel()), 
											false, true, o.getStagingSector(), p.getPortalSector(), 
											w.getMaps().get(o.getStagingLevel()), 
											ai.getEmpire().getMemory().getMemoryMaps().get(o.getStagingLevel()));
										if(path == null || path.isEmpty())
										{}
										else
											portal = p;
									}
									// If valid but a portal exists, compare distance and pick shortest one.
									else if(valid && portal != null && p.getPortalLevel() == o.getStagingLevel() && ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, p.getExitSector(), p.getExitLevel(), o.getSector(),o.getLevel()))
									{
										//Do a pathfinding to ensure the portal is reachable.
										String path = PathfinderArmy.findPathSequence(w, ai.getEmpire(), 
											PathfinderArmy.testArmy(w, data.getCompanyData(), o.getStagingSector(),o.getStagingLevel()), 
											false, true, o.getStagingSector(), p.getPortalSector(), 
											w.getMaps().get(o.getStagingLevel()), 
											ai.getEmpire().getMemory().getMemoryMaps().get(o.getStagingLevel()));
										if(path == null || path.isEmpty())
										{}
										else if(MapMethods.calculateRange(o.getStagingSector(), p.getPortalSector()) < MapMethods.calculateRange(o.getStagingSector(), portal.getPortalSector()))
											portal = p;
									}
								}
								
								if(portal != null)
								{
									o.setPortalSector(portal.getPortalSector());
									o.setPortalLevel(portal.getPortalLevel());
								}
							}
							
							//If a valid portal data exists, go to it.
							if(o.getPortalSector() != null && !a2.getSector().equals(o.getPortalSector()))
							{
								if(a2.getMovePoints() > 0 && !a2.getCompanies().isEmpty())
								{
									Task task = new Task(0,o.getId(),a2,null,null);
									task.setTargetSector(o.getPortalSector());
									task.setTargetLevel(o.getPortalLevel());
									task.setAggressive(true);
									ai.getTasks().add(task);		
									
									LogWriter.outputAI(ai.getEmpire(),String.format("Conquest army (%d, sector %s, level %d) with %d companies ordered to move toward portal sector %s level %d.",a2.getId(),a2.getSector(),a2.getLevel(),a2.getCompanies().size(),o.getPortalSector(),o.getPortalLevel()));
									
									//Double check if move task will be valid or not.
									Location l = w.getMaps().get(o.getPortalLevel()).get(o.getPortalSector());
									if(l.hasPresentNations())
									{
										for(Integer i: l.getPresentNations())
										{
											if(i != ai.getEmpire().getId() && EmpireMethods.isNAP(ai.getEmpire(), i))
											{
												o.setPortalSector(null);
												o.setPortalLevel(-1);
												LogWriter.outputAI(ai.getEmpire(),String.format("Portal entrance controlled by a NAP empire. Portal data cleared."));
												break;
											}
										}
									}
								}
							}
							else if(o.getPortalSector() != null && a2.getLevel() != o.getLevel() && a2.getSector().equals(o.getPortalSector()))
							{
								if(a2.getMovePoints() > 0 && !a2.getCompanies().isEmpty())
								{
									Task task = new Task(2,o.getId(),a2,null,null);
									ai.getTasks().add(task);
									
									LogWriter.outputAI(ai.getEmpire(),String.format("Conquest army (%d) ordered to enter cave opening at sector %s level %d.",a2.getId(),o.getPortalSector(),o.getPortalLevel()));
								}
							}
							else
							{
								LogWriter.outputAI(ai.getEmpire(),String.format("Conquest army (%d) with %d companies can't find a portal to move to.",a2.getId(),a2.getCompanies().size()));
							}
						}
						else if(a2.getMovePoints() > 0 && !a2.getCompanies().isEmpty())
						{
							Task task = new Task(0,o.getId(),a2,null,null);
							task.setTargetSector(o.getSector());
							task.setTargetLevel(o.getLevel());
							task.setAggressive(true);
							ai.getTasks().add(task);		
							
							LogWriter.outputAI(ai.getEmpire(),String.format("Conquest army (%d) with %d companies ordered to move toward sector %s level %d.",a2.getId(),a2.getCompanies().size(),o.getSector(),o.getLevel()));
						}
					}
				}
				else
					LogWriter.outputAI(ai.getEmpire(),String.format("Conquest armies lack movement points and can't move this turn."));
			}			
			
			//Check if settlement has been captured or destroyed
			if(o.getStatus() == 3)
			{
				Location l = w.getMaps().get(o.getLevel()).get(o.getSector());
				// The strength comparison is done before the status check, so an army that has
				// just taken the sector still records an attack decision, which is unused once
				// status becomes 4.
				boolean attack = AIMethods.comparingArmiesStrengths(w,data, ai, o.getArmies(), o.getSector(), l);
				
				//If army has conquered the settlement, set status to 4.
				if(o.getArmies().get(0).getSector().equals(o.getSector()) && o.getArmies().get(0).getLevel() == o.getLevel())
				{
					//Set status to next.
					o.setStatus(o.getStatus()+1);
					LogWriter.outputAI(ai.getEmpire(),String.format("Conquest army has captured or destroyed target settlement.",o.getStatus()));
					LogWriter.outputAI(ai.getEmpire(),String.format("Objective status changed to: %d.",o.getStatus()));
				}
				
				
				if(l.hasSettlement())
				{
					//Issue the attack command to all armies on a sector with a settlement that the AI is at war with.
					if(attack)
					{
						//First check if armies can move. If not, have them rest.
						if(ArmyMethods.canAllArmiesMove(o.getArmies()))
						{
							//Set movement points to slowest army's movement points value to avoid any army gets left behind.
							ArmyMethods.setMovementToSlowestArmy(o.getArmies());
							
							/*
							 * Only attack when all armies have full morale.
							 * Only issue command to if the army has movement points left.
							 */
							if(ArmyMethods.isFullMoraleInAllArmies(o.getArmies()))
							{
								Task task;
								for(Army a: o.getArmies())
								{
									if(a.getMovePoints() > 0 && !a.getCompanies().isEmpty())
									{
										task = new Task(0,o.getId(),a,null,null);
										task.setTargetSector(o.getSector());
										task.setTargetLevel(o.getLevel());
										task.setAggressive(true);
										ai.getTasks().add(task);

										LogWriter.outputAI(ai.getEmpire(),String.format("Conquest army: %d (%d companies on sector %s level %d). Ordered to move and attack target %s %s.",a.getId(),a.getCompanies().size(),a.getSector(),a.getLevel(),l.getSettlement().getType(),l.getSettlement().getName()));
									}
								}
							}
						}
						else
						{
							LogWriter.outputAI(ai.getEmpire(),String.format("Conquest armies: Ordered to rest and regain normal morale before attacking target %s.",l.getSettlement().getType()));
						}
					}
					//If armies are too weak to attack. Pick a new target based on distance and strength at the new target.
					else
					{
						LogWriter.outputAI(ai.getEmpire(),String.format("Conquest armies: Armies to weak to attack target at sector %s. Considering options.",o.getSector()));
						
						ArrayList<Sector> notSectors = new ArrayList<Sector>();
						notSectors.add(o.getSector());
						// The target sector is excluded so the search cannot offer the same
						// too-strong settlement again. Both level arguments use the first army's
						// level, so the search stays on that level.
						Sector newTarget = MilitaryMethods.findConquestTarget(w, ai, o.getArmies().get(0).getSector(), o.getArmies().get(0).getLevel(), o.getArmies().get(0).getLevel(), notSectors);
						boolean attackNewTarget = false;
						if(newTarget != null)
							attackNewTarget = AIMethods.comparingArmiesStrengths(w, data, ai, o.getArmies(), newTarget, w.getMaps().get(o.getArmies().get(0).getLevel()).get(newTarget));
						
						//Stay at the present location and do something else instead.
						if(!attackNewTarget)
						{
							Sector raidTarget = MilitaryMethods.findRaidTarget(w,ai,o.getArmies().get(0).getSector(),o.getArmies().get(0).getLevel(),o.getArmies().get(0).getLevel(),new ArrayList<Sector>());
							
							if(raidTarget != null)
							{
								Army acquiredArmy = o.getArmies().get(0);
								Company acquiredCompany = null;
								
								//Select the strongest mobile company, requiring decent strength for the first pick.
								for(Company c : acquiredArmy.getCompanies())
								{
									// Only these company types are eligible to split off for a
									// raid. The first pick needs at least 250 strength; later
									// picks only need to beat the current pick, so they are always
									// 250 or more too.
									if(c.getData().companyType == 4 || c.getData().companyType == 5 || c.getData().companyType == 7)
									{
										if(acquiredCompany == null && c.getStrength() >= 250)
											acquiredCompany = c;
										else if(acquiredCompany != null && c.getStrength() > acquiredCompany.getStrength())
											acquiredCompany = c;
									}
								}
								
								//Split the acquiredArmy. Create a new smaller army for the selected company.
								if(acquiredCompany != null)
								{
									Army newArmy = new Army(ai.getEmpire().getId(),EmpireMethods.getNewArmyId(ai.getEmpire()),"Raid army",acquiredArmy.getSector(),acquiredArmy.getLevel(),0,"",w.getTurn(),true);
									List<Company> companies = new ArrayList<Company>();
									companies.add(acquiredCompany);
									newArmy.setCompanies(companies);
									ai.getEmpire().getArmies().add(newArmy);
									acquiredArmy.getCompanies().remove(acquiredCompany);
									
									//Issue and order to raid nearest empty location
									ObjectiveRaid or = new ObjectiveRaid(7,ai.getNewObjectiveId(),acquiredArmy.getSector(),acquiredArmy.getLevel(),MilitaryMethods.findRaidTarget(w,ai,acquiredArmy.getSector(),acquiredArmy.getLevel(),acquiredArmy.getLevel(),new ArrayList<Sector>()),acquiredArmy.getLevel(),0,0,0,0,0);
									or.getArmies().add(newArmy);
									newObjectives.add(or);

									LogWriter.outputAI(ai.getEmpire(),String.format("A raid army has been split off from the conquest army."));
									LogWriter.outputAI(ai.getEmpire(),String.format("New ObjectiveRaid created - id: %d. Target sector %s and level %d.",or.getId(),or.getSector(),or.getLevel()));
									LogWriter.outputAI(ai.getEmpire(),String.format("One company with %d soldiers has been transferred as resource.",acquiredCompany.getStrength()));
								}
								else
								{
									//Merge all used armies if possible
									ObjectiveArmyReserve oar = ObjectiveMethods.mergeWithClosestArmyReserve(ai, w, o);
									if(oar != null)
										newObjectives.add(oar);
									// The method returns right after handing the armies to a
									// reserve, so the status 4 block below is skipped this turn.
									return;
								}
							}
							else
							{
								//Merge all used armies if possible
								ObjectiveArmyReserve oar = ObjectiveMethods.mergeWithClosestArmyReserve(ai, w, o);
								if(oar != null)
									newObjectives.add(oar);
								return;
							}
						}
						else
						{
							//Go to new target instead
							o.setSector(newTarget);
							// Dropping back to status 2 sends the same armies toward the new
							// sector and re-runs the sight check before any attack.
							o.setStatus(2);
							LogWriter.outputAI(ai.getEmpire(),String.format("Conquest armies: Found new target at sector %s for conquest army. Status decreased to 2.",o.getSector()));
						}
					}
				}
			}
			
			//If target sector has been captured, restation the army as a settlement garrison.
			/*
			 * 1) Transfer largest strongest company to the settlement as a garrison force.
			 * 2) Find a new target.
			 * 2.1) If new target has been found, set Objective status to 2 and assign new target sector.
			 * 2.2) Otherwise, hand all resources over to a new ObjectiveDefend.
			 */
			if(o.getStatus() == 4)
			{
				Army a = o.getArmies().get(0);
				Location l = w.getMaps().get(a.getLevel()).get(a.getSector());
				
				if(l.hasSettlement())
				{
					
					//Select a SettlementAI. Find the governor that matches target location.
					SettlementAI sai = null;
					for(SettlementAI potGovernor: ai.getGovernors())
					{
						// Only a governor with no garrison yet is chosen, so one settlement never
						// gets a second garrison from this step.
						if(potGovernor.getSettlement().getUniqueId() == l.getSettlement().getUniqueId() && potGovernor.getGarrison() == null)
						{
							sai = potGovernor;
							break;
						}
					}
					
					//Start the garrison procedure.
					if(sai != null)
					{
						Company transfer = null;
						//Select the strongest company
						for(Company c : a.getCompanies())
						{
							// The garrison must be a Footmen company and not a Scout. The first
							// matching company is taken, then replaced by any stronger matching
							// one.
							if(transfer == null && !CompanyMethods.hasAbility(c, "Scout") && (CompanyMethods.hasAbility(c, "Footmen")))
								transfer = c;
							else if(transfer != null && c.getStrength() > transfer.getStrength() && !CompanyMethods.hasAbility(c, "Scout") && (CompanyMethods.hasAbility(c, "Footmen")))
								transfer = c;
						}
						
						if(transfer != null)
						{
							// Create a new army and transfer company to it.
							Army newArmy = new Army(ai.getEmpire().getId(),EmpireMethods.getNewArmyId(ai.getEmpire()),"Garrison "+WorldData.patrolName[ai.getEmpire().getRace().race],a.getSector(),a.getLevel(),a.getMovePoints(),"",w.getTurn(),true);
							newArmy.setCompanies(new ArrayList<Company>());
							ai.getEmpire().getArmies().add(newArmy);
							a.getCompanies().remove(transfer);
							newArmy.getCompanies().add(transfer);
							
							sai.setGarrison(newArmy);
							
							LogWriter.outputAI(ai.getEmpire(),String.format("<br>Army id %d transferred company id %d to army id %d.",a.getId(),transfer.getId(),newArmy.getId()));
							LogWriter.outputAI(ai.getEmpire(),String.format("Army id %d attached to settlement %d",newArmy.getId(),sai.getSettlement().getUniqueId()));
						}
					}
					
					//Look for a nearby new conquest target.
					Sector newTarget = MilitaryMethods.findConquestTarget(w, ai, o.getArmies().get(0).getSector(), o.getArmies().get(0).getLevel(), o.getArmies().get(0).getLevel(), new ArrayList<Sector>());
					boolean attackNewTarget = false;
					if(newTarget != null)
						attackNewTarget = doWeHaveEnoughStrength(w, data, ai, o.getArmies(), newTarget, a.getLevel(), w.getMaps().get(o.getArmies().get(0).getLevel()).get(newTarget));
					//Stay at the present location and do something else instead.
					if(!attackNewTarget || MapMethods.calculateRange(a.getSector(), newTarget) > 10)
					{
						if(attackNewTarget)
							LogWriter.outputAI(ai.getEmpire(),String.format("Conquest armies: Possible target found but considered out of range."));
						
						//Create replacement objective and insert all armies from this objective into it.
						ObjectiveDefend defend = new ObjectiveDefend(6,ai.getNewObjectiveId(),o.getSector(),o.getLevel(),0,w.getTurn()+5,o.getSector(),o.getLevel());
						defend.setArmies(o.getArmies());
						defend.setFleets(o.getFleets());
						defend.setSettlementAIs(o.getSettlementAIs());
						o.setArmies(new ArrayList<Army>());
						o.setFleets(new ArrayList<>());
						o.setSettlementAIs(new ArrayList<SettlementAI>());
						newObjectives.add(defend);
						o.setCompleted(true);
						
						LogWriter.outputAI(ai.getEmpire(),String.format("New ObjectiveDefend created - id: %d. First turn limit set to %d.",defend.getId(),defend.getTurnLimit()));
						LogWriter.outputAI(ai.getEmpire(),String.format("ObjectiveDefend take over all resources from ObjectiveConquest."));
						LogWriter.outputAI(ai.getEmpire(),String.format("ObjectiveConquest marked as completed."));
						
						return;
					}
					//Go to new target instead
					else
					{
						o.setSector(newTarget);
						o.setStatus(2);
						LogWriter.outputAI(ai.getEmpire(),String.format("Conquest armies: Found new target at sector %s for conquest army. Status decreased to 2.",o.getSector()));
						LogWriter.outputAI(ai.getEmpire(),String.format("Conquest armies consists of %d companies and %d soldiers.",ArmyMethods.getCompanyCount(a),ArmyMethods.getTotalStrength(a)));
					}
				}
				else
				{
					//Merge all used armies if possible
					ObjectiveMethods.mergeWithClosestArmyReserve(ai, w, o);
				}
			}
		}
	}
	
	/**
	 * Ensure that resources has enough power before attacking a target.
	 */
	private static boolean doWeHaveEnoughStrength(World w,Data data,AI ai,List<Army> armies,Sector sector,int level,Location l)
	{
		// The objective's armies must have positive strength. Enemy strength counts the armies of
		// every other empire present on this exact sector and level, including empires the AI is
		// not at war with, and ties count as enough. For example, 300 against 300 returns true.
		int armyStrength = AIMethods.calculateArmiesStrength(armies, data);
		int enemyStrength=0;
		boolean enough;
		
		if(armyStrength > 0)
		{
			/*
			 * Sum up the strength of all armies of other empires on exactly this location
			 * and compare it to the strength of the objective's armies.
			 */
			Empire empire;

			//Only count other forces if other nations are present at the location.
			if(l.hasPresentNations())
			{
				for(Integer id: l.getPresentNations())
				{
					if(id != ai.getEmpire().getId())
					{
						empire = EmpireMethods.getEmpire(w.getEmpires(), id);
						enemyStrength += AIMethods.calculateArmiesStrength(EmpireMethods.locationArmies(sector, level, empire), data);
					}
				}
			}
			
			//Decide if added forces can take away the target.
			if(armyStrength >= enemyStrength)
			{
				LogWriter.outputAI(ai.getEmpire(),String.format("Comparing armies - Objective strength: %d, enemy strength: %d. Decision: %s.",armyStrength,enemyStrength,"Objective has the needed resources"));
				enough = true;
			}
			else
			{
				LogWriter.outputAI(ai.getEmpire(),String.format("Comparing armies - Objective strength: %d, enemy strength: %d. Decision: %s.",armyStrength,enemyStrength,"We need more resources"));
				enough = false;
			}
		}
		else
		{
			enough = false;
		}
		
		return enough;
	}
}
