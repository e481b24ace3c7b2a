/*
 * Ties an empire id and an id to the sector and level passed to Report. All values are fixed at
 * construction, with no setters.
 */
package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

public class ReportGeneratedNeutral extends Report implements Serializable
{
    private static final long serialVersionUID = 8454589957662693556L;

    private int empireId;
    private int id;

    public ReportGeneratedNeutral(String type,Sector sector,int level,int empireId,int id)
    {
        super(type,sector,level);
        this.empireId = empireId;
        this.id = id;
    }

    public int getEmpireId()
    {
        return empireId;
    }

    public int getId()
    {
        return id;
    }

    /**
     * Calls the base getters explicitly with super. This class does not override them, so plain
     * calls would return the same values.
     */
    @Override
    public String toString()
    {
        String re = "[ReportGeneratedNeutral]";
        re += "type=" + super.getType() + ";";
        re += "sector=" + super.getSector() + ";";
        re += "level=" + super.getLevel() + ";";
        re += "empireId=" + empireId + ";";
        re += "id=" + id;

        return re;
    }
}
