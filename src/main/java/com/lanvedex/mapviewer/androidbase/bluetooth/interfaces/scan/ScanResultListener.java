/*
 * Callback interface that takes a whole list of scanner ScanResult objects at once, plus a log
 * string.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public interface ScanResultListener {
    void onBatchScanResults(List<ScanResult> results);
    void onScanLogMessage(String errorLog);
}
