/*
 * Describes a link from a sector on one map level to an exit sector on another level, identified
 * by a numeric id. A Location holds at most one as its cave opening. Identity, for equality and
 * hashing, rests on the id alone.
 */
package com.bradetec.empires.world.map;

import com.bradetec.empires.world.memory.MemoryPortal;

import java.io.Serializable;

public class Portal implements Serializable {
    private static final long serialVersionUID = 4151148121790038275L;
    
    private int id;
    private Sector portalSector;
    private int portalLevel;
    private Sector exitSector;
    private int exitLevel;

    public Portal(int id, Sector portalSector, int portalLevel, 
            Sector exitSector, int exitLevel) {
        this.id = id;
        this.portalSector = portalSector;
        this.portalLevel = portalLevel;
        this.exitSector = exitSector;
        this.exitLevel = exitLevel;
    }

    /**
     * Equality uses only the id and also matches a MemoryPortal with the same id. hashCode is
     * derived from the id, so hashed collections treat equal portals as one.
     */
    @Override
    public boolean equals(Object obj) {
        // z starts true and is cleared when the id differs or the argument is of another type; a
        // null argument fails both instanceof tests and so gives false.
        boolean z = true;

        if (obj instanceof Portal) {
            Portal compare = (Portal)obj;
            if (this.id != compare.getId()) {
                z = false;
            }
        }
        else if (obj instanceof MemoryPortal) {
            MemoryPortal compare = (MemoryPortal)obj;
            if (this.id != compare.getId()) {
                z = false;
            }
        }
        else {
            z = false;
        }

        return z;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    public Sector getPortalSector() {
        return portalSector;
    }

    public int getPortalLevel() {
        return portalLevel;
    }

    public Sector getExitSector() {
        return exitSector;
    }

    public int getExitLevel() {
        return exitLevel;
    }

    /**
     * hashCode returns the id, so changing the id of a portal that is already in a hashed set or
     * map leaves it filed under its old hash, where lookups will no longer find it.
     */
    public void setId(int value) {
        this.id = value;
    }

    public void setPortalSector(Sector value) {
        this.portalSector = value;
    }

    public void setPortalLevel(int value) {
        this.portalLevel = value;
    }

    public void setExitSector(Sector value) {
        this.exitSector = value;
    }

    public void setExitLevel(int value) {
        this.exitLevel = value;
    }
}
