package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;
import android.util.Log;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ConnectionItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike.EbikeGPSTProtocol;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.ble.StandInPeripheral;

// SCRATCH, to be deleted
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = ShadowGTMapViewer.class)
public class ZzScratchGattTest {
    @Test
    public void run() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        DeviceType type = new DeviceType(DeviceTypeEnum.GPSTBlueBoxHaibike);
        type.setProtocolType(3);
        StandInPeripheral bike = new StandInPeripheral("AA:BB:CC:DD:EE:30", "Bike");
        GPSTProtocolDataManager layout = new GPSTProtocolDataManager();
        layout.setDeviceType(type);
        List<CharacteristicItem> items = new ArrayList<>();
        layout.addInitialCharacteristics(items);
        layout.addOtherCharacteristics(items);
        for (CharacteristicItem item : items) {
            bike.offer(item.getServiceUuid(), item.getCharacteristicUuid(), BluetoothGattCharacteristic.PROPERTY_READ
                    | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            bike.setValue(item.getCharacteristicUuid(), new byte[20]);
        }
        EbikeGPSTProtocol ebike = new EbikeGPSTProtocol(ApplicationProvider.getApplicationContext(), type, null) {
            @Override public int getMinLogPriority() { return Log.VERBOSE; }
        };
        ebike.connectDevice(bike.device(), new ConnectionItem(0, 0, 0, 5000, 0, 0, 5000), false);
        for (int i = 0; i < 300; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        ebike.setLightState(1);
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        System.out.println("WRITTEN " + bike.written(GPSTProtocolDataManager.CHAR_GPST_MESSAGE_USER).size());
    }
}
