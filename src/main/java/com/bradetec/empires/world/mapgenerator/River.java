/*
 * Carries one river, with its start and end sectors, the sectors along its path and a range value,
 * all set only in the constructor; the path list is kept as passed, not copied.
 */
package com.bradetec.empires.world.mapgenerator;

import com.bradetec.empires.world.map.Sector;

import java.util.List;

public class River {

	private Sector start;
	private Sector end;
	private List<Sector> path;
	private int range;
	
	public River(Sector start, Sector end, List<Sector> path, int range) {
		this.start = start;
		this.end = end;
		this.path = path;
		this.range = range;
	}

	public Sector getStart() {
		return start;
	}

	public Sector getEnd() {
		return end;
	}

	public List<Sector> getPath() {
		return path;
	}

	public int getRange() {
		return range;
	}
	
}
