/*
 * Robolectric tests for the history tab. An Engine shadow serves recorded trips from a static list
 * and imported trips from the files in the imported trips folder. Setup resets the list to one
 * trip, follows the splash screen, opens the home screen and its history button, and then settles.
 * settle alternates main-looper idling with real sleeps so background work can finish.
 * clickOnTripRow waits for the trip's row before pressing one of its buttons, and nextStarted
 * looks for a started intent on the application first and then on the home activity. The tests
 * cover the listing, deleting after the question, renaming, sharing, the detail screen's layout
 * and share action, and importing a GPX file.
 */
package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.Finger;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.HistoryAdapterBase;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.rangerapp.fragment.HistoryContentBase;
import com.lanvedex.rangerapp.fragment.ImportedContentFragment;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;
import com.lanvedex.rangerapp.helper.SettingsHelper;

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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The history tab: the engine's recorded trips listed by day; a trip renamed, deleted after the
 * question, shared, and its detail; a GPX file picked from the imported tab's import button is
 * copied in and listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HistoryTest.Engine.class)
public class HistoryTest {

    /** The engine's side of the run: the trips it holds. */
    @Implements(GTMapViewer.class)
    public static class Engine extends ShadowGTMapViewer {
        /**
         * Static so that setup can reset it and so that tripDelete's removals show up in later
         * counts.
         */
        static final List<Trip> TRIPS = new ArrayList<>();

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected int tripHistoryGetCount() {
            return TRIPS.size();
        }

        @Implementation
        protected Trip tripHistoryGet(int index) {
            return new Trip(TRIPS.get(index));
        }

        /** Each GPX file in the imported trips folder is one imported trip. */
        @Implementation
        protected int tripImportGetCount() {
            // File.list returns null when the folder does not exist, and that counts as zero
            // imported trips.
            String[] files = new File(DataPathHelper.getInstance().getImportedTripsPath()).list();
            return files == null ? 0 : files.length;
        }

        @Implementation
        protected Trip tripImportGet(int index) {
            // The index points into listFiles order, which File does not sort. The name drops
            // ".gpx", so "hill climb.gpx" becomes "hill climb", and the id is "i" plus the index,
            // for example "i0".
            File file = new File(DataPathHelper.getInstance().getImportedTripsPath()).listFiles()[index];
            return new Trip(file.getName().replace(".gpx", ""), file.getPath(), "1.0", "km", "0:05", "h", 300, 1000, 0,
                    0, 0, "2024-05-07 10:00:00", false, false, "", "i" + index);
        }

        @Implementation
        protected boolean tripDelete(String path) {
            // Reports success only when some trip's mFileName equals the given path. Every
            // matching trip is removed.
            return TRIPS.removeIf(trip -> trip.mFileName.equals(path));
        }
    }

    private HomeActivity home;

    @Before
    public void openHistory() throws Exception {
        AppHost.prepareDevice();
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        GTMapViewer.getInstance().setSetting("System.NeedStartup", "false");
        InitSequenceHelperKt.setBaseMapDownloadStarted(true);
        // The file is only named, never created. Its base name "evening ride" is what the share
        // tests expect to see in the shared ".gpx" path.
        String file = RuntimeEnvironment.getApplication().getFilesDir() + "/Tracks/evening ride.bin";
        // Cleared before adding, so each test starts with exactly one trip whatever an earlier
        // test left in the static list.
        Engine.TRIPS.clear();
        Engine.TRIPS.add(new Trip("evening ride", file, "12.5", "km", "0:45", "h", 2700, 12500, 80,
                SettingsHelper.getProfileItemsBikeType(), 0, "2024-05-06 18:30:00", false, false, "", "t1"));
        // The splash screen is followed first. The home screen is then built directly and its
        // follow-on activity is used.
        AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        home = (HomeActivity) AppHost.follow(Robolectric.buildActivity(HomeActivity.class).setup().get());
        home.findViewById(R.id.mb_history).performClick();
        settle();
    }

    /**
     * Twenty rounds of a 50 ms looper idle plus a 25 ms real sleep. The idle runs posted
     * main-thread work, and the sleep gives background threads wall-clock time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    private RecyclerView recorded() {
        return home.findViewById(R.id.history_list);
    }

    private List<?> rows() {
        // The items include a day entry as well as trips: with the one setup trip there are two,
        // and the trip is at index 1.
        return ((HistoryAdapterBase<?>) recorded().getAdapter()).getItems();
    }

    /**
     * Up to 20 settle rounds, about 30 seconds, waiting for a view holder at position 1. If there
     * is still none, the click throws a NullPointerException and the test fails.
     */
    private void clickOnTripRow(int button) throws InterruptedException {
        // The rows are built on a background thread: wait for the trip's row under load.
        for (int i = 0; i < 20 && recorded().findViewHolderForAdapterPosition(1) == null; i++) {
            settle();
        }
        recorded().findViewHolderForAdapterPosition(1).itemView.findViewById(button).performClick();
        settle();
    }

