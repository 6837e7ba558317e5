/*
 * Reads a tire sensor from its BLE advertisements: processAdvertiserData picks the scan results
 * whose address matches this device and passes their raw info to processStatCapData. That method
 * decodes the payload through GTMapViewer, checks the result against the warning limits and then
 * reports it to the SensorStatCapDataListener. Limits and flags come from mTirePressureSettings,
 * which the constructor creates with TirePressureSettings(false). setTirePressureSettings updates
 * it later on mDataProcessExecutor, so packets that arrive before that update are checked against
 * the starting values.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.sensor;

import android.content.Context;
import android.text.format.DateFormat;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor.StatCapDataManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.dialog.WarningDialogType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.SensorStatCapDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TirePressureSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.BLEGAPPRawInfo;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleSensorBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanDeviceFilter;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.ScanSession;
import com.lanvedex.mapviewer.jni.EngineNotification;
import com.lanvedex.mapviewer.jni.TirePressureSensor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SensorStatCap extends BleSensorBase {

    /**
     * The reference is never replaced: setTirePressureSettings passes it, together with the new
     * settings, to BleHelper.updateTirePressureSettings.
     */
    private TirePressureSettings mTirePressureSettings;
    /**
     * Service UUID placed in the advertiser scan filter so that only StatCap advertisements are
     * collected.
     */
    public static final UUID STATCAP_SERVICE_UUID = UUID.fromString("0000FBB0-0000-1000-8000-00805F9B34FB");

    public SensorStatCap(Context context, DeviceType deviceType, SensorStatCapDataListener dataListener, TirePressureSettings tirePressureSettings) {
        super(context, deviceType, dataListener);
        mTirePressureSettings = new TirePressureSettings(false);
        setTirePressureSettings(tirePressureSettings);
    }

    @Override
    protected void processAdvertiserData(List<ExtendedBluetoothDevice> discoveredDevices) {
        // Every result with a matching address is processed, so repeated results for this device
        // each produce a reading.
        for (ExtendedBluetoothDevice statCap: discoveredDevices) {
            if (statCap.getDevice().getAddress().equals(getBluetoothDevice().getAddress())) {
                processStatCapData(statCap.getInfoList());
            }
        }
    }

    @Override
    protected ScanSession getAdvertiserScanSession() {
        return new ScanSession(8, getDeviceType().getTypeEnum(), this).withFilterType(1)
                .withDeviceFilter(new ScanDeviceFilter(getDeviceType(), null, STATCAP_SERVICE_UUID.toString()));
    }

    private void processStatCapData(ArrayList<BLEGAPPRawInfo> dataList) {
        // Stamped before decoding, so the time marks when the packet was received; the same value
        // is sent on to the listener.
        mTirePressureSettings.setLastSignalTimeStamp(System.currentTimeMillis());
        // Takes the payload from the third raw GAP entry (index 2), so the list must hold at least
        // three entries or get throws IndexOutOfBoundsException.
        byte[] data = GTUtils.hexStringToByte(dataList.get(2).getHexDataValue());
        BLELogger.BLEEvents.logBLE("StatCap data received, MAC: " + getBluetoothDevice().getAddress() + ", ID: " + mTirePressureSettings.getSensorId() + ", time: " + getTime());
        TirePressureSensor pressureSensor = GTMapViewer.getInstance().updateStatCapSensorData(data, data.length, mTirePressureSettings.getSensorId(),
                mTirePressureSettings.isPlacedOnFront(), mTirePressureSettings.isActive());
        // Warnings fire only for an active sensor, and each limit is checked on its own, so one
        // packet can raise up to three notifications. The comparisons are inclusive: with a
        // pressure limit of 2.0, a reading of exactly 2.0 warns.
        if (mTirePressureSettings.isActive()) {
            if (mTirePressureSettings.isLowPressureLimitActivated() && pressureSensor.getPressure() <= mTirePressureSettings.getPressureWarningLimit()) {
                notifyEngineNotification(EngineNotification.NotificationType.Tire_Pressure_Warning.ordinal(),
                        mTirePressureSettings.isPlacedOnFront() ? WarningDialogType.LowFrontTirePressure.ordinal() : WarningDialogType.LowRearTirePressure.ordinal());
            }
            if (mTirePressureSettings.isHighTempLimitActivated() && pressureSensor.getTemperature() >= mTirePressureSettings.getTemperatureWarningLimit()) {
                notifyEngineNotification(EngineNotification.NotificationType.Tire_Pressure_Warning.ordinal(),
                        mTirePressureSettings.isPlacedOnFront() ? WarningDialogType.HighFrontTireTemperature.ordinal() : WarningDialogType.HighRearTireTemperature.ordinal());
            }
            if (mTirePressureSettings.isLowBatteryLimitActivated() && pressureSensor.getBatteryPercent() <= mTirePressureSettings.getLowBatteryWarningLimit()) {
                notifyEngineNotification(EngineNotification.NotificationType.Tire_Pressure_Warning.ordinal(),
                        mTirePressureSettings.isPlacedOnFront() ? WarningDialogType.LowFrontTireBattery.ordinal() : WarningDialogType.LowRearTireBattery.ordinal());
            }
        }
        // Runs for every packet, whether or not the sensor is active or a warning fired.
        notifyNewDataReceived(pressureSensor.getPressure(), pressureSensor.getTemperature(), pressureSensor.getBatteryPercent(), mTirePressureSettings.getLastSignalTimeStamp());
    }

    private void notifyNewDataReceived(float pressure, int temperature, int batteryPercent, long lastTimeStamp) {
        // With no listener the reading is dropped; the cast matches the listener type that the
        // constructor accepts.
        if (getBleDeviceDataListener() != null) {
            ((SensorStatCapDataListener)getBleDeviceDataListener()).onStatCapData(getBluetoothDevice(), pressure, temperature, batteryPercent, lastTimeStamp);
        }
    }

    private String getTime() {
        // Local wall-clock time with milliseconds, used only to stamp the data log line.
        Calendar currentDate = Calendar.getInstance(Locale.getDefault());
        currentDate.setTimeInMillis(System.currentTimeMillis());
        // HH is a 24-hour field.
        String dateText = DateFormat.format("yyyy-MM-dd HH:mm:ss.SSS", currentDate).toString();
        return dateText;
    }

    public void setTirePressureSettings(TirePressureSettings tirePressureSettings) {
        // A null argument is ignored; otherwise the update runs asynchronously, so the new limits
        // apply only once the executor has run it.
        if (tirePressureSettings != null) {
            mDataProcessExecutor.execute(() -> BleHelper.getInstance().updateTirePressureSettings(mTirePressureSettings, tirePressureSettings));
        }
    }

    @Override
    protected int getAdvertiserScanInitDuration() {
        return -1;
    }

    @Override
    public DataManagerBase initDataManager() {
        return new StatCapDataManager();
    }
}
