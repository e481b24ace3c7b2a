/*
 * Holds fixed numbers and labels for armies and fleets as public static final fields, so callers
 * read them straight from the class and no instance carries any state. In the shown code
 * FleetMethods reads two of them: abilityGalley, passed to SquadronMethods.hasAbility to detect
 * galleys, and maxInitiative, which caps the square-root fleet initiative in prepareFleet. The
 * string arrays morale and formation line up by index with the int constants normalMorale,
 * brokenMorale and routedMorale, and standardFormation, spreadFormation and noFormation. Most
 * numeric stat values come in series with a suffix from 01 to 09.
 */
package com.bradetec.empires.world.military;

/**
 * This class collects all the constants for the military.
 */
public class MilitaryData {
	// ////////////////////////////////////////////////
	// ASSAULT VALUES
	// ////////////////////////////////////////////////
	public static final int aValueAM01 = 5;
	/**
	 * The AM series rises from 5 at 01 to 20 at 09 in uneven steps of 2, 2, 1, 2, 1, 2, 3 and 2,
	 * so no single formula gives one entry from the previous one and each entry has to be edited
	 * on its own.
	 */
	public static final int aValueAM02 = 7;
	public static final int aValueAM03 = 9;
	public static final int aValueAM04 = 10;
	public static final int aValueAM05 = 12;
	public static final int aValueAM06 = 13;
	public static final int aValueAM07 = 15;
	public static final int aValueAM08 = 18;
	public static final int aValueAM09 = 20;

	/**
	 * The three MW bonuses all hold 5, but as separate fields, so changing one leaves the other
	 * two at 5.
	 */
	public static final int aValueBonusMW01 = 5;
	public static final int aValueBonusMW02 = 5;
	public static final int aValueBonusMW03 = 5;
	// ////////////////////////////////////////////////
	// ABILITIES
	// ////////////////////////////////////////////////
	public static final String abilityAmphibious = "Amphibious";
	/**
	 * Each ability is a readable string rather than an int code, so two abilities differ only by
	 * their text; every value here is distinct, and a duplicate would make two abilities
	 * indistinguishable.
	 */
	public static final String abilityArcher = "Archer";
	public static final String abilityBeast = "Beast handler";
	public static final String abilityBoarding = "Boarding";
	public static final String abilityCavalry = "Cavalry";
	public static final String abilityCave = "Cave runner";
	public static final String abilityCharge = "Charge";
	public static final String abilityCheap = "Cheap construction";
	public static final String abilityConquered = "Conquered settler";
	public static final String abilityCorridors = "Corridors";
	public static final String abilityDeer = "Deer rider";
	public static final String abilityDemon = "Demon";
	public static final String abilityDiscipline = "Discipline";
	public static final String abilityElephant = "Elephant";
	public static final String abilityEngineer = "Engineer";
	public static final String abilityFearless = "Fearless";
	public static final String abilityFireball = "Fireball";
	public static final String abilityFlying = "Flying";
	public static final String abilityFootmen = "Footmen";
	public static final String abilityForced = "Forced militia";
	public static final String abilityForested = "Forested";
	/**
	 * Read by FleetMethods.getFleetType and isGalley through SquadronMethods.hasAbility. isGalley
	 * counts a squadron only when it still has ships, while getFleetType checks every squadron;
	 * getFleetType also returns its own literal "Galley" rather than this field, so editing this
	 * text would not change that returned label.
	 */
	public static final String abilityGalley = "Galley";
	public static final String abilityGoblin = "Goblin warriors";
	public static final String abilityHeavy = "Heavy armour";
	public static final String abilityHills = "Hills";
	public static final String abilityHoly = "Holy";
	public static final String abilityMarine = "Marine";
	public static final String abilityMonk = "Monk";
	public static final String abilityMoranth = "Moranth munitions";
	public static final String abilityOgre = "Ogre";
	public static final String abilityOpen = "Open";
	public static final String abilityPathfinder = "Pathfinder";
	public static final String abilityPike = "Pike";
	public static final String abilityRecruit = "Recruit";
	public static final String abilityRetarget = "Retarget";
	public static final String abilitySaddle = "Saddle";
	public static final String abilitySapper = "Sapper";
	public static final String abilityScout = "Scout";
	public static final String abilitySettler = "Settler";
	public static final String abilitySiege = "Siege";
	public static final String abilitySkirmish = "Skirmisher";
	public static final String abilitySpider = "Spider rider";
	public static final String abilityTactics = "Tactics";
	public static final String abilityTransport = "Transport";
	public static final String abilityUndead = "Undead";
	public static final String abilityUnliving = "Unliving";
	public static final String abilityWind = "Windrunner";

