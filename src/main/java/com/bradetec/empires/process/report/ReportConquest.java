/*
 * Records a settlement changing hands or being raided. It holds the old and new owner by id and
 * name, a settlement snapshot, and flags for elimination and raid. The constructor fixes these
 * identity and outcome fields. The loot fields (sacked buildings, plundered gold, bonus research)
 * and the leaders, population and capital text start at null or 0. The conquest process fills them
 * in later through the setters.
 */
package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemorySettlement;

import java.io.Serializable;

/**
 * this is the report generated when a settlement is conquered or raided
 */
public class ReportConquest extends Report implements Serializable
{
    private static final long serialVersionUID = 4253479895073801261L;

    /**
     * Report-level id passed to the constructor. It is the only field of this subclass that
     * toString prints.
     */
    private int uniqueId;

    private int newOwnerId;
    private String newOwner;

    private int oldOwnerId;
    private String oldOwner;

    /**
     * The loot fields default to null and 0. A reader cannot tell "never set" from "none taken" by
     * the numbers alone.
     */
    private String sackedBuildings;
    private int plunderedGold;
    private int bonusResearch;

    /**
     * A MemorySettlement held by reference. Its state at serialization time is what gets stored.
     */
    private MemorySettlement settlement;

    /**
     * Preformatted text sections. They stay null until their setters run.
     */
    private String reportLeaders;
    private String reportPopulation;
    private String reportCapital;

    /**
     * Both flags come from the constructor. Per the class doc, raid separates a raid from a
     * conquest within the same report class.
     */
    private boolean eliminated, raid;

    public ReportConquest(String type,Sector sector,int level,int uniqueId,int newOwnerId,String newOwner,int oldOwnerId,
            String oldOwner,MemorySettlement settlement,boolean eliminated,boolean raid)
    {
        super(type,sector,level);
        this.uniqueId = uniqueId;
        this.newOwnerId = newOwnerId;
        this.newOwner = newOwner;
        this.oldOwnerId = oldOwnerId;
        this.oldOwner = oldOwner;
        this.settlement = settlement;
        this.eliminated = eliminated;
        this.raid = raid;
    }

    public int getBonusResearch()
    {
        return bonusResearch;
    }

    public boolean getEliminated()
    {
        return eliminated;
    }

    public String getNewOwner()
    {
        return newOwner;
    }

    public int getNewOwnerId()
    {
        return newOwnerId;
    }

    public String getOldOwner()
    {
        return oldOwner;
    }

    public int getOldOwnerId()
    {
        return oldOwnerId;
    }

    public int getPlunderedGold()
    {
        return plunderedGold;
    }

    public boolean getRaid()
    {
        return raid;
    }

    public MemorySettlement getSettlement()
    {
        return settlement;
    }

    public int getUniqueId()
    {
        return uniqueId;
    }

    public String getReportLeaders()
    {
        return reportLeaders;
    }

    public String getReportPopulation()
    {
        return reportPopulation;
    }

    public String getSackedBuildings()
    {
        return sackedBuildings;
    }

    public String getReportCapital()
    {
        return reportCapital;
    }

    public void setBonusResearch(int value)
    {
        bonusResearch = value;
    }

    public void setEliminated(boolean value)
    {
        eliminated = value;
    }

    public void setNewOwner(String value)
    {
        newOwner = value;
    }

    public void setNewOwnerId(int value)
    {
        newOwnerId = value;
    }

    public void setOldOwner(String value)
    {
        oldOwner = value;
    }

    public void setOldOwnerId(int value)
    {
        oldOwnerId = value;
    }

    public void setPlunderedGold(int value)
    {
        plunderedGold = value;
    }

    public void setRaid(boolean value)
    {
        raid = value;
    }

    public void setSettlement(MemorySettlement value)
    {
        settlement = value;
    }

    public void setUniqueId(int value)
    {
        uniqueId = value;
    }

    public void setReportLeaders(String value)
    {
        reportLeaders = value;
    }

    public void setReportPopulation(String value)
    {
        reportPopulation = value;
    }

    public void setSackedBuildings(String value)
    {
        sackedBuildings = value;
    }

    public void setReportCapital(String value)
    {
        reportCapital = value;
    }

    /**
     * Adds uniqueId after the inherited fields, written with a colon rather than '='.
     */
    @Override
    public String toString()
    {
        String re = "[ReportConquest]";
        re += "type=" + getType() + ";";
        re += "sector=" + getSector() + ";";
        re += "level=" + getLevel() + ";";
        re += "uniqueId:" + uniqueId;

        return re;
    }
}
