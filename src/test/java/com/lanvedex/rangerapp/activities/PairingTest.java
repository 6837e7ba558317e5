/*
 * Robolectric tests of the start after onboarding: the setup stores an account email and a
 * finished startup, and then each test follows the splash. Depending on which scan permissions are
 * granted and whether the Bluetooth adapter is on, the pairing screen shows the permission
 * rationale, the request to switch Bluetooth on, or, once location is confirmed, the scan list. A
 * separate test opens the splash with a GPX view intent and waits for the refusal toast and the
 * splash restart.
 */
package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.InProcessBleService;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * What the splash opens once the onboarding is done: the pairing screen, which asks for the
 * permissions that the Bluetooth scan needs, then for Bluetooth to be switched on, then lists the
 * scan; an opened GPX file is refused while no bike is registered.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    /**
     * These settings make the splash treat the onboarding as done; no permissions are granted
     * here.
     */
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

        // Without granted permissions, the first dialog shown is the rationale, before any system
        // request.
        assertEquals(ConnectionActivity.class, shown.getClass());
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertNotNull("permission rationale", rationale);
        assertTrue(rationale.isShowing());
        assertEquals("permission_request_title", ((TextView) rationale.findViewById(R.id.tv_dialog_title)).getText().toString());
    }

    @Test
    public void gpxOpenedWithoutRegisteredBikeIsRefusedAndSplashRestarts() throws Exception {
        // A view intent for a .gpx content URI reaches the splash while no bike is registered.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("content://downloads/ride.gpx"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        // The refusal may be posted from other threads, so this polls up to 120 times with 25 ms
        // sleeps, about three seconds, idling the main looper each round until any toast appears.
        for (int i = 0; i < 120 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        assertEquals("gpx_import_failed", ShadowToast.getTextOfLatestToast());
        // The restart intent is looked up on the application first, then on the splash activity,
        // because either may have started it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The same five permissions the scan needs, with notifications added.
     */
    private void grantScanPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void withPermissionsButBluetoothOffAsksToSwitchItOn() throws Exception {
        // With all permissions granted but the adapter left off, the rationale is skipped and the
        // Bluetooth request is shown.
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
        // Switching the adapter on removes the last reason for a dialog at startup.
        BluetoothAdapter.getDefaultAdapter().enable();
        Activity shown = AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertEquals(ConnectionActivity.class, shown.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was ever created or the latest one has been closed.
        assertTrue(dialog == null || !dialog.isShowing());

        // Location settings confirmed, the scan's list opens; with no saved bike it is a plain
        // pairing, without the auto-connect info.
        InProcessBleService.bind();
        ((LocationServiceActivity) shown).onResult(Activity.RESULT_OK);
        // onResult with RESULT_OK stands for the user confirming the location settings; idling
        // lets the scan dialog open.
        ShadowLooper.idleMainLooper();
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals("ble_connections", ((TextView) list.findViewById(R.id.tv_dialog_title)).getText().toString());
        // With no saved bike, the reconnect info row exists but is not shown.
        assertFalse("autoconnect_info shown", list.findViewById(R.id.tv_reconnect_info).isShown());
    }
}
