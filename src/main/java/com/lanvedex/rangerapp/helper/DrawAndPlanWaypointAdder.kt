package com.lanvedex.rangerapp.helper

import android.os.Parcel
import android.os.Parcelable
import com.lanvedex.mapviewer.GTMapViewer

/**
 * Adds a Draw and plan route. If a custom route track path exists, it will be
 * in multi-track mode, otherwise in the custom route mode.
 */
class DrawAndPlanWaypointAdder() : WaypointAdder() {

    constructor(parcel: Parcel) : this() {
    }

    override fun addWaypoint() {
        val customRouteTrackPath = GTMapViewer.getInstance().getCustomRouteTrackPath()
        // An empty path selects custom route mode; any non-empty path is added as a track in
        // multi-track mode.
        if(customRouteTrackPath.length > 0 ){
            GTMapViewer.getInstance().addMultiWaypointTrack(6, customRouteTrackPath, true, false)
        } else{
            GTMapViewer.getInstance().addMultiWaypointCustomRoute(6)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nothing is written because the class holds no state. The Parcel constructor must read
     * exactly what is written here, so both change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrawAndPlanWaypointAdder> = object : Parcelable.Creator<DrawAndPlanWaypointAdder> {
            override fun createFromParcel(parcel: Parcel): DrawAndPlanWaypointAdder {
                return DrawAndPlanWaypointAdder(parcel)
            }

            override fun newArray(size: Int): Array<DrawAndPlanWaypointAdder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