	// ////////////////////////////////////////////////
	// GENERAL STUFF
	// ////////////////////////////////////////////////
	public static final double basicCCF = 0.7;
	/**
	 * FleetMethods.prepareFleet does not read this value: there a fleet's sight is the largest
	 * sight among its squadrons, or 0 when it has none.
	 */
	public static final int basicSightValue = 2;
	/**
	 * The three SO bonuses each hold 0.1 and together total 0.3; with basicCCF at 0.7 that makes
	 * 1.0.
	 */
	public static final double bonusCCFSO01 = 0.1;
	public static final double bonusCCFSO02 = 0.1;
	public static final double bonusCCFSO03 = 0.1;
	/**
	 * normalMorale 0, brokenMorale 1 and routedMorale 2 index the morale array below, so
	 * morale[brokenMorale] is "Broken"; a new morale state needs both a new array entry and a new
	 * constant, kept in the same order.
	 */
	public static final int brokenMorale = 1;
	/**
	 * Declared double so that an int multiplied by it keeps its fraction until cast back; for
	 * example 1500 times 0.6 is 900.0. buildTimeCheapFactor is written as 3 but is held as 3.0.
	 */
	public static final double buildCostCheapFactor = 0.5;
	public static final double buildTimeCheapFactor = 3;
	public static final double buildTimeScoutFactor = 0.5;
	public static final double costGoblinFactor = 0.6;
	/**
	 * Ten ascending thresholds at indexes 0 to 9, growing by 7, 8, 7, 10, 11, 12, 13, 14 and 13.
	 * Any index outside 0 to 9 throws ArrayIndexOutOfBoundsException, so a lookup must stay within
	 * the array length.
	 */
	public static final int[] xpNeededForLevel = { 5, 12, 20, 27, 37, 48, 60,
			73, 87, 100 };
	/**
	 * The three strengths, scoutStrength 50, standardStrength 500 and krantStrength 1000, are in a
	 * ratio of 1 to 10 to 20.
	 */
	public static final int krantStrength = 1000;
	/**
	 * prepareFleet sums every squadron's initiative, takes the integer square root and caps it
	 * here; squadrons with 40, 60 and 70 sum to 170, whose root 13.04 truncates to 13. The cap
	 * only bites once the sum reaches 10201, whose root is 101; a sum of exactly 10000 gives 100
	 * and passes unchanged.
	 */
	public static final int maxInitiative = 100;
	public static final String[] morale = { "Normal", "Broken", "Routed" };
	/**
	 * A double, unlike the int wages that FleetMethods.calcFleetWages adds up from squadrons and
	 * leaders; that method does not read this value.
	 */
	public static final double minUnitWages = 0.1;
	public static final int normalMorale = 0;
	public static final int routedMorale = 2;
	public static final int scoutStrength = 50;
	public static final int standardStrength = 500;
	/**
	 * Holds the same 0.6 as costGoblinFactor but as a separate field, so the two can be changed
	 * independently.
	 */
	public static final double wagesInsectoidFactor = 0.6;

	// ////////////////////////////////////////////////
	// ARMY
	// ////////////////////////////////////////////////
	public static final int maxArmySize = 20;

	// ////////////////////////////////////////////////
	// STAT VALUES
	// ////////////////////////////////////////////////
	// DVALUE
	public static final int dValueCD01 = 10;
	/**
	 * The CD series, like the RI and SP series for D and the RI, SC and WE series for O, runs 10,
	 * 11, 12, 13, 14, 16, 17, 18, 20: steps of 1 except for the 2-point jumps from 05 to 06 and
	 * from 08 to 09.
	 */
	public static final int dValueCD02 = 11;
	public static final int dValueCD03 = 12;
	public static final int dValueCD04 = 13;
	public static final int dValueCD05 = 14;
	public static final int dValueCD06 = 16;
	public static final int dValueCD07 = 17;
	public static final int dValueCD08 = 18;
	public static final int dValueCD09 = 20;

	/**
	 * Three equal MD bonuses of 2 on the D side, matched by three O-side MD bonuses of 2 further
	 * down.
	 */
	public static final int dValueBonusMD01 = 2;
	public static final int dValueBonusMD02 = 2;
	public static final int dValueBonusMD03 = 2;

