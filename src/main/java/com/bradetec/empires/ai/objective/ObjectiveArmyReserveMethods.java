package com.bradetec.empires.ai.objective;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.AIMethods;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.ai.advisors.MilitaryMethods;
import com.bradetec.empires.ai.scout.ScoutAIMethods;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Project;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that move army reserve objectives, claim companies from them and query them.
 */
public class ObjectiveArmyReserveMethods
{
	/**
	 * Method is used to process ObjectiveArmyReserves. Processing means ordered armies to move to staging sector and 
	 * checking that armies are fully recruited.
	 * @param w
	 * @param data
	 * @param ai
	 * @param o
	 */
	public static void process(World w, Data data, AI ai, ObjectiveArmyReserve o)
	{
		//LOG
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveArmyReserve (%d)</b>", o.getId()));
		// These totals are taken before any relocation or transfer below and are used only for
		// logging.
		int armies = o.getArmies().size();
		int companies = 0;
		int soldiers = 0;
		for(Army a : o.getArmies())
		{
			companies += ArmyMethods.getCompanyCount(a);
			soldiers += ArmyMethods.getTotalStrength(a);
		}
		LogWriter.outputAI(ai.getEmpire(), String.format(
				"Reserve located at sector %s level %d.", o.getStagingSector(), o.getStagingLevel()));
		LogWriter.outputAI(ai.getEmpire(), String.format(
				"Armies: %d, Companies: %d, Soldiers: %d.", armies, companies, soldiers));
		
		/*
		 * first check that we have settlements in staging sector. If enemy has taken our settlement we need 
		 * to relocate objective to other settlement or disband reserve.
		 */
		Location l = (Location)((Map)w.getMaps().get(o.getStagingLevel())).get(o.getStagingSector());
		// Only a settlement held by another empire triggers relocation. An empty location or no
		// settlement leaves the reserve where it is.
		if(l != null && l.hasSettlement() && l.getSettlement().getEmpireId() != ai.getEmpire().getId())
		{
			//LOG
			LogWriter.outputAI(ai.getEmpire(), String.format(
					"Settlement at staging sectors has been lost to empire id: %d.", 
					l.getSettlement().getEmpireId()));
			
			//try to find new staging sector (settlement)
			Settlement settlement = null;
			// A later same-level non-outpost settlement without its own reserve replaces an
			// earlier one, so the last match wins. The population branch can only replace a
			// settlement already chosen; it needs no same-level or outpost check.
			for(Settlement s : ai.getEmpire().getSettlements())
			{
				//first choice is same level and not outpost (has not project recruit army reserve on this settlement)
				if(s.getLevel() == o.getStagingLevel() && !SettlementMethods.isOutpost(s) && 
						!MilitaryMethods.hasObjectiveArmyReserve(ai, s.getSector(), s.getLevel()))
				{
					settlement = s;
				}
				else if(settlement != null && 
						!MilitaryMethods.hasObjectiveArmyReserve(ai, s.getSector(), s.getLevel()) && 
						SettlementMethods.getTotalPopulation(s) > SettlementMethods.getTotalPopulation(
								settlement)
						)
				{
					//second choice is settlement with highest amount of people
					settlement = s;
				}
			}
			
			if(settlement != null)
			{
				o.setStagingSector(settlement.getSector());
				o.setStagingLevel(settlement.getLevel());
				
				//LOG
				LogWriter.outputAI(ai.getEmpire(), String.format(
						"Staging sector is changed to %s %s (%d) located at sector %s level %d.", 
						settlement.getType(), settlement.getName(), settlement.getUniqueId(), 
						settlement.getSector(), settlement.getLevel()));
			}
			else
			{
				//find closest objective
				ObjectiveArmyReserve newObjective = findClosestObjectiveArmyReserve(ai, o);
				
				//if new objective found, add all task items to it
				if(newObjective != null)
				{
					// Appends without checking for duplicates. The lists are then replaced here
					// rather than cleared, because newObjective may still share them.
					newObjective.getArmies().addAll(o.getArmies());
					newObjective.getFleets().addAll(o.getFleets());
					newObjective.getSettlementAIs().addAll(o.getSettlementAIs());
					//LOG
					LogWriter.outputAI(ai.getEmpire(), String.format(
							"All resources has been transferred to ObjectiveArmyReserve with id %d.", 
							newObjective.getId()));
				}
				
				//no other settlement available, drop all task items from objective
				o.setArmies(new ArrayList<Army>());
				// Once the lists are emptied, the army loop below does nothing for a completed
				// reserve.
				o.setFleets(new ArrayList<>());
				o.setSettlementAIs(new ArrayList<>());
				o.setCompleted(true);
				//LOG
				LogWriter.outputAI(ai.getEmpire(), String.format("Objective marked as completed.", o.getId()));
			}
		}

		// Runs after any relocation, so armies are sent to the new staging sector on this same
		// turn.
		for(Army a : o.getArmies())
		{
			/*
			 * army in staging sector (or without companies) replaces lost soldiers, other armies are ordered 
			 * to move to staging sector
			 */
			if((a.getSector().equals(o.getStagingSector()) && a.getLevel() == o.getStagingLevel()) || 
					a.getCompanies().isEmpty())
			{
				// A project is set only when the army has none, so a project already running is
				// never overwritten.
				if(!ArmyMethods.isFullStrength(a) && !a.hasProject())
				{
					//if army is not fully recruited recruit army
					a.setProject(new Project(5, a.getSector(), a.getLevel(), -1));
					//LOG
					LogWriter.outputAI(ai.getEmpire(), String.format(
							"Reserve army (%d) with %d companies tries to replace lost soldiers.", 
							a.getId(), a.getCompanies().size()));
				}
			}
			else
			{
				//order army to move to staging sector 
				Task task = new Task(0, o.getId(), a, null, null);
				task.setTargetSector(o.getStagingSector());
				task.setTargetLevel(o.getStagingLevel());
				task.setAggressive(false);
				ai.getTasks().add(task);
				//LOG
				LogWriter.outputAI(ai.getEmpire(), String.format(
						"Reserve army (%d) with %d companies ordered to move toward staging sector %s " + 
								"level %d.", a.getId(), a.getCompanies().size(), 
								o.getStagingSector(), o.getStagingLevel()));
			}
		}
	}
	
