/*
 * Extends the known-device record with a TirePressureSettings object that holds the sensor's last
 * readings. When a platform device is wrapped, createExtendedBluetoothDevice builds a
 * TirePressureBluetoothDevice from the base getters plus these settings, and
 * updateTirePressureSettings merges fresh readings into the stored settings.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TirePressureSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.TirePressureBluetoothDevice;

public class KnownTirePressureDevice extends KnownDevice {
    private TirePressureSettings mTirePressureSettings;

    /**
     * Leaves the settings null, so setTirePressureSettings must be called before
     * updateTirePressureSettings, which dereferences them.
     */
    public KnownTirePressureDevice() {
        super();
    }

    public KnownTirePressureDevice(TirePressureSettings tirePressureSettings) {
        super();
        mTirePressureSettings = tirePressureSettings;
    }

    public KnownTirePressureDevice(String name, String macAddress, DeviceType deviceType, boolean needToPair, boolean isSaved, int rssi, long rssiUpdateTime, boolean isTemporaryManagedDevice, boolean isStoreTemporaryDevice, int temporaryDelay, long lastTemporaryUpdateTime, boolean isStoreTemporaryDeviceAfterDelay, TirePressureSettings tirePressureSettings) {
        // Passes empty scan data to the base constructor, since this constructor takes none.
        super(name, macAddress, deviceType, needToPair, isSaved, rssi, rssiUpdateTime, isTemporaryManagedDevice, isStoreTemporaryDevice, temporaryDelay, lastTemporaryUpdateTime, isStoreTemporaryDeviceAfterDelay, "");
        mTirePressureSettings = tirePressureSettings;
    }

    @Override
    public ExtendedBluetoothDevice createExtendedBluetoothDevice(BluetoothDevice bluetoothDevice) {
        // Uses the getters, so the MAC passed is the service-supplied address when that is
        // non-blank; the settings object is handed over by reference.
        return new TirePressureBluetoothDevice(bluetoothDevice, this.getName(), this.getMacAddress(), this.getDeviceType(), this.isNeedToPair(), this.isSaved(), this.getRssi(), this.getRssiUpdateTime(), this.isTemporaryManagedDevice(), this.isStoreTemporaryDevice(), this.getTemporaryDelay(), this.getLastTemporaryUpdateTime(), this.isStoreTemporaryDeviceAfterDelay(), mTirePressureSettings, "");
    }

    public void setTirePressureSettings(TirePressureSettings tirePressureSettings) {
        mTirePressureSettings = tirePressureSettings;
    }

    public TirePressureSettings getTirePressureSettings() {
        return mTirePressureSettings;
    }

    /**
     * Copies only the latest timestamp, pressure, temperature and battery into the existing
     * settings object in place, and mirrors the timestamp into the base last temporary update
     * time; nothing else is read from newSettings.
     */
    public void updateTirePressureSettings(TirePressureSettings newSettings) {
        mTirePressureSettings.setLastSignalTimeStamp(newSettings.getLastSignalTimeStamp());
        this.setLastTemporaryUpdateTime(newSettings.getLastSignalTimeStamp());
        mTirePressureSettings.setLastPressure(newSettings.getLastPressure());
        mTirePressureSettings.setLastTemperature(newSettings.getLastTemperature());
        mTirePressureSettings.setLastBatteryPercent(newSettings.getLastBatteryPercent());
    }
}
