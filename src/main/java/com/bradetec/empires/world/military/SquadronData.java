/*
 * Holds the fixed statistics of one squadron kind as public final fields set once by the
 * constructor. Squadron code reads them through getData(); for example, cargo caps the number of
 * embarked companies and wages feeds the wage total.
 */
package com.bradetec.empires.world.military;

import java.io.Serializable;
import java.util.List;

public class SquadronData implements Serializable
{
	private static final long serialVersionUID = 6657125370847144199L;
	
	public final int cargo;
	public final int combatValue;
	public final int sight;
	public final int ships;
	public final int initiative;
	public final int maxMove;
	public final int moveReg;
	public final int structureValue;
	public final int race;
	public final int rangedValue;
	public final int wages;
	public final int buildTime;
	/**
	 * Both lists are stored by reference, so whoever built them still shares them; abilities is
	 * searched by exact string in hasAbility.
	 */
	public final List<String> technologies;
	public final List<String> abilities;
	public final String description;
	public final String type;
	
	/**
	 * Argument order differs from field order, with race first and technologies last, so callers
	 * must follow this signature.
	 */
	public SquadronData(int race, String type, int combatValue, int rangedValue, int ships, int structureValue, int moveReg, int maxMove, int sight, int cargo, int initiative, String description, int wages, int buildTime, List<String> abilities, List<String> technologies)
	{
		this.combatValue = combatValue;
		this.rangedValue = rangedValue;
		this.ships = ships;
		this.structureValue = structureValue;
		this.moveReg = moveReg;
		this.maxMove = maxMove;
		this.sight = sight;
		this.cargo = cargo;
		this.initiative = initiative;
		this.technologies = technologies;
		this.abilities = abilities;
		this.description = description;
		this.type = type;
		this.race = race;
		this.wages = wages;
		this.buildTime = buildTime;
	}
}
