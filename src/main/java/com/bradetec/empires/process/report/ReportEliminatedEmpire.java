/*
 * Records that an empire was eliminated, with the turn it happened. The sector and level go to
 * Report, and every value is fixed at construction.
 */
package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

public class ReportEliminatedEmpire extends Report implements Serializable
{
    private static final long serialVersionUID = 7448784603545923287L;

    private int empireId;
    private int turn;

    public ReportEliminatedEmpire(String type,int empireId,Sector sector,int level,int turn)
    {
        super(type,sector,level);
        this.empireId = empireId;
        this.turn = turn;
    }

    public int getEmpireId()
    {
        return empireId;
    }

    public int getTurn()
    {
        return turn;
    }

    /**
     * Prints type, empireId and turn, but not sector or level.
     */
    @Override
    public String toString()
    {
        String re = "[ReportEliminatedEmpire]";
        re += "type=" + super.getType() + "empireId:" + empireId + ";turn=" + turn;

        return re;
    }

}
