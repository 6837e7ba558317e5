/*
 * Runs FileImportHelper.importTrack on files written to a share folder in the app's cache, and
 * checks the result reported to a listener and what arrived in the imported trips folder.
 * importFile adds the listener, resets the captured fields, starts the import and polls until the
 * listener has run. The helper is a singleton that keeps its listener and last file name between
 * calls. tearDown removes both so a later test starts from nothing.
 */
package com.lanvedex.rangerapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * History, import GPX: a shared .gpx file is copied into the imported trips folder and the screen
 * learns its name; another file type, or a name that leaves the folder, is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGTMapViewer.class)
public class FileImportHelperTest {

    /**
     * Written to every shared file and compared byte for byte with the copy.
     */
    private static final String GPX = "<gpx><trk><name>ride</name></trk></gpx>";

    /**
     * Set only by the listener. A null name means no answer has come yet, which ends importFile's
     * wait.
     */
    private boolean mSuccess;
    private String mFileName;
    private final FileImportHelper.OnImportFinished mListener = (success, fileName) -> {
        mSuccess = success;
        mFileName = fileName;
    };

    @After
    public void tearDown() {
        FileImportHelper.getInstance().removeImportFinishedListener(mListener);
        // Without this, a listener added in a later test would be told at once about this test's
        // import, as the third test shows.
        FileImportHelper.getInstance().removeLastFileName();
    }

    @Test
    public void gpxFileIsCopiedIntoImportedTrips() throws Exception {
        importFile(Uri.fromFile(shared("ride.gpx")));

        assertTrue(mSuccess);
        assertEquals("ride.gpx", mFileName);
        File imported = new File(tripsDir(), "ride.gpx");
        assertEquals(GPX, new String(Files.readAllBytes(imported.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void otherFileTypesAndEscapingNamesAreRefused() throws Exception {
        // The content is valid GPX, so the .txt name alone makes it fail, and the refused name is
        // still reported.
        importFile(Uri.fromFile(shared("ride.txt")));
        assertFalse(mSuccess);
        assertEquals("ride.txt", mFileName);
        assertFalse(new File(tripsDir(), "ride.txt").exists());

        // The shared name "../share/escape.gpx" would land beside the imported trips folder.
        File sharedDir = shared("escape.gpx").getParentFile();
        // The encoded %2F keeps the slashes inside one path segment, so the decoded file name
        // becomes "../share/escape.gpx".
        importFile(Uri.parse("file://" + sharedDir.getAbsolutePath() + "/..%2Fshare%2Fescape.gpx"));
        assertFalse(mSuccess);
        assertEquals("../share/escape.gpx", mFileName);
        // Nothing was written one folder up, next to the imported trips folder.
        assertFalse(new File(tripsDir().getParentFile(), "share/escape.gpx").exists());
    }

    @Test
    public void aListenerAddedAfterARefusedImportLearnsItFailed() throws Exception {
        importFile(Uri.fromFile(shared("ride.txt")));

        boolean[] told = new boolean[2];
        FileImportHelper.OnImportFinished later = (success, fileName) -> {
            told[0] = true;
            told[1] = success;
        };
        // Adding a listener runs it at once with the last result, here the refused .txt import, so
        // the flags are set before it is removed.
        FileImportHelper.getInstance().addImportFinishedListener(later);
        FileImportHelper.getInstance().removeImportFinishedListener(later);
        assertTrue(told[0]);
        assertFalse(told[1]);
    }

    private static File tripsDir() {
        return new File(DataPathHelper.getInstance().getImportedTripsPath());
    }

    /** A GPX text in a file of that name, as another app would share it. */
    private static File shared(String name) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File file = new File(context.getCacheDir(), "share/" + name);
        // Creates the share folder on first use; try-with-resources then closes the stream before
        // the file is handed over.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(GPX.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Hands the file to the import as the app's start does and waits for its result. */
    private void importFile(Uri uri) throws Exception {
        FileImportHelper helper = FileImportHelper.getInstance();
        // The listener is added before the import starts, so the result cannot arrive too early to
        // be caught.
        helper.addImportFinishedListener(mListener);
        mSuccess = false;
        mFileName = null;
        helper.importTrack(ApplicationProvider.getApplicationContext(), uri);
        // Waits at most 5000 ms. If no answer comes, the loop ends with the name still null and
        // the test's checks fail.
        long end = System.currentTimeMillis() + 5000;
        while (mFileName == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Each pass runs the main looper, so results posted to the main thread reach the
            // listener.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
