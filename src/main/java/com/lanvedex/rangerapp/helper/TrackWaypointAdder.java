/*
 * A parcelable waypoint adder for a recorded trip. It keeps the trip and a reversed flag, and
 * addWaypoint asks the map viewer singleton to add the trip's file as a multi-waypoint track in
 * the chosen direction.
 */
package com.lanvedex.rangerapp.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.Trip;

public class TrackWaypointAdder extends WaypointAdder {
	public static final String TRACK_PATH = "TRACK_PATH";
	public static final String TRACK_IS_REVERSED = "TRACK_IS_REVERSED";
	private Trip mTrip;
	private boolean mReversed;

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public TrackWaypointAdder createFromParcel(Parcel source) {
			return new TrackWaypointAdder(source);
		}

		@Override
		public TrackWaypointAdder[] newArray(int size) {
			return new TrackWaypointAdder[size];
		}
	};

	public TrackWaypointAdder(Parcel parcel) {
		super(parcel);
		mTrip = new Trip(parcel);
		// Reads in the same order writeToParcel writes: the trip first, then the flag as one byte
		// where 1 means reversed.
		mReversed = parcel.readByte() == 1;
	}

	public TrackWaypointAdder(Trip trip, boolean reversed) {
		mTrip=	trip;
		mReversed = reversed;
	}

	@Override
	public void addWaypoint() {
		GTMapViewer.getInstance().addMultiWaypointTrack(
				8,
				mTrip.getFileName(),
				true,
				mReversed);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		mTrip.writeToParcel(dest, flags);
		// Parcel has no boolean writer here, so the flag travels as a single byte that the Parcel
		// constructor reads back.
		dest.writeByte((byte)(mReversed ? 1 : 0));
	}

	public String getTrackFileName() {
		return mTrip.getFileName();
	}

	public boolean trackIsReversed() {
		return mReversed;
	}
}
