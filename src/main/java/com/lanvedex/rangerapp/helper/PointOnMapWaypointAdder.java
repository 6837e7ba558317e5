/*
 * Holds one map coordinate that can be written to and rebuilt from a Parcel, and addWaypoint hands
 * that coordinate to the map viewer singleton as a multi-waypoint.
 */
package com.lanvedex.rangerapp.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.LatLon;

public class PointOnMapWaypointAdder extends WaypointAdder {
	private LatLon mLatLon;
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public PointOnMapWaypointAdder createFromParcel(Parcel source) {
			return new PointOnMapWaypointAdder(source);
		}

		@Override
		public PointOnMapWaypointAdder[] newArray(int size) {
			return new PointOnMapWaypointAdder[size];
		}
	};

	public PointOnMapWaypointAdder(Parcel parcel) {
		super(parcel);
		mLatLon = new LatLon(parcel);
	}

	public PointOnMapWaypointAdder(LatLon latLon) {
		// Builds its own LatLon from the latitude and longitude rather than holding a reference to
		// the caller's object.
		mLatLon = new LatLon(latLon.getLat(), latLon.getLon());
	}

	@Override
	public void addWaypoint() {
		GTMapViewer.getInstance().addMultiWaypoint(
				2,
				mLatLon.getLat(),
				mLatLon.getLon(),
				"",
				" ");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The coordinate is all this class writes; the Parcel constructor reads it back with new
		// LatLon(parcel).
		mLatLon.writeToParcel(dest, flags);
	}
}
