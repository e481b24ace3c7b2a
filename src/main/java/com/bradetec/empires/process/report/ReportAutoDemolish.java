/*
 * Records that a number of buildings of one type in a settlement were demolished automatically. It
 * also stores an int reason code, for which two constants are defined below. The sector, level and
 * type go to Report.
 */
package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

public class ReportAutoDemolish extends Report implements Serializable
{
    private static final long serialVersionUID = 1303539516905420401L;

    /**
     * Named reason codes for the reason field. Nothing in the class checks that a value passed in
     * is one of them.
     */
    public static final int REASON_ECONOMY = 0;
    public static final int REASON_POPULATION = 1;

    /**
     * The settlement id, building type and count are plain ints taken as given, with no range or
     * sign checks.
     */
    private int settlementId;
    private int buildingType;
    private int number;
    private int reason;

    public ReportAutoDemolish(String type,Sector sector,int level,int settlementId,int buildingType,int number,int reason)
    {
        super(type,sector,level);
        this.settlementId = settlementId;
        this.buildingType = buildingType;
        this.number = number;
        this.reason = reason;
    }

    public int getBuildingType()
    {
        return buildingType;
    }

    public int getSettlementId()
    {
        return settlementId;
    }

    public int getNumber()
    {
        return number;
    }

    public int getReason()
    {
        return reason;
    }

    public void setBuildingType(int buildingType)
    {
        this.buildingType = buildingType;
    }

    public void setSettlementId(int value)
    {
        settlementId = value;
    }

    public void setNumber(int value)
    {
        number = value;
    }

    public void setReason(int value)
    {
        reason = value;
    }

    /**
     * Prints only the inherited fields. The settlement, building type, count and reason are left
     * out.
     */
    @Override
    public String toString()
    {
        String re = "[ReportAutoDemolish]";
        re += "type=" + getType() + ";";
        re += "sector=" + getSector() + ";";
        re += "level=" + getLevel();

        return re;
    }
}
