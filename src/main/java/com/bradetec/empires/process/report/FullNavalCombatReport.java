/*
 * Holds the complete record of one naval battle: its id, the sector and level, the text of each
 * combat phase, each side's name and member ids, and the elimination and victory flags. It matches
 * FullCombatReport except that it has no starting strengths. Only id, sector and level come from
 * the constructor; the other fields stay null or false until the setters fill them in. Collections
 * passed in are kept by reference and must be serializable for the report to be written out.
 */
package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * this is the full combat report generated during a naval battle
 */
public class FullNavalCombatReport implements Serializable
{
    /**
     * Fixed stream id, so serialized naval reports stay readable while this class keeps a
     * compatible shape.
     */
    private static final long serialVersionUID = -2974786509555395575L;

    private Sector sector;
    private int id, level;

    private boolean attEliminated, defEliminated;

    /**
     * Combat text keyed by integer. The caller's map is stored as given, and it is null until
     * setCombatReport runs.
     */
    private Map<Integer, String> combatReport;

    private String preCombatReport;
    private String postCombatReport;
    private String summaryCombatReport;

    private String attSide;
    /**
     * Stored by reference from setAttSideIds. May be null if the setter is never called.
     */
    private List<Integer> attSideIds;
    private String defSide;
    private List<Integer> defSideIds;

    private boolean victory;

    public FullNavalCombatReport(int id,Sector sector,int level)
    {
        this.id = id;
        this.sector = sector;
        this.level = level;

        // These repeat the default of false. Both sides count as present until a setter marks one
        // as eliminated.
        attEliminated = false;
        defEliminated = false;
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

    public Map<Integer, String> getCombatReport()
    {
        return combatReport;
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

    public int getLevel()
    {
        return level;
    }

    public String getPreCombatReport()
    {
        return preCombatReport;
    }

    public String getPostCombatReport()
    {
        return postCombatReport;
    }

    public Sector getSector()
    {
        return sector;
    }

    public String getSummaryCombatReport()
    {
        return summaryCombatReport;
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

    public void setCombatReport(Map<Integer, String> value)
    {
        combatReport = value;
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

    public void setPreCombatReport(String value)
    {
        preCombatReport = value;
    }

    public void setPostCombatReport(String value)
    {
        postCombatReport = value;
    }

    public void setSummaryCombatReport(String value)
    {
        summaryCombatReport = value;
    }

    public void setVictory(boolean value)
    {
        victory = value;
    }

    /**
     * Prints only id, sector and level. Side and outcome details are omitted.
     */
    @Override
    public String toString()
    {
        String re = "[FullNavalCombatReport]";
        re += "id=" + id + ";";
        re += "sector=" + sector + ";";
        re += "level=" + level;

        return re;
    }
}
