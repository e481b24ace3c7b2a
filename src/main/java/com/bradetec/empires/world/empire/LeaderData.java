package com.bradetec.empires.world.empire;

import java.io.Serializable;
import java.util.Map;

/**
 * Immutable type definition shared by leaders. Its skills map is keyed by integer, unlike the
 * per-leader map keyed by string.
 */
public class LeaderData implements Serializable
{
	
	private static final long serialVersionUID = -5733975680086151L;
	public final String type;
	public final int wages;
	public final Map<Integer, String> skills;
	
	/**
	 * Constructor
	 * @param type : leader type
	 * @param wages : leader wages
	 * @param skills : leader skills
	 */
	public LeaderData(String type, int wages, Map<Integer, String> skills)
	{
		// The maps are stored as passed in, so final fields do not stop changes made through the
		// original map.
		this.type = type;
		this.wages = wages;
		this.skills = skills;
	}
	
}
