/*
 * Carries one AI request: a numeric request code, a priority, and optional details such as a tech
 * type, a sender id, a target sector and level, and a patrol-cavalry flag. Only the code and the
 * priority are set by the constructor. The other fields keep Java defaults until their setters are
 * called.
 */
package com.bradetec.empires.ai;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

public class Request implements Serializable
{

    private static final long serialVersionUID = 298827412084686968L;
    /**
     * The request codes run from 0 to 13 with no gaps. Neither the constructor nor setRequest
     * checks a value against them, so any int is accepted.
     */
    public static final int REQUEST_SCOUTS = 0;
    public static final int REQUEST_GARRISON = 1;
    public static final int REQUEST_TECH = 2;
    public static final int REQUEST_POPULATION = 3;
    public static final int REQUEST_ROAD = 4;
    public static final int REQUEST_NEW_SETTLEMENT = 5;
    public static final int REQUEST_STANDING_ARMY = 6;
    public static final int REQUEST_CONQUER_SETTLEMENT = 7;
    public static final int REQUEST_REPEL_ENEMY_INCURSION = 8;
    public static final int REQUEST_GUARD_CAVE_OPENING = 9;
    public static final int REQUEST_RAID = 10;
    public static final int REQUEST_ARMY_RESERVES = 11;
    public static final int REQUEST_ATTACK_NEUTRAL = 12;
    public static final int REQUEST_UPGRADE_RESERVE = 13;
    // Priorities
    public static final int PRIORITY_VERY_LOW = 5;
    public static final int PRIORITY_LOW = 10;
    public static final int PRIORITY_MEDIUM = 20;
    public static final int PRIORITY_HIGH = 30;
    // Request
    private int request;
    private int priority;
    // request specific variables
    private String techType;
    private int senderId;
    private boolean patrolCavalry;
    private Sector targetSector;
    private int targetLevel;

    public Request(int request, int priority)
    {
        this.request = request;
        this.priority = priority;
    }

    public int getRequest()
    {
        return request;
    }

    public int getPriority()
    {
        return priority;
    }

    public String getTechType()
    {
        return techType;
    }

    public int getSenderId()
    {
        return senderId;
    }

    public boolean getPatrolCavalry()
    {
        return patrolCavalry;
    }

    public Sector getTargetSector()
    {
        return targetSector;
    }

    public int getTargetLevel()
    {
        return targetLevel;
    }

    public void setRequest(int request)
    {
        this.request = request;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public void setTechType(String value)
    {
        techType = value;
    }

    public void setSenderId(int value)
    {
        senderId = value;
    }

    public void setPatrolCavalry(boolean value)
    {
        patrolCavalry = value;
    }

    public void setTargetSector(Sector value)
    {
        targetSector = value;
    }

    public void setTargetLevel(int value)
    {
        targetLevel = value;
    }
}
