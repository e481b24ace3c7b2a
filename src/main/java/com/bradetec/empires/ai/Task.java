/*
 * Describes one unit of AI work: a numeric task code, the Army, Fleet or SettlementAI that carries
 * it out, and an objective id. Separate field groups hold the targets for moves, construction and
 * diplomacy. Constructors set only the code, the actors and the objective id. Any target data must
 * be added through setters afterwards, and a reader gets Java defaults for anything left unset.
 */
package com.bradetec.empires.ai;

import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Fleet;

import java.io.Serializable;

public class Task implements Serializable
{
    
    private static final long serialVersionUID = 3760753615157710234L;

    // Move
    public static final int TASK_MOVE = 0;
    public static final int TASK_MOVE_CHANGE_LEVEL = 1;
    public static final int TASK_MOVE_ONE_SECTOR = 7;
    public static final int TASK_MOVE_MULTIPLE_ARMIES_ONE_SECTOR = 8;
    public static final int TASK_MOVE_MULTIPLE_ARMIES = 9;
    // Armies
    public static final int TASK_CHANGE_LEVEL = 2;
    public static final int TASK_GARRISON = 3;
    public static final int TASK_SETTLE = 4;
    public static final int TASK_BUILD_WATCHTOWER = 5;
    public static final int TASK_PILLAGE = 6;
    // Sectors
    public static final int TASK_IMPROVE_TERRAIN = 100;
    public static final int TASK_GROW_FOREST = 101;
    public static final int TASK_BURN_FOREST = 102;
    // Construct
    public static final int TASK_CONSTRUCT_FOOD_BUILDING = 110;
    public static final int TASK_CONSTRUCT_WALL = 111;
    public static final int TASK_CONSTRUCT_ECONOMY = 112;
    public static final int TASK_CONSTRUCT_RESEARCH = 113;
    public static final int TASK_CONSTRUCT_PRODUCTION = 114;
    public static final int TASK_CONSTRUCT_POPULATION = 115;
    public static final int TASK_CONSTRUCT_FESTIVAL = 116;
    public static final int TASK_CONSTRUCT_LOYALTY = 117;
    public static final int TASK_CONSTRUCT_COURTHOUSE = 118;
    public static final int TASK_CONSTRUCT_SETTLER = 120;
    public static final int TASK_CONSTRUCT_SCOUT = 121;
    public static final int TASK_CONSTRUCT_ESCORT = 122;
    public static final int TASK_CONSTRUCT_GARRISON = 123;
    public static final int TASK_CONSTRUCT_ARMY = 124;
    public static final int TASK_CONSTRUCT_ENGINEER = 125;
    // Demolish
    public static final int TASK_DEMOLISH_BUILDING = 190;
    // Diplomacy
    public static final int TASK_SEND_GREETING = 500;
    public static final int TASK_PROPOSE_NAP = 501;
    public static final int TASK_ACCEPT_NAP = 502;
    public static final int TASK_REJECT_NAP = 503;
    public static final int TASK_BREAK_NAP = 504;
    
    // Shared
    private int task;
    private Army army;
    private Fleet fleet;
    private SettlementAI settlementAI;
    private int objectiveId;
    // Move
    private Sector targetSector;
    private int targetLevel;
    private boolean aggressive;
    // Construct
    private int race;
    private int companyType;
    // Diplomacy
    private int allowedCost;
    private int targetEmpire;

    /**
     * Use this form when the task belongs to a known objective; the id is stored as given.
     */
    public Task(int task, int objectiveId, Army army, Fleet fleet, SettlementAI settlementAI)
    {
        this.task = task;
        this.objectiveId = objectiveId;
        this.army = army;
        this.fleet = fleet;
        this.settlementAI = settlementAI;
    }

    /**
     * Sets objectiveId to -1, so a task built without an objective can be told apart from one
     * built with an id, as long as real ids are never -1.
     */
    public Task(int task, Army army, Fleet fleet, SettlementAI settlementAI)
    {
        this.task = task;
        objectiveId = -1;
        this.army = army;
        this.fleet = fleet;
        this.settlementAI = settlementAI;
    }

    public boolean getAggressive()
    {
        return aggressive;
    }

    public int getAllowedCost()
    {
        return allowedCost;
    }

    public Army getArmy()
    {
        return army;
    }

    public Fleet getFleet()
    {
        return fleet;
    }

    public SettlementAI getSettlementAI()
    {
        return settlementAI;
    }

    public int getTask()
    {
        return task;
    }

    public int getObjectiveId()
    {
        return objectiveId;
    }

    public int getTargetEmpire()
    {
        return targetEmpire;
    }

    public Sector getTargetSector()
    {
        return targetSector;
    }

    public int getTargetLevel()
    {
        return targetLevel;
    }

    public int getRace()
    {
        return race;
    }

    public int getCompanyType()
    {
        return companyType;
    }

    public void setAggressive(boolean value)
    {
        aggressive = value;
    }

    public void setAllowedCost(int value)
    {
        allowedCost = value;
    }

    public void setArmy(Army army)
    {
        this.army = army;
    }

    public void setFleet(Fleet fleet)
    {
        this.fleet = fleet;
    }

    public void setSettlementAI(SettlementAI value)
    {
        settlementAI = value;
    }

    /**
     * Changing the code leaves the target, construct and diplomacy fields as they were, so values
     * set for the earlier code stay in place.
     */
    public void setTask(int task)
    {
        this.task = task;
    }

    public void setObjectiveId(int value)
    {
        objectiveId = value;
    }

    public void setTargetEmpire(int value)
    {
        targetEmpire = value;
    }

    public void setTargetSector(Sector targetSector)
    {
        this.targetSector = targetSector;
    }

    public void setTargetLevel(int targetLevel)
    {
        this.targetLevel = targetLevel;
    }

    /**
     * race and companyType default to 0 until these setters are called after construction.
     */
    public void setRace(int value)
    {
        race = value;
    }

    public void setCompanytype(int value)
    {
        companyType = value;
    }
}
