/*
 * Holds the state of one army: its owning empire and id, where it stands, its movement budget and
 * queued move codes, and the companies, leaders, magic effects and project attached to it. Two
 * armies are equal when their empire id and army id match, and an army also counts as equal to a
 * MemoryArmy with the same pair. The constructor leaves companies, leaders, magic effects and
 * project null, so the has* methods check for null before checking for emptiness. The combat and
 * moved flags and the sight and initiative values are per-turn data that ArmyMethods.prepareArmy
 * resets and recomputes.
 */
package com.bradetec.empires.world.military;

import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.MagicEffect;
import com.bradetec.empires.world.empire.Project;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryArmy;

import java.io.Serializable;
import java.util.List;

public class Army implements Serializable {

	private static final long serialVersionUID = -2042320430258817838L;
	
	/**
	 * Null until setCompanies is called. Many ArmyMethods helpers iterate over this list without
	 * calling hasCompanies, so it must be set before those helpers are used.
	 */
	private List<Company> companies;
	private int createdTurn;
	private boolean embarked;
	private int empireId;
	private int id;
	private String name;
	private int level;
	/**
	 * Reduced by ArmyMethods.decreaseMovement with no lower bound, so it can go below zero. The
	 * movement checks treat any value of zero or less as unable to move.
	 */
	private int movePoints;
	/**
	 * Queue of single-digit move codes: ArmyMethods.getMovementCode reads the first character and
	 * removeMovementCode drops it. An empty string means no move is queued.
	 */
	private String moveSequence;
	private Sector sector;
	private List<MagicEffect> magicEffects;
	private List<Leader> leaders;
	private Project project;
	
	/**
	 * Cleared by ArmyMethods.prepareArmy, which also writes sight and initiative from the
	 * companies' data.
	 */
	private boolean combat = false, moved = false, garrison = false;
	private int sight, initiative;
	
	/**
	 * Only the identity, position, movement and creation-turn fields are set here. Embarked,
	 * combat, moved and garrison start false, and sight and initiative start at 0 until
	 * prepareArmy runs.
	 */
	public Army(int empireId, int id, String name, Sector sector, int level, int movePoints, String moveSequence, int createdTurn, boolean add) {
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
	 * Compares only the (empireId, id) pair. For example, Army(empire 1, id 5) equals a MemoryArmy
	 * with empire 1 and id 5. Null or any other type fails both instanceof tests and gives false.
	 */
	public boolean equals(Object other) {
		boolean equal = true;
		if (other instanceof Army) {
			Army oth = (Army) other;
			if (empireId != oth.getEmpireId() || id != oth.getId())
				equal = false;
		} else if (other instanceof MemoryArmy) {
			MemoryArmy oth = (MemoryArmy) other;
			if (empireId != oth.getEmpireId() || id != oth.getId())
				equal = false;
		}
		else
			equal = false;
		return equal;
	}

	public boolean getCombat() {
		return combat;
	}

	public List<Company> getCompanies() {
		return companies;
	}

	public int getCreatedTurn() {
		return createdTurn;
	}

	public boolean getEmbarked() {
		return embarked;
	}

	public int getEmpireId() {
		return empireId;
	}

	public boolean getGarrison() {
		return garrison;
	}

	public int getId() {
		return id;
	}

	public int getInitiative() {
		return initiative;
	}

	public List<Leader> getLeaders() {
		return leaders;
	}

	public int getLevel() {
		return level;
	}

	public List<MagicEffect> getMagicEffects() {
		return magicEffects;
	}

	public boolean getMoved() {
		return moved;
	}

	public int getMovePoints() {
		return movePoints;
	}

	public String getMoveSequence() {
		return moveSequence;
	}

	public String getName() {
		return name;
	}

	public Project getProject() {
		return project;
	}

	public Sector getSector() {
		return sector;
	}

	public int getSight() {
		return sight;
	}

	/**
	 * A null list and an empty list both count as "none" here and in the other has* checks.
	 */
	public boolean hasCompanies() {
		return companies != null && !companies.isEmpty();
	}

	public boolean hasLeaders() {
		return leaders != null && !leaders.isEmpty();
	}

	public boolean hasMagicEffects() {
		return magicEffects != null && !magicEffects.isEmpty();
	}

	public boolean hasProject() {
		return project != null;
	}
	
	public void setCombat(boolean combat) {
		this.combat = combat;
	}

	public void setCompanies(List<Company> companies) {
		this.companies = companies;
	}

	public void setCreatedTurn(int createdTurn) {
		this.createdTurn = createdTurn;
	}
	
	public void setEmbarked(boolean embarked) {
		this.embarked = embarked;
	}

	public void setEmpireId(int empireId) {
		this.empireId = empireId;
	}

	public void setGarrison(boolean garrison) {
		this.garrison = garrison;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setInitiative(int initiative) {
		this.initiative = initiative;
	}

	public void setLeaders(List<Leader> leaders) {
		this.leaders = leaders;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMagicEffects(List<MagicEffect> magicEffects) {
		this.magicEffects = magicEffects;
	}

	public void setMoved(boolean moved) {
		this.moved = moved;
	}

	public void setMovePoints(int movePoints) {
		this.movePoints = movePoints;
	}

	public void setMoveSequence(String moveSequence) {
		this.moveSequence = moveSequence;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public void setSector(Sector sector) {
		this.sector = sector;
	}

	public void setSight(int sight) {
		this.sight = sight;
	}

	/**
	 * Shows only id and name, for example "id=5;name=North".
	 */
	public String toString() {
		return String.format("id=%d;name=%s",id,name);
	}
}
