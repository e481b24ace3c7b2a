/*
 * One entry in a settlement production queue: the type string being produced, the race it is for
 * and the turns remaining. firstTurn is true on creation and changes only through setFirstTurn;
 * turnsLeft is never counted down here.
 */
package com.bradetec.empires.world.settlement;

import java.io.Serializable;

public class ProductionItem implements Serializable
{
	private static final long serialVersionUID = -1301593194030539117L;
	
	private boolean firstTurn;
	private int race;
	private int turnsLeft;
	private String type;
	
	public ProductionItem(int race, String type, int turnsLeft)
	{
		this.race = race;
		this.type = type;
		this.turnsLeft = turnsLeft;
		this.firstTurn = true;
	}
	
	public boolean getFirstTurn()
	{
		return this.firstTurn;
	}
	
	public int getRace()
	{
		return this.race;
	}
	
	public int getTurnsLeft()
	{
		return this.turnsLeft;
	}
	
	public String getType()
	{
		return this.type;
	}
	
	public void setFirstTurn(boolean value)
	{
		this.firstTurn = value;
	}
	
	public void setRace(int value)
	{
		this.race = value;
	}
	
	public void setTurnsLeft(int value)
	{
		this.turnsLeft = value;
	}
	
	public void setType(String value)
	{
		this.type = value;
	}
	
	@Override
	public String toString()
	{
		// Debug form; a new item for race 2, type "X" with 3 turns prints
		// [ProductionItem]race=2;type=X;turnsLeft=3;firstTurn=true.
		return String.format("[ProductionItem]race=%s;type=%s;turnsLeft=%d;firstTurn=%b", this.race, this.type, this.turnsLeft, this.firstTurn);
	}
}
