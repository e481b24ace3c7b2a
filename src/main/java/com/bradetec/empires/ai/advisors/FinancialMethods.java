/*
 * Keeps an AI empire's finances in step with its turn report and acts on them. update copies gold,
 * tax income and wage totals from the empire report into the Financial advisor. It then sums the
 * upkeep of armies, garrisons, buildings and settlements into military and civilian totals. When
 * balance or treasury goes negative it queues a request, and if both do it first calls
 * downsizeMilitary. downsizeMilitary and the two afford methods read only what the advisor holds,
 * so their answers are current only after update has run for the turn.
 */
package com.bradetec.empires.ai.advisors;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Request;
import com.bradetec.empires.ai.objective.Objective;
import com.bradetec.empires.ai.objective.ObjectiveArmyReserve;
import com.bradetec.empires.ai.objective.ObjectiveBuildReserve;
import com.bradetec.empires.ai.objective.ObjectiveConquest;
import com.bradetec.empires.ai.objective.ObjectiveDefend;
import com.bradetec.empires.ai.objective.ObjectiveGarrison;
import com.bradetec.empires.ai.objective.ObjectiveMethods;
import com.bradetec.empires.ai.objective.ObjectiveRaid;
import com.bradetec.empires.ai.objective.ObjectiveSettle;
import com.bradetec.empires.ai.objective.ObjectiveStandingArmy;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.construction.BuildOrders;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.report.ReportUpdateEmpire;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.BuildingMethods;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;

public class FinancialMethods {
	
	/**
	 * Calculates how many settlers the AI can afford.
	 * @return the number of settlers the AI can affords
	 */
	public static int affordObjectiveSettle(AI ai,Data data){
		// The balance is this turn's change in gold, not the treasury, and the treasury itself
		// must be positive. The balance is then divided by the Settler wage of the empire's race.
		// Gold 500 with 300 at turn start gives 200, and wages of 50 give 4 settlers. Integer
		// division drops any remainder, and a falling treasury gives zero or a negative count.
		Financial f = ai.getFinancialAdvisor();
		int balance = f.getGold() - f.getTurnStartGold();
		int i = 0;
		if(f.getGold() <= 0){
			i = 0;
		}else{
			// Company data is keyed by the race name followed by ",Settler".
			CompanyData cd = data.getCompanyData().get(WorldData.race[ai.getEmpire().getRace().race]+",Settler");
			i = balance / cd.wages;
		}
		return i;
	}
	
	/**
	 * Calculates how many footman (standingArmyCompanies) the AI can afford.
	 * @return the number of companies the AI affords
	 */
	public static int affordObjectiveStandingArmy(AI ai,Data data){
		Financial f = ai.getFinancialAdvisor();
		int balance = f.getGold() - f.getTurnStartGold();
		int i = 0,patrolWages = 0;
		// Takes the highest wage among remembered companies with the Footmen ability whose offence
		// is at least their defence, so the estimate prices every company at the costliest one.
		for(CompanyData cd : ai.getEmpire().getMemory().getCompanyData()){
			if(cd.abilities.contains("Footmen") && cd.offensive >= cd.defensive){
				if(cd.wages > patrolWages){
					patrolWages = cd.wages;
				}
			}
		}
		// With no such company remembered, the race's Militia wage is used as the cost of one
		// company.
		if(patrolWages == 0){
			patrolWages = data.getCompanyData().get(WorldData.race[ai.getEmpire().getRace().race]+",Militia").wages;
		}
		// A treasury of three times the wage or less yields zero. Wages 40 with gold 100 (not
		// above 120) give 0, while gold 500 with 320 at turn start gives 180 / 40 = 4.
		if(f.getGold() <= patrolWages * 3.0){
			i = 0;
		}else{
			i = balance / patrolWages;
		}
		return i;
	}
	
