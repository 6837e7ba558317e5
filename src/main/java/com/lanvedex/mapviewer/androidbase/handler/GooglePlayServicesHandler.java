/*
 * Lazily created singleton that asks GoogleApiAvailability whether the Play services are usable on
 * this device.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

/**
 * Tells whether the Google Play services that the location and place search use are available.
 */
public class GooglePlayServicesHandler {
    private static GooglePlayServicesHandler mInstance;

    public static GooglePlayServicesHandler getInstance() {
        if (mInstance == null) {
            mInstance = new GooglePlayServicesHandler();
        }
        return mInstance;
    }

    /**
     * Checks again on every call with the application context. Any result other than SUCCESS, such
     * as services that are missing or out of date, counts as unavailable.
     */
    public boolean isGooglePlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                ApplicationBase.getAppInstance().getApplicationContext()) == ConnectionResult.SUCCESS;
    }
}
