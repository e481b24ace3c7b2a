/*
 * Static helpers that read and change a settlement's populations, buildings, leaders and
 * production queues. Most of them walk the settlement's building list, add up one named ability
 * weighted by building count, and use the total as a capacity or bonus. The production capacity
 * methods then scale that total by a loyalty penalty taken from getTotalLoyalty and by a
 * settlement-type bonus when a governor has the Production skill. Population helpers create a
 * race's entry on first use, and loyalty is kept per race and averaged by headcount.
 */
package com.bradetec.empires.world.settlement;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.process.construction.BuildData;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.EIData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Leader;

import java.util.ArrayList;
import java.util.Iterator;

public class SettlementMethods {
	/**
	 * Adds change to the race's existing population and returns the new truncated total. If the
	 * race is absent, it creates an entry whose loyalty starts at the empire's total loyalty and
	 * returns change itself. The population list is created on demand, so this works on a
	 * settlement with none.
	 */
	public static int addPopulation(Empire e,int race, Settlement s, int change){
		if(!s.hasPopulations())
			s.setPopulations(new ArrayList<Population>());
		for(Population p : s.getPopulations()){
			if(race == p.getRace()){
				p.setPopulation(p.getPopulation() + change);
				return (int)p.getPopulation();
			}
		}
		Population pop = new Population(race,change,EmpireMethods.getTotalLoyalty(e));
		s.getPopulations().add(pop);
		return change;
	}
	/**
	 * Each race's loyalty moves by the same amount and is then clamped to 1..100, so 95 + 10 gives
	 * 100 and 5 - 10 gives 1. Settlements without populations are left unchanged.
	 */
	public static void changeSettlementLoyalty(Settlement s,int change){
		if(s.hasPopulations()){
			for(Population p : s.getPopulations()){
				p.setLoyalty(p.getLoyalty() + change);
				if(p.getLoyalty() < 1)
					p.setLoyalty(1);
				else if(p.getLoyalty() > 100)
					p.setLoyalty(100);
			}
		}
	}
	/**
	 * Replaces each queue with a new empty list rather than clearing it in place, so any list
	 * obtained earlier from the settlement keeps its old contents.
	 */
	public static void clearAllProductionItems(Settlement s){
		s.setBuildingQueue(new ArrayList<ProductionItem>());
		s.setCompanyQueue(new ArrayList<ProductionItem>());
		s.setTerrainProject(null);
		s.setSquadronQueue(new ArrayList<ProductionItem>());
	}
	/**
	 * Capacity is the settlement-type base plus each Construction building's value times its
	 * count. It is then scaled by the loyalty penalty and the governor bonus, and the cast
	 * truncates. Example: base plus buildings 10, loyalty 25 (penalty -0.25) and a bonus of 0.2
	 * give 10 * 0.75 * 1.2 = 9.
	 */
	public static int getBuildingConstructionValue(Settlement s){
		int buildCapacity = BuildData.constructionValue[s.getTypeInt()];
		double loyaltyEffect;
		double governorBonus = 0.0;
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				if(b.getData().abilities.containsKey("Construction"))
					buildCapacity += b.getData().abilities.get("Construction") * b.getNumber();
			}
		}
		// Any loyalty of 35 or more gives no penalty; below that the penalty grows in steps,
		// reaching -0.75 under 4.
		if(getTotalLoyalty(s) >= 98)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 81)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 66)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 35)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 20)
			loyaltyEffect = -0.25;
		else if(getTotalLoyalty(s) >= 4)
			loyaltyEffect = -0.5;
		else
			loyaltyEffect = -0.75;
		if(hasGovernorSkill(s, "Production"))
			governorBonus = EIData.purchaseProductionBonus[s.getTypeInt()];
		return (int)(buildCapacity * (1 + loyaltyEffect) * (1 + governorBonus));
	}
	/**
	 * Same scheme as building construction, but based on the Barracks values, with harsher
	 * penalties. Under loyalty 4 the factor is 1 + (-1.0), so the result is 0 however many
	 * barracks there are.
	 */
	public static int getCompanyConstructionValue(Settlement s){
		int buildCapacity = BuildData.barrackValue[s.getTypeInt()];
		double loyaltyEffect;
		double governorBonus = 0.0;
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				if(b.getData().abilities.containsKey("Barracks"))
					buildCapacity += b.getData().abilities.get("Barracks") * b.getNumber();
			}
		}
		if(getTotalLoyalty(s) >= 98)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 81)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 66)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 35)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 20)
			loyaltyEffect = -0.5;
		else if(getTotalLoyalty(s) >= 4)
			loyaltyEffect = -0.75;
		else
			loyaltyEffect = -1.0;
		if(hasGovernorSkill(s, "Production"))
			governorBonus = EIData.purchaseProductionBonus[s.getTypeInt()];
		return (int)(buildCapacity * (1 + loyaltyEffect) * (1 + governorBonus));
	}
	/**
	 * Returns the type of the item at the head of the building queue, or an empty string rather
	 * than null when the queue is empty.
	 */
	public static String getCurrentBuildingConstruction(Settlement s){
		return s.getBuildingQueue().size() > 0 ? s.getBuildingQueue().get(0).getType() : "";
	}
	/**
	 * A race qualifies only with at least 2000 people. After the first qualifying race, only a
	 * strictly larger one replaces it, so on a tie the earlier race wins. Returns -1 when no race
	 * reaches 2000.
	 */
	public static int getLargestRace(Settlement s){
		Population pop = null;
		if(s.hasPopulations()){
			for(Population p : s.getPopulations()){
				if(pop == null && p.getPopulation() >= 2000)
					pop = p;
				else if(pop != null && p.getPopulation() > pop.getPopulation())
					pop = p;
			}
		}
		return pop != null ? pop.getRace() : -1;
	}
	public static int getMaxBuildings(Settlement s){
		return getMaxBuildings(getTotalPopulation(s));
	}
	/**
	 * Counts the entries of WorldData.settlementMaxBuildings that the population strictly exceeds,
	 * so a population equal to a threshold does not earn that slot.
	 */
	public static int getMaxBuildings(int totalPopulation){
		int buildings = 0;
		for(int i : WorldData.settlementMaxBuildings){
			if(totalPopulation > i)
				buildings ++;
		}
		return buildings;
	}
	/**
	 * Starts at 65, adds each MaxLoyalty building's value times its count, and caps the result at
	 * 100. Example: two buildings worth 10 each give 85.
	 */
	public static int getMaxLoyalty(Settlement s){
		int maxLoyalty = 65;
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				if(b.getData().abilities.containsKey("MaxLoyalty"))
					maxLoyalty += b.getData().abilities.get("MaxLoyalty") * b.getNumber();
			}
		}
		if(maxLoyalty > 100)
			maxLoyalty = 100;
		return maxLoyalty;
	}
	public static int getMoraleBonus(Settlement s){
		int bonus = 0;
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				if(b.getData().abilities.containsKey("Morale"))
					bonus += b.getData().abilities.get("Morale") * b.getNumber();
			}
		}
		return bonus;
	}
	public static int getNumberBuildings(Settlement s){
		int buildings = 0;
		if(s.hasBuildings()){
			for(Building b : s.getBuildings())
				buildings += b.getNumber();
		}
		return buildings;
	}
	public static int getRepairStructureValue(Settlement s){
		int repairCapacity = 0;
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				if(b.getData().abilities.containsKey("Repair"))
					repairCapacity += b.getData().abilities.get("Repair") * b.getNumber();
			}
		}
		return repairCapacity;
	}
	/**
	 * Unlike company construction, this adds both Barracks and Recruit values. A building that has
	 * both abilities counts twice.
	 */
	public static int getSettlementRecruitValue(Settlement s){
		int recruitCapacity = BuildData.barrackValue[s.getTypeInt()];
		double loyaltyEffect;
		double governorBonus = 0.0;
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				if(b.getData().abilities.containsKey("Barracks"))
					recruitCapacity += b.getData().abilities.get("Barracks") * b.getNumber();
				if(b.getData().abilities.containsKey("Recruit"))
					recruitCapacity += b.getData().abilities.get("Recruit") * b.getNumber();
			}
		}
		if(getTotalLoyalty(s) >= 98)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 81)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 66)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 35)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 20)
			loyaltyEffect = -0.5;
		else if(getTotalLoyalty(s) >= 4)
			loyaltyEffect = -0.75;
		else
			loyaltyEffect = -1.0;
		if(hasGovernorSkill(s, "Production"))
			governorBonus = EIData.purchaseProductionBonus[s.getTypeInt()];
		return (int)(recruitCapacity * (1 + loyaltyEffect) * (1 + governorBonus));
	}
	/**
	 * There is no settlement-type base here, so a settlement without Stable buildings always
	 * returns 0.
	 */
	public static int getStableConstructionValue(Settlement s){
		int stableCapacity = 0;
		double loyaltyEffect;
		double governorBonus = 0.0;
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				if(b.getData().abilities.containsKey("Stable"))
					stableCapacity += b.getData().abilities.get("Stable") * b.getNumber();
			}
		}
		if(getTotalLoyalty(s) >= 98)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 81)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 66)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 35)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 20)
			loyaltyEffect = -0.5;
		else if(getTotalLoyalty(s) >= 4)
			loyaltyEffect = -0.75;
		else
			loyaltyEffect = -1.0;
		if(hasGovernorSkill(s, "Production"))
			governorBonus = EIData.purchaseProductionBonus[s.getTypeInt()];
		return (int)(stableCapacity * (1 + loyaltyEffect) * (1 + governorBonus));
	}
	/**
	 * Shipyard capacity also starts at 0, and loyalty below 4 forces it to 0 as well.
	 */
	public static int getSquadronConstructionValue(Settlement s){
		int buildCapacity = 0;
		double loyaltyEffect;
		double governorBonus = 0.0;
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				if(b.getData().abilities.containsKey("Shipyard"))
					buildCapacity += b.getData().abilities.get("Shipyard") * b.getNumber();
			}
		}
		if(getTotalLoyalty(s) >= 98)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 81)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 66)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 35)
			loyaltyEffect = 0;
		else if(getTotalLoyalty(s) >= 20)
			loyaltyEffect = -0.5;
		else if(getTotalLoyalty(s) >= 4)
			loyaltyEffect = -0.75;
		else
			loyaltyEffect = -1.0;
		if(hasGovernorSkill(s, "Production"))
			governorBonus = EIData.purchaseProductionBonus[s.getTypeInt()];
		return (int)(buildCapacity * (1 + loyaltyEffect) * (1 + governorBonus));
	}
	/**
	 * The result is a share of the allowed building slots. When the population exceeds no
	 * threshold, maxBuildings is 0 and the double division yields NaN (no economic buildings) or
	 * Infinity.
	 */
	public static double getPercentageEconomicBuildings(Settlement s){
		int maxBuildings = getMaxBuildings(getTotalPopulation(s));
		int economicBuildings = 0;
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				// A building with more than one of Taxes, Trade or Gold still counts once here
				// because the conditions are joined by or.
				if(b.getData().abilities.containsKey("Taxes") || b.getData().abilities.containsKey("Trade") || b.getData().abilities.containsKey("Gold"))
					economicBuildings += b.getNumber();
			}
		}
		return economicBuildings/(double)maxBuildings;
	}
	public static double getPercentageResearchBuildings(Settlement s){
		int maxBuildings = getMaxBuildings(getTotalPopulation(s));
		int researchBuildings = 0;
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				if(b.getData().abilities.containsKey("Research"))
					researchBuildings += b.getNumber();
			}
		}
		return researchBuildings/(double)maxBuildings;
	}
	public static int getRacePopulation(Settlement s,int race){
		int pop = 0;
		if(s.hasPopulations()){
			for(Population p : s.getPopulations()){
				if(p.getRace() == race)
					pop += (int)p.getPopulation();
			}
		}
		return pop;
	}
	/**
	 * Returns a population-weighted average that is truncated at each step. Example: 1000 people
	 * at 80 and 3000 at 40 give (80000 + 120000) / 4000 = 50. A settlement with no people returns
	 * 0, which avoids dividing by zero.
	 */
	public static int getTotalLoyalty(Settlement s){
		int loyalty = 0;
		if(s.hasPopulations() && getTotalPopulation(s) > 0){
			for(Population p : s.getPopulations()){
				loyalty += (int)(p.getLoyalty() * p.getPopulation());
			}
			loyalty /= getTotalPopulation(s);
		}
		return loyalty;
	}
	public static int getTotalPopulation(Settlement s){
		int pop = 0;
		if(s.hasPopulations()){
			for(Population p : s.getPopulations()){
				pop += (int)p.getPopulation();
			}
		}
		return pop;
	}
	/**
	 * Each race's current and starting population are truncated separately before subtraction, and
	 * the differences are summed across races.
	 */
	public static int getTotalPopulationChange(Settlement s){
		int popChange = 0;
		if(s.hasPopulations()){
			for(Population p : s.getPopulations()){
				popChange += (int)p.getPopulation() - (int)p.getStartPopulation();
			}
		}
		return popChange;
	}
	public static int getWeeklyLoyaltyBonus(Settlement s){
		int bonus = 0;
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				if(b.getData().abilities.containsKey("WeeklyLoyalty"))
					bonus += b.getData().abilities.get("WeeklyLoyalty") * b.getNumber();
			}
		}
		return bonus;
	}
	public static boolean hasBarracks(Settlement s){
		return hasBuildingAbility(s,"Barracks");
	}
	public static boolean hasBuildingAbility(Settlement s, String ability){
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				if(b.getData().abilities.containsKey(ability))
					return true;
			}
		}
		return false;
	}
	/**
	 * Only leaders whose data type is "Governor" count, and the skill only has to be present as a
	 * key; its value is not checked.
	 */
	public static boolean hasGovernorSkill(Settlement s, String skill){
		if(s.hasLeaders()){
			for(Leader l : s.getLeaders()){
				if(l.getData().type.equals("Governor") && l.getSkills().containsKey(skill))
					return true;
			}
		}
		return false;
	}
	public static boolean hasGuardHouse(Settlement s){
		return hasBuildingAbility(s,"Garrison");
	}
	/**
	 * Matches by building data id rather than by ability name, unlike the ability-based checks.
	 */
	public static boolean hasLighthouse(Settlement s){
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				if(b.getData().id == 3030)
					return true;
			}
		}
		return false;
	}
	public static boolean hasLoyalty(Settlement s){
		return hasBuildingAbility(s,"WeeklyLoyalty");
	}
	public static boolean hasMeetingCave(Settlement s){
		if(s.hasBuildings()){
			for(Building b : s.getBuildings()){
				if(b.getData().id == 3040)
					return true;
			}
		}
		return false;
	}
	public static boolean hasMilitaryAcademy(Settlement s){
		return hasBuildingAbility(s,"General");
	}
	public static boolean hasWalls(Settlement s){
		return hasBuildingAbility(s,"Wall");
	}
	public static boolean hasRecruits(Settlement s){
		return hasBuildingAbility(s,"Recruit");
	}
	/**
	 * Looks up the building data for the head of the building queue. The match is the first entry
	 * whose name equals the item's type and whose race is 0 or the AI empire's race. The result is
	 * whether that data has the WeeklyLoyalty ability, and false is returned when the queue is
	 * empty.
	 */
	public static boolean isBuildingLoyaltyBuilding(Data data,AI ai,Settlement s){
		boolean z = false;
		if(s.getBuildingQueue().size() > 0){
			ProductionItem pi = s.getBuildingQueue().get(0);
			BuildingData bd = null;
			for(BuildingData buildingData : data.getBuildingData().values()){
				if((buildingData.race == 0 || buildingData.race == ai.getEmpire().getRace().race) && buildingData.name.equals(pi.getType())){
					bd = buildingData;
					break;
				}
			}
			return bd.abilities.containsKey("WeeklyLoyalty");
		}
		return z;
	}
	public static boolean isOutpost(Settlement s){
		int type = s.getTypeInt();
		// settlement types 5 to 8 count as outposts
		return type == 5 || type == 6 || type == 7 || type == 8;
	}
	/**
	 * Overwrites rather than adds, and a new race starts at loyalty 50. Unlike addPopulation, this
	 * does not create the population list, so the settlement must already have one.
	 */
	public static void setPopulation(int race,Settlement s, int value){
		for(Population p : s.getPopulations()){
			if(race == p.getRace()){
				p.setPopulation(value);
				return;
			}
		}
		Population pop = new Population(race, value,50);
		s.getPopulations().add(pop);
	}
}
