package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.R;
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
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A new bike picked on the pairing screen is connected and its serial checked against its
 * licence; the licence server refuses it, so the app shows the licence alert and forgets the bike.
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

        pairing.onDeviceSelected(MeltavelBikeConnection.scan(run), null);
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
