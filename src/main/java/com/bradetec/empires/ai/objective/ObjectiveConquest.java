/*
 * Holds the settings of a conquest objective on top of the staging data passed to Objective: a
 * status code, a target sector and level, and unit counts for archers, cavalry, melee attack,
 * melee defend, melee skirmish and scout. Each field has a plain getter and setter, so callers
 * read and change the plan in place.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.world.map.Sector;

public class ObjectiveConquest extends Objective
{
	private static final long serialVersionUID = 1376312457043492917L;

	/**
	 * Status is a bare int with no range check here, so its meaning depends entirely on the code
	 * that reads it.
	 */
	private int status;
	private Sector sector;
	private int level, archers, cavalry, meleeAttack, meleeDefend, meleeSkirmish, scout;

	/**
	 * Stores every argument as given except meleeSkirmish, which has no parameter and starts at 0
	 * until setMeleeSkirmish is called.
	 */
	public ObjectiveConquest ( int type, int id, Sector stagingSector, int stagingLevel, int status, Sector sector, int level, int archers, int cavalry, int meleeAttack, int meleeDefend, int scout )
	{
		super ( type, id, stagingSector, stagingLevel );
		this.status = status;
		this.sector = sector;
		this.level = level;
		this.archers = archers;
		this.cavalry = cavalry;
		this.meleeAttack = meleeAttack;
		this.meleeDefend = meleeDefend;
		this.meleeSkirmish = 0;
		this.scout = scout;
	}

	public int getStatus ( )
	{
		return this.status;
	}

	public void setStatus ( int value )
	{
		this.status = value;
	}

	public Sector getSector ( )
	{
		return this.sector;
	}

	public void setSector ( Sector value )
	{
		this.sector = value;
	}

	public int getLevel ( )
	{
		return this.level;
	}

	public void setLevel ( int value )
	{
		this.level = value;
	}

	public int getArchers ( )
	{
		return this.archers;
	}

	public void setArchers ( int value )
	{
		this.archers = value;
	}

	public int getCavalry ( )
	{
		return this.cavalry;
	}

	public void setCavalry ( int value )
	{
		this.cavalry = value;
	}

	public int getMeleeAttack ( )
	{
		return this.meleeAttack;
	}

	public void setMeleeAttack ( int value )
	{
		this.meleeAttack = value;
	}

	public int getMeleeDefend ( )
	{
		return this.meleeDefend;
	}

	public void setMeleeDefend ( int value )
	{
		this.meleeDefend = value;
	}

	public int getMeleeSkirmish ( )
	{
		return this.meleeSkirmish;
	}

	public void setMeleeSkirmish ( int value )
	{
		this.meleeSkirmish = value;
	}

	public int getScout ( )
	{
		return this.scout;
	}

	public void setScout ( int value )
	{
		this.scout = value;
	}
}
