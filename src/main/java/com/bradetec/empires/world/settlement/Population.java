/*
 * One race's share of a settlement: a fractional head count, a loyalty score and a map of loyalty
 * modifiers keyed by the LOYALTY_* codes. Those codes also index loyaltyModifierStrings, so code 6
 * is shown as "Starvation". startPopulation is not set by the constructor and stays 0.0 until
 * setStartPopulation is called.
 */
package com.bradetec.empires.world.settlement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Population implements Serializable
{
	public static final int LOYALTY_BUILDINGS = 2;
	public static final int LOYALTY_DIFFICULTY_SETTING = 10;
	public static final int LOYALTY_FOOD_ABUNDANCE = 7;
	public static final int LOYALTY_FOOD_ENOUGH = 8;
	public static final int LOYALTY_FOOD_NOT_ENOUGH = 9;
	public static final int LOYALTY_FOOD_STARVATION = 6;
	public static final int LOYALTY_GARRISON = 0;
	public static final int LOYALTY_GOVERNOR = 4;
	public static final int LOYALTY_NO_GARRISON = 1;
	public static final int LOYALTY_RACE_SPECIFIC = 5;
	public static final int LOYALTY_WRONG_LEVEL = 3;
	/**
	 * Positions must track the LOYALTY_* constants 0 to 10; a new modifier needs a code and a
	 * string at the same index.
	 */
	public static final String[] loyaltyModifierStrings = { "Garrison", "No garrison", "Buildings", "Non preferred level", "Governor", "Race specific bonus", "Starvation", "Abundance of food", "Enough food", "Not enough food", "Difficulty bonus" };
	private static final long serialVersionUID = 3739599804960043805L;
	
	private double population;
	private double startPopulation;
	private int loyalty;
	private int race;
	/**
	 * Starts empty; the getter returns this same map, so callers change it in place, and the
	 * setter replaces it outright.
	 */
	private Map<Integer, Integer> loyaltyModifiers;
	
	public Population(int race, double population, int loyalty)
	{
		this.race = race;
		this.population = population;
		this.loyalty = loyalty;
		this.loyaltyModifiers = new HashMap<Integer, Integer>();
	}
	
	public int getLoyalty()
	{
		return this.loyalty;
	}
	
	public Map<Integer, Integer> getLoyaltyModifiers()
	{
		return this.loyaltyModifiers;
	}
	
	public double getPopulation()
	{
		return this.population;
	}
	
	public double getStartPopulation()
	{
		return this.startPopulation;
	}
	
	public int getRace()
	{
		return this.race;
	}
	
	public void setLoyalty(int value)
	{
		this.loyalty = value;
	}
	
	public void setLoyaltyModifiers(Map<Integer, Integer> value)
	{
		this.loyaltyModifiers = value;
	}
	
	public void setPopulation(double value)
	{
		this.population = value;
	}
	
	public void setStartPopulation(double value)
	{
		this.startPopulation = value;
	}
	
	public void setRace(int value)
	{
		this.race = value;
	}
}
