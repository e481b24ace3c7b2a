package com.bradetec.empires.process.combat;

/**
 * Tuning constants for combat. Fractions below 1 are probabilities or multipliers, unless they are
 * marked as additive penalties.
 */
public class CombatData
{
   // Ground combat 1 - Common
   
   /** Maximum number of ground combat rounds */
   public static final int maximumGroundCombatRounds = 100;

   /** Minimum number of ground combat rounds */
   public static final int minimumGroundCombatRounds = 3;

   // Ground combat 2 - Effects
   
   /** Amount of experience gained when a company survives a battle */
   public static final int afterCombatXP = 1;

   /** Amount of experience gained when winning a duel */
   public static final int winDuelXP = 2;

   /** Attack damage factor vs broken morale companies */
   public static final double attackVsBrokenMorale = 1.5;

   /** Attack damage factor vs routed companies */
   public static final double attackVsRoutedMorale = 2.0;

   /** Damage factor for close attacks vs archers */
   public static final double closeVsArcher = 2.0;

   /** Damage factor for cavalry vs pikemen */
   public static final double cavalryVsPike = 0.5;

   /** Chance modifier for experience */
   public static final double chanceModifierXP = 3.0;

   /** Damage factor for cavalry charges vs standard troops */
   public static final double chargeVsStandard = 2.0;

   /** Penalty for broken morale */
   public static final double brokenMoralePenalty = -0.25;

   /** Formation penalty when there is no contact */
   public static final double noContactFormationPenalty = -0.5;

   /** Penalty for spread formation */
   public static final double spreadFormationPenalty = -0.25;

   // Ground combat 3 - Health

   /** Number of civilians killed when enemy company captures a settlement */
   public static final double civiliansKilled = 5.0;

   /** Number of civilians killed when enemy company captures a dragons settlement */
   public static final double civiliansKilledDragons = 20.0;

   /** Number of civilians killed when enemy company captures a ghouls settlement */
   public static final double civiliansKilledGhouls = 10.0;

   /** Number of civilians killed when enemy company captures a lizardmen settlement */
   public static final double civiliansKilledLizard = 5.0;

   /** Number of civilians killed when enemy company captures a minotaurs settlement */
   public static final double civiliansKilledMinotaur = 5.0;

   /** Factor applied when an enemy structure is sacked */
   public static final double buildingSacked = 0.5;

   // Ground combat 4 - Rewards

   /** Number of souls captured, level 1 */
   public static final double captureSouls1 = 10.0;

   /** Number of souls captured, level 2 */
   public static final double captureSouls2 = 12.5;

   /** Number of souls captured, level 3 */
   public static final double captureSouls3 = 15.0;

   /** Number of souls captured, level 4 */
   public static final double captureSouls4 = 17.5;

   /** Number of souls captured, level 5 */
   public static final double captureSouls5 = 20.0;

   /** Number of souls captured, level 6 */
   public static final double captureSouls6 = 21.0;

   /** Number of souls captured, level 7 */
   public static final double captureSouls7 = 22.5;

   /** Number of souls captured, level 8 */
   public static final double captureSouls8 = 24.0;

   /** Number of souls captured, level 9 */
   public static final double captureSouls9 = 25.0;

   /** Multiplicative factor for captured krant souls */
   public static final double captureKrantSoulsFactor = 0.25;
   
   /** Reward for destroying a monastery */
   public static final int rewardDestroyMonastery = 3500;
   
   /** Reward for destroying a lizard nest */
   public static final int rewardDestroyLizardNest = 30000;
   
   /** Reward for destroying a minotaur nest */
   public static final int rewardDestroyMinotaurNest = 20000;

   
   /** Random reward for destroying a monastery */
   public static final int randomrewardDestroyMonastery = 1500;
   
   /** Random reward for destroying a lizard nest */
   public static final int randomrewardDestroyLizardNest = 10000;
   
   /** Random reward for destroying a minotaur nest */
   public static final int randomrewardDestroyMinotaurNest = 30000;
   
   
   // Ground combat 5 - Loyalty

   /** Amount of loyalty points lost when enemy company raids a settlement */
   public static final int loyaltyLossRaid = 10;

   /** Amount of loyalty points lost when enemy company captures a settlement */
   public static final int loyaltyLossCapture = 25;
   
   /** Amount of loyalty points lost when enemy company captures a capital settlement */
   public static final int loyaltyLossCaptureCapital = 1;
   
   /** Amount of loyalty points gained by an empire when capturing a settlement */
   public static final int empireLoyaltyGainCapturedSettlement = 5;
   
   /** Amount of loyalty points gained by an empire when capturing a capital */
   public static final int empireLoyaltyGainCapturedCapital = 10;

