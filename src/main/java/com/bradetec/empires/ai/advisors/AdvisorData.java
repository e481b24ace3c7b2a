/*
 * Fixed integer tuning values for the AI advisors, all public static final, so callers read them
 * directly and nothing here changes at runtime. It groups signed adjustments named after NAP
 * events, lost battles and lost settlements, a few thresholds, and per-race and per-philosophy
 * modifier arrays.
 */
package com.bradetec.empires.ai.advisors;

public class AdvisorData {

	//Advisors data
	public static final int empireIsANAP                	 = 1;
	public static final int failedToSendNAP            	 = 5;
	public static final int proposesNAP                	 = -5;
	public static final int breaksNAP                  	 = -10;
	public static final int sentNAP                    	 = 20;

	//Diplomacy
	public static final int lostMajorBattle            	 = -5;
	public static final int lostMinorBattle            	 = -2;
	public static final int empireFocusEnemy           	 = -1;
	public static final int noExpansionPossible        	 = -1;

	//Military
	public static final int lostCapital                	 = -50;
	public static final int lostCity                   	 = -25;
	public static final int lostCitadel                	 = -10;
	public static final int lostTown                   	 = -10;
	public static final int lostCastle                 	 = -10;
	public static final int lostWatchtower             	 = -5;


	/**
	 * Names hint at NAP handling and battles, but their use is decided by the callers. Only the
	 * signs and sizes are fixed here.
	 */
	public static final int armyPresenceWithinSettlementSight	 = -1;

	public static final int maxRelationBreakNAP 		  		 = -50;
	public static final int normalisationOfRelations    		 = 1;
	public static final int majorBattleStrength        		 = 1000;

	/**
	 * Each of the six race arrays holds eight entries. What an index means is set by the code that
	 * reads them, so a new race row should match that length.
	 */
	public static final int[] relations_Dwarf 		= {0,0,10,0,-10,-5,0,-5};
	public static final int[] relations_Elf			= {0,0,0,10,-10,-5,-5,0};
	public static final int[] relations_Ende 		= {0,0,-5,-5,15,-5,-5,-5};
	public static final int[] relations_Greenskin	= {0,0,-5,0,-10,5,0,0};
	public static final int[] relations_Human	 	= {0,0,0,0,-10,0,0,0};
	public static final int[] relations_Krant	 	= {0,0,0,-5,-10,-5,0,10};

	/**
	 * Each philosophy array holds ten entries. The StrengthInNeutrality row is all zeros, so it
	 * adds nothing at any index.
	 */
	public static final int[] relations_CashIsKing		      	= {0,10,0,5,0,0,-5,-5,0,0};
	public static final int[] relations_ProtectionOfTheWeak     = {0,0,0,5,0,0,0,0,0,5};
	public static final int[] relations_ThereCanBeOnlyOne	    = {0,-5,0,-5,-5,0,0,0,-10,-10};
	public static final int[] relations_SurvivalOfTheStrongest	= {0,0,0,0,0,0,5,5,-5,-5};
	public static final int[] relations_WisdomOfTheAges			= {0,5,0,5,0,0,-5,-10,5,0};
	public static final int[] relations_WorkingTheLand			= {0,5,0,5,5,0,-5,-5,0,5};
	public static final int[] relations_StrengthInNeutrality	= {0,0,0,0,0,0,0,0,0,0};
}
