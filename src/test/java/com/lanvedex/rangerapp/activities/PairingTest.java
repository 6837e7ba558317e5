package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Pairing as the start reaches it once the onboarding is done: the connection screen opens and
 * asks for the permissions that the Bluetooth scan needs.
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
}
