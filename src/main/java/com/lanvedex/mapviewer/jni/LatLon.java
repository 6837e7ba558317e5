/*
 * Mutable latitude and longitude pair, written to a Parcel as two doubles.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A geographic position in degrees, passed to and from the native engine and between screens.
 */
public class LatLon implements Parcelable {
	private double lat;
	private double lon;

	public LatLon(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	/**
	 * Reads latitude and then longitude, the same order writeToParcel writes them; the two must
	 * change together or positions come back swapped.
	 */
	public LatLon(Parcel in) {
		lat = in.readDouble();
		lon = in.readDouble();
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	@Override
	public int describeContents() {
		// 0, since the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(lat);
		dest.writeDouble(lon);
	}

	public static final Creator<LatLon> CREATOR = new Creator<LatLon>() {
		@Override
		public LatLon createFromParcel(Parcel in) {
			return new LatLon(in);
		}

		@Override
		public LatLon[] newArray(int size) {
			return new LatLon[size];
		}
	};
}
