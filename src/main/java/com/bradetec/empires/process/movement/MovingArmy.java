/*
 * Pairs an army with its owning empire's id so Movement can shuffle and sort movers and then look
 * up the owner.
 */
package com.bradetec.empires.process.movement;

import com.bradetec.empires.world.military.Army;

public class MovingArmy
{
    private int empireId;
    private Army army;

    public MovingArmy(int empireId, Army army)
    {
        this.empireId = empireId;
        this.army = army;
    }

    public Army getArmy()
    {
        return army;
    }

    public int getEmpireId()
    {
        return empireId;
    }
}
