/*
 * Holds the complete record of one land battle: its id, the sector and level where it was fought,
 * the text of each phase of the fight, and each side's name, member ids, starting strength and
 * elimination flag. The constructor fixes only id, sector and level. Every other field stays null,
 * zero or false until the setters fill it in, so readers must expect unset values. Because the
 * class is Serializable, the Sector and the list and map objects handed to it must also be
 * serializable for the report to be written out.
 */
package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * this is the full combat report generated during a battle
 */
public class FullCombatReport implements Serializable
{
    /**
     * Fixed stream id, so a serialized report stays readable while this class keeps a compatible
     * shape. Change it only when old stored forms should be rejected.
     */
    private static final long serialVersionUID = 5435908172241272921L;

    private Sector sector;
    private int id, level;

    private boolean attEliminated, defEliminated;

    /**
     * Combat text keyed by integer. setCombatReport stores the caller's map by reference, so later
     * changes to that map show up here.
     */
    private Map<Integer, String> combatReport;

    private String preCombatReport;
    private String postCombatReport;
    private String summaryCombatReport;

    private String attSide;
    /**
     * Ids on the attacking side, stored by reference just like defSideIds. Stays null if
     * setAttSideIds is never called.
     */
    private List<Integer> attSideIds;
    /**
     * Starting strengths have no naval counterpart. They stay 0 until their setters run, so a
     * reader cannot tell an unset value from a real zero.
     */
    private int attStartStrength;
    private String defSide;
    private List<Integer> defSideIds;
    private int defStartStrength;

    /**
     * Set only through setVictory. Nothing in this class derives it from the two elimination
     * flags.
     */
    private boolean victory;

    public FullCombatReport(int id,Sector sector,int level)
    {
        this.id = id;
        this.sector = sector;
        this.level = level;

        // These explicit assignments repeat Java's default of false. Neither side counts as
        // eliminated until setAttEliminated or setDefEliminated says so.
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

    public int getAttStartStrength()
    {
        return attStartStrength;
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

    public int getDefStartStrength()
    {
        return defStartStrength;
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

    public void setAttStartStrength(int value)
    {
        attStartStrength = value;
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

    public void setDefStartStrength(int value)
    {
        defStartStrength = value;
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
     * Prints only id, sector and level. Sector appears through its own toString, and the side and
     * outcome fields are left out.
     */
    @Override
    public String toString()
    {
        String re = "[FullCombatReport]";
        re += "id=" + id + ";";
        re += "sector=" + sector + ";";
        re += "level=" + level;

        return re;
    }
}
