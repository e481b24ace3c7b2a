/*
 * Army-reserve objective type: adds no state, passing all constructor arguments unchanged to
 * Objective.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.world.map.Sector;

public class ObjectiveArmyReserve extends Objective
{
	private static final long serialVersionUID = 7018679466804079579L;

	public ObjectiveArmyReserve(int type, int id, Sector stagingSector, int stagingLevel)
	{
		super(type, id, stagingSector, stagingLevel);
	}
}
