/*
 * Fixed reserve sizes and unit counts for planning, held as public constants.
 */
package com.bradetec.empires.ai.planner;

public class PlannerData {

	public static final int demandedAttackNeutralReserveSize = 5;
	
	public static final int demandedConquestReserveSize      = 10;
	
	public static final int wantedAttackNeutralSizeReserve 	 = 6;
	
	public static final int wantedConquestSizeReserve        = 12;
	
	public static final int wantedScout                  	 = 1;
	
	public static final int wantedMeleeDefend			 	 = 2;
	
	public static final int[] wantedMeleeSkirmish    = new int[]{0, 0, 0, 0, 0};
	
	public static final int moreMeleeAttackThanGarrison = 2;

	static {
		// The array starts as five zeros and ends as {0, 0, 1, 2, 2}; final fixes only the
		// reference, so the entries stay writable.
		wantedMeleeSkirmish[2]     = 1;
		wantedMeleeSkirmish[3] 	  = 2;
		wantedMeleeSkirmish[4] 	  = 2;
	}
	
}