   /** Amount of loyalty points lost when a settlement is captured */
   public static final int empireLoyaltyLossCapturedSettlement = -5;

   /** Minimum loyalty to liberate a settlement */
   public static final int loyaltyMinLiberateSettlement = 50;

   // Ground combat 6 - Ranged

   /** Effectiveness factor for ranged attack vs one target */
   public static final double rangedEffectivenessOneTarget = 0.50;

   /** Effectiveness factor for ranged attack vs two targets */
   public static final double rangedEffectivenessTwoTargets = 0.35;

   /** Effectiveness factor for ranged attack vs three targets */
   public static final double rangedEffectivenessThreeTargets = 0.333;
   
   /** Flat bonus to ranged attacks */
   public static final int[] rangedAttacks = new int[]{ 25, 37, 50, 63, 75, 87 };

   /** Flat bonus to melee attacks */
   public static final int[] meleeAttacks = new int[]{ 12, 18, 25, 31, 37, 43 };
   
   /** Hit chance for heavy fire */
   public static final double heavyFireHitChance = 0.33;

   /** Maximum number of targets when performing ranged attack */
   public static final int maximumRangedTargets = 3;

   // Ranged Attacks Modifiers

   /** Multiplicative damage factor for undead ranged attacks */
   public static final double undeadRangedDamageFactor = 0.50;

   /** Hit chance for ranged attacks */
   public static final double rangedHitChance = 0.50;

   // Skirmisher Modifiers

   /** Multiplicative factor for ranged damage between skirmishers */
   public static final double skirmishRangedDamageFactor = 0.5;

   /** Multiplicative factor for close damage between skirmishers */
   public static final double skirmishCloseDamageFactor = 0.75;

   // Skirmisher Abilities

   /** Berserk bonus per level */
   public static final double[] berserkBonus = new double[]{ 1.0, 2.0, 2.5, 3.0, 3.5, 4.0 };
   
   // Mage Spells Modifiers

   /** Hit chance for melee attacks */
   public static final double meleeHitChance = 0.50;

   /** Flat damage inflicted by fireball per level */
   public static final int[] fireballDamage = new int[]{ 50, 67, 84, 100, 117, 133 };
   
   /** Flat damage inflicted by fireball to ships per level */
   public static final int[] fireballNavalDamage = new int[]{ 20, 25, 30, 35, 40, 45 };

   // Ground combat 7 - Morale

   /** Base chance for morale checks */
   public static final double moraleBaseChance = 0.20;

   /** Morale modifier for settlements */
   public static final double moraleModifierSettlement = 0.20;

   /** Morale modifier for commander rally */
   public static final double moraleModifierCommanderRally = 0.01;

   /** Morale modifier for company leaders */
   public static final double moraleModifierCompanyLeader = 0.05;

   /** Morale modifier for experience */
   public static final double moraleModifierExperience = 0.01;

   /** Negative for recruits */
   public static final double moraleModifierAbilityRecruit = -0.05;

   /** Positive for disciplined */
   public static final double moraleModifierAbilityDisciplined = 0.05;

   /** Very positive for fearless */
   public static final double moraleModifierAbilityFearless = 0.15;

   // Morale failure modifiers

   public static final double failureModifierCommanderRally = 0.01;

   /**
    * Additive adjustment to the morale failure chance for a company with an active leader.
    */
   public static final double failureModifierCompanyLeader = 0.05;

   /**
    * Large adjustments of 0.5 for disciplined, fearless and settlement change the failure chance
    * far more than the small per-level values.
    */
   public static final double failureModifierDisciplined = 0.5;

   public static final double failureModifierExperience = 0.01;

   public static final double failureModifierFearless = 0.5;

   public static final double failureModifierSettlement = 0.5;

   // Generation Flat Chances

   /** Chance a new leader will be generated */
   public static final double newLeaderChance = 0.1;

   /** Chance an army will generate a warrior hero */
   public static final double generateWarriorHero = 0.5;

   // Ground Damage Abilities

   /** Damage factor for archers vs standard troops */
   public static final double archerVsStandard = 1.25;

   /** Damage factor for archer superiority */
   public static final double archerSuperiority = 1.50;

   /** Damage factor for pike weapons vs cavalry */
   public static final double pikeVsCavalry = 1.15;

   /** Damage factor for sappers vs defenses */
   public static final double sapperVsWalls = 1.15;

   // Ground Defense Abilities

   /** Damage factor for holy troops vs undead */
   public static final double holyVsUndead = 2.0;

   // Amphibious Battles
   
   /** Die roll penalty for amphibious battles */
   public static final double amphibiousPenalty = 0.8;
   
   /** Die roll bonus for marine companies on amphibious battles */
   public static final double amphibiousMarineBonus = 1.20;

   /** Maximum number of marines */
   public static final double maxNumberMarines = 50.0;

