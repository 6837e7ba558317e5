/*
 * Singleton that turns LocationUpdatesService ACTION_BROADCAST notifications from
 * LocalNotificationManager into listener calls on the main thread. Each notification is sorted by
 * which extra it carries, checked in a fixed order: location, NMEA sentences, precision values,
 * satellite list, satellites in view. Only the first one present is delivered. Locations go to
 * LocationUpdateListeners, or straight to LocationHandler when none are registered and location is
 * enabled. Everything else goes to NmeaListeners. Nothing is delivered until registerReceiver has
 * been called.
 */
package com.lanvedex.mapviewer.androidbase.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.LocalNotificationInterface;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationUpdateListener;
import com.lanvedex.mapviewer.androidbase.interfaces.NmeaListener;
import com.lanvedex.mapviewer.androidbase.manager.LocalNotificationManager;
import com.lanvedex.mapviewer.model.SatelliteInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class LocationUpdateReceiver {

    private static LocationUpdateReceiver mInstance = null;

    /**
     * Static flag that keeps the observer from being added twice or removed when it was never
     * added.
     */
    private static boolean mReceiverRegistered = false;

    /**
     * LinkedBlockingQueue keeps registration order and its iterator is weakly consistent, so a
     * listener may add or remove location listeners during a notification without an exception.
     */
    private LinkedBlockingQueue<LocationUpdateListener> mLocationUpdateListeners = new LinkedBlockingQueue<LocationUpdateListener>();

    /**
     * HashSet ignores duplicate NMEA listeners, but its order is undefined and its iterator is
     * fail-fast: adding or removing one inside a callback throws ConcurrentModificationException.
     */
    private HashSet<NmeaListener> mNmeaListeners = new HashSet<NmeaListener>();
    /**
     * Bound to the main Looper, so every listener callback runs on the main thread whatever thread
     * sent the notification.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static LocationUpdateReceiver getInstance() {
        if (mInstance == null) {
            mInstance = new LocationUpdateReceiver();
        }
        return mInstance;
    }

    public static void registerReceiver(Context context) {
        if (!mReceiverRegistered) {
            mReceiverRegistered = true;
            LocalNotificationManager.INSTANCE.addObserver(getInstance().mObserver);
        }
    }

    public static void unregisterReceiver(Context context) {
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            LocalNotificationManager.INSTANCE.removeObserver(getInstance().mObserver);
        }
    }

    public static void addListener(LocationUpdateListener listener) {
        getInstance().addLocationUpdateListener(listener);
    }

    public static void removeListener(LocationUpdateListener listener) {
        getInstance().removeLocationUpdateListener(listener);
    }

    public void addNmeaLitener(NmeaListener listener) {
        mNmeaListeners.add(listener);
    }

    public void removeNmeaListener(NmeaListener listener) {
        mNmeaListeners.remove(listener);
    }

    private void addLocationUpdateListener(LocationUpdateListener listener) {
        // The contains check keeps each location listener at most once, so it never gets the same
        // location twice.
        if (!mLocationUpdateListeners.contains(listener)) {
            mLocationUpdateListeners.add(listener);
        }
    }

    private void removeLocationUpdateListener(LocationUpdateListener listener) {
        if (mLocationUpdateListeners.contains(listener)) {
            mLocationUpdateListeners.remove(listener);
        }
    }

    private void notifyNmeaSentences(String nmeaSentences) {
        for (Iterator<NmeaListener> iterator = mNmeaListeners.iterator(); iterator.hasNext(); ) {
            NmeaListener nmeaListener = iterator.next();
            nmeaListener.onNewNmeaSentences(nmeaSentences);
        }
    }

    private void notifySatelliteInfos(ArrayList<SatelliteInfo> satelliteInfos) {
        for (Iterator<NmeaListener> iterator = mNmeaListeners.iterator(); iterator.hasNext(); ) {
            NmeaListener nmeaListener = iterator.next();
            nmeaListener.onNewSatelliteInfo(satelliteInfos);
        }
    }

    private void notifySatelliteInView(int inView) {
        for (Iterator<NmeaListener> iterator = mNmeaListeners.iterator(); iterator.hasNext(); ) {
            NmeaListener nmeaListener = iterator.next();
            nmeaListener.onNewSatelliteInView(inView);
        }
    }

    private void notifyPreceisonData(float hdop, float vdop, float pdop) {
        for (Iterator<NmeaListener> iterator = mNmeaListeners.iterator(); iterator.hasNext(); ) {
            NmeaListener nmeaListener = iterator.next();
            nmeaListener.onNewPrecisionData(hdop, vdop, pdop);
        }
    }

    private void notifyLocationUpdateListeners(Location location) {
        // With no listeners, a location goes to LocationHandler only when the app has location
        // enabled; otherwise it is dropped.
        if (mLocationUpdateListeners.size() > 0) {
            for (Iterator<LocationUpdateListener> iterator = mLocationUpdateListeners.iterator(); iterator.hasNext(); ) {
                LocationUpdateListener locationUpdateListener = iterator.next();
                locationUpdateListener.onLocationChange(location);
            }
        } else if (ApplicationBase.getAppInstance().isEnableLocation()) {
            //if no listeners are registered and location is enabled, forward location to LocationHandler
            LocationHandler.getInstance().onLocationChange(location);
        }
    }

    private LocalNotificationInterface mObserver = notification -> {
        // Posting defers the work to the main thread; the Handler runs posts in order, so
        // notifications keep their arrival order.
        mHandler.post(() -> {
            // Notifications of any other type are ignored.
            if (notification.getType().equals(LocationUpdatesService.ACTION_BROADCAST)) {
                Location location = (Location) notification.getData().getParcelable(LocationUpdatesService.EXTRA_LOCATION);
                if (location != null) {
                    notifyLocationUpdateListeners(location);
                } else {
                    String sentences = notification.getData().getString(LocationUpdatesService.EXTRA_NMEA_SENTENCES, null);
                    if (sentences != null) {
                        notifyNmeaSentences(sentences);
                    } else {
                        // The array must hold at least three values, in the order hdop, vdop,
                        // pdop.
                        float[] values = notification.getData().getFloatArray(LocationUpdatesService.EXTRA_NMEA_PRECESION_VALUES);
                        if (values != null) {
                            notifyPreceisonData(values[0], values[1], values[2]);
                        } else {
                            ArrayList<SatelliteInfo> satelliteInfo = notification.getData()
                                    .getParcelableArrayList(LocationUpdatesService.EXTRA_NMEA_SATELLITE_INFO);
                            if (satelliteInfo != null) {
                                notifySatelliteInfos(satelliteInfo);
                            } else {
                                // -1 is the absence marker, so a count of 0 is delivered but a
                                // value of -1 never is.
                                int inView = notification.getData().getInt(LocationUpdatesService.EXTRA_NMEA_SATELLITE_IN_VIEW, -1);
                                if (inView != -1) {
                                    notifySatelliteInView(inView);
                                }
                            }
                        }
                    }
                }
            }
        });
    };
}
