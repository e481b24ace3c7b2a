/*
 * Holds one AI objective: an integer type code, an id, a staging location given as sector plus
 * level, a completion flag, the armies, fleets and settlement AIs assigned to it, and an optional
 * portal location. The constructor starts each objective as not completed, with three empty lists,
 * while the portal fields stay unset. The getters return the lists themselves, so changes made
 * through them alter the objective. The setters replace fields wholesale. Equality depends on ids
 * alone.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Fleet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Objective implements Serializable
{
	private static final long serialVersionUID = 133105844307907250L;
	/**
	 * Type code; the constants below define values 1 to 10, and the constructor accepts any int.
	 */
	private int type;
	private int id;
	private Sector stagingSector;
	/**
	 * Level of the map the staging sector lies on; sector and level together pick one location.
	 */
	private int stagingLevel;
	private boolean completed;
	//armies which are moved to fulfill objective
	private List<Army> armies;
	//fleets which are moved to fulfill objective
	private List<Fleet> fleets;
	//settlements which are ordered to build fulfill objective
	private List<SettlementAI> settlementAIs;
	//location of portal which is part of this objective
	private Sector portalSector;
	/**
	 * Not set by the constructor, so it reads 0 until setPortalLevel is called, just as
	 * portalSector reads null.
	 */
	private int portalLevel;
	
	public static final int objective_Garrison = 1;
	public static final int objective_Settle = 2;
	public static final int objective_Standing_Army = 3;
	public static final int objective_Send_Scout = 4;
	public static final int objective_conquest = 5;
	public static final int objective_defend = 6;
	public static final int objective_raid = 7;
	public static final int objective_Army_Reserve = 8;
	public static final int objective_Build_Army_Reserve = 9;
	public static final int objective_Build_Road = 10;
	
	/**
	 * Constructor
	 * @param type
	 * @param id
	 * @param stagingSector
	 * @param stagingLevel
	 */
	public Objective(int type, int id, Sector stagingSector, int stagingLevel)
	{
		this.type = type;
		this.id = id;
		this.stagingSector = stagingSector;
		this.stagingLevel = stagingLevel;
		completed = false;
		armies = new ArrayList<Army>();
		fleets = new ArrayList<Fleet>();
		settlementAIs = new ArrayList<SettlementAI>();
	}
	
	/**
	 * getters
	 * @return
	 */
	public int getType()
	{
		return type;
	}
	public int getId()
	{
		return id;
	}
	public Sector getStagingSector()
	{
		return stagingSector;
	}
	public int getStagingLevel()
	{
		return stagingLevel;
	}
	public boolean getCompleted()
	{
		return completed;
	}
	public List<Army> getArmies()
	{
		return armies;
	}
	public List<Fleet> getFleets()
	{
		return fleets;
	}
	public List<SettlementAI> getSettlementAIs()
	{
		return settlementAIs;
	}
	public Sector getPortalSector()
	{
		return portalSector;
	}
	public int getPortalLevel()
	{
		return portalLevel;
	}
	
	/**
	 * setters
	 * @param value
	 */
	public void setType(int type)
	{
		this.type = type;
	}
	public void setId(int value)
	{
		this.id = value;
	}
	public void setStagingSector(Sector value)
	{
		this.stagingSector = value;
	}
	public void setStagingLevel(int value)
	{
		this.stagingLevel = value;
	}
	public void setCompleted(boolean value)
	{
		this.completed = value;
	}
	/**
	 * Keeps the passed list itself, so the caller and this objective share it afterward.
	 */
	public void setArmies(List<Army> armies)
	{
		this.armies = armies;
	}
	public void setFleets(List<Fleet> fleets)
	{
		this.fleets = fleets;
	}
	public void setSettlementAIs(List<SettlementAI> settlementAIs)
	{
		this.settlementAIs = settlementAIs;
	}
	public void setPortalSector(Sector value)
	{
		this.portalSector = value;
	}
	public void setPortalLevel(int value)
	{
		this.portalLevel = value;
	}
	
	/**
	 * equals
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Only the id decides equality, so two objectives with the same id but different type or
		// units compare equal.
		Objective compare = (Objective)obj;
		if(id == compare.getId())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
