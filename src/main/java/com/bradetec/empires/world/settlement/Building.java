/*
 * Pairs one building kind's static BuildingData with how many copies of it exist, changed one at a
 * time or set outright; isDestroyed reports true only for a count of exactly zero.
 */
package com.bradetec.empires.world.settlement;

import java.io.Serializable;

public class Building implements Serializable
{
	private static final long serialVersionUID = 4955497528142532003L;
	
	private BuildingData data;
	private int number;
	
	public Building(BuildingData data, int number)
	{
		this.data = data;
		this.number = number;
	}
	
	public void decreaseNumber()
	{
		this.number -= 1;
	}
	
	public BuildingData getData()
	{
		return this.data;
	}
	
	public int getNumber()
	{
		return this.number;
	}
	
	public boolean isDestroyed()
	{
		return this.number == 0;
	}
	
	public void increaseNumber()
	{
		this.number += 1;
	}
	
	public void setData(BuildingData value)
	{
		this.data = value;
	}
	
	public void setNumber(int value)
	{
		this.number = value;
	}
}
