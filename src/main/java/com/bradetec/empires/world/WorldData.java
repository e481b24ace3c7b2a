package com.bradetec.empires.world;

/**
 * This class contains many world constants that are used in various calculations of game values. These should never change
 */
public class WorldData {
	/**
	 * The size of the settlementMaxBuildings table
	 */
	private static final int MAX_BUILDINGS = 46;

	/* GENERAL */
	/**
	 * The amount of stored food in the settlement granary that a settlement will alert the player when it reaches or falls below
	 */
	public static final int foodStorageCapacity = 6;

	/**
	 * the victory conditions below
	 */
	public static final int VICTORY_CONDITION_DOMINATOR = 1;
	/**
	 * The four victory ids run from 1 to 4. The two _MIN doubles sit beside the condition they
	 * belong to, HEAD_OF_THE_PACK and LORD_OF_THE_REALMS; only those two conditions have a minimum
	 * here.
	 */
	public static final int VICTORY_CONDITION_SOLE_SURVIVOR = 2;
	public static final int VICTORY_CONDITION_HEAD_OF_THE_PACK = 3;
	public static final double VICTORY_CONDITION_HEAD_OF_THE_PACK_MIN = 3.0;
	public static final int VICTORY_CONDITION_LORD_OF_THE_REALMS = 4;
	public static final double VICTORY_CONDITION_LORD_OF_THE_REALMS_MIN = 0.65;

	/**
	 * Race IDs
	 */
	public static final int RACE_ALL = 0;
	/**
	 * These ids are indexes into race, armyName, patrolName and scoutName. Each of those arrays
	 * has ten entries, for ids 0-9, and their order must match these ids, e.g. race[RACE_DWARF] is
	 * "Dwarf" and armyName[RACE_DWARF] is "Clan". Adding a race means extending every array in the
	 * same position.
	 */
	public static final int RACE_NEUTRALS = 1;
	public static final int RACE_DWARF = 2;
	public static final int RACE_ELF = 3;
	public static final int RACE_ENDE = 4;
	public static final int RACE_GREENSKIN = 5;
	public static final int RACE_HUMAN = 6;
	public static final int RACE_KRANT = 7;
	public static final int RACE_MEVARO = 8;
	public static final int RACE_RANDOM = 9;

	/**
	 * Map names
	 */
	public static final String[] mapNames = { "Netherworld", "Surface", "Heaven" };
	/**
	 * Race names
	 */
	public static final String[] race = { "All", "Neutrals", "Dwarf", "Elf", "Ende", "Greenskin", "Human", "Krant", "Mevaro",
			"Random" };
	/** the name of an army per race */
	public static final String[] armyName = { "Army", "Army", "Clan", "Raiders", "Horde", "Horde", "Army", "Swarm", "Crawler",
			"Army" };
	/** the name of a patrol army per race */
	public static final String[] patrolName = { "Company", "Company", "Troop", "Group", "Mob", "Mob", "Company", "Swarm",
			"Crawler", "Company" };
	/** the name of a scout per race */
	public static final String[] scoutName = { "Scout", "Scout", "Spotter", "Ranger", "Runners", "Runners", "Scout", "Watcher",
			"Crawler", "Scout" };

	/**
	 * name of the dragons mob / troops and neutral empire ids
	 */
	public static final String dragonsCreateUnitName = "Dragons";
	/**
	 * The neutral empires take ids 101 to 104 (lizards 101, minotaurs 102, ghouls 103, dragons
	 * 104), so each number must stay distinct.
	 */
	public static final int dragonsEmpireNumber = 104;
	public static final double dragonsStartChance = 0.05;
	public static final int dragonsArrivalTurn = 75;
	public static final double dragonsTurnChanceIncrease = 0.05;
	public static final int dragonsSafetyRange = 3;
	/**
	 * This table has eleven entries, indexes 0-10, and entry 0 is 0.0. From index 5 on, every
	 * value is 0.5.
	 */
	public static final double[] dragonsChanceDecreaseForEachDragon = new double[] { 0.0, 0.9, 0.75, 0.6, 0.5, 0.5, 0.5, 0.5,
			0.5, 0.5, 0.5 };

