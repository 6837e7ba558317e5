/*
 * Robolectric tests of HomeActivity in which every GTMapViewer call that Engine implements answers
 * from the fixed COMPUTERS table, registered through @Config. Before each test, openHome clears
 * the hidden computer, stores an account email and a finished startup, follows the splash and then
 * builds HomeActivity directly. The helpers open and tap switch footer tabs and return the top
 * fragment, tripTools brings up the dashboard's second page and returns its view, and shown reads
 * one tile. The tests share the home field and the static Engine.hiddenComputer, so each test
 * starts from the state that openHome sets.
 */
package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.helper.RecordingStateHelper;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.Finger;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.fragment.DashboardFragment;
import com.lanvedex.rangerapp.fragment.HistoryFragment;
import com.lanvedex.rangerapp.fragment.RidingFragment;
import com.lanvedex.rangerapp.fragment.TripToolsContentFragment;
import com.lanvedex.rangerapp.fragment.settings.SettingsFragment;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;
import com.lanvedex.rangerapp.view.MenuButtonLottieRecordState;
import com.lanvedex.rangerapp.view.RangerLineChartView;
import com.lanvedex.rangerapp.view.RangerTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen once the app is set up: the riding tab first, the footer menu switching to the
 * dashboard, history and settings; the dashboard's trip tools page shows its computers, and a tile
 * keeps the computer picked for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.Engine.class)
public class HomeTest {

    /** The engine's side of the run: its ride computers (id = index), all in one group. */
    @Implements(GTMapViewer.class)
    public static class Engine extends ShadowGTMapViewer {
        /**
         * Each row is name, value and unit, and the row index is the computer id:
         * getComputerId("AVERAGE_SPEED") gives 2, and getComputer(2, c) carries "AVERAGE_SPEED",
         * "16.7" and "km/h". The tile assertions read only the name and the value.
         */
        static final String[][] COMPUTERS = {{"LENGTH", "12.5", "km"}, {"TOTAL_TIME", "0:45", "h"},
                {"AVERAGE_SPEED", "16.7", "km/h"}, {"MAXIMUM_SPEED", "31.2", "km/h"}, {"CALORIES", "420", "kcal"}};

        /**
         * An empty body replaces GTMapViewer's static initializer, so loading the class under this
         * shadow runs none of that setup.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected int getComputerId(String name) {
            // Names in the table are distinct, so the first match is the only one.
            for (int id = 0; id < COMPUTERS.length; id++) {
                if (COMPUTERS[id][0].equals(name)) return id;
            }
            // Any unknown name yields -1, and getComputer passes that negative id to the parent
            // shadow.
            return -1;
        }

        @Implementation
        protected Computer getComputer(int id, int category) {
            // Ids from 0 up to COMPUTERS.length - 1 index the table directly; a larger id would
            // throw ArrayIndexOutOfBoundsException, so callers must keep below five.
            return id < 0 ? super.getComputer(id, category)
                    : new Computer(id, category, "", COMPUTERS[id][0], COMPUTERS[id][1], COMPUTERS[id][2]);
        }

        @Implementation
        protected int getGTComputerGroupNumber() {
            // With a single group, the pick dialog shows exactly one header row.
            return 1;
        }

        @Implementation
        protected int getComputerGroupCount(int group) {
            // The group argument is ignored, and the count always equals the table size.
            return COMPUTERS.length;
        }

        @Implementation
        protected int[] getGTComputersByGroup(int group) {
            // Every id appears in table order, so the pick list reads header, LENGTH, TOTAL_TIME,
            // AVERAGE_SPEED, MAXIMUM_SPEED, CALORIES at positions 0 to 5.
            return new int[] {0, 1, 2, 3, 4};
        }

        /** A special computer is one the lists leave out; 0 is an ordinary one. */
        static int hiddenComputer;

        /**
         * Only the id equal to hiddenComputer gets a nonzero answer; with -1, none of ids 0 to 4
         * matches, so nothing is hidden.
         */
        @Implementation
        protected int specialComputerFromComputerId(int id) {
            return id == hiddenComputer ? 5 : 0;
        }
    }

