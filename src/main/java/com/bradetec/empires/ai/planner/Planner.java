/*
 * Chooses what an empire's AI does this turn by scoring thirteen planner alternatives and handing
 * them, best first, to PlannerMethods. It first gathers the AI's unclaimed settlements with an
 * empty company queue into major and minor lists. It then turns each pending request into a
 * weighted score on one alternative. The loop repeatedly takes the highest positive score and
 * passes its live map entry, together with the free settlement lists, to the matching handler,
 * which can change both. Planning ends when no score remains above zero.
 */
package com.bradetec.empires.ai.planner;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Request;
import com.bradetec.empires.ai.objective.ObjectiveMethods;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Planner {
	
	/**
	 * Alternative ids double as keys of the score map and as indices into plannerTypes, so the two
	 * must stay in step.
	 */
	public static final int buildArmyReserve		  = 0;
	public static final int buildScout				  = 1;
	public static final int conquerSettlement		  = 2;
	public static final int garrison				  = 3;
	public static final int guardCave				  = 4;
	public static final int increasePop				  = 5;
	public static final int newSettlement			  = 6;
	public static final int raid					  = 7;
	public static final int repelIncursion			  = 8;
	public static final int standingArmy			  = 9;
	public static final int attackNeutral			  = 10;
	public static final int buildRoad				  = 11;
	public static final int upgradeArmyReserve		  = 12;
	
	public static final int decreaseAlternative        = 30;
	
	public static final int militiaStrength = 100;
	

	/**
	 * Names follow the id order 0 to 12 for the log; garrison appears as NeedGarrison.
	 */
	public static final String[] plannerTypes = new String[]{
		"BuildArmyReserve", "BuildScout", "ConquerSettlement", "NeedGarrison",
		"GuardCaveOpening", "IncreasePop", "NewSettlement", "Raid", 
		"RepelIncursion", "StandingArmy", "AttackNeutral", "BuildRoad",
		"UpgradeArmyReserve"
	};
	
	
	public static void planner(World w, Data data, AI ai) {
		// List of free settlements.
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Searching " + "for free resources" + "</b>"));
		
		List<SettlementAI> freeSettlements 		 = new ArrayList<SettlementAI>();
		List<SettlementAI> freeMajorSettlements  = new ArrayList<SettlementAI>();
		List<SettlementAI> freeMinorSettlements  = new ArrayList<SettlementAI>();
		
		// A settlement is free only when no objective claims it and its company queue is empty.
		// Military capacity makes it major; otherwise it needs a total population above 2500 to be
		// minor. Each free settlement goes into the combined list and exactly one sub-list.
		for (SettlementAI sai : ai.getGovernors()) {
			if (!ObjectiveMethods.isSettlementClaimed(ai, sai)) {
				if (sai.isMilitaryCapacity() && sai.getSettlement().getCompanyQueue().size() == 0) {
					LogWriter.outputAI(ai.getEmpire(), String.format(
							"Free major settlement: %s (id: %d, unique id: %d)."
							, sai.getSettlement().getName()
							, sai.getSettlement().getId()
							, sai.getSettlement().getUniqueId()
					));
					freeMajorSettlements.add(sai);
					freeSettlements.add(sai);
				}
				else if (sai.getSettlement().getCompanyQueue().size() == 0
						&&		SettlementMethods.getTotalPopulation(sai.getSettlement()) > 2500) {
					LogWriter.outputAI(ai.getEmpire(), String.format(
							"Free minor settlement: %s (id: %d, unique id: %d)."
							, sai.getSettlement().getName()
							, sai.getSettlement().getId()
							, sai.getSettlement().getUniqueId()
					));
					freeMinorSettlements.add(sai);
					freeSettlements.add(sai);
				}
			}
		}
		
		
		// An empty result is only logged; alternatives are still scored and handlers still run.
		if (freeSettlements.size() == 0) {
			LogWriter.outputAI(ai.getEmpire(), String.format("No free settlement resources exists."));
		}


		/*
		 *   Planner
		 */


		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Creating map " + "of alternatives" + "</b>"));

		//					   BuildArmyReserve = 0
		//					   BuildScout   = 1
		//					   ConquerSettlement = 2
		//					   Garrison  = 3
		//					   GuardCaveOpening  = 4
		//					   IncreasePop = 5
		//					   NewSettlement = 6
		//					   Raid = 7
		//					   RepelIncursion = 8
		//					   StandingArmy = 9
		//					   AttackNeutral = 10
		//					   BuildRoad = 11
		//					   UpgradeArmyReserve = 12

		Map<Integer, Double> map = new HashMap<Integer, Double>();

		// Setting values of alternatives to zero.
		map.put(0, 0.0d);
		map.put(1, 0.0d);
		map.put(2, 0.0d);
		map.put(3, 0.0d);
		map.put(4, 0.0d);
		map.put(5, 0.0d);
		map.put(6, 0.0d);
		map.put(7, 0.0d);
		map.put(8, 0.0d);
		map.put(9, 0.0d);
		map.put(10, 0.0d);
		map.put(11, 0.0d);
		map.put(12, 0.0d);

		// Calculate values of alternatives >< requests.

		for (Request r : ai.getRequests()) {
			// Request codes do not equal alternative ids: code 0 feeds buildScout (1) and code 11
			// feeds buildArmyReserve (0), while codes with no branch, such as 2, add nothing. Each
			// match adds the personality weight for that alternative times the request priority,
			// so two code-0 requests of priority 3 and 2 with weight 1.5 give 7.5.
			if (r.getRequest() == 0) {
				map.put(buildScout, map.get(buildScout) + 
						ai.getPersonality().getValueRequestValues(buildScout) * r.getPriority());
			}
			else if (r.getRequest() == 1) {
				map.put(garrison, map.get(garrison) + 
						ai.getPersonality().getValueRequestValues(garrison) * r.getPriority());
			}
			else if (r.getRequest() == 9) {
				map.put(guardCave, map.get(guardCave) + 
						ai.getPersonality().getValueRequestValues(guardCave) * r.getPriority());
			}
			else if (r.getRequest() == 3) {
				map.put(increasePop, map.get(increasePop) + 
						ai.getPersonality().getValueRequestValues(increasePop) * r.getPriority());
			}
			else if (r.getRequest() == 5) {
				map.put(newSettlement, map.get(newSettlement) + 
						ai.getPersonality().getValueRequestValues(newSettlement) * r.getPriority());
			}
			else if (r.getRequest() == 10) {
				map.put(raid, map.get(raid) + 
						ai.getPersonality().getValueRequestValues(raid) * r.getPriority());
			}
			else if (r.getRequest() == 8) {
				map.put(repelIncursion, map.get(repelIncursion) + 
						ai.getPersonality().getValueRequestValues(repelIncursion) * r.getPriority());
			}
			else if (r.getRequest() == 6) {
				map.put(standingArmy, map.get(standingArmy) + 
						ai.getPersonality().getValueRequestValues(standingArmy) * r.getPriority());
			}
			else if (r.getRequest() == 7) {
				map.put(conquerSettlement, map.get(conquerSettlement) + 
						ai.getPersonality().getValueRequestValues(conquerSettlement) * r.getPriority());
			}
			else if (r.getRequest() == 11) {
				map.put(buildArmyReserve, map.get(buildArmyReserve) + 
						ai.getPersonality().getValueRequestValues(buildArmyReserve) * r.getPriority());
			}
			else if (r.getRequest() == 12) {
				map.put(attackNeutral, map.get(attackNeutral) + 
						ai.getPersonality().getValueRequestValues(attackNeutral) * r.getPriority());
			}
			else if (r.getRequest() == 4) {
				map.put(buildRoad, map.get(buildRoad) + 
						ai.getPersonality().getValueRequestValues(buildRoad) * r.getPriority());
			}
			else if (r.getRequest() == 13) {
				map.put(upgradeArmyReserve, map.get(upgradeArmyReserve) + 
						ai.getPersonality().getValueRequestValues(upgradeArmyReserve) * r.getPriority());
			}
		}

		// Logs every alternative, zero scores included, in the map's iteration order.
		for (Map.Entry<Integer, Double> e : map.entrySet()) {
			LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s, value: %.2f", plannerTypes[e.getKey()], e.getValue()));
		}


		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Processing alternatives" + "</b>"));


		boolean continuePlanner = true;
		while (continuePlanner) {
			Map.Entry<Integer, Double> entry = null;

			// Picks the highest positive score; on ties, strict greater-than keeps the first one
			// met in iteration order, and zero or negative scores are never chosen.
			for (Map.Entry<Integer, Double> e : map.entrySet()) {
				if (e.getValue() > 0 && entry == null)
					entry = e;
				else if (e.getValue() > 0 && e.getValue() > entry.getValue()) {
					entry = e;
				}
			}

			// With no positive score left the loop stops; this is its only exit.
			if (entry == null) {
				continuePlanner = false;

				LogWriter.outputAI(ai.getEmpire(), String.format("No alternatives left. Planner has been ended."));
			}
			else {

				// The handler gets the map entry itself, so setValue on it changes the stored
				// score. If the chosen score stays the highest positive one, the same alternative
				// is picked again, so each handler must lower or clear it for the loop to end. The
				// free settlement lists are the same objects on every pass, so any change a
				// handler makes to them carries over to later alternatives.
				if (entry.getKey() == buildArmyReserve) {
					PlannerMethods.case_buildArmyReserve(entry, w, data, ai, freeSettlements, freeMajorSettlements, freeMinorSettlements);
				}
				else if (entry.getKey() == buildScout) {
					PlannerMethods.case_buildScout(entry, ai, freeSettlements, freeMajorSettlements, freeMinorSettlements);
				}
				else if (entry.getKey() == conquerSettlement) {
					PlannerMethods.case_conquerSettlement(entry, w, data, ai, freeSettlements, freeMajorSettlements, freeMinorSettlements);
				}
				else if (entry.getKey() == garrison) {
					PlannerMethods.case_garrison(entry, w, data, ai, freeSettlements, freeMajorSettlements, freeMinorSettlements);
				}
				else if (entry.getKey() == guardCave) {
					PlannerMethods.case_guardCave(entry, w, data, ai, freeSettlements, freeMajorSettlements, freeMinorSettlements);
				}
				else if (entry.getKey() == increasePop) {
					PlannerMethods.case_increasePop(entry, w, data, ai, freeSettlements, freeMajorSettlements, freeMinorSettlements);
				}
				else if (entry.getKey() == raid) {
					PlannerMethods.case_raid(entry, w, data, ai, freeSettlements, freeMajorSettlements, freeMinorSettlements);
				}
				else if (entry.getKey() == newSettlement) {
					PlannerMethods.case_newSettlement(entry, w, data, ai, freeSettlements, freeMajorSettlements, freeMinorSettlements);
				}
				else if (entry.getKey() == repelIncursion) {
					PlannerMethods.case_repelIncursion(entry, w, data, ai, freeSettlements, freeMajorSettlements, freeMinorSettlements);
				}
				else if (entry.getKey() == standingArmy) {
					PlannerMethods.case_standingArmy(entry, w, data, ai, freeSettlements, freeMajorSettlements, freeMinorSettlements);
				}
				else if (entry.getKey() == attackNeutral) {
					PlannerMethods.case_attackNeutral(entry, w, data, ai, freeSettlements, freeMajorSettlements, freeMinorSettlements);
				}
				else if (entry.getKey() == buildRoad) {
					PlannerMethods.case_buildRoad(entry, w, data, ai, freeSettlements, freeMajorSettlements, freeMinorSettlements);
				}
				else if (entry.getKey() == upgradeArmyReserve) {
					PlannerMethods.case_upgradeArmyReserve(entry, w, data, ai, freeSettlements, freeMajorSettlements, freeMinorSettlements);
				}
			}
		}
	}
	
}
