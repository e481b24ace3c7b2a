/*
 * Stores one int id per named unit role, each read and written through a plain getter and setter
 * with no checks, so any value, including a negative one, can be set. The class is Serializable
 * and holds no other state.
 */
package com.bradetec.empires.ai.advisors;

import java.io.Serializable;

public class Military implements Serializable{
	/**
	 * Fixes the serialization version so that serialized instances still match this class while
	 * its fields stay compatible.
	 */
	private static final long serialVersionUID = 1437407571804406482L;
	/**
	 * Every id starts at -1 and keeps that value until its setter is called.
	 */
	private int settlerId = -1;
	private int engineerId = -1;
	private int scoutId = -1;
	private int meleeId = -1;
	private int melee_AttackId = -1;
	private int melee_DefendId = -1;
	/**
	 * This field is read and written through getMelee_SkirmishId and setMelee_SkirmishId, whose
	 * names differ from the field's.
	 */
	private int melee_Skirmisher = -1;
	private int melee_GarrisonId = -1;
	private int archersId = -1;
	private int cavalryId = -1;
	private int flyingId = -1;
	private int unlivingId = -1;
	
	public int getSettlerId() {
		return settlerId;
	}
	public int getEngineerId() {
		return engineerId;
	}
	public int getScoutId() {
		return scoutId;
	}
	public int getMeleeId() {
		return meleeId;
	}
	public int getMelee_AttackId() {
		return melee_AttackId;
	}
	public int getMelee_DefendId() {
		return melee_DefendId;
	}
	public int getMelee_SkirmishId() {
		return melee_Skirmisher;
	}
	public int getMelee_GarrisonId() {
		return melee_GarrisonId;
	}
	public int getArchersId() {
		return archersId;
	}
	public int getCavalryId() {
		return cavalryId;
	}
	public int getFlyingId() {
		return flyingId;
	}
	public int getUnlivingId() {
		return unlivingId;
	}
	public void setSettlerId(int settlerId) {
		this.settlerId = settlerId;
	}
	public void setEngineerId(int engineerId) {
		this.engineerId = engineerId;
	}
	public void setScoutId(int scoutId) {
		this.scoutId = scoutId;
	}
	public void setMeleeId(int meleeId) {
		this.meleeId = meleeId;
	}
	public void setMelee_AttackId(int melee_AttackId) {
		this.melee_AttackId = melee_AttackId;
	}
	public void setMelee_GarrisonId(int melee_GarrisonId) {
		this.melee_GarrisonId = melee_GarrisonId;
	}
	public void setMelee_DefendId(int melee_DefendId) {
		this.melee_DefendId = melee_DefendId;
	}
	public void setMelee_SkirmishId(int melee_Skirmisher) {
		this.melee_Skirmisher = melee_Skirmisher;
	}
	public void setArchersId(int archersId) {
		this.archersId = archersId;
	}
	public void setCavalryId(int cavalryId) {
		this.cavalryId = cavalryId;
	}
	public void setFlyingId(int flyingId) {
		this.flyingId = flyingId;
	}
	public void setUnlivingId(int unlivingId) {
		this.unlivingId = unlivingId;
	}
}
