package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices;

/**
 * Notified when the connected e-bike gave no identifier.
 */
public interface LEVNoIdListener {
    void onNoIdentifier();
}
