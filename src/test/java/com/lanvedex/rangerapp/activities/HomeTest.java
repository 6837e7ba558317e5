package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.fragment.DashboardFragment;
import com.lanvedex.rangerapp.fragment.HistoryFragment;
import com.lanvedex.rangerapp.fragment.RidingFragment;
import com.lanvedex.rangerapp.fragment.settings.SettingsFragment;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;
import com.lanvedex.rangerapp.view.RangerTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen once the app is set up: the riding tab first, the footer menu switching to the
 * dashboard, history and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        AppHost.prepareDevice();
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        GTMapViewer.getInstance().setSetting("System.NeedStartup", "false");
        InitSequenceHelperKt.setBaseMapDownloadStarted(true);
        AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        home = (HomeActivity) AppHost.follow(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    private Object open(int menuButton) {
        home.findViewById(menuButton).performClick();
        ShadowLooper.idleMainLooper();
        return home.getTopFragment();
    }

    @Test
    public void ridingTabShowsTheMapWithNoBikeConnected() {
        assertTrue(home.getTopFragment() instanceof RidingFragment);
        assertEquals("bluetooth_disconnected", ((RangerTextView) home.findViewById(R.id.tv_connection_state)).getText().toString());
    }

    @Test
    public void dashboardHasTheLiveDataAndTheTripToolsPages() {
        assertTrue(open(R.id.mb_dashboard) instanceof DashboardFragment);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("MENU_DASHBOARD", tabs.getTabAt(0).getText().toString());
        assertEquals("TRACK_COMPUTER_LIST_SECTION", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void historyAndSettingsOpenFromTheFooter() {
        assertTrue(open(R.id.mb_history) instanceof HistoryFragment);
        assertTrue(open(R.id.mb_settings) instanceof SettingsFragment);
        assertTrue(open(R.id.mb_riding) instanceof RidingFragment);
    }
}
