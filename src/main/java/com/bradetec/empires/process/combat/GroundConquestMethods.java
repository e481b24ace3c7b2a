/*
 * Settles what happens to a settlement after a ground battle its owner lost. captureSettlement
 * first picks, among the winning empires with armies in the sector, the one whose companies give
 * the highest total of strength times hit points. It then branches on the settlement's type and
 * the new owner's id. Types 11, 12 and 5 are destroyed; types 6 and 7 change hands unharmed;
 * empires 101 to 104 only raid; every other case is a full capture with deaths, pillage, loyalty
 * shifts and sacked buildings. Each of those branches logs the event, files a conquest report to
 * both empires and returns true.
 */
package com.bradetec.empires.process.combat;

import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.report.ReportConquest;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GroundConquestMethods {

	/**
	 * Returns false when no winner has any strength on the spot or the strongest winner already
	 * owns the settlement. The empires fetched by id are used directly, so the owner's id and
	 * every winner id must resolve to an empire in the list.
	 */
	public static boolean captureSettlement(List<Empire> empires, List<Integer> winners, Location location, Sector sector, int level) {
		
		boolean result = false;
		// One Random serves the gold and death rolls, while building losses further down draw from
		// Math.random().
		Random random = new Random();
		
		Settlement settlement = location.getSettlement();
		Empire oldOwner = EmpireMethods.getEmpire(empires, settlement.getEmpireId());
		
		Empire temp = null;
		// highStrength stays 0 when no winner has armies here, and the check below treats that as
		// no conquest.
		int highStrength = 0;

		/* the winner with the strongest army presence takes the settlement */
		for (Integer winner : winners) {
			Empire empire = EmpireMethods.getEmpire(empires, winner);
			if (EmpireMethods.hasArmyPresence(empire, sector, level)) {
				int currHighStrength = 0;
				for (Army army : EmpireMethods.locationArmies(sector, level, empire)) {
					for (Company company : army.getCompanies()) {
						// Strength is weighted by hit points, so a company of strength 20 with 3
						// hit points adds 60.
						currHighStrength += company.getStrength() * company.getData().hitPoints;
					}			
				}	
				
				// The first winner with armies is taken even at strength 0. Later winners replace
				// it only with a strictly higher total, so ties go to the winner listed first.
				if (temp == null) {
					temp = empire;
					highStrength = currHighStrength;
				}
				else {
					if (currHighStrength > highStrength) {
						temp = empire;
						highStrength = currHighStrength;
					}
				}
			}

		}	

		Empire newOwner = temp;
		
		/* blank string for any leaders that have been lost */
		String reportLeaders = "";
		String logLeaders = "";
		
		// The leader text is built before branching so the type 5, types 6 and 7 and full capture
		// branches can reuse it. The gold-yielding destructions and raids ignore it.
		if ((settlement.hasLeaders() == true) && (settlement.getLeaders().size() > 0)) {
			int leaderCount = 1;
			for (Leader leader : settlement.getLeaders()) {
				// The first leader opens both strings with a heading, and later ones follow a
				// comma. Two leaders give "The following leaders have been killed: T1 N1, T2 N2."
				// in the report.
				if (leaderCount == 1) {
					logLeaders = "<br><br>The following leaders have been lost:";
					logLeaders = logLeaders + "<br>" + leader.getName() + " (" + leader.getId() + ", " + leader.getData().type +")";
					reportLeaders = String.format("The following leaders have been killed: %s %s", leader.getData().type, leader.getName());
					leaderCount++;
					continue;
				}
				
				logLeaders = logLeaders + "<br>" + leader.getName() + " (" + leader.getId() + ", " + leader.getData().type +")";
				reportLeaders = reportLeaders + String.format(", %s %s", leader.getData().type, leader.getName());			
			}
			reportLeaders = reportLeaders + ".";
		}		
		
		
		// A winner whose armies total zero strength also ends here, and the settlement is left as
		// it was.
		if (newOwner == null || highStrength == 0) {
			return false;
		}
		else if (newOwner.getId() == settlement.getEmpireId()) {
			return false;
		}
		/* type 11: destroyed, the attacker finds gold */
		else if (settlement.getTypeInt() == 11) {
			// Removing the settlement from the owner's list and from the location takes it out of
			// the world, but the object is still read below for the log and reports.
			oldOwner.getSettlements().remove(settlement);		
			location.setSettlement(null);
			
			// nextInt(10000) yields 0 to 9999, so the find ranges from 30001 to 40000 gold.
			int gold = random.nextInt(10000) + 30000 + 1;
			newOwner.setGold(newOwner.getGold() +  gold);
			
			// The treasury shown is read after the gold was added.
			LogWriter.outputConquest(String.format("%s<br><br>The %s (unique id: %d, id: %d) is destroyed by %s (%d). They find %d gold (current treasury = %d). It lied on level %d at sector %s.<br><br>%s", 
					CombatData.startConquest, 
					settlement.getType(),
					settlement.getUniqueId(),
					settlement.getId(),
					newOwner.getName(),
					newOwner.getId(),
					gold,
					newOwner.getGold(),
					level,
					sector,
					CombatData.endConquest));
			
			
			// Both reports are built from identical arguments. The first boolean is true only in
			// the three destruction branches, and the second is true only in the raid branch.
			ReportConquest reportOld = new ReportConquest("ReportConquest",	sector, level, settlement.getUniqueId(),					
					newOwner.getId(), newOwner.getName(),
					oldOwner.getId(), oldOwner.getName(), 
					MemoryMethods.convertSettlement(settlement),
					true,
					false);
			ReportConquest reportNew = new ReportConquest("ReportConquest",	sector, level, settlement.getUniqueId(),					
					newOwner.getId(), newOwner.getName(),
					oldOwner.getId(), oldOwner.getName(), 
					MemoryMethods.convertSettlement(settlement),
					true,
					false);		
			reportOld.setPlunderedGold(gold);
			reportNew.setPlunderedGold(gold);
			
			EmpireMethods.addProcessReport(oldOwner, reportOld);
			EmpireMethods.addProcessReport(newOwner, reportNew);
			
			result = true;
			return result;
		}
		/* type 12: destroyed, the attacker finds gold */
		else if (settlement.getTypeInt() == 12) {
			oldOwner.getSettlements().remove(settlement);		
			location.setSettlement(null);
			
			// Here the find ranges from 20001 to 50000 gold.
			int gold = random.nextInt(30000) + 20000 + 1;
			newOwner.setGold(newOwner.getGold() +  gold);
			
			LogWriter.outputConquest(String.format("%s<br><br>The %s (unique id: %d, id: %d) is destroyed by %s (%d). They find %d gold (current treasury = %d). It lied on level %d at sector %s.<br><br>%s", 
					CombatData.startConquest, 
					settlement.getType(),
					settlement.getUniqueId(),
					settlement.getId(),
					newOwner.getName(),
					newOwner.getId(),
					gold,
					newOwner.getGold(),
					level,
					sector,
					CombatData.endConquest));
			
			
			ReportConquest reportOld = new ReportConquest("ReportConquest",	sector, level, settlement.getUniqueId(),					
					newOwner.getId(), newOwner.getName(),
					oldOwner.getId(), oldOwner.getName(), 
					MemoryMethods.convertSettlement(settlement),
					true,
					false);	
			ReportConquest reportNew = new ReportConquest("ReportConquest",	sector, level, settlement.getUniqueId(),					
					newOwner.getId(), newOwner.getName(),
					oldOwner.getId(), oldOwner.getName(), 
					MemoryMethods.convertSettlement(settlement),
					true,
					false);			
			reportOld.setPlunderedGold(gold);
			reportNew.setPlunderedGold(gold);	
			
			EmpireMethods.addProcessReport(oldOwner, reportOld);
			EmpireMethods.addProcessReport(newOwner, reportNew);
			
			result = true;
			return result;
		}
		/* type 5: destroyed along with its leaders */
		else if (settlement.getTypeInt() == 5) {
			// No gold is found for this type. The leaders are cleared, but the leader text
			// gathered earlier still names them for the log and reports.
			oldOwner.getSettlements().remove(settlement);		
			location.setSettlement(null);

			if (settlement.hasLeaders() == true) {
				settlement.getLeaders().clear();					
			}			
			
			LogWriter.outputConquest(String.format("%s<br><br>The %s (unique id: %d, id: %d), controlled by %s (%d), is destroyed by %s (%d). It lied on level %d at sector %s.%s<br><br>%s", 
					CombatData.startConquest, 
					settlement.getType(),
					settlement.getUniqueId(),
					settlement.getId(),
					oldOwner.getName(),
					oldOwner.getId(),
					newOwner.getName(),
					newOwner.getId(),
					level,
					sector,
					logLeaders,
					CombatData.endConquest));
			
			
			ReportConquest reportOld = new ReportConquest("ReportConquest",	sector, level, settlement.getUniqueId(),					
					newOwner.getId(), newOwner.getName(),
					oldOwner.getId(), oldOwner.getName(), 
					MemoryMethods.convertSettlement(settlement),
					true,
					false);	
			ReportConquest reportNew = new ReportConquest("ReportConquest",	sector, level, settlement.getUniqueId(),					
					newOwner.getId(), newOwner.getName(),
					oldOwner.getId(), oldOwner.getName(), 
					MemoryMethods.convertSettlement(settlement),
					true,
					false);				
			reportOld.setReportLeaders(reportLeaders);
			reportNew.setReportLeaders(reportLeaders);
			
			EmpireMethods.addProcessReport(oldOwner, reportOld);
			EmpireMethods.addProcessReport(newOwner, reportNew);
			
			result = true;
			return result;
		}
		else if (settlement.getTypeInt() == 6 || settlement.getTypeInt() == 7) {
			// The old id is kept for the log because the settlement is renumbered with an id from
			// the new owner.
			int oldId = settlement.getId();
			oldOwner.getSettlements().remove(settlement);		
			settlement.setId(EmpireMethods.getNewSettlementId(newOwner));
			settlement.setEmpireId(newOwner.getId());
			// Apart from the new id, owner and cleared production, the settlement keeps its
			// population, loyalty and buildings, and no gold moves.
			SettlementMethods.clearAllProductionItems(settlement);
			newOwner.getSettlements().add(settlement);		
			if (settlement.hasLeaders() == true) {
				settlement.getLeaders().clear();					
			}
			
			LogWriter.outputConquest(String.format("%s<br><br>The %s %s (unique id: %d ,old Id %d, new Id %d), previously controlled by %s (%d), is captured by %s (%d). It lie on level %d at sector %s.%s<br><br>%s", 
					CombatData.startConquest, 
					settlement.getType(),
					settlement.getName(),
					settlement.getUniqueId(),
					oldId,
					settlement.getId(),
					oldOwner.getName(),
					oldOwner.getId(),
					newOwner.getName(),
					newOwner.getId(),
					level,
					sector,
					logLeaders,
					CombatData.endConquest));
			
			ReportConquest reportOld = new ReportConquest("ReportConquest",	sector, level, settlement.getUniqueId(),					
					newOwner.getId(), newOwner.getName(),
					oldOwner.getId(), oldOwner.getName(), 
					MemoryMethods.convertSettlement(settlement),
					false,
					false);	
			
					ReportConquest reportNew = new ReportConquest("ReportConquest",	sector, level, settlement.getUniqueId(),					
					newOwner.getId(), newOwner.getName(),
					oldOwner.getId(), oldOwner.getName(), 
					MemoryMethods.convertSettlement(settlement),
					false,
					false);	
					
			reportOld.setReportLeaders(reportLeaders);
			reportNew.setReportLeaders(reportLeaders);					
			
			EmpireMethods.addProcessReport(oldOwner, reportOld);
			EmpireMethods.addProcessReport(newOwner, reportNew);						
			
			result = true;
			return result;
			
		}
		/* empires 101 to 104 only raid the settlement */
		else if (newOwner.getId() == 101 || newOwner.getId() == 102 || newOwner.getId() == 103 || newOwner.getId() == 104) {
			// Plunder is the settlement's population over twice the old owner's turn-start
			// population, times the old treasury. For example, 2000 of 10000 people with 5000 gold
			// gives 2000 / 20000 * 5000 = 500.
			int gold = (int)((1.0*SettlementMethods.getTotalPopulation(settlement)/(2.0*oldOwner.getMemory().getTurnStartPopulation())) * oldOwner.getGold());
			
			// A zero or negative result becomes 0, and empires 103 and 104 never take gold, though
			// they still inflict the deaths below.
			if (gold <= 0 || newOwner.getId() == 103 || newOwner.getId() == 104) {
				gold = 0;
			}

			newOwner.setGold(newOwner.getGold() + gold);
			oldOwner.setGold(oldOwner.getGold() - gold);		
			/* Loyalty decrease */
			int death = 0;
			for (Population pop : settlement.getPopulations()) {
				if (newOwner.getId() == 101) {
					// 5 plus nextInt(5) plus 1 gives a 6 to 10 percent loss, truncated, so 8
					// percent of 1234 kills 98.
					int loss = (int)(((5+random.nextInt(5))+1)/100.0 * pop.getPopulation());
					death += loss;
					pop.setPopulation(pop.getPopulation() - loss);
					// Loyalty falls by 10 but is kept at a floor of 1.
					pop.setLoyalty(pop.getLoyalty() - 10);
					if (pop.getLoyalty() < 1) {
						pop.setLoyalty(1);
					}
					
				}
				else if (newOwner.getId() == 102) {
					int loss = (int)(((5+random.nextInt(5))+1)/100.0 * pop.getPopulation());
					death += loss;
					pop.setPopulation(pop.getPopulation() - loss);
					pop.setLoyalty(pop.getLoyalty() - 10);
					if (pop.getLoyalty() < 1) {
						pop.setLoyalty(1);
					}
				}
				else if (newOwner.getId() == 103) {
					// Empire 103 kills 11 to 20 percent of each population.
					int loss = (int)(((10+random.nextInt(10))+1)/100.0 * pop.getPopulation());
					death += loss;
					pop.setPopulation(pop.getPopulation() - loss);
					pop.setLoyalty(pop.getLoyalty() - 10);
					if (pop.getLoyalty() < 1) {
						pop.setLoyalty(1);
					}
				}
				else if (newOwner.getId() == 104) {
					// Empire 104 kills 21 to 30 percent of each population.
					int loss = (int)(((20+random.nextInt(10))+1)/100.0 * pop.getPopulation());
					death += loss;
					pop.setPopulation(pop.getPopulation() - loss);
					pop.setLoyalty(pop.getLoyalty() - 10);
					if (pop.getLoyalty() < 1) {
						pop.setLoyalty(1);
					}
				}
			}		

			String population = "";
			// The population sentence stays an empty string when nobody died, while the log line
			// below always prints the death and gold counts, even when they are 0.
			if (death > 0) {
				population = String.format("%d civilians were killed in the raid.", death);
			}
			
			LogWriter.outputConquest(String.format("%s<br><br>The %s %s (unique id: %d, id: %d), controlled by %s (%d), is pillaged by %s (%d). It lie on level %d at sector %s. %d civilians were killed and %d gold were pillaged.<br><br>%s", 
					CombatData.startConquest,
					settlement.getType(),
					settlement.getName(),
					settlement.getUniqueId(),
					settlement.getId(),
					oldOwner.getName(),
					oldOwner.getId(),
					newOwner.getName(),
					newOwner.getId(),
					level,
					sector,
					death,
					gold,
					CombatData.endConquest));
			
			ReportConquest reportOld = new ReportConquest("ReportConquest",	sector, level, settlement.getUniqueId(),					
					newOwner.getId(), newOwner.getName(),
					oldOwner.getId(), oldOwner.getName(), 
					MemoryMethods.convertSettlement(settlement),
					false,
					true);	
			ReportConquest reportNew = new ReportConquest("ReportConquest",	sector, level, settlement.getUniqueId(),					
					newOwner.getId(), newOwner.getName(),
					oldOwner.getId(), oldOwner.getName(), 
					MemoryMethods.convertSettlement(settlement),
					false,
					true);	
			reportOld.setPlunderedGold(gold);
			reportNew.setPlunderedGold(gold);
			reportOld.setReportPopulation(population);
			reportNew.setReportPopulation(population);
			
			EmpireMethods.addProcessReport(oldOwner, reportOld);
			EmpireMethods.addProcessReport(newOwner, reportNew);				
			
			result = true;
			return result;
			
		}
		else {
			int oldId = settlement.getId();
			oldOwner.getSettlements().remove(settlement);		
			// The settlement joins the new owner's list before its new id is drawn.
			newOwner.getSettlements().add(settlement);	
			settlement.setId(EmpireMethods.getNewSettlementId(newOwner));
			settlement.setEmpireId(newOwner.getId());
			SettlementMethods.clearAllProductionItems(settlement);
			
			/* update both empires' memory of the settlement */
			MemoryLocation oldMemory = oldOwner.getMemory().getMemoryMaps().get(level).get(sector);
			oldMemory.getSettlement().setEmpireId(newOwner.getId());
			MemoryLocation newMemory = newOwner.getMemory().getMemoryMaps().get(level).get(sector);
			newMemory.getSettlement().setEmpireId(newOwner.getId());
			
			/* Loyalty decrease */
			int death = 0;
			for (Population pop : settlement.getPopulations()) {
				// Each population loses 6 to 15 percent, from 5 plus nextInt(10) plus 1.
				int loss = (int)(((5+random.nextInt(10))+1)/100.0 * pop.getPopulation());
				death += loss;
				pop.setPopulation(pop.getPopulation() - loss);				
				
				// A type 4 settlement drops every population's loyalty straight to 1, while other
				// types lose 25, with a floor of 1.
				if (settlement.getTypeInt() == 4) {
					pop.setLoyalty(1);
				}
				else {
					pop.setLoyalty(pop.getLoyalty() - 25);
					if (pop.getLoyalty() < 1) {
						pop.setLoyalty(1);
					}					
				}
				
				
				
				// This runs after the drop, so a return to the original owner lifts loyalty to at
				// least 50. For example, 70 falls to 45 and is then raised to 50.
				if (newOwner.getId() == settlement.getOriginalOwner()) {
					if (pop.getLoyalty() < 50) {
						pop.setLoyalty(50);
					}
				}
			}			
			String population = "";
			if (death > 0) {
				population = String.format("%d civilians were killed in the attack.", death);
			}
			
			/* Pillage */
			int gold = (int)((1.0*SettlementMethods.getTotalPopulation(settlement)/(2.0*oldOwner.getMemory().getTurnStartPopulation())) * oldOwner.getGold());
			
			if (gold <= 0) {
				gold = 0;
			}
			
			newOwner.setGold(newOwner.getGold() + gold);
			oldOwner.setGold(oldOwner.getGold() - gold);			
			
			if (settlement.hasLeaders() == true) {
				settlement.getLeaders().clear();					
			}
			
			// The old owner loses 5 empire loyalty either way, and the new owner gains 10 for a
			// type 4 settlement and 5 otherwise.
			if (settlement.getTypeInt() == 4) {
				EmpireMethods.changeEmpireLoyalty(oldOwner, -5);
				EmpireMethods.changeEmpireLoyalty(newOwner, 10);
			}
			else {
				EmpireMethods.changeEmpireLoyalty(oldOwner, -5);
				EmpireMethods.changeEmpireLoyalty(newOwner, 5);
			}
			
			/* Buildings destroyed */
			String deadBuildingReport = "";
			Map<String, Integer> deadBuildings = new HashMap<String, Integer>();
			List<Building> deletedBuildings = new ArrayList<Building>();
			if (settlement.hasBuildings() == true) {
				for (Building building : settlement.getBuildings()) {
					// Buildings named "Surface Gate" are never touched, and any name containing
					// "Palace" loses exactly one copy.
					if (building.getData().name.equals("Surface Gate")) {
						continue;
					}
					else if (building.getData().name.contains("Palace")) {
						/* remove a building 100% */
						building.decreaseNumber();
						deadBuildings.put(building.getData().name, 1);
						if (building.getNumber() <= 0) {
							deletedBuildings.add(building);
						}
						continue;
					}
					int num = building.getNumber();
					// Each copy counted at the start of the loop gets its own draw and is removed
					// when Math.random() is at most 0.5. deadBuildings sums the losses per
					// building name.
					for (int i = 1; i <= num; i++) {
						double removeBuilding = Math.random();
						if (removeBuilding > 0.5) {
							continue;
						}
						/* remove a building 50% */
						building.decreaseNumber();
						if (deadBuildings.containsKey(building.getData().name)) {
							deadBuildings.put(building.getData().name, deadBuildings.get(building.getData().name) + 1);
						}
						else {
							deadBuildings.put(building.getData().name, 1);
						}
					}
					// Emptied buildings are gathered here and removed after the loop, so the
					// collection is not changed while it is being iterated.
					if (building.getNumber() <= 0) {
						deletedBuildings.add(building);
					}
				}
			}
			for (Building building : deletedBuildings) {
				settlement.getBuildings().remove(building);
			}
			
			/* For settlements that lose its buildings */
			if (deadBuildings.size() != 0) {
				int counter = 0;
				// HashMap order is unspecified, so the listing order can vary. {Farm=2, Mine=1}
				// gives "Some buildings were sacked during the attack: 2 Farm, 1 Mine!".
				for (Map.Entry<String,Integer> entry : deadBuildings.entrySet()) {
					if (counter == 0) {
						deadBuildingReport = deadBuildingReport + String.format("%d %s", entry.getValue(), entry.getKey());
						counter++;
						continue;
					}
					deadBuildingReport = deadBuildingReport + String.format(", %d %s", entry.getValue(), entry.getKey());
				}
				deadBuildingReport = "Some buildings were sacked during the attack: " + deadBuildingReport;
			}
			else {
				deadBuildingReport = " No buildings were sacked during the attack";
			}

			// Both branches above leave non-empty text, so the exclamation mark is always
			// appended.
			if (deadBuildingReport.length() != 0) {
				deadBuildingReport = deadBuildingReport + "!";				
			}
			/* if settlement is the capital */
			String capitalReport = "";
			// The type 4 settlement is downgraded to type 3 only now, after the loyalty checks
			// above that depend on type 4.
			if (settlement.getTypeInt() == 4) {
				settlement.setTypeInt(3);
				capitalReport = String.format(" The %s empire has lost its capital!", oldOwner.getName());
			}
	
			// The population, building, capital and leader texts follow the gold sentence in that
			// order.
			LogWriter.outputConquest(String.format("%s<br><br>The %s %s (unique id: %d, old Id %d, new Id %d), previously controlled by %s (%d), is captured by %s (%d). It lie on level %d at sector %s. %d gold is pillaged in the attack.%s%s%s%s<br><br>%s", 
						CombatData.startConquest, 
						settlement.getType(), 
						settlement.getName(), 
						settlement.getUniqueId(),
						oldId,
						settlement.getId(), 
						oldOwner.getName(), 
						oldOwner.getId(), 
						newOwner.getName(), 
						newOwner.getId(), 
						level, 
						sector,
						gold,
						population,
						deadBuildingReport,
						capitalReport,
						logLeaders,
						CombatData.endConquest));
			
			// The reports are built after the type change and building losses, so the converted
			// settlement records its state after capture.
			ReportConquest reportOld = new ReportConquest("ReportConquest",	sector, level, settlement.getUniqueId(),					
					newOwner.getId(), newOwner.getName(),
					oldOwner.getId(), oldOwner.getName(), 
					MemoryMethods.convertSettlement(settlement),
					false,
					false);	
			ReportConquest reportNew = new ReportConquest("ReportConquest",	sector, level, settlement.getUniqueId(),					
					newOwner.getId(), newOwner.getName(),
					oldOwner.getId(), oldOwner.getName(), 
					MemoryMethods.convertSettlement(settlement),
					false,
					false);	
			reportOld.setPlunderedGold(gold);
			reportNew.setPlunderedGold(gold);
			reportOld.setReportLeaders(reportLeaders);
			reportNew.setReportLeaders(reportLeaders);
			reportOld.setSackedBuildings(deadBuildingReport);
			reportNew.setSackedBuildings(deadBuildingReport);
			reportOld.setReportCapital(capitalReport);
			reportNew.setReportCapital(capitalReport);
			reportOld.setReportPopulation(population);
			reportNew.setReportPopulation(population);

			EmpireMethods.addProcessReport(oldOwner, reportOld);
			EmpireMethods.addProcessReport(newOwner, reportNew);

			
			return result = true;	
		}
	}
	
}
