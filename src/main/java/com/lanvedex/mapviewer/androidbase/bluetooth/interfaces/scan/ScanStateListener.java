package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan;

/**
 * Notified when scanning starts or stops.
 */
public interface ScanStateListener {
    void onScanStateChanged(boolean isScanning);
}
