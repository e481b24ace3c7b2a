/*
 * Groups the state of one run: a world name, a logging flag and a World, given at construction,
 * plus a combat counter and a Data object that start at 0 and null until set.
 */
package com.bradetec.empires.ai;

import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;

import java.io.Serializable;

public class Simulation implements Serializable
{
    
    private static final long serialVersionUID = 1077906914608719565L;

    /**
     * The fields have package access, so other classes in this package can read or change them
     * without using the getters and setters.
     */
    int combats;
    Data data;
    String worldName;
    boolean log;
    World w;

    public Simulation(String worldName, boolean log, World w)
    {
        super();
        this.worldName = worldName;
        this.log = log;
        this.w = w;                
    }

    public int getCombats()
    {
        return combats;
    }

    public Data getData()
    {
        return data;
    }

    public boolean getLog()
    {
        return log;
    }

    public String getWorldName()
    {
        return worldName;
    }

    public World getWorld()
    {
        return w;
    }

    public void setCombats(int value)
    {
        combats = value;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    public void setLog(boolean value)
    {
        log = value;
    }

    public void setWorldName(String worldName)
    {
        this.worldName = worldName;
    }

    public void setWorld(World w)
    {
        this.w = w;
    }
}
