/*
 * Advances construction-style work for settlements, armies and fleets, and carries out the
 * watchtower, pillage and disband actions. Settlement work reads the head of a production queue
 * (buildings, companies, squadrons) or the settlement's terrain project. Army and fleet work reads
 * the unit's project object (castle, citadel, road, reinforcement, repair). Most projects follow
 * one shape: a first-turn flag or a time value of -1 marks a fresh project, which is then checked
 * and, where the method charges a start cost, paid from the empire's gold. Each call then
 * subtracts a capacity, and on reaching zero or less it applies the result and removes the item or
 * clears the project. Outcomes go to LogWriter, to returned BuildOrdersReport objects and to the
 * empire's process reports. Reinforcement and repair share per-settlement budgets through maps
 * keyed by settlement unique id, which the caller passes into each call.
 */
package com.bradetec.empires.process.construction;

import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.orders.Order;
import com.bradetec.empires.process.orders.OrderBuildWatchtower;
import com.bradetec.empires.process.orders.OrderPillageTerrain;
import com.bradetec.empires.process.report.ReportMapChanges;
import com.bradetec.empires.process.report.ReportMethods;
import com.bradetec.empires.process.report.ReportPillageTerrain;
import com.bradetec.empires.process.report.ReportProjectArmy;
import com.bradetec.empires.process.report.ReportWatchtower;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.RaceData;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.map.TerrainData;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.military.FleetMethods;
import com.bradetec.empires.world.military.Squadron;
import com.bradetec.empires.world.military.SquadronData;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.BuildingData;
import com.bradetec.empires.world.settlement.BuildingMethods;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.ProductionItem;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementLog;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Has only static methods and no fields, so all progress lives in the queues, projects, maps and
 * empire objects passed in, and the method arguments decide which settlement, army or fleet is
 * advanced.
 */
public class BuildOrders {

	/**
	 * Advances only the head of the settlement's building queue. It returns a report only on the
	 * call that finishes that item. Every other outcome returns null: an empty queue, an unknown
	 * type, a start that cannot be paid for, or work still left. The empire's race selects which
	 * building definitions are allowed.
	 */
	public static BuildOrdersReport buildBuildings(World w, Empire e, Settlement s, Map<Integer, BuildingData> buildingData) {
		
		if (s.hasBuildingQueue()) {
			
			// Only the first item is touched, so later queue entries wait until this one finishes
			// or is dropped.
			ProductionItem pi = s.getBuildingQueue().get(0);
					
			BuildingData data = null;
			// The first definition whose name matches and whose race is 0 or the empire's race is
			// used. If several definitions match, the map's iteration order decides which one
			// wins.
			for (BuildingData bd : buildingData.values()) {
				if ((bd.race == 0 || bd.race == e.getRace().race) && bd.name.equals(pi.getType())) {
					data = bd;
					break;
				}
			}
			
			// An unknown type is removed from the queue rather than kept, so it cannot block the
			// items behind it.
			if (data == null) {
				LogWriter.outputEmpireUpdate(e, String.format("Settlement tried to build a building type, %s, that doesn't exist! Current build building project cancelled.", pi.getType()));
				s.getBuildingQueue().remove(0);
				return null;
			}
			
			// Setup runs once per item. Clearing the flag here means later calls skip the time
			// setup and the charge.
			if (pi.getFirstTurn()) {
				
				pi.setFirstTurn(false);
				pi.setTurnsLeft(data.turnsToBuild);
				
				// A TurnsToBuild ability replaces the base time with ability × current
				// construction value. For example, 3 × 4 gives 12, which the subtraction below
				// then reduces to 8 in this same call.
				if (data.abilities.containsKey("TurnsToBuild")) {
					pi.setTurnsLeft((int)((double)data.abilities.get("TurnsToBuild")*(double)SettlementMethods.getBuildingConstructionValue(s)));
				}
				
				// Every building type is charged the same flat amount, and only on its first turn.
				int buildCost = 500;
				
				// An unaffordable item is dropped from the queue, not kept for a later turn, and
				// no gold is taken.
				if (buildCost > e.getGold()) {
					LogWriter.outputEmpireUpdate(e, String.format("Settlement tried to build a building type, %s. Too expensive. Cost %d, Empire treasury: %d gold! Current build company project cancelled.", pi.getType(), buildCost, e.getGold()));
					s.getBuildingQueue().remove(0);
					return null;
				}
										
				e.setGold(e.getGold() - buildCost);				
				LogWriter.outputEmpireUpdate(e, String.format("Settlement start constructing a building type, %s. Cost: %d, Empire treasury: %d gold!", pi.getType(), buildCost, e.getGold()));
				
			}

			// The settlement's construction value is subtracted on every call, the first one
			// included. With 12 time left and a value of 4, the item finishes on the third call.
			pi.setTurnsLeft(pi.getTurnsLeft()-SettlementMethods.getBuildingConstructionValue(s));
			
			// Remaining time above zero means the item is unfinished. Zero or below completes it,
			// and any overshoot is discarded.
			if (pi.getTurnsLeft() > 0) {
				LogWriter.outputEmpireUpdate(e, String.format("Settlement continues to work on a %s (%d) building. %d build time remains.", data.type, data.id, pi.getTurnsLeft()));
				return null;							
			}
			
			// Building completed
			//-------------------------------------------------

			if (!data.abilities.containsKey("Effect")) {		
				
				//Some buildings can only exists X buildings per settlement
				List<Building> remove = new ArrayList<Building>();
				// For these limits, any building whose id has the same tens group is demolished
				// first. For example, ids 42 and 45 both give 4 after id / 10. A building with the
				// same id is removed as well, so such types always come back with a count of 1.
				if (data.limit == BuildingMethods.LIMIT_ONE_PER_SETTLEMENT || data.limit == BuildingMethods.LIMIT_ONE_PER_EMPIRE) {
					if (s.hasBuildings()) {
						for (Building b : s.getBuildings()) {
							if (b.getData().id / 10 == data.id / 10) {
								remove.add(b);
							}
						}
					}	
				}
				
				// Removal happens after the scan because removing from the list while iterating
				// over it would throw ConcurrentModificationException.
				for (Building b : remove) {
					s.getBuildings().remove(b);
					LogWriter.outputEmpireUpdate(e, String.format("Settlement demolish a %s (%d) building.", b.getData().name, b.getData().id));					
				}
				
				// Stays null when no building with the same id remains, which makes the code below
				// create a new entry instead of raising a count.
				Building building = null;
				
				//Add building to the buildings list in the settlement,				
				if (s.hasBuildings()) {
					// The list is searched for an entry with the same id so that identical
					// buildings stack as a count. If several match, the last one wins.
					for (Building b : s.getBuildings()) {
						if (b.getData().id == data.id) {
							building = b;
						}
					}
				}
				
				if (building == null) {
					building = new Building(data, 1);
					// The settlement's list can be null before its first building, so it is
					// created on demand.
					if (s.getBuildings() == null) { s.setBuildings(new ArrayList<Building>()); }
					s.getBuildings().add(building);
				} else { building.increaseNumber(); }
				
				// The logged count is the building's number after the new entry was created or its
				// count raised.
				LogWriter.outputEmpireUpdate(e, String.format("Settlement completes a %s (%d) building. It now has %d buildings of that type.", data.name, data.id, building.getNumber()));
				
			} else {
				
				// Effect buildings apply a one-time change and add no building entry. Only the
				// Loyalty ability is acted on here.
				if (data.abilities.containsKey("Loyalty")) {
					// The Loyalty value is multiplied by 1.0 and truncated toward zero before it
					// is applied as a change to the settlement's loyalty.
					SettlementMethods.changeSettlementLoyalty(s, (int)((double)data.abilities.get("Loyalty")*1.0));
				}
				
				LogWriter.outputEmpireUpdate(e, String.format("Settlement completes a %s (%d) effect.", data.name, data.id));
				
			}
						
			// The flag is reset on the finished item before it leaves the queue.
			pi.setFirstTurn(true);
			s.getBuildingQueue().remove(0);			
			// Slots this report type does not use are passed as null or -1.
			return new BuildOrdersReport("Building", data.name, null, -1, -1, -1, -1);			
			
		}
		
		// Reached only when the settlement has no building queue.
		return null;
		
	}
	
