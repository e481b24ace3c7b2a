package com.bradetec.empires.world.empire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Research state of an empire: the primary and secondary targets, surplus points, and the list of
 * known technologies, which may include incomplete ones.
 */
public class EmpireResearch implements Serializable{

	private static final long serialVersionUID = -8936998415308082301L;
	private int increasedResearch;
	/**
	 * The primary and secondary targets are null until set.
	 */
	private Technology primary;
	private Technology secondary;
	private int researchSurplus;
	private List<Technology> technologies;
	
	public EmpireResearch() {
		// Starts with no technologies. Completion is tracked on each Technology, not here.
		this.technologies = new ArrayList<Technology>();
	}
	
	/**
	 * Get increased research by empire
	 * @return : increased research
	 */
	public int getIncreasedResearch() {
		return increasedResearch;
	}
	
	/**
	 * Get primary technology of empire
	 * @return : primary technology
	 */
	public Technology getPrimary() {
		return primary;
	}
	
	/**
	 * Get secondary technology of empire
	 * @return : secondary technology
	 */
	public Technology getSecondary() {
		return secondary;
	}
	
	/**
	 * Get research suprplus of empire
	 * @return : research surplus
	 */
	public int getResearchSurplus() {
		return researchSurplus;
	}
	
	/**
	 * Get list of empire technologies
	 * @return : list of empire technologies
	 */
	public List<Technology> getTechnologies() {
		return technologies;
	}
	
	/**
	 * Set increase research
	 * @param increasedResearch : increased research
	 */
	public void setIncreasedResearch(int increasedResearch) {
		this.increasedResearch = increasedResearch;
	}

	/**
	 * Set primary technology
	 * @param primary : primary technology
	 */
	public void setPrimary(Technology primary) {
		this.primary = primary;
	}

	/**
	 * Set secondary technology
	 * @param secondary : secondary technology
	 */
	public void setSecondary(Technology secondary) {
		this.secondary = secondary;
	}

	/**
	 * Set research surplus
	 * @param researchSurplus : research surplus
	 */
	public void setResearchSurplus(int researchSurplus) {
		this.researchSurplus = researchSurplus;
	}

	/**
	 * Set list of technologies for empire
	 * @param technologies : technologies
	 */
	public void setTechnologies(List<Technology> technologies) {
		this.technologies = technologies;
	}
	
}
