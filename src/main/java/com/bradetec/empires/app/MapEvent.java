package com.bradetec.empires.app;

import java.util.List;

/**
 * Class for storing map events.
 */
public class MapEvent {
	/**
	 * Event id.
	 */
	private int eventId;
	/**
	 * Event image id.
	 */
	private int imageId;
	/**
	 * Event list.
	 */
	private List<Object> eventList;
	/**
	 * Event type.
	 */
	private int eventType;

	
	
	/**
	 * Constructor for MapEvents with no subevents.
	 * @param eventType event type.
	 * @param imageId image id.
	 */
	public MapEvent(int eventType,
                    int imageId) {
		// An id of -1 and a null list mark an event with no subevents.
		this(eventType, imageId, -1, null);
	}
	
	/**
	 * Constructor.
	 * @param eventType event type.
	 * @param imageId image id.
	 * @param eventId event id.
	 * @param eventList event list.
	 */
	public MapEvent(int eventType,
	                int imageId,
	                int eventId,
	                List<Object> eventList) {
		super();
		this.eventType = eventType;
		this.imageId = imageId;
		this.eventId = eventId;
		this.eventList = eventList;
	}
	
	/**
	 * Check if obj equals to this object.
	 * @param obj Object to compare.
	 * @return true if equals with obj, false otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean same = false;
		if (obj instanceof MapEvent) {
			MapEvent mapEvent = (MapEvent) obj;
			// Only type and id are compared; image and event list are ignored. hashCode is not
			// overridden, so equal events can land in different hash buckets.
			same = ((eventType == mapEvent.getEventType()) && (eventId == mapEvent.getEventId()));
		}
		return same;
	}

	/**
	 * Return {@link #eventId}.
	 * @return {@link #eventId}.
	 */
	public int getEventId() {
		return eventId;
	}

	/**
	 * Return {@link #eventList}.
	 * @return {@link #eventList}.
	 */
	public List<Object> getEventList() {
		return eventList;
	}

	/**
	 * Return {@link #eventType}.
	 * @return {@link #eventType}.
	 */
	public int getEventType() {
		return eventType;
	}

	/**
	 * Return {@link #imageId}.
	 * @return {@link #imageId}.
	 */
	public int getImageId() {
		return imageId;
	}

	/**
	 * Check if there are any objects in {@link #eventList}.
	 * @return true if there are any objects in {@link #eventList}, false otherwise.
	 */
	public boolean hasEventList() {
		// False for both a null list and an empty one.
		return ((eventList != null) && !eventList.isEmpty());
	}

	/**
	 * Update {@link #eventId}.
	 * @param eventId {@link #eventId}.
	 */
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	/**
	 * Update {@link #eventList}.
	 * @param eventList {@link #eventList}.
	 */
	public void setEventList(List<Object> eventList) {
		this.eventList = eventList;
	}

	/**
	 * Update {@link #eventType}.
	 * @param eventType {@link #eventType}.
	 */
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	/**
	 * Update {@link #imageId}.
	 * @param imageId {@link #imageId}.
	 */
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	
}