	/**
	 * Advances an army's project of type 1 by one step. The project is cancelled if the army
	 * moved, has no Engineer ability, its empire lacks technology CC01, or its sector holds no
	 * settlement of type 5. Otherwise engineer work, paid 1000 gold per call, counts down 10000
	 * points. At zero or below the settlement becomes type 6.
	 */
	public static void buildCastle(World w, Empire e, Army a) {
		
		// Projects of any other type are left to the other methods.
		if (a.getProject() != null && a.getProject().getType() == 1) {
			
			// Any movement cancels the project, and clearing the project object drops all
			// accumulated time.
			if (a.getMoved()) {
				
				LogWriter.outputEmpireUpdate(e, String.format("Army has moved. Castle project has been cancelled and all progress lost. Project is cancelled."));					
				a.setProject(null);

			} else {
				
				//Check if army has a Engineer company
				if (!ArmyMethods.hasAbility(a, "Engineer")) {
					
					LogWriter.outputEmpireUpdate(e, String.format("Army tried to start a castle project but the army lack engineers. Project is cancelled."));					
					a.setProject(null);
					
				} else {
					
					//Check if empire has technology to build caste
					if (!EmpireMethods.findTechnology(e, "CC01")) {
						
						LogWriter.outputEmpireUpdate(e, String.format("Army tried to start a castle project but the empire lack the correct technology. Project is cancelled."));					
						a.setProject(null);

					} else {
						
						//Check if on a sector with a watchtower
						//-------------------------------------------------------------
						Map<Sector, Location> map = w.getMaps().get(a.getLevel());
						Location l = map.get(a.getSector());
						
						// Type 5 is the settlement type that buildWatchtower creates.
						if (!l.hasSettlement() || !(l.getSettlement().getTypeInt() == 5)) {
							
							LogWriter.outputEmpireUpdate(e, String.format("Army tried to construct a castle project on a sector that has no watchtower. Project is cancelled."));
							a.setProject(null);
							
						} else {
							
							//Check if new project
							//-------------------------------------------------------------
							boolean newProject = false;
							// A time of -1 marks a project that has never been worked on. It is
							// set to the full 10000 points exactly once.
							if (a.getProject().getTimeLeft() == -1) {
								newProject = true;
								a.getProject().setTimeLeft(10000);
							}
							
							//Spend move points
							//-------------------------------------------------------------
							
							//Spend movement points
							if (a.getMovePoints() > 0) {
								// Move points are spent on every call that gets this far, delayed
								// calls included, so the army cannot also act with them.
								a.setMovePoints(0);
							}
							
							//Sum the hit points of all engineer companies
							//-------------------------------------------------------------
							int engineerHitPoints = 0;
							// Each Engineer company adds strength × hit points. For example, two
							// companies of 100 men at 10 hit points give 2000 points per call, so
							// 10000 points need five paid calls.
							for (Company c : a.getCompanies()) {
								if (c.getData().abilities.contains("Engineer")) {
									engineerHitPoints += (c.getStrength() * c.getData().hitPoints);
								}
							}
							
							//Handle cost
							//-------------------------------------------------------------
							boolean delay = false;
							
			    			// This cost is charged on every paid call, not once. In the example
			    			// above, five calls cost 5000 gold in total.
			    			int projectCost = 1000;
			    			
			    			String notes;
			    			
			    			// When gold is short, nothing is charged, no time is removed and the
			    			// project is kept. The report records a cost of 0 and sets the delay
			    			// flag.
			    			if (projectCost > e.getGold()) {
			    				notes = String.format(" Project delayed! Project cost %d but empire only has %d in treasury.", 1000, e.getGold());
			    				projectCost = 0;
			    				delay = true;
			    			} else {
			    				e.setGold(e.getGold() - projectCost);
			    				// Time falls only on calls that were paid for.
			    				a.getProject().changeTimeLeft(-engineerHitPoints);
			    				notes = String.format(" Project cost %d and empire now has %d in its treasury.", 1000, e.getGold());
			    			}
			    			
			    			//Handle project
			    			//-------------------------------------------------------------
			    			if (a.getProject().getTimeLeft() > 0) {
			    				
			    				// A fresh project that is not finished in its first call logs the
			    				// starting value as well.
			    				if (newProject) {
									LogWriter.outputEmpireUpdate(e, String.format("Army start constructing a castle. Time left set to %d points. Time left decreased with %d engineerHitPoints and %d points remains.%s", 10000, engineerHitPoints, a.getProject().getTimeLeft(), notes));
			    				} else {
									LogWriter.outputEmpireUpdate(e, String.format("Army continues work on a castle. Time left decreased with %d engineerHitPoints and %d points remains.%s", engineerHitPoints, a.getProject().getTimeLeft(), notes));
			    				}
			    				
			    				// The report reads its type from the project, so it must be built
			    				// while the project is still set.
			    				ReportProjectArmy report = new ReportProjectArmy(ReportProjectArmy.class.getSimpleName(), a.getProject().getType(), a.getId(), a.getSector(), a.getLevel(), projectCost, a.getProject().getTimeLeft(), newProject, delay, false);
			    				EmpireMethods.addProcessReport(e, report);
			    				
			    			} else {
			    				
			    				//Upgrade the watchtower
			    				l.getSettlement().setTypeInt(6);
			    				
			    				ReportProjectArmy report = new ReportProjectArmy(ReportProjectArmy.class.getSimpleName(), a.getProject().getType(), a.getId(), a.getSector(), a.getLevel(), projectCost, a.getProject().getTimeLeft(), newProject, delay, true);
			    				EmpireMethods.addProcessReport(e, report);
			    				
			    				// The project is cleared only after the report above has read its
			    				// type.
			    				a.setProject(null);
			    				LogWriter.outputEmpireUpdate(e, String.format("Army completes castle. Project ended."));
			    				
			    			}
						}						
					}
				}				
			}
		}
	}
		
	/**
	 * Advances an army's project of type 2 by one step, with the same gates and counting as
	 * buildCastle. It needs technology CC02 and a settlement of type 6, starts from 30000 points
	 * and costs 1000 gold per paid call. At completion the settlement becomes type 7.
	 */
	public static void buildCitadel(World w, Empire e, Army a) {

		if (a.getProject() != null && a.getProject().getType() == 2) {
			
			// Any movement cancels the project and loses its progress.
			if (a.getMoved()) {
				
				LogWriter.outputEmpireUpdate(e, String.format("Army has moved. Citadel project has been cancelled and all progress lost."));					
				a.setProject(null);

			} else {
				
				//Check if army has a Engineer company
				if (!ArmyMethods.hasAbility(a, "Engineer")) {
					
					LogWriter.outputEmpireUpdate(e, String.format("Army tried to start a citadel project but the army lack engineers. Project is cancelled."));					
					a.setProject(null);
					
				} else {
					
					//Check if empire has technology to build citadels
					if (!EmpireMethods.findTechnology(e, "CC02")) {
						
						LogWriter.outputEmpireUpdate(e, String.format("Army tried to start a citadel project but the empire lack the correct technology. Project is cancelled."));					
						a.setProject(null);

					} else {
						
						//Check if on a sector with a castle
						//-------------------------------------------------------------
						Map<Sector, Location> map = w.getMaps().get(a.getLevel());
						Location l = map.get(a.getSector());
						
						// Only a settlement of type 6, which buildCastle produces, can be upgraded
						// here.
						if (!l.hasSettlement() || !(l.getSettlement().getTypeInt() == 6)) {
							
							LogWriter.outputEmpireUpdate(e, String.format("Army tried to construct a citadel project on a sector that has no castle. Project is cancelled."));
							a.setProject(null);
							
						} else {
							
							//Check if new project
							//-------------------------------------------------------------
							boolean newProject = false;
							if (a.getProject().getTimeLeft() == -1) {
								newProject = true;
								// With 2000 engineer points per call, 30000 points take fifteen
								// paid calls, or 15000 gold.
								a.getProject().setTimeLeft(30000);
							}
							
							//Spend move points
							//-------------------------------------------------------------
							
							//Spend movement points
							if (a.getMovePoints() > 0) {
								// Move points are spent whether or not the call is paid.
								a.setMovePoints(0);
							}
							
							//Sum the hit points of all engineer companies
							//-------------------------------------------------------------
							int engineerHitPoints = 0;
							for (Company c : a.getCompanies()) {
								if (c.getData().abilities.contains("Engineer")) {
									engineerHitPoints += (c.getStrength() * c.getData().hitPoints);
								}
							}
							
							//Handle cost
							//-------------------------------------------------------------
							boolean delay = false;
							
			    			int projectCost = 1000;
			    			
			    			String notes;
			    			
			    			// When gold is short, this call makes no progress and charges nothing,
			    			// but the project continues.
			    			if (projectCost > e.getGold()) {
			    				notes = String.format(" Project delayed! Project cost %d but empire only has %d in treasury.", 1000, e.getGold());
			    				projectCost = 0;
			    				delay = true;
			    			} else {
			    				e.setGold(e.getGold() - projectCost);
			    				a.getProject().changeTimeLeft(-engineerHitPoints);
			    				notes = String.format(" Project cost %d and empire now has %d in its treasury.", 1000, e.getGold());
			    			}
			    			
			    			//Handle project
			    			//-------------------------------------------------------------
			    			if (a.getProject().getTimeLeft() > 0) {
			    				
			    				// A fresh project logs its starting value of 30000.
			    				if (newProject) {
									LogWriter.outputEmpireUpdate(e, String.format("Army start constructing a citadel. Time left set to %d points. Time left decreased with %d engineerHitPoints and %d points remains.%s", 30000, engineerHitPoints, a.getProject().getTimeLeft(), notes));
			    				} else {
									LogWriter.outputEmpireUpdate(e, String.format("Army continues work on a citadel. Time left decreased with %d engineerHitPoints and %d points remains.%s", engineerHitPoints, a.getProject().getTimeLeft(), notes));
			    				}
			    				
			    				// This report is filed while the project is still set, because it
			    				// reads the project's type.
			    				ReportProjectArmy report = new ReportProjectArmy(ReportProjectArmy.class.getSimpleName(), a.getProject().getType(), a.getId(), a.getSector(), a.getLevel(), projectCost, a.getProject().getTimeLeft(), newProject, delay, false);
			    				EmpireMethods.addProcessReport(e, report);
			    				
			    			} else {
			    				
			    				//Upgrade the castle
			    				l.getSettlement().setTypeInt(7);
			    				
			    				// Completion report. It is built before the project is cleared
			    				// because it reads the project's type.
			    				ReportProjectArmy report = new ReportProjectArmy(ReportProjectArmy.class.getSimpleName(), a.getProject().getType(), a.getId(), a.getSector(), a.getLevel(), projectCost, a.getProject().getTimeLeft(), newProject, delay, true);
			    				EmpireMethods.addProcessReport(e, report);
			    				
			    				// Clearing the project ends the work and stops further calls from
			    				// advancing it.
			    				a.setProject(null);
			    				LogWriter.outputEmpireUpdate(e, String.format("Army completes citadel. Project ended."));
			    				
			    			}
						}						
					}
				}				
			}
		}
	}
		
