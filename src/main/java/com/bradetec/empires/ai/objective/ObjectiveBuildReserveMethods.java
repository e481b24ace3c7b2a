package com.bradetec.empires.ai.objective;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.ai.scout.ScoutAIMethods;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;

/**
 * Static helpers that process build reserve objectives and count companies held in army reserves.
 */
public class ObjectiveBuildReserveMethods
{
	/**
	 * Method is used to count claimed melee attack companies from army reserves.
	 * @return
	 */
	public static int armyReservesMeleeAttack(AI ai)
	{
		int meleeAttack = 0;
		
		for(Objective o : ai.getObjectives())
		{
			if(o instanceof ObjectiveArmyReserve)
			{
				meleeAttack += ObjectiveMethods.claimedMeleeAttack(o);
			}
		}
		
		return meleeAttack;
	}
	
	/**
	 * Method is used to count claimed melee defend companies from army reserves.
	 * @return
	 */
	public static int armyReservesMeleeDefend(AI ai)
	{
		int meleeDefend = 0;
		
		for(Objective o : ai.getObjectives())
		{
			if(o instanceof ObjectiveArmyReserve)
			{
				meleeDefend += ObjectiveMethods.claimedMeleeDefend(o);
			}
		}
		
		return meleeDefend;
	}
	
	/**
	 * Method returns number of companies claimed for this objective
	 * @param o
	 * @return
	 */
	public static int claimedCompanies(ObjectiveBuildReserve o)
	{
		int companies = 0;
		
		for(Army a : o.getArmies())
		{
			companies += a.getCompanies().size();
		}
		
		return companies;
	}
	
	/**
	 * Method is used to process ObjectiveBuildReserves. Task of objective is build armies and move them to 
	 * suitable army reserve. ObjectiveBuildReserves needs settlements to build. Ordered to proper settlements 
	 * based on need to build specific company type; meleeAttack, meleeDefend etc.
	 * @param w
	 * @param data
	 * @param ai
	 * @param o
	 */
	public static void process(World w, Data data, AI ai, ObjectiveBuildReserve o)
	{
		//LOG
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveBuildReserves (%d)</b>", o.getId()));
		
		/*
		 * first check that we have suitable settlements to construct this objective
		 */
		ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, o);
		
		// Companies take precedence, so squadrons are looked at only once the company need is zero
		// or below.
		if(o.getCompanies() > 0)
		{
			//check if we have companies from army reserves
			if(claimedCompanies(o) > 0)
			{
				//find closest objective army reserve to which we transfer army
				ObjectiveArmyReserve oar = null;
				
				for(Objective objective : ai.getObjectives())
				{
					if(objective instanceof ObjectiveArmyReserve)
					{
						// Picks the same-level, same-landmass reserve nearest this objective's
						// staging sector; the first match is the starting candidate.
						if(oar == null && o.getStagingLevel() == objective.getStagingLevel() &&
								ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, o.getStagingSector(), 
										o.getStagingLevel(), objective.getStagingSector(), 
										objective.getStagingLevel()))
						{
							//first level & land mass match
							oar = (ObjectiveArmyReserve)objective;
						}
						else if(oar != null && o.getStagingLevel() == objective.getStagingLevel() && 
								ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, o.getStagingSector(), 
										o.getStagingLevel(), objective.getStagingSector(), 
										objective.getStagingLevel()) && 
								MapMethods.calculateRange(o.getStagingSector(), objective.getStagingSector()) < 
								MapMethods.calculateRange(o.getStagingSector(), oar.getStagingSector()))
						{
							oar = (ObjectiveArmyReserve)objective;
						}
					}
				}
					
