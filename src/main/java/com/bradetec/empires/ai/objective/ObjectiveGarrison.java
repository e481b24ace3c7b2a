/*
 * Describes a garrison objective: a target sector and level plus a soldier total, kept beside the
 * staging data given to Objective. ObjectiveGarrisonMethods compares this total with the strength
 * the objective's armies already hold, to decide whether more companies must be built.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.world.map.Sector;

public class ObjectiveGarrison extends Objective
{
	private static final long serialVersionUID = 8758194252741933648L;

	private Sector sector;
	private int level, soldiers;

	public ObjectiveGarrison ( int type, int id, Sector stagingSector, int stagingLevel, Sector sector, int level, int soldiers )
	{
		super ( type, id, stagingSector, stagingLevel );
		this.sector = sector;
		this.level = level;
		this.soldiers = soldiers;
	}

	public Sector getSector ( )
	{
		return this.sector;
	}

	public int getLevel ( )
	{
		return this.level;
	}

	public int getSoldiers ( )
	{
		return this.soldiers;
	}

	public void setSector ( Sector value )
	{
		this.sector = value;
	}

	public void setLevel ( int value )
	{
		this.level = value;
	}

	public void setSoldiers ( int value )
	{
		this.soldiers = value;
	}
}