    /**
     * Set before each test and read by every helper below.
     */
    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        // The field is static and pickListLeavesOutAComputerTheEngineKeepsHidden sets it, so it is
        // cleared here first; -1 matches no table id.
        Engine.hiddenComputer = -1;
        AppHost.prepareDevice();
        // An account email, a finished startup and a started base map download form the set-up
        // state that these tests rely on.
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        GTMapViewer.getInstance().setSetting("System.NeedStartup", "false");
        InitSequenceHelperKt.setBaseMapDownloadStarted(true);
        // The splash runs first and its resulting activity is discarded; the home screen is then
        // built on its own.
        AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        home = (HomeActivity) AppHost.follow(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    /**
     * performClick skips hit-testing, and the main looper is idled so the fragment switch commits
     * before getTopFragment reads it.
     */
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
        Object dashboard = open(R.id.mb_dashboard);
        assertTrue(dashboard instanceof DashboardFragment);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("MENU_DASHBOARD", tabs.getTabAt(0).getText().toString());
        assertEquals("TRACK_COMPUTER_LIST_SECTION", tabs.getTabAt(1).getText().toString());

        // With no bike, the assist tile shows its value text and hides the level's description.
        MeltavelBikeConnection.layOut(((Fragment) dashboard).getView());
        // Idling runs the work posted by the layout pass, so the tiles hold their values before
        // they are read.
        ShadowLooper.idleMainLooper();
        View assist = ((ViewGroup) home.findViewById(R.id.comp_assist)).getChildAt(0);
        assertEquals(View.VISIBLE, assist.findViewById(R.id.value_text).getVisibility());
        assertEquals(View.GONE, assist.findViewById(R.id.tv_description).getVisibility());
    }

    /**
     * Unlike open, this goes through Finger.tap on the decor view and reads the top fragment
     * without idling the looper.
     */
    private Object tap(int menuButton) {
        Finger.tap(home.getWindow().getDecorView(), home.findViewById(menuButton));
        return home.getTopFragment();
    }

    @Test
    public void historyAndSettingsOpenFromTheFooter() {
        // The footer lies at the bottom of the screen, the page ends at its top, and its four tabs
        // stand side by side.
        View root = home.getWindow().getDecorView();
        // Bounds are taken relative to the decor view, so they compare directly with
        // Finger.SCREEN.
        Rect footer = Finger.bounds(root, home.findViewById(R.id.fm_footer_menu));
        assertEquals(Finger.SCREEN.bottom, footer.bottom);
        assertEquals(footer.top, Finger.bounds(root, home.findViewById(R.id.main_content)).bottom);
        // The left-to-right order expected on screen: dashboard, history, riding, settings.
        int[] tabs = {R.id.mb_dashboard, R.id.mb_history, R.id.mb_riding, R.id.mb_settings};
        // end holds the previous tab's right edge; starting at 0 lets the first tab sit anywhere
        // inside the footer.
        int end = 0;
        for (int tab : tabs) {
            Rect bounds = Finger.bounds(root, home.findViewById(tab));
            // Each tab must lie inside the footer, start at or after the previous tab's right edge
            // and have a positive width, so overlapping or collapsed tabs fail; the message names
            // the id and its bounds.
            assertTrue(tab + " lies at " + bounds, footer.contains(bounds) && bounds.left >= end && bounds.width() > 0);
            end = bounds.right;
        }

        assertTrue(tap(R.id.mb_history) instanceof HistoryFragment);
        assertTrue(tap(R.id.mb_settings) instanceof SettingsFragment);
        assertTrue(tap(R.id.mb_dashboard) instanceof DashboardFragment);
        assertTrue(tap(R.id.mb_riding) instanceof RidingFragment);
    }

    @Test
    public void footerButtonsAndTheToolbarShowTheirWordsAndIcons() {
        // buttons and titles pair up by index.
        int[] buttons = {R.id.mb_riding, R.id.mb_dashboard, R.id.mb_history, R.id.mb_settings};
        String[] titles = {"menu_riding", "menu_dashboard", "menu_history", "menu_settings"};
        for (int i = 0; i < buttons.length; i++) {
            View button = home.findViewById(buttons[i]);
            assertEquals(titles[i], ((TextView) button.findViewById(R.id.tv_menu_title)).getText().toString());
            assertNotNull(((ImageView) button.findViewById(R.id.iv_menu_icon)).getDrawable());
            // A positive width shows that the button has been laid out, not just inflated.
            assertTrue(button.getWidth() > 0);
        }

        // A settings page opens under the RangerToolbar, whose back control no code gives an icon.
        open(R.id.mb_settings);
        RecyclerView list = home.findViewById(R.id.settings_list);
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so this
        // expects the settings list to have laid out its first row.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("settings_tabs_system", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        ImageView back = home.findViewById(R.id.iv_left);
        assertNotNull(back.getDrawable());
        assertTrue(back.getWidth() > 0);
    }

    /**
     * Selects tab 1 of the dashboard, lays the view out at 320 by 1600 so the pager builds its
     * pages, and returns the TripToolsContentFragment's view, or null if no child fragment is one.
     */
    private View tripTools() {
        Fragment dashboard = (Fragment) open(R.id.mb_dashboard);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        MeltavelBikeConnection.layOut(dashboard.getView());
        ShadowLooper.idleMainLooper();
        for (Fragment page : dashboard.getChildFragmentManager().getFragments()) {
            if (page instanceof TripToolsContentFragment) return page.getView();
        }
        return null;
    }

