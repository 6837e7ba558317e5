/*
 * Callback reporting a Bluetooth LE pairing state change as an integer code.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth;

public interface BlePairingEventListener {
    void onPairingStateChanged(int pairingState);
}
