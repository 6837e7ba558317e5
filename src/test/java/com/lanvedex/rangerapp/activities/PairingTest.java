package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.meltavel.ebike.sdk.api.BikeRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the splash opens once the onboarding is done: the pairing screen, which asks for the
 * permissions that the Bluetooth scan needs, then for Bluetooth to be switched on; an opened GPX
 * file is refused while no bike is registered; a new bike is paired only once its licence check
 * passes, which the licence server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    @Before
    public void onboardingDone() throws Exception {
        AppHost.prepareDevice();
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        GTMapViewer.getInstance().setSetting("System.NeedStartup", "false");
        InitSequenceHelperKt.setBaseMapDownloadStarted(true);
    }

    @Test
    public void startAfterOnboardingOpensPairingAndAsksForPermissions() throws Exception {
        Activity shown = AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertEquals(ConnectionActivity.class, shown.getClass());
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertNotNull("permission rationale", rationale);
        assertTrue(rationale.isShowing());
        assertEquals("permission_request_title", ((TextView) rationale.findViewById(R.id.tv_dialog_title)).getText().toString());
    }

    @Test
    public void gpxOpenedWithoutRegisteredBikeIsRefusedAndSplashRestarts() throws Exception {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("content://downloads/ride.gpx"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        for (int i = 0; i < 120 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        assertEquals("gpx_import_failed", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    private void grantScanPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void withPermissionsButBluetoothOffAsksToSwitchItOn() throws Exception {
        grantScanPermissions();
        Activity shown = AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertEquals(ConnectionActivity.class, shown.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("settings_bt_enable_question", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
    }

    @Test
    public void withPermissionsAndBluetoothOnNothingIsAsked() throws Exception {
        grantScanPermissions();
        BluetoothAdapter.getDefaultAdapter().enable();
        Activity shown = AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertEquals(ConnectionActivity.class, shown.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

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
    @Config(shadows = LicenceServer.class)
    public void newBikeIsCheckedAgainstItsLicenceAndForgottenWhenRefused() throws Exception {
        BikeRun run = MeltavelBikeConnection.advertise();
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