	/**
	 * name of the ghouls mob / troops
	 */
	public static final String ghoulsCreateUnitName = "Ghouls";
	public static final int ghoulsEmpireNumber = 103;
	public static final double ghoulsStartChance = 1.0;
	public static final double ghoulsTurnChanceDecrease = 0.01;
	public static final int ghoulsSafetyRange = 3;
	/**
	 * This table has the same eleven-entry layout as the dragons table, with 0.0 at index 0 and
	 * 0.05 from index 4 on.
	 */
	public static final double[] ghoulsChanceDecreaseForEachGhoul = new double[] { 0.0, 0.2, 0.15, 0.1, 0.05, 0.05, 0.05, 0.05,
			0.05, 0.05, 0.05 };

	/**
	 * name of the lizards mob / troops
	 */
	public static final String lizardCreateUnitName = "Lizardmen";
	public static final int lizardEmpireNumber = 101;
	public static final int lizardMinDistanceVillages = 7;
	public static final int lizardMaxNestPop = 2500;
	public static final double lizardSoldierRatio = 0.5;
	public static final int lizardPopGrowth = 50;
	public static final int lizardBuildTroopPop = 2500;
	/**
	 * The radius, like the village minimum distance above, is a count of map sectors around the
	 * nest village.
	 */
	public static final int lizardRadiusOfInterest = 5;// the distance around the village that army recommendations will be
														// made
	public static final int lizardNumberPatrolArmies = 5;

	/**
	 * name of the minotaur mob / troops
	 */
	public static final String minotaurCreateUnitName = "Minotaurs";
	public static final int minotaurEmpireNumber = 102;
	public static final int minotaurMinDistanceClans = 3;
	public static final double minotaurNewClanChance = 0.1;
	public static final double minotaurSoldierRatio = 0.6;
	public static final int minotaurPopGrowth = 30;
	public static final int minotaurBuildTroopPop = 1500;

	/**
	 * These display names hold the same text as the matching *CreateUnitName constants; a rename
	 * of one should be made to both.
	 */
	public static final String neutralNameLizard = "Lizardmen";
	public static final String neutralNameMinotaur = "Minotaurs";
	public static final String neutralNameDragons = "Dragons";
	public static final String neutralNameGhouls = "Ghouls";

	/** difficulty level 1-4 */
	public static final int DIFFICULTY_NORMAL = 1;
	/**
	 * The difficulty levels run from 1 to 4; there is no level 0.
	 */
	public static final int DIFFICULTY_HARD = 2;
	public static final int DIFFICULTY_VERY_HARD = 3;
	public static final int DIFFICULTY_IMPOSSIBLE = 4;
	/**
	 * religion id's 0-10
	 */
	public static final int RELIGION_NONE = 0;
	/**
	 * These ids are indexes into religions, so "Cash is king" sits at index 1 and "Random" at
	 * index 10.
	 */
	public static final int RELIGION_CASH_IS_KING = 1;
	public static final int RELIGION_MYSTICISM = 2;
	public static final int RELIGION_PROTECTION_OF_THE_WEAK = 3;
	public static final int RELIGION_STRENGTH_IN_NEUTRALITY = 4;
	public static final int RELIGION_STRENGTH_OF_MIND = 5;
	public static final int RELIGION_SURVIVAL_OF_THE_STRONGEST = 6;
	public static final int RELIGION_THERE_CAN_BE_ONLY_ONE = 7;
	public static final int RELIGION_WISDOM_OF_THE_AGES = 8;
	public static final int RELIGION_WORKING_THE_LAND = 9;
	public static final int RELIGION_RANDOM = 10;

	/* LEADERS */
	/**
	 * leader types
	 */
	public static final int LEADER_TYPE_COMMANDER = 1;
	/**
	 * Leader types start at 1, which is why leaders[0] is an empty string.
	 */
	public static final int LEADER_TYPE_EMPEROR = 2;
	public static final int LEADER_TYPE_GOVERNOR = 3;
	public static final int LEADER_TYPE_HEIR = 4;
	public static final int LEADER_TYPE_MAGE = 5;
	public static final int LEADER_TYPE_WARRIOR = 6;

