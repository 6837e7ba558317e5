/*
 * Forwards Cycling Speed and Cadence measurements (service 0x1816, characteristic 0x2A5B) without
 * parsing them, either as an external event or straight to the map viewer. Reads and notifications
 * share processData, and the base class sees each packet first. On disconnect, direct mode clears
 * the viewer's data before the base class runs its own disconnect handling.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.sensor;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.external.ExternalSACDataEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class SACDataManager extends GeneralInfoSensorDataManager {

    // STANDARD BLE
    public static final String SAC_UUID                       = "0000181600001000800000805f9b34fb";
    public static final String SAC_SERVICE_SHORT              = "1618";
    public static final String SAC_SERVICE_MEDIUM             = "16180f180a18";
    private static final UUID  SAC_SERVICE_UUID               = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
    private static final UUID  SAC_MEASUREMENT_CHARACTERISTIC_UUID
            = UUID.fromString("00002A5B-0000-1000-8000-00805f9b34fb");

    public SACDataManager() {
        super(0);
    }

    @Override
    protected List<UUID> addUsingServices() {
        return new ArrayList<UUID>() {{
            // The battery service is listed next to the sensor service so both are used for this
            // device.
            add(SAC_SERVICE_UUID);
            add(SENSOR_BATTERY_SERVICE_UUID);
        }};
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> items) {
        items.add(new CharacteristicItem(SAC_SERVICE_UUID, SAC_MEASUREMENT_CHARACTERISTIC_UUID,
                0, 0));
    }

    @Override
    protected void dataReceived(CharacteristicItem item, Data data) {
        processData(item, data);
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem item, Data data) {
        processData(item, data);

    }

    @Override
    protected void processData(CharacteristicItem item, Data data) {
        super.processData(item, data);
        // Only a non-null payload from the measurement characteristic is forwarded; the bytes are
        // passed as they are, along with their length.
        if ((item.getCharacteristicUuid() == SAC_MEASUREMENT_CHARACTERISTIC_UUID) && (data.getValue()
                != null)) {
            if (isUseExternalDataProcess()) {
                sendDataEvent(new ExternalSACDataEvent().withData(data.getValue()));
            } else {
                GTMapViewer.getInstance().updateSACData(data.getValue().length, data.getValue());
            }
        }
    }

    @Override
    public void onDeviceDisconnected() {
        // In direct mode the viewer is sent a length of 0 and null data; external mode sends
        // nothing here. The base disconnect handling runs afterwards in both cases.
        if (!isUseExternalDataProcess()) {
            GTMapViewer.getInstance().updateSACData(0, null);
        }
        super.onDeviceDisconnected();
    }

}