	/**
	 * Advances the head of the settlement's company queue. On the first call it checks race,
	 * population and gold and takes the cost. Each call subtracts construction capacity. On
	 * completion it takes men from the matching population group and places the new company in a
	 * new single-company army at the settlement. It returns a report on the first call while work
	 * remains and on completion, and null otherwise.
	 */
	public static BuildOrdersReport buildCompanies(World w, Data data, Empire e, Settlement s) {
		
		if (!s.hasCompanyQueue()) {
			return null;
		}
			
		// Only the first queued item is advanced.
		ProductionItem pi = s.getCompanyQueue().get(0);

		//Check if company type exist for this empire
		CompanyData cd = EmpireMethods.getCompanyData(pi.getRace(), pi.getType(), e, data.getCompanyData());
		
		// An unknown company type is dropped from the queue.
		if (cd == null) {
			LogWriter.outputEmpireUpdate(e, String.format("Tried to build a %s company that doesn't exist! Current build company project cancelled.", pi.getType()));
			s.getCompanyQueue().remove(0);
			return null;
		}
				
		//Check which race this company belongs to
		RaceData raceData =  (RaceData) data.getRaceData().get(WorldData.race[EmpireMethods.getCompanyDataRace(cd)]);
		
		// The company data's race index is turned into a name, and the race data is looked up by
		// that name. A failed lookup drops the item.
		if (raceData == null) {
			LogWriter.outputEmpireUpdate(e, String.format("Tried to build a %s company but can't identify company race! Current build company project cancelled.", pi.getType()));
			s.getCompanyQueue().remove(0);
			return null;
		}			
		
		// This race id is what population groups are matched against, both here and at completion.
		int race = raceData.race;
		
		//Check if a new project, otherwise spend company construction points.
		int buildCost = -1;
		
		// Checks and payment run only on the item's first call.
		if (pi.getFirstTurn())	{
			
			pi.setFirstTurn(false);
			
			//Check if the settlement is large enough to produce a soldier unit
			//--------------------------------------------------------------------
			Population pop = null;
			
			// Only companies with an offensive value above zero need a large enough population.
			// Others skip straight to timing and cost.
			if (cd.offensive > 0) {
				
				//Get correct population group
				for (Population p : s.getPopulations()) {
					// No break is used, so if several groups share the race, the last one found is
					// used.
					if (p.getRace() == race) {
						pop = p;
					}
				}
				
				// Race 7 must reach 3000. Every race then also faces the 2000 check below, so for
				// race 7 the 3000 bound is the one that matters.
				if (race == 7) {
					
					//Can't build company unit if population is smaller than 3000
					if (pop == null || pop.getPopulation() < 3000) {
						LogWriter.outputEmpireUpdate(e, String.format("(%s)Tried to build a %s company. Population too small! Current build company project cancelled.", WorldData.race[race], pi.getType()));
						s.getCompanyQueue().remove(0);
						return null;
					}		
					
				}
		    			
				//Can't build company unit if population is smaller than 2000
				if (pop == null || pop.getPopulation() < 2000) {
					// A missing group or one below 2000 drops the item before any gold is taken.
					LogWriter.outputEmpireUpdate(e, String.format("(%s)Tried to build a %s company. Population too small: <%d! Current build company project cancelled.", WorldData.race[race], pi.getType(), 2000));
					s.getCompanyQueue().remove(0);
					return null;
				}
				
				// Build time comes from the company data, and the cost is truncated to an int.
				pi.setTurnsLeft(cd.buildTime);
				buildCost = (int) (cd.buildCost);
							
			} else {
	
				//Non fighting companies do not have to live up to any prerequisites. 
				pi.setTurnsLeft(cd.buildTime);
				// Companies that are not offensive get the same timing and cost with no population
				// test.
				buildCost = (int) (cd.buildCost);
	
			} 
			
			//Make sure that the empire is able to pay for this company unit.
			//------------------------------------------------------
			
			if (buildCost > e.getGold()) {
				
				// An unaffordable company is removed from the queue, not kept.
				LogWriter.outputEmpireUpdate(e, String.format("(%s)Tried to build a %s company. Too expensive. Cost %d, Empire treasury: %d gold! Current build company project cancelled.", WorldData.race[race], pi.getType(), buildCost, e.getGold()));
				s.getCompanyQueue().remove(0);
				return null;
				
			}
			
			// Gold is taken only once per item. Later calls keep buildCost at -1.
			e.setGold(e.getGold() - buildCost);
			LogWriter.outputEmpireUpdate(e, String.format("(%s)Start constructing a %s company. Cost: %d, Empire treasury: %d gold!", WorldData.race[race], pi.getType(), buildCost, e.getGold()));
			
		}
									
		// Capacity is recomputed on every call, so changes to the settlement's buildings take
		// effect immediately.
		int buildCapacity = SettlementMethods.getCompanyConstructionValue(s);
		
		//Cavalry and flying companies also use the stable construction value
		if (cd.abilities.contains("Cavalry") || cd.abilities.contains("Flying")) {
			// Companies with the Cavalry or Flying ability add the stable value. For example, a
			// company value of 3 plus a stable value of 2 removes 5 time per call.
			buildCapacity += SettlementMethods.getStableConstructionValue(s);
		}
		
		// Overshoot below zero is ignored. Any value of zero or less completes the company.
		pi.setTurnsLeft(pi.getTurnsLeft() - buildCapacity);
		
		if (pi.getTurnsLeft() > 0) {
			
			// buildCost stays -1 on every call after the first, so a positive cost means this is
			// the starting call. That call returns a report, and later calls only log. A company
			// costing 0 takes the log path even on its first call.
			if (buildCost > 0) {
				return new BuildOrdersReport("Company", pi.getType(), null, -1, buildCost, -1, pi.getRace());				
			} else {
				LogWriter.outputEmpireUpdate(e, String.format("(%s)Continues work on a %s company. %d build time remains.", WorldData.race[race], pi.getType(), pi.getTurnsLeft()));
				return null;
			}
									
		} else {		
		
			//Create new company
			//--------------------------------------------------
			//Get population group of the getCompanyQueue ProductionItem
			Population pop = null;					
			
    		//Get correct population group
			for (Population p : s.getPopulations()) {
				// Population is looked up again because it may have changed since the item
				// started. Again, the last matching group wins.
				if (p.getRace() == race) {
					pop = p;
				}
			}
			
			//Abort if no population group available
			if (pop == null) {
				// The item is dropped when no group of the race remains.
				LogWriter.outputEmpireUpdate(e, String.format("(%s)Could not build company type, %s, since the required race isn't available. Current build company project cancelled.", WorldData.race[race], pi.getType()));
				s.getCompanyQueue().remove(0);
				return null;
			}
			
			//Can't use more men than available
			int strength = cd.strength;
			// The company is built under strength rather than failing. For example, 150 people
			// left for a 200-man company gives strength 150.
			if (pop.getPopulation() < cd.strength) {
				strength = (int) pop.getPopulation();
			}
			
			int callingDead = 0;
			// For Unliving companies, each owned CD technology overwrites the one before, so the
			// highest one owned sets the share returned to the population. For example, with CD03
			// as the highest, a strength of 200 returns 36.
			if (cd.abilities.contains("Unliving")) {
						
				if (EmpireMethods.findTechnology(e, "CD01")) {
					callingDead = (int) (strength * 0.08);
				}

				if (EmpireMethods.findTechnology(e, "CD02")) {
					callingDead = (int) (strength * 0.12);
				}

				if (EmpireMethods.findTechnology(e, "CD03")) {
					callingDead = (int) (strength * 0.18);
				}

				if (EmpireMethods.findTechnology(e, "CD04")) {
					callingDead = (int) (strength * 0.22);
				}

				if (EmpireMethods.findTechnology(e, "CD05")) {
					callingDead = (int) (strength * 0.28);
				}

				if (EmpireMethods.findTechnology(e, "CD06")) {
					callingDead = (int) (strength * 0.32);
				}

				if (EmpireMethods.findTechnology(e, "CD07")) {
					callingDead = (int) (strength * 0.38);
				}

				if (EmpireMethods.findTechnology(e, "CD08")) {
					callingDead = (int) (strength * 0.44);
				}

				if (EmpireMethods.findTechnology(e, "CD09")) {
					callingDead = (int) (strength * 0.50);
				}
				
			}			
				
			// The population is kept for the log line below, which reports the net change.
			int oldPopulation = (int) pop.getPopulation();
			
			//Reduce population in settlement
			pop.setPopulation(pop.getPopulation() - strength + callingDead);
			
			//Remove empty populations
			if (pop.getPopulation() < 1) {
				// A group that drops below one is removed so that no empty population remains. For
				// example, 2500 − 200 + 36 leaves 2336 and the group stays.
				s.getPopulations().remove(pop);
			}
			
			//Create new company
			Company company = new Company(EmpireMethods.getNewCompanyId(e), pi.getType(), cd, strength, 0, 0, true);
			
			//Create new army
			Army army = new Army(e.getId(), EmpireMethods.getNewArmyId(e), company.getData().type + " army", s.getSector(), s.getLevel(), 0, "", w.getTurn(), true);
			
			//Add company to army
			List<Company> companies = new ArrayList<Company>();
			// The new army holds just this one company.
			companies.add(company);
			army.setCompanies(companies);
			
			//Add army to empire
			e.getArmies().add(army);
			
			// The army is added to the empire's turn report as well as to its list of armies.
			ReportMethods.addArmy(e.getReport(), MemoryMethods.convertArmy(army));	
			
			ArmyMethods.prepareArmy(army);
			
			//Add new army to empire presence in production location
			Map<Sector, Location> map = w.getMaps().get(s.getLevel());
			Location l = map.get(s.getSector());
			// Marks the empire as present at the production location so the map records the new
			// army.
			MapMethods.addEmpire(l, e.getId());
			
			LogWriter.outputEmpireUpdate(e, String.format("(%s)Completes a %s company (strength: %d, army: %d).", WorldData.race[race], pi.getType(), company.getStrength(), army.getId()));			
			LogWriter.outputEmpireUpdate(e, String.format("(%s)old pop: %d, change: %d (calling dead: %d), new pop: %d", WorldData.race[race], oldPopulation, (int) (oldPopulation - pop.getPopulation()), callingDead, (int) pop.getPopulation()));			
			// The item leaves the queue only after the company and army are fully set up.
			s.getCompanyQueue().remove(0);
			
			// buildCost here is -1 unless the item started and finished in the same call. The
			// report carries the new army id, the strength and the company data's race.
			return new BuildOrdersReport("Company", company.getData().type, null, army.getId(), buildCost, company.getStrength(), cd.race);
			
		}
	}
		