   /** Maximum marine bonus */
   public static final double maxMarineBonus = 1.0;

   // Siege Battles

   /** Bonus for phase control 1 */
   public static final int bonusPhaseControl1 = 10;

   /** Bonus for phase control 2 */
   public static final int bonusPhaseControl2 = 10;

   /** Bonus given by castles */
   public static final double castleBonus = 0.5;

   /** Bonus given by citadels */
   public static final double citadelBonus = 1.0;

   /** Maximum bonus for walls */
   public static final double maximumWallBonus = 2.0;

   // Siege 1 - Group weaponry

   /** Bonus given by shields per level */
   public static final double[] shieldBonus = new double[]{ 10.0, 15.0, 18.0, 21.0, 24.0, 27.0 };

   /** Bonus given by fog per level */
   public static final double[] fogBonus = new double[]{ 1.0, 2.0, 2.5, 3.0, 3.5, 4.0 };
   
   /** Base formation risk in calm weather */
   public static final double formationBaseRiskCalm = 0.05;

   /** Base formation risk in windy weather */
   public static final double formationBaseRiskWindy = 0.10;
   
   /** Base formation risk in thunder weather */
   public static final double formationBaseRiskThunder = 0.25;
   
   /** Heavy fire default damage */
   public static final int heavyFireBaseDamage = 3;

   /** Heavy fire random damage */
   public static final int heavyFireRandomDamage = 3;

   /** Chance modifier under fog */
   public static final double chanceModifierFog = 0.5;

   /** Chance modifier for heavy fire under fog */
   public static final double chanceModifierFogHeavyFire = 5;
   
   /**
    * Heavy fire values per level, indexed in the same way as the other six-entry level arrays.
    */
   public static final int[] heavyFireAttacks = new int[]{ 3, 4, 5, 6, 7, 8 };

   // Observers Data

   public static String startConquest = "<b>CONQUERED SETTLEMENT</b>";
   
   /**
    * Header text that closes a conquest block in observer reports. The field is mutable, unlike
    * the constants.
    */
   public static String endConquest = "<b>END SETTLEMENT PROCESS</b>";
   
   // General modifiers

   /** Bonus given by general level */
   public static final double[] generalBonus = new double[]{ 0.0, 0.1, 0.2, 0.3, 0.4, 0.5 };

   /** Bonus applied for specific enchantment type */
   public static final double bonusEnchantmentMelee = 1.0;

   /** Bonus applied for specific enchantment type */
   public static final double bonusEnchantmentRanged = 1.0;

   /** Bonus applied for specific enchantment type */
   public static final double bonusEnchantmentArmour = 2.0;

   /** Bonus applied under correct attacking conditions */
   public static final double correctTerrainAbility = 1.3;

   /** Penalty applied under wrong attacking conditions */
   public static final double wrongTerrainAbility = 0.80;

   /** Factor applied on the correct level in extended terrain combats */
   public static final double correctLevelPenalty = 1.00;
   /** Penalty applied on the wrong level in extended terrain combats */
   public static final double wrongLevelPenalty = 0.80;

   /** Bonus added to Heavy Armour ability */
   public static final double heavyArmourBonus = 10;

   /** Bonus added to Unliving Armour ability */
   public static final int unlivingBonusArmour = 40;

   // Naval Combat

   /** Naval experience bonus/penalty in naval combat */
   public static final double navalExperienceLevelModifier = -0.01;

   // Seasons
   
   /** Modifier applied to ground attacks in winter */
   public static final double winterAttMod = 0.80;
   
   /** Modifier applied to ground defense in winter */
   public static final double winterDefMod = 0.90;

   /** Modifier applied to ground attacks in spring */
   public static final double springAttMod = 0.90;
   
   /** Modifier applied to ground defense in spring */
   public static final double springDefMod = 0.95;

   /** Modifier applied to ground attacks in summer */
   public static final double summerAttMod = 1.05;
   
   /** Modifier applied to ground defense in summer */
   public static final double summerDefMod = 1.00;

   /** Modifier applied to ground attacks in autumn */
   public static final double autumnAttMod = 0.90;

   /** Modifier applied to ground defense in autumn */
   public static final double autumnDefMod = 0.95;
   
   // Elements

   /** Bonus applied by ogres */
   public static final double ogreBonus = 5;

   /** Armour bonus applied by ogres */
   public static final double ogreArmourBonus = 10;
   /** Bonus applied by elephants */
   public static final double elephantBonus = 5;

   /** Armour bonus applied by elephants */
   public static final double elephantArmourBonus = 10;

   /** Bonus applied by moranths */
   public static final double moranthBonus = 10;

   // Riders
   
   /** Bonus applied by beast handlers */
   public static final double beastHandlerBonus = 3;
}
