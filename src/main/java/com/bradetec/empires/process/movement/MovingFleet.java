/*
 * Pairs a fleet with its owning empire's id so Movement can shuffle and sort movers and later look
 * up the owner.
 */
package com.bradetec.empires.process.movement;

import com.bradetec.empires.world.military.Fleet;

public class MovingFleet
{
    private int empireId;
    private Fleet fleet;

    public MovingFleet(int empireId, Fleet fleet)
    {
        this.empireId = empireId;
        this.fleet = fleet;
    }

    public Fleet getFleet()
    {
        return fleet;
    }

    public int getEmpireId()
    {
        return empireId;
    }
}
