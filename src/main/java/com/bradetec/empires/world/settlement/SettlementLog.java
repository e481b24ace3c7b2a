/*
 * Per-turn record of a settlement's figures: building and leader wages, food eaten and produced,
 * tax income, research points and a foodPerPop rate. It is only get and set pairs with no derived
 * values; unset ints read 0 and foodPerPop starts at 1.5.
 */
package com.bradetec.empires.world.settlement;

import java.io.Serializable;

public class SettlementLog implements Serializable
{
	private static final long serialVersionUID = 3324274638659619225L;
	
	private int buildingWages;
	private int foodEaten;
	private int foodProduced;
	private int leaderWages;
	/**
	 * The explicit 0 matches the default value the other int counters get anyway.
	 */
	private int taxIncome = 0;
	private int researchPoints = 0;
	private double foodPerPop = 1.5;
	
	public int getBuildingWages()
	{
		return this.buildingWages;
	}
	
	public int getLeaderWages()
	{
		return this.leaderWages;
	}
	
	public int getFoodEaten()
	{
		return this.foodEaten;
	}
	
	public int getFoodProduced()
	{
		return this.foodProduced;
	}
	
	public double getFoodPerPop()
	{
		return this.foodPerPop;
	}
	
	public int getResearchPoints()
	{
		return this.researchPoints;
	}
	
	public int getTaxIncome()
	{
		return this.taxIncome;
	}
	
	public void setBuildingWages(int value)
	{
		this.buildingWages = value;
	}
	
	public void setLeaderWages(int value)
	{
		this.leaderWages = value;
	}
	
	public void setFoodEaten(int value)
	{
		this.foodEaten = value;
	}
	
	public void setFoodProduced(int value)
	{
		this.foodProduced = value;
	}
	
	public void setFoodPerPop(double value)
	{
		this.foodPerPop = value;
	}
	
	public void setResearchPoints(int value)
	{
		this.researchPoints = value;
	}
	
	public void setTaxIncome(int value)
	{
		this.taxIncome = value;
	}
}
