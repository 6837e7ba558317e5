/*
 * Callback contract for bike tracking events: status changes, a new position with its uid and
 * stid, guard toggles, detected movement and last-update milliseconds.
 */
package com.lanvedex.mapviewer.interfaces;

import com.lanvedex.mapviewer.helper.BikeTrackingHelper;
import com.lanvedex.mapviewer.jni.LatLon;

public interface BikeTrackingInterface
{
    void onTrackingStatusChanged(BikeTrackingHelper.BikeTrackingStatus bikeTrackingStatus);
    void onBikePositionChanged(final LatLon lalo, final long uid, final int stid);
    void onGuardStateChange(final boolean isEnabled);
    void movementDetected();
    void onSetLastUpdate(long updateMilliseconds);
}
