/*
 * Drives a firmware update through the DfuManager singleton without a real DFU run. The test plays
 * the Nordic library's side by sending its progress broadcasts through LocalBroadcastManager.
 * startDfu should place a start request for DfuService on the shadow application. Progress and
 * completion broadcasts should come back through the DfuEventListener as DfuEvents and as
 * onProcessFinished. Because DfuManager lives for the whole process, each test ends the running
 * session with a completion report. Otherwise the next test's startDfu would be taken as a second
 * update.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.dfu.DfuEventListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DfuEvent;
import com.lanvedex.mapviewer.androidbase.bluetooth.service.DfuService;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.dfu.DfuBaseService;
import stubs.ble.StandInPeripheral;

/**
 * A firmware update through DfuManager starts the app's DfuService on the Nordic DFU library, and
 * the library's progress reports come back to the update's listener as DfuEvents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = ShadowGTMapViewer.class)
public class DfuManagerTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:10";

    /**
     * These lists are thread-safe because the polling loops read them while the listener's
     * callbacks add to them.
     */
    private final List<DfuEvent> mEvents = new CopyOnWriteArrayList<>();
    private final List<String> mFinished = new CopyOnWriteArrayList<>();

    private final DfuEventListener mListener = new DfuEventListener() {
        @Override
        public void onNewDfuEvent(DfuEvent dfuEvent, String macAddress) {
            mEvents.add(dfuEvent);
        }

        @Override
        public void onProcessFinished(String macAddress) {
            mFinished.add(macAddress);
        }
    };

    /**
     * Polls for up to 200 rounds. Each round idles the main looper and then sleeps 10 ms, about 2
     * s in total. On timeout it returns quietly, so the assertion that follows reports the
     * failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** What the library's service reports while it runs. */
    private static void report(int progress) {
        // Builds the progress broadcast as the library sends it: the device address, the progress
        // value in EXTRA_DATA, and part 1 of 1.
        Intent intent = new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, ADDRESS)
                .putExtra(DfuBaseService.EXTRA_DATA, progress)
                .putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1)
                .putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1);
        // sendBroadcastSync delivers the broadcast to registered local receivers before it
        // returns.
        LocalBroadcastManager.getInstance(ApplicationProvider.getApplicationContext()).sendBroadcastSync(intent);
    }

    @Test
    public void updateStartsDfuServiceAndReportsProgress() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInPeripheral bike = new StandInPeripheral(ADDRESS, "Bike");

        DfuManager.getInstance().startDfu(mListener, Uri.parse("file:///firmware.zip"), bike.device());
        Intent[] started = new Intent[1];
        // A lambda cannot assign a local variable, so the peeked intent goes into a one-element
        // array. A peek leaves the intent queued.
        waitFor(() -> (started[0] = shadowOf(app).peekNextStartedService()) != null);

        assertNotNull(started[0]);
        assertEquals(DfuService.class.getName(), started[0].getComponent().getClassName());
        // The device address travels to the service as an intent extra.
        assertEquals(ADDRESS, started[0].getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));

        report(42);
        waitFor(() -> !mEvents.isEmpty());
        // A plain progress report of 42 becomes an event with event type 2 that carries 42 as its
        // percentage.
        assertEquals(2, mEvents.get(0).getEventType());
        assertEquals(42, mEvents.get(0).getProgressPercent());

        // Completion ends the session: the listener is told, and a new update can start.
        report(DfuBaseService.PROGRESS_COMPLETED);
        waitFor(() -> !mFinished.isEmpty());
        assertEquals(ADDRESS, mFinished.get(0));
        // After completion, the last event has process type 4.
        assertEquals(4, mEvents.get(mEvents.size() - 1).getProcessType());
    }

    @Test
    public void secondUpdateWhileOneRunsIsIgnored() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInPeripheral bike = new StandInPeripheral(ADDRESS, "Bike");

        DfuManager.getInstance().startDfu(mListener, Uri.parse("file:///firmware.zip"), bike.device());
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // Removes the first start request from the queue. The peek below can then only see a start
        // made by the second call.
        shadowOf(app).getNextStartedService();

        DfuManager.getInstance().startDfu(mListener, Uri.parse("file:///other.zip"), bike.device());
        // There is nothing to poll for when the expected outcome is that nothing happens. The test
        // gives the second call a fixed 200 ms and a looper run instead.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).peekNextStartedService());

        // DfuManager is one for the process: the running session is ended for the next test.
        report(DfuBaseService.PROGRESS_COMPLETED);
        waitFor(() -> !mFinished.isEmpty());
    }
}
