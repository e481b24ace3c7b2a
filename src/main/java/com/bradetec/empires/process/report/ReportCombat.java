/*
 * Short form of a battle report, built on the Report base data. It holds the battle id, a summary
 * text, each side's name and member ids, the elimination flags and a victory flag. Only type, id,
 * sector and level are set at construction. The rest stay null or false until the setters run. The
 * side fields mirror FullCombatReport, without the per-phase text or starting strengths.
 */
package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;
import java.util.List;

public class ReportCombat extends Report implements Serializable
{
    private static final long serialVersionUID = -1693169964963666092L;

    /**
     * Battle id. Unlike in the full reports, it can be reassigned through setId.
     */
    private int id;

    /**
     * No constructor argument sets these flags, so both start false as Java booleans.
     */
    private boolean attEliminated, defEliminated;

    private String summary;

    private String attSide;
    /**
     * Stored by reference as passed to setAttSideIds, as is defSideIds. Both are null if never
     * set.
     */
    private List<Integer> attSideIds;
    private String defSide;
    private List<Integer> defSideIds;

    /**
     * Stored as given by setVictory. It is not computed from the elimination flags.
     */
    private boolean victory;

    public ReportCombat(String type,int id,Sector sector,int level)
    {
        super(type,sector,level);
        this.id = id;
    }

    public String getAttSide()
    {
        return attSide;
    }

    public List<Integer> getAttSideIds()
    {
        return attSideIds;
    }

    public boolean getAttEliminated()
    {
        return attEliminated;
    }

    public String getDefSide()
    {
        return defSide;
    }

    public List<Integer> getDefSideIds()
    {
        return defSideIds;
    }

    public boolean getDefEliminated()
    {
        return defEliminated;
    }

    public int getId()
    {
        return id;
    }

    public String getSummary()
    {
        return summary;
    }

    public boolean getVictory()
    {
        return victory;
    }

    public void setAttSide(String value)
    {
        attSide = value;
    }

    public void setAttSideIds(List<Integer> value)
    {
        attSideIds = value;
    }

    public void setAttEliminated(boolean value)
    {
        attEliminated = value;
    }

    public void setDefSide(String value)
    {
        defSide = value;
    }

    public void setDefSideIds(List<Integer> value)
    {
        defSideIds = value;
    }

    public void setDefEliminated(boolean value)
    {
        defEliminated = value;
    }

    public void setId(int value)
    {
        id = value;
    }

    public void setSummary(String value)
    {
        summary = value;
    }

    public void setVictory(boolean value)
    {
        victory = value;
    }

    /**
     * Adds id to the inherited fields. The side, summary and outcome data are not printed.
     */
    @Override
    public String toString()
    {
        String re = "[ReportCombat]";
        re += "type=" + getType() + ";";
        re += "id=" + id + ";";
        re += "sector=" + getSector() + ";";
        re += "level=" + getLevel();

        return re;
    }
}
