package com.bradetec.empires.app;

import android.graphics.Point;

import java.util.List;

/**
 * Map sector displayed on screen.
 */
public class MapViewSector {
	/**
	 * true, when sector should have burn icon, false otherwise.
	 */
	private boolean burn;
	/**
	 * true, when sector has been explored by the player, false otherwise.
	 */
	private boolean explored;
	/**
	 * true, when sector should have grow icon, false otherwise.
	 */
	private boolean grow;
	/**
	 * true, when sector should have improve icon, false otherwise.
	 */
	private boolean improve;
	/**
	 * Object ids for drawing object images, if provided.
	 */
	private List<Point> objectIds;
	/**
	 * true, when sector has a portal on it, false otherwise.
	 */
	private boolean portal;
	/**
	 * true, when sector has been selected by the player, false otherwise.
	 */
	private boolean selected;
	/**
	 * true when player has visual contact with the sector.
	 */
	private boolean sighted;
	/**
	 * Terrain ids for drawing terrain images, if provided.
	 */
	private List<Integer> terrainIds;
	
	
	
	/**
	 * Default constructor.
	 */
	public MapViewSector() {
		// All flags start false and both id lists start null, so callers should test hasObjectIds
		// and hasTerrainIds before iterating.
		super();
	}

	/**
	 * Return {@link #burn}.
	 * @return {@link #burn}.
	 */
	public boolean getBurn() {
		return burn;
	}

	/**
	 * Return {@link #grow}.
	 * @return {@link #grow}.
	 */
	public boolean getGrow() {
		return grow;
	}

	/**
	 * Return {@link #improve}.
	 * @return {@link #improve}.
	 */
	public boolean getImprove() {
		return improve;
	}

	/**
	 * Return {@link #objectIds}.
	 * @return {@link #objectIds}.
	 */
	public List<Point> getObjectIds() {
		// May be null when no object images are provided.
		return objectIds;
	}

	/**
	 * Return {@link #terrainIds}.
	 * @return {@link #terrainIds}.
	 */
	public List<Integer> getTerrainIds() {
		// May be null when no terrain images are provided.
		return terrainIds;
	}

	/**
	 * Return {@link #explored}.
	 * @return {@link #explored}.
	 */
	public boolean isExplored() {
		return explored;
	}

	/**
	 * Return {@link #portal}.
	 * @return {@link #portal}.
	 */
	public boolean isPortal() {
		return portal;
	}

	/**
	 * Return {@link #selected}.
	 * @return {@link #selected}.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Return {@link #sighted}.
	 * @return {@link #sighted}.
	 */
	public boolean isSighted() {
		return sighted;
	}

	/**
	 * Check if there are any object ids in {@link #objectIds}.
	 * @return true if there are any object ids in {@link #objectIds}, false otherwise.
	 */
	public boolean hasObjectIds() {
		return ((objectIds != null) && !objectIds.isEmpty());
	}

	/**
	 * Check if there are any terrain ids in {@link #terrainIds}.
	 * @return true if there are any terrain ids in {@link #terrainIds}, false otherwise.
	 */
	public boolean hasTerrainIds() {
		return ((terrainIds != null) && !terrainIds.isEmpty());
	}

	/**
	 * Update {@link #burn}.
	 * @param burn {@link #burn}.
	 */
	public void setBurn(boolean burn) {
		this.burn = burn;
	}

	/**
	 * Update {@link #explored}.
	 * @param explored {@link #explored}.
	 */
	public void setExplored(boolean explored) {
		this.explored = explored;
	}

	/**
	 * Update {@link #grow}.
	 * @param grow {@link #grow}.
	 */
	public void setGrow(boolean grow) {
		this.grow = grow;
	}

	/**
	 * Update {@link #improve}.
	 * @param improve {@link #improve}.
	 */
	public void setImprove(boolean improve) {
		this.improve = improve;
	}

	/**
	 * Update {@link #objectIds}.
	 * @param objectIds {@link #objectIds}.
	 */
	public void setObjectIds(List<Point> objectIds) {
		this.objectIds = objectIds;
	}

	/**
	 * Update {@link #portal}.
	 * @param portal {@link #portal}.
	 */
	public void setPortal(boolean portal) {
		this.portal = portal;
	}

	/**
	 * Update {@link #selected}.
	 * @param selected {@link #selected}.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Update {@link #sighted}.
	 * @param sighted {@link #sighted}.
	 */
	public void setSighted(boolean sighted) {
		this.sighted = sighted;
	}

	/**
	 * Update {@link #terrainIds}.
	 * @param terrainIds {@link #terrainIds}.
	 */
	public void setTerrainIds(List<Integer> terrainIds) {
		this.terrainIds = terrainIds;
	}
	
}
