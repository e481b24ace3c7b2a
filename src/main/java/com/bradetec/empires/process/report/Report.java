/*
 * Base record shared by the report subclasses: a type string plus the sector and level the report
 * concerns. Subclasses pass these three values to super and read them back through the getters.
 * Some subclasses expose them under other names, such as start sector and start level.
 */
package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

/**
 * superclass for all the reports
 */
public class Report implements Serializable
{
    private static final long serialVersionUID = 3578626488240675782L;

    private String type;
    private Sector sector;
    private int level;

    public Report(String type,Sector sector,int level)
    {
        this.type = type;
        this.sector = sector;
        this.level = level;
    }

    public int getLevel()
    {
        return level;
    }

    public Sector getSector()
    {
        return sector;
    }

    public String getType()
    {
        return type;
    }

    public void setLevel(int value)
    {
        level = value;
    }

    public void setSector(Sector value)
    {
        sector = value;
    }

    public void setType(String value)
    {
        type = value;
    }

    /**
     * Prints only the type. Subclasses override it to add sector, level and their own fields.
     */
    @Override
    public String toString()
    {
        String re = "[Report]";
        re += "type=" + type;

        return re;
    }
}
