/*
 * Runs the civilian advisor for one AI empire. It reads the season, the financial advisor's
 * balance, the personality and the empire's settlements, and it adds Request objects to the AI's
 * request list instead of acting itself. It first decides whether to ask for a new settlement by
 * comparing food per head with the personality's expanding willingness. Then, if the empire has
 * technology "RB01", it looks at pairs of same-level settlements that are not outposts and lie
 * within range 10. For each pair that is not linked by road and has no road objective, it requests
 * a road. Every decision is also written to the AI log.
 */
package com.bradetec.empires.ai.advisors;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Request;
import com.bradetec.empires.ai.objective.Objective;
import com.bradetec.empires.ai.objective.ObjectiveBuildRoad;
import com.bradetec.empires.ai.objective.ObjectiveSettle;
import com.bradetec.empires.ai.pathfinder.PathfinderRoad;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldMethods;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.Map;

public class Civilian {

	/**
	 * Only adds requests and log lines. Objectives are read but never changed, so a repeated call
	 * in the same turn can add the same requests again.
	 */
	@SuppressWarnings({ "unchecked" })
	public static void advisor(World w, Data data, AI ai){

		LogWriter.outputAI(ai.getEmpire(), "<br><b>Civilian advisor:</b>");

		//Checks if there is need for new settlement and request building one if are made.
		//It won't make a new request in winter or when the balance is not positive.
		if(!WorldMethods.getSeason(w).equals("Winter") && ai.getFinancialAdvisor().getBalance() > 0){

			// Summed only over settlements that are not outposts. Each adds population times its
			// logged food per pop.
			double totalFood = 0;

			for(Settlement s: ai.getEmpire().getSettlements()){
				if(!SettlementMethods.isOutpost(s))
					totalFood += SettlementMethods.getTotalPopulation(s) * s.getLog().getFoodPerPop();
			}

			// The divisor comes from the empire-wide total, not from the same filtered set. For
			// example, pops 100 at 2.0 and 50 at 1.0 give 250 food, and over 150 people that is
			// 1.67. A zero total divides a double by zero, which gives Infinity or NaN instead of
			// throwing.
			double empireFoodPerPop = totalFood / EmpireMethods.getTotalPopulation(ai.getEmpire());

			if(empireFoodPerPop < ai.getPersonality().getValueExpandingWillingness()){

				// The branches below may override the constructor's priority. Below 1.5 food per
				// head it becomes 30, even when a settle-new objective exists, because that test
				// comes first. Otherwise an existing settle-new objective lowers it to 10.
				Request request = new Request(5, 20);
				
				if(empireFoodPerPop < 1.5)
					request.setPriority(30);
				else if(hasObjectiveSettleNew(ai))
					request.setPriority(10);
				
				ai.getRequests().add(request);
				LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent for creating a new settlement (empireFoodPerPop: %.2f, expandingWillingness: %.2f)", request.getPriority(), empireFoodPerPop, ai.getPersonality().getValueExpandingWillingness()));
			}
			else
				LogWriter.outputAI(ai.getEmpire(), String.format("Civilian advisor do not recommend building new settlement (empireFoodPerPop: %.2f, expandingWillingness: %.2f)", empireFoodPerPop, ai.getPersonality().getValueExpandingWillingness()));
		}
		else if(WorldMethods.getSeason(w).equals("Winter"))
			LogWriter.outputAI(ai.getEmpire(), String.format("Its winter. Civilian advisor can not calculate food pre pop correctly."));
		else if(hasObjectiveSettleNew(ai))
			LogWriter.outputAI(ai.getEmpire(), String.format("There is already an objective with the aim of building a new settlement."));
		else if(ai.getFinancialAdvisor().getBalance() <= 0)
			LogWriter.outputAI(ai.getEmpire(), String.format("The financial advisor reports a negative balance. Empire can not afford the costs of setting up a new settlement."));

		//Check if new roads are needed.
		if(EmpireMethods.findTechnology(ai.getEmpire(), "RB01")){

			LogWriter.outputAI(ai.getEmpire(), String.format("<br><i>Check if new roads are needed:</i>"));

			// Set in every branch that handles a qualifying pair, so it is true once any pair
			// passes the level and range test.
			boolean possibleToConnect = false;
			for(Settlement s: ai.getEmpire().getSettlements()){

				if(!SettlementMethods.isOutpost(s)){

					// Each pair is visited twice, once from each side. The objective check matches
					// either direction but looks only at objectives, not at requests added in this
					// loop, so an unconnected pair can produce two requests.
					for(Settlement s2: ai.getEmpire().getSettlements()){
						if(s.getUniqueId() != s2.getUniqueId() && !SettlementMethods.isOutpost(s2)){
							if(s.getLevel() == s2.getLevel() && MapMethods.calculateRange(s.getSector(), s2.getSector()) <= 10){

								// Connection is tested with a test army made from the empire's
								// race and company data at s's sector and level. It uses the world
								// map and the empire's memory map for that level.
								if(PathfinderRoad.isSectorsConnectedByRoad(w, ai.getEmpire(), PathfinderRoad.testArmy(w, ai.getEmpire().getRace().race, data.getCompanyData(), s.getSector(), s.getLevel()), s.getSector(), s2.getSector(), w.getMaps().get(s.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(s.getLevel()))){
									LogWriter.outputAI(ai.getEmpire(), String.format("%s %s (%d) is connected by road with %s %s (%d)", s.getType(), s.getName(), s.getUniqueId(), s2.getType(), s2.getName(), s2.getUniqueId()));
									possibleToConnect = true;
								}
								else{
									if(!hasObjectiveBuildRoad(ai, s.getSector(), s2.getSector(), s.getLevel())){

										//Settlement types 3 and 4 get a higher road priority.
										int priority = 10;
										if(s.getTypeInt() == 4 || s.getTypeInt() == 3)
											priority = 20;

										// The target is s2 and the sender is s, so the road
										// request is tied to the settlement that found the gap.
										Request r = new Request(4, priority);
										r.setTargetSector(s2.getSector());
										r.setTargetLevel(s2.getLevel());
										r.setSenderId(s.getUniqueId());
										
										ai.getRequests().add(r);
										LogWriter.outputAI(ai.getEmpire(), String.format("Request (priority: %d) sent from settlement %s (%d) for a road to settlement %s (%d).", r.getPriority(), s.getName(), s.getUniqueId(), s2.getName(), s2.getUniqueId()));
										possibleToConnect = true;
									}
									else{
										LogWriter.outputAI(ai.getEmpire(), String.format("There is an objective with the aim to connect %s %s (%d) with %s %s (%d)", s.getType(), s.getName(), s.getUniqueId(), s2.getType(), s2.getName(), s2.getUniqueId()));
										possibleToConnect = true;
									}
								}

							}
						}
					}
				}
			}

			if(!possibleToConnect)
				LogWriter.outputAI(ai.getEmpire(), String.format("There are no settlements in the empire that can be connected."));
		}
	}

	/**
	 * True when an existing road objective on the same level has the two sectors as staging and
	 * target, in either order.
	 */
	private static boolean hasObjectiveBuildRoad(AI ai, Sector s1, Sector s2, int level) {
		for(Objective objective: ai.getObjectives()){
			if(objective instanceof ObjectiveBuildRoad){
				ObjectiveBuildRoad o = (ObjectiveBuildRoad) objective;

				if(o.getStagingLevel() == level)
					if((s1.equals(o.getStagingSector()) && s2.equals(o.getSector())) || (s2.equals(o.getStagingSector()) && s1.equals(o.getSector())))
						return true;
			}
		}
		return false;
	}

	/**
	 * Stops at the first settle objective flagged as a new settlement.
	 */
	private static boolean hasObjectiveSettleNew(AI ai) {
		for(Objective objective: ai.getObjectives()){
			if(objective instanceof ObjectiveSettle){
				ObjectiveSettle o = (ObjectiveSettle) objective;

				if(o.getNewSettlement())
					return true;
			}
		}
		return false;
	}
}