	/**
	 * Indexed by standardFormation 0, spreadFormation 1 and noFormation 2 further down, so
	 * formation[spreadFormation] is "Spread out"; this array and those constants must change
	 * together.
	 */
	public static final String[] formation = { "In formation", "Spread out",
			"No contact" };

	/**
	 * MO has only an 01 entry, 7 here and also 7 on the O side, below the 10 that opens each
	 * nine-step series.
	 */
	public static final int dValueMO01 = 7;
	public static final int dValueRI01 = 10;
	public static final int dValueRI02 = 11;
	public static final int dValueRI03 = 12;
	public static final int dValueRI04 = 13;
	public static final int dValueRI05 = 14;
	public static final int dValueRI06 = 16;
	public static final int dValueRI07 = 17;
	public static final int dValueRI08 = 18;
	public static final int dValueRI09 = 20;

	/**
	 * The SP entries are declared 06 to 09 first and 01 to 05 after; each is a literal constant,
	 * so this order changes no value.
	 */
	public static final int dValueSP06 = 16;
	public static final int dValueSP07 = 17;
	public static final int dValueSP08 = 18;
	public static final int dValueSP09 = 20;
	public static final int dValueSP01 = 10;
	public static final int dValueSP02 = 11;
	public static final int dValueSP03 = 12;
	public static final int dValueSP04 = 13;
	public static final int dValueSP05 = 14;
	// OVALUE
	public static final int oValueBonusMD01 = 2;
	public static final int oValueBonusMD02 = 2;
	public static final int oValueBonusMD03 = 2;

	public static final int oValueMO01 = 7;
	public static final int oValueRI01 = 10;
	public static final int oValueRI02 = 11;
	public static final int oValueRI03 = 12;
	public static final int oValueRI04 = 13;
	public static final int oValueRI05 = 14;
	public static final int oValueRI06 = 16;
	public static final int oValueRI07 = 17;
	public static final int oValueRI08 = 18;
	public static final int oValueRI09 = 20;

	/**
	 * The SC series repeats the shared 10-to-20 series exactly, entry for entry.
	 */
	public static final int oValueSC01 = 10;
	public static final int oValueSC02 = 11;
	public static final int oValueSC03 = 12;
	public static final int oValueSC04 = 13;
	public static final int oValueSC05 = 14;
	public static final int oValueSC06 = 16;
	public static final int oValueSC07 = 17;
	public static final int oValueSC08 = 18;
	public static final int oValueSC09 = 20;	

	/**
	 * As with the SP entries, WE 06 to 09 come before 01 to 05 without any effect on their values.
	 */
	public static final int oValueWE06 = 16;
	public static final int oValueWE07 = 17;
	public static final int oValueWE08 = 18;
	public static final int oValueWE09 = 20;
	public static final int oValueWE01 = 10;
	public static final int oValueWE02 = 11;
	public static final int oValueWE03 = 12;
	public static final int oValueWE04 = 13;
	public static final int oValueWE05 = 14;

	
	// RVALUE
	public static final int rValueAR01 = 7;
	/**
	 * The AR series is the only one that steps by exactly 1, from 7 at 01 to 15 at 09.
	 */
	public static final int rValueAR02 = 8;
	public static final int rValueAR03 = 9;
	public static final int rValueAR04 = 10;
	public static final int rValueAR05 = 11;
	public static final int rValueAR06 = 12;
	public static final int rValueAR07 = 13;
	public static final int rValueAR08 = 14;
	public static final int rValueAR09 = 15;

	/**
	 * An R-side bonus of 5, equal to the A-side MW bonuses, next to the 10-point
	 * bonusInitiativeElves further down.
	 */
	public static final int rValueBonusElves = 5;
	// current statistics
	public static final int startAValue = 0;
	/**
	 * D and O start at 4 while A and R start at 0, so the starting D and O sit below the 7 of the
	 * MO entries and the 10 that opens each series.
	 */
	public static final int startDValue = 4;
	public static final int startOValue = 4;
	public static final int startRValue = 0;

	
	// ////////////////////////////////////////////////
	// UNIT MOVEMENTS
	// ////////////////////////////////////////////////
	public static final int maxMovementRegeneration = 30;
	/**
	 * Both movement caps are 30, equal to maxMoveFlying, the largest per-type maximum.
	 * FleetMethods.decreaseMovement subtracts a cost with no floor, and setMovementToZero only
	 * lowers positive points to 0, so neither of them reads these caps.
	 */
	public static final int maxStoredMovement = 30;

