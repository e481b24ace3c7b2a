/*
 * Records that a company was disbanded automatically. It names the army by id and name and keeps a
 * flag for whether that army was eliminated. The Company object itself is held, so serializing the
 * report also serializes that company, which must therefore be serializable.
 */
package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Company;

import java.io.Serializable;

public class ReportAutoDisband extends Report implements Serializable
{
    private static final long serialVersionUID = -4326273831494465473L;

    /**
     * Held by reference. getC returns the same object that was passed in or set.
     */
    private Company c;
    private int armyId;
    private String armyName;
    private boolean armyEliminated;

    public ReportAutoDisband(String type,Sector sector,int level,Company c,int armyId,String armyName,boolean armyEliminated)
    {
        super(type,sector,level);
        this.c = c;
        this.armyId = armyId;
        this.armyName = armyName;
        this.armyEliminated = armyEliminated;
    }

    public Company getC()
    {
        return c;
    }

    public int getArmyId()
    {
        return armyId;
    }

    public String getArmyName()
    {
        return armyName;
    }

    /**
     * Boolean getter with an is prefix, unlike the get-prefixed boolean getters in the other
     * reports.
     */
    public boolean isArmyEliminated()
    {
        return armyEliminated;
    }

    public void setC(Company c)
    {
        this.c = c;
    }

    public void setArmyId(int armyId)
    {
        this.armyId = armyId;
    }

    public void setArmyName(String armyName)
    {
        this.armyName = armyName;
    }

    public void setArmyEliminated(boolean armyEliminated)
    {
        this.armyEliminated = armyEliminated;
    }

    /**
     * Prints only the inherited fields. The company and army details are not shown.
     */
    @Override
    public String toString()
    {
        String re = "[ReportAutoDisband]";
        re += "type=" + getType() + ";";
        re += "sector=" + getSector() + ";";
        re += "level=" + getLevel();

        return re;
    }
}
