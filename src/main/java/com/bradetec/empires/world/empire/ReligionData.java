/*
 * Immutable, serializable bundle of one religion's combat, economy, growth, mana and loyalty
 * bonuses, set once through public final fields.
 */
package com.bradetec.empires.world.empire;

import java.io.Serializable;

public class ReligionData implements Serializable {
	private static final long serialVersionUID = 1594993312368603928L;

	/**
	 * type is a String and is not checked for null or emptiness.
	 */
	public final String type;
	
	public final double offensiveBonus;
	public final double defensiveBonus;
	public final double rangedBonus;
	public final double armourBonus;
	public final double taxBonus;
	public final double researchBonus;
	public final double foodBonus;
	public final double birthBonus;
	public final double manaBonus;
	public final int loyaltyBonus;
	
	/**
	 * Parameter order matches the field order; every bonus is a double except the trailing int
	 * loyaltyBonus, and tax precedes research.
	 */
	public ReligionData(String type, double offensiveBonus, double defensiveBonus,
			double rangedBonus, double armourBonus, double taxBonus, double researchBonus,
			double foodBonus, double birthBonus, double manaBonus, int loyaltyBonus) {
		this.type = type;
		this.offensiveBonus = offensiveBonus;
		this.defensiveBonus = defensiveBonus;
		this.rangedBonus = rangedBonus;
		this.armourBonus = armourBonus;
		this.taxBonus = taxBonus;
		this.researchBonus = researchBonus;
		this.foodBonus = foodBonus;
		this.birthBonus = birthBonus;
		this.manaBonus = manaBonus;
		this.loyaltyBonus = loyaltyBonus;
	}


}
