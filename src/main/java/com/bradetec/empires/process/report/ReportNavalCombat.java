package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;
import java.util.List;

/**
 * Detailed report of a naval conflict, consisting of the sectors/settlement 
 * hit and information regarding the results of the strike
 *
 */
public class ReportNavalCombat extends Report implements Serializable{

	private static final long serialVersionUID = -8781212555912662932L;

	/**
	 * The naval combat cannot be seen
	 * Can be: HIDDEN, SHIP, FLEET
	 * View AttackType constant class
	 */
	private String attSide;
	
	/**
	 * IDs of the attackers
	 */
	private List<Integer> attSideIds;
	
	/**
	 * Whether all attackers were eliminated or not
	 */
	private boolean attEliminated;
	
	/**
	 * The naval combat cannot be seen
	 * Can be: HIDDEN, SHIP, FLEET
	 * View AttackType constant class
	 */
	private String defSide;
	
	/**
	 * IDs of the defenders
	 */
	private List<Integer> defSideIds;
	
	/**
	 * Whether all defenders were eliminated or not
	 */
	private boolean defEliminated;
	
	/**
	 * ID of the naval combat
	 */
	private int id;
	
	/**
	 * Summary of the naval combat
	 */
	private String summary;
	
	/**
	 * True if the attackers won, false if defenders won
	 */
	private boolean victory;
	
	/**
	 * @param type Report type enum
	 * @param id ID of the assault
	 * @param sector Sector where the assault was made
	 * @param level Level where the assault was made
	 */
	public ReportNavalCombat(String type, int id, Sector sector, int level){
		// Only the id and location are set here; sides, ids, outcome and summary stay null or
		// false until their setters are called.
		super(type, sector, level);
		this.id = id;
	}
	
	/**
	 * The attackers cannot be seen
	 * Can be: HIDDEN, SHIP, FLEET
	 * View AttackType constant class
	 */
	public String getAttSide(){
		return attSide;
	}
	
	/**
	 * IDs of the attackers
	 */
	public List<Integer> getAttSideIds(){
		// May be null if setAttSideIds was never called.
		return attSideIds;
	}
	
	/**
	 * true if all attackers were eliminated
	 */
	public boolean getAttEliminated(){
		return attEliminated;
	}
	
	/**
	 * The defenders cannot be seen
	 * Can be: HIDDEN, SHIP, FLEET
	 * View AttackType constant class
	 */
	public String getDefSide(){
		return defSide;
	}
	
	/**
	 * IDs of the defenders
	 */
	public List<Integer> getDefSideIds(){
		// May be null if setDefSideIds was never called.
		return defSideIds;
	}
	
	/**
	 * true if all defenders were eliminated
	 */
	public boolean getDefEliminated(){
		return defEliminated;
	}
	
	/**
	 * ID of the assault
	 */
	public int getId(){
		return id;
	}
	
	/**
	 * Summary of the assault
	 */
	public String getSummary(){
		return summary;
	}
	
	/**
	 * true if the attackers won, false if defenders won
	 */
	public boolean getVictory(){
		// False both when defenders won and when the outcome was never set.
		return victory;
	}
	
	public void setAttSide(String value){
		attSide = value;
	}
	
	public void setAttSideIds(List<Integer> value){
		attSideIds = value;
	}
	
	public void setAttEliminated(boolean value){
		attEliminated = value;
	}
	
	public void setDefSide(String value){
		defSide = value;
	}
	
	public void setDefSideIds(List<Integer> value){
		defSideIds = value;
	}
	
	public void setDefEliminated(boolean value){
		defEliminated = value;
	}
	
	public void setId(int value){
		id = value;
	}
	
	public void setSummary(String value){
		summary = value;
	}
	
	public void setVictory(boolean value){
		victory = value;
	}
	
	/**
	 * Extended string representation
	 */
	@Override
	public String toString(){
		// Only type, id and location are printed; sides and outcome are left out.
		return "[ReportNavalCombat]type=" + getType() + ";id=" + id + ";sector=" + getSector() +";level="+getLevel();
	}
}
