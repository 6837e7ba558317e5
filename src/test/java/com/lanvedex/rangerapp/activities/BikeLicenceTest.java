package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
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

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ble.StandInPeripheral;

/**
 * A new GPST bike (a Fantic blue box) picked with a finger from the pairing list, where it is
 * listed beside a Meltavel bike, is connected, sends its serial and has it checked against its
 * licence; the licence server refuses it, so the app shows the licence alert and forgets the bike.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BikeLicenceTest.LicenceServer.class)
public class BikeLicenceTest {

    static final String GPST_SERIAL = "FB501-0042";
    static final UUID EBIKE_INFO = UUID.fromString("DA1A1500-D532-4285-BE94-B07A3E11A098");
    static final UUID SERIAL_NUMBER = UUID.fromString("DA1A150E-D532-4285-BE94-B07A3E11A098");

    /**
     * The engine, taking the bike's serial from its serial message (0xFF, the serial, 0) and
     * keeping the serials asked of the licence server, which refuses them.
     */
    @Implements(GTMapViewer.class)
    public static class LicenceServer extends ShadowGTMapViewer {
        static final List<String> CHECKED = new CopyOnWriteArrayList<>();
        static volatile String serial = "";

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected boolean processSerialDataGPSTProtocol(int characteristic, int length, byte[] data) {
            if (characteristic == 1 && length > 2 && data[0] == (byte) 0xFF) serial = new String(data, 1, length - 2, StandardCharsets.US_ASCII);
            return true;
        }

        @Implementation
        protected String getEbikeSerial() {
            return serial;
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
        // Beside the Meltavel bike a GPST blue box advertises; its service UUID names it: b5 01 (Fantic), protocol 03.
        // It offers its serial number in the GPST e-bike info service.
        StandInPeripheral gpst = new StandInPeripheral("AA:BB:CC:DD:EE:50", "GPST").advertiseService(UUID.fromString("00000001-b501-8003-0000-000000000000"));
        gpst.offer(EBIKE_INFO, SERIAL_NUMBER, BluetoothGattCharacteristic.PROPERTY_READ);
        gpst.setValue(SERIAL_NUMBER, ("\377" + GPST_SERIAL + "\0").getBytes(StandardCharsets.ISO_8859_1));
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
        View gpstRow = null;
        for (int i = 0; i < 2; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(Finger.bounds(list, list.findViewById(R.id.cl_dialog_bg)).width(), Finger.bounds(list, row).width());
            if (found.getItem(i).getMacAddress().equals(gpst.device().getAddress())) gpstRow = row;
        }

        // A finger on the GPST bike's name picks it; once it is connected the app reads its serial.
        Finger.tap(list, gpstRow.findViewById(R.id.tv_title));
        Dialog alert = run.waitFor("licence alert", 60_000, () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.tv_bike_id) != null ? shown : null;
        });

        assertEquals(Collections.singletonList(GPST_SERIAL), LicenceServer.CHECKED);
        assertTrue(((TextView) alert.findViewById(R.id.tv_bike_id)).getText().toString().startsWith(GPST_SERIAL));
        assertNull(BleManager.getInstance().getSavedLEVDevice());
        assertEquals(1, SettingsHelper.getProfileSettingsCount());
    }
}