	// ////////////////////////////////////////////////
	// FORMATIONS
	// ////////////////////////////////////////////////
	public static final int standardFormation = 0;
	public static final int spreadFormation = 1;
	public static final int noFormation = 2;

	// ////////////////////////////////////////////////
	// UNIT TYPE - CAVALRY
	// ////////////////////////////////////////////////
	public static final int buildTimeCavalry = 100;
	/**
	 * Base costs by type are footmen 1500, cavalry 2000 and flying 3000, with build times of 50,
	 * 100 and 100.
	 */
	public static final int costCavalry = 2000;
	/**
	 * Base initiatives by type are footmen 90, cavalry 60 and flying 30; footmen 90 plus any
	 * single 10-point bonus below reaches maxInitiative's 100.
	 */
	public static final int initiativeCavalry = 60;
	public static final int maxACavalry = 40;
	public static final int maxMoveCavalry = 20;
	public static final int moveRegCavalry = 15;

	// ////////////////////////////////////////////////
	// UNIT TYPE - FLYING
	// ////////////////////////////////////////////////
	public static final int buildTimeFlying = 100;
	public static final int costFlying = 3000;
	public static final int initiativeFlying = 30;
	public static final int maxAFlying = 10;
	public static final int maxMoveFlying = 30;
	public static final int moveRegFlying = 20;
	/**
	 * Taken from moveRegFlying 20, this 3 would leave 17.
	 */
	public static final int penaltyMoveRegFlyingDwarf = 3;

