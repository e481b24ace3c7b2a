/*
 * Keeps a serializable snapshot of a fleet as remembered: owner empire id, fleet id, name, move
 * type, per-race squadron counts, ship count, the armies carried aboard as MemoryArmy snapshots,
 * and leaders. Its position is a MemoryLevelSector supplied later through setLevelSector, and
 * getLevel and getSector read through it. Identity is the pair of empire id and fleet id, so a
 * snapshot can be matched against another snapshot or a live Fleet.
 */
package com.bradetec.empires.world.memory;

import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Fleet;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MemoryFleet implements Serializable {

	private static final long serialVersionUID = 503772667067754706L;
	
	/**
	 * Not set by the constructor; getLevel and getSector dereference it, so callers check
	 * hasLevelSector first.
	 */
	private MemoryLevelSector levelSector;
	private int empireId;
	private int id;
	private String name;
	private int moveType;
	private Map<MemoryRaceType, Integer> squadrons;
	private int ships;
	/**
	 * Stored as passed; hasEmbarkedArmies treats null and empty the same.
	 */
	private List<MemoryArmy> embarkedArmies;
	private List<MemoryLeader> leaders;

	public MemoryFleet(int _empireId, int _id, String _name, int _moveType,
			Map<MemoryRaceType, Integer> _squadrons,
			int _ships, List<MemoryArmy> _embarkedArmies,
			List<MemoryLeader> _leaders) {
		empireId = _empireId;
		id = _id;
		name = _name;
		moveType = _moveType;
		squadrons = _squadrons;
		ships = _ships;
		embarkedArmies = _embarkedArmies;
		leaders = _leaders;
	}
	
	/**
	 * Squadrons, ships, carried armies and leaders do not count; fleet id 4 of empire 2 equals any
	 * MemoryFleet or Fleet with empireId 2 and id 4.
	 */
	public boolean equals(Object obj) {
		if( obj instanceof MemoryFleet ) {
			MemoryFleet compare = (MemoryFleet) obj;
			if( empireId == compare.getEmpireId() && id == compare.getId() )
				return true;
			else
				return false;
		} else if( obj instanceof Fleet ) {
			Fleet compare = (Fleet) obj;
			if( empireId == compare.getEmpireId() && id == compare.getId() )
				return true;
			else
				return false;
		}
		return false;
	}

	public List<MemoryArmy> getEmbarkedArmies() {
		return embarkedArmies;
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

	public int getShips() {
		return ships;
	}

	public Map<MemoryRaceType, Integer> getSquadrons() {
		return squadrons;
	}

	public boolean hasEmbarkedArmies() {
		return embarkedArmies != null && !embarkedArmies.isEmpty();
	}

	public boolean hasLeaders() {
		return leaders != null && !leaders.isEmpty();
	}

	public boolean hasLevelSector() {
		return levelSector != null;
	}

	/**
	 * As with the other has methods here, a null map and an empty map both give false.
	 */
	public boolean hasSquadrons() {
		return squadrons != null && !squadrons.isEmpty();
	}

	public void setEmbarkedArmies(List<MemoryArmy> _embarkedArmies) {
		embarkedArmies = _embarkedArmies;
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

	public void setShips(int _ships) {
		ships = _ships;
	}

	public void setSquadrons(Map<MemoryRaceType, Integer> _squadrons) {
		squadrons = _squadrons;
	}
	
	/**
	 * Same format as MemoryArmy, for example empireId=2;id=4;name=Reavers.
	 */
	public String toString() {
		return String.format("empireId=%d;id=%d;name=%s"
				, empireId, id, name);
	}

}
