package com.lanvedex.mapviewer.androidbase.bluetooth.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.PlainBTSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import stubs.ble.StandInPeripheral;

/**
 * The scan results that the service hands on keep only the device families that the app's
 * Bluetooth settings enable (the found case runs through BleManager's scan in LEVScanTest), each
 * typed as its service UUIDs tell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = ShadowGTMapViewer.class)
public class ScanResultProcessorTest {
    /** A GPST blue box names its vendor and type in its service UUID: a7 02 (Haibike), protocol 03. */
    private static final UUID BLUE_BOX_SERVICE = UUID.fromString("00000001-a702-8003-0000-000000000000");

    /** The scan as the Nordic scanner reports it: the same device and advertisement bytes. */
    private static ScanResult scanned(StandInPeripheral bike) throws Exception {
        android.bluetooth.le.ScanResult radio = bike.advertise();
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        ScanRecord record = (ScanRecord) parse.invoke(null, (Object) radio.getScanRecord().getBytes());
        return new ScanResult(radio.getDevice(), record, radio.getRssi(), radio.getTimestampNanos());
    }

    private static SparseArray<Object> session(int id, int scanType, DeviceTypeEnum type) {
        SparseArray<Object> sessions = new SparseArray<>();
        sessions.put(id, new ScanSession(scanType, type, null));
        return sessions;
    }

    @Test
    public void familyNotEnabledInSettingsIsNotScanned() throws Exception {
        BTSettingsBase.setInstance(new PlainBTSettings(false));
        StandInPeripheral bike = new StandInPeripheral("AA:BB:CC:DD:EE:02", "Bike").advertiseService(BLUE_BOX_SERVICE);

        SparseArray<?> found = ScanResultProcessor.getInstance()
                .processScanResult(Collections.singletonList(scanned(bike)), session(6, 1, DeviceTypeEnum.GPSTBlueBoxHaibike));

        assertNull(found.get(6));
    }

    @Test
    public void typeIdInTheFirstOfTwoServicesIsReadAsHex() throws Exception {
        BTSettingsBase.setInstance(new PlainBTSettings(true));
        // The first service names vendor ac (Conti blue box) and type id 0a, the second protocol 03.
        StandInPeripheral bike = new StandInPeripheral("AA:BB:CC:DD:EE:03", "Bike")
                .advertiseService(UUID.fromString("0000ac0a-0000-1000-8000-00805f9b34fb"))
                .advertiseService(UUID.fromString("00008003-0000-1000-8000-00805f9b34fb"));
        ScanResult result = scanned(bike);

        DeviceType type = DeviceType.Companion.create(result.getDevice(), new ArrayList<>(), result.getScanRecord().getServiceUuids());

        assertEquals(DeviceTypeEnum.GPSTBlueBoxConti, type.getTypeEnum());
        assertEquals(10, type.getProtocolTypeID());
        assertEquals(3, type.getProtocolType());
    }
}
