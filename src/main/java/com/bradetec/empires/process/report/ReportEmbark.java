/*
 * Records an army boarding a fleet. It holds the army and fleet ids, the start position kept in
 * the Report base, the end position and a success flag, all fixed at construction. Unlike
 * ReportDisembark, it carries no battle flag, map changes or sightings.
 */
package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

public class ReportEmbark extends Report implements Serializable
{
    private static final long serialVersionUID = -5146926337582449313L;

    private int armyId;
    private int fleetId;

    private Sector endSector;
    private int endLevel;

    private boolean success;

    public ReportEmbark(String type,int armyId,int fleetId,Sector startSector,int startLevel,Sector endSector,int endLevel,
            boolean success)
    {
        // The start sector and level become Report's sector and level. getStartSector and
        // getStartLevel just return them.
        super(type,startSector,startLevel);
        this.armyId = armyId;
        this.fleetId = fleetId;
        this.endSector = endSector;
        this.endLevel = endLevel;
        // There are no setters, so the success flag cannot change after construction.
        this.success = success;
    }

    public int getArmyId()
    {
        return armyId;
    }

    public int getEndLevel()
    {
        return endLevel;
    }

    public Sector getEndSector()
    {
        return endSector;
    }

    public int getFleetId()
    {
        return fleetId;
    }

    public int getStartLevel()
    {
        return super.getLevel();
    }

    public Sector getStartSector()
    {
        return super.getSector();
    }

    public boolean getSuccess()
    {
        return success;
    }

    /**
     * Reads the positions through the named getters, which return the same values as the
     * underlying fields.
     */
    @Override
    public String toString()
    {
        String re = "[ReportEmbark]";
        re += "type=" + getType() + ";";
        re += "armyId=" + armyId + ";";
        re += "fleetId=" + fleetId + ";";
        re += "startSector=" + getStartSector() + ";";
        re += "startLevel=" + getStartLevel() + ";";
        re += "endSector=" + getEndSector() + ";";
        re += "endLevel=" + getEndLevel() + ";";
        re += "success=" + success;

        return re;
    }
}