	// ////////////////////////////////////////////////
	// UNIT TYPE - FOOTMEN
	// ////////////////////////////////////////////////
	public static final int buildTimeFootmen = 50;
	public static final int costFootmen = 1500;
	public static final int initiativeFootmen = 90;
	public static final int maxAFootmen = 20;
	public static final int maxMoveFootmen = 20;
	public static final int moveRegFootmen = 10;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Amphibious
	// ////////////////////////////////////////////////
	public static final int costAmphibious = 500;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Archer
	// ////////////////////////////////////////////////
	public static final int costArcher = 0;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Beast handler
	// ////////////////////////////////////////////////
	public static final int costBeast = 150;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Cave runner
	// ////////////////////////////////////////////////
	public static final int costCave = 50;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Charge
	// ////////////////////////////////////////////////
	public static final int costCharge = 250;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Cheap construction
	// ////////////////////////////////////////////////
	public static final int costCheap = 0;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Conquered settler
	// ////////////////////////////////////////////////
	public static final int costConquered = 0;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Corridors
	// ////////////////////////////////////////////////
	public static final int costCorridors = 150;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Deer rider
	// ////////////////////////////////////////////////
	public static final int bonusInitiativeDeerRider = 10;
	/**
	 * Deer riders and spider riders hold identical numbers: a 10-point initiative bonus, a 3-point
	 * regeneration bonus and a cost of 50.
	 */
	public static final int bonusMoveRegDeer = 3;
	public static final int costDeer = 50;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Demon
	// ////////////////////////////////////////////////
	public static final int costDemon = 0;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Discipline
	// ////////////////////////////////////////////////
	public static final int costDiscipline = 250;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Elephant
	// ////////////////////////////////////////////////
	public static final int bonusHitPointElephant = 1;
	/**
	 * At 1000, the Elephant ability costs half as much as the Ogre ability's 2000.
	 */
	public static final int costElephant = 1000;
	public static final int penaltyMoveRegElephant = 5;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Engineer
	// ////////////////////////////////////////////////
	public static final int costEngineer = 50;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Fearless
	// ////////////////////////////////////////////////
	public static final int costFearless = 500;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Flying
	// ////////////////////////////////////////////////
	public static final int flyingSightBonus = 1;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Recruit
	// ////////////////////////////////////////////////
	public static final int costRecruit = -500;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Forested
	// ////////////////////////////////////////////////
	public static final int costForested = 150;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Goblin warriors
	// ////////////////////////////////////////////////
	public static final int penaltyHitPointGoblins = 1;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Heavy armour
	// ////////////////////////////////////////////////
	public static final int costHeavy = 200;
	/**
	 * Heavy-armour regeneration penalties grow by type, 2 for footmen, 3 for cavalry and 4 for
	 * flying; taken from the regenerations 10, 15 and 20 they would leave 8, 12 and 16.
	 */
	public static final int penaltyMoveRegHeavyCavalry = 3;
	public static final int penaltyMoveRegHeavyFlying = 4;
	public static final int penaltyMoveRegHeavyFootmen = 2;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Hills
	// ////////////////////////////////////////////////
	public static final int costHills = 150;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Holy
	// ////////////////////////////////////////////////
	public static final int costHoly = 0;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Marine
	// ////////////////////////////////////////////////
	public static final int costMarine = 100;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Monk
	// ////////////////////////////////////////////////
	public static final int costMonk = 0;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Moranth munitions
	// ////////////////////////////////////////////////
	public static final int costMoranth = 100;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Ogre
	// ////////////////////////////////////////////////
	public static final int bonusHitPointOgre = 1;
	/**
	 * The Ogre ability cost of 2000 equals the base cost of cavalry.
	 */
	public static final int costOgre = 2000;
	public static final int penaltyInitiativeOgre = 10;
	public static final int penaltyMoveRegOgre = 2;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Open
	// ////////////////////////////////////////////////
	public static final int costOpen = 150;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Pathfinder
	// ////////////////////////////////////////////////
	public static final int costPathfinder = 50;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Pike
	// ////////////////////////////////////////////////
	public static final int costPike = 400;
	/**
	 * Pike and Ogre carry the same initiative penalty of 10, the size of each initiative bonus
	 * here.
	 */
	public static final int penaltyInitiativePike = 10;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Retarget
	// ////////////////////////////////////////////////
	public static final int costRetarget = 100;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Saddle
	// ////////////////////////////////////////////////
	public static final int bonusInitiativeSaddle = 10;
	/**
	 * At 5, the largest regeneration bonus here, against 3 for deer and spider riders.
	 */
	public static final int bonusMoveRegSaddle = 5;
	public static final int costSaddle = 0;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Sapper
	// ////////////////////////////////////////////////
	public static final int costSapper = 50;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Scout
	// ////////////////////////////////////////////////
	public static final int bonusSightScout = 1;
	/**
	 * The same 1 as flyingSightBonus; added to basicSightValue 2 either one gives 3.
	 */
	public static final int costScout = 200;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Settler
	// ////////////////////////////////////////////////
	public static final int costSettler = 0;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Siege
	// ////////////////////////////////////////////////
	public static final int costSiege = 100;
	/**
	 * The siege penalty of 3 matches the heavy-cavalry and dwarf-flying penalties.
	 */
	public static final int penaltyMoveRegSiege = 3;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Skirmisher
	// ////////////////////////////////////////////////
	public static final int costSkirmish = 100;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Spider rider
	// ////////////////////////////////////////////////
	public static final int bonusInitiativeSpiderRider = 10;
	/**
	 * These three values mirror the deer rider numbers one for one.
	 */
	public static final int bonusMoveRegSpider = 3;
	public static final int costSpider = 50;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Tactics
	// ////////////////////////////////////////////////
	public static final int costTactics = 250;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Undead
	// ////////////////////////////////////////////////
	public static final int costUndead = 0;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Unliving
	// ////////////////////////////////////////////////
	public static final int costUnliving = 0;

	// ////////////////////////////////////////////////
	// UNIT ABILITIES - Windrunner
	// ////////////////////////////////////////////////
	public static final int bonusInitiativeElves = 10;
	/**
	 * The Elves bonus and the four Windrunner initiative bonuses are all 10, kept as five fields
	 * so that each can be tuned alone.
	 */
	public static final int bonusInitiativeWindRunnerExtra = 10;
	public static final int bonusInitiativeWindRunnerFlying = 10;
	public static final int bonusInitiativeWindRunnerFootmen = 10;
	public static final int bonusInitiativeWindRunnerCavalry = 10;
	/**
	 * costWind joins the zero costs of Archer, Cheap construction, Conquered settler, Demon, Holy,
	 * Monk, Saddle, Settler, Undead and Unliving; with costRecruit at -500, these are the only
	 * declared costs that are not above zero, and adding costRecruit to a sum lowers it by 500.
	 */
	public static final int costWind = 0;

	/** Constructor for the MilitaryData class. */
	public MilitaryData() {
	}
}
