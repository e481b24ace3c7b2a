/*
 * Immutable, serializable bundle of one race's population, economy, loyalty and combat figures,
 * held in public final fields set once by the constructor.
 */
package com.bradetec.empires.world.empire;

import java.io.Serializable;

public class RaceData implements Serializable {
	private static final long serialVersionUID = 6994253097214524819L;

	/**
	 * race is an int, while ReligionData identifies itself by a String type.
	 */
	public final int race;
	public final double foodPerPop;
	public final double birthRate;
	public final double deathRate;
	public final double researchBonus;
	public final double taxBonus;
	public final double manaBonus;
	public final int loyaltyBonus;
	public final int preferredArea;
	
	public final double offensiveBonus;
	public final double defensiveBonus;
	public final double rangedBonus;
	public final double armourBonus;
	public final int attacks;
	public final int hitPoints;
	public final int companySize;

	/**
	 * Arguments are positional and many share the type double, so swapping two compiles unnoticed;
	 * research comes before tax here, while ReligionData takes tax first. loyaltyBonus,
	 * preferredArea, attacks, hitPoints and companySize are ints.
	 */
	public RaceData(int race, double foodPerPop, double birthRate,
			double deathRate, double researchBonus, double taxBonus, double manaBonus, int loyaltyBonus,
			int preferredArea, double offensiveBonus, double defensiveBonus,
			double rangedBonus, double armourBonus, int attacks, int hitPoints,
			int companySize) {
		this.race = race;
		this.foodPerPop = foodPerPop;
		this.birthRate = birthRate;
		this.deathRate = deathRate;
		this.researchBonus = researchBonus;
		this.taxBonus = taxBonus;
		this.manaBonus = manaBonus;
		this.loyaltyBonus = loyaltyBonus;
		this.preferredArea = preferredArea;
		this.offensiveBonus = offensiveBonus;
		this.defensiveBonus = defensiveBonus;
		this.rangedBonus = rangedBonus;
		this.armourBonus = armourBonus;
		this.attacks = attacks;
		this.hitPoints = hitPoints;
		this.companySize = companySize;
	}
}
