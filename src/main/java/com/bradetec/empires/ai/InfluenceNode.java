/*
 * Holds AI bookkeeping for one map location: when it was last scouted, plus allied and enemy army
 * strength and population. Each of those four measures has two parts, one for the node itself and
 * one for influence from other sectors. For the enemy side, the getters add the two parts
 * together. Two reset methods let a caller clear both parts or only the influence part, and
 * neither touches lastScouted.
 */
package com.bradetec.empires.ai;

import java.io.Serializable;

public class InfluenceNode implements Serializable
{
    
    private static final long serialVersionUID = -5446771150147707130L;
    /**
     * Only the constructor and setLastScouted write this value, so it survives both clear() and
     * clearInfluenceFromOtherSectors().
     */
    private int lastScouted;
    private int alliedArmyStrength;
    /**
     * Each influence field pairs with the plain field above it. The enemy totals add the pair
     * together, while the allied pairs are only ever read one at a time.
     */
    private int alliedArmyStrengthInfluence;
    private int alliedPopulation;
    private int alliedPopulationInfluence;
    private int enemyArmyStrength;
    private int enemyArmyStrengthInfluence;
    private int enemyPopulation;
    private int enemyPopulationInfluence;

    public InfluenceNode(int lastScouted)
    {
        this.lastScouted = lastScouted;
        alliedArmyStrength = 0;
        alliedArmyStrengthInfluence = 0;
        alliedPopulation = 0;
        alliedPopulationInfluence = 0;
        enemyArmyStrength = 0;
        enemyArmyStrengthInfluence = 0;
        enemyPopulation = 0;
        enemyPopulationInfluence = 0;
    }

    /**
     * Zeroes all eight counters, both own and influence, leaving the node as the constructor built
     * it except for the current lastScouted.
     */
    public void clear()
    {
        alliedArmyStrength = 0;
        alliedArmyStrengthInfluence = 0;
        alliedPopulation = 0;
        alliedPopulationInfluence = 0;
        enemyArmyStrength = 0;
        enemyArmyStrengthInfluence = 0;
        enemyPopulation = 0;
        enemyPopulationInfluence = 0;
    }

    /**
     * Zeroes only the four influence fields and keeps the node's own counts. After this call each
     * total equals its own value alone, for example 40 + 0 = 40.
     */
    public void clearInfluenceFromOtherSectors()
    {
        alliedArmyStrengthInfluence = 0;
        alliedPopulationInfluence = 0;
        enemyArmyStrengthInfluence = 0;
        enemyPopulationInfluence = 0;
    }

    /**
     * Adds own strength and influence, for example 40 + 25 = 65. This is plain int addition, so a
     * sum past Integer.MAX_VALUE wraps to a negative number.
     */
    public int getTotalEnemyArmyStrength()
    {
        return enemyArmyStrength + enemyArmyStrengthInfluence;
    }

    public int getTotalEnemyPopulation()
    {
        return enemyPopulation + enemyPopulationInfluence;
    }

    public int getLastScouted()
    {
        return lastScouted;
    }

    public void setLastScouted(int value)
    {
        lastScouted = value;
    }

    public int getAlliedArmyStrength()
    {
        return alliedArmyStrength;
    }

    public void setAlliedArmyStrength(int alliedHitPoints)
    {
        this.alliedArmyStrength = alliedHitPoints;
    }

    public int getAlliedArmyStrengthInfluence()
    {
        return alliedArmyStrengthInfluence;
    }

    /**
     * The influence setters overwrite the value rather than add to it. To gather influence from
     * several sectors, a caller must read the current value, add to it, and set the result.
     */
    public void setAlliedArmyStrengthInfluence(int alliedHitPointsInfluence)
    {
        this.alliedArmyStrengthInfluence = alliedHitPointsInfluence;
    }

    public int getEnemyArmyStrength()
    {
        return enemyArmyStrength;
    }

    public void setEnemyArmyStrength(int enemyHitPoints)
    {
        this.enemyArmyStrength = enemyHitPoints;
    }

    public int getEnemyArmyStrengthInfluence()
    {
        return enemyArmyStrengthInfluence;
    }

    public void setEnemyArmyStrengthInfluence(int enemyHitPointsInfluence)
    {
        this.enemyArmyStrengthInfluence = enemyHitPointsInfluence;
    }

    public int getAlliedPopulation()
    {
        return alliedPopulation;
    }

    public void setAlliedPopulation(int alliedPopulation)
    {
        this.alliedPopulation = alliedPopulation;
    }

    public int getAlliedPopulationInfluence()
    {
        return alliedPopulationInfluence;
    }

    public void setAlliedPopulationInfluence(int alliedPopulationInfluence)
    {
        this.alliedPopulationInfluence = alliedPopulationInfluence;
    }

    public int getEnemyPopulation()
    {
        return enemyPopulation;
    }

    public void setEnemyPopulation(int enemyPopulation)
    {
        this.enemyPopulation = enemyPopulation;
    }

    public int getEnemyPopulationInfluence()
    {
        return enemyPopulationInfluence;
    }

    public void setEnemyPopulationInfluence(int enemyPopulationInfluence)
    {
        this.enemyPopulationInfluence = enemyPopulationInfluence;
    }
}
