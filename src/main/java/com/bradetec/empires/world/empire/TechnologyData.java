/*
 * Immutable, serializable description of a technology: its code, race, name, cost, three tech
 * strings, category and description, all set once by the constructor.
 */
package com.bradetec.empires.world.empire;

import java.io.Serializable;

public class TechnologyData implements Serializable {
	private static final long serialVersionUID = 8738279327819965918L;

	/**
	 * code is the sole key for Technology.equals and hashCode, so two entries sharing a code count
	 * as one technology in hash-based collections.
	 */
	public final String code;
	public final int race;
	public final String name;
	public final int cost;
	public final String tech1;
	public final String tech2;
	public final String tech3;
	public final String category;
	public final String description;

	public TechnologyData(String code, int race, String name, int cost,
			String tech1, String tech2, String tech3, String category,
			String description) {
		this.code = code;
		this.race = race;
		this.name = name;
		this.cost = cost;
		this.tech1 = tech1;
		this.tech2 = tech2;
		this.tech3 = tech3;
		this.category = category;
		this.description = description;
	}
}
