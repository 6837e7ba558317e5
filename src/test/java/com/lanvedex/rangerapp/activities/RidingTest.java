/*
 * Drives the home screen's riding tab under Robolectric, with the map engine replaced by the
 * nested Engine shadow, whose static fields each test sets before it acts. openHome resets those
 * fields, has the app's singleton helpers read them again, grants location and notification
 * permissions, marks startup and the base map download as done, then follows the splash screen
 * into HomeActivity; the @Before hook keeps that activity, its top fragment and its decor view.
 * Tests then tap views through Finger at their place on the screen, or click them directly, and
 * idle the main looper so posted work runs before the asserts. Changing an Engine field in the
 * middle of a test changes what the app reads next, as the base map and guiding tests do.
 */
package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.mapviewer.jni.RoutingWayPoint;
import com.lanvedex.mapviewer.jni.TurnInfo;
import android.app.Notification;

import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.location.LocationUpdatesService;
import com.lanvedex.mapviewer.helper.RecordingStateHelper;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.Finger;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.fragment.RidingFragment;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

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

import static org.robolectric.Shadows.shadowOf;

/**
 * The riding tab, used with a finger at 1080x1920: the map under its controls, a place picked on
 * the map, navigation to it and guiding, draw and plan, search, and a trip
 * recorded from the footer; without the base map the map tools are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RidingTest.Engine.class)
public class RidingTest {

    /** The engine's side of the run: its base map state and its recording state. */
    @Implements(GTMapViewer.class)
    public static class Engine extends ShadowGTMapViewer {
        /**
         * Static, so the shadow instance the framework creates and the test see one value; it also
         * outlives a test, which is why openHome resets this field and the four below. The tests
         * use 1 for a base map in place, 0 for none, and 3 while it is still downloading.
         */
        static int baseMapState;
        /**
         * 0 when home opens; startRecording turns it to 1, and RecordingStateHelper then reports
         * that 1 back.
         */
        static int recordingState;
        /**
         * Empty by default, so the route preview shows the route types; the track test puts in a
         * single way point of type 6.
         */
        static RoutingWayPoint[] waypoints;
        /**
         * Read only through isInNavigation; guideAndSeeTheTurn sets it and then asks
         * LocationHandler to look again.
         */
        static boolean navigating;
        /**
         * The turn picture's name handed out in each TurnInfo; the second guiding test swaps it
         * for a picture that has no icon.
         */
        static String turnImage;

        @Implementation
        protected boolean isInNavigation() {
            return navigating;
        }

        @Implementation
        protected TurnInfo getCurrentTurnInstruction() {
            // A new TurnInfo on each call, with fixed instruction, distance "350" and street "Main
            // Street"; only its picture follows turnImage, and guideAndSeeTheTurn expects that
            // street in tv_turn_text.
            return new TurnInfo("turn_left", turnImage, "350", "Main Street");
        }

        /**
         * Takes the place of GTMapViewer's static initializer with one that does nothing, so
         * loading the class runs none of its own static setup.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        /** The route's computers: 7 is the distance to the destination, 8 the time to it. */
        @Implementation
        protected int getComputerId(String name) {
            // Any name other than the two gets -1.
            return "DISTANCE_TO_DESTINATION".equals(name) ? 7 : "TIME_TO_DESTINATION".equals(name) ? 8 : -1;
        }

        /** Fills the computer's value and unit, as the native side does. */
        @Implementation
        protected void updateComputerValues(int id, int category, Computer computer) throws ReflectiveOperationException {
            // The fields are reached by reflection with setAccessible, so their access level does
            // not matter; a renamed field throws NoSuchFieldException, which this method declares.
            Field value = Computer.class.getDeclaredField("value");
            value.setAccessible(true);
            // Id 7 gets "12.5" with unit "km", which the route preview shows as "12.5 km"; every
            // other id, such as 8, gets "0:42" with an empty unit.
            value.set(computer, id == 7 ? "12.5" : "0:42");
            Field unit = Computer.class.getDeclaredField("unit");
            unit.setAccessible(true);
            unit.set(computer, id == 7 ? "km" : "");
        }

        @Implementation
        protected int getBaseMapState() {
            return baseMapState;
        }

        @Implementation
        protected int getRecordingState() {
            return recordingState;
        }

        @Implementation
        protected void startRecording() {
            // The only place the recording state changes during a test; the record button and the
            // footer tests read this 1 back.
            recordingState = 1;
        }

        @Implementation
        protected RoutingWayPoint[] getMultiWaypointList() {
            return waypoints;
        }
    }

    private HomeActivity home;
    private RidingFragment riding;
    /**
     * The decor view is the whole window, the frame in which Finger measures and taps views.
     */
    private View screen;

    /**
     * Runs before each test, so each one starts from a newly built HomeActivity with the riding
     * tab on top.
     */
    @Before
    public void openRidingTab() throws Exception {
        home = openHome();
        // The cast requires the riding tab to be the top fragment at start; anything else fails
        // here with ClassCastException.
        riding = (RidingFragment) home.getTopFragment();
        screen = home.getWindow().getDecorView();
    }

    /** Home after the start, with the base map in place and no recording or navigation. */
    static HomeActivity openHome() throws Exception {
        Engine.baseMapState = 1;
        Engine.recordingState = 0;
        Engine.waypoints = new RoutingWayPoint[0];
        Engine.navigating = false;
        Engine.turnImage = "bmTurnInfo_Left_Normal";
        // The app's helpers keep what the engine said in an earlier test: they read it again.
        RecordingStateHelper.getInstance().refreshRecordingState();
        LocationHandler.getInstance().checkNavigationState();
        AppHost.prepareDevice();
        // Granted up front so the app finds these permissions already held when the activities
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // The settings are written before the splash screen is built, so it reads them as it
        // starts.
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        GTMapViewer.getInstance().setSetting("System.NeedStartup", "false");
        InitSequenceHelperKt.setBaseMapDownloadStarted(true);
        AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The cast fails the test if following home lands on another activity.
        return (HomeActivity) AppHost.follow(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    /**
     * Finger reaches the view by its position on the screen, so a covered or off-screen view makes
     * it fail; idling two seconds of looper time then lets delayed work and animations finish.
     */
    private void tap(int id) {
        Finger.tap(screen, home.findViewById(id));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private void assertOnScreen(View view) {
        Finger.assertOnScreen(screen, view);
    }

    /**
     * Unlike tap, performClick ignores where the view lies or whether it can be reached, and only
     * pending work, not delayed work, is run afterwards.
     */
    private void click(int id) {
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void longTapPlaceThenGoOpensTheRoutePreview() throws Exception {
        // A long tap at map point (200, 300) opens the place panel with a title and a marker.
        riding.onLongTap(new PointF(200, 300));
        ShadowLooper.idleMainLooper();
        assertEquals("offline_search_poi", ((TextView) home.findViewById(R.id.poi_title)).getText().toString());
        assertNotNull(((ImageView) home.findViewById(R.id.poi_marker)).getDrawable());

        // Closing hides the whole panel; a second long tap brings it back, minimizing then hides
        // only the title, and the marker toggles it: the first tap restores the title, the second
        // goes on to the route preview.
        tap(R.id.poi_close_bg);
        assertFalse(home.findViewById(R.id.poi_container).isShown());
        riding.onLongTap(new PointF(200, 300));
        ShadowLooper.idleMainLooper();
        tap(R.id.poi_minimize_bg);
        assertFalse(home.findViewById(R.id.poi_title).isShown());
        tap(R.id.poi_marker);
        assertTrue(home.findViewById(R.id.poi_title).isShown());
        tap(R.id.poi_marker);
        Activity shown = AppHost.follow(home);

        assertEquals(NavigationPreviewActivity.class, shown.getClass());
        assertEquals("navigation_preview_suggested", ((TextView) shown.findViewById(R.id.btn_suggested)).getText().toString());
        // A plain place with no track way points shows the three route types, with the track
        // buttons gone.
        for (int id : new int[] {R.id.btn_eco, R.id.btn_shortest, R.id.btn_suggested}) {
            assertEquals(View.VISIBLE, shown.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, shown.findViewById(R.id.btn_closest).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.btn_start_point).getVisibility());

        // The map fills the page between the bars; the route's tiles show their values whole.
        View page = shown.getWindow().getDecorView();
        Rect map = Finger.bounds(page, shown.findViewById(R.id.mv_preview_map));
        // Full screen width and more than half its height.
        assertTrue("map at " + map, map.width() == Finger.SCREEN.width() && map.height() > Finger.SCREEN.height() / 2);
        assertEquals(map.bottom, Finger.bounds(page, shown.findViewById(R.id.bottom_bg)).top);
        assertEquals(map.top, Finger.bounds(page, shown.findViewById(R.id.top_bg)).bottom);
        ShadowLooper.idleMainLooper();
        for (int tile : new int[] {R.id.comp_dist, R.id.comp_time}) {
            TextView value = shown.findViewById(tile).findViewById(R.id.tv_value);
            Rect at = Finger.bounds(page, value);
            // Each tile's value lies within the screen and is at least as wide as its text as
            // measured by its own Paint, so none of the text is cut off.
            assertTrue(value.getText() + " at " + at, Finger.SCREEN.contains(at) && at.width() >= value.getPaint().measureText(value.getText().toString()));
        }
        // Value and unit from Engine.updateComputerValues for id 7, joined by a space.
        assertEquals("12.5 km", ((TextView) shown.findViewById(R.id.comp_dist).findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void trackPreviewShowsTheTrackButtonsInsteadOfTheRouteTypes() throws Exception {
        // The engine answers with a track's first way point (type 6), its type set as the native side does.
        RoutingWayPoint track = new RoutingWayPoint();
        Field type = RoutingWayPoint.class.getDeclaredField("type");
        type.setAccessible(true);
        type.setInt(track, 6);
        Engine.waypoints = new RoutingWayPoint[] {track};
        // Built directly instead of through home, so it reads Engine.waypoints while it sets up.
        Activity shown = Robolectric.buildActivity(NavigationPreviewActivity.class).setup().get();

        for (int id : new int[] {R.id.btn_eco, R.id.btn_shortest, R.id.btn_suggested}) {
            assertEquals(View.GONE, shown.findViewById(id).getVisibility());
        }
        // With the track way point the choices flip: the route types are gone and the track
        // buttons appear.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.btn_closest).getVisibility());
        assertNotNull(shown.findViewById(R.id.btn_start_point).getBackground());
    }

    @Test
    public void theMapFillsThePageUnderTheHeaderAndTheRecordButton() throws Exception {
        View map = home.findViewById(R.id.mv_main_map);
        Rect page = Finger.bounds(screen, riding.getView());
        // The map takes the fragment's whole area, header and record button lying over it.
        assertEquals(page, Finger.bounds(screen, map));
        // The header is a band across the top showing the row that MapHeader fills: the bike's
        // connection state, here with no bike.
        Rect header = Finger.bounds(screen, home.findViewById(R.id.map_header));
        assertEquals(page.top, header.top);
        // The connection row spans the full page width.
        assertEquals(page.width(), Finger.bounds(screen, home.findViewById(R.id.connected)).width());
        assertOnScreen(home.findViewById(R.id.tv_connection_state));
        // With no bike connected, the hint tv_tap_here stays hidden.
        assertFalse(home.findViewById(R.id.tv_tap_here).isShown());

        // A finger on the map reaches it: its touch-down slides the side menu in.
        Finger.tapAt(screen, page.exactCenterX(), page.exactCenterY());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(home.findViewById(R.id.side_menu).findViewById(R.id.side_menu_button_group).isShown());
        // The same fragment stays on top: the tap on the map opened the menu without leaving the
        // tab.
        assertSame(riding, home.getTopFragment());

        tap(R.id.record_button);
        assertEquals(1, RecordingStateHelper.getInstance().getRecordingState());

        // A finger on the header opens the pairing screen.
        tap(R.id.connected);
        // Only the intent is checked; the pairing activity itself is never built.
        assertEquals(ConnectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawAndPlanOpensFromTheSideMenu() throws Exception {
        View buttons = home.findViewById(R.id.side_menu).findViewById(R.id.side_menu_button_group);
        // The menu buttons are hidden until the open button is tapped.
        assertFalse(buttons.isShown());
        tap(R.id.side_menu_open);
        assertTrue(buttons.isShown());
        // A translation of 0 means the menu has slid fully into place.
        assertEquals(0f, buttons.getTranslationX(), 0f);
        // Each of these buttons must be reachable by a finger once the menu is open.
        for (int id : new int[] {R.id.view_bg_search, R.id.view_bg_connection, R.id.view_bg_mylocation, R.id.view_bg_layer, R.id.view_bg_station}) {
            assertOnScreen(home.findViewById(id));
        }
        tap(R.id.view_bg_draw);
        assertEquals(DrawAndPlanActivity.class, AppHost.follow(home).getClass());
    }

    @Test
    public void searchOpensThePanel() throws Exception {
        tap(R.id.side_menu_open);
        tap(R.id.view_bg_search);
        // The search button stays selected while its panel is open.
        assertTrue(home.findViewById(R.id.view_bg_search).isSelected());
        assertOnScreen(home.findViewById(R.id.search_text));
        assertTrue(home.findViewById(R.id.search_result_list).isShown());
    }

    @Test
    public void guidingShowsTheTurnAndStopsFromTheSideMenu() throws Exception {
        // Guiding must be running first, since the stop button is used only while the turn shows.
        guideAndSeeTheTurn();

        tap(R.id.side_menu_open);
        tap(R.id.view_bg_stop_navi);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("stop_navigation_popup", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
    }

    @Test
    public void guidingATurnThatHasNoIconShowsTheTurn() throws Exception {
        // A picture with no icon must still leave the turn's street on screen.
        Engine.turnImage = "bmTurnInfo_Straight";
        guideAndSeeTheTurn();
    }

    /** The engine starts guiding: the turn's street shows on screen. */
    private void guideAndSeeTheTurn() {
        Engine.navigating = true;
        // Setting the flag alone changes nothing on screen; the app reads it again only when
        // checkNavigationState runs.
        LocationHandler.getInstance().checkNavigationState();
        ShadowLooper.idleMainLooper();
        TextView turn = home.findViewById(R.id.tv_turn_text);
        assertEquals("Main Street", turn.getText().toString());
        assertOnScreen(turn);
    }

    @Test
    public void withoutBaseMapDrawPlanAndSearchAreRefused() throws Exception {
        // Switched to 0 after home has opened, so the refusal comes from a check at click time,
        // not at start.
        Engine.baseMapState = 0;
        click(R.id.view_bg_draw);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("basemap_download_still_in_progress", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());

        // Search refuses with a toast rather than a dialog, and the app stays on home.
        click(R.id.view_bg_search);
        assertEquals("basemap_download_still_in_progress", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class, AppHost.follow(home).getClass());
    }

    @Test
    public void baseMapStillDownloadingAtTheStartShowsTheMapOnceItArrives() throws Exception {
        // Home is opened again while the base map still downloads, with a progress view inside the
        // map.
        Engine.baseMapState = 3;
        AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        home = (HomeActivity) AppHost.follow(Robolectric.buildActivity(HomeActivity.class).setup().get());
        View map = home.findViewById(R.id.mv_main_map);
        assertNotNull(map.findViewById(R.id.progress_innerview));

        // Within two seconds of looper time after the base map turns to 1, the progress view is
        // taken out of the map.
        Engine.baseMapState = 1;
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(map.findViewById(R.id.progress_innerview));
    }

    @Test
    public void recordingStartedFromTheFooterKeepsTheNotificationWithItsExitAction() throws Exception {
        // A long press on the riding footer button shows the recording choices; the first of them
        // starts a recording.
        home.findViewById(R.id.mb_riding).performLongClick();
        ShadowLooper.idleMainLooper();
        click(R.id.view_recording_1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, RecordingStateHelper.getInstance().getRecordingState());

        // Creating the service and sending it a start command with flags 0 and start id 1 makes it
        // post its foreground notification, which the shadow keeps.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(home.getString(R.string.notification_app_running), shown.extras.getString(Notification.EXTRA_TEXT));
        Notification.Action exit = shown.actions[0];
        // The exit action's title is the exit button's text in upper case.
        assertEquals(home.getString(R.string.button_exit).toUpperCase(), exit.title.toString());
        // Sending the action would end this JVM (System.exit), so only its broadcast is checked.
        assertEquals(ProjectBase.getInstance().getNotificationIntentActionExit(), shadowOf(exit.actionIntent).getSavedIntent().getAction());
    }
}