	/**
	 * The array has eleven entries, indexed by the RELIGION_* ids 0-10. Its order must follow
	 * those constants.
	 */
	public static final String[] religions = { "None", "Cash is king", "Mysticism", "Protection of the weak",
			"Strength in neutrality", "Strength of Mind", "Survival of the strongest", "There can be only one",
			"Wisdom of the ages", "Working the land", "Random" };

	/**
	 * Index 0 is a blank placeholder so that leaders[LEADER_TYPE_x] returns that leader's name
	 * directly.
	 */
	public static final String[] leaders = { "", "Commander", "Emperor", "Governor", "Heir", "Mage", "Warrior" };

	/* TECHNOLOGY */
	/** chance of stable weather */
	public static final double chanceStableWeather = 0.5;

	/* MAX POPULATIONS */
	/*** The maximum population per settlement according to the settlement desc string id */
	public static final int[] maxPopulation = new int[] { 5000, 10000, 25000 };
	/*** The maximum population per field settlement according to the settlement desc string id - Krant */
	public static final int[] maxPopulationKrant = new int[] { 6000, 12000, 30000 };

	/* MODIFIERS */
	/**
	 * If you make a difficulty adjustment these will give the types of empires the ability to adjust their birthrate maximum up
	 * or down by a specific amount.
	 */
	public static final double birthRateMaxModifier = 0.05;
	/**
	 * If you make a difficulty adjustment these will give the types of empires the ability to adjust their deathrate maximum up
	 * or down by a specific amount.
	 */
	public static final double deathRateMaxModifier = 0.05;
	/** modifier for elven food */
	public static final double elvenForestFoodModifier = 2d;

	/**
	 * Each bonus table has four entries, indexes 0-3, and index 0 gives no bonus, e.g.
	 * taxBonuses[3] = 1.0 while taxBonuses[0] = 0. The four tables must keep the same length.
	 */
	public static final double[] taxBonuses = new double[] { 0, 0.25, 0.5, 1.0 };
	public static final double[] researchBonuses = new double[] { 0, 0.1, 0.2, 0.5 };
	public static final double[] foodBonuses = new double[] { 0, 0.1, 0.2, 0.5 };
	public static final int[] loyaltyBonuses = new int[] { 0, 1, 2, 3 };
	public static final double farmBonusPerLevel = 0.25;

	/**
	 * This table follows the same four-entry layout; only indexes 2 and 3 add a garrison point.
	 */
	public static final int[] garrisonBonus = new int[] { 0, 0, 1, 1 };
	/* RESEARCH */

	public static final int[] researchPoints = new int[] { 10, 20, 35, 50, 100 };

	/** research modifier used when one key tech is lost */
	public static final double oneTechResearch = 0.9;
	/** primary research modifier */
	public static final double primaryResearch = 0.7;

