/*
 * Runs LocationUpdatesService under Robolectric with PlainApplication. One test puts a last known
 * GPS fix into the shadow LocationManager and expects it delivered exactly once to a listener
 * added through LocationUpdateReceiver's static methods. The other turns on PlainApplication's
 * foreground-all-time flag, then checks that a start command leaves a foreground notification and
 * that binding a client removes it.
 */
package com.lanvedex.mapviewer.androidbase.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationUpdateListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location service without Play services (the engine says none): the phone's last GPS fix
 * reaches LocationUpdateReceiver's listeners when the service starts, and a service that must stay in the foreground shows
 * the app's notification until a client binds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = ShadowGTMapViewer.class)
public class LocationUpdatesServiceTest {

    @After
    public void reset() {
        // The flag is static, so it is put back to its default for any test that runs afterwards.
        PlainApplication.sForegroundLocationAllTime = false;
    }

    @Test
    public void lastGpsFixReachesLocationListenersWhenTheServiceStarts() {
        Application app = ApplicationProvider.getApplicationContext();
        // The permission and the enabled provider are both set, so reading the GPS fix can
        // succeed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.5);
        fix.setLongitude(8.25);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The receiver is registered before the service starts, so the fix handed on at start has
        // a way through to the listeners.
        LocationUpdateReceiver.registerReceiver(app);
        List<Location> received = new CopyOnWriteArrayList<>();
        LocationUpdateListener listener = received::add;
        LocationUpdateReceiver.addListener(listener);

        Robolectric.setupService(LocationUpdatesService.class);
        // Runs the work posted to the main looper, so that delivery has happened before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one: the stored fix, with the same coordinates checked below to within 1e-9.
        assertEquals(1, received.size());
        assertEquals(47.5, received.get(0).getLatitude(), 1e-9);
        assertEquals(8.25, received.get(0).getLongitude(), 1e-9);
        // The listener list is reached through static methods, so the listener is removed to keep
        // it out of later tests.
        LocationUpdateReceiver.removeListener(listener);
    }

    @Test
    public void foregroundServiceShowsNotificationUntilBound() {
        PlainApplication.sForegroundLocationAllTime = true;
        // Only created here; the start command is sent separately, so the notification can be
        // checked before any bind.
        ServiceController<LocationUpdatesService> controller = Robolectric.buildService(LocationUpdatesService.class).create();
        controller.startCommand(0, 1);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(notification);
        // The content text comes from PlainApplication's project, which returns "running".
        assertEquals("running", shadowOf(notification).getContentText().toString());

        controller.bind();
        // After a client binds, there is no foreground notification any more.
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
    }
}