	/**
	 * Method is used to collect army reserves to fulfill armies for armies with certain objectives.
	 * @param ai
	 * @param w
	 * @param data
	 * @param armies
	 * @return
	 */
	public static List<Army> claimArmiesFromArmyReserve(AI ai, World w, Data data, List<Army> armies, 
			Sector sector, int level, int cavalry, int meleeAttack, int meleeDefend, int archers)
	{
		// Each claimed company lowers the matching quota, which is shared across all reserves, so
		// reserves earlier in the objective list give up companies first. Example: meleeDefend 2
		// with reserves holding 1 and 3 such companies takes 1 from the first and 1 from the
		// second.
		for(Objective o  : ai.getObjectives())
		{
			//process only ObjectiveArmyReserves
			if(o instanceof ObjectiveArmyReserve)
			{
				//if objectiveArmyReserve is on same land mass as armies checked
				List<Army> removeArmies = new ArrayList<Army>();
				
				for(Army a : o.getArmies())
				{
					// Sector and level are the target location; reserve armies on another landmass
					// are skipped.
					if(ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, sector, level, a.getSector(), 
							a.getLevel()))
					{
						List<Company> claimedCompanies = new ArrayList<Company>();
						
						//we need to (choose) remove companies from army reserve
						for(Company c : a.getCompanies())
						{
							//we need to find right amount of companies with specific type
							//melee defend companies
							if(meleeDefend > 0 && (c.getData().companyType == 3 || 
									c.getData().companyType == 5 ))
							{
								// Types 3 and 5 both fill the melee defend quota, and a company is
								// claimed for at most one quota.
								claimedCompanies.add(c);
								meleeDefend--;
							}
							//melee attack companies
							else if(meleeAttack > 0 && c.getData().companyType == 4)
							{
								claimedCompanies.add(c);
								meleeAttack--;
							}
							//mounted companies
							else if(cavalry > 0 && c.getData().companyType == 7)
							{
								claimedCompanies.add(c);
								cavalry--;
							}
							//archers companies
							else if(archers > 0 && c.getData().companyType == 6)
							{
								claimedCompanies.add(c);
								archers--;
							}
							
						}
						
						/*
						 * if wanted count of all companies have been removed then we can add existing 
						 * army to army collection, otherwise create new army and add it to empires army list
						 */
						if(claimedCompanies.size() == ArmyMethods.getCompanyCount(a))
						{
							// Removal is deferred because removing from o.getArmies() inside the
							// loop would throw ConcurrentModificationException.
							removeArmies.add(a);
							armies.add(a);
						}
						else if(!claimedCompanies.isEmpty())
						{
							Army army = new Army(ai.getEmpire().getId(), EmpireMethods.getNewArmyId(ai.getEmpire()), 
								"Conquest army", a.getSector(), a.getLevel(), a.getMovePoints(), "", w.getTurn(), 
								true);
							army.setCompanies(claimedCompanies);
							ai.getEmpire().getArmies().add(army);
							armies.add(army);
							
							//remove all companies from army reserve
							for(Company c : claimedCompanies)
							{
								// Done after the company loop for the same concurrent-modification
								// reason.
								a.getCompanies().remove(c);
							}
						}
					}
				}
				
				//if army has been transferred remove it from objective
				for(Army ra : removeArmies)
				{
					o.getArmies().remove(ra);
				}
			}
		}
		
