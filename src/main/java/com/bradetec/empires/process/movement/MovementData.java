/*
 * Fixed movement constants shared by the movement code. maxMovementSteps sets how many move
 * sequences Movement.movement runs each turn, and the rest are fixed costs, ranges and reductions.
 */
package com.bradetec.empires.process.movement;

public class MovementData
{
    public static final int maxSight = 5;
    public static final int changeLevelMoveCost = 20;
    public static final int battleMovementCost = 10;
    public static final int riverExtraMoveCost = 2;

    /**
     * Movement.movement loops from 1 to this value inclusive, so 3 gives three rounds of follow
     * orders, moves, battles and conquests per turn.
     */
    public static final int maxMovementSteps = 3;

    // AMPHIBIOUS ASSAULT
    public static final int disembarkMovementCost = 10;
    public static final int embarkMovementCost = 10;
    public static final int amphibiousSwimRange = 3;
    public static final int amphibiousMoveCost = 10;
    public static final int amphibiousExtraMovementCostLand = 2;

    // FLYING
    public static final int flyingMoveCost = 10;

    // NAVAL
    public static final int navalMoveCost = 10;
    public static final int navalMoveCostWithWind = 8;
    public static final int navalMoveCostAgainstWind = 15;
    public static final int seaMonsterMoveCost = 10;

    // SPECIAL ABILITIES
    public static final int caveRunnerMovementDecrease = 10;
    public static final int pathfinderMovementDecrease = 5;

    // ROADS
    public static final int costBonusRoad1 = 3;
    public static final int costBonusRoad2 = 4;
    public static final int costBonusRoad3 = 5;
}
