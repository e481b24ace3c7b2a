/*
 * Records the armies of one empire that were eliminated at a sector and level. It holds their ids
 * plus counts of armies, leaders and soldiers. All values are fixed at construction, and there are
 * no setters.
 */
package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;
import java.util.List;

public class ReportEliminatedArmies extends Report implements Serializable
{
    private static final long serialVersionUID = 7448784603545923287L;

    private int empireId;
    /**
     * Held as passed in. toString calls size() on it, so it must not be null when the report is
     * printed.
     */
    private List<Integer> armyIds;

    /**
     * Counts supplied by the caller. The class does not compare armies against armyIds.size().
     */
    private int armies;
    private int leaders;
    private int soldiers;

    public ReportEliminatedArmies(String type,int empireId,Sector sector,int level,List<Integer> armyIds,int armies,
            int leaders,int soldiers)
    {
        super(type,sector,level);
        this.empireId = empireId;
        this.armyIds = armyIds;
        this.armies = armies;
        this.leaders = leaders;
        this.soldiers = soldiers;
    }

    public List<Integer> getArmyIds()
    {
        return armyIds;
    }

    public int getArmies()
    {
        return armies;
    }

    public int getEmpireId()
    {
        return empireId;
    }

    public int getLeaders()
    {
        return leaders;
    }

    public int getSoldiers()
    {
        return soldiers;
    }

    /**
     * Prints the list's size rather than its ids.
     */
    @Override
    public String toString()
    {
        String re = "[ReportEliminatedArmies]";
        re += "type=" + super.getType() + "empireId:" + empireId + ";";
        re += "# armyIds=" + armyIds.size() + ";";
        re += "armies=" + armies + ";";
        re += "leaders=" + leaders + ";";
        re += "soldiers=" + soldiers;

        return re;
    }

}
