/*
 * Robolectric tests of the permission step on the pairing screen: setup follows the splash,
 * confirms the rationale and keeps the system request that ShadowActivity recorded. answer replies
 * to that request with one result for every permission, granting them in the application first
 * when the result is a grant, then passes the reply to the activity. The tests check the requested
 * permissions, the route to the app settings after a refusal, and the Bluetooth question after a
 * grant.
 */
package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Permissions: after the rationale the app asks Android for them; refused, it points the rider to
 * the app's settings; granted, it goes on to Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private Activity shown;
    /**
     * The last permission request recorded after the rationale was confirmed; answer replies to
     * its request code.
     */
    private ShadowActivity.PermissionsRequest request;

    @Before
    public void askAfterTheRationale() throws Exception {
        AppHost.prepareDevice();
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        GTMapViewer.getInstance().setSetting("System.NeedStartup", "false");
        InitSequenceHelperKt.setBaseMapDownloadStarted(true);
        shown = AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The positive button of the rationale dialog leads to the system request.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action_positive).performClick();
        ShadowLooper.idleMainLooper();
        request = shadowOf(shown).getLastRequestedPermission();
    }

    private void answer(int result) {
        // One result per requested permission, all the same value.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // On a grant, the application's permissions are updated too, so later checks by the
        // activity see them as granted and not only the callback.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The reply reuses the recorded request code, so the activity matches it to its own
        // request.
        shown.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    private String latestDialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be on screen before its text is read.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theRationaleLeadsToTheSystemRequest() {
        // BLUETOOTH_SCAN must be among the requested permissions.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.BLUETOOTH_SCAN));
    }

    @Test
    public void refusedPermissionsPointToTheAppSettings() {
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("permission_notification_denied_text", latestDialogText(R.id.tv_description));

        // The positive button of the refusal dialog opens the system settings page for this app.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action_positive).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(shown).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI is package:<name>, so its scheme-specific part is the package name.
        assertEquals(shown.getPackageName(), settings.getData().getSchemeSpecificPart());
    }

    @Test
    public void grantedPermissionsGoOnToBluetooth() {
        // After every permission is granted, the next dialog asks to switch Bluetooth on.
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("settings_bt_enable_question", latestDialogText(R.id.tv_description));
    }
}