	/**
	 * Advances an army's project of type 3 by one step. It needs an Engineer ability, technology
	 * RB01 and sight from one of the empire's settlements. The result must be a road level higher
	 * than the sector's current one. Each paid call costs 250 gold and removes engineer points
	 * from 5000. At completion the sector's road is set to the level the empire's best road
	 * technology allows.
	 */
	public static void buildRoad(World w, Empire e, Army a) {
		
		if (a.getProject() != null && a.getProject().getType() == 3) {
			
			// Any movement cancels the project, and progress is lost.
			if (a.getMoved()) {
				
				LogWriter.outputEmpireUpdate(e, String.format("Army has moved. Road project has been cancelled and all progress lost."));					
				a.setProject(null);

			} else {
				
				//Check if army has a Engineer company
				if (!ArmyMethods.hasAbility(a, "Engineer")) {
					
					LogWriter.outputEmpireUpdate(e, String.format("Army tried to start a road project but the army lack engineers. Project is cancelled."));					
					a.setProject(null);

				} else {
					
					//Check if empire has technology to build roads
					if (EmpireMethods.findTechnology(e, "RB01")) {
						
						//Check if on a sector sighted by a friendly settlement/outpost
						//-------------------------------------------------------------
						boolean inSight = false;
						// Settlements on other levels are ignored. Sight in range from any one
						// settlement of the same level is enough.
						for (Settlement s : e.getSettlements()) {
							if (a.getLevel() == s.getLevel()) {
								
								// Sight range is read from SettlementData.sight, indexed by the
								// settlement's type.
								int sight = SettlementData.sight[s.getTypeInt()];
								if (MapMethods.calculateRange(a.getSector(), s.getSector()) <= sight) {
									inSight = true;
								}
							}
						}
						
						if (!inSight) {
							
							LogWriter.outputEmpireUpdate(e, String.format("Army tried to start a road project but is not within sight from a controlled settlement/outpost. Project is cancelled."));					
							a.setProject(null);
							
						} else { //Is within sight
							
							//Check if building high level road
							//-------------------------------------------------------------	
							Map<Sector, Location> map = w.getMaps().get(a.getLevel());
							Location l = map.get(a.getSector());
								
							// The target level comes from the best road technology owned: RB03
							// gives 3, RB02 gives 2 and RB01 gives 1. This is recomputed on every
							// call, so a technology gained during the project raises the result.
							int currentLevel = l.getRoad();
							int newLevel = 0;
							
							if (EmpireMethods.findTechnology(e, "RB03")) {
								newLevel = 3;
							} else if (EmpireMethods.findTechnology(e, "RB02")) {
								newLevel = 2;
							} else if (EmpireMethods.findTechnology(e, "RB01")) {
								newLevel = 1;
							}													
							
							// The project is cancelled when it would not improve the road. For
							// example, an empire with RB02 cancels on a sector whose road is
							// already 2.
							if (newLevel <= currentLevel) {
								
								LogWriter.outputEmpireUpdate(e, String.format("Army tried to start a road project but the empire can't build better roads than the sector already has. Project is cancelled."));					
								a.setProject(null);							
								
							} else {
								
								//Check if new project
								//-------------------------------------------------------------
								boolean newProject = false;
								if (a.getProject().getTimeLeft() == -1) {
									newProject = true;
									// -1 marks a fresh project, which gets 5000 points once.
									a.getProject().setTimeLeft(5000);
								} 
								
								//Spend move points
								//-------------------------------------------------------------
								
								//Spend movement points
								if (a.getMovePoints() > 0) {
									// Move points are spent on every call that reaches this step,
									// delayed calls included.
									a.setMovePoints(0);
								}
								
								//Sum the hit points of all engineer companies
								//-------------------------------------------------------------
								int engineerHitPoints = 0;
								// Each Engineer company adds strength × hit points. For example,
								// 50 men at 10 hit points give 500 points per call, so 5000 points
								// need ten paid calls, or 2500 gold.
								for (Company c : a.getCompanies()) {
									if (c.getData().abilities.contains("Engineer")) {
										engineerHitPoints += (c.getStrength() * c.getData().hitPoints);
									}
								}
								
								//Handle cost
								//-------------------------------------------------------------
								boolean delay = false;
								
				    			int projectCost = 250;
				    			
				    			String notes;
				    			
				    			// When gold is short, the call is delayed: no charge, no progress,
				    			// and a reported cost of 0.
				    			if (projectCost > e.getGold()) {
				    				notes = String.format(" Project delayed! Project cost %d but empire only has %d in treasury.", 250, e.getGold());
				    				projectCost = 0;
				    				delay = true;
				    			} else {
				    				e.setGold(e.getGold() - projectCost);
				    				a.getProject().changeTimeLeft(-engineerHitPoints);
				    				notes = String.format(" Project cost %d and empire now has %d in its treasury.", 250, e.getGold());
				    			}
				    			
				    			//Handle project
				    			//-------------------------------------------------------------
				    			if (a.getProject().getTimeLeft() > 0) {
				    				
				    				if (newProject) {
										LogWriter.outputEmpireUpdate(e, String.format("Army start constructing a road. Time left set to %d points. Time left decreased with %d engineerHitPoints and %d points remains.%s", 5000, engineerHitPoints, a.getProject().getTimeLeft(), notes));
				    				} else {
										LogWriter.outputEmpireUpdate(e, String.format("Army continues work on a road. Time left decreased with %d engineerHitPoints and %d points remains.%s", engineerHitPoints, a.getProject().getTimeLeft(), notes));
				    				}
				    				
				    				// Progress report for an unfinished road. It is built while
				    				// the project is still set because it reads the project's
				    				// type.
				    				ReportProjectArmy report = new ReportProjectArmy(ReportProjectArmy.class.getSimpleName(), a.getProject().getType(), a.getId(), a.getSector(), a.getLevel(), projectCost, a.getProject().getTimeLeft(), newProject, delay, false);
				    				EmpireMethods.addProcessReport(e, report);
				    				
				    			} else {
				    				
				    				//Upgrade the road
				    				l.setRoad(newLevel);
				    				
				    				ReportProjectArmy report = new ReportProjectArmy(ReportProjectArmy.class.getSimpleName(), a.getProject().getType(), a.getId(), a.getSector(), a.getLevel(), projectCost, a.getProject().getTimeLeft(), newProject, delay, true);
				    				EmpireMethods.addProcessReport(e, report);
				    				
				    				// Cleared after the completion report has read the project
				    				// type. The road has already been raised to newLevel above.
				    				a.setProject(null);
				    				LogWriter.outputEmpireUpdate(e, String.format("Army completes a road (level: %d). Project ended.", newLevel));
				    				
				    			}
							}
						}
					} else {
						
						// Without RB01, the project is cancelled before the sight check.
						LogWriter.outputEmpireUpdate(e, String.format("Army tried to start a road project but the empire lack the correct technology. Project is cancelled."));					
						a.setProject(null);

					}
				}				
			}
		}	
	}
	
	/**
	 * Advances the head of the settlement's squadron queue. On the first call it charges three
	 * times the squadron's wages. Each call subtracts the settlement's ship construction value. On
	 * completion it creates a new fleet holding one squadron. It returns a report on the first
	 * call while work remains and on completion, and null otherwise.
	 */
	public static BuildOrdersReport buildSquadrons(World w, Data data, Empire e, Settlement s) {
		
		if (!s.hasSquadronQueue()) {
			return null;
		}
		
		ProductionItem pi = s.getSquadronQueue().get(0);

		//Check if squadron type exist for this empire
		SquadronData sd = EmpireMethods.getSquadronData(pi.getType(), e, data.getSquadronData());
		
		// An unknown squadron type is dropped from the queue.
		if (sd == null) {
			LogWriter.outputEmpireUpdate(e, String.format("Settlement tried to build a squadron type, %s, that doesn't exist! Current build squadron project cancelled.", pi.getType()));
			s.getSquadronQueue().remove(0);
			return null;
		}
				
		//Check if a new project, otherwise spend ship construction points.
		int buildCost = -1;
		
		if (pi.getFirstTurn()) {
			
			pi.setFirstTurn(false);
			
			// The cost is three times the wages, truncated. For example, wages of 150 give 450
			// gold.
			buildCost = (int) (sd.wages * 3.0);
			pi.setTurnsLeft(sd.buildTime);
			
			// An unaffordable squadron is removed from the queue.
			if (buildCost > e.getGold()) {
				LogWriter.outputEmpireUpdate(e, String.format("Settlement tried to build a squadron type, %s, that is to expensive. Squadron cost %d gold but empire only has %d gold! Current build squadron project cancelled.", pi.getType(), buildCost, e.getGold()));
				s.getSquadronQueue().remove(0);
				return null;
			}
			
			e.setGold(e.getGold() - buildCost);
			
			LogWriter.outputEmpireUpdate(e, String.format("Settlement start constructing a %s squadron. This cost %d gold and empire treasury decreases to %d gold!", pi.getType(), buildCost, e.getGold()));
			
		}
			
		//Get ship construction value from hosted settlement
		int buildCapacity = SettlementMethods.getSquadronConstructionValue(s);
		
		// A capacity of zero or less clears the whole squadron queue, not just its head.
		if (buildCapacity <= 0) {
			
			LogWriter.outputEmpireUpdate(e, String.format("Settlement tried to build a squadron type, %s, but has a ship construction value of %d. Current build squadron queue cancelled.", pi.getType(), buildCapacity));
			s.setSquadronQueue(null);
			return null;
						
		} else {
			
			// Any remaining time of zero or less completes the squadron.
			pi.setTurnsLeft(pi.getTurnsLeft() - buildCapacity);
									
			if (pi.getTurnsLeft() > 0) {
				
				// buildCost is positive only on the first call, so the report goes out once at the
				// start. It carries the number of ships.
				if (buildCost > 0) {
					return new BuildOrdersReport("Squadron", pi.getType(), null, -1, buildCost, sd.ships, -1);
					
				} else {
					LogWriter.outputEmpireUpdate(e, String.format("Settlement continues to work on a %s squadron. %d build time remains.", pi.getType(), pi.getTurnsLeft()));
					return null;
				}
									
			} else {
				
				//Create new squadron	
				Squadron squadron = new Squadron(EmpireMethods.getNewSquadronId(e), pi.getType() + " squadron", sd, sd.structureValue, sd.ships, 0, 0, true);
				
				//Create new fleet
				Fleet fleet = new Fleet(e.getId(), EmpireMethods.getNewFleetId(e), s.getName() + " fleet", s.getSector(), s.getLevel(), 0, "", w.getTurn(), true);
				
				//Add squadron to fleet
				List<Squadron> squadrons = new ArrayList<Squadron>();
				// The new fleet holds only this squadron.
				squadrons.add(squadron);
				fleet.setSquadrons(squadrons);
				
				//Add fleet to empire
				e.getFleets().add(fleet);
				
				// The fleet is added to the empire's turn report as well as to its list of fleets.
				ReportMethods.addFleet(e.getReport(), MemoryMethods.convertFleet(fleet));	
				
				//Add new fleet to empire presence in production location
				Map<Sector, Location> map = w.getMaps().get(s.getLevel());
				Location l = map.get(s.getSector());
				// Marks the empire as present at the settlement's location.
				MapMethods.addEmpire(l, e.getId());
				
				LogWriter.outputEmpireUpdate(e, String.format("Settlement completes a %s squadron with %d ships. It's attached to fleet %d.", squadron.getData().type, squadron.getData().ships, fleet.getId()));			
				// The item is removed only after the fleet exists.
				s.getSquadronQueue().remove(0);
								
				// Completion report. buildCost is -1 unless the squadron started and finished in
				// the same call.
				return new BuildOrdersReport("Squadron", squadron.getData().type, null, fleet.getId(), buildCost, sd.ships, -1);
				
			}
		}
	}
	
	/**
	 * Carries out every build-watchtower order for all empires. Each order spends 10 move points,
	 * 25 men of one Scout or Engineer company and 1000 gold from one army. It places a new type 5
	 * settlement on the army's unsettled sector. A failed check logs a message and skips to the
	 * next order without changing anything.
	 */
	public static void buildWatchtower(World w, Map<String, List<Order>> orders) {
		
		List<Empire> empires = w.getEmpires();
		
		// The maps for levels 1, 0 and 2 are fetched once and chosen per order below.
		Map<Sector, Location> surface = (Map<Sector, Location>) w.getMaps().get(1);
		Map<Sector, Location> subSurface = (Map<Sector, Location>) w.getMaps().get(0);
		Map<Sector, Location> arena = (Map<Sector, Location>) w.getMaps().get(2);
		
		// Orders are grouped by the simple name of the order class. A list must be present under
		// this key.
		List<Order> buildOrders = orders.get("OrderBuildWatchtower");
		
		LogWriter.outputBuildOrders(String.format("<b>Start construction of watchtowers</b><br>"));
		
		// Orders are handled in list order, so gold spent on an earlier order counts against later
		// orders of the same empire.
		for (Order order : buildOrders) {
			
			OrderBuildWatchtower o = (OrderBuildWatchtower) order;
			Empire e = EmpireMethods.getEmpire(empires, o.getEmpireId());
			// The army is looked up inside the order's empire, so the army id only has to be
			// unique within that empire.
			Army a = EmpireMethods.getArmy(e, o.getArmyId());
			
			Company c = null;
			boolean disbandArmy = false;
			
			if (a == null) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Build watchtower failed. Army do not exist.", e.getId(), o.getArmyId()));
				continue;
			}
			
			// At least 10 move points are needed. They are deducted only on success.
			if (a.getMovePoints() < 10) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Build watchtower failed. Army lack movement points (mp = %d).", e.getId(), a.getId(), a.getMovePoints()));
				continue;
			}
			
