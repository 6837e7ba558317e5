/*
 * Holds one activity statistic as a mutable bean: text values stay strings as given, speeds and
 * distance are doubles, and heart rate and cadence are ints. It also keeps an isExpanded flag that
 * is independent of the statistics and changed only through its setter.
 */
package com.lanvedex.mapviewer.jni;

public class TeasiCoreStatistic {
	private int mId;
	/**
	 * The text fields default to the empty string, so an instance made with the no-arg constructor
	 * returns "" rather than null until a setter runs.
	 */
	private String mFilePath = "";
	private String mDate = "";
	private String mStartTime = "";
	private String mTotalTime = "";
	private String mActiveTime = "";
	private int mMaximumHeartRate;
	private int mAverageHeartRate;
	private int mMaximumCadence;
	private int mAverageCadence;
	private double mMaxSpeed;
	private double mAverageSpeed;
	/**
	 * Starts collapsed; neither constructor sets it.
	 */
	private boolean isExpanded = false;
	private double mDistance;
	
	/**
	 * Leaves the strings as "" and every number at 0 or 0.0.
	 */
	public TeasiCoreStatistic(){
		
	}
	
	
	/**
	 * The parameter order differs from the field order: after activeTime come averageSpeed,
	 * distance and maxSpeed, then maximum and average heart rate, then maximum and average
	 * cadence. Swapping two doubles or two ints here still compiles, so the argument order must be
	 * checked by hand.
	 */
	public TeasiCoreStatistic(int id, String filePath, String date, String startTime,
			String totalTime, String activeTime, double averageSpeed,double distance,double maxSpeed,
			int maximusHeartRate, int averageHeartRate, int maximumCadence,
			int averageCadence) {
		super();
		mId = id;
		mFilePath = filePath;
		mDate = date;
		mStartTime = startTime;
		mTotalTime = totalTime;
		mActiveTime = activeTime;
		mAverageSpeed = averageSpeed;
		mDistance = distance;
		mMaxSpeed = maxSpeed;
		mMaximumHeartRate = maximusHeartRate;
		mAverageHeartRate = averageHeartRate;
		mMaximumCadence = maximumCadence;
		mAverageCadence = averageCadence;
	}
	
	
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		mId = id;
	}
	public String getFilePath() {
		return mFilePath;
	}
	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}
	public String getDate() {
		return mDate;
	}
	public void setDate(String date) {
		mDate = date;
	}
	public String getStartTime() {
		return mStartTime;
	}
	public void setStartTime(String startTime) {
		mStartTime = startTime;
	}
	public String getTotalTime() {
		return mTotalTime;
	}
	public void setTotalTime(String totalTime) {
		mTotalTime = totalTime;
	}
	public String getActiveTime() {
		return mActiveTime;
	}
	public void setActiveTime(String activeTime) {
		mActiveTime = activeTime;
	}
	
	
	public double getDistance() {
		return mDistance;
	}


	public void setDistance(double distance) {
		mDistance = distance;
	}


	public double getMaxSpeed() {
		return mMaxSpeed;
	}


	public void setMaxSpeed(double maxSpeed) {
		mMaxSpeed = maxSpeed;
	}


	/**
	 * Returns the value passed as maximusHeartRate to the constructor or its setter.
	 */
	public int getMaximusHeartRate() {
		return mMaximumHeartRate;
	}
	public void setMaximusHeartRate(int maximusHeartRate) {
		mMaximumHeartRate = maximusHeartRate;
	}
	public int getAverageHeartRate() {
		return mAverageHeartRate;
	}
	public void setAverageHeartRate(int averageHeartRate) {
		mAverageHeartRate = averageHeartRate;
	}
	public int getMaximumCadence() {
		return mMaximumCadence;
	}
	public void setMaximumCadence(int maximumCadence) {
		mMaximumCadence = maximumCadence;
	}
	public int getAverageCadence() {
		return mAverageCadence;
	}
	public void setAverageCadence(int averageCadence) {
		mAverageCadence = averageCadence;
	}


	public double getAverageSpeed() {
		return mAverageSpeed;
	}


	public void setAverageSpeed(double averageSpeed) {
		mAverageSpeed = averageSpeed;
	}


	public boolean isExpanded() {
		return isExpanded;
	}


	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
	
	
	
}