    /**
     * A share or picker may be started from either the application or the activity, so both are
     * checked, application first.
     */
    private Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null ? next : shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void recordedTripIsListedUnderItsDay() {
        assertEquals(2, rows().size());
        assertEquals("evening ride", ((Trip) rows().get(1)).getName());
        assertEquals(View.GONE, home.findViewById(R.id.history_empty_view).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.history_empty_img).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.history_empty_text).getVisibility());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheTripAndItsDay() throws Exception {
        clickOnTripRow(R.id.delete_btn);
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("tripmanager_ask_delete", ((TextView) question.findViewById(R.id.tv_description)).getText().toString());

        // Clicks the destructive button if it exists and is shown; otherwise it falls back to the
        // positive button.
        View yes = question.findViewById(R.id.bt_action_destructive);
        (yes != null && yes.isShown() ? yes : question.findViewById(R.id.bt_action_positive)).performClick();
        settle();

        // Once the engine list is empty, the day entry disappears along with the trip and the
        // empty views show.
        assertTrue(Engine.TRIPS.isEmpty());
        assertTrue(rows().isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.history_empty_view).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.history_empty_img).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.history_empty_text).getVisibility());
    }

    @Test
    public void renameGivesTheTripItsNewName() throws Exception {
        clickOnTripRow(R.id.edit_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("lake loop");
        dialog.findViewById(R.id.bt_action_positive).performClick();
        settle();

        assertEquals("lake loop", ((Trip) rows().get(1)).getName());
    }

    @Test
    public void shareOffersTheTripsGpxFile() throws Exception {
        clickOnTripRow(R.id.share_btn);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does, so the send
        // intent is unwrapped here.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The trip's file ends in ".bin", but the shared stream's path ends in "evening ride.gpx".
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("evening ride.gpx"));
    }

    @Test
    public void detailShowsTheTripAndSharesIt() {
        // Built directly with the trip and position 1, which is the trip's row index in the list.
        Intent open = new Intent(home, TripDetailActivity.class)
                .putExtra(HistoryContentBase.EXTRA_TRIP_KEY, Engine.TRIPS.get(0))
                .putExtra(HistoryContentBase.EXTRA_POSITION_KEY, 1);
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, open).setup().get();
        assertEquals("evening ride", detail.getSupportActionBar().getTitle().toString());

        // The map covers most of the screen; the chart shares the page at its fixed height.
        View root = detail.getWindow().getDecorView();
        Rect map = Finger.bounds(root, detail.findViewById(R.id.track_detail_map));
        Rect chart = Finger.bounds(root, detail.findViewById(R.id.track_detail_chart));
        assertTrue("map at " + map, map.width() == Finger.SCREEN.width() && map.height() > Finger.SCREEN.height() / 2);
        // 160 dp converted to pixels with the display density, within half a pixel; at a density
        // of 2 that is 320 px.
        assertEquals(160 * detail.getResources().getDisplayMetrics().density, chart.height(), 0.5f);
        // The chart starts exactly where the map ends.
        assertEquals(map.bottom, chart.top);

        Finger.tap(root, detail.findViewById(R.id.action_share));
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("evening ride.gpx"));
    }

    @Test
    public void gpxPickedFromTheImportButtonIsListedAsImported() throws Exception {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        ImportedContentFragment imported = null;
        // Looks for the imported page among the child fragments of the home screen's top fragment.
        // If it is not found, imported stays null and the next use throws.
        for (Fragment page : home.getTopFragment().getChildFragmentManager().getFragments()) {
            if (page instanceof ImportedContentFragment) imported = (ImportedContentFragment) page;
        }
        // The import button above the list shows only once there are imported trips.
        View importButton = imported.getView().findViewById(R.id.import_track_btn);
        assertEquals(View.GONE, importButton.getVisibility());
        View root = home.getWindow().getDecorView();
        // The import button is hidden while the list is empty, so the empty image is what opens
        // the picker here.
        Finger.tap(root, imported.getView().findViewById(R.id.empty_image));
        Intent picker = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));

        File gpx = new File(home.getCacheDir(), "hill climb.gpx");
        try (FileOutputStream out = new FileOutputStream(gpx)) {
            out.write("<gpx><trk><name>hill climb</name></trk></gpx>".getBytes(StandardCharsets.UTF_8));
        }
        // The picker's result is delivered as a file Uri in the cache dir. The trip is counted
        // only once a file lands in the imported trips folder.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gpx)));
        // Five settles, about 7.5 seconds, to allow time for the file copy and the list reload.
        for (int i = 0; i < 5; i++) settle();

        List<?> rows = ((HistoryAdapterBase<?>) ((RecyclerView) imported.getView().findViewById(R.id.history_list)).getAdapter()).getItems();
        // Two items: the day entry and the imported trip at index 1.
        assertEquals(2, rows.size());
        assertEquals("hill climb", ((Trip) rows.get(1)).getName());
        assertEquals(View.VISIBLE, importButton.getVisibility());
        assertFalse(imported.getView().findViewById(R.id.empty_text).isShown());

        // Now that a trip is listed, the import button itself opens the same picker.
        Finger.tap(root, importButton);
        assertEquals(Intent.ACTION_GET_CONTENT, nextStarted().getAction());
    }
}
