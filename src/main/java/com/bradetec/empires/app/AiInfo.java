package com.bradetec.empires.app;

/**
 * Class containing AI data necessary for starting a game.
 */
public class AiInfo {
	/**
	 * Empire name.
	 */
	private String name;
	/**
	 * Empire race.
	 */
	private int race;
	/**
	 * Empire religion.
	 */
	private int religion;
	/**
	 * Empire bonus.
	 */
	private int bonus;
	
	
	
	/**
	 * Constructor.
	 * @param name AI name
	 * @param race AI race
	 * @param religion AI religion
	 * @param bonus AI bonus
	 */
	public AiInfo(String name,
                  int race,
                  int religion,
                  int bonus) {
		// Race, religion and bonus are plain int codes; nothing here checks their range.
		super();
		this.name = name;
		this.race = race;
		this.religion = religion;
		this.bonus = bonus;
	}

	/**
	 * Return {@link #bonus}.
	 * @return {@link #bonus}.
	 */
	public int getBonus() {
		return bonus;
	}

	/**
	 * Return {@link #name}.
	 * @return {@link #name}.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Return {@link #race}.
	 * @return {@link #race}.
	 */
	public int getRace() {
		return race;
	}

	/**
	 * Return {@link #religion}.
	 * @return {@link #religion}.
	 */
	public int getReligion() {
		return religion;
	}

	/**
	 * Update {@link #bonus}.
	 * @param bonus {@link #bonus}.
	 */
	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

	/**
	 * Update {@link #name}.
	 * @param name {@link #name}.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Update {@link #race}.
	 * @param race {@link #race}.
	 */
	public void setRace(int race) {
		this.race = race;
	}

	/**
	 * Update {@link #religion}.
	 * @param religion {@link #religion}.
	 */
	public void setReligion(int religion) {
		this.religion = religion;
	}

}
