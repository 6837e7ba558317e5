/*
 * Holds one sensor recommendation as plain mutable fields: a sensor type, a position, a property
 * type, two float values and a unit string, each with its own getter and setter. Nothing is
 * validated, so callers decide which codes and values are meaningful.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model;

public class TrekSensorRecommendationItem {
	private int mSensorType;
	private int mSensorPosition;
	private int mPropertyType;
	private float mPropertyValue;
	private float mPropertyUserValue;
	private String mPropertyUnit;
	
	/**
	 * TYPE_SPRING and TYPE_TPMS reuse the values 0 and 1 of TYPE_SHOCK and TYPE_REBOUND, so an int
	 * code alone does not tell which of these names it came from; TYPE_UNKNOWN is 4.
	 */
	public static int TYPE_SHOCK = 0;
	public static int TYPE_REBOUND = 1;
	public static int TYPE_SAG = 2;
	public static int TYPE_STROKE = 3;
	public static int TYPE_TPMS = 1;
	public static int TYPE_SPRING = 0;
    public static int TYPE_UNKNOWN = 4;
	
	public static int POSITION_FRONT = 0;
	public static int POSITION_REAR = 1;

	/**
	 * Leaves the ints and floats at 0 and the unit null, so an empty item reads as TYPE_SHOCK at
	 * POSITION_FRONT until its setters are called.
	 */
	public TrekSensorRecommendationItem() {
		// Constructor for empty init.
	}
	
	/**
	 * Stores the arguments as given with no range check, so a type or position outside the
	 * constants above is kept unchanged.
	 */
	public TrekSensorRecommendationItem(int sensorType, int sensorPosition, int propertyType, float propertyValue, float propertyUserValue, String propertyUnit) {
		mSensorType = sensorType;
		mSensorPosition = sensorPosition;
		mPropertyType = propertyType;
		mPropertyValue = propertyValue;
		mPropertyUserValue = propertyUserValue;
		mPropertyUnit = propertyUnit;
	}
	
	public int getSensorType() {
		return mSensorType;
	}
	
	public void setSensorType(int sensorType) {
		mSensorType = sensorType;
	}
	
	public int getSensorPosition() {
		return mSensorPosition;
	}
	
	public void setSensorPosition(int sensorPosition) {
		mSensorPosition = sensorPosition;
	}
	
	public int getPropertyType() {
		return mPropertyType;
	}
	
	public void setPropertyType(int propertyType) {
		mPropertyType = propertyType;
	}
	
	public float getPropertyValue() {
		return mPropertyValue;
	}
	
	public void setPropertyValue(float propertyValue) {
		mPropertyValue = propertyValue;
	}
	
	public float getPropertyUserValue() {
		return mPropertyUserValue;
	}
	
	public void setPropertyUserValue(float propertyUserValue) {
		mPropertyUserValue = propertyUserValue;
	}
	
	public String getPropertyUnit() {
		return mPropertyUnit;
	}
	
	public void setPropertyUnit(String propertyUnit) {
		mPropertyUnit = propertyUnit;
	}
}
