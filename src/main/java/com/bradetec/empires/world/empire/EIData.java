package com.bradetec.empires.world.empire;

/**
 * Stores all types of EI data and such, for quick retrieval for adjustments
 * 
 */
public class EIData {
	// BEGIN GENERATING EI DATA

	/**
	 * leader heir id number
	 */
	public final static int generatingEIHeir = 2;
	/**
	 * leader emperor number
	 */
	public final static int generatingEIEmperor = 5;

	// The properties of the ei in regards to the tile purchase

	/**
	 * The purchase ei gold
	 */
	public final static double[] purchaseGoldBonus = { 2d, 1.5d, 1.0d, .5d, 0.5d };

	/**
	 * The purchase ei population
	 */
	public final static int[] purchasePopulationBonus = { 30, 60, 85, 100, 100 };

	/**
	 * The purchase ei loyalty
	 */
	public final static int[] purchaseLoyaltyBonus = { 2, 2, 2, 2, 2 };

	/**
	 * The purchase ei research
	 */
	public final static int[] purchaseResearchBonus = { 10, 15, 20, 30, 30 };

	/**
	 * The purchase ei production
	 */
	public final static double[] purchaseProductionBonus = { 1, 1, 1, 1, 1 };

	/**
	 * The purchase ei population factor for Ende
	 */
	public final static double purchasePopulationEndeFactor = 0.3;

	/**
	 * The purchase ei population factor for Krant
	 */
	public final static double purchasePopulationKrantFactor = 1.2;

}
