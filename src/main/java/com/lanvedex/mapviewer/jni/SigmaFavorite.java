/*
 * Holds one favorite record built from plain values, with its date string parsed by GTUtils, and
 * carries it across Android Parcel boundaries. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them: type, idx, bearing, date, location, distance, ascent, name,
 * track path, heading. Renaming goes through GTMapViewer, keyed by mIdx, before the local copy
 * changes.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;

import java.util.Date;

public class SigmaFavorite implements Parcelable
{
	public SigmaFavorite(int type, int idx, int bearing, double latitude, double longitude, double distance, String totalAscent, String trackPath, String heading, String name, String date)
	{
		mType = type;
		mIdx = idx;
		mBearing = bearing;
		mLatLon = new LatLon(latitude,longitude);
		mDistance = distance;
		mHeading = heading;
		mTotalAscent = totalAscent;
		mName = name;
		mTrackPath = trackPath;
		
		mDate = GTUtils.getDateFromString(date);
	}
	
	/**
	 * The read order must mirror writeToParcel. The date comes back from epoch milliseconds, and
	 * LatLon.CREATOR consumes exactly the bytes that LatLon.writeToParcel wrote.
	 */
	public SigmaFavorite(Parcel in)
	{
		mType = in.readInt();
		mIdx = in.readInt();
		mBearing = in.readInt();
		mDate = new Date( in.readLong()) ;
		mLatLon = LatLon.CREATOR.createFromParcel(in);
		mDistance = in.readDouble();
		mTotalAscent = in.readString();
		mName = in.readString();
		mTrackPath = in.readString();
		mHeading = in.readString();

	}
	
	public int getIdx(){
		return mIdx;
	}
	public int getType(){
		return mType;
	}
	public LatLon getLatLon(){
		return mLatLon;
	}
	public double getDistance(){
		return mDistance;
	}
	public String getName(){
		return mName;
	}
	public String getTrackPath(){
		return mTrackPath;
	}
	public Date getDate(){
		return mDate;
	}
	
	public String getTotalAscent(){
		return mTotalAscent;
	}
	/**
	 * Passes mDistance through the viewer's length-unit conversion, then joins value and unit with
	 * one space.
	 */
	public String getFormatedDistance(){
		UnitValue pair = GTMapViewer.getInstance().getLengthUnitValue(mDistance,false); 
		return String.format("%s %s", pair.getValue(),pair.getUnit());
	}
	public int getBearing(){
		return mBearing;
	}
	
	/**
	 * The engine entry at mIdx is renamed first and then the local field, so mIdx must still point
	 * at this favorite's engine entry.
	 */
	public void setName(String name){
		GTMapViewer.getInstance().favoriteSetName(mIdx,name);
		mName = name;
	}
	
	public String getHeading(){
		return mHeading;
	}
	
	public boolean isLineObject()
	{  
		// favorite types that are represented as lines rather than points
		return (mType == 7) || (mType == 8) || (mType == 6) ;
	} 
	
	private int mIdx;
	private int mType;
	private int mBearing;
	private LatLon mLatLon;
	private double mDistance;
	private String mHeading;
	private String mName;
	private String mTrackPath;
	private String mTotalAscent;
	
	private Date mDate;
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mType);
		dest.writeInt(mIdx);
		dest.writeInt(mBearing);
		// Stores the date as epoch milliseconds, which needs a non-null mDate.
		dest.writeLong(mDate.getTime());
		mLatLon.writeToParcel(dest, flags);
		
		dest.writeDouble(mDistance);
		dest.writeString(mTotalAscent);
		dest.writeString(mName);
		dest.writeString(mTrackPath);
		dest.writeString(mHeading);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
	    public SigmaFavorite createFromParcel(Parcel in)
	    {
	        return new SigmaFavorite(in);
	    }

		public SigmaFavorite[] newArray(int size)
	    {
	        return new SigmaFavorite[size];
	    }
	};

	@Override
	public int describeContents() {
		return 0;
	}


}
