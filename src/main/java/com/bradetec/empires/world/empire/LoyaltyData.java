/*
 * Holds only public static constants for loyalty, racial modifiers, food consumption and breeding
 * lairs, with no methods or state. The seven-entry arrays are parallel: index i of
 * loyaltyRequiredLevel, loyaltyLevelNames and each effect array refers to the same level, index 0
 * being the lowest. Each array is filled from the named per-level constants above it, so a value
 * is changed at that constant's declaration. Adding or removing a level means doing so at the same
 * position in every array.
 */
package com.bradetec.empires.world.empire;

public class LoyaltyData {
	public static final int highestMaximumLoyalty = 100;
	public static final int empiresRaceGarrison = 1;
	public static final int empiresRaceNoGarrison = 0;
	public static final int greenskinsNoGarrison = -1;
	public static final int otherRaceGarrison = 0;
	public static final int otherRaceNoGarrison = -1;
	public static final int wrongLevelLoyaltyChange = -1;
	
	/**
	 * basicMaximumLoyalty (65) lies below highestMaximumLoyalty (100); the six racial bonuses that
	 * follow are all equal at 3.
	 */
	public static final int basicMaximumLoyalty = 65;
	public static final int elvesRacialLoyaltyBonus = 3;
	public static final int dwarvesRacialLoyaltyBonus = 3;
	public static final int humanRacialLoyaltyBonus = 3;
	public static final int greenskinRacialLoyaltyBonus = 3;
	public static final int endeRacialLoyaltyBonus = 3;
	public static final int insectoidRacialLoyaltyBonus = 3;
	public static final int maxLoyaltyWrongLevel = -25;
	public static final int maxLoyaltyHatedEnde = -10;
	public static final int endeSlavesFactor = 5;
	/**
	 * A value of 1 equals loyaltyRequiredLevel1, the first threshold in loyaltyRequiredLevel.
	 */
	public static final int lowestLoyaltyPossible = 1;
	public static final double dwarvesFactorEconomy = 0.7;
	public static final double greenskinGarrisonFactor = 0.1;
	public static final double elvesFactorResearch = 0.7;
	public static final double humanFactorResearch = 0.4;
	public static final double humanFactorEconomy = 0.4;
	/**
	 * Ordered from -5 through -2, -1 and 0 up to 1; the greenskin value sits one step below
	 * lessFoodConsumption.
	 */
	public static final int lessFoodConsumption = -1;
	public static final int normalFoodConsumption = 0;
	public static final int maximumFoodConsumption = 1;
	public static final int greenskinLessFoodConsumption = -2;
	public static final int starvationFoodConsumption = -5;
	
	public static final int breedingLairsSettlementType1 = 1;
	public static final int breedingLairsSettlementType2 = 2;
	public static final int breedingLairsSettlementType3 = 3;
	public static final int breedingLairsSettlementType4 = 4;
	public static final int breedingLairsSettlementType5 = 5;
	
	/**
	 * Thresholds rise strictly: 1, 4, 20, 35, 66, 81, 98. For example, 50 is at or above index 3
	 * (35) and below index 4 (66), whose names are Normal and Popular. Index 4 is one above
	 * basicMaximumLoyalty.
	 */
	public static final int loyaltyRequiredLevel1 = 1;
	public static final int loyaltyRequiredLevel2 = 4;
	public static final int loyaltyRequiredLevel3 = 20;
	public static final int loyaltyRequiredLevel4 = 35;
	public static final int loyaltyRequiredLevel5 = 66;
	public static final int loyaltyRequiredLevel6 = 81;
	public static final int loyaltyRequiredLevel7 = 98;
	/**
	 * final fixes only the array reference; Java still allows its elements to be reassigned.
	 */
	public static final int[] loyaltyRequiredLevel = {loyaltyRequiredLevel1, loyaltyRequiredLevel2, loyaltyRequiredLevel3, loyaltyRequiredLevel4, loyaltyRequiredLevel5, loyaltyRequiredLevel6, loyaltyRequiredLevel7};
	
	public static final String[] loyaltyLevelNames = { "Open rebellion", "Hatred", "Unpopular", "Normal", "Popular", "Devotion", "Godlike" };
	
