/*
 * Robolectric tests for the frame id page, which is built with an intent from the pairing screen,
 * and for the account manager's serial licence check. Setup writes settings that let the splash
 * screen run, follows it to the pairing activity, and then builds the frame page, so each test
 * starts from a fresh page. The first two tests click the page's action and then read the field
 * error, the saved preference, the latest toast and whether the page is finishing. The third test
 * registers an account event listener, starts the check, and keeps following the page until an
 * event arrives.
 */
package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.handler.RangerSharedPreferences;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;
import com.lanvedex.rangerapp.helper.utils.AccountEvents;
import com.lanvedex.rangerapp.manager.AccountManager;
import com.lanvedex.rangerapp.manager.AccountManagerBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairing's frame id page, which the pairing screen opens when the server does not know a bike's
 * serial, and the bike serial licence check, which the server (in the engine) refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class BikeFrameTest {

    private BikeFrameActivity frame;

    @Before
    public void openFramePage() throws Exception {
        AppHost.prepareDevice();
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        GTMapViewer.getInstance().setSetting("System.NeedStartup", "false");
        InitSequenceHelperKt.setBaseMapDownloadStarted(true);
        // The cast fails setup with a ClassCastException unless the splash screen leads to the
        // pairing activity. The settings above are written before the splash is built, so they are
        // already in place when it starts.
        ConnectionActivity pairing = (ConnectionActivity) AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Intent open = new Intent(pairing, BikeFrameActivity.class);
        frame = Robolectric.buildActivity(BikeFrameActivity.class, open).setup().get();
    }

    @Test
    public void emptyFrameIdIsMarkedTooShort() {
        frame.findViewById(R.id.tv_init_sequence_action).performClick();

        TextInputLayout wrapper = frame.findViewById(R.id.frame_id_wrapper);
        // String.valueOf turns a missing error into "null". The assertion then fails cleanly
        // instead of throwing a NullPointerException.
        assertEquals("frame_id_too_short", String.valueOf(wrapper.getError()));
        // Confirms that the error sits on the wrapper around the frame id field itself, not on
        // some other input.
        assertSame(frame.findViewById(R.id.edit_text_frame_id), wrapper.getEditText());
    }

    @Test
    public void frameIdIsKeptButWithoutConnectedBikeThePageGoesBack() {
        ((EditText) frame.findViewById(R.id.edit_text_frame_id)).setText("WTU123456");
        frame.findViewById(R.id.tv_init_sequence_action).performClick();

        // The default "" means the assertion fails if no id was saved.
        assertEquals("WTU123456", RangerSharedPreferences.getInstance().getString("Bike_frame_id", ""));
        assertEquals("bluetooth_connection_failed", ShadowToast.getTextOfLatestToast());
        // isFinishing is true only once the page has called finish, which shows that it went back.
        assertTrue(frame.isFinishing());
    }

    @Test
    public void serialLicenceCheckIsRefused() throws Exception {
        List<AccountEvents> events = new ArrayList<>();
        AccountManagerBase.AccountEventListener listener = events::add;
        AccountManager.getInstance().addAccountEventListener(listener);

        // The arguments are the serial, MAC address, frame id, vendor id and motor frame id; the
        // motor frame id is left empty.
        AccountManager.getInstance().checkEBikeSerialLicence("SN0001234", "AA:BB:CC:DD:EE:40", "WTU123456", "1", "");
        // Runs at most 200 rounds and stops at the first event. If none arrives, events.get(0)
        // throws and the test fails.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            AppHost.follow(frame);
        }

        assertEquals(AccountEvents.EBikeSerialValidationFailed, events.get(0));
        // Removes the listener from the shared singleton so that it does not keep collecting
        // events after this test.
        AccountManager.getInstance().removeAccountEventListener(listener);
    }
}
