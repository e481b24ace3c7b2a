/*
 * Holds what the game tracks for one settlement: owner, type, level, food store, the races living
 * there, buildings, stationed armies, fleets and leaders, three production queues and a per-turn
 * SettlementLog. Identity rests on uniqueId, which equals uses to match both other Settlements and
 * MemorySettlement records. The constructor creates the three queues as empty lists, while armies,
 * buildings, fleets, history, leaders, magic effects and the log stay null until set. For that
 * reason the has* methods treat null and empty alike.
 */
package com.bradetec.empires.world.settlement;

import com.bradetec.empires.world.empire.History;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.MagicEffect;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemorySettlement;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Fleet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Settlement implements Serializable
{
	private static final long serialVersionUID = 3114928175752848199L;
	
	private boolean autoImprove;
	private int creationTurn;
	private int empireId;
	private int id;
	private int level;
	/**
	 * Starts equal to empireId and changes only through setOriginalOwner, so it keeps its value
	 * when setEmpireId later changes the owner.
	 */
	private int originalOwner;
	private int storedFood;
	/**
	 * Index into SettlementData.typeNames and the per-type arrays that run parallel to it.
	 */
	private int type;
	/**
	 * Sole key used by equals; id is stored separately and plays no part in comparison.
	 */
	private int uniqueId;
	private List<Army> armies;
	private List<Building> buildings;
	private List<Fleet> fleets;
	private List<History> history;
	private List<Leader> leaders;
	private List<MagicEffect> magicEffects;
	private List<Population> populations;
	/**
	 * One queue per kind of output; each setter swaps the whole list rather than editing it.
	 */
	private List<ProductionItem> buildingQueue;
	private List<ProductionItem> companyQueue;
	private List<ProductionItem> squadronQueue;
	private double storeFoodFactor;
	/**
	 * Null until setLog is called, and no has* method checks it.
	 */
	private SettlementLog log;
	private Sector sector;
	private String name;
	private TerrainProject terrainProject;
	
	/**
	 * populations and terrainProject are kept by reference, so the caller's list becomes this
	 * settlement's own; originalOwner is copied from empireId.
	 */
	public Settlement(int empireId, int id, int uniqueId, String name, int type, Sector sector, int level, int creationTurn, int storedFood, double storeFoodFactor, List<Population> populations, TerrainProject terrainProject, boolean capital)
	{
		this.empireId = empireId;
		this.id = id;
		this.uniqueId = uniqueId;
		this.originalOwner = empireId;
		this.name = name;
		this.type = type;
		this.sector = sector;
		this.level = level;
		this.creationTurn = creationTurn;
		this.storedFood = storedFood;
		this.storeFoodFactor = storeFoodFactor;
		this.populations = populations;
		this.terrainProject = terrainProject;
		this.companyQueue = new ArrayList<ProductionItem>();
		this.squadronQueue = new ArrayList<ProductionItem>();
		this.buildingQueue = new ArrayList<ProductionItem>();
	}
	
	/**
	 * Only uniqueId counts: a MemorySettlement with the same uniqueId compares equal to this live
	 * settlement. Any other object, null included, is unequal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = true;
		
		if (obj instanceof Settlement)
		{
			Settlement compare = (Settlement) obj;
			
			if (this.uniqueId != compare.getUniqueId())
				result = false;
		}
		else if (obj instanceof MemorySettlement)
		{
			MemorySettlement compare = (MemorySettlement) obj;
			
			if (this.uniqueId != compare.getUniqueId())
				result = false;
		}
		else
			result = false;
		return result;
	}
	
	public List<Army> getArmies()
	{
		return this.armies;
	}
	
	public boolean getAutoImprove()
	{
		return this.autoImprove;
	}
	
	public List<Building> getBuildings()
	{
		return this.buildings;
	}
	
	public List<ProductionItem> getBuildingQueue()
	{
		return this.buildingQueue;
	}
	
	public int getCreationTurn()
	{
		return this.creationTurn;
	}
	
	public List<ProductionItem> getCompanyQueue()
	{
		return this.companyQueue;
	}
	
	public int getEmpireId()
	{
		return this.empireId;
	}
	
	public List<Fleet> getFleets()
	{
		return this.fleets;
	}
	
	public List<History> getHistory()
	{
		return this.history;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public List<Leader> getLeaders()
	{
		return this.leaders;
	}
	
	public int getLevel()
	{
		return this.level;
	}
	
	public SettlementLog getLog()
	{
		return this.log;
	}
	
	public List<MagicEffect> getMagicEffects()
	{
		return this.magicEffects;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public int getOriginalOwner()
	{
		return this.originalOwner;
	}
	
	public List<Population> getPopulations()
	{
		return this.populations;
	}
	
	public Sector getSector()
	{
		return this.sector;
	}
	
	public int getStoredFood()
	{
		return this.storedFood;
	}
	
	public double getStoreFoodFactor()
	{
		return this.storeFoodFactor;
	}
	
	public List<ProductionItem> getSquadronQueue()
	{
		return this.squadronQueue;
	}
	
	public TerrainProject getTerrainProject()
	{
		return this.terrainProject;
	}
	
	/**
	 * Turns the stored index into a display name; an index outside 0 to 12 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getType()
	{
		return SettlementData.typeNames[this.type];
	}
	
	public int getTypeInt()
	{
		return this.type;
	}
	
	public int getUniqueId()
	{
		return this.uniqueId;
	}
	
	/**
	 * Like every has* method here, returns false for both a null and an empty field, so callers
	 * can test before iterating.
	 */
	public boolean hasArmies()
	{
		boolean result = true;
		
		if (this.armies == null || this.armies.size() == 0)
			result = false;
		return result;
	}
	
	public boolean hasBuildingQueue()
	{
		boolean result = true;
		
		if (this.buildingQueue == null || this.buildingQueue.size() == 0)
			result = false;
		return result;
	}
	
	public boolean hasBuildings()
	{
		boolean result = true;
		
		if (this.buildings == null || this.buildings.size() == 0)
			result = false;
		return result;
	}
	
	public boolean hasCompanyQueue()
	{
		boolean result = true;
		
		if (this.companyQueue == null || this.companyQueue.size() == 0)
			result = false;
		return result;
	}
	
	public boolean hasFleets()
	{
		boolean result = true;
		
		if (this.fleets == null || this.fleets.size() == 0)
			result = false;
		return result;
	}
	
	public boolean hasHistory()
	{
		boolean result = true;
		
		if (this.history == null || this.history.size() == 0)
			result = false;
		return result;
	}
	
	public boolean hasLeaders()
	{
		boolean result = true;
		
		if (this.leaders == null || this.leaders.size() == 0)
			result = false;
		return result;
	}
	
	public boolean hasMagicEffects()
	{
		boolean result = true;
		
		if (this.magicEffects == null || this.magicEffects.size() == 0)
			result = false;
		return result;
	}
	
	public boolean hasPopulations()
	{
		boolean result = true;
		
		if (this.populations == null || this.populations.size() == 0)
			result = false;
		return result;
	}
	
	public boolean hasSquadronQueue()
	{
		boolean result = true;
		
		if (this.squadronQueue == null || this.squadronQueue.size() == 0)
			result = false;
		return result;
	}
	
	/**
	 * A project is a single object, so only null counts as absent here.
	 */
	public boolean hasTerrainProject()
	{
		boolean result = true;
		
		if (this.terrainProject == null)
			result = false;
		return result;
	}
	
	public void setArmies(List<Army> value)
	{
		this.armies = value;
	}
	
	public void setAutoImprove(boolean value)
	{
		this.autoImprove = value;
	}
	
	public void setBuildings(List<Building> value)
	{
		this.buildings = value;
	}
	
	public void setBuildingQueue(List<ProductionItem> value)
	{
		this.buildingQueue = value;
	}
	
	public void setCreationTurn(int value)
	{
		this.creationTurn = value;
	}
	
	public void setCompanyQueue(List<ProductionItem> value)
	{
		this.companyQueue = value;
	}
	
	public void setEmpireId(int value)
	{
		this.empireId = value;
	}
	
	public void setFleets(List<Fleet> value)
	{
		this.fleets = value;
	}
	
	public void setHistory(List<History> value)
	{
		this.history = value;
	}
	
	public void setId(int value)
	{
		this.id = value;
	}
	
	public void setLeaders(List<Leader> value)
	{
		this.leaders = value;
	}
	
	public void setLevel(int value)
	{
		this.level = value;
	}
	
	public void setLog(SettlementLog value)
	{
		this.log = value;
	}
	
	public void setMagicEffects(List<MagicEffect> value)
	{
		this.magicEffects = value;
	}
	
	public void setName(String value)
	{
		this.name = value;
	}
	
	public void setOriginalOwner(int value)
	{
		this.originalOwner = value;
	}
	
	public void setPopulations(List<Population> value)
	{
		this.populations = value;
	}
	
	public void setSector(Sector value)
	{
		this.sector = value;
	}
	
	public void setStoredFood(int value)
	{
		this.storedFood = value;
	}
	
	public void setStoreFoodFactor(double value)
	{
		this.storeFoodFactor = value;
	}
	
	public void setSquadronQueue(List<ProductionItem> value)
	{
		this.squadronQueue = value;
	}
	
	public void setTerrainProject(TerrainProject value)
	{
		this.terrainProject = value;
	}
	
	/**
	 * Reverse lookup by linear search with exact, case-sensitive equals: "City" sets type 2, and a
	 * name not in typeNames leaves the type unchanged. A null value throws NullPointerException.
	 */
	public void setType(String value)
	{
		for (int i = 0; i < SettlementData.typeNames.length; i++)
		{
			if (value.equals(SettlementData.typeNames[i]))
			{
				this.type = i;
				break;
			}
		}
	}
	
	public void setTypeInt(int value)
	{
		this.type = value;
	}
	
	public void setUniqueId(int value)
	{
		this.uniqueId = value;
	}
	
	@Override
	public String toString()
	{
		// Short form for logs, for example uniqueId=7;id=3;name=followed by the name.
		return String.format("uniqueId=%d;id=%d;name=%s", this.uniqueId, this.id, this.name);
	}
}
