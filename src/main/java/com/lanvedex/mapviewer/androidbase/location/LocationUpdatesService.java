/*
 * Runs an Android service that gathers device location through one of two back ends, chosen once
 * in onCreate: the Play Services fused provider when the project reports support, otherwise the
 * platform LocationManager with NMEA and GPS-status listeners. Each fix, raw NMEA sentence,
 * precision triple, satellite list and satellite count is put in a Bundle under one broadcast
 * action and sent through LocalNotificationManager, and the extra key tells receivers which kind
 * of data arrived. Clients bind through LocalBinder, call requestLocationUpdates to start the
 * service and attach listeners, and later call removeLocationUpdates. onCreate must run before
 * these calls because it builds the listeners, the request and the provider they use.
 */
package com.lanvedex.mapviewer.androidbase.location;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.manager.LocalNotificationManager;
import com.lanvedex.mapviewer.androidbase.model.LocalNotification;
import com.lanvedex.mapviewer.androidbase.services.NotificationService;
import com.lanvedex.mapviewer.helper.RecordingStateHelper;
import com.lanvedex.mapviewer.model.SatelliteInfo;

import java.util.ArrayList;

public class LocationUpdatesService extends Service {

    /**
     * Returned from onBind; getService hands in-process clients this service instance so they can
     * call its public methods directly.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    private static final String PACKAGE_NAME = LocationUpdatesService.class.getPackage()
            .getName();

    /**
     * One action string is shared by every outgoing LocalNotification, so receivers tell payloads
     * apart only by which EXTRA_ key the Bundle holds.
     */
    public static final String ACTION_BROADCAST = PACKAGE_NAME
            + ".broadcast";

    public static final String EXTRA_LOCATION = PACKAGE_NAME
            + ".location";

    public static final String EXTRA_NMEA_SENTENCES = PACKAGE_NAME
            + ".nmea.sentences";

    /**
     * Key for a float array ordered hdop, vdop, pdop, as sendNmeaPrecesion builds it.
     */
    public static final String EXTRA_NMEA_PRECESION_VALUES = PACKAGE_NAME
            + ".nmea.precesion";

    public static final String EXTRA_NMEA_SATELLITE_INFO = PACKAGE_NAME
            + ".nmea.satellite";

    public static final String EXTRA_NMEA_SATELLITE_IN_VIEW = PACKAGE_NAME
            + ".nmea.satellite_in_view";

    /**
     * Read in onStartCommand, where a start intent that has an action and carries true here stops
     * updates and the service.
     */
    private static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME +
            ".started_from_notification";

    private final IBinder mBinder = new LocalBinder();

    /**
     * Zero means the LocationManager path reports on time alone, with no minimum movement between
     * updates.
     */
    private static final float MINIMUM_DISTANCE_IN_METERS = 0;

    /**
     * One second; also the base for the fused request's fastest interval and maximum wait time.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    /**
     * Set once in onCreate; only the listener set of the chosen back end is created, the other
     * fields stay null, so every later branch must test this same flag.
     */
    private boolean mIsPlayServiceSupported;

    private LocationRequest mFusedLocationRequest;

    private LocationManager mLocationManager;
    private LocationListener mLocationManagerListener;
    private GpsStatus.Listener mLocationManagerGpsStatusListener;
    private GpsStatus.NmeaListener mNmeaListener;
    /**
     * Chosen by setLocationManagerProvider and null when no suitable enabled provider exists, in
     * which case requestLocationUpdates and getLastLocation skip the LocationManager.
     */
    private String mLocationManagerProvider;

    private EnvironmentSensorListener mEnvironmentSensorListener;

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mFusedLocationCallback;

    /**
     * Last value passed to onNewLocation; it can be null when getLastKnownLocation found nothing.
     */
    private Location mLocation;

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        mIsPlayServiceSupported = ProjectBase.getInstance().isPlayServiceSupported();

