package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

/**
 * Contains details regarding military projects (troop replacement, creating ships/companies)
 *
 */
public class ReportProjectArmy extends Report implements Serializable {

	private static final long serialVersionUID = -6427068997646368459L;
	
	/**
	 * The type of project being completed - troop replacement, creating ship, etc.
	 * Can be: REPLACE_TROOPS, SHIP, COMPANY
	 * View ProjectArmyType constant class
	 */
	private int projectType;
	
	/**
	 * The id of the troops being formed
	 */
	private int id;
	
	/**
	 * The cost per turn of the project
	 */
	private int cost;
	
	/**
	 * The turn left to complete the project
	 */
	private int timeLeft;
	
	/**
	 * true if this is the first turn the project has been worked on (ie wages were just added)
	 */
	private boolean firstTurn;
	
	/**
	 * true if a project is delayed because the garrison in the home settlement is smaller
	 */
	private boolean delay;
	
	/**
	 * true if the project was completed this turn
	 */
	private boolean completion;
	
	/**
	 * Constructor
	 * param name="type" - report type
	 * param name="projectType" - what project was being worked on
	 * param name="id" - id of the troops created
	 * param name="sector" - location
	 * param name="level" - level
	 * param name="cost" - cost per turn
	 * param name="timeLeft" - time left to finish the project
	 * param name="firstTurn" - true if this is the first turn the project has been worked on (ie wages were just added)
	 * param name="delay" - true if the project was delayed because of a less-than-required garrison
	 * param name="completion" - true if the project was completed
	 */
	public ReportProjectArmy(String type,int projectType,int id,Sector sector,int level,int cost,int timeLeft,boolean firstTurn, boolean delay, boolean completion) {
		// All values are stored as given; nothing checks that cost or timeLeft is non-negative.
		super(type,sector,level);
		this.projectType = projectType;
		this.id = id;
		this.cost = cost;
		this.timeLeft = timeLeft;
		this.firstTurn = firstTurn;
		this.delay = delay;
		this.completion = completion;
	}
	
	/**
	 * The id of the troops being formed
	 */
	public int getId(){
		return id;
	}
	
	/**
	 * The type of project being completed - troop replacement, creating ship, etc.
	 * Can be: REPLACE_TROOPS, SHIP, COMPANY
	 * View ProjectArmyType constant class
	 */
	public int getProjectType(){
		// An int code, unlike the string move and side types used by the other reports.
		return projectType;
	}
	
	/**
	 * The cost per turn of the project
	 */
	public int getCost(){
		return cost;
	}

	/**
	 * The turn left to complete the project
	 */
	public int getTimeLeft(){
		return timeLeft;
	}
	
	/**
	 * true if this is the first turn the project has been worked on (ie wages were just added)
	 */
	public boolean getFirstTurn(){
		return firstTurn;
	}
	
	/**
	 * true if a project is delayed because the garrison in the home settlement is smaller
	 */
	public boolean getDelay(){
		return delay;
	}
	
	/**
	 * true if the project was completed this turn
	 */
	public boolean getCompletion(){
		return completion;
	}
	
	/**
	 * Extended string representation
	 */
	@Override
	public String toString(){
		// firstTurn and delay are not printed, so reports differing only in those flags print the
		// same.
		return "[ReportProjectArmy]type="+getType()+";projectType="+projectType+";id="+id+";sector="+getSector()+";level="+getLevel()+";cost="+cost+";timeLeft="+timeLeft+";completion="+completion;
	}
}
