/*
 * Parcelable base for objects that add one waypoint; the Parcel constructor reads no fields.
 */
package com.lanvedex.rangerapp.helper;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class WaypointAdder implements Parcelable {
    public WaypointAdder(Parcel in) {
    }

    public WaypointAdder() {
    }

    public abstract void addWaypoint();

}
