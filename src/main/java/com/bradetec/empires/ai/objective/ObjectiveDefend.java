/*
 * Describes a defensive objective on top of the staging data given to Objective: a status taken
 * from the constants below, a turn limit, a target sector and level, and an enemy strength figure.
 * All of this state is read and replaced through plain getters and setters.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.world.map.Sector;

public class ObjectiveDefend extends Objective
{
	private static final long serialVersionUID = -5657101344699366484L;

	/**
	 * Labels line up by index with the STATUS_ constants, so
	 * defenceTypes[STATUS_DEFENSIVE_ATTACK], index 3, is "Hunt and destroy". A new status needs
	 * its label at the same index.
	 */
	public static final String[] defenceTypes = { "Hold position", "Repel enemy incursion", "Guard cave opening", "Hunt and destroy" };
	public static final int STATUS_HOLD_POSITION = 0, STATUS_ENEMY_INCURSION = 1, STATUS_GUARD_CAVE_OPENING = 2, STATUS_DEFENSIVE_ATTACK = 3;
	public static final int maximumHuntingDistance = 6;

	/**
	 * enemyStrength has no constructor parameter, so it stays 0 until setEnemyStrength is called.
	 */
	private int status, turnLimit, level, enemyStrength;
	private Sector sector;

	public ObjectiveDefend ( int type, int id, Sector stagingSector, int stagingLevel, int status, int turnLimit, Sector sector, int level )
	{
		super ( type, id, stagingSector, stagingLevel );
		this.status = status;
		this.turnLimit = turnLimit;
		this.sector = sector;
		this.level = level;
	}

	public int getStatus ( )
	{
		return this.status;
	}

	public int getTurnLimit ( )
	{
		return this.turnLimit;
	}

	public Sector getSector ( )
	{
		return this.sector;
	}

	public int getLevel ( )
	{
		return this.level;
	}

	public int getEnemyStrength ( )
	{
		return this.enemyStrength;
	}

	public void setStatus ( int value )
	{
		this.status = value;
	}

	public void setTurnLimit ( int value )
	{
		this.turnLimit = value;
	}

	public void setSector ( Sector value )
	{
		this.sector = value;
	}

	public void setLevel ( int value )
	{
		this.level = value;
	}

	public void setEnemyStrength ( int value )
	{
		this.enemyStrength = value;
	}
}
