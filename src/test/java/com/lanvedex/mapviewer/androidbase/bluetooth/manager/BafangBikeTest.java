/*
 * Covers the BafangSDK path at three depths. The first test scans for a peripheral that advertises
 * the library's UART service and starts the app's BafangSDKService and the library's PlBleService
 * by hand. It then connects through BleManager, pushes frames built by frame(), and checks the
 * strings that the engine shadow records. The second test drives assist-level changes on the
 * library's static state with no link at all. The third gives BafangSDKFirmwareManager a firmware
 * item through the shadow and checks that a DfuService start is requested. Static fields on
 * PlBleService and on the shadow keep their values from one test to the next.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.PlainBTSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareComponentItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BafangSDKService;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.DfuService;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;
import com.ralrirex.lib.PlBleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.dfu.DfuBaseService;
import stubs.ble.StandInPeripheral;

/**
 * A Bafang UART bike, played by the stand-in peripheral, found by BleManager's LEV scan and
 * connected the app's way: LEVManager hands the external-SDK device to BafangSDKManager, which has
 * the app's BafangSDKService connect it through the Bafang library; the bike's speed and battery
 * frames reach the engine, and the bike going away ends the connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = BafangBikeTest.RecordingEngine.class)
public class BafangBikeTest {
    /** The engine stand-in, keeping the values that the Bafang service hands it. */
    @Implements(GTMapViewer.class)
    public static class RecordingEngine extends ShadowGTMapViewer {
        /**
         * Each call is stored as "type=value"; the expected 68 and 67 below equal the command
         * bytes 0x44 and 0x43 of the frames sent.
         */
        static final List<String> BAFANG_DATA = new CopyOnWriteArrayList<>();
        /**
         * Returned for every index; the third test replaces it, and the replacement stays for any
         * later test.
         */
        static FirmwareComponentItem firmware = new FirmwareComponentItem();

        @Implementation
        protected void updateBafangSDKData(int dataType, String value) {
            BAFANG_DATA.add(dataType + "=" + value);
        }

        @Implementation
        protected FirmwareComponentItem gtOTAGetFirmwareItem(int index) {
            return firmware;
        }
    }

    // A UART frame: 02 01 cmd len payload checksum(bytes 1..len+3) 03.
    private static byte[] frame(int cmd, int... payload) {
        // Six fixed bytes surround the payload, so a one-byte payload gives a 7-byte frame.
        byte[] f = new byte[payload.length + 6];
        f[0] = 0x02;
        f[1] = 0x01;
        f[2] = (byte) cmd;
        f[3] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            // The (byte) cast keeps the low 8 bits, so a payload value of 0xFF is stored as the
            // byte -1.
            f[4 + i] = (byte) payload[i];
        }
        // The checksum slot starts at 0 and byte addition wraps modulo 256. For frame(0x43, 80):
        // 0x01 + 0x43 + 0x01 + 0x50 = 149 = 0x95.
        for (int i = 1; i < payload.length + 4; i++) {
            f[payload.length + 4] += f[i];
        }
        f[payload.length + 5] = 0x03;
        return f;
    }

    @Test
    public void scannedBafangBikeConnectsThroughTheServiceAndItsValuesArrive() throws Exception {
        // An anonymous subclass turns on BafangSDK support and keeps every other PlainBTSettings
        // answer; it is set before the service is bound and the scan starts.
        BTSettingsBase.setInstance(new PlainBTSettings(false) {
            @Override
            public boolean isSupportedBafangSDK() {
                return true;
            }
        });
        Application app = ApplicationProvider.getApplicationContext();
        BleService.LocalBinder binder = InProcessBleService.bind();

        // The loop below polls this list, which has to fill as the scan reports devices.
        List<ExtendedBluetoothDevice> found = InProcessBleService.scanResults();
        // Advertises the library's UART service UUID; the assertion after the scan expects the
        // device to be typed BafangSDK.
        StandInPeripheral bike = new StandInPeripheral("AA:BB:CC:DD:EE:B1", "BF-UART").advertiseService(PlBleService.UUID_UART_SERVICE);
        bike.offer(PlBleService.UUID_UART_SERVICE, PlBleService.UUID_UART_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
        bike.offer(PlBleService.UUID_UART_SERVICE, PlBleService.UUID_UART_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        bike.offer(PlBleService.UUID_DEV_SERVICE, PlBleService.UUID_DEV_NAME, BluetoothGattCharacteristic.PROPERTY_READ);
        // Starts the scan with 60000; the loop advertises again in each of up to 100 passes, each
        // followed by 20 idle rounds, until a device is found.
        BleManager.getInstance().startLEVScan(60000);
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            bike.advertise();
            idle(20);
        }
        assertEquals(DeviceTypeEnum.BafangSDK, found.get(0).getDeviceType().getTypeEnum());
        // The scan started the app's Bafang service; the host creates it, and the Bafang library's
        // service that it binds.
        PlBleService library = Robolectric.buildService(PlBleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlBleService.class),
                library.onBind(new Intent()));
        // Started-service intents are queued; this takes them one by one, discarding the others,
        // until the BafangSDKService intent is reached.
        Intent started = shadowOf(app).getNextStartedService();
        while (!BafangSDKService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Built from the intent the app itself used, then started with flags 0 and startId 1.
        Robolectric.buildService(BafangSDKService.class, started).create().startCommand(0, 1);
        idle(20);

        // Connects through the known device built from the scan result, as the app does.
        BleManager.getInstance().connectToKnownDevice(found.get(0).createKnownDevice());
        LmxBikeConnection.waitFor(() -> BafangSDKManager.INSTANCE.isDeviceConnected());
        assertTrue(bike.isConnected());
        LmxBikeConnection.waitFor(() -> LEVManager.getInstance().isEnableLEVLightManualSet());
        assertTrue(LEVManager.getInstance().isEnableLEVLightManualSet());
        assertTrue(LEVManager.getInstance().isLEVDeviceConnected());

        // Read as big-endian: 0x00 << 8 | 0xFF = 255 tenths of km/h, which the engine receives as
        // 25.5.
        bike.notify(PlBleService.UUID_UART_NOTIFY, frame(0x44, 0x00, 0xFF)); // speed, tenths of km/h
        bike.notify(PlBleService.UUID_UART_NOTIFY, frame(0x43, 80)); // battery %
        LmxBikeConnection.waitFor(() -> RecordingEngine.BAFANG_DATA.contains("68=25.5") && RecordingEngine.BAFANG_DATA.contains("67=80"));
        assertTrue(RecordingEngine.BAFANG_DATA.contains("68=25.5"));
        assertTrue(RecordingEngine.BAFANG_DATA.contains("67=80"));

        // The bike reports assist level 0 and the rider lowers it: the level sent stays 0.
        bike.notify(PlBleService.UUID_UART_NOTIFY, frame(0x89, 0));
        // The wait ends once the library's static level reads 0 after the 0x89 frame.
        LmxBikeConnection.waitFor(() -> PlBleService.local_pas_level == 0);
        // Lowering from level 0 must leave the level at 0, not below it.
        BafangSDKManager.INSTANCE.setAssistLevel(false);
        assertEquals(0, PlBleService.local_pas_level);

        // The bike is switched off by the user through the app.
        BleManager.getInstance().disconnectDevice(bike.device());
        LmxBikeConnection.waitFor(() -> !BafangSDKManager.INSTANCE.isDeviceConnected());
        assertFalse(BafangSDKManager.INSTANCE.isDeviceConnected());
        assertFalse(LEVManager.getInstance().isLEVDeviceConnected());
    }

    @Test
    public void canDescendWithWalkAssistOffFromWalkLevelStaysAtTheFloor() {
        Application app = ApplicationProvider.getApplicationContext();
        PlBleService library = Robolectric.buildService(PlBleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlBleService.class),
                library.onBind(new Intent()));
        ServiceController<BafangSDKService> service = Robolectric.buildService(BafangSDKService.class).create();
        // A CAN bike on its 5-level table, in walk assist (index 0); the rider turns walk assist off
        // and lowers the level.
        PlBleService.PAS_NUM_CUR = PlBleService.PAS_NUM_5;
        PlBleService.local_pas_level = 0;
        // Walk assist is turned off first and the level is lowered after; starting from index 0 on
        // the 5-level table, the level must stay 0.
        BafangSDKManager.INSTANCE.enableWalkAssist(false);
        BafangSDKManager.INSTANCE.setAssistLevel(false);
        assertEquals(0, PlBleService.local_pas_level);
        // Only the app's service is destroyed; the PlBleService statics set above keep their
        // values.
        service.destroy();
    }

    @Test
    public void bluetoothModuleUpdateStartsDfuOnTheConnectedBike() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File zip = new File(app.getCacheDir(), "ble.zip");
        // Writes a small file in the cache directory; the firmware item below carries its path.
        Files.write(zip.toPath(), new byte[] {1, 2, 3});
        // A bike Bluetooth module firmware (type 4) for the connected bike.
        RecordingEngine.firmware = new FirmwareComponentItem(4, "2.0", 3, zip.getPath(), true, true);
        BafangSDKManager.INSTANCE.setMDeviceMac("AA:BB:CC:DD:EE:B2");
        // mConnected is true only for the init call and is cleared right after, so the library
        // reports a connection just while the update is prepared.
        PlBleService.mConnected = true;
        new BafangSDKFirmwareManager().bafangSDKFirmwareUpdateInit(Robolectric.buildService(PlBleService.class).create().get());
        PlBleService.mConnected = false;

        // The first started service must be DfuService, aimed at the address given to
        // setMDeviceMac.
        Intent dfu = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:B2", dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
    }

    private static void idle(int rounds) throws InterruptedException {
        // A fixed delay: each round advances the main looper by 50 ms and sleeps 10 ms, so 20
        // rounds give one second of looper time.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
