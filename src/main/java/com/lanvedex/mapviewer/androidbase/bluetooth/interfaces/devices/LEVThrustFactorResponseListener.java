package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

/**
 * Notified once the bike saved a thrust factor.
 */
public interface LEVThrustFactorResponseListener {
    void onThrustFactorSaved();
}
