/*
 * Ties an LEV connection to the app-wide ebike session held in GTMapViewer. On connect it records
 * the vehicle's MAC address and restarts the session. On an unclean disconnect it stops the
 * session. The remaining methods are commands passed straight to the data manager.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base;

import android.content.Context;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettingDesc;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DeviceCommand;

public abstract class BleLEVBase extends BleDeviceDataManager
{
    public BleLEVBase(Context context, DeviceType deviceType, BleDeviceDataListener listener) {
        super(context, deviceType, listener);
    }

    @Override
    public void deviceConnected()
    {
        // The base connect handling runs first, so the data manager is already attached when the
        // session starts.
        super.deviceConnected();

        // The MAC address comes from this connection's device when it exists, otherwise from
        // BleManager's connected LEV device. If both are null, nothing is recorded.
        if (getBluetoothDevice() != null) {
            GTMapViewer.getInstance().setEbikeMACAddress(getBluetoothDevice().getAddress());
        } else if (BleManager.getInstance().getConnectedLEVDevices() != null) {
            GTMapViewer.getInstance().setEbikeMACAddress(BleManager.getInstance().getConnectedLEVDevices().getMacAddress());
        }

        // A session still marked started, for example after a clean disconnect that left the flag
        // set, is first stopped and reset, and its serial is set to "--".
        if (GTMapViewer.isEbikeStarted) {
            GTMapViewer.isEbikeStarted = false;
            GTMapViewer.getInstance().resetEbikeData();
            GTMapViewer.getInstance().stopEbike();
            LEVManager.getInstance().setLEVSerial("--", false);
            BLELogger.BLEEvents.logBLE("Stop ebike invoked");
        }

        // This check is always true here, because the block above leaves the flag false, so every
        // connect ends with a fresh start.
        if (!GTMapViewer.isEbikeStarted) {
            GTMapViewer.isEbikeStarted = true;
            GTMapViewer.getInstance().startEbike();
            BLELogger.BLEEvents.logBLE("Start ebike invoked");
        }
    }

    @Override
    public void deviceDisconnected(boolean b)
    {
        super.deviceDisconnected(b);

        // Only an unclean disconnect (b false) stops the session. A clean one leaves it marked
        // started until the next connect restarts it.
        if (!b && GTMapViewer.isEbikeStarted) {
            GTMapViewer.isEbikeStarted = false;
            GTMapViewer.getInstance().resetEbikeData();
            GTMapViewer.getInstance().stopEbike();
            LEVManager.getInstance().setLEVSerial("--", false);
            BLELogger.BLEEvents.logBLE("Stop ebike invoked");
        }
    }

    public void setLightState(int value) { mDataManager.setLightState(value); }

    public void setInitialAssistState(int value) {
        mDataManager.setInitialAssistState(value);
    }

    public void setNewConnectionKey(String hexKey) {
        mDataManager.setNewConnectionKey(hexKey);
    }

    public void setHMIDisplaySettings(HMISettingDesc hmiSettingDesc) {
        mDataManager.setHMIDisplaySettings(hmiSettingDesc);
    }

    public void setHMIColorDisplaySettings(HMISettingDesc hmiSettingDesc) {
        mDataManager.setHMIColorDisplaySettings(hmiSettingDesc);
    }

    public void setAssistLevel(boolean isIncreaseAssistRequested) {
        mDataManager.setAssistLevel(isIncreaseAssistRequested);
    }

    public void newDeviceCommand(DeviceCommand command) { mDataManager.newDeviceCommand(command); }

    public void onBikeFwVersionsReset() { mDataManager.onBikeFwVersionsReset(); }

}
