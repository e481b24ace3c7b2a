/*
 * Holds the mutable state of one map sector: its terrain record, farm, production and trade
 * levels, road value, river flag, optional portal, resource, optional settlement, the ids of
 * empires present, a name and an owner id. Both constructors set the three levels and the owner to
 * 0, the name to empty and the empire list to a new empty list, and differ only in whether a
 * settlement is attached. MapMethods reads the terrain, river, farm level and empire list from
 * here to work out settlement food, and edits the empire list in place through getPresentNations.
 */
package com.bradetec.empires.world.map;

import com.bradetec.empires.world.empire.MagicEffect;
import com.bradetec.empires.world.settlement.Settlement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Location implements Serializable {
    private static final long serialVersionUID = -3016302856657191925L;
    
    /**
     * Neither constructor sets this, so it stays null until setMagicEffects is called;
     * hasMagicEffects treats null and empty the same.
     */
    private List<MagicEffect> magicEffects;
    private TerrainData data;
    private int farmLevel;
    private int productionLevel;
    private int tradeLevel;
    private int road;
    private boolean river;
    /**
     * Null means the sector has no portal, which is what hasCaveOpening tests.
     */
    private Portal caveOpening;
    private String res;
    /**
     * Empire ids present in the sector; addEmpire keeps it free of duplicates, and any id here
     * that is neither the settlement's empire nor a friend cuts that sector's food to zero.
     */
    private List<Integer> presentNations;
    private String locationName;
    private int locationOwner;
    private Settlement settlement;

    /**
     * Leaves the settlement null, so hasSettlement reports false until setSettlement is called.
     */
    public Location(TerrainData data, int road, boolean river,
            Portal caveOpening, String res) {
        this.data = data;
        farmLevel = 0;
        productionLevel = 0;
        tradeLevel = 0;
        this.road = road;
        this.river = river;
        this.caveOpening = caveOpening;
        this.res = res;
        this.presentNations = new ArrayList<Integer>();
        this.locationName = "";
        this.locationOwner = 0;
    }
    
    public Location(TerrainData data, Settlement settlement, int road,
            boolean river, Portal caveOpening, String res) {
        this.data = data;
        farmLevel = 0;
        productionLevel = 0;
        tradeLevel = 0;
        this.settlement = settlement;
        this.road = road;
        this.river = river;
        this.caveOpening = caveOpening;
        this.res = res;
        this.presentNations = new ArrayList<Integer>();
        this.locationName = "";
        this.locationOwner = 0;
    }

    public Portal getCaveOpening() {
        return caveOpening;
    }

    public TerrainData getData() {
        return data;
    }

    public int getFarmLevel() {
        return farmLevel;
    }

    public String getLocationName() {
        return locationName;
    }

    public int getLocationOwner() {
        return locationOwner;
    }

    public List<MagicEffect> getMagicEffects() {
        return magicEffects;
    }

    /**
     * Returns the live list rather than a copy, which is how MapMethods.addEmpire and removeEmpire
     * change it.
     */
    public List<Integer> getPresentNations() {
        return presentNations;
    }

    public int getProductionLevel() {
        return productionLevel;
    }

    public Settlement getSettlement() {
        return settlement;
    }

    public String getResource() {
        return res;
    }

    public boolean getRiver() {
        return river;
    }

    public int getRoad() {
        return road;
    }

    public int getTradeLevel() {
        return tradeLevel;
    }

    public boolean hasCaveOpening() {
        return this.caveOpening != null;
    }

    public boolean hasMagicEffects() {
        return magicEffects != null && !magicEffects.isEmpty();
    }

    /**
     * Null and empty both count as no empires present, because setPresentNations accepts any list,
     * including null.
     */
    public boolean hasPresentNations() {
        return presentNations != null && !presentNations.isEmpty();
    }

    /**
     * Only a null resource counts as absent; an empty string still counts as a resource.
     */
    public boolean hasResource() {
        return this.res != null;
    }

    public boolean hasSettlement() {
        return settlement != null;
    }

    public void setCaveOpening(Portal value) {
        caveOpening = value;
    }

    public void setData(TerrainData value) {
        this.data = value;
    }

    public void setFarmLevel(int value) {
        farmLevel = value;
    }

    public void setLocationName(String value) {
        locationName = value;
    }

    public void setLocationOwner(int value) {
        locationOwner = value;
    }

    public void setMagicEffects(List<MagicEffect> value) {
        magicEffects = value;
    }

    public void setPresentNations(List<Integer> value) {
        presentNations = value;
    }

    public void setProductionLevel(int value) {
        productionLevel = value;
    }

    public void setSettlement(Settlement value) {
        this.settlement = value;
    }

    public void setResource(String value) {
        res = value;
    }

    public void setRiver(boolean value) {
        river = value;
    }

    public void setRoad(int value) {
        road = value;
    }

    public void setTradeLevel(int value) {
        tradeLevel = value;
    }
}
