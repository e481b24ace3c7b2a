/*
 * Records an army leaving a fleet. It holds the army and fleet ids, the start sector and level
 * (kept in the Report base), the end sector and level, and flags for success and for whether a
 * battle took place. Map changes and sightings gathered along the way are attached later through
 * setChanges and setSightings. hasChanges and hasSightings let callers skip those lists when they
 * are null or empty.
 */
package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;
import java.util.List;

public class ReportDisembark extends Report implements Serializable
{
    private static final long serialVersionUID = -5000135155895656932L;

    private int armyId;
    private int fleetId;

    /**
     * Destination of the move. The origin lives in Report's sector and level fields.
     */
    private Sector endSector;
    private int endLevel;

    private boolean success, battle;
    /**
     * Both lists start null. They are set only through their setters and stored by reference.
     */
    List<ReportMapChanges> changes;

    List<ReportSighting> sightings;

    public ReportDisembark(String type,int armyId,int fleetId,Sector startSector,int startLevel,Sector endSector,
            int endLevel,boolean battle,boolean success)
    {
        // The start position becomes Report's sector and level, which getStartSector and
        // getStartLevel read back.
        super(type,startSector,startLevel);
        this.armyId = armyId;
        this.fleetId = fleetId;
        this.endSector = endSector;
        this.endLevel = endLevel;
        this.battle = battle;
        this.success = success;
    }

    public int getArmyId()
    {
        return armyId;
    }

    public boolean getBattle()
    {
        return battle;
    }

    public List<ReportMapChanges> getChanges()
    {
        return changes;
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

    public List<ReportSighting> getSightings()
    {
        return sightings;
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
     * Returns true only for a non-null, non-empty list, for example null gives false, an empty
     * list gives false and one entry gives true. The null check comes first so the call is safe
     * when setChanges was never called. hasSightings follows the same rule.
     */
    public boolean hasChanges()
    {
        if (changes != null && !changes.isEmpty()) return true;
        return false;
    }

    public boolean hasSightings()
    {
        if (sightings != null && !sightings.isEmpty()) return true;
        return false;
    }

    public void setChanges(List<ReportMapChanges> value)
    {
        changes = value;
    }

    public void setSightings(List<ReportSighting> value)
    {
        sightings = value;
    }

    /**
     * Prints both positions and both flags, but not the change or sighting lists.
     */
    @Override
    public String toString()
    {
        String re = "[ReportDisembark]";
        re += "type=" + getType() + ";";
        re += "armyId=" + armyId + ";";
        re += "fleetId=" + fleetId + ";";
        re += "startSector=" + getSector() + ";";
        re += "startLevel=" + getLevel() + ";";
        re += "endSector=" + endSector + ";";
        re += "endLevel=" + endLevel + ";";
        re += "battle=" + battle + ";";
        re += "success=" + success;

        return re;
    }
}