	/**
	 * Negative for indices 0 to 2 and zero from index 3 up, so no level gives a positive building
	 * effect.
	 */
	public static final double loyaltyBuildingEffectLevel1 = -0.75;
	public static final double loyaltyBuildingEffectLevel2 = -0.5;
	public static final double loyaltyBuildingEffectLevel3 = -0.25;
	public static final double loyaltyBuildingEffectLevel4 = 0;
	public static final double loyaltyBuildingEffectLevel5 = 0;
	public static final double loyaltyBuildingEffectLevel6 = 0;
	public static final double loyaltyBuildingEffectLevel7 = 0;
	public static final double[] loyaltyBuildingEffect = {loyaltyBuildingEffectLevel1, loyaltyBuildingEffectLevel2, loyaltyBuildingEffectLevel3, loyaltyBuildingEffectLevel4, loyaltyBuildingEffectLevel5, loyaltyBuildingEffectLevel6, loyaltyBuildingEffectLevel7};
	
	/**
	 * Company and squadron arrays hold identical values but separate constants, so one can change
	 * without the other.
	 */
	public static final double loyaltyCompanyEffectLevel1 = -1;
	public static final double loyaltyCompanyEffectLevel2 = -0.75;
	public static final double loyaltyCompanyEffectLevel3 = -0.5;
	public static final double loyaltyCompanyEffectLevel4 = 0;
	public static final double loyaltyCompanyEffectLevel5 = 0;
	public static final double loyaltyCompanyEffectLevel6 = 0;
	public static final double loyaltyCompanyEffectLevel7 = 0;
	public static final double[] loyaltyCompanyEffect = {loyaltyCompanyEffectLevel1, loyaltyCompanyEffectLevel2, loyaltyCompanyEffectLevel3, loyaltyCompanyEffectLevel4, loyaltyCompanyEffectLevel5, loyaltyCompanyEffectLevel6, loyaltyCompanyEffectLevel7};

	public static final double loyaltySquadronEffectLevel1 = -1;
	public static final double loyaltySquadronEffectLevel2 = -0.75;
	public static final double loyaltySquadronEffectLevel3 = -0.5;
	public static final double loyaltySquadronEffectLevel4 = 0;
	public static final double loyaltySquadronEffectLevel5 = 0;
	public static final double loyaltySquadronEffectLevel6 = 0;
	public static final double loyaltySquadronEffectLevel7 = 0;
	public static final double[] loyaltySquadronEffect = {loyaltySquadronEffectLevel1, loyaltySquadronEffectLevel2, loyaltySquadronEffectLevel3, loyaltySquadronEffectLevel4, loyaltySquadronEffectLevel5, loyaltySquadronEffectLevel6, loyaltySquadronEffectLevel7};

	/**
	 * Taxes and research share one curve and, unlike the other effect arrays, turn positive at
	 * indices 4 to 6.
	 */
	public static final double loyaltyTaxesEffectLevel1 = -1;
	public static final double loyaltyTaxesEffectLevel2 = -0.5;
	public static final double loyaltyTaxesEffectLevel3 = -0.25;
	public static final double loyaltyTaxesEffectLevel4 = 0;
	public static final double loyaltyTaxesEffectLevel5 = 0.05;
	public static final double loyaltyTaxesEffectLevel6 = 0.15;
	public static final double loyaltyTaxesEffectLevel7 = 0.25;
	public static final double[] loyaltyTaxesEffect = {loyaltyTaxesEffectLevel1, loyaltyTaxesEffectLevel2, loyaltyTaxesEffectLevel3, loyaltyTaxesEffectLevel4, loyaltyTaxesEffectLevel5, loyaltyTaxesEffectLevel6, loyaltyTaxesEffectLevel7};
	
	public static final double loyaltyResearchEffectLevel1 = -1;
	public static final double loyaltyResearchEffectLevel2 = -0.5;
	public static final double loyaltyResearchEffectLevel3 = -0.25;
	public static final double loyaltyResearchEffectLevel4 = 0;
	public static final double loyaltyResearchEffectLevel5 = 0.05;
	public static final double loyaltyResearchEffectLevel6 = 0.15;
	public static final double loyaltyResearchEffectLevel7 = 0.25;
	public static final double[] loyaltyResearchEffect = {loyaltyResearchEffectLevel1, loyaltyResearchEffectLevel2, loyaltyResearchEffectLevel3, loyaltyResearchEffectLevel4, loyaltyResearchEffectLevel5, loyaltyResearchEffectLevel6, loyaltyResearchEffectLevel7};
	
}