	/**
	 * Removes buildings and disbands armies to reduce costs: reserves first, then raiding, conquest and some
	 * defence armies, then the remaining defence armies.
	 */
	public static void downsizeMilitary(World w,AI ai){
		// Works on a local estimate of the balance and adds back the cost of each building or army
		// removed, so each later stage stops once the estimate reaches zero or more.
		int estimatedBalance = ai.getFinancialAdvisor().getBalance();
		// Buildings are trimmed only when civilian wages take a larger share of tax income than
		// remains after the personality's military share. With a factor of 0.4 the limit is 0.6,
		// so civilian wages of 70 against tax of 100 qualify.
		if((double) ai.getFinancialAdvisor().getTotalCivilianWages() / ai.getFinancialAdvisor().getTaxIncome() > 1f - ai.getPersonality().getValueMaxMilitaryWagesFactor()){
			for(Settlement s : ai.getEmpire().getSettlements()){
				if(!SettlementMethods.isOutpost(s) && s.hasBuildings()){
					List<Building> remove = new ArrayList<Building>();
					// Each population or research building loses one unit per call while the
					// estimate is negative, and its gold cost is credited back.
					for(Building b : s.getBuildings()){
						if(estimatedBalance < 0 && b.getData().type == BuildingMethods.TYPE_POPULATION){
							b.decreaseNumber();
							estimatedBalance = estimatedBalance + b.getData().goldCost;
							LogWriter.outputAI(ai.getEmpire(),String.format("%s (%d) - Removed 1 %s. New estimated Balance: %d.",s.getName(),s.getUniqueId(),b.getData().name,estimatedBalance));
						}
						if(estimatedBalance < 0 && b.getData().type == BuildingMethods.TYPE_RESEARCH){
							b.decreaseNumber();
							estimatedBalance = estimatedBalance + b.getData().goldCost;
							LogWriter.outputAI(ai.getEmpire(),String.format("%s (%d) - Removed 1 %s. New estimated Balance: %d.",s.getName(),s.getUniqueId(),b.getData().name,estimatedBalance));
						}
						// Buildings at zero, whether just reduced or already empty, are removed
						// after the loop rather than during it, leaving the iterated list
						// unchanged.
						if(b.getNumber() <= 0){
							remove.add(b);
						}
					}
					for(Building b : remove){
						s.getBuildings().remove(b);
					}
				}
			}
		}
		// Reserve armies go first, whether or not the building step ran; each is disbanded only
		// while the estimate is still negative.
		for(Objective o : ai.getObjectives()){
			if(o instanceof ObjectiveArmyReserve){
				for(Army a : o.getArmies()){
					if(estimatedBalance < 0){
						LogWriter.outputAI(ai.getEmpire(),String.format("Disbanding army in objective %d.", o.getId()));
						estimatedBalance = estimatedBalance + ArmyMethods.calcArmyWages(ai.getEmpire(), a);
						BuildOrders.disband(w,ai.getEmpire(), a, null);
					}
				}
			}
		}
		// Second stage: raid armies go one at a time, and defend armies only when their
		// objective's status is 2.
		if(estimatedBalance < 0){
			for(Objective o : ai.getObjectives()){
				if(o instanceof ObjectiveRaid){
					for(Army a : o.getArmies()){
						if(estimatedBalance < 0){
							LogWriter.outputAI(ai.getEmpire(),String.format("Disbanding army in objective %d.", o.getId()));
							estimatedBalance = estimatedBalance + ArmyMethods.calcArmyWages(ai.getEmpire(), a);
							BuildOrders.disband(w,ai.getEmpire(), a, null);
						}
					}
				}else if(o instanceof ObjectiveConquest){
					// The balance is checked once per conquest objective, so if it is negative on
					// entry, all of that objective's armies are disbanded even after the estimate
					// turns positive.
					if(estimatedBalance < 0){
						for(Army a : o.getArmies()){
							LogWriter.outputAI(ai.getEmpire(),String.format("Disbanding army in objective %d.", o.getId()));
							estimatedBalance = estimatedBalance + ArmyMethods.calcArmyWages(ai.getEmpire(), a);
							BuildOrders.disband(w,ai.getEmpire(), a, null);
						}
					}
				}else if(o instanceof ObjectiveDefend){
					ObjectiveDefend objective = (ObjectiveDefend) o;
					if(objective.getStatus() == 2){
						for(Army a : o.getArmies()){
							if(estimatedBalance < 0){
								LogWriter.outputAI(ai.getEmpire(),String.format("Disbanding army in objective %d.", o.getId()));
								estimatedBalance = estimatedBalance + ArmyMethods.calcArmyWages(ai.getEmpire(), a);
								BuildOrders.disband(w,ai.getEmpire(), a, null);
							}
						}
					}
				}
			}
		}
		// Last stage: defend objectives with any status other than 2, again one army at a time.
		if(estimatedBalance < 0){
			for(Objective o : ai.getObjectives()){
				if(o instanceof ObjectiveDefend){
					ObjectiveDefend objective = (ObjectiveDefend) o;
					if(objective.getStatus() != 2){
						for(Army a : o.getArmies()){
							if(estimatedBalance < 0){
								LogWriter.outputAI(ai.getEmpire(),String.format("Disbanding army in objective %d.", o.getId()));
								estimatedBalance = estimatedBalance + ArmyMethods.calcArmyWages(ai.getEmpire(), a);
								BuildOrders.disband(w,ai.getEmpire(), a, null);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Updates the financial data.
	 * @param w - World
	 */
	public static void update(World w,AI ai){
		LogWriter.outputAI(ai.getEmpire(),"<br><b>Financial advisor:</b>");
		Empire e = ai.getEmpire();
		Financial f = ai.getFinancialAdvisor();
		ReportUpdateEmpire rue = e.getReport().getEmpireUpdate();
		f.setTaxIncome(rue.getTaxIncome());
		f.setTurnStartGold(rue.getTurnStartGold());
		f.setGold(rue.getGold());
		// Balance is gold gained or lost since the turn started; downsizeMilitary and the afford
		// methods start from it.
		f.setBalance(f.getGold() - f.getTurnStartGold());
		f.setTotalArmyWages(rue.getArmyWages());
		f.setTotalFleetWages(rue.getFleetWages());
		
		// The personality factor times tax income, truncated: a factor of 0.5 and tax of 1000 give
		// 500.
		f.setMaxMilitaryWages((int)(ai.getPersonality().getValueMaxMilitaryWagesFactor() * ai.getFinancialAdvisor().getTaxIncome()));
		f.setRoads(rue.getRoadCost());
		int armyReserve = 0,buildings = 0,garrison = 0,objectiveArmies = 0,outposts = 0,scouts = 0,settlers = 0,standingArmy = 0;
		// Unclaimed non-civilian armies count as standing army, while scouts are checked
		// separately, so one army can add to both sums.
		for(Army a : ai.getEmpire().getArmies()){
			if(!ObjectiveMethods.isArmyClaimed(ai, a) && !ArmyMethods.isCivilian(a)){
				standingArmy = standingArmy + ArmyMethods.calcArmyWages(ai.getEmpire(), a);
			}
			if(ArmyMethods.isScout(a)){
				scouts = scouts + ArmyMethods.calcArmyWages(ai.getEmpire(), a);
			}
		}
		
		for(SettlementAI sai : ai.getGovernors()){
			if(sai.getGarrison() != null){
				garrison = garrison + ArmyMethods.calcArmyWages(ai.getEmpire(), sai.getGarrison());
			}	
		}
		
		// Only three quarters of garrison wages count, truncated: 130 becomes 97.
		garrison = (int) (garrison * 0.75);
		
		for(Settlement s : ai.getEmpire().getSettlements()){
			if(s.hasBuildings()){
				for(Building b : s.getBuildings()){
					buildings = buildings + (b.getNumber() * b.getData().goldCost);
				}
			}
			// Every settlement, not only outposts, adds the cost for its type index.
			outposts = outposts + SettlementData.cost[s.getTypeInt()];
		}
		
		// Raid objectives match no branch, so their armies add to no total. Reserve armies count
		// both in objective armies and in the reserve figure.
		for(Objective o : ai.getObjectives()){
			if(o instanceof ObjectiveDefend || o instanceof ObjectiveConquest || o instanceof ObjectiveGarrison || o instanceof ObjectiveStandingArmy){
				for(Army a : o.getArmies()){
					objectiveArmies = objectiveArmies + ArmyMethods.calcArmyWages(ai.getEmpire(), a);
				}
			}else if(o instanceof ObjectiveArmyReserve || o instanceof ObjectiveBuildReserve){
				for(Army a : o.getArmies()){
					objectiveArmies = objectiveArmies + ArmyMethods.calcArmyWages(ai.getEmpire(), a);
					armyReserve = armyReserve + ArmyMethods.calcArmyWages(ai.getEmpire(), a);
				}
			}else if(o instanceof ObjectiveSettle){
				for(Army a : o.getArmies()){
					settlers = settlers + ArmyMethods.calcArmyWages(ai.getEmpire(), a);
				}
			}
		}
		
		f.setArmyReserve(armyReserve);
		f.setBuildings(buildings);
		f.setGarrison(garrison);
		f.setObjectiveArmies(objectiveArmies);
		f.setOutposts(outposts);
		f.setScouts(scouts);
		f.setSettlers(settlers);
		f.setStandingArmy(standingArmy);
		// The army reserve is left out here because it is already inside objective armies.
		f.setTotalMilitaryWages(f.getGarrison() + f.getObjectiveArmies() + f.getOutposts() + f.getScouts() + f.getStandingArmy());
		f.setTotalCivilianWages(f.getBuildings() + f.getSettlers() + f.getRoads());
		
		LogWriter.outputAI(ai.getEmpire(),String.format("Treasury: %d gold (balance: %d gold)",f.getGold(),f.getBalance()));
		LogWriter.outputAI(ai.getEmpire(),String.format("Tax income: %d gold",f.getTaxIncome()));
		LogWriter.outputAI(ai.getEmpire(),String.format("<br><i>Military costs:</i>"));
		LogWriter.outputAI(ai.getEmpire(),String.format("Garrison wages; %d",f.getGarrison()));
		LogWriter.outputAI(ai.getEmpire(),String.format("Scout wages; %d",f.getScouts()));
		LogWriter.outputAI(ai.getEmpire(),String.format("Standing army wages; %d",f.getStandingArmy()));
		LogWriter.outputAI(ai.getEmpire(),String.format("Objective army wages; %d (in reserves: %d)",f.getObjectiveArmies(),f.getArmyReserve()));
		LogWriter.outputAI(ai.getEmpire(),String.format("Outpost maintenance; %d",f.getOutposts()));
		LogWriter.outputAI(ai.getEmpire(),String.format("<br>Maximum wanted military wages: %d, Total military wages; %d (%.2f of tax income)",f.getMaxMilitaryWages(),f.getTotalMilitaryWages(),(double)f.getTotalMilitaryWages() / (double)f.getTaxIncome()));
		LogWriter.outputAI(ai.getEmpire(),String.format("<br><i>Civilian costs:</i>"));
		LogWriter.outputAI(ai.getEmpire(),String.format("Building maintenance; %d",f.getBuildings()));
		LogWriter.outputAI(ai.getEmpire(),String.format("Settler army wages; %d",f.getSettlers()));
		LogWriter.outputAI(ai.getEmpire(),String.format("Road costs; %d",f.getRoads()));
		LogWriter.outputAI(ai.getEmpire(),String.format("<br>Total civilian wages; %d (%.2f of tax income)",f.getTotalCivilianWages(),(double)f.getTotalCivilianWages() / (double)f.getTaxIncome()));
		
		// Both negative: the military is downsized and a Basic-tech request built with (2, 30) is
		// queued. Only one negative: the request uses (2, 20) and nothing is disbanded.
		if(f.getBalance() < 0 && f.getGold() < 0){
			LogWriter.outputAI(ai.getEmpire(),String.format("<br><i>Warning!!! Both balance and treasury is negative.</i>"));
			FinancialMethods.downsizeMilitary(w, ai);
			Request request = new Request(2,30);
    		request.setTechType("Basic");
    		ai.getRequests().add(request);
		}else if(f.getBalance() < 0 || f.getGold() < 0){
			Request request = new Request(2,20);
    		request.setTechType("Basic");
    		ai.getRequests().add(request);
		}
	}
}
