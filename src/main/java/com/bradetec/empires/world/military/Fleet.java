package com.bradetec.empires.world.military;

import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.MagicEffect;
import com.bradetec.empires.world.empire.Project;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryFleet;

import java.io.Serializable;
import java.util.List;

/**
 * This is the basic fleet class for the model.
 */
public class Fleet implements Serializable {
	/**
	 * Serialized form identifier; keep it fixed while the field layout stays compatible, or stored
	 * fleets will fail to deserialize.
	 */
	private static final long serialVersionUID = 4214028799196453060L;
	/**
	 * Starts null: armies, leaders, magic effects and squadrons are never set by the constructor,
	 * so callers must use the has-methods or a null check before iterating.
	 */
	private List<Army> armies;
	/**
	 * Reset to false by FleetMethods.prepareFleet.
	 */
	private boolean combat = false;
	private int empireId;
	private int id;
	/**
	 * Derived by FleetMethods.prepareFleet from the squadrons, not stored independently.
	 */
	private int initiative;
	private List<Leader> leaders;
	private int level;
	private List<MagicEffect> magicEffects;
	private boolean moved = false;
	private int movePoints;
	private String moveSequence;
	private String name;
	private Project project;
	private Sector sector;
	/**
	 * Derived by FleetMethods.prepareFleet as the highest sight among the squadrons, or 0 with
	 * none.
	 */
	private int sight;
	private List<Squadron> squadrons;
	private int createdTurn;
	/**
	 * Complete constructor for a fleet.
	 */
	public Fleet(int empireId, int id, String name, Sector sector, int level,
			int movePoints, String moveSequence, int createdTurn, boolean changed) {
		// The changed parameter is accepted but never stored.
		this.empireId = empireId;
		this.id = id;
		this.name = name;
		this.sector = sector;
		this.level = level;
		this.movePoints = movePoints;
		this.moveSequence = moveSequence;
		this.createdTurn = createdTurn;
	}

	/**
	 * Returns true if the fleet is the same as the fleet to compare; otherwise
	 * returns false.
	 * 
	 * @param obj
	 *            fleet to compare
	 * @return true or false
	 */
	@Override
	public boolean equals(Object obj) {
		// Identity is only the pair of empire id and fleet id; name, sector and contents are
		// ignored.
		boolean same = true;
		if (obj instanceof Fleet) {
			Fleet compare = (Fleet) obj;
			if ((this.empireId != compare.getEmpireId())
					|| (this.id != compare.getId())) {
				same = false;
			}
		} else if (obj instanceof MemoryFleet) {
			MemoryFleet compare = (MemoryFleet) obj;
			if ((this.empireId != compare.getEmpireId())
					|| (this.id != compare.getId())) {
				same = false;
			}
		} else {
			// Null and any other type are never equal.
			same = false;
		}
		return same;
	}

	/**
	 * Returns a hash code built from the empire id and fleet id, matching equals.
	 * 
	 * @return int
	 */
	@Override
	public int hashCode() {
		return 31 * this.empireId + this.id;
	}

	/**
	 * This method returns a list with references to all armies embarked on the
	 * fleet.
	 * 
	 * @return {@link List<Army>}
	 */
	public List<Army> getArmies() {
		// Returns the live list, not a copy; FleetMethods adds and removes armies through it. May
		// be null.
		return this.armies;
	}

	/**
	 * This method returns the values of combat.
	 * 
	 * @return true or false
	 */
	public boolean getCombat() {
		return this.combat;
	}

	public int getCreatedTurn() {
		return createdTurn;
	}

	/**
	 * This method returns the unique id of the owning empire.
	 * 
	 * @return int
	 */
	public int getEmpireId() {
		return this.empireId;
	}

	/**
	 * This method returns the id of the fleet.
	 * 
	 * @return int
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * This method returns the initiative points of a fleet.
	 * 
	 * @return int
	 */
	public int getInitiative() {
		return this.initiative;
	}

	/**
	 * This method returns all leaders assigned to the fleet.
	 * 
	 * @return {@link List<Leader>}
	 */
	public List<Leader> getLeaders() {
		// May be null until setLeaders is called.
		return this.leaders;
	}

	/**
	 * This method returns the fleet level.
	 * 
	 * @return int
	 */
	public int getLevel() {
		return this.level;
	}

	/**
	 * This method returns all MagicEffects of the fleet.
	 * 
	 * @return {@link List<MagicEffect>}
	 */
	public List<MagicEffect> getMagicEffects() {
		return this.magicEffects;
	}

	/**
	 * This method returns whether the fleet has moved in the turn.
	 * 
	 * @return true or false
	 */
	public boolean getMoved() {
		return this.moved;
	}

	/**
	 * This method returns the points this fleet has to move the turn.
	 * 
	 * @return int
	 */
	public int getMovePoints() {
		return this.movePoints;
	}

	/**
	 * This method returns the sequence of moving directions.
	 * 
	 * @return String
	 */
	public String getMoveSequence() {
		// May be null if the constructor got null; FleetMethods reads it without a null check.
		return this.moveSequence;
	}

	/**
	 * This method returns the name of the fleet.
	 * 
	 * @return String
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * This method returns the project of the fleet.
	 * 
	 * @return {@link Project}
	 */
	public Project getProject() {
		return this.project;
	}

