package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import stubs.ble.StandInPeripheral;

/**
 * A LEV scan started in BleManager runs in the Bluetooth service's scanner, and the stand-in
 * peripheral's advertisement comes back to the scan session's listener as a scanned e-bike of the
 * type, vendor and protocol its service UUID tells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = ShadowGTMapViewer.class)
public class LEVScanTest {
    /** A GPST blue box names its vendor and type in its service UUID: a7 02 (Haibike), protocol 03. */
    private static final UUID BLUE_BOX_SERVICE = UUID.fromString("00000001-a702-8003-0000-000000000000");

    @Test
    public void advertisedBlueBoxIsScannedAsEbikeOfItsVendor() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ServiceController<BleService> controller = Robolectric.buildService(BleService.class);
        BleService.LocalBinder binder = (BleService.LocalBinder) controller.get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), binder);
        controller.create();
        List<ExtendedBluetoothDevice> found = InProcessBleService.scanResults();

        BleManager.getInstance().startLEVScan(60000);
        StandInPeripheral bike = new StandInPeripheral("AA:BB:CC:DD:EE:50", "Bike").advertiseService(BLUE_BOX_SERVICE);
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            bike.advertise();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }

        assertEquals(1, found.size());
        assertEquals("AA:BB:CC:DD:EE:50", found.get(0).getMacAddress());
        assertEquals(DeviceTypeEnum.GPSTBlueBoxHaibike, found.get(0).getDeviceType().getTypeEnum());
        assertEquals("a702", found.get(0).getDeviceType().getVendorId());
        assertEquals(3, found.get(0).getDeviceType().getProtocolType());
    }
}
