/*
 * Mutable point of interest. The constructor fixes name, type, category and position. Description,
 * place id and distance stay null or 0 until their setters run.
 */
package com.lanvedex.mapviewer.jni;

/**
 * A point of interest: a search result of the native engine or of the online place search.
 */
public class POI {
	private String name;
	private int type;
	private int category;
	private LatLon location;
	private String description;
	private String placeId;
	private int distanceInMeter;

	public POI(String name, int type, int category, double lat, double lon) {
		this.name = name;
		this.type = type;
		this.category = category;
		// Wraps the two degrees in a new LatLon; getLocation then hands out that same object.
		this.location = new LatLon(lat, lon);
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public LatLon getLocation() {
		return location;
	}

	/**
	 * Replaces the reference only; later changes to the given LatLon show through getLocation.
	 */
	public void setLocation(LatLon location) {
		this.location = location;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPlaceId() {
		return placeId;
	}

	/**
	 * Null for results of the engine's own search unless set here.
	 */
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public void setDistanceInMeter(int distanceInMeter) {
		this.distanceInMeter = distanceInMeter;
	}
}
