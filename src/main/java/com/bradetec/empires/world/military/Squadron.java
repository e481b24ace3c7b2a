package com.bradetec.empires.world.military;

import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.MagicEffect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class handles all squadrons in the world.
 */
public class Squadron implements Serializable {
	private static final long serialVersionUID = 41597547319391735L;
	/**
	 * Holds the full values: ships, structureValue, cargo, sight and initiative, which
	 * FleetMethods compares to the current ones.
	 */
	private SquadronData data;
	private int formation;
	private int id;
	private Leader leader;
	private List<MagicEffect> magicEffects;
	/**
	 * Current ship count; at 0 the squadron adds no cargo and cannot make a fleet a galley.
	 */
	private int ships;
	private int structure;
	private int xP;
	private List<Company> embarkedCompanies;

	/**
	 * The complete constructor for a squadron.
	 */
	public Squadron(int id, String name, SquadronData data, int structure,
			int ships, int xP, int formation, boolean changed) {
		this.id = id;
		this.data = data;
		this.structure = structure;
		this.ships = ships;
		this.xP = xP;
		this.formation = formation;
		// Starts empty so cargo counting can call size without a null check;
		// setEmbarkedCompanies(null) would break that.
		this.embarkedCompanies = new ArrayList<Company>();
	}

	/**
	 * This method returns all SquadronData of the squadron.
	 * 
	 * @return {@link SquadronData}
	 */
	public SquadronData getData() {
		return this.data;
	}

	/**
	 * This method returns all embarked companies on this squadron at one
	 * fleet.
	 * 
	 * @return {@link List<Company>}
	 */
	public List<Company> getEmbarkedCompanies() {
		// Returns the live list; its size is subtracted from cargo to get free space.
		return this.embarkedCompanies;
	}

	/**
	 * This method returns the formation of the squadron.
	 * 
	 * @return int
	 */
	public int getFormation() {
		return this.formation;
	}

	/**
	 * This method returns the id of the squadron.
	 * 
	 * @return int
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * This method returns the leader of the squadron.
	 * 
	 * @return {@link Leader}
	 */
	public Leader getLeader() {
		return this.leader;
	}

	/**
	 * This method returns all MagicEffects that are on the squadron.
	 * 
	 * @return {@link List<MagicEffect>}
	 */
	public List<MagicEffect> getMagicEffects() {
		return this.magicEffects;
	}

	/**
	 * This method returns the number of ships of the squadron.
	 * 
	 * @return int
	 */
	public int getShips() {
		return this.ships;
	}

	/**
	 * This method returns the number of structure of the squadron.
	 * 
	 * @return int
	 */
	public int getStructure() {
		return this.structure;
	}

	/**
	 * This method returns the XP of the squadron.
	 * 
	 * @return int
	 */
	public int getXP() {
		return this.xP;
	}

	/**
	 * This method returns whether one or more companies are embarked on at one
	 * fleet.
	 * 
	 * @return true or false
	 */
	public boolean hasEmbarkedCompanies() {
		boolean hasEmbarkedCompanies = true;
		if ((this.embarkedCompanies == null)
				|| this.embarkedCompanies.isEmpty()) {
			hasEmbarkedCompanies = false;
		}
		return hasEmbarkedCompanies;
	}

	/**
	 * This method returns whether the squadron has a leader.
	 * 
	 * @return true or false
	 */
	public boolean hasLeader() {
		boolean hasLeader = true;
		if (this.leader == null) {
			hasLeader = false;
		}
		return hasLeader;
	}

	/**
	 * This method returns whether the squadron has any MagicEffects.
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
	 * This method sets the data of the squadron.
	 * 
	 * @param value
	 *            {@link SquadronData}
	 */
	public void setData(SquadronData value) {
		this.data = value;
	}

	/**
	 * This method sets all embarked companies on the squadron at one fleet.
	 * 
	 * @param value
	 *            {@link List<Company>}
	 */
	public void setEmbarkedCompanies(List<Company> value) {
		this.embarkedCompanies = value;
	}

	/**
	 * This method sets the formation of a squadron.
	 * 
	 * @param value
	 *            int
	 */
	public void setFormation(int value) {
		this.formation = value;
	}

	/**
	 * This method sets the squadron id.
	 * 
	 * @param value
	 *            int
	 */
	public void setId(int value) {
		this.id = value;
	}

	/**
	 * This method sets the leader of a squadron.
	 * 
	 * @param value
	 *            {@link Leader}
	 */
	public void setLeader(Leader value) {
		this.leader = value;
	}

	/**
	 * This method sets all MagicEffects on the squadron.
	 * 
	 * @param value
	 *            {@link List<MagicEffect>}
	 */
	public void setMagicEffects(List<MagicEffect> value) {
		this.magicEffects = value;
	}

	/**
	 * This method sets the number of ships of a squadron.
	 * 
	 * @param value
	 *            int
	 */
	public void setShips(int value) {
		this.ships = value;
	}

	/**
	 * This method sets the structure of a squadron.
	 * 
	 * @param value
	 *            int
	 */
	public void setStructure(int value) {
		this.structure = value;
	}

	/**
	 * This method sets the XP of a squadron.
	 * 
	 * @param value
	 *            int
	 */
	public void setXP(int value) {
		this.xP = value;
	}
}
