package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.rangerapp.Finger;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.AssistLevelAdapter;
import com.meltavel.ebike.sdk.api.BikeRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The dashboard of a connected Meltavel bike: its assist level is not set by hand; its thrust factor
 * screen (after a one-time warning) shows the bike's factors as percentages of the maximum its cloud
 * record gives and writes a changed one to the bike; its status page, on a 480x1600 screen, shows
 * the firmware row, tells no disconnection and, with no firmware offered, offers no update; once
 * the bike is disconnected, it shows the disconnected hint.
 */
@RunWith(RobolectricTestRunner.class)
public class ThrustFactorTest {

    private static final Rect SCREEN = new Rect(0, 0, 480, 1600);

    /** Where the view lies once the page is laid out on a 480x1600 screen. */
    private static Rect laidOut(Activity page, int id) {
        View root = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return Finger.bounds(root, page.findViewById(id), SCREEN.width(), SCREEN.height());
    }

    @Test
    public void dashboardOpensTheBikesThrustFactorsAndWritesAChange() throws Exception {
        BikeRun run = MeltavelBikeConnection.connect();
        View page = MeltavelBikeConnection.openDashboard(run);
        Application app = RuntimeEnvironment.getApplication();
        // The bike's assist level is shown, not set from the app: it tells so on a tap.
        ((ViewGroup) page.findViewById(R.id.comp_assist)).getChildAt(0).performClick();
        assertEquals("assist_not_supported", ShadowToast.getTextOfLatestToast());

        TextView label = page.findViewById(R.id.tv_trust_factor_label);
        assertEquals("thrust_factor", label.getText().toString());

        // The first tap only warns; the next opens the thrust factor screen.
        label.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        label.performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ThrustFactorActivity.class.getName(), opened.getComponent().getClassName());

        ThrustFactorActivity screen = Robolectric.buildActivity(ThrustFactorActivity.class, opened).setup().get();
        RecyclerView list = screen.findViewById(R.id.power_list);
        MeltavelBikeConnection.layOut(list);
        AssistLevelAdapter adapter = (AssistLevelAdapter) list.getAdapter();
        // The bike's 40, 80, 150, 250 of the maximum of 300 that its cloud record gives, in percent.
        assertArrayEquals(new byte[] {13, 26, 50, 83}, adapter.getThrustFactors());

        // ECO dragged to 20 % (the bar starts at 5 %) and saved: 20 % of 300 reaches the bike, and
        // TOUR's 26 % of 300 with it.
        SeekBar eco = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.assist_lvl);
        shadowOf(eco).getOnSeekBarChangeListener().onProgressChanged(eco, 20 - 5, true);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        run.waitFor("thrust factors saved", 20_000, () -> "settings_assist_save_sucessfully".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        assertEquals(Integer.valueOf(60), run.getBike().getThrustFactors().get(1));
        assertEquals(Integer.valueOf(78), run.getBike().getThrustFactors().get(2));
        assertArrayEquals(new byte[] {20, 26, 50, 83}, adapter.getThrustFactors());

        Activity status = Robolectric.buildActivity(EbikeSettingsActivity.class).setup().get();
        run.pump(300);
        assertTrue(status.findViewById(R.id.firmware_tv).isShown());
        // The firmware row lies on the screen, its text over its background, its divider a line.
        assertTrue(SCREEN.contains(laidOut(status, R.id.firmware_bg)));
        assertTrue(laidOut(status, R.id.firmware_bg).contains(laidOut(status, R.id.firmware_tv)));
        assertTrue(laidOut(status, R.id.divider_firmware).height() < 10);
        for (int hidden : new int[] {R.id.warning_text, R.id.warning_title, R.id.firmware_btn_label}) {
            assertFalse(status.getResources().getResourceEntryName(hidden), status.findViewById(hidden).isShown());
        }

        // The rider disconnects the bike: the status page tells so, with its hint on the screen.
        BleManager.getInstance().disconnectEbikes();
        run.waitFor("bike gone", 20_000, () -> LEVManager.getInstance().isLEVDeviceConnected() ? null : true);
        Activity noBike = Robolectric.buildActivity(EbikeSettingsActivity.class).setup().get();
        assertTrue(noBike.findViewById(R.id.warning_text).isShown());
        assertTrue(SCREEN.contains(laidOut(noBike, R.id.warning_text)));
    }
}