	/* FOOD & GRANARY */
	/**
	 * Lookup table of values indexed 0-45.
	 */
	public static final int[] settlementMaxBuildings = new int[MAX_BUILDINGS];
	static {
		// Index 0 is never assigned, so it stays at Java's default of 0. Indexes 1-45 hold values
		// that climb in widening steps: 500 per index up to 10 (5000), 1000 per index up to 15
		// (10000), 1500 per index up to 25 (25000), 2500 per index up to 35 (50000), and 5000 per
		// index up to 45 (100000). Any index of 46 or more throws, because the array length is
		// MAX_BUILDINGS.
		settlementMaxBuildings[1] = 500;
		settlementMaxBuildings[2] = 1000;
		settlementMaxBuildings[3] = 1500;
		settlementMaxBuildings[4] = 2000;
		settlementMaxBuildings[5] = 2500;
		settlementMaxBuildings[6] = 3000;
		settlementMaxBuildings[7] = 3500;
		settlementMaxBuildings[8] = 4000;
		settlementMaxBuildings[9] = 4500;
		settlementMaxBuildings[10] = 5000;
		settlementMaxBuildings[11] = 6000;
		settlementMaxBuildings[12] = 7000;
		settlementMaxBuildings[13] = 8000;
		settlementMaxBuildings[14] = 9000;
		settlementMaxBuildings[15] = 10000;
		settlementMaxBuildings[16] = 11500;
		settlementMaxBuildings[17] = 13000;
		settlementMaxBuildings[18] = 14500;
		settlementMaxBuildings[19] = 16000;
		settlementMaxBuildings[20] = 17500;
		settlementMaxBuildings[21] = 19000;
		settlementMaxBuildings[22] = 20500;
		settlementMaxBuildings[23] = 22000;
		settlementMaxBuildings[24] = 23500;
		settlementMaxBuildings[25] = 25000;
		settlementMaxBuildings[26] = 27500;
		settlementMaxBuildings[27] = 30000;
		settlementMaxBuildings[28] = 32500;
		settlementMaxBuildings[29] = 35000;
		settlementMaxBuildings[30] = 37500;
		settlementMaxBuildings[31] = 40000;
		settlementMaxBuildings[32] = 42500;
		settlementMaxBuildings[33] = 45000;
		settlementMaxBuildings[34] = 47500;
		settlementMaxBuildings[35] = 50000;
		settlementMaxBuildings[36] = 55000;
		settlementMaxBuildings[37] = 60000;
		settlementMaxBuildings[38] = 65000;
		settlementMaxBuildings[39] = 70000;
		settlementMaxBuildings[40] = 75000;
		settlementMaxBuildings[41] = 80000;
		settlementMaxBuildings[42] = 85000;
		settlementMaxBuildings[43] = 90000;
		settlementMaxBuildings[44] = 95000;
		settlementMaxBuildings[45] = 100000;
	}

	/**
	 * River food bonus
	 */
	public static final double riverBonus = 2d;
	/** % bonus to food preproduction based on distance */
	public static final double[] foodFactorDistance = { 5.0, 3.0, 2.5, 2.0, 1.5, 1.0, 0.5 };
	/**
	 * This is used to determine how the settlement will increase or decrease in population during a given turn.
	 */
	public static final double starvationModifier = 7.5;
	/**
	 * This is used to determine how many people will die during a given turn in the case of starvation.
	 */
	public static final double starvationDeathRateMax = 12.5;

	/* ARMY PRODUCTION */
	/**
	 * This is the value that an army unit can show on the surface of the world map
	 */
	public static final int neutralOupostStrengthValue = 100;

	/* MONEY & TRADE */
	/**
	 * This is used to determine how much roads will cost per sector of movement bonus it will gain.
	 */
	public static final int costPerRoadSector = 100;
	/**
	 * This is the amount of gold an empire will start with at the beginning of the game.
	 */
	public static final int startTreasury = 25000;
	/**
	 * This is the amount of revenue that each citizen adds to the overall financial incomes of an empire.
	 */
	public static final double taxPerCitizen = 0.5;
	public static final double garrisonedWages = 0.75;

	/* MiscStatsfor World */
	public static final int startMovePoints = 10;
	public static final double startFoodMultiplier = 5.200;
	public static final int startForestRange = 1;
	public static final double convertToForestChance = 0.8;
	public static final double convertToSwampChance = 0.8;

	public static final int cost_Purchase_Commander = 10000;

	/* Empire Effects */
	public static final double amphibiousFoodModifier = 0.5d;
	public static final double elvenFoodModifier = 0.50d;

	/**
	 * Lets check to see if we update loyalty. Loyalty changes will be every 5 turns.
	 * @param theWorld
	 *            the world
	 * @return whether we should update loyalty on this turn
	 */
	public static boolean isUpdateWeeklyLoyalty(World theWorld) {
		// This is true on turns 0, 5, 10 and so on. A negative multiple of five would also pass,
		// since -5 % 5 is 0.
		if (theWorld.getTurn() % 5 == 0) {
			return true;
		} else {
			return false;
		}
	}
}
