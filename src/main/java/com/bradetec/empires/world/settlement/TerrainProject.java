/*
 * A serializable record of a terrain project on one map sector, holding its type code, level and
 * remaining turns. The type constants give the accepted codes. Two projects are equal when their
 * sector, level and type match, so a project whose turnsLeft has counted down still equals a new
 * one for the same work.
 */
package com.bradetec.empires.world.settlement;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

public class TerrainProject implements Serializable{
	public static final int TYPE_BURN = 5;
	public static final int TYPE_GROW = 4;
	public static final int TYPE_IMPROVE_FARMING = 1;
	public static final int TYPE_IMPROVE_PRODUCTION = 3;
	public static final int TYPE_IMPROVE_TRADE = 2;
	private static final long serialVersionUID = 8686756291517338131L;
	private int type;
	private Sector sector;
	private int level;
	private int turnsLeft;
	
	/**
	 * Stores the arguments as given. The sector is used by equals, so it must not be null.
	 */
	public TerrainProject(int type, Sector sector,int level,int turnsLeft) {
		super();
		this.type = type;
		this.sector = sector;
		this.level = level;
		this.turnsLeft = turnsLeft;
	}
	
	/**
	 * Leaves turnsLeft out of the comparison. Calling this on a project whose sector is null
	 * throws.
	 */
	@Override
	public boolean equals(Object obj){
		boolean z = false;
		if(obj instanceof TerrainProject){
			TerrainProject compare = (TerrainProject)obj;
			if(sector.equals(compare.getSector()) && level == compare.getLevel() && type == compare.getType())
				z = true;
		}
		return z;
	}
	public int getLevel() {
		return level;
	}
	public Sector getSector() {
		return sector;
	}
	public int getTurnsLeft() {
		return turnsLeft;
	}
	public int getType() {
		return type;
	}
	public void setLevel(int value) {
		level = value;
	}
	public void setSector(Sector value) {
		sector = value;
	}
	public void setTurnsLeft(int value) {
		turnsLeft = value;
	}
	public void setType(int value) {
		type = value;
	}
	@Override
	public String toString() {
		return String.format("[TerrainProject]type=%d;level=%d;sector=%s;turnsLeft=%d",type,level,sector,turnsLeft);
	}
}
