package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;


import java.util.Collections;
import java.util.UUID;

import stubs.ble.StandInPeripheral;

/**
 * Connects a known LMX e-bike, played by the stand-in peripheral, the way the app connects its
 * known devices: the Bluetooth service bound in-process, its connection manager, the e-bike over
 * GATT. The bike offers the user message it is written and the settings it notifies.
 */
final class LmxBikeConnection {
    static final UUID DEVICE_INFO_SERVICE = UUID.fromString("DA1A1600-D532-4285-BE94-B07A3E11A098");
    static final UUID USER_MESSAGE = UUID.fromString("DA1A1608-D532-4285-BE94-B07A3E11A098");
    static final UUID SETTINGS_SERVICE = UUID.fromString("DA1A1A00-D532-4285-BE94-B07A3E11A098");
    static final UUID SETTINGS = UUID.fromString("DA1A1A02-D532-4285-BE94-B07A3E11A098");

    private LmxBikeConnection() {
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Returns the bike once LEVManager (handed out in levOut) has it as the connected, set-up bike. */
    static StandInPeripheral connect(LEVManager[] levOut) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        BleService.LocalBinder binder = InProcessBleService.bind();
        LEVManager lev = LEVManager.getInstance();
        levOut[0] = lev;

        StandInPeripheral bike = new StandInPeripheral("AA:BB:CC:DD:EE:40", "Bike");
        bike.offer(DEVICE_INFO_SERVICE, USER_MESSAGE, BluetoothGattCharacteristic.PROPERTY_WRITE);
        bike.offer(SETTINGS_SERVICE, SETTINGS, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        DeviceType type = new DeviceType(DeviceTypeEnum.GPSTLMX);
        type.setProtocolType(3);
        KnownDevice known = new KnownDevice("Bike", bike.device().getAddress(), type, false, true, -60, 0L,
                false, false, 0, 0L, false, "");
        bike.advertise();
        binder.connectDevices(Collections.singletonList(known), 0);
        // The bike is set up once LEVManager knows the light can be switched by hand.
        waitFor(() -> lev.getConnectedDeviceType().getTypeEnum() == DeviceTypeEnum.GPSTLMX && lev.isEnableLEVLightManualSet());
        return bike;
    }

}