			// The 1000 gold is checked up front but taken only once the tower is placed.
			if (e.getGold() < 1000) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Build watchtower failed. Empire do not have enough funds (gold = %d).", e.getId(), a.getId(), e.getGold()));
				continue;
			}
			
			//Find a Scout Company or Engineer Company to spend for this.
			for (Company company : a.getCompanies()) {
				// Only companies with at least 25 men qualify. An Engineer replaces a chosen
				// Scout, and a Scout never replaces a chosen Engineer. Among the same kind, the
				// stronger company wins. A company with both abilities goes through the Scout
				// branch.
				if (CompanyMethods.hasAbility(company, "Scout") && company.getStrength() >= 25) {
					if (c == null) {
						c = company;
					} else {
						if (!CompanyMethods.hasAbility(c, "Scout")) { continue; }
						if (company.getStrength() > c.getStrength()) {
							c = company;
						}
					}
				} else if (CompanyMethods.hasAbility(company, "Engineer") && company.getStrength() >= 25) {
					if (c == null) { 
						c = company;
					} else {
						if (CompanyMethods.hasAbility(c, "Scout")) {
							c = company;
						} else	if (company.getStrength() > c.getStrength()) {
							c = company;
						}
					}
				}
			}
			
			// No qualifying company means no tower, and nothing is spent.
			if (c == null) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Build watchtower failed. Army do not have a Scout or an Engineer with enough strength.", e.getId(), a.getId()));
				continue;
			}
				
			Sector sector = a.getSector();
			int level = a.getLevel();
			Map<Sector, Location> map = null;
			
			// Levels 0, 1 and 2 select the matching map. Any other level leaves map null.
			if (level == 0) {
				map = subSurface;
			} else if (level == 1) {
				map = surface;
			} else if (level == 2) {
				map = arena;
			}
				
			Location l = (Location) map.get(sector);
			
			// Water, high mountain and rock terrain types, and any cave opening, cannot hold a
			// tower. A missing location fails the same way.
			if (l == null || l.getData().type.equals("Ocean") || l.getData().type.equals("Sea") || l.getData().type.equals("High Mountains") || l.getData().type.equals("Soft Rock") || l.getData().type.equals("Solid Rock") || l.hasCaveOpening()) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Build watchtower failed. Wrong terrain type or cave opening (type = %s).", e.getId(), a.getId(), l == null ? "none" : l.getData().type));
				continue;
			}
				
			// A sector that already has a settlement of any kind is refused.
			if (l.hasSettlement()) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Build watchtower failed. Location already settled.", e.getId(), a.getId()));
				continue;
			} else {
				// Gets a per-empire settlement id and a world-wide unique id. Type 5 is what
				// buildCastle later requires.
				Settlement tower = new Settlement(e.getId(), EmpireMethods.getNewSettlementId(e), w.getNewSettlementId(), "Watchtower", 5, sector, level, w.getTurn(), 0, 0.0, null, null, true);
				tower.setLog(new SettlementLog());
				// The tower is registered with the empire and with the location, so both views
				// find it.
				e.getSettlements().add(tower);
				
				l.setSettlement(tower);

				//Update army with spent company and movement points
				ArmyMethods.decreaseMovement(a, 10);
				// The 25 men come from the one selected company.
				c.setStrength(c.getStrength()-25);
				e.setGold(e.getGold() - 1000);
				
				// If the army is left with no men, its leaders are moved to the tower and the
				// disbandArmy flag is set for the report. The leader list is then cleared.
				if (ArmyMethods.getTotalStrength(a) == 0) {
					disbandArmy = true;
					if (a.hasLeaders()) {
						for (Leader leader : a.getLeaders()) {
							if (tower.hasLeaders()) {
								tower.getLeaders().add(leader);
							} else {
								List<Leader> leaders = new ArrayList<Leader>();
								leaders.add(leader);
								tower.setLeaders(leaders);	
							}										
						}
						// Cleared after copying, so each leader stays attached to the tower only.
						a.getLeaders().clear();
					}
				}		
				
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Empire built a new watchtower (id: %d, uid: %d) on sector %s level %d. This cost %d gold and empire treasury is now %d gold.", e.getId(), a.getId(), tower.getId(), tower.getUniqueId(), sector, level, 1000, e.getGold()));
				
				// The report carries the army id, the tower's ids, the disband flag and the
				// location.
				ReportWatchtower report = new ReportWatchtower(ReportWatchtower.class.getSimpleName(), a.getId(), tower.getUniqueId(), tower.getId(), disbandArmy, sector, level);
				EmpireMethods.addProcessReport(e, report);
				
				// The new settlement is added to the empire's turn report.
				ReportMethods.addSettlement(e.getReport(), MemoryMethods.convertSettlement(l.getSettlement()));				
			}
		}
		
		

	}
	
	/**
	 * Disbands an army when a is not null, otherwise a fleet when f is not null. The unit is
	 * removed from the empire, its leaders are dropped, and a per-company or per-squadron cost is
	 * paid where gold allows. An embarked army, or a fleet carrying armies, is only logged and
	 * kept.
	 */
	public static void disband(World w, Empire e, Army a, Fleet f) {
		
		if (a != null) {
			
			// Embarked armies are refused and left unchanged.
			if (!a.getEmbarked()) {
				
				Sector sector = a.getSector();
				int level = a.getLevel();
				Map<Sector, Location> map = w.getMaps().get(level);
				Location l = map.get(sector);
									
				boolean isSettled = true;
				
				// The men can go home only to a settlement of type 0–4 owned by the disbanding
				// empire. Any other case counts as unsettled.
				if (!l.hasSettlement()) {
					isSettled = false;
				} else if (l.getSettlement().getTypeInt() != 0 && l.getSettlement().getTypeInt() != 1 && l.getSettlement().getTypeInt() != 2 && l.getSettlement().getTypeInt() != 3 && l.getSettlement().getTypeInt() != 4) {
					isSettled = false;						
				} else if (l.getSettlement().getEmpireId() != e.getId()) {
					isSettled = false;						
				}
				
				LogWriter.outputAI(e, String.format("(Empire: %d, Army: %d) --> Disbanding all companies in the army.", e.getId(), a.getId()));
				
				int total = 0;
				int orderCost = 0;
				
				for (Company c : a.getCompanies()) {
					
					// The cost is strength × hit points. For example, 100 men at 5 hit points cost
					// 500 gold.
					int menDisbanded = c.getStrength();
					total += c.getStrength();
					
					//Dismissal cost
					int disbandCost = c.getStrength() * c.getData().hitPoints * 1;
					
					//Transfer troops directly to settlement population.
					LogWriter.outputAI(e, String.format("(Empire: %d, Army: %d) --> Company %s (%d, design id: %d) releases %d soldiers from service.", e.getId(), a.getId(), c.getData().type, c.getId(), c.getData().id, c.getStrength()));
					// Strength drops to 0 whether or not gold covers the cost.
					c.setStrength(0);
					
					// Men join the settlement's population of the company's race only when the
					// army is settled and the cost is paid. Without the gold, the men are released
					// without being charged and no population is added.
					if (isSettled && e.getGold() >= disbandCost) {
						
						SettlementMethods.addPopulation(e, EmpireMethods.getCompanyDataRace(c.getData()), l.getSettlement(), menDisbanded);
						LogWriter.outputAI(e, String.format("(Empire: %d, Army: %d) --> %s population at %s %s (%d) increases with %d to %d.", e.getId(), a.getId(), WorldData.race[EmpireMethods.getCompanyDataRace(c.getData())], l.getSettlement().getType(), l.getSettlement().getName(), l.getSettlement().getUniqueId(), menDisbanded, SettlementMethods.getRacePopulation(l.getSettlement(), EmpireMethods.getCompanyDataRace(c.getData()))));
						
						e.setGold(e.getGold() - disbandCost);
						orderCost += disbandCost;
						
					} else if (!isSettled && e.getGold() >= disbandCost) {
						//Disband cost is spent
						e.setGold(e.getGold() - disbandCost);
						orderCost += disbandCost;
					}	
				}
				
				//Remove all leaders from army
				a.setLeaders(null);				
				
				//Remove emptied army (no companies)
				e.getArmies().remove(a);
				// The total counts every released soldier, including those not added to any
				// population.
				LogWriter.outputAI(e, String.format("(Empire: %d, Army: %d) --> Army has released %d soldiers from their duties for a cost of %d gold.", e.getId(), a.getId(), total, orderCost));
				
			} else {
				LogWriter.outputAI(e, String.format("(Empire: %d, Army: %d) --> Army is embarked and can't be disbanded.", e.getId(), a.getId()));
			}						
						
		} else if (f != null) {
			
			// A fleet carrying embarked armies is refused.
			if (!f.hasArmies()) {
				
				LogWriter.outputAI(e, String.format("(Empire: %d, Fleet: %d) --> Disbanding all squadrons in the fleet.", e.getId(), f.getId()));
				
				int total = 0;
				int orderCost = 0;
				
				// For example, 4 ships cost 100 gold at 25 each.
				for (Squadron s : f.getSquadrons()) {
					
					total += s.getShips();
					
					//Dismissal cost
					int disbandCost = s.getShips() * 25;
					
					//Scuttle all ships in the squadron
					LogWriter.outputAI(e, String.format("(Empire: %d, Fleet: %d) --> Squadron %s (%d) scuttles %d ships from service.", e.getId(), f.getId(), s.getData().type, s.getId(), s.getShips()));
					s.setShips(0);
					
					// When gold is short but not negative, whatever is left is taken, so the
					// treasury ends at 0. A negative treasury pays nothing.
					if (e.getGold() >= disbandCost) {
						
						//Disband cost is spent
						e.setGold(e.getGold() - disbandCost);
						orderCost += disbandCost;
						
					} else if (e.getGold() >= 0) {
						//Rest of the treasury is spent
						disbandCost = e.getGold();
						e.setGold(e.getGold() - disbandCost);
						orderCost += disbandCost;
					}	
				}
				
				//Remove all leaders from fleet
				f.setLeaders(null);				
				
				//Remove emptied fleet (no squadrons)
				e.getFleets().remove(f);
				// The reported cost is the total actually paid, which may be less than the full
				// scuttling cost.
				LogWriter.outputAI(e, String.format("(Empire: %d, Fleet: %d) --> Fleet has scuttled %d ships from their duties for a cost of %d gold.", e.getId(), f.getId(), total, orderCost));
				
			} else {
				LogWriter.outputAI(e, String.format("(Empire: %d, Fleet: %d) --> Fleet carry embarked armies and can't be disbanded.", e.getId(), f.getId()));
			}
		}
	}
		
	/**
	 * Advances the settlement's terrain project and returns a report on the first call while work
	 * remains and on completion. Type 1 raises the farm level of a sector by one. Type 4 turns
	 * plains or open cave into forest, and type 5 turns forest or forest cave into open terrain.
	 * Each type counts turns that depend on the settlement type. On completion the old and new
	 * location go into the empire's map-change report and its map memory. Other project types
	 * return null.
	 */
	public static BuildOrdersReport improveTerrain(World w, Empire e, Settlement s, Map<Integer, TerrainData > terrainData) {
		
		if (s.hasTerrainProject()) {
			
			//Check if location exist
			Sector sector = s.getTerrainProject().getSector();
			int level = s.getTerrainProject().getLevel();
			Map<Sector, Location> map = null;
			// Levels 0–2 select a map. Any other level leaves map null.
			if (level == 0) {
				map = w.getMaps().get(0);
			} else if (level == 1) {
				map = w.getMaps().get(1);
			} else if (level == 2) {
				map = w.getMaps().get(2);
			}
			Location l = (Location) map.get(sector);
			
			// A sector missing from the map cancels the project.
			if (l == null) {
				LogWriter.outputEmpireUpdate(e, String.format("Terrain Project failed. Sector do not exist!"));
				s.setTerrainProject(null);
				return null;
			}
			
			if (s.getTerrainProject().getType() == 1) {
				
				// The target is one above the current farm level. The current level also picks the
				// technology tier needed.
				int newTerrainLevel = l.getFarmLevel() + 1;

				//To upgrade this terrain tile, the empire needs the correct technology
				int techTerrainLevel = l.getFarmLevel();
				int terrainId = l.getData().id;
				
				int buildCost = -1;
				
				boolean newProject = false;
				
				//Check if new project
				if (s.getTerrainProject().getTurnsLeft() == -1) {
					
					//Check if location can still be improved
					if (newTerrainLevel > 9) {
						
						// The maximum farm level is 9, so a sector already at 9 cannot start
						// another upgrade.
						LogWriter.outputEmpireUpdate(e, String.format("Improve terrain failed. Sector can't be upgraded to higher level than %d.", 9));
						s.setTerrainProject(null);
						return null;
						
					} else {
						
						//Check if location terrain type can be upgraded.
						if (l.getData().type.equals("Ocean") || l.getData().type.equals("Sea") || l.getData().type.equals("Deep Forest") || l.getData().type.equals("Forest Swamp") || l.getData().type.equals("Swamp") || l.getData().type.equals("High Mountains") || l.getData().type.equals("Desert") || l.getData().type.equals("Tunnelled Corridors") || l.getData().type.equals("Tiny Tunnelled Corridors") || l.getData().type.equals("Soft Rock") || l.getData().type.equals("Solid Rock")) {
							
							LogWriter.outputEmpireUpdate(e, String.format("Improve terrain failed. Sector type %s can't be upgraded.", l.getData().type));
							s.setTerrainProject(null);
							return null;
							
						} else {
							
							// Going from level 0 to 1 needs no technology. Higher levels need
							// prefix + current level. For example, terrain id 25 at farm level 2
							// needs "FA02". An id outside every range leaves the prefix empty.
							if (techTerrainLevel > 0) {
							
								String techPath = "";
								
								if (terrainId >= 20 && terrainId <= 29) {
									techPath = "FA0";									
								} else if (terrainId >= 30 && terrainId <= 39) {
									techPath = "HU0";									
								} else if (terrainId >= 70 && terrainId <= 79) {
									techPath = "AH0";									
								} else if (terrainId >= 80 && terrainId <= 89) {
									techPath = "AH0";									
								} else if (terrainId >= 110 && terrainId <= 119) {
									techPath = "FA0";									
								} else if (terrainId >= 200 && terrainId <= 209) {
									techPath = "FA0";									
								} else if (terrainId >= 210 && terrainId <= 219) {
									techPath = "AH0";									
								} else if (terrainId >= 260 && terrainId <= 269) {
									techPath = "HU0";									
								}

								//Check technology
								if (!EmpireMethods.findTechnology(e, techPath + techTerrainLevel)) {
									
									LogWriter.outputEmpireUpdate(e, String.format("Improve terrain failed. Empire does not have the correct technology to improve this terrain type."));
									s.setTerrainProject(null);
									return null;
								}
							}
						}
					}
					
					//Check if hosted settlement have the needed resources
					buildCost = BuildData.improveTerrainFarmingCost[newTerrainLevel];
					
					// The number of turns depends on the settlement type. Types 0 and 1 take 3,
					// type 2 takes 2, and types 3 and 4 take 1. Any other type leaves the value at
					// -1, so the decrement below completes the project in the same call.
					if (s.getTypeInt() == 0) {
						s.getTerrainProject().setTurnsLeft(3);
					} else if (s.getTypeInt() == 1) {
						s.getTerrainProject().setTurnsLeft(3);
					} else if (s.getTypeInt() == 2) {
						s.getTerrainProject().setTurnsLeft(2);
					} else if (s.getTypeInt() == 3) {
						s.getTerrainProject().setTurnsLeft(1);
					} else if (s.getTypeInt() == 4) {
						s.getTerrainProject().setTurnsLeft(1);
					}					
		
					// Cost is read from BuildData by target level. An unaffordable upgrade cancels
					// the project.
					if (buildCost > e.getGold()) {
						
						LogWriter.outputEmpireUpdate(e, String.format("Improve terrain failed. Order cost %d gold but empire only has %d gold.", buildCost, e.getGold()));
						s.setTerrainProject(null);
						return null;
					}
					
					e.setGold(e.getGold() - buildCost);
					
					LogWriter.outputEmpireUpdate(e, String.format("Settlement start improving sector %s on level %d. This cost %d gold and empire treasury decreases to %d gold!", s.getTerrainProject().getSector(), s.getTerrainProject().getLevel(), buildCost, e.getGold()));
					
					newProject = true;
					
				}
				
				// One turn is removed per call, the first call included. A 3-turn project goes
				// 3→2, 2→1 and 1→0, so it finishes on the third call. A 1-turn project finishes on
				// its first call and returns only the completion report.
				s.getTerrainProject().setTurnsLeft(s.getTerrainProject().getTurnsLeft() - 1);
										
				if (s.getTerrainProject().getTurnsLeft() > 0) {
					
					// The start report is returned only by the call that began the project. Later
					// unfinished calls just log.
					if (newProject) {
						return new BuildOrdersReport("Terrain", l.getData().type, sector, terrainId + 1, buildCost, -1, -1);
					} else {
						LogWriter.outputEmpireUpdate(e, String.format("Settlement continues to improve sector %s on level %d. %d turns remains.", s.getTerrainProject().getSector(), s.getTerrainProject().getLevel(), s.getTerrainProject().getTurnsLeft()));
						return null;
					}
					
				}
			
				//Upgrade location farming level
				//-------------------------------------------------
				
				l.setFarmLevel(l.getFarmLevel() + 1);
				
				LogWriter.outputEmpireUpdate(e, String.format("Settlement completes improving terrain in sector %s on level %d. New terrain is %s (terrain level %d).", sector, level, l.getData().type, l.getFarmLevel()));
				
				//Add new location to map changes & memory
        		e.getReport().getMapChanges().add(new ReportMapChanges(ReportMapChanges.class.getSimpleName(), sector, level, (MemoryLocation) EmpireMethods.getMapMemory(e, level).get(sector), MemoryMethods.convertLocation(l)));
        		// The map-change entry is built from the old remembered location before this call
        		// replaces the memory, so the report holds both before and after.
        		EmpireMethods.addMapMemory(e, sector, MemoryMethods.convertLocation(l), level);						
				
				s.setTerrainProject(null);
				
				//Add new terrain level to build orders report
				BuildOrdersReport report = new BuildOrdersReport("Terrain", l.getData().type, sector, l.getData().id, buildCost, -1, -1);
				// The completed flag separates this report from the start report of the same type.
				report.setTerrainCompleted(true);
				return report;
				
			} else if (s.getTerrainProject().getType() == 4) {
				
				//Only controlled by elves (pop group)
				if (((double)SettlementMethods.getRacePopulation(s, 3) / (double)SettlementMethods.getTotalPopulation(s)) < (double)(0.50)) {
					
					// The race 3 share must be at least half of the settlement's total population.
					// This test runs on every call, so a shift in population can cancel a project
					// already under way.
					LogWriter.outputEmpireUpdate(e, String.format("Grow forest failed. At least %d%% of the population must be elves. Current elf factor is %d%%", 50, (int)(((double)SettlementMethods.getRacePopulation(s, 3) / (double)SettlementMethods.getTotalPopulation(s))*100)));
					s.setTerrainProject(null);
					return null;
					
				} else {
					
					int buildCost = -1;
					
					boolean newProject = false;
					
					//Check if new project
					if (s.getTerrainProject().getTurnsLeft() == -1) {
						
						//Check if location is bordering a forest
						if (!MapMethods.isBorderingForest(map, sector)) {
							
							// The forest-border and terrain checks run only when the project
							// starts.
							LogWriter.outputEmpireUpdate(e, String.format("Grow forest failed. Sector must border another forest sector."));
							s.setTerrainProject(null);
							return null;
							
						} else {
							
							//Check if location is a plain or open cave
							if (!l.getData().type.equals("Plains") && !l.getData().type.equals("Open Cave")) {
								
								LogWriter.outputEmpireUpdate(e, String.format("Grow forest failed. Only plains and open caves can be converted to forest."));
								s.setTerrainProject(null);
								return null;
								
							} else {							
								
								//Check if hosted settlement have the needed resources
								buildCost = 2500;
								
								// Types 0 and 1 take 6 turns, type 2 takes 4, and types 3 and 4
								// take 2.
								if (s.getTypeInt() == 0) {
									s.getTerrainProject().setTurnsLeft(6);
								} else if (s.getTypeInt() == 1) {
									s.getTerrainProject().setTurnsLeft(6);
								} else if (s.getTypeInt() == 2) {
									s.getTerrainProject().setTurnsLeft(4);
								} else if (s.getTypeInt() == 3) {
									s.getTerrainProject().setTurnsLeft(2);
								} else if (s.getTypeInt() == 4) {
									s.getTerrainProject().setTurnsLeft(2);
								}	
								
								// The flat cost of 2500 gold is paid only when the project starts.
								if (buildCost > e.getGold()) {
									
									LogWriter.outputEmpireUpdate(e, String.format("Grow forest failed. Order cost %d gold but empire only has %d gold.", buildCost, e.getGold()));
									s.setTerrainProject(null);
									return null;
								}
								
								e.setGold(e.getGold() - buildCost);
								
								LogWriter.outputEmpireUpdate(e, String.format("Settlement start growing a forest in sector %s on level %d. This cost %d gold and empire treasury decreases to %d gold!", s.getTerrainProject().getSector(), s.getTerrainProject().getLevel(), buildCost, e.getGold()));
																	
								newProject = true;
								
							}
						}
					}
					
					// One turn is removed per call, so a 6-turn project completes on its sixth
					// call.
					s.getTerrainProject().setTurnsLeft(s.getTerrainProject().getTurnsLeft() - 1);
											
					if (s.getTerrainProject().getTurnsLeft() > 0) {
						
						if (newProject) {
							// The start report carries terrain id 260 on level 0 and 30 on level
							// 1. Other levels report -1.
							int terrainId = -1;
							if (level == 0) {
								terrainId = 260;
							} else if (level == 1) {
								terrainId = 30;
							}
							
							return new BuildOrdersReport("Grow forest", l.getData().type, sector, terrainId, buildCost, -1, -1);
						} else {
							LogWriter.outputEmpireUpdate(e, String.format("Settlement continues to grow a forest in sector %s on level %d. %d turns remains.", s.getTerrainProject().getSector(), s.getTerrainProject().getLevel(), s.getTerrainProject().getTurnsLeft()));
							return null;
						}
						
					}
				
					//Grow forest
					//-------------------------------------------------
					//Replace location type with forest
					if (level == 0) {
						// The sector's terrain data is replaced and its farm level reset to 0. On
						// other levels the data is left as it is.
						l.setData(terrainData.get(260));
						l.setFarmLevel(0);
					} else if (level == 1) {
						l.setData(terrainData.get(30));
						l.setFarmLevel(0);
					}
										
					
					LogWriter.outputEmpireUpdate(e, String.format("Settlement completes growing a forest in sector %s on level %d. New terrain is %s.", sector, level, l.getData().type));
					
					//Add new location to map changes & memory
	        		e.getReport().getMapChanges().add(new ReportMapChanges(ReportMapChanges.class.getSimpleName(), sector, level, (MemoryLocation) EmpireMethods.getMapMemory(e, level).get(sector), MemoryMethods.convertLocation(l)));
	        		// Memory is overwritten after the map-change entry has captured the old
	        		// location.
	        		EmpireMethods.addMapMemory(e, sector, MemoryMethods.convertLocation(l), level);						
					
					s.setTerrainProject(null);
					
					//Add new terrain level to build orders report
					BuildOrdersReport report = new BuildOrdersReport("Grow forest", l.getData().type, sector, l.getData().id, buildCost, -1, -1);
					// The completed flag marks the finished conversion.
					report.setTerrainCompleted(true);
					return report;
				}				
			} else if (s.getTerrainProject().getType() == 5) {
				
				//Only if elves are at most a quarter of the population
				if (((double)SettlementMethods.getRacePopulation(s, 3) / (double)SettlementMethods.getTotalPopulation(s)) > (double)(0.25)) {
					
					// The race 3 share may be at most a quarter. Like the grow test, this runs on
					// every call and can cancel mid-project.
					LogWriter.outputEmpireUpdate(e, String.format("Burn forest failed. No more than %d%% of the population can be elves. Current elf factor is %d%%", 25, (int)(((double)SettlementMethods.getRacePopulation(s, 3) / (double)SettlementMethods.getTotalPopulation(s))*100)));
					s.setTerrainProject(null);
					return null;
					
				} else {
					
					int buildCost = -1;
					
					boolean newProject = false;
					
					//Check if new project
					if (s.getTerrainProject().getTurnsLeft() == -1) {
						
						//Check if location is a forest or forest cave
						if (!l.getData().type.equals("Forest") && !l.getData().type.equals("Forest Cave")) {
							
							// Only Forest and Forest Cave terrain qualify. This is checked only at
							// the start.
							LogWriter.outputEmpireUpdate(e, String.format("Burn forest failed. Only forest and forest caves can be converted to plains and open caves."));
							s.setTerrainProject(null);
							return null;
							
						} else {							
							
							//Check if hosted settlement have the needed resources
							buildCost = 2500;
							
							// Types 0 and 1 take 5 turns, type 2 takes 3, and types 3 and 4 take
							// 1.
							if (s.getTypeInt() == 0) {
								s.getTerrainProject().setTurnsLeft(5);
							} else if (s.getTypeInt() == 1) {
								s.getTerrainProject().setTurnsLeft(5);
							} else if (s.getTypeInt() == 2) {
								s.getTerrainProject().setTurnsLeft(3);
							} else if (s.getTypeInt() == 3) {
								s.getTerrainProject().setTurnsLeft(1);
							} else if (s.getTypeInt() == 4) {
								s.getTerrainProject().setTurnsLeft(1);
							}	
							
							// The flat cost of 2500 gold is taken once at the start.
							if (buildCost > e.getGold()) {
								
								LogWriter.outputEmpireUpdate(e, String.format("Burn forest failed. Order cost %d gold but empire only has %d gold.", buildCost, e.getGold()));
								s.setTerrainProject(null);
								return null;
							}
							
							e.setGold(e.getGold() - buildCost);
							
							LogWriter.outputEmpireUpdate(e, String.format("Settlement start burning a forest in sector %s on level %d. This cost %d gold and empire treasury decreases to %d gold!", s.getTerrainProject().getSector(), s.getTerrainProject().getLevel(), buildCost, e.getGold()));
																
							newProject = true;
							
						}
					}//End if new project
					
					// One turn is removed per call. A 1-turn project finishes in its first call.
					s.getTerrainProject().setTurnsLeft(s.getTerrainProject().getTurnsLeft() - 1);
											
					if (s.getTerrainProject().getTurnsLeft() > 0) {
						
						if (newProject) {
							// The start report carries id 200 on level 0 and 20 on level 1, the
							// same ids used at completion.
							int terrainId = -1;
							if (level == 0) {
								terrainId = 200;
							} else if (level == 1) {
								terrainId = 20;
							}
							
							return new BuildOrdersReport("Burn forest", l.getData().type, sector, terrainId, buildCost, -1, -1);
						} else {
							LogWriter.outputEmpireUpdate(e, String.format("Settlement continues to burn a forest in sector %s on level %d. %d turns remains.", s.getTerrainProject().getSector(), s.getTerrainProject().getLevel(), s.getTerrainProject().getTurnsLeft()));
							return null;
						}
						
					}
				
					//Burn forest and remove farming terrain upgrade
					//-------------------------------------------------
					//Replace location type with plains if surface else open cave termain type
					if (level == 0) {
						// Any farm improvement is removed along with the forest.
						l.setData(terrainData.get(200));
						l.setFarmLevel(0);
					} else if (level == 1) {
						l.setData(terrainData.get(20));
						l.setFarmLevel(0);
					}
					
					LogWriter.outputEmpireUpdate(e, String.format("Settlement completes burning a forest in sector %s on level %d. New terrain is %s.", sector, level, l.getData().type));
					
					//Add new location to map changes & memory
	        		e.getReport().getMapChanges().add(new ReportMapChanges(ReportMapChanges.class.getSimpleName(), sector, level, (MemoryLocation) EmpireMethods.getMapMemory(e, level).get(sector), MemoryMethods.convertLocation(l)));
	        		// The old memory was already read into the map-change entry above.
	        		EmpireMethods.addMapMemory(e, sector, MemoryMethods.convertLocation(l), level);						
					
					s.setTerrainProject(null);
					
					//Add new terrain level to build orders report
					BuildOrdersReport report = new BuildOrdersReport("Burn forest", l.getData().type, sector, l.getData().id, buildCost, -1, -1);
					// The completed flag marks the finished burn.
					report.setTerrainCompleted(true);
					return report;
				}
				
			}
			
		}
		
		// Reached when there is no terrain project or its type is not 1, 4 or 5.
		return null;
	}

	/**
	 * Carries out every pillage order. An army with at least 10 move points and 250 men on an
	 * improved sector lowers the sector's farm level and adds random gold to its empire. A failed
	 * check logs a message and moves on without changing anything.
	 */
	public static void pillageTerrain(World w, Map<String, List<Order>> orders) {
		
		List<Empire> empires = w.getEmpires();
		
		// Orders are grouped by the simple name of the order class. A list must exist under this
		// key.
		List<Order> pillageOrders = orders.get("OrderPillageTerrain");
		
		LogWriter.outputBuildOrders(String.format("<b>Pillage terrain</b>"));
		
		for (Order order : pillageOrders) {
			
			OrderPillageTerrain o = (OrderPillageTerrain) order;
			Empire e = EmpireMethods.getEmpire(empires, o.getEmpireId());
			Army a = EmpireMethods.getArmy(e, o.getArmyId());
			
			if (a == null) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Pillage terrain failed. Army do not exist.", e.getId(), o.getArmyId()));
				continue;
			}
				
			if (a.getMovePoints() < 10) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Pillage terrain failed. Army lack movement points (mp = %d).", e.getId(), a.getId(), a.getMovePoints()));
				continue;
			}
			
			// At least 250 men are needed, which is enough for a single level.
			if (ArmyMethods.getTotalStrength(a) < 250) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Pillage terrain failed. Army has to little strength (strength = %d).", e.getId(), a.getId(), ArmyMethods.getTotalStrength(a)));
				continue;
			}
			
			Sector sector = a.getSector();
			int level = a.getLevel();
			Map<Sector, Location> map = w.getMaps().get(level);
			Location l = (Location) map.get(sector);
			
			// Only a sector with farm level above 0 can be pillaged.
			if (l == null || l.getFarmLevel() == 0) {
				LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Pillage terrain failed. Wrong terrain type or not improved.", e.getId(), a.getId()));
				continue;
			}
		
			
			//Spend move points
			ArmyMethods.decreaseMovement(a, 10);
				
			//Calculate number of pillaged levels
			int pillageLevels = ((int)(ArmyMethods.getTotalStrength(a) / 250));
			// Each full 250 men remove one level, capped by the sector's level. For example, 800
			// men remove 3 levels, but only 2 on a level-2 sector.
			if (pillageLevels > l.getFarmLevel()) {
				pillageLevels = l.getFarmLevel();
			}
			
			int oldFarmLevel = l.getFarmLevel();
			int newFarmLevel = l.getFarmLevel() - pillageLevels;
			
			//Decrease location terrain improvement level
			l.setFarmLevel(l.getFarmLevel() - pillageLevels);
			
			// A fresh Random object is created for each order.
			Random random = new Random();
			int pillagedGold = 0;
			
			for (int i = 0; i < pillageLevels; i++) {
				// nextInt(501) + 500 gives 500 to 1000 gold per level, inclusive. Two levels yield
				// 1000 to 2000 gold.
				pillagedGold += random.nextInt(500+1) + 500;
			}
						
			e.setGold(e.getGold() + pillagedGold);
			
			LogWriter.outputBuildOrders(String.format("(Empire: %d, Army: %d) --> Empire pillaged sector %s on level %d with %d soldiers. %d improve terrain levels were pillaged (new farm level = %d). Total amount of pillaged gold is %d gold and empire treasury is now %d gold.", e.getId(), a.getId(), sector, level, ArmyMethods.getTotalStrength(a), pillageLevels, l.getFarmLevel(), pillagedGold, e.getGold()));
			
			// The report records the farm level before and after and the gold gained.
			ReportPillageTerrain report = new ReportPillageTerrain(ReportPillageTerrain.class.getSimpleName(), a.getId(), sector, level, oldFarmLevel, newFarmLevel, pillagedGold);
			EmpireMethods.addProcessReport(e, report);
			
		}		
	}
	
	/**
	 * Advances an army's project of type 5, which brings its companies back to full strength. Men
	 * come from a settlement of type 0–4 owned by the empire on the army's sector. The
	 * settlement's remaining recruit capacity, shared in recruitCapacity by unique id across
	 * calls, is split between the companies that need men. The project stays set until the army is
	 * at full strength.
	 */
	public static void reinforceArmy(World w, Data data, Empire e, Army a, Map<Integer, Integer> recruitCapacity) {
		
		if (a.getProject() != null && a.getProject().getType() == 5) {
			
			// Movement cancels the project. Combat or negative move points only delay it to a
			// later call.
			if (a.getMoved()) {				
				LogWriter.outputEmpireUpdate(e, String.format("Army has moved. Reinforce project has been cancelled."));					
				a.setProject(null);
			} else if (a.getCombat()) { //Is involved in combat
				LogWriter.outputEmpireUpdate(e, String.format("Army has been in a combat. Reinforce project has been delayed to next turn."));
			} else if (a.getMovePoints() < 0) { //Has no movement points left
				LogWriter.outputEmpireUpdate(e, String.format("Army has no movement points. Reinforce project has been delayed to next turn."));
			} else if (ArmyMethods.isFullStrength(a)) {
				// An army already at full strength has nothing to do, so the project ends.
				LogWriter.outputEmpireUpdate(e, String.format("Army already has full strength. Reinforce project has been cancelled."));
				a.setProject(null);
			} else {
			
				//Check if on an owned sector with a settlement
				//-------------------------------------------------------------
				Map<Sector, Location> map = w.getMaps().get(a.getLevel());
				Location l = map.get(a.getSector());		
				
				// The settlement must be of type below 5 and owned by the army's empire.
				if (!l.hasSettlement() || !(l.getSettlement().getTypeInt() < 5) || l.getSettlement().getEmpireId() != e.getId()) {
					
					LogWriter.outputEmpireUpdate(e, String.format("Army tried to reinforce its companies on a sector that has no settlement controlled by the empire. Project is cancelled."));
					a.setProject(null);
					
				} else {
					
					Settlement s = l.getSettlement();
					
					//Check type and amounts of companies that needs to be reinforced
					int reinforceCompanies = 0;
					// At least one company is below full strength here, because full armies were
					// handled above.
					for (Company c : a.getCompanies()) {
						if (!CompanyMethods.isFullStrength(c)) {
							reinforceCompanies++;
						}
					}
					// The hit-point budget per company is set once from the settlement's current
					// capacity. For example, 1200 capacity and 2 companies give 600 each. It is
					// not recomputed as the capacity falls below.
					int reinforcedHitPoints = recruitCapacity.get(s.getUniqueId()) / reinforceCompanies;
						
					//Loop all races
					for (Population p : s.getPopulations()) {
						
						// Race 7 groups need 3000 people and other groups 2000. Smaller groups
						// supply no men this call.
						if (p.getRace() == 7) {
							if (p.getPopulation() < 3000) {
								LogWriter.outputEmpireUpdate(e, String.format("Army tried to reinforce a company from race %s but the population groups is to small. Project will continue next turn.", p.getRace()));
								continue;
							}
						} else if (p.getPopulation() < 2000) {
							LogWriter.outputEmpireUpdate(e, String.format("Army tried to reinforce a company from race %s but the population groups is to small. Project will continue next turn.", p.getRace()));
							continue;
						}
						
						//Check if it's possible to reinforce any companies (recruit value)
						if (recruitCapacity.get(s.getUniqueId()) <= 0) {
							LogWriter.outputEmpireUpdate(e, String.format("Army tried to reinforce a company but the settlement recruit value has reached 0. Project will continue next turn."));
							continue;
						}
						
						//Loop all companies in the army
						for (Company c : a.getCompanies()) {
						
							//Check if same race and company isn't full strength
							if (p.getRace() == EmpireMethods.getCompanyDataRace(c.getData()) && !CompanyMethods.isFullStrength(c)) {
							
								// Strengths are held as doubles so the cap below can be worked out
								// as a difference.
								double fullStrength = c.getData().strength;
								double startStrength = c.getStrength();
								
								//Cost is based on the wage
								double reinforceCostOneSoldier = ((double)((double)c.getData().wages/(double)fullStrength))*6;
								
								// Men = budget ÷ hit points. A budget of 600 at 5 hit points gives
								// 120 men, which would cost 1440 gold.
								int reinforcedMen = (int) (reinforcedHitPoints / c.getData().hitPoints);
								int reinforceCost = (int)((double)(reinforcedMen * reinforceCostOneSoldier));
								
								//Check if empire have enough gold to reinforce the company
								if (reinforceCost > e.getGold()) {
									// When gold is short, the number of men drops to what the
									// treasury buys, and the whole treasury is taken as the cost.
									reinforcedMen = (int)((double)e.getGold() / (double)reinforceCostOneSoldier);
									reinforceCost = e.getGold();
									LogWriter.outputEmpireUpdate(e, String.format("Army wants to reinforce a company but empire lack gold. Number of reinforced men is reduced to %d.", reinforcedMen));
								}
																
								//Skip company if no men can be reinforced, cap at full strength
								if (reinforcedMen <= 0) {
									// A share too small for even one man skips this company but
									// keeps the project.
									LogWriter.outputEmpireUpdate(e, String.format("Army tried to reinforce a %s company but the settlement recruit value is very low (less than 1 men/company). Project will continue next turn.", c.getData().type));
									continue;
								} else if (reinforcedMen > (fullStrength - startStrength)) {
									// Capped at the missing men, and the cost is recomputed. For
									// example, a company at 80 of 100 takes 20 men for 240 gold.
									reinforcedMen = (int) (fullStrength - startStrength);
									reinforceCost = (int)((double)(reinforcedMen * reinforceCostOneSoldier));
								}										
								
								//Reinforce company
								c.setStrength(c.getStrength() + reinforcedMen);
								
								//Spend costs from empire treasury and hosted settlement.								
								e.setGold(e.getGold() - reinforceCost);									
								// The men come out of this population group.
								p.setPopulation(p.getPopulation() - reinforcedMen);
								
								//Decrease settlement recruitment value
								recruitCapacity.put(s.getUniqueId(), recruitCapacity.get(s.getUniqueId()) - (c.getData().hitPoints * reinforcedMen));
								
								LogWriter.outputEmpireUpdate(e, String.format("Army reinforces company %s (%d) with %d men for a cost of %d gold. Pop group: %d %s, Empire treasury: %d.", c.getData().type, c.getId(), reinforcedMen, reinforceCost, (int)p.getPopulation(), p.getRace(), e.getGold()));
							}
						}				
					}				
					
					// The project ends only when the whole army is full. Otherwise it continues on
					// later calls.
					if (ArmyMethods.isFullStrength(a)) {
						LogWriter.outputEmpireUpdate(e, String.format("Army has reached full strength, %d soldiers.", ArmyMethods.getTotalStrength(a)));
						a.setProject(null);
					}
				}
			}
		}		
	}

	/**
	 * Advances a fleet's project of type 6 by restoring squadron structure one point at a time at
	 * a settlement of type 0–4 with repair capacity. repairMemory holds capacity already used at
	 * each settlement by unique id, so several fleets share one budget. The project ends when the
	 * fleet is undamaged.
	 */
	public static void repairFleet(World w, Empire e, Fleet f, Map<Integer, Integer> repairMemory) {
		
		if (f.getProject() != null && f.getProject().getType() == 6) {
			
			// Movement cancels the repair, and an undamaged fleet has nothing to repair.
			if (f.getMoved()) {				
				LogWriter.outputEmpireUpdate(e, String.format("Fleet has moved. Repair project has been cancelled."));					
				f.setProject(null);
			} else if (FleetMethods.isUndamaged(f)) { //Fleet is undamaged
				LogWriter.outputEmpireUpdate(e, String.format("Fleet is undamaged. Repair project has been cancelled."));
				f.setProject(null);
			} else {
			
				//Check if on a sector with a settlement
				//-------------------------------------------------------------
				Map<Sector, Location> map = w.getMaps().get(f.getLevel());
				Location l = map.get(f.getSector());		
				
				// Only settlements of type below 5 can repair.
				if (!l.hasSettlement() || !(l.getSettlement().getTypeInt() < 5)) {
					
					LogWriter.outputEmpireUpdate(e, String.format("Fleet tried to repair its squadrons on a sector that has no settlement. Project is cancelled."));
					f.setProject(null);
					
				} else {
					
					Settlement s = l.getSettlement();
					
					//Check how much build capacity the settlement has left this turn
					int repairCapacity = SettlementMethods.getRepairStructureValue(s);
					// Capacity already used at this settlement by other fleets is read from
					// repairMemory.
					int usedCapacity = 0;
					if (repairMemory.containsKey(s.getUniqueId())) {
						usedCapacity = repairMemory.get(s.getUniqueId());
					}					
					// A settlement with no repair value cancels the project instead of delaying
					// it.
					if (repairCapacity <= 0) {
						
						LogWriter.outputEmpireUpdate(e, String.format("Fleet tried to repair its squadrons in a settlement without shipyards. Project is cancelled."));
						f.setProject(null);
						
					} else {
						
						//Continue to try to repair structure in each squadron until fleet is repaired or until reached the repair limit of the settlement
						while (!FleetMethods.isUndamaged(f) && (repairCapacity - usedCapacity) > 0) {
							
							//Loop all squadron
							for (Squadron sq : f.getSquadrons()) {
								
								//Check if squadron needs repair
								if (sq.getShips() < sq.getData().ships || sq.getStructure() < sq.getData().structureValue) {
									
									//Calculate repair costs
									int repairCost = (int) (((double)(sq.getData().wages * 3.0)) / (double)(sq.getData().ships * sq.getData().structureValue));
									
									// Each pass of the loop repairs at most one point per damaged
									// squadron. The cost per point is wages × 3 ÷ (ships ×
									// structure), truncated. For example, 600 ÷ (4 × 50) gives 3
									// gold. When gold is short, the capacity is set to 0, which
									// stops the loop after this pass.
									if (repairCost > e.getGold()) {
										
										//End repair project for this turn
										repairCapacity = 0;
										
										LogWriter.outputEmpireUpdate(e, String.format("Fleet wants to repair one structure in a squadron but empire lack gold. The repair cost is %d gold but the empire only have %d gold.", repairCost, e.getGold()));
										
									} else {
										
										// Each repaired point costs gold and uses one unit of
										// capacity.
										e.setGold(e.getGold() - repairCost);
										sq.setStructure(sq.getStructure() + 1);
										usedCapacity++;
										
										//Check if new ship has been completed in squadron
										if (sq.getStructure() > sq.getData().structureValue) {
											// Structure above the per-ship value becomes a
											// restored ship, and counting starts again at 1.
											sq.setShips(sq.getShips() + 1);
											sq.setStructure(1);
										}
										
										LogWriter.outputEmpireUpdate(e, String.format("Fleet repair 1 structure in squadron %s (%d) for a cost of %d gold. Empire treasury: %d.", sq.getData().type, sq.getId(), repairCost, e.getGold()));
									}
								}
							}
						}
						
						//Update used repair capacity in repair memory
						repairMemory.put(s.getUniqueId(), usedCapacity);
						
						//Check if fleet is repaired
						if (FleetMethods.isUndamaged(f)) {
							// Clears the project only when repair is complete. Otherwise the
							// repair carries on in a later call, and the used capacity was already
							// stored above.
							f.setProject(null);
						}
					}
				}
			}
		}		
	}	
}
