package com.bradetec.empires.ai.objective;

import com.bradetec.empires.world.map.Sector;

/**
 * A build goal: companies is the number of companies still needed and squadrons the number of
 * fleet squadrons. Only companies is acted on.
 */
public class ObjectiveBuildReserve extends Objective
{
	private static final long serialVersionUID = 6762497357677741499L;
	/**
	 * Decremented as armies are handed over; may go negative when an army brings more companies
	 * than are still needed.
	 */
	private int companies;
	private int squadrons;
	
	/**
	 * Constructor
	 * @param type
	 * @param id
	 * @param stagingSector
	 * @param stagingLevel
	 * @param companies
	 * @param squadrons
	 */
	public ObjectiveBuildReserve(int type, int id, Sector stagingSector, int stagingLevel, int companies, 
			int squadrons)
	{
		super(type, id, stagingSector, stagingLevel);
		this.companies = companies;
		this.squadrons = squadrons;
	}
	
	/**
	 * getters
	 * @return
	 */
	public int getCompanies()
	{
		return companies;
	}
	public int getSquadrons()
	{
		return squadrons;
	}
	
	/**
	 * setters
	 * @param value
	 */
	public void setCompanies(int value)
	{
		this.companies = value;
	}
	public void setSquadrons(int value)
	{
		this.squadrons = value;
	}
}
