/*
 * Builds an AI's effective settings by combining three Behavior layers, race, religion and
 * personality, and adding the matching field from each. Numeric values come from plain sums. The
 * two map lookups add the three entries only when the race map has the key, and otherwise return
 * 1. The layers can be swapped through setters, and the next getValue call uses the new
 * combination, since nothing is cached.
 */
package com.bradetec.empires.ai;

import java.io.Serializable;

public class Personality implements Serializable
{

    private static final long serialVersionUID = -1390903485374619489L;
    /**
     * All three references must be non-null before any getValue method is called, because each one
     * dereferences all three.
     */
    private Behavior race;
    private Behavior religion;
    private Behavior personality;

    public Personality(Behavior race, Behavior religion, Behavior personality)
    {
        this.race = race;
        this.religion = religion;
        this.personality = personality;
    }

    /**
     * Each int getter works this way: it adds the field from race, religion and personality with
     * no clamping or weighting. For example, minTargetDistance of 3, 1 and 2 gives 6, and a
     * negative layer lowers the total.
     */
    public int getValueMinTargetDistance()
    {
        return race.minTargetDistance + religion.minTargetDistance + personality.minTargetDistance;
    }

    public int getValueScoutRadius()
    {
        return race.scoutRadius + religion.scoutRadius + personality.scoutRadius;
    }

    public int getValueBorderSectorsPerScout()
    {
        return race.borderSectorsPerScout + religion.borderSectorsPerScout + personality.borderSectorsPerScout;
    }

    public int getValuePatrolFrequency()
    {
        return race.patrolFrequency + religion.patrolFrequency + personality.patrolFrequency;
    }

    public int getValueTechPriorityFactor()
    {
        return race.techPriorityFactor + religion.techPriorityFactor + personality.techPriorityFactor;
    }

    public int getValueTechFood()
    {
        return race.techFood + religion.techFood + personality.techFood;
    }

    public int getValueTechBasic()
    {
        return race.techBasic + religion.techBasic + personality.techBasic;
    }

    public int getValueTechMilitary()
    {
        return race.techMilitary + religion.techMilitary + personality.techMilitary;
    }

    public int getValueTechDevelopment()
    {
        return race.techDevelopment + religion.techDevelopment + personality.techDevelopment;
    }

    public int getValueTechEnchantment()
    {
        return race.techEnchantment + religion.techEnchantment + personality.techEnchantment;
    }

    public int getValueDiplomaticNormalisation()
    {
        return race.diplomaticNormalisation + religion.diplomaticNormalisation + personality.diplomaticNormalisation;
    }

    public int getValueDiplomaticNAPBaseValue()
    {
        return race.diplomaticNAPBaseValue + religion.diplomaticNAPBaseValue + personality.diplomaticNAPBaseValue;
    }

    public int getValueDiplomaticNAPDecrease()
    {
        return race.diplomaticNAPDecrease + religion.diplomaticNAPDecrease + personality.diplomaticNAPDecrease;
    }

    /**
     * The double getters add the same way. For example, 0.5 + 0.25 + 0.25 gives 1.0 for
     * standingArmyWagesFactor.
     */
    public double getValueStandingArmyWagesFactor()
    {
        return race.standingArmyWagesFactor + religion.standingArmyWagesFactor + personality.standingArmyWagesFactor;
    }

    public double getValueMaxMilitaryWagesFactor()
    {
        return race.maxMilitaryWagesFactor + religion.maxMilitaryWagesFactor + personality.maxMilitaryWagesFactor;
    }

    public double getValueArmyAggressiveness()
    {
        return race.armyAggressiveness + religion.armyAggressiveness + personality.armyAggressiveness;
    }

    public double getValuePatrolCavalryFactor()
    {
        return race.patrolCavalryFactor + religion.patrolCavalryFactor + personality.patrolCavalryFactor;
    }

    public int getValueGarrisonModifier()
    {
        return race.garrisonModifier + religion.garrisonModifier + personality.garrisonModifier;
    }

    public int getValueMinCapSize()
    {
        return race.minCapSize + religion.minCapSize + personality.minCapSize;
    }

    public int getValueMajorSettlementSize()
    {
        return race.majorSettlementSize + religion.majorSettlementSize + personality.majorSettlementSize;
    }

    public int getValueSettlementDensity()
    {
        return race.settlementDensity + religion.settlementDensity + personality.settlementDensity;
    }

    public double getValueExpandingWillingness()
    {
        return race.expandingWillingness + religion.expandingWillingness + personality.expandingWillingness;
    }

    /**
     * Only the race map decides which case applies. If race has the key, the three entries are
     * added, and religion and personality must also hold that key, since their values are unboxed
     * into the sum. If race lacks the key, the result is 1. For example, 0.5 + 0.2 + 0.3 gives
     * 1.0, and a missing key also gives 1.0.
     */
    public double getValueRequestValues(int requestType)
    {

        return (race.requestValues.containsKey(requestType)
                ? (race.requestValues.get(requestType)
                + religion.requestValues.get(requestType)
                + personality.requestValues.get(requestType))
                : 1);
    }

    /**
     * Follows the same rule as getValueRequestValues, but reads the extraData maps: race's map
     * decides between the three-way sum and the default of 1.
     */
    public double getValueExtraData(int extraDataType)
    {
        return (race.extraData.containsKey(extraDataType)
                ? (race.extraData.get(extraDataType)
                + religion.extraData.get(extraDataType)
                + personality.extraData.get(extraDataType))
                : 1);
    }

    public Behavior getRace()
    {
        return race;
    }

    public Behavior getReligion()
    {
        return religion;
    }

    public Behavior getPersonality()
    {
        return personality;
    }

    /**
     * Replacing a layer changes every later getValue result, because sums are computed on each
     * call and never stored.
     */
    public void setRace(Behavior value)
    {
        race = value;
    }

    public void setReligion(Behavior value)
    {
        religion = value;
    }

    public void setPersonality(Behavior value)
    {
        personality = value;
    }
}
