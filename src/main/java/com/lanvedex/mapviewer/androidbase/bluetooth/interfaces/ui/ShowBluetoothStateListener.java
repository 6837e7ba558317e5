package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

/**
 * Asked to show a Bluetooth state message.
 */
public interface ShowBluetoothStateListener {
    void showBluetoothState(String title, String message);
}
