package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.androidbase.activities.MeltavelSDKActivityBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.MeltavelSDKScanner;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.PlainBTSettings;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BleService;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;
import com.meltavel.ebike.sdk.api.BikeRun;
import com.meltavel.ebike.sdk.api.MeltavelSdk;
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike;
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

/**
 * A Meltavel bike, played by the stand-in peripheral with the SDK tests' bike side and backend,
 * found by BleManager's LEV scan (the shared SDK's scan beside the app's own) and connected the
 * app's way: the Bluetooth service hands the external-SDK device to LEVManager, whose listener
 * MeltavelSDKManager has the shared SDK connect it; the
 * bike's serial and firmware reach LEVManager's listeners and its live speed, assist level and
 * battery reach the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = MeltavelBikeTest.RecordingEngine.class)
public class MeltavelBikeTest {
    /** The engine stand-in, keeping the live values that MeltavelSDKManager hands it. */
    @Implements(GTMapViewer.class)
    public static class RecordingEngine extends ShadowGTMapViewer {
        static final List<String> LIVE = new CopyOnWriteArrayList<>();

        @Implementation
        protected void updateMeltavelSDKLiveDriveUnitData(double speed, int cadence, double humanPower, double motorPower,
                double torque, int assistLevel, double odometer, int errorCode, double temperature, boolean walkAssist,
                boolean lightOn) {
            LIVE.add("speed=" + speed);
            LIVE.add("assist=" + assistLevel);
        }

        @Implementation
        protected void updateMeltavelSDKLiveBatteryData(int timestamp, double negativePower, double power, int voltage,
                int soc, boolean isCharging) {
            LIVE.add("battery=" + soc);
        }
    }

    @After
    public void dropSharedSdk() throws Exception {
        sharedSdk(null);
    }

    private static void sharedSdk(MeltavelSdk sdk) throws Exception {
        Field instance = MeltavelSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, sdk);
    }

    @Test
    public void sdkScreenGetsNoLiveDataAfterItUnregisters() throws Exception {
        BikeRun run = new BikeRun();
        sharedSdk(run.getSdk());
        List<MeltavelLiveData> shown = new CopyOnWriteArrayList<>();
        MeltavelSDKActivityBase screen = new MeltavelSDKActivityBase() {
            @Override
            public void liveDataUpdate(MeltavelLiveData liveData, ConnectedMeltavelBike bike) {
                shown.add(liveData);
            }
        };
        screen.registerCallbacks();
        screen.unregisterCallbacks();
        // The run lists scanned bikes for itself again, and connects the bike.
        run.getSdk().getConnectionManager().setScannedConnectableBikes(bikes -> {
            run.setScanned(bikes);
            return Unit.INSTANCE;
        });
        run.connect();
        run.waitFor("live data", 30_000, () -> run.getLiveData().isEmpty() ? null : true);
        run.pump(200);
        assertTrue(shown.isEmpty());
    }

    @Test
    public void knownMeltavelBikeConnectsThroughTheSdkAndItsValuesArrive() throws Exception {
        BTSettingsBase.setInstance(new PlainBTSettings(false) {
            @Override
            public boolean isSupportedMeltavelSDK() {
                return true;
            }

            @Override
            public String getMeltavelSDKKey() {
                return BikeRun.API_KEY;
            }
        });
        BikeRun run = new BikeRun();
        // The app's shared SDK, pointed at the local backend.
        sharedSdk(run.getSdk());
        Application app = ApplicationProvider.getApplicationContext();
        BleService.LocalBinder binder = InProcessBleService.bind();
        List<String> serials = new CopyOnWriteArrayList<>();
        List<String> firmwares = new CopyOnWriteArrayList<>();
        LEVManager.getInstance().addLEVSerialListener(serials::add);
        LEVManager.getInstance().addLEVFirmwareVersionListener(firmwares::add);

        List<ExtendedBluetoothDevice> found = InProcessBleService.scanResults();
        // The app takes an advertiser for a Meltavel bike only once the SDK's own scan has listed
        // it, and keeps the type it first gave: let the SDK see the bike before the app's scan does.
        MeltavelSDKScanner.INSTANCE.startScanning();
        run.waitFor("bike listed by the SDK", 30_000, () -> {
            run.getPeripheral().advertise();
            return MeltavelSDKScanner.INSTANCE.isThisDeviceMeltavelBike(run.getPeripheral().device()) ? true : null;
        });
        BleManager.getInstance().startLEVScan(60000);
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            run.getPeripheral().advertise();
            run.pump(100);
        }
        assertEquals(DeviceTypeEnum.MeltavelSDK, found.get(0).getDeviceType().getTypeEnum());

        BleManager.getInstance().connectToKnownDevice(found.get(0).createKnownDevice());
        run.waitFor("pairing request", 30_000, () -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver.getClass().getName().equals("app.bluetooth.observer.BondStateReceiver")) ? true : null);
        // The user accepts the pairing that the SDK asks for.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, run.getPeripheral().device())
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        run.waitFor("connected", 30_000, () -> MeltavelSDKManager.INSTANCE.isDeviceConnected() ? true : null);
        assertTrue(MeltavelSDKManager.INSTANCE.isDeviceConnected());
        run.waitFor("live values", 30_000, () -> RecordingEngine.LIVE.contains("battery=77") ? true : null);

        assertTrue(serials.contains(BikeRun.BIKE_ID));
        assertTrue(firmwares.contains("3.2"));
        assertTrue(RecordingEngine.LIVE.contains("speed=25.5"));
        assertTrue(RecordingEngine.LIVE.contains("assist=2"));
        assertTrue(LEVManager.getInstance().isLEVDeviceConnected());
    }
}