	/**
	 * This method returns the sector of the fleet.
	 * 
	 * @return {@link Sector}
	 */
	public Sector getSector() {
		return this.sector;
	}

	/**
	 * This method returns the sight points of the fleet.
	 * 
	 * @return int
	 */
	public int getSight() {
		return this.sight;
	}

	/**
	 * This method returns a list with references on all squadrons of the fleet.
	 * 
	 * @return {@link List<Squadron>}
	 */
	public List<Squadron> getSquadrons() {
		// May be null; several FleetMethods iterate it without checking hasSquadrons first.
		return this.squadrons;
	}

	/**
	 * This method returns whether the fleet has any armies on board.
	 * 
	 * @return true or false
	 */
	public boolean hasArmies() {
		boolean hasArmies = true;
		// Null and empty are treated alike.
		if ((this.armies == null) || this.armies.isEmpty()) {
			hasArmies = false;
		}
		return hasArmies;
	}

	/**
	 * This method returns whether the fleet has any assigned leaders.
	 * 
	 * @return true or false
	 */
	public boolean hasLeaders() {
		boolean hasLeaders = true;
		if ((this.leaders == null) || this.leaders.isEmpty()) {
			hasLeaders = false;
		}

		return hasLeaders;
	}

	/**
	 * This method returns whether the fleet has any MagicEffects on it.
	 * 
	 * @return true or false
	 */
	public boolean hasMagicEffects() {
		boolean hasMagicEffects = true;
		if ((this.magicEffects == null) || this.magicEffects.isEmpty()) {
			hasMagicEffects = false;
		}
		return hasMagicEffects;
	}

	/**
	 * This method returns whether the fleet has a project.
	 * 
	 * @return true or false
	 */
	public boolean hasProject() {
		boolean hasProject = true;
		if (this.project == null) {
			hasProject = false;
		}
		return hasProject;
	}

	/**
	 * This method returns whether the fleet has any squadrons.
	 * 
	 * @return true or false
	 */
	public boolean hasSquadrons() {
		boolean hasSquadrons = true;
		if ((this.squadrons == null) || this.squadrons.isEmpty()) {
			hasSquadrons = false;
		}
		return hasSquadrons;
	}

	/**
	 * This method sets all armies that have been transported on the fleet.
	 * 
	 * @param value
	 *            {@link List<Army>}
	 */
	public void setArmies(List<Army> value) {
		this.armies = value;
	}

	/**
	 * This method sets the values of combat.
	 * 
	 * @param value
	 *            true or false
	 */
	public void setCombat(boolean value) {
		this.combat = value;
	}

	public void setCreatedTurn(int value) {
		this.createdTurn = value;
	}

	/**
	 * This method sets the unique id of the owning empire.
	 * 
	 * @param value
	 *            int
	 */
	public void setEmpireId(int value) {
		this.empireId = value;
	}

	/**
	 * This method sets the id of the fleet.
	 * 
	 * @param value
	 *            int
	 */
	public void setId(int value) {
		this.id = value;
	}

	/**
	 * This method sets the initiative points of the fleet.
	 * 
	 * @param value
	 *            int
	 */
	public void setInitiative(int value) {
		this.initiative = value;
	}

	/**
	 * This method sets all assigned leaders of the fleet.
	 * 
	 * @param value
	 *            {@link List<Leader>}
	 */
	public void setLeaders(List<Leader> value) {
		this.leaders = value;
	}

	/**
	 * This method sets the level of the fleet.
	 * 
	 * @param value
	 *            int
	 */
	public void setLevel(int value) {
		this.level = value;
	}

	/**
	 * This method sets all MagicEffects on the fleet.
	 * 
	 * @param value
	 *            {@link List<MagicEffect>}
	 */
	public void setMagicEffects(List<MagicEffect> value) {
		this.magicEffects = value;
	}

	/**
	 * This method sets whether the fleet has moved.
	 * 
	 * @param value
	 *            true or false
	 */
	public void setMoved(boolean value) {
		this.moved = value;
	}

	/**
	 * This method sets the points of the fleet to move the turn.
	 * 
	 * @param value
	 *            int
	 */
	public void setMovePoints(int value) {
		this.movePoints = value;
	}

	/**
	 * This method sets the sequence of moving directions that the fleet shall
	 * execute the next turns.
	 * 
	 * @param value
	 *            String
	 */
	public void setMoveSequence(String value) {
		this.moveSequence = value;
	}

	/**
	 * This method sets the name of the fleet.
	 * 
	 * @param value
	 *            String
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * This method sets the project of the fleet.
	 * 
	 * @param value
	 *            {@link Project}
	 */
	public void setProject(Project value) {
		this.project = value;
	}

	/**
	 * This method sets the sector of the fleet.
	 * 
	 * @param value
	 *            {@link Sector}
	 */
	public void setSector(Sector value) {
		this.sector = value;
	}

	/**
	 * This method sets the sight points of the fleet.
	 * 
	 * @param value
	 *            int
	 */
	public void setSight(int value) {
		this.sight = value;
	}

	/**
	 * This method sets all references on the squadrons of the fleet.
	 * 
	 * @param value
	 *            {@link List<Squadron>}
	 */
	public void setSquadrons(List<Squadron> value) {
		this.squadrons = value;
	}

	/**
	 * This method returns the String representation of the fleet.
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		// Name is printed as is, so a null name shows as "null".
		return String.format("id=%d;name=%s", this.id, this.name);
	}
}
