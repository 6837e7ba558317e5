package com.lanvedex.rangerapp.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.InProcessBleService;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.MeltavelSDKScanner;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.Finger;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;
import com.meltavel.ebike.sdk.api.BikeRun;
import com.meltavel.ebike.sdk.api.MeltavelSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A Meltavel bike, played by the stand-in peripheral with the local Meltavel backend, scanned and
 * connected the app's way (the Bluetooth service bound in-process, BleManager's LEV scan, the
 * known device connected), then the home screen's dashboard page as the app shows it.
 */
final class MeltavelBikeConnection {

    private MeltavelBikeConnection() {
    }

    static BikeRun connect() throws Exception {
        BikeRun run = advertise();
        BleManager.getInstance().connectToKnownDevice(scan(run).createKnownDevice());
        acceptPairing(run);
        run.waitFor("connected bike", 30_000, () -> LEVManager.getInstance().isLEVDeviceConnected()
                && LEVManager.getInstance().getConnectedDeviceType().getTypeEnum() == DeviceTypeEnum.MeltavelSDK ? true : null);
        return run;
    }

    /** The bike advertising, the app's Bluetooth service bound, the scan's permissions granted. */
    static BikeRun advertise() throws Exception {
        AppHost.prepareDevice();
        BikeRun run = new BikeRun();
        // The app's shared SDK is the one the run points at the local backend.
        Field shared = MeltavelSdk.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, run.getSdk());
        // The rider has granted what the scan needs, so no permission request stands in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
        InProcessBleService.bind();
        return run;
    }

    /** The bike as BleManager's LEV scan finds it. */
    static ExtendedBluetoothDevice scan(BikeRun run) throws Exception {
        List<ExtendedBluetoothDevice> found = InProcessBleService.scanResults();
        // The app takes an advertiser for a Meltavel bike only once the SDK's own scan has listed
        // it, and keeps the type it first gave: let the SDK see the bike before the app's scan does.
        MeltavelSDKScanner.INSTANCE.startScanning();
        run.waitFor("bike listed by the SDK", 30_000, () -> {
            run.getPeripheral().advertise();
            return MeltavelSDKScanner.INSTANCE.isThisDeviceMeltavelBike(run.getPeripheral().device()) ? true : null;
        });
        BleManager.getInstance().startLEVScan(60000);
        return run.waitFor("scanned bike", 40_000, () -> {
            run.getPeripheral().advertise();
            return found.isEmpty() ? null : found.get(0);
        });
    }

    /** The user accepts the pairing once the SDK asks for it. */
    static void acceptPairing(BikeRun run) {
        Application app = RuntimeEnvironment.getApplication();
        run.waitFor("pairing request", 30_000, () -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver.getClass().getName().equals("app.bluetooth.observer.BondStateReceiver")) ? true : null);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, run.getPeripheral().device())
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
    }

    /** Opens the home screen of a set-up app on its dashboard tab; returns the bike page's view. */
    static View openDashboard(BikeRun run) throws Exception {
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        GTMapViewer.getInstance().setSetting("System.NeedStartup", "false");
        InitSequenceHelperKt.setBaseMapDownloadStarted(true);
        AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        HomeActivity home = (HomeActivity) AppHost.follow(Robolectric.buildActivity(HomeActivity.class).setup().get());
        home.findViewById(R.id.mb_dashboard).performClick();
        run.pump(500);
        Fragment dashboard = home.getTopFragment();
        // The pager makes its pages once it has a size.
        layOut(dashboard.getView().findViewById(R.id.fragment_pager));
        run.pump(300);
        return dashboard.getChildFragmentManager().getFragments().get(0).getView();
    }

    static void layOut(View view) {
        Finger.layOut(view, 320, 1600);
    }
}
