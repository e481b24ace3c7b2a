/*
 * Records one follow or engage attempt. It holds the kind as a string, the id of the acting unit,
 * the target empire and target id, where the attempt happened, and whether it succeeded. Every
 * value comes from the constructor, and only getters follow.
 */
package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

public class ReportFollowEngage extends Report implements Serializable
{
    private static final long serialVersionUID = 3931998150874653643L;

    /**
     * A string kept apart from Report's type. Nothing here limits its values.
     */
    private String followType;
    private int id;

    /**
     * Target empire and target id are independent ints. The class does not check that they belong
     * together.
     */
    private int targetEmpire;
    private int targetId;

    private boolean success;

    public ReportFollowEngage(String type,String followType,int id,int targetEmpire,int targetId,Sector sector,int level,
            boolean success)
    {
        super(type,sector,level);
        this.followType = followType;
        this.id = id;
        this.targetEmpire = targetEmpire;
        this.targetId = targetId;
        this.success = success;
    }

    public int getId()
    {
        return id;
    }

    public String getFollowType()
    {
        return followType;
    }

    public int getTargetEmpire()
    {
        return targetEmpire;
    }

    public int getTargetId()
    {
        return targetId;
    }

    public boolean getSuccess()
    {
        return success;
    }

    /**
     * Prints every inherited and own field, separated by ';'.
     */
    @Override
    public String toString()
    {
        String re = "[ReportFollowEngage]";
        re += "type=" + getType() + ";";
        re += "followType=" + followType + ";";
        re += "id=" + id + ";";
        re += "targetEmpire=" + targetEmpire + ";";
        re += "targetId=" + targetId + ";";
        re += "sector=" + getSector() + ";";
        re += "level=" + getLevel() + ";";
        re += "success=" + success;

        return re;
    }
}
