/*
 * Extends the Nordic BleManager so that every library log line is reformatted and sent to
 * BLELogger, and adds helpers that log how long connecting and disconnecting take. The helpers
 * share two timestamps: the start timestamp marks the start of an attempt and the gap timestamp
 * marks the latest state change. testStartConnection or testStartDisconnection must therefore run
 * before the matching testConnected, testDisconnecting or testDisconnected call for the durations
 * to mean anything. All helpers report through log, so their lines carry the same device prefix.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base;

import android.content.Context;
import android.util.Log;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;

import no.nordicsemi.android.ble.BleManager;

public abstract class LoggableBleDevice extends BleManager {

    /**
     * Set through setAutoConnectionStartTime; a value above zero makes the next testConnected log
     * the auto-connection time, after which it is reset to zero so it is reported only once.
     */
    long mTestAutoConnectionStartTime;
    /**
     * Failed attempts since the last testStartConnection; testStartDisconnection does not reset
     * it.
     */
    int mTestConnectionFailedCounter;
    long mTestConnectionStartTimestamp;
    long mTestConnectionGapTimestamp;

    public LoggableBleDevice(Context context) {
        super(context);
    }

    public void setAutoConnectionStartTime(long startTime) {
        mTestAutoConnectionStartTime = startTime;
    }

    @Override
    public void log(int priority, String message) {
        DeviceType deviceType = null;
        try {
            // Only a BleDeviceDataManager carries a device type; any exception here, such as a
            // failed cast or a null data manager, leaves the type null, and the type prefix is
            // left out.
            deviceType = ((BleDeviceDataManager) this).mDataManager.getDeviceType();
        }
        catch (Exception e) {
            deviceType = null;
        }
        if (message.contains("PAIRING")) {
            message = "PAIRING_STATE: " + message.replace("[Broadcast] Action received: android.bluetooth.device.action.PAIRING_REQUEST, pairing variant: ", "");
            // pairing logs are written without the device type
            deviceType = null;
        }
        message = message.replace(" (0x) ", " ");

        // Lines read "(address) TYPE - message", or start with "(device null)" when no device is
        // bound.
        String logItem = "(" + (getBluetoothDevice() != null ? getBluetoothDevice().getAddress() : "device null") + ") "
                + (deviceType != null ? deviceType.getTypeEnum() + " - " : "") + message;
        BLELogger.BLEEvents.logBLE(logItem);
        checkExternalProcessLog(logItem);
    }

    /**
     * Receives each formatted line after it has gone to BLELogger; it is empty here, so subclasses
     * can override it to inspect the log output.
     */
    protected void checkExternalProcessLog(String log) {

    }

    protected void testStartConnection() {
        mTestConnectionGapTimestamp = mTestConnectionStartTimestamp = System.currentTimeMillis();
        mTestConnectionFailedCounter = 0;
    }

    protected void testStartDisconnection() {
        log(Log.INFO, "TEST - START DISCONNECTION");
        mTestConnectionGapTimestamp = mTestConnectionStartTimestamp = System.currentTimeMillis();
    }

    protected void testDisconnected() {
        long timeNow = System.currentTimeMillis();
        log(Log.INFO, "TEST - Time between DISCONNECTING -> DISCONNECTED: " + (timeNow - mTestConnectionGapTimestamp)
                + " - Disconnection time: " + (timeNow - mTestConnectionStartTimestamp));
    }

    protected void testConnected() {
        long timeNow = System.currentTimeMillis();
        // Both durations are equal unless testDisconnecting moved the gap timestamp in between; a
        // start at 1000 ms and a connection at 1450 ms logs 450 for each.
        String connectionLog = "TEST - Time between CONNECTING -> CONNECTED: " + (timeNow - mTestConnectionGapTimestamp) + " - Connection time: " + (timeNow - mTestConnectionStartTimestamp);
        connectionLog += " | with connection failed number: " + mTestConnectionFailedCounter;
        log(Log.INFO, connectionLog);
        if (mTestAutoConnectionStartTime > 0) {
            log(Log.INFO, "TEST - Autoconnection connection time: " + (timeNow - mTestAutoConnectionStartTime));
            mTestAutoConnectionStartTime = 0;
        }
    }

    protected void testDisconnecting() {
        long timeNow = System.currentTimeMillis();
        String connectionLog = "TEST - Time between CONNECTED -> DISCONNECTING: " + (timeNow - mTestConnectionGapTimestamp);
        log(Log.INFO, connectionLog);
        mTestConnectionGapTimestamp = timeNow;
    }

    protected void testFailedConnection(int status) {
        // The counter is raised before the status is mapped, so unknown codes still count; they
        // log an empty reason.
        mTestConnectionFailedCounter++;
        String reason;
        switch (status) {
            case -1:
                reason = "REASON_DEVICE_DISCONNECTED";
                break;
            case -100:
                reason = "REASON_BLUETOOTH_DISABLED";
                break;
            case -2:
                reason = "REASON_DEVICE_NOT_SUPPORTED";
                break;
            case -3:
                reason = "REASON_NULL_ATTRIBUTE";
                break;
            case -4:
                reason = "REASON_REQUEST_FAILED";
                break;
            case -5:
                reason = "REASON_TIMEOUT";
                break;
            case -6:
                reason = "REASON_VALIDATION";
                break;
            default:
                reason = "";
        }
        log(Log.INFO, "TEST - Connection FAILED: " + reason);
    }
}