		return armies;
	}
	
	/**
	 * method is used to claim defend companies from army reserves
	 * @param ai
	 * @param w
	 * @param data
	 * @param armies
	 * @param sector
	 * @param level
	 * @param neededStrength
	 * @param range
	 * @return
	 */
	public static List<Army> claimDefendArmiesFromArmyReserve(AI ai, World w, Data data, List<Army> armies, 
			Sector sector, int level, int neededStrength, int range)
	{
		// Same as claimArmiesFromArmyReserve, but with one strength budget instead of per-type
		// quotas. Each company is claimed while the budget is positive, so the total can overshoot
		// neededStrength by one company's strength.
		for(Objective o  : ai.getObjectives())
		{
			//process only ObjectiveArmyReserves
			if(o instanceof ObjectiveArmyReserve)
			{
				//if objectiveArmyReserve is on same land mass as armies checked
				List<Army> removeArmies = new ArrayList<Army>();
				
				for(Army a : o.getArmies())
				{
					//if sectors are on same land mass and are near each other then we use army reserve
					if(ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, sector, level, a.getSector(), 
							a.getLevel()) && MapMethods.calculateRange(sector, a.getSector()) <= range)
					{
						List<Company> claimedCompanies = new ArrayList<Company>();
						
						//we need to (choose) remove companies from army reserve
						for(Company c : a.getCompanies())
						{
							//we need to find right amount of companies with specific type
							//melee defend companies
							if(neededStrength > 0 && (c.getData().companyType == 3 || 
									c.getData().companyType == 5 ))
							{
								claimedCompanies.add(c);
								neededStrength -= AIMethods.calculateCompanyStrength(c, data);
							}
							//melee attack companies
							else if(neededStrength > 0 && c.getData().companyType == 4)
							{
								claimedCompanies.add(c);
								neededStrength -= AIMethods.calculateCompanyStrength(c, data);
							}
							//mounted companies
							else if(neededStrength > 0 && c.getData().companyType == 7)
							{
								claimedCompanies.add(c);
								neededStrength -= AIMethods.calculateCompanyStrength(c, data);
							}
							//archers companies
							else if(neededStrength > 0 && c.getData().companyType == 6)
							{
								claimedCompanies.add(c);
								neededStrength -= AIMethods.calculateCompanyStrength(c, data);
							}
							
						}
						
						/*
						 * if wanted count of all companies have been removed then we can add existing 
						 * army to army collection, otherwise create new army and add it to empires army list
						 */
						if(claimedCompanies.size() == ArmyMethods.getCompanyCount(a))
						{
							removeArmies.add(a);
							armies.add(a);
						}
						else if(!claimedCompanies.isEmpty())
						{
							Army army = new Army(ai.getEmpire().getId(), EmpireMethods.getNewArmyId(ai.getEmpire()), 
								"Conquest army", a.getSector(), a.getLevel(), a.getMovePoints(), "", w.getTurn(), 
								true);
							army.setCompanies(claimedCompanies);
							ai.getEmpire().getArmies().add(army);
							armies.add(army);
							
							//remove all companies from army reserve
							for(Company c : claimedCompanies)
							{
								a.getCompanies().remove(c);
							}
						}
					}
				}
				
				//if army has been transferred remove it from objective
				for(Army ra : removeArmies)
				{
					o.getArmies().remove(ra);
				}
			}
		}
		
		return armies;
	}
	
	/**
	 * Help method tries to find closest objective with same staging level and have army reserves
	 * @param ai
	 * @param oar
	 * @return
	 */
	private static ObjectiveArmyReserve findClosestObjectiveArmyReserve(AI ai, ObjectiveArmyReserve oar)
	{
		//find closest objective
		ObjectiveArmyReserve objective = null;
		for(Objective o : ai.getObjectives())
		{
			//only army reserve objectives
			if(o instanceof ObjectiveArmyReserve)
			{
				// The first condition replaces the choice whenever the level matches, so the
				// closer-range branch is reached only when the level differs or the id equals
				// oar's. In effect the last same-level reserve other than oar is returned.
				if(o.getStagingLevel() == oar.getStagingLevel() && o.getId() != oar.getId())
				{
					objective = (ObjectiveArmyReserve)o;
				}
				else if(objective != null && o.getStagingLevel() == oar.getStagingLevel() && 
						o.getId() != oar.getId() && 
						MapMethods.calculateRange(o.getStagingSector(), oar.getStagingSector()) < 
						MapMethods.calculateRange(objective.getStagingSector(), oar.getStagingSector()))
				{
					objective = (ObjectiveArmyReserve)o;
				}
			}
		}
		
		return objective;
	}
	
	/**
	 * method is used to check if army reserves has certain type of company which can be used to move army to different sector.
	 * @param ai
	 * @param sector
	 * @param level
	 * @param companyType
	 * @return
	 */
	public static boolean hasCompanyTypeInArmyReserve(AI ai, World w, Data data, Sector sector, int level, 
			int companyType)
	{
		// Returns on the first matching company found in any reserve army on the same landmass as
		// the given sector and level.
		for(Objective o : ai.getObjectives())
		{
			//only for army reserve objectives
			if(o instanceof ObjectiveArmyReserve)
			{
				for(Army a : o.getArmies())
				{
					//reserveArmy and targetArmy must be on same land mass
					if(ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, sector, level, a.getSector(), 
							a.getLevel()))
					{
						for(Company c : a.getCompanies())
						{
							//if successful return true
							if(c.getData().companyType == companyType)
							{
								return true;
							}
						}
					}
				}				
			}
		}
		
		return false;
	}
	
	/**
	 * Counts number of companies of certain type from army reserves
	 * @param reserve
	 * @param companyType
	 * @return
	 */
	public static int numberOfCompanyTypeInArmyReserve(List<ObjectiveArmyReserve> reserve, int companyType)
	{
		int result = 0;
		
		for(ObjectiveArmyReserve o : reserve)
		{
			for(Army a : o.getArmies())
			{
				for(Company c : a.getCompanies())
				{
					if(c.getData().companyType == companyType)
					{
						result++;
					}
				}
			}
		}
		
		return result;
	}
}
