/*
 * Builds a standing army step by step. While claimed companies are below the target, each attached
 * settlement with an empty production queue gets a company-building task. Once the target is met,
 * the settlement list is dropped and armies on the first army's sector and level are merged into
 * it, up to 20 companies. The first army is named only when there are several armies, and the
 * objective is then marked completed.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Company;

import java.util.ArrayList;
import java.util.Map;

public class ObjectiveStandingArmyMethods {
	
	/**
	 * Counts companies rather than strength, so an army with no companies adds zero.
	 */
	public static int claimedCompanies(ObjectiveStandingArmy o){
		int companies = 0;
		for (Army a : o.getArmies()){
			companies = companies + a.getCompanies().size();
		}
		return companies;
	}
	
	public static void process(World w, AI ai, ObjectiveStandingArmy o){
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveStandingArmy (%d)</b>", o.getId()));
		
		ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, o);
		int companies = claimedCompanies(o);
		// Using >= means overshooting the target still completes the objective, and a target of 0
		// completes it on the first call.
		if (companies >= o.getCompanies()){
			o.setSettlementAIs(new ArrayList<SettlementAI>());
			LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");		
			
			String name;
			// The name comes from the settlement at the staging location if there is one, followed
			// by the patrol name indexed by the empire's race value.
			Location l = w.getMaps().get(o.getStagingLevel()).get(o.getStagingSector());
			if (l.hasSettlement())
				name = l.getSettlement().getName() + " " + WorldData.patrolName[ai.getEmpire().getRace().race];	
			else 
				name = "Patrol " + WorldData.patrolName[ai.getEmpire().getRace().race];				
			
			// Merge companies into the first army at the same sector
			if (o.getArmies().size() > 1){
				// A single claimed army skips this block, so it keeps its current name.
				Army army = o.getArmies().get(0);
				army.setName(name);
				
				for (Army a : o.getArmies()){
					if (army.getId() != a.getId() && army.getSector().equals(a.getSector()) && army.getLevel() == a.getLevel()){
						while (army.getCompanies().size() < 20 && a.getCompanies().isEmpty() == false){
							Company c = a.getCompanies().get(0);
							a.getCompanies().remove(c);
							army.getCompanies().add(c);
							if (army.getMovePoints() > a.getMovePoints())
								army.setMovePoints(a.getMovePoints());
							
							LogWriter.outputAI(ai.getEmpire(), String.format("Army id %d transferred company id %d to army id %d.", 
									a.getId(), c.getId(), army.getId()));
						}
					}
				}
			}				
			
			o.setCompleted(true);
			LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", o.getId()));
		}
		else {
			// Companies are not recounted in this loop, so every idle settlement queues one
			// company in the same call and the total can pass the target.
			for (SettlementAI sai : o.getSettlementAIs()){
				if (sai.getSettlement().getCompanyQueue().size() == 0){
					Task task = new Task(124, o.getId(), null, null, sai);
					// Company type 4 is ordered when the patrol flag is set, and type 1 otherwise.
					if (o.getPatrolCavalry())
						task.setCompanytype(4);
					else
						task.setCompanytype(1);
					ai.getTasks().add(task);
					LogWriter.outputAI(ai.getEmpire(), String.format("Settlement (id: %d, unique id: %d) is ordered to construct an army company.", 
							sai.getSettlement().getId(), sai.getSettlement().getUniqueId()));					
				}
				else {
					LogWriter.outputAI(ai.getEmpire(), String.format("Objective waits for company production to be completed.",
							o.getId()));
				}
			}
		}	
	}
}
