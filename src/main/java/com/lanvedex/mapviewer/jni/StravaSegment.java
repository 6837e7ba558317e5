/*
 * Holds one segment's result and forwards display formatting and deletion to GTMapViewer, using
 * mIdx as the segment's key there. Distances are in metres and race time in milliseconds, judging
 * by the speed calculation. The object can cross Parcel boundaries, with writeToParcel and the
 * Parcel constructor sharing one field order.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;

public class StravaSegment implements Parcelable
{
	public StravaSegment(int idx, int raceTime, double distanceM, String name, String userName, String elevationGain, String fileName)
	{
		mIdx = idx;
		mRaceTime = raceTime;
		mDistanceM = distanceM;
		mName = name;
		mUserName = userName;
		mElevationGain = elevationGain;
		mFileName = fileName;
	}
	
	/**
	 * Reads in the same order writeToParcel writes: idx, race time, distance, name, user name,
	 * elevation gain, file name.
	 */
	public StravaSegment(Parcel in)
	{
		mIdx = in.readInt();
		mRaceTime = in.readInt();
		mDistanceM = in.readDouble();
		mName = in.readString();
		mUserName = in.readString();
		mElevationGain = in.readString();
		mFileName = in.readString();
	}

	public int getIdx()
	{
		return mIdx;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public String getUserName()
	{
		return mUserName;
	}
	
	public String getElevationGain()
	{
		return mElevationGain;
	}
	
	public double getDistanceM()
	{
		return mDistanceM;
	}
	
	public String getFileName()
	{
		return mFileName;
	}
	
	/**
	 * Lowers the stored index by one, which changes which engine entry a later delete() targets.
	 */
	public void decreaseIdx()
	{
		--mIdx;
	}
	
	public String getFormatedDistance()
	{
		UnitValue pair = GTMapViewer.getInstance().getLengthUnitValue(mDistanceM, false); 
		return String.format("%s %s", pair.getValue(),pair.getUnit());
	}
	
	public String getFormatedRaceTime()
	{
		return GTMapViewer.getInstance().formatEngineTime(mRaceTime);
	}
	
	/**
	 * The race time is divided by 1000 to get seconds, so 5000 m over 600000 gives 5000 / 600.0 ≈
	 * 8.33 per second before unit conversion. A race time of 0 yields Infinity, or NaN when the
	 * distance is also 0, rather than throwing.
	 */
	public String getFormatedAvgSpeed()
	{
		double avgSpeed = mDistanceM / (mRaceTime / 1000.0);
		UnitValue pair = GTMapViewer.getInstance().geSpeedUnitValue(avgSpeed);
		return String.format("%s %s", pair.getValue(),pair.getUnit());
	}
	
	/**
	 * Deletes by the current mIdx, so any earlier decreaseIdx calls decide which entry is removed.
	 */
	public void delete()
	{
		GTMapViewer.getInstance().deleteSegment(mIdx);
	}
	
	private int mIdx;
	private int mRaceTime;
	private double mDistanceM;
	private String mName;
	private String mUserName;
	private String mElevationGain;
	private String mFileName;
	
	/**
	 * Order must match the Parcel constructor field for field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mIdx);
		dest.writeInt(mRaceTime);
		dest.writeDouble(mDistanceM);
		dest.writeString(mName);
		dest.writeString(mUserName);
		dest.writeString(mElevationGain);
		dest.writeString(mFileName);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
	    public StravaSegment createFromParcel(Parcel in)
	    {
	        return new StravaSegment(in);
	    }

		public StravaSegment[] newArray(int size)
	    {
	        return new StravaSegment[size];
	    }
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