    /**
     * Name and value are joined by one space and the unit is left out, for example "LENGTH 12.5".
     */
    private static String shown(View page, int tile) {
        View computer = page.findViewById(tile);
        return ((TextView) computer.findViewById(R.id.tv_name)).getText() + " " + ((TextView) computer.findViewById(R.id.tv_value)).getText();
    }

    @Test
    public void tripToolsShowsItsComputersAndKeepsTheOnePickedForATile() {
        // The engine's trip computer settings of the profile: computers 0 to 3 on tiles 1 to 4.
        for (int tile = 1; tile <= 4; tile++) {
            // Tile n gets computer n - 1, so tile 1 holds LENGTH (0) and tile 4 holds
            // MAXIMUM_SPEED (3); CALORIES (4) stays on no tile.
            GTMapViewer.getInstance().setSetting("Profiles.Items[ 1 ].TripComputers[ " + tile + " ]", "" + (tile - 1));
        }
        View page = tripTools();
        assertEquals("LENGTH 12.5", shown(page, R.id.comp_top_left));
        assertEquals("TOTAL_TIME 0:45", shown(page, R.id.comp_top_right));
        assertEquals("AVERAGE_SPEED 16.7", shown(page, R.id.comp_bottom_left));
        assertEquals("MAXIMUM_SPEED 31.2", shown(page, R.id.comp_bottom_right));
        assertTrue(page.findViewById(R.id.comp_top_left).getWidth() > 0);

        // A long click on a tile opens the pick dialog; idling lets it show before ShadowDialog
        // reads it.
        page.findViewById(R.id.comp_top_left).performLongClick();
        ShadowLooper.idleMainLooper();
        View pick = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView list = pick.findViewById(R.id.lv_dialog_list);
        // Position 5 is the header at 0 plus id 4.
        Finger.tap(pick, list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.text)); // CALORIES, after the group's header
        assertEquals("CALORIES 420", shown(page, R.id.comp_top_left));

        // Leaving the dashboard and building the page again shows that the pick outlives the
        // page's views.
        open(R.id.mb_riding);
        assertEquals("CALORIES 420", shown(tripTools(), R.id.comp_top_left));
    }

    @Test
    public void pickListLeavesOutAComputerTheEngineKeepsHidden() {
        Engine.hiddenComputer = 1; // TOTAL_TIME
        View page = tripTools();

        page.findViewById(R.id.comp_top_left).performLongClick();
        ShadowLooper.idleMainLooper();
        View pick = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView list = pick.findViewById(R.id.lv_dialog_list);
        // Five rows: one header and four computers, because id 1 is left out.
        assertEquals(5, list.getAdapter().getItemCount()); // the group's header and four computers
        // With TOTAL_TIME gone, each later computer moves up one row, so CALORIES sits at 4
        // instead of 5.
        Finger.tap(pick, list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.text)); // CALORIES
        assertEquals("CALORIES 420", shown(page, R.id.comp_top_left));
    }

    @Test
    public void helpersLetGoOfTheScreensViewsWhenItCloses() {
        // The record-state icon inside the footer's riding button.
        ImageView riding = home.findViewById(R.id.mb_riding).findViewById(R.id.menu_record_state_icon);
        MenuButtonLottieRecordState lottie = new MenuButtonLottieRecordState(home);
        // A live chart: source type 20 becomes 0, the type that follows the computers.
        RangerLineChartView chart = new RangerLineChartView(home, Robolectric.buildAttributeSet().addAttribute(R.attr.data_source_type, "20").build());
        ViewGroup content = home.findViewById(android.R.id.content);
        content.addView(lottie);
        content.addView(chart);
        // With the views attached, state 1 is sent and the looper is idled so every listener runs.
        RecordingStateHelper.getInstance().refreshRecordingState(1, false);
        ShadowLooper.idleMainLooper();
        assertNull(riding.getImageTintList());
        // The chart has registered itself as an updatable with ComputerUpdateHelper.
        assertTrue(ComputerUpdateHelper.isAddedUpdatable(chart));

        // Android takes the window's views off when the screen is destroyed; then the recording stops.
        home.getWindowManager().removeViewImmediate(home.getWindow().getDecorView());
        // Sent after the views are detached, this state change must reach neither icon, and the
        // chart must have dropped its registration.
        RecordingStateHelper.getInstance().refreshRecordingState(0, false);
        ShadowLooper.idleMainLooper();
        assertNull(riding.getImageTintList());
        assertNull(((ImageView) lottie.findViewById(R.id.menu_record_state_icon)).getImageTintList());
        assertFalse(ComputerUpdateHelper.isAddedUpdatable(chart));
    }
}
