package com.bradetec.empires.process.construction;

/**
 * Tuning constants for construction, settlement, pillage and fortification rules. All are static
 * final, so changing one affects every caller at compile time.
 */
public class BuildData {

	// Settlement phase data
	public static final int minPopulationSize = 2_000; // minimum population to move/start settlement-build-projects, not for Krant
	public static final int constructionCost = 500; // base cost of construction
	public static final double reinforceCostFactor = 6.0; // factor applied when reinforcing
	/**
	 * Only the first five entries are non-zero, so any index from 5 to 12 yields 0
	 * construction/reinforce points.
	 */
	public static final int[] constructionValue = new int[]{20, 30, 45, 90, 100, 0, 0, 0, 0, 0, 0, 0, 0}; // max construction/reinforce points
	/**
	 * Same length and zero tail as constructionValue; only the first entry differs (15 instead of
	 * 20).
	 */
	public static final int[] barrackValue = new int[]{15, 30, 45, 90, 100, 0, 0, 0, 0, 0, 0, 0, 0}; // max construction/reinforce points
	public static final int growForestCost = 2_500; // cost for grow forest
	public static final int burnForestCost = 2_500; // cost for burn forest
	public static final int settleBuildTownCost = 2_500; // cost to build a town after moving
	public static final int settleMoveCost = 10; // how many move points does settling cost
	public static final int settleTownStrength = 250; // the strength of the holding army of the town being settled
	/**
	 * Indexed by terrain level 0..9, which matches maximumTerrainLevel = 9; level 0 costs nothing.
	 */
	public static final int improveTerrainFarmingCost[] = new int[]{0, 250, 500, 800, 1150, 1500, 2250, 3100, 4000, 5000}; // cost for terrain-improve project
	/**
	 * Entries 1..3 (3, 2, 1) equal the town, city and capital turn constants further down; keep
	 * both in step when tuning.
	 */
	public static final int improveTerrainFarmingTurns[] = new int[]{3, 3, 2, 1, 1}; // construction turns for terrain-improvements
	/**
	 * Entries 1..3 (6, 4, 2) mirror townGrowForestTurns, cityGrowForestTurns and
	 * capitalGrowForestTurns.
	 */
	public static final int growForestTurns[] = new int[]{6, 6, 4, 2, 2}; // construction turns for grow forest
	/**
	 * Entries 1..3 (5, 3, 1) mirror the town, city and capital burn-forest turn constants.
	 */
	public static final int burnForestTurns[] = new int[]{5, 5, 3, 1, 1}; // construction turns for burn forest
	/**
	 * Upper bound for terrain level; it is also the last valid index of improveTerrainFarmingCost.
	 */
	public static final int maximumTerrainLevel = 9; // maximum level for terrain improvements
	public static final int watchtowerBuildCost = 1_000; // cost to build a watchtower
	public static final int watchtowerMoveCost = 10; // how many move points does building a watchtower cost
	public static final int watchtowerStrengthCost = 25; // how much strength (of holding army) does building a watchtower require
	/**
	 * With factor 1.0 a civilian company costs its base gold, while a military company at 3.0
	 * costs three times that.
	 */
	public static final double constructCivilianCompanyFactor = 1.0; // civilian companies cost (gold) less than military ones
	public static final double constructMilitaryCompanyFactor = 3.0; // cost is multiplied by this number (need more money)
	public static final double constructSquadronFactor = 3.0; // as above but for squadron cost
	public static final int minimumDistanceSettlement = 1; // minimum distance between two settled sectors
	public static final double scoutCompanyWagesFactor = 0.1;
	public static final double scoutCompanyBuildCostFactor = 0.5;
	public static final double scoutCompanyBuildTimeFactor = 0.5;
	public static final int scoutCompanyStrength = 50;
	/**
	 * Ratio of elves to population, for example 1,000 elves out of 2,000 gives 0.5, which is just
	 * enough.
	 */
	public static final double elvenMinimumFactor = 0.5; // elven land needs to contain 50 percent elves to still be elven
	public static final double elvenMaximumFactor = 0.25; // elven nonland needs to contain 25 percent elves to still be elven land
	/**
	 * Krant use this threshold instead of minPopulationSize, so they need 1,000 more population.
	 */
	public static final int krantMinPopulationSize = 3_000; // minimum population to start settlement-build projects for Krant

	// simulation phase data
	public static final int disbandOneShipCost = 25; // amount of men a (mercenary company) garrison must have to allow an empire to disband one ship
	/**
	 * Example: removing 4 hitpoints requires 4 men at this rate.
	 */
	public static final int disbandOneHitpointCost = 1; // amount of men per hitpoint that an empire needs to disband a hitpoint off a ship's level

	// Settlement phase data (for fortifications)
	public static final int hitPointsRequiredCitadel = 30_000;
	public static final int hitPointsRequiredCastle = 10_000;
	public static final int hitPointsRequiredRoad = 5_000;
	public static final int castleProjectCost = 1_000;
	public static final int citadelProjectCost = 1_000;
	public static final int roadProjectCost = 250;

	// settlement-build duration for terrain improvements by structure levels of town
	public static final int townImproveTerrainFarmingTurns = 3;
	public static final int cityImproveTerrainFarmingTurns = 2;
	public static final int capitalImproveTerrainFarmingTurns = 1;

	// grow forest duration by structure levels of town
	public static final int townGrowForestTurns = 6;
	public static final int cityGrowForestTurns = 4;
	public static final int capitalGrowForestTurns = 2;

	// burn forest duration by structure levels of town
	public static final int townBurnForestTurns = 5;
	public static final int cityBurnForestTurns = 3;
	public static final int capitalBurnForestTurns = 1;

	// chance for Krant-armies to raise to resurrect
	public static final double callingDead1 = 0.08; // chance of calling the dead for the first time
	public static final double callingDead2 = 0.12; // chance of calling the dead for the second time
	public static final double callingDead3 = 0.18;
	public static final double callingDead4 = 0.22;
	public static final double callingDead5 = 0.28;
	public static final double callingDead6 = 0.32;
	public static final double callingDead7 = 0.38;
	public static final double callingDead8 = 0.44;
	public static final double callingDead9 = 0.5;
	
	// settlement-data
	public static final int pillageStrengthOneLevel = 250;
	public static final int pillageBaseReward = 500;
	public static final int pillageRandomReward = 500;
	public static final int pillageMoveCost = 10;
	/**
	 * Equals pillageStrengthOneLevel, so a force that is too weak for one level cannot pillage at
	 * all.
	 */
	public static final int minimumPillageStrength = 250;
}
