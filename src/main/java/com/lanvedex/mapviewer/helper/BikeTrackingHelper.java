/*
 * Holds one tracking status and the last known bike position, and passes every change on to
 * registered listeners. The engine reports integer events to engineNotificationArrived: a position
 * event reads the position through GTMapViewer into the wrapper fields and derives Online or
 * Moving, while a disconnect event marks an Online bike Offline and schedules a resubscribe after
 * a delay on the main looper. toggleTracking cancels any pending resubscribe before it subscribes
 * or unsubscribes. The starting status comes from two settings, and each new listener gets the
 * current state as soon as it registers.
 */
package com.lanvedex.mapviewer.helper;

import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.interfaces.BikeTrackingInterface;
import com.lanvedex.mapviewer.jni.BooleanWrapper;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.LongWrapper;

import java.util.HashSet;

public class BikeTrackingHelper {

    public enum BikeTrackingStatus {
        Inactive,
        Online,
        Offline,
        Moving
    }

    /**
     * Event code for a new position, as passed to engineNotificationArrived.
     */
    private static final int TRACKING_EVENT_POSITION_UPDATED = 0;

    /**
     * Event code for a lost connection; it triggers the delayed resubscribe.
     */
    private static final int TRACKING_EVENT_MQTT_DISCONNECTED = 1;
    /**
     * Delay in milliseconds before mReconnectRunnable runs after a disconnect.
     */
    private static final int MQTT_RECONNECT_TIME = 5000;

    private BikeTrackingStatus mStatus;

    private static BikeTrackingHelper mInstance = null;

    /**
     * getTrackedBikePosition returns a new position and fills the two wrappers as out parameters;
     * a timestamp of 0 means no position has arrived yet.
     */
    private LatLon mLastPos = new LatLon(0, 0);
    private LongWrapper mLastTimestamp = new LongWrapper(0);
    private BooleanWrapper mIsMoved = new BooleanWrapper(false);

    private HashSet<BikeTrackingInterface> mListeners = new HashSet<>();

    /**
     * Bound to the main looper, so the reconnect runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance is kept so that removeCallbacks in toggleTracking can cancel it.
     */
    private Runnable mReconnectRunnable = () -> GTMapViewer.getInstance().subscribeBikeTracking();

    private BikeTrackingHelper() {
        // Starts Offline rather than Online because no position has arrived yet; Inactive unless
        // IsActive parses as true and a tracked bike id is non-empty.
        mStatus = Boolean.parseBoolean(GTMapViewer.getInstance().getSetting("BikeTracking.IsActive")) &&
                        GTMapViewer.getInstance().getSetting("BikeTracking.TrackedBikeId").length() > 0
                ? BikeTrackingStatus.Offline : BikeTrackingStatus.Inactive;
    }

    public boolean isTrackingActive() {
        return mStatus != BikeTrackingStatus.Inactive;
    }

    /**
     * Removing the pending reconnect first stops a delayed resubscribe from undoing a
     * deactivation.
     */
    public void toggleTracking(boolean active) {
        mHandler.removeCallbacks(mReconnectRunnable);
        if (active) {
            notifyStatusChanged(BikeTrackingStatus.Offline);
            GTMapViewer.getInstance().subscribeBikeTracking();
        } else {
            notifyStatusChanged(BikeTrackingStatus.Inactive);
            GTMapViewer.getInstance().unSubscribeBikeTracking();
        }
    }

    public static BikeTrackingHelper getInstance() {
        if (mInstance == null) {
            mInstance = new BikeTrackingHelper();
        }

        return mInstance;
    }

    /**
     * The new listener gets the status at once, and the last position only while tracking is
     * active and a timestamp has been received.
     */
    public void addBikeTrackingListener(BikeTrackingInterface listener) {
        mListeners.add(listener);
        listener.onTrackingStatusChanged(mStatus);
        if (mStatus != BikeTrackingStatus.Inactive && mLastTimestamp.getValue() != 0) {
            listener.onBikePositionChanged(mLastPos, mLastTimestamp.getValue(), -1);
        }
    }

    public void removeBikeTrackingListener(BikeTrackingInterface listener) {
        mListeners.remove(listener);
    }

    private void updatePosition() {
        mLastPos = GTMapViewer.getInstance().getTrackedBikePosition(mLastTimestamp, mIsMoved);
    }

    private void notifyPositionUpdate() {
        for (BikeTrackingInterface listener : mListeners) {
            listener.onBikePositionChanged(mLastPos, mLastTimestamp.getValue(), -1);
        }
    }

    private void notifyMovementDetected() {
        for (BikeTrackingInterface listener : mListeners) {
            listener.movementDetected();
        }
    }

    /**
     * Setting the same status again is a no-op, so listeners hear only real transitions.
     */
    private void notifyStatusChanged(BikeTrackingStatus status) {
        if (this.mStatus != status) {
            this.mStatus = status;
            for (BikeTrackingInterface listener : mListeners) {
                listener.onTrackingStatusChanged(this.mStatus);
            }
        }
    }

    public void engineNotificationArrived(int event) {
        switch (event) {
            case TRACKING_EVENT_POSITION_UPDATED:
                // Read before updatePosition overwrites mIsMoved, so that a false-to-true
                // transition can be detected below.
                boolean wasMoved = mIsMoved.getValue();
                updatePosition();

                // While Inactive the position is still stored but not reported.
                if (mStatus != BikeTrackingStatus.Inactive) {
                    notifyStatusChanged(mIsMoved.getValue() ? BikeTrackingStatus.Moving : BikeTrackingStatus.Online);
                    notifyPositionUpdate();
                }

                // Movement is reported on the first moved reading, whatever the status.
                if (!wasMoved && mIsMoved.getValue()) {
                    notifyMovementDetected();
                }

                return;

            case TRACKING_EVENT_MQTT_DISCONNECTED:
                // Only Online drops to Offline; Moving and Inactive keep their status.
                if (mStatus == BikeTrackingStatus.Online) {
                    notifyStatusChanged(BikeTrackingStatus.Offline);
                }

                // Posted whatever the status; each disconnect posts another run.
                mHandler.postDelayed(mReconnectRunnable, MQTT_RECONNECT_TIME);
                return;
            default:
                return;
        }
    }

}
