/*
 * Defines one set of AI tuning values for scouting, patrols, technology weights, diplomacy, army
 * wages and settlement sizing, plus two open-ended maps keyed by int. Every value is fixed by the
 * single constructor and read straight from public fields. Personality combines three instances by
 * adding each field across them. The class is Serializable, so its values can be saved with the
 * rest of the game state.
 */
package com.bradetec.empires.ai;

import java.io.Serializable;
import java.util.Map;

public class Behavior implements Serializable
{

    private static final long serialVersionUID = -3202996281462451211L;
    /**
     * The fields are public and final, so they can't be reassigned after construction. Callers
     * read them directly, and Personality sums the same field over its three Behavior instances.
     */
    public final int scoutRadius;
    public final int borderSectorsPerScout;
    public final int minTargetDistance;
    public final int patrolFrequency;
    public final int techPriorityFactor;
    public final int techFood;
    public final int techBasic;
    public final int techMilitary;
    public final int techDevelopment;
    public final int techEnchantment;
    public final int diplomaticNormalisation;
    public final int diplomaticNAPBaseValue;
    public final int diplomaticNAPDecrease;
    /**
     * The double fields are summed in Personality just as the ints are, so each instance holds a
     * share of the final value rather than the whole of it.
     */
    public final double standingArmyWagesFactor;
    public final double maxMilitaryWagesFactor;
    public final double armyAggressiveness;
    public final double patrolCavalryFactor;

    public final int garrisonModifier;

    public final int minCapSize;
    public final int majorSettlementSize;

    public final int settlementDensity;

    public final double expandingWillingness;

    /**
     * Here final fixes only the map reference; entries can still be added or changed. Personality
     * checks only the race instance's map for a key, and then reads the same key from the other
     * two.
     */
    public final Map<Integer, Double> requestValues;
    public final Map<Integer, Double> extraData;

    public Behavior(int scoutRadius,
            int borderSectorsPerScout,
            int minTargetDistance,
            int patrolFrequency,
            int techPriorityFactor,
            int techFood,
            int techBasic,
            int techMilitary,
            int techDevelopment,
            int techEnchantment,
            int diplomaticNormalisation,
            int diplomaticNAPBaseValue,
            int diplomaticNAPDecrease,
            double standingArmyWagesFactor,
            double maxMilitaryWagesFactor,
            double armyAggressiveness,
            double patrolCavalryFactor,
            int garrisonModifier,
            int minCapSize,
            int majorSettlementSize,
            int settlementDensity,

            double expandingWillingness,

            Map<Integer, Double> requestValues,
            Map<Integer, Double> extraData)
    {
        this.scoutRadius = scoutRadius;
        this.borderSectorsPerScout = borderSectorsPerScout;
        this.minTargetDistance = minTargetDistance;
        this.patrolFrequency = patrolFrequency;
        this.techPriorityFactor = techPriorityFactor;
        this.techFood = techFood;
        this.techBasic = techBasic;
        this.techMilitary = techMilitary;
        this.techDevelopment = techDevelopment;
        this.techEnchantment = techEnchantment;
        this.diplomaticNormalisation = diplomaticNormalisation;
        this.diplomaticNAPBaseValue = diplomaticNAPBaseValue;
        this.diplomaticNAPDecrease = diplomaticNAPDecrease;
        this.standingArmyWagesFactor = standingArmyWagesFactor;
        this.maxMilitaryWagesFactor = maxMilitaryWagesFactor;
        this.armyAggressiveness = armyAggressiveness;
        this.patrolCavalryFactor = patrolCavalryFactor;
        this.garrisonModifier = garrisonModifier;
        this.minCapSize = minCapSize;
        this.majorSettlementSize = majorSettlementSize;

        this.settlementDensity = settlementDensity;

        this.expandingWillingness = expandingWillingness;

        // The maps are stored as passed, not copied, so later changes the caller makes to them
        // show through here and in every Personality that uses this instance.
        this.requestValues = requestValues;
        this.extraData = extraData;
    }
}
