package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.MeltavelSDKScanner;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.Finger;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.BleDeviceAdapter;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.meltavel.ebike.sdk.api.BikeRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ble.StandInPeripheral;

/**
 * A new bike picked with a finger from the pairing list, where it is listed beside a GPST bike, is
 * connected and its serial checked against its licence; the licence server refuses it, so the app
 * shows the licence alert and forgets the bike.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BikeLicenceTest.LicenceServer.class)
public class BikeLicenceTest {

    /** The engine, keeping the serials asked of the licence server, which refuses them. */
    @Implements(GTMapViewer.class)
    public static class LicenceServer extends ShadowGTMapViewer {
        static final List<String> CHECKED = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected int checkEBikeSerialLicence(String serial, String macAddress, String frameId, String vendorId, String motorFrameId) {
            CHECKED.add(serial);
            return 0;
        }
    }

    @Test
    public void newBikeIsCheckedAgainstItsLicenceAndForgottenWhenRefused() throws Exception {
        BikeRun run = MeltavelBikeConnection.advertise();
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        GTMapViewer.getInstance().setSetting("System.NeedStartup", "false");
        InitSequenceHelperKt.setBaseMapDownloadStarted(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ConnectionActivity pairing = (ConnectionActivity) AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Beside the Meltavel bike a GPST blue box advertises; its service UUID names it: a7 02 (Haibike), protocol 03.
        StandInPeripheral gpst = new StandInPeripheral("AA:BB:CC:DD:EE:50", "GPST").advertiseService(UUID.fromString("00000001-a702-8003-0000-000000000000"));
        // The app takes an advertiser for a Meltavel bike once the SDK's own scan has listed it.
        MeltavelSDKScanner.INSTANCE.startScanning();
        run.waitFor("bike listed by the SDK", 30_000, () -> {
            run.getPeripheral().advertise();
            return MeltavelSDKScanner.INSTANCE.isThisDeviceMeltavelBike(run.getPeripheral().device()) ? true : null;
        });

        // Location settings confirmed, the pairing list opens and lists both bikes across the dialog.
        pairing.onResult(Activity.RESULT_OK);
        View list = run.waitFor("pairing list", 10_000, () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.findViewById(R.id.lv_dialog_list) != null ? shown.getWindow().getDecorView() : null;
        });
        RecyclerView rows = list.findViewById(R.id.lv_dialog_list);
        BleDeviceAdapter found = (BleDeviceAdapter) rows.getAdapter();
        run.waitFor("both bikes listed", 40_000, () -> {
            run.getPeripheral().advertise();
            gpst.advertise();
            return found.getItems().stream().filter(Objects::nonNull).count() == 2 ? true : null;
        });
        View meltavelRow = null;
        for (int i = 0; i < 2; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(Finger.bounds(list, list.findViewById(R.id.cl_dialog_bg)).width(), Finger.bounds(list, row).width());
            if (found.getItem(i).getMacAddress().equals(BikeRun.ADDRESS)) meltavelRow = row;
        }

        // A finger on the Meltavel bike's name picks it.
        Finger.tap(list, meltavelRow.findViewById(R.id.tv_title));
        MeltavelBikeConnection.acceptPairing(run);
        Dialog alert = run.waitFor("licence alert", 60_000, () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.tv_bike_id) != null ? shown : null;
        });

        assertEquals(Collections.singletonList(BikeRun.BIKE_ID), LicenceServer.CHECKED);
        assertTrue(((TextView) alert.findViewById(R.id.tv_bike_id)).getText().toString().startsWith(BikeRun.BIKE_ID));
        assertNull(BleManager.getInstance().getSavedLEVDevice());
        assertEquals(1, SettingsHelper.getProfileSettingsCount());
    }
}
