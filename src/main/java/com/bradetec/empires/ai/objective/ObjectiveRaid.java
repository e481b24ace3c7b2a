/*
 * Holds a raid objective's target sector and level and its unit counts for archers, cavalry, melee
 * attack, melee defend and scout, beside the staging data given to Objective. It has the same
 * fields as ObjectiveConquest minus status and melee skirmish, and each value is read and changed
 * through plain accessors.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.world.map.Sector;

public class ObjectiveRaid extends Objective
{
	private static final long serialVersionUID = 98094963190655730L;

	private Sector sector;
	private int level, archers, cavalry, meleeAttack, meleeDefend, scout;

	/**
	 * Every argument is stored as given, with no null or range checks, so a null sector or a
	 * negative count passes straight through to callers.
	 */
	public ObjectiveRaid ( int type, int id, Sector stagingSector, int stagingLevel, Sector sector, int level, int archers, int cavalry, int meleeAttack, int meleeDefend, int scout )
	{
		super ( type, id, stagingSector, stagingLevel );
		this.sector = sector;
		this.level = level;
		this.archers = archers;
		this.cavalry = cavalry;
		this.meleeAttack = meleeAttack;
		this.meleeDefend = meleeDefend;
		this.scout = scout;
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

	public int getScout ( )
	{
		return this.scout;
	}

	public void setScout ( int value )
	{
		this.scout = value;
	}
}
