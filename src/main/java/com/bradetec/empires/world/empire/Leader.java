package com.bradetec.empires.world.empire;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A named leader with experience, skills and status. Ids are assigned by
 * EmpireMethods.getNewLeaderId to stay unique within an empire.
 */
public class Leader implements Serializable
{
	/**
	 * Status values used by getStatus and setStatus.
	 */
	public static final int STATUS_CAPTURED = 2;
	public static final int STATUS_DAMAGED = 1;
	public static final int STATUS_UNDAMAGED = 0;
	
	private static final long serialVersionUID = 2051196228484947072L;
	private int id;
	private String name;
	private int createdTurn;
	private LeaderData data;
	private int xp;
	private Map<String, Integer> skills;
	/**
	 * Not set by the constructor, so it stays null until setMagicEffects is called.
	 */
	private List<MagicEffect> magicEffects;
	private int status;
	
	/**
	 * Constructor
	 * @param id : leader id
	 * @param name : leader name
	 * @param data : leader data
	 * @param xp : experience points
	 * @param skills : leader skills
	 * @param status : status
	 * @param createdTurn : created turn
	 */
	public Leader(int id, String name, LeaderData data, int xp, Map<String, Integer> skills, int status, int createdTurn)
	{	
		this.id = id;
		this.name = name;
		this.data = data;
		this.xp = xp;
		this.skills = skills;
		this.status = status;
		this.createdTurn = createdTurn;
	}
	
	/**
	 * Get created turn of leader
	 * @return : created turn
	 */
	public int getCreatedTurn()	{
		return createdTurn;
	}

	/**
	 * Get data of leader
	 * @return : data
	 */
	public LeaderData getData() {
		return data;
	}

	/**
	 * Get id of leader
	 * @return : id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Get magic effects of leader
	 * @return : magic effects
	 */
	public List<MagicEffect> getMagicEffects() {
		return magicEffects;
	}

	/**
	 * Get name of leader
	 * @return : name
	 */
	public String getName()	{
		return name;
	}

	/**
	 * Get skills map of leader
	 * @return : skills map
	 */
	public Map<String, Integer> getSkills()	{
		return skills;
	}

	/**
	 * Get status of leader
	 * @return : status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Get experience points of leader
	 * @return : experience points
	 */
	public int getXP() {
		return xp;
	}
	
	/**
	 * Check if leader has magic effects
	 * @return : true if leaseer has magic effects
	 */
	public boolean hasMagicEffects() {
		// A null list and an empty list both mean no effects.
		if (this.magicEffects == null) {
			return false;
		}
		else if (this.magicEffects.isEmpty() == true) {
			return false;
		}
		return true;
	}

	/**
	 * Set created turn of leader
	 * @param createdTurn : created turn
	 */
	public void setCreatedTurn(int createdTurn)	{
		this.createdTurn = createdTurn;
	}

	/**
	 * Set leader data
	 * @param data : leader data
	 */
	public void setData(LeaderData data) {
		this.data = data;
	}

	/**
	 * Set leader id
	 * @param id : leader id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Set leader magic effects
	 * @param magicEffects : magic effects
	 */
	public void setMagicEffects(List<MagicEffect> magicEffects) {
		this.magicEffects = magicEffects;
	}

	/**
	 * Set leader name
	 * @param name : leader name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Set skills map of leader
	 * @param skills : skills map
	 */
	public void setSkills(Map<String, Integer> skills) {
		this.skills = skills;
	}

	/**
	 * Set status of leader
	 * @param status : status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Set XP of leader
	 * @param xp : experience points
	 */
	public void setXP(int xp) {
		this.xp = xp;
	}

	@Override
	public String toString() {
		// Only the id and name appear. Data, xp and skills are left out.
		return String.format("id=%d;name=%s", this.id, this.name);
	}
	
}