        if (mIsPlayServiceSupported) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // Only the newest location of a result is forwarded; earlier fixes in a
                    // batched result are dropped.
                    onNewLocation(locationResult.getLastLocation());
                }
            };
        } else {
            mLocationManager = (LocationManager) ApplicationBase.getAppInstance().getSystemService(Context.LOCATION_SERVICE);
            mLocationManagerListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onNewLocation(location);
                    Log.d("NO_GPS_SIGNAL", String.format("mLocationManagerListener onLocationChanged: %f, %f", location.getLatitude(),
                            location.getLongitude()));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    Log.d("NO_GPS_SIGNAL", "mLocationManagerListener onStatusChanged");
                }

                @Override
                public void onProviderEnabled(String provider) {
                    Log.d("NO_GPS_SIGNAL", "mLocationManagerListener onProviderEnabled");
                }

                @Override
                public void onProviderDisabled(String provider) {
                    Log.d("NO_GPS_SIGNAL", "mLocationManagerListener onProviderDisabled");
                }
            };
            // The NMEA timestamp is ignored; each sentence text goes to processNmea.
            mNmeaListener = (timestamp, nmea) -> processNmea(nmea);
            mLocationManagerGpsStatusListener = this::gpsStatusChanged;
        }

        mEnvironmentSensorListener = new EnvironmentSensorListener(this);

        // createLocationRequest must come before getLastLocation because on the LocationManager
        // path it sets mLocationManagerProvider, which getLastLocation checks.
        createLocationRequest();
        getLastLocation();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, before the intent is looked at, so when a notification is
        // needed startForeground is called as the platform requires after startForegroundService.
        startForegroundNotification();

        try {
            if (intent != null) {
                if (intent.getAction() != null) {
                    boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION, false);
                    if (startedFromNotification) {
                        removeLocationUpdates();
                        stopSelf();
                    }
                }
            }
        } catch (Exception exception) {

        }
       // START_NOT_STICKY: if the process is killed, the system does not recreate the service
       // until something starts it again.
       return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // While a client is bound the service leaves the foreground state, and passing true also
        // removes its notification.
        stopForeground(true);
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        stopForeground(true);
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopForeground(true);
        // Returning true makes the system call onRebind when a client binds again.
        return true;
    }

    /**
     * When true, removeLocationUpdates returns at once without detaching anything; set to true
     * only by the foreground branch of startServiceBasedOnNotificationType.
     */
    private boolean foregroundServiceStarted = false;

    private void startForegroundNotification() {
        if (RecordingStateHelper.getInstance().appLocationNotificationNeeded()) {
            startForeground(NotificationService.NOTIFICATION_ID, NotificationService.getNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
            foregroundServiceStarted = false;
        }
    }

    private boolean currentServiceTypeIsForeground = false;

    public boolean isForeGroundService() {
        return currentServiceTypeIsForeground;
    }

    /**
     * Starts this service on itself so it keeps running apart from bindings: as a foreground
     * service when RecordingStateHelper says a notification is needed, otherwise as a plain
     * started service. An IllegalStateException from either start call is caught; in the
     * foreground branch the flags are then left unchanged.
     */
    public void startServiceBasedOnNotificationType() {
        try {
            if (RecordingStateHelper.getInstance().appLocationNotificationNeeded()) {
                Intent startServiceIntent = new Intent(getApplicationContext(), LocationUpdatesService.class);
                startForegroundService(startServiceIntent);
                currentServiceTypeIsForeground = true;
                foregroundServiceStarted = true;
            } else {
                currentServiceTypeIsForeground = false;
                startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
            }
        } catch (IllegalStateException illegalStateException) {

        }
    }

    /**
     * Order: start the service, then attach the chosen back end's listeners, then the sensor
     * listener. Fused callbacks run on Looper.myLooper(), the calling thread's looper.
     */
    public void requestLocationUpdates() {
        startServiceBasedOnNotificationType();

        if (mIsPlayServiceSupported) {
            try {
                mFusedLocationClient.requestLocationUpdates(mFusedLocationRequest,
                        mFusedLocationCallback, Looper.myLooper());
            } catch (SecurityException securityException) {
            }
        } else {
            // With no provider nothing is registered on this path, yet the sensor listener below
            // still starts.
            if (mLocationManagerProvider != null) {
                mLocationManager.requestLocationUpdates(mLocationManagerProvider, UPDATE_INTERVAL_IN_MILLISECONDS,
                        MINIMUM_DISTANCE_IN_METERS, mLocationManagerListener);
                mLocationManager.addNmeaListener(mNmeaListener);
                mLocationManager.addGpsStatusListener(mLocationManagerGpsStatusListener);
            }
        }

        mEnvironmentSensorListener.start();
    }

    public void removeLocationUpdates() {
        // While a foreground start is recorded, this call changes nothing, not even the sensor
        // listener.
        if (foregroundServiceStarted) {
            return;
        }

        mEnvironmentSensorListener.stop();

        if (mIsPlayServiceSupported) {
            try {
                mFusedLocationClient.removeLocationUpdates(mFusedLocationCallback);
                stopSelf();
            } catch (SecurityException securityException) {

            }
        } else {
            mLocationManager.removeUpdates(mLocationManagerListener);
            mLocationManager.removeGpsStatusListener(mLocationManagerGpsStatusListener);
            mLocationManager.removeNmeaListener(mNmeaListener);
            // Called directly because the listener was just removed and gets no stop event from
            // the system; it clears the GPS fix flag in LocationHandler.
            mLocationManagerGpsStatusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
            stopSelf();
        }
    }

    @SuppressLint("MissingPermission")
    public void getLastLocation() {
        if (mIsPlayServiceSupported) {
            try {
                // Asynchronous: the cached fix arrives later in the completion listener, and a
                // failed task or null result is skipped.
                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                if (task.isSuccessful() && task.getResult() != null) {
                                    onNewLocation(task.getResult());
                                }
                            }
                        });
            } catch (SecurityException unlikely) {

            }
        } else {
            // Unlike the fused path, a null last known location is passed on to onNewLocation as
            // is.
            if (mLocationManagerProvider != null)
                onNewLocation(mLocationManager.getLastKnownLocation(mLocationManagerProvider));
        }
    }

    /**
     * Stores the fix and publishes it to all listeners of ACTION_BROADCAST; on the LocationManager
     * path location can be null.
     */
    private void onNewLocation(Location location) {
        mLocation = location;

        LocalNotification intent = new LocalNotification(ACTION_BROADCAST, new Bundle());
        intent.getData().putParcelable(EXTRA_LOCATION, location);
        LocalNotificationManager.INSTANCE.sendNotification(intent);
    }

    private void sendNmeaSentences(String nmea) {
        LocalNotification intent = new LocalNotification(ACTION_BROADCAST, new Bundle());
        intent.getData().putString(EXTRA_NMEA_SENTENCES, nmea);
        LocalNotificationManager.INSTANCE.sendNotification(intent);
    }

    /**
     * Parameters come in hdop, vdop, pdop order, while processNmea parses them as pdop, hdop,
     * vdop.
     */
    private void sendNmeaPrecesion(float hdop, float vdop, float pdop) {
        LocalNotification intent = new LocalNotification(ACTION_BROADCAST, new Bundle());
        float[] values = {hdop, vdop, pdop};
        intent.getData().putFloatArray(EXTRA_NMEA_PRECESION_VALUES, values);
        LocalNotificationManager.INSTANCE.sendNotification(intent);
    }

    private void sendNmeaSatelliteInfo(ArrayList<SatelliteInfo> satellitesInfos) {
        LocalNotification intent = new LocalNotification(ACTION_BROADCAST, new Bundle());
        intent.getData().putParcelableArrayList(EXTRA_NMEA_SATELLITE_INFO, satellitesInfos);
        LocalNotificationManager.INSTANCE.sendNotification(intent);
    }

    private void sendNmeaSatelliteInView(int satliteInView) {
        LocalNotification intent = new LocalNotification(ACTION_BROADCAST, new Bundle());
        intent.getData().putInt(EXTRA_NMEA_SATELLITE_IN_VIEW, satliteInView);
        LocalNotificationManager.INSTANCE.sendNotification(intent);
    }

    /**
     * Other events, such as GPS started or first fix, are ignored.
     */
    private void gpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                getSatelletiesInfo();
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                LocationHandler.getInstance().setGpsFix(false);
                break;
        }
    }

    private void createLocationRequest() {
        if (mIsPlayServiceSupported) {
            mFusedLocationRequest = new LocationRequest();
            mFusedLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
            // Integer arithmetic: 1000 / 10 * 9 = 900 ms, so the fastest interval is just under
            // the normal one; with an interval like 1005 the division truncates first and still
            // gives 900.
            mFusedLocationRequest.setFastestInterval(UPDATE_INTERVAL_IN_MILLISECONDS / 10 * 9);
            mFusedLocationRequest.setPriority(Priority.PRIORITY_HIGH_ACCURACY);
            mFusedLocationRequest.setMaxWaitTime(UPDATE_INTERVAL_IN_MILLISECONDS);
        } else {
            setLocationManagerProvider();
        }
    }

    /**
     * Acts only on the LocationManager back end; on the fused path it does nothing. Sends extra
     * commands to the "gps" provider to delete aiding data and then force XTRA and time injection.
     */
    public void clearAGPSData() {
        if (!mIsPlayServiceSupported) {
            mLocationManager.sendExtraCommand("gps", "delete_aiding_data", null);
            Bundle bundle = new Bundle();
            mLocationManager.sendExtraCommand("gps", "force_xtra_injection", bundle);
            mLocationManager.sendExtraCommand("gps", "force_time_injection", bundle);
        }
    }

    /**
     * Keeps the first run of digits and dots in a field: for "2.1*39" it keeps '2', '.', '1' and
     * stops at '*', giving 2.1. Non-digit characters before the run are skipped. A missing field,
     * or one with no digits, gives Float.MAX_VALUE as the not-available value.
     */
    private float getNmeaFloat(String[] data, int fieldIndex) {
        if (data.length > fieldIndex) {
            String nmeaDataStr = data[fieldIndex];
            String nmeaFilteredDataStr = "";

            for (int i = 0; i < nmeaDataStr.length(); i++) {
                char ch = nmeaDataStr.charAt(i);
                if (ch >= '0' && ch <= '9' || ch == '.') {
                    nmeaFilteredDataStr += ch;
                } else {
                    if (!nmeaFilteredDataStr.isEmpty()) {
                        break;
                    }
                }
            }

            if (!nmeaFilteredDataStr.isEmpty()) {
                return Float.parseFloat(nmeaFilteredDataStr);
            } else {
                return Float.MAX_VALUE;
            }
        } else {
            return Float.MAX_VALUE;
        }
    }

    /**
     * The whole field must parse as an integer; an absent, empty or non-numeric field gives
     * Integer.MAX_VALUE.
     */
    private int getNmeaInt(String[] data, int fieldIndex) {
        if (data.length > fieldIndex) {
            try {
                return Integer.parseInt(data[fieldIndex]);
            } catch (NumberFormatException exception) {
                return Integer.MAX_VALUE;
            }
        }
        return Integer.MAX_VALUE;
    }

    @SuppressLint("MissingPermission")
    private void getSatelletiesInfo() {
        // Passing null makes getGpsStatus allocate a new GpsStatus on each call; this runs only on
        // the LocationManager path, on each satellite status event.
        Iterable<GpsSatellite> satellites = mLocationManager.getGpsStatus(null).getSatellites();
        ArrayList<SatelliteInfo> satelliteInfoList = new ArrayList<>();
        // Counts every satellite the status reports, whether or not it is used in the fix.
        int satellitesInView = 0;

        for (GpsSatellite satellite : satellites) {
            satellitesInView++;
            SatelliteInfo info = new SatelliteInfo(
                    satellite.getPrn(),
                    satellite.getAzimuth(),
                    satellite.getSnr(),
                    satellite.getElevation());
            satelliteInfoList.add(info);
        }

        sendNmeaSatelliteInView(satellitesInView);
        sendNmeaSatelliteInfo(satelliteInfoList);
    }

    /**
     * Every sentence is first forwarded raw; only sentences whose first field is exactly "$GPGSA"
     * are parsed further. In GSA, after the ID, mode and fix fields and twelve satellite slots,
     * fields 15, 16 and 17 hold PDOP, HDOP and VDOP, and the checksum on the last is stripped by
     * getNmeaFloat; "...,2.5,1.3,2.1*39" gives pdop 2.5, hdop 1.3, vdop 2.1.
     */
    private void processNmea(String nmea) {
        sendNmeaSentences(nmea);
        String data[] = nmea.split(",");

        if (data[0].equals("$GPGSA")) {
            float pdop, hdop, vdop;

            pdop = getNmeaFloat(data, 15);
            hdop = getNmeaFloat(data, 16);
            vdop = getNmeaFloat(data, 17);

            sendNmeaPrecesion(hdop, vdop, pdop);
        }
    }

    /**
     * Asks for a fine-accuracy provider, allowing cost and high power; with enabledOnly true only
     * enabled providers are considered, and the result can be null.
     */
    private void setLocationManagerProvider() {
        Criteria criteria = new Criteria();

        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);

        mLocationManagerProvider = mLocationManager.getBestProvider(criteria, true);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task from recents stops the service.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Detaches the same listeners as removeLocationUpdates, but regardless of
        // foregroundServiceStarted and without the synthetic GPS stop event.
        mEnvironmentSensorListener.stop();
        if (mIsPlayServiceSupported) {
            mFusedLocationClient.removeLocationUpdates(mFusedLocationCallback);
        } else {
            mLocationManager.removeUpdates(mLocationManagerListener);
            mLocationManager.removeGpsStatusListener(mLocationManagerGpsStatusListener);
            mLocationManager.removeNmeaListener(mNmeaListener);
        }
        super.onDestroy();
    }

    public LocationRequest getFusedLocationRequest() {
        return mFusedLocationRequest;
    }

    /**
     * Switches between foreground and plain started mode: drops the current foreground state and
     * notification, then starts again according to the current RecordingStateHelper setting.
     */
    public void changeLocationServiceType() {
        stopForeground(true);
        startServiceBasedOnNotificationType();
    }
}
