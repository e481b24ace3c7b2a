/*
 * Holds a standing-army objective's target company count and a flag that picks which company type
 * is ordered, on top of the base objective's staging sector and level.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.world.map.Sector;

public class ObjectiveStandingArmy extends Objective {

	private static final long serialVersionUID = 7654276452071786107L;
	
	/**
	 * The target number of companies, a count rather than a strength, that claimedCompanies is
	 * compared against.
	 */
	private int companies;
	private boolean patrolCavalry;

	public ObjectiveStandingArmy(int type, int id, Sector stagingSector,
			int stagingLevel, int companies, boolean patrolCavalry) {
		super(type, id, stagingSector, stagingLevel);
		this.companies = companies;
		this.patrolCavalry = patrolCavalry;
	}
	
	public int getCompanies(){
		return companies;
	}
	
	public boolean getPatrolCavalry(){
		return patrolCavalry;
	}
	
	public void setCompanies(int value){
		companies = value;
	}
	
	public void setPatrolCavalry(boolean value){
		patrolCavalry = value;
	}

}
