package com.lanvedex.rangerapp.fragment.init_sequence;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.activities.ConnectionActivity;
import com.lanvedex.rangerapp.activities.InitSequenceActivity;
import com.lanvedex.rangerapp.activities.SplashActivity;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.view.RangerTabIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The first-start steps after the sign-in: base map, country maps, units and personal data, each
 * opened by the one before.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupStepsTest {

    @Before
    public void signedInFirstStart() throws Exception {
        AppHost.prepareDevice();
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        GTMapViewer.getInstance().setSetting("System.NeedStartup", "true");
        // The profile the engine keeps (its stand-in has no defaults).
        GTMapViewer.getInstance().setSetting("Profiles.Items[ 1 ].BirthDate", "1990-05-17");
    }

    private static InitSequenceActivity start() throws Exception {
        return (InitSequenceActivity) AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    private static int page(InitSequenceActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        return host.getNavController().getCurrentDestination().getId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void baseMapPageWithoutThePackageListOffersToAskTheServerAgain() throws Exception {
        InitSequenceActivity activity = start();
        assertEquals(R.id.baseMapDownloadStartFragment, page(activity));
        assertEquals("init_sequence_connect_to_server", text(activity, R.id.tv_info));
        assertEquals("init_sequence_try_again", text(activity, R.id.btn_left));

        // The engine still has no package list: the page stays and says the server is offline.
        activity.findViewById(R.id.btn_left).performClick();
        AppHost.follow(activity);
        assertEquals("alert_server_offline", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.baseMapDownloadStartFragment, page(activity));
    }

    @Test
    public void countryMapsThenUnitsThenPersonalDataLeadToPairing() throws Exception {
        InitSequenceHelperKt.setBaseMapDownloadStarted(true);
        InitSequenceActivity activity = start();
        assertEquals(R.id.initSequenceMapDownloadFragment, page(activity));

        activity.findViewById(R.id.btn_left).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.systemSettingsFragment, page(activity));
        // The engine's unit format is not metric yet: the imperial tab is the one selected.
        assertEquals(1, ((RangerTabIndicator) activity.findViewById(R.id.tabs)).getSelectedTab());

        activity.findViewById(R.id.tabs).findViewById(R.id.tab_0).performClick();
        activity.findViewById(R.id.btn_left).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.personalSettingsFragment, page(activity));
        assertEquals(0, SettingsHelper.getUnitPosition());

        // No gender chosen: the page stays and says so.
        activity.findViewById(R.id.btn_right).performClick();
        assertEquals("init_sequence_please_select_gender", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.personalSettingsFragment, page(activity));

        activity.findViewById(R.id.btn_top_right).performClick();
        activity.findViewById(R.id.btn_right).performClick();
        assertEquals(ConnectionActivity.class, AppHost.follow(activity).getClass());
        assertEquals("false", GTMapViewer.getInstance().getSetting("System.NeedStartup"));
    }
}
