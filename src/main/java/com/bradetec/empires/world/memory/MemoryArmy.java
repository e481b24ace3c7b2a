/*
 * Keeps a serializable snapshot of an army as remembered: owner empire id, army id, name, move
 * type, per-race company counts, strength and leaders. The position is a MemoryLevelSector set
 * after construction through setLevelSector, and getLevel and getSector read through it. Identity
 * is the pair of empire id and army id, which lets a remembered army match either another snapshot
 * or a live Army.
 */
package com.bradetec.empires.world.memory;

import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MemoryArmy implements Serializable {

	private static final long serialVersionUID = -4871163534765458171L;
	
	/**
	 * Null until setLevelSector is called; check hasLevelSector before getLevel or getSector,
	 * which dereference it.
	 */
	private MemoryLevelSector levelSector;
	private int empireId;
	private int id;
	private String name;
	private int moveType;
	private Map<MemoryRaceType, Integer> companies;
	private int strength;
	private List<MemoryLeader> leaders;
	
	public MemoryArmy(int _empireId, int _id, String _name, int _moveType,
			Map<MemoryRaceType, Integer> _companies, int _strength,
			List<MemoryLeader> _leaders) {
		empireId = _empireId;
		id = _id;
		name = _name;
		moveType = _moveType;
		companies = _companies;
		strength = _strength;
		leaders = _leaders;
	}

	/**
	 * Name, strength, companies and leaders are ignored; an army with empireId 2 and id 7 equals
	 * any MemoryArmy or Army with those same two ids.
	 */
	public boolean equals(Object obj) {
		if( obj instanceof MemoryArmy ) {
			MemoryArmy compare = (MemoryArmy) obj;
			if( empireId == compare.getEmpireId() && id == compare.getId() )
				return true;
			else
				return false;
		} else if( obj instanceof Army ) {
			Army compare = (Army) obj;
			if( empireId == compare.getEmpireId() && id == compare.getId() )
				return true;
			else
				return false;
		}
		return false;
	}

	public Map<MemoryRaceType, Integer> getCompanies() {
		return companies;
	}

	public int getEmpireId() {
		return empireId;
	}

	public int getId() {
		return id;
	}

	public List<MemoryLeader> getLeaders() {
		return leaders;
	}

	public int getLevel() {
		return levelSector.getLevel();
	}

	public MemoryLevelSector getLevelSector() {
		return levelSector;
	}

	public int getMoveType() {
		return moveType;
	}

	public String getName() {
		return name;
	}

	public Sector getSector() {
		return levelSector.getSector();
	}

	public int getStrength() {
		return strength;
	}

	/**
	 * A null map and an empty map both count as having no companies; hasLeaders treats the leader
	 * list the same way.
	 */
	public boolean hasCompanies() {
		return companies != null && companies.size() > 0;
	}

	public boolean hasLeaders() {
		return leaders != null && leaders.size() > 0;
	}

	public boolean hasLevelSector() {
		return levelSector != null;
	}

	public void setCompanies(Map<MemoryRaceType, Integer> _companies) {
		companies = _companies;
	}

	public void setEmpireId(int _empireId) {
		empireId = _empireId;
	}

	public void setId(int _id) {
		id = _id;
	}

	public void setLeaders(List<MemoryLeader> _leaders) {
		leaders = _leaders;
	}

	public void setLevelSector(MemoryLevelSector _levelSector) {
		levelSector = _levelSector;
	}

	public void setMoveType(int _moveType) {
		moveType = _moveType;
	}

	public void setName(String _name) {
		name = _name;
	}

	public void setStrength(int _strength) {
		strength = _strength;
	}

	/**
	 * Gives, for example, empireId=2;id=7;name=Guard.
	 */
	public String toString() {
		return String.format("empireId=%d;id=%d;name=%s"
				, empireId, id, name);
	}
	
}