				// When no reserve qualifies, the armies are only logged and still dropped from
				// this objective, and they still count toward the need.
				for(Army a : o.getArmies())
				{
					if(oar != null)
					{
						//Add army to army reserve
						oar.getArmies().add(a);
						//LOG
						LogWriter.outputAI(ai.getEmpire(), String.format(
								"Army %s (%d) with %d company/ies has been transferred to ObjectiveArmyReserve with id %d.", 
								a.getName(), a.getId(), ArmyMethods.getCompanyCount(a), oar.getId()));
					}						
					else
					{
						//LOG
						LogWriter.outputAI(ai.getEmpire(), String.format(
								"Army %s (%d) with %d company/ies has been released to become a patrol army.", 
								a.getName(), a.getId(), ArmyMethods.getCompanyCount(a)));
					}
						
					//reduce needed companies by companies of handled army
					o.setCompanies(o.getCompanies() - ArmyMethods.getCompanyCount(a));
				}
				// Replaced with a new list rather than cleared, since oar may share these Army
				// objects.
				o.setArmies(new ArrayList<Army>());
			}
						
			/*
			 * if we still need few armies/companies we order settlements to build them.
			 */
			if(o.getCompanies() <= 0)
			{
				//Remove settlements and mark objective as completed
				o.getSettlementAIs().clear();
				o.setCompleted(true);
				//LOG
				LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveBuildReserve marked as completed."));
			}
			else
			{
				//construct as many companies as needed
				for(SettlementAI sai : o.getSettlementAIs())
				{
					//only settlements with empty company queue construct company
					if(sai.getSettlement().getCompanyQueue().size() == 0)
					{
						//we need to check that we have enough melee attack & melee defend companies in reserves
						int meleeAttack = armyReservesMeleeAttack(ai);
						// Computed again for each settlement, though nothing in this loop changes
						// the result.
						int meleeDefend = armyReservesMeleeDefend(ai);
						// Example: aggressiveness 0.8 gives a wanted melee attack share of 0.4.
						double wantedFactorMeleeAttack = 0.5 * ai.getPersonality().getValueArmyAggressiveness();
						double factorMeleeAttack = 0;
						if(meleeAttack > 0)
						{
							// Example: 2 attack and 3 defend give 0.4. With no attack companies
							// the share stays 0 and the division is skipped.
							factorMeleeAttack = (double)meleeAttack / (double)(meleeAttack + meleeDefend);
						}
						
						//LOG
						LogWriter.outputAI(ai.getEmpire(), String.format(
								"Settlement (unique id: %d) - factorMeleeAttack: %.2f/wantedFactorMeleeAttack: " + 
								"%.2f.", sai.getSettlement().getUniqueId(), factorMeleeAttack, 
								wantedFactorMeleeAttack));
						
						// An id of -1 means no melee attack unit is available, so the code falls
						// through to the other company types.
						if(factorMeleeAttack < wantedFactorMeleeAttack && ai.getMilitaryAdvisor().getMelee_AttackId() > -1)
						{
							//order melee attack company if possible
							Task task = new Task(124, o.getId(), null, null, sai);
							task.setCompanytype(1);
							ai.getTasks().add(task);
							//LOG
							LogWriter.outputAI(ai.getEmpire(), String.format(
									"Settlement (id: %d, unique id: %d) is ordered to construct a melee attack " + 
											"company.", sai.getSettlement().getId(), 
											sai.getSettlement().getUniqueId()));
						}
						/*
						 * order Ende unliving company if settlement has enough population of empire's race
						 */ 
						else if(ai.getEmpire().getRace().race == 4 && 
								ai.getMilitaryAdvisor().getUnlivingId() > -1 && 
								SettlementMethods.getRacePopulation(sai.getSettlement(), 
										ai.getEmpire().getRace().race) >= 2000)
						{
							Task task = new Task(124, o.getId(), null, null, sai);
							task.setCompanytype(6);
							ai.getTasks().add(task);
							//LOG
							LogWriter.outputAI(ai.getEmpire(), String.format(
									"Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving " + 
											"company.", sai.getSettlement().getId(), 
											sai.getSettlement().getUniqueId()));
						}
						else
						{
							//order melee defend company
							Task task = new Task(124, o.getId(), null, null, sai);
							task.setCompanytype(2);
							ai.getTasks().add(task);
							//LOG
							LogWriter.outputAI(ai.getEmpire(), String.format(
									"Settlement (id: %d, unique id: %d) is ordered to construct a melee defend " + 
											"company.", sai.getSettlement().getId(), 
											sai.getSettlement().getUniqueId()));
						}
					}
				}
			}
		}
		else if(o.getSquadrons() > 0)
		{
			//Build Fleet Reserve
			//LOG
			LogWriter.outputAI(ai.getEmpire(), "Building of fleet reserves has not been implemented yet..");
		}
	}
}
