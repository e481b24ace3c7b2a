/*
 * Holds one company's current condition: the stat template it is built from, its soldier count,
 * experience, morale, and an optional leader and magic effects. The constructor sets id, template,
 * strength, experience and morale, and leaves leader and magic effects null. Army-level helpers
 * read strength, morale and the template's stats to decide movement, abilities and wages. Identity
 * is by id alone, and hashCode follows the same rule.
 */
package com.bradetec.empires.world.military;

import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.MagicEffect;

import java.io.Serializable;
import java.util.List;

public class Company implements Serializable {

	private static final long serialVersionUID = 5439075986049734553L;
	
	/**
	 * Per-type stats and the ability list that CompanyMethods and ArmyMethods read.
	 */
	private CompanyData data;
	private int id;
	private Leader leader;
	private List<MagicEffect> magicEffects;
	/**
	 * 0 is treated as full morale by the ArmyMethods checks, and no morale label is printed for
	 * it. Any other value is used as an index into MilitaryData.morale in yourCompanyDescription.
	 */
	private int morale;
	/**
	 * Compared against MilitaryData.xpNeededForLevel by CompanyMethods.getLevel to derive the
	 * level.
	 */
	private int xP;
	/**
	 * 0 marks the company as eliminated in descriptions, and zero-strength companies are skipped
	 * by the army ability tests.
	 */
	private int strength;

	public Company(int id, String name, CompanyData companyData, int strength, int xP, int morale, boolean add) {
		this.id = id;
		this.data = companyData;
		this.strength = strength;
		this.xP = xP;
		this.morale = morale;
	}

	public CompanyData getData() {
		return data;
	}

	public int getId() {
		return id;
	}

	public Leader getLeader() {
		return leader;
	}

	public List<MagicEffect> getMagicEffects() {
		return magicEffects;
	}

	public int getMorale() {
		return morale;
	}

	public int getStrength() {
		return strength;
	}

	public int getXP() {
		return xP;
	}

	public boolean hasLeader() {
		return leader != null;
	}

	public boolean hasMagicEffects() {
		return magicEffects != null && !magicEffects.isEmpty();
	}

	public void setData(CompanyData companyData) {
		this.data = companyData;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeader(Leader leader) {
		this.leader = leader;
	}

	public void setMagicEffects(List<MagicEffect> magicEffects) {
		this.magicEffects = magicEffects;
	}

	public void setMorale(int morale) {
		this.morale = morale;
	}

	public void setStrength(int strength) {
		this.strength = strength;
	}

	public void setXP(int xp) {
		this.xP = xp;
	}

	/**
	 * Equality is by id alone. Passing a non-Company throws ClassCastException and null throws
	 * NullPointerException; hashCode is likewise derived from id alone.
	 */
	public boolean equals(Object other) {
		Company oth = (Company) other;
		return id == oth.getId();
	}

	/**
	 * Returns id so equal companies hash alike.
	 */
	public int hashCode() {
		return id;
	}
}
