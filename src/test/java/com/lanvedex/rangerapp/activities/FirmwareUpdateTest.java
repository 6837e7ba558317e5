/*
 * Robolectric test that takes a firmware update from the dashboard to the upload screen, with
 * GTMapViewer's firmware and notification calls shadowed by OtaEngine. The shadow reports a single
 * firmware item whose downloaded state follows a static flag. It serves engine notifications from
 * a queue that both the test and its download call fill, and it counts upload starts. The test
 * connects a bike and queues a firmware-info notification so the dashboard shows its update
 * button. It then confirms each update dialog by tag, builds each newly started activity with
 * next, and waits on view state with BikeRun.waitFor between steps.
 */
package com.lanvedex.rangerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.FirmwareManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareComponentItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareInfo;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.jni.EngineNotification;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;
import com.meltavel.ebike.sdk.api.BikeRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A new firmware offered for the connected bike: the dashboard shows the update button, the update
 * dialog leads to the download screen, the download is started in the engine and, once done, the
 * update screen starts uploading it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirmwareUpdateTest.OtaEngine.class)
public class FirmwareUpdateTest {

    /** The engine with its cloud, offering one new firmware that it downloads when asked. */
    @Implements(GTMapViewer.class)
    public static class OtaEngine extends ShadowGTMapViewer {
        /**
         * A concurrent queue and volatile fields, so the test thread and the app's polling can
         * share this state without locks.
         */
        static final Queue<EngineNotification> NOTIFICATIONS = new ConcurrentLinkedQueue<>();
        static volatile boolean sDownloaded;
        static volatile int sUploadsStarted;

        @Implementation
        protected int gpstProtGetFirmwareListCount() {
            return 1;
        }

        @Implementation
        protected FirmwareComponentItem gtOTAGetFirmwareItem(int index) {
            // Only index 0 is a real item. Its path stays "" and its downloaded flag stays false
            // until gtOTAStartDownloadingFirmware sets sDownloaded; any other index gets a default
            // item.
            return index == 0 ? new FirmwareComponentItem(1, "2.0.0", 1.5, sDownloaded ? "fw/hmi-2.0.0.bin" : "", sDownloaded, true)
                    : new FirmwareComponentItem();
        }

        @Implementation
        protected FirmwareInfo gtOTAGetFirmwareInfo() {
            // The downloaded state comes from the same flag as the item, so the info and the item
            // always agree.
            return new FirmwareInfo("2.0.0", "1.5", "1.5", sDownloaded, true, true);
        }

        @Implementation
        protected boolean gtOTAStartDownloadingFirmware() {
            // The flag is set before the notification is queued. By the time the app handles the
            // notification, the item and info already report the firmware as downloaded.
            sDownloaded = true;
            NOTIFICATIONS.add(new EngineNotification(29, FirmwareManager.OTA_UPDATE_DOWNLOADING_FROM_SERVER));
            return true;
        }

        @Implementation
        protected boolean gtOTAStartUploadingFirmware() {
            // A counter rather than a flag; the test only waits for it to pass zero.
            sUploadsStarted++;
            return true;
        }

        @Implementation
        protected boolean hasEngineNotification() {
            // getEngineNotification's poll returns null on an empty queue, so the app is expected
            // to check this first.
            return !NOTIFICATIONS.isEmpty();
        }

        @Implementation
        protected EngineNotification getEngineNotification() {
            return NOTIFICATIONS.poll();
        }
    }

    /**
     * Finds the dialog by tag in the app's current activity, presses its positive button and pumps
     * the run for 300. The dialog must already be showing under that tag, or this throws a
     * NullPointerException.
     */
    private static void confirm(BikeRun run, String dialogTag) {
        FragmentActivity shown = (FragmentActivity) ApplicationBase.getAppInstance().getActivity();
        DialogFragment dialog = (DialogFragment) shown.getSupportFragmentManager().findFragmentByTag(dialogTag);
        dialog.requireDialog().findViewById(R.id.bt_action_positive).performClick();
        run.pump(300);
    }

    /**
     * Robolectric records started activities without launching them. This helper takes the next
     * intent started from the application, resolves its class by name and builds it through setup.
     * A missing class becomes an AssertionError.
     */
    private static Activity next(Application app) {
        Intent started = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    @Test
    public void offeredFirmwareIsDownloadedAndItsUpdateStarted() throws Exception {
        BikeRun run = MeltavelBikeConnection.connect();
        View page = MeltavelBikeConnection.openDashboard(run);
        Application app = RuntimeEnvironment.getApplication();

        // Queued before the wait so that the app's notification polling picks it up. The button
        // becomes visible only once that notification has been handled.
        OtaEngine.NOTIFICATIONS.add(new EngineNotification(29, FirmwareManager.OTA_UPDATE_GET_FIRMWARE_INFO));
        View updateButton = page.findViewById(R.id.firmware_btn_container);
        run.waitFor("update offered", 10_000, () -> updateButton.getVisibility() == View.VISIBLE ? true : null);

        updateButton.performClick();
        run.pump(300);
        confirm(run, "FIRMWARE_UPDATE_DIALOG");
        Activity download = next(app);
        assertEquals(FirmwareDownloadActivity.class, download.getClass());

        TextView action = download.findViewById(R.id.tv_next_action);
        RangerLottieAnimationView circle = download.findViewById(R.id.progress);
        assertTrue(action.isShown());
        assertFalse(circle.isShown());
        // Starting the download calls gtOTAStartDownloadingFirmware, which sets the flag and
        // queues the downloading notification.
        action.performClick();
        // While downloading, the progress circle stands in for the action and its separator.
        assertFalse(download.findViewById(R.id.v_separator).isShown());
        assertTrue(circle.isShown());
        // waitFor keeps polling while the supplier returns null, so this waits until the circle's
        // animation composition has loaded.
        run.waitFor("download circle loaded", 10_000, circle::getComposition);
        // The action text changes to firmware_download_continue once the queued download
        // notification has been handled.
        run.waitFor("download done", 10_000, () -> "firmware_download_continue".equals(action.getText().toString()) ? true : null);
        assertTrue(OtaEngine.sDownloaded);
        assertTrue(action.isShown());
        assertFalse(circle.isShown());

        action.performClick();
        run.pump(300);
        // The second dialog uses the same tag as the first, so the same helper confirms it.
        confirm(run, "FIRMWARE_UPDATE_DIALOG");
        Activity update = next(app);
        assertEquals(FirmwareUpdateActivity.class, update.getClass());
        // Waits for the update screen to call gtOTAStartUploadingFirmware at least once.
        run.waitFor("upload started", 10_000, () -> OtaEngine.sUploadsStarted > 0 ? true : null);
        // Until the bike takes the header, the screen shows that it prepares, not the ring and its percentage.
        RangerLottieAnimationView ring = update.findViewById(R.id.progress);
        run.waitFor("update ring loaded", 10_000, ring::getComposition);
        assertTrue(update.findViewById(R.id.prepare).isShown());
        // INVISIBLE rather than GONE: the ring and the percentage keep their layout space while
        // the prepare view shows.
        assertEquals(View.INVISIBLE, ring.getVisibility());
        assertEquals(View.INVISIBLE, update.findViewById(R.id.percent_number).getVisibility());
    }
}
