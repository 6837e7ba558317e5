/*
 * Keeps the app-wide location state: it receives Android `Location` updates, forwards them to the
 * map engine, sorts their accuracy into levels, tracks whether a GPS fix is held, and pushes
 * changes to five listener lists. `onLocationChange` is the main path. It feeds `GTMapViewer`,
 * updates the accuracy level, and lets `changeFix` arm a timer that drops the fix
 * `SET_NO_FIX_DELAY` ms later. It then stores the location, notifies listeners, and polls
 * navigation and turn-instruction state. `setPlaceCursor` swaps in a hand-placed position while
 * the location service is stopped, and `restoreLocation` undoes that. `checkLocationSettings` asks
 * Play services whether the location settings are met and sets the location type from the answer.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import androidx.activity.result.IntentSenderRequest;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.helper.SoundHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccessRequester;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccuracyListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationChangeListener;
import com.lanvedex.mapviewer.androidbase.interfaces.LocationTypeChangeListener;
import com.lanvedex.mapviewer.androidbase.interfaces.NavigationStateListener;
import com.lanvedex.mapviewer.androidbase.interfaces.TurnInstructionChangeListener;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.TurnInfo;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationHandler {

    /**
     * Accuracy values are compared with `Location.getAccuracy()` in metres. `ACCURACY_NO_FIX` is
     * what listeners receive when `setGpsFix(false)` drops the fix.
     */
    public static final int ACCURACY_NO_FIX = Integer.MAX_VALUE;
    public static final int ACCURACY_SMALL = 10;
    public static final int ACCURACY_MEDIUM = 30;
    public static final int ACCURACY_BIG = 100;
    public static final int ACCURACY_HUGE = 1000;

    /**
     * Location type values handed to `LocationTypeChangeListener`; `mLocationType` starts as
     * `LOCATION_STATE_DISABLED`.
     */
    public static final int LOCATION_STATE_ACCURATE = 1;
    public static final int LOCATION_STATE_INACCURATE = 2;
    public static final int LOCATION_STATE_DISABLED = 3;

    /**
     * Milliseconds after the last good location before `mSetNoFix` clears the fix, unless a newer
     * location re-arms the timer.
     */
    public static final int SET_NO_FIX_DELAY = 10000;

    /**
     * Created lazily by `getInstance` on first use and shared by every caller.
     */
    private static LocationHandler mInstance;

    /**
     * Static, unlike the other state, and only read or written through the two static accessors.
     */
    private static boolean mIsLocationAnswered;
    /**
     * Last broadcast accuracy bucket: `ACCURACY_SMALL`, `ACCURACY_MEDIUM` or `ACCURACY_BIG` from a
     * location, 10 from `setPlaceCursor`, or `ACCURACY_NO_FIX` after the fix is lost. It stays 0
     * until the first change.
     */
    private int mAccuracyLevel;
    private int mLocationType = LOCATION_STATE_DISABLED;
    private Location mCurrentLocation;
    private boolean mHasGpsFix = false;
    /**
     * `elapsedRealtime` timestamp of the last location from the GPS or fused provider; locations
     * from other providers leave it untouched.
     */
    private long mLastLocationMillis;

    /**
     * Navigation state as last seen by `checkNavigationState`, kept so that only real transitions
     * are reported.
     */
    private boolean mIsInNavigation = false;

    /**
     * Copy-on-write lists let the notify loops iterate over a snapshot, so a listener may add or
     * remove listeners from inside its callback.
     */
    private List<LocationAccuracyListener> mLocationAccuracyListeners = new CopyOnWriteArrayList<>();
    private List<NavigationStateListener> mNavigationStateListeners = new CopyOnWriteArrayList<>();
    private List<TurnInstructionChangeListener> mTurnInstructionChangeListener = new CopyOnWriteArrayList<>();
    private List<LocationTypeChangeListener> mLocationTypeChangeListeners = new CopyOnWriteArrayList<>();
    private List<LocationChangeListener> mLocationChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * The no-argument `Handler` binds to the looper of the thread that builds the singleton, and
     * `mSetNoFix` runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Last valid turn instruction delivered to listeners. It is cleared whenever navigation is off
     * or no turn listener exists, so the next instruction is sent again.
     */
    private TurnInfo mLastTurnInfo;

    public static LocationHandler getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new LocationHandler();
        }
        return mInstance;
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public int getAccuracyLevel()
    {
        return mAccuracyLevel;
    }

    public boolean hasGpsFix()
    {
        return mHasGpsFix;
    }

    public Location getCurrentLocation()
    {
        return mCurrentLocation;
    }

    public void setCurrentLocation(Location currentLocation)
    {
        mCurrentLocation = currentLocation;
    }

    public long getLastLocationMillis()
    {
        return mLastLocationMillis;
    }

    /**
     * Listeners hear only real changes; setting the current value again is silent.
     */
    public void setLocationType(int locationType)
    {
        if (mLocationType != locationType)
        {
            mLocationType = locationType;
            notifyLocationTypeChangeListener();
        }
    }

    /**
     * Polls the engine and reports navigation start or end only on a transition. Turn instructions
     * are fetched only while navigating with at least one turn listener, and an equal `TurnInfo`
     * is not sent twice. An invalid instruction leaves the cached one in place.
     */
    public void checkNavigationState()
    {
        boolean mIsInNavigationNow = GTMapViewer.getInstance().isInNavigation();

        if (mIsInNavigationNow != mIsInNavigation)
        {
            mIsInNavigation = mIsInNavigationNow;
            onNavigationStateChanged(mIsInNavigationNow);
            FirebaseAnalyticsHelper.INSTANCE.navigationStartEndEvent(mIsInNavigation);
        }

        if (mIsInNavigationNow && mTurnInstructionChangeListener.size() > 0)
        {
            TurnInfo newTurnInfo = GTMapViewer.getInstance().getCurrentTurnInstruction();

            if (turnInfoIsValid(newTurnInfo))
            {
                if (!newTurnInfo.equals(mLastTurnInfo))
                {
                    mLastTurnInfo = newTurnInfo;
                    onTurnInstructionChanged(newTurnInfo);
                }
            }
        }
        else
        {
            mLastTurnInfo = null;
        }
    }

    @SuppressWarnings("unused")
    public TurnInfo getLastTurnInfo()
    {
        return mLastTurnInfo;
    }

    private boolean turnInfoIsValid(TurnInfo ti)
    {
        // Rejects null, an empty image name, and an image name that is the literal text "null".
        return ti != null && !ti.getTurnInfoImage().isEmpty() && !ti.getTurnInfoImage().equals("null");
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isInNavigation()
    {
        return mIsInNavigation;
    }

    public static boolean isLocationAnswered()
    {
        return mIsLocationAnswered;
    }

    public static void setLocationAnswered(boolean locationAnswered)
    {
        LocationHandler.mIsLocationAnswered = locationAnswered;
    }

    public synchronized void onTurnInstructionChanged(TurnInfo ti)
    {
        for (TurnInstructionChangeListener listener : mTurnInstructionChangeListener)
        {
            listener.onTurnInstructionChanged(ti);
        }
    }

    /**
     * Registers the listener once, then, if navigation is active, replays the current instruction
     * to this listener only. It uses the cached one, or else a fresh valid one from the engine; a
     * fresh one is not cached.
     */
    public synchronized void addTurnInstructionChangedListener(TurnInstructionChangeListener listener)
    {
        if (!mTurnInstructionChangeListener.contains(listener))
        {
            mTurnInstructionChangeListener.add(listener);
        }
        if (isInNavigation())
        {
            if (mLastTurnInfo != null)
            {
                listener.onTurnInstructionChanged(mLastTurnInfo);
            }
            else
            {
                TurnInfo ti = GTMapViewer.getInstance().getCurrentTurnInstruction();
                if (turnInfoIsValid(ti))
                {
                    listener.onTurnInstructionChanged(ti);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public synchronized void removeTurnInstructionChangedListener(TurnInstructionChangeListener listener)
    {
        if (mTurnInstructionChangeListener.contains(listener))
        {
            mTurnInstructionChangeListener.remove(listener);
        }
    }

    /**
     * With the flag set, the current navigation state is sent to this listener even if it was
     * already registered.
     */
    public synchronized void addNavigationStateListeners(NavigationStateListener listener, boolean onAddedNotifyCurrentState)
    {
        if (!mNavigationStateListeners.contains(listener))
        {
            mNavigationStateListeners.add(listener);
        }
        if (onAddedNotifyCurrentState)
        {
            listener.onNavigationStateChanged(mIsInNavigation);
        }
    }

    @SuppressWarnings("unused")
    public synchronized void removeNavigationStateListeners(NavigationStateListener listener)
    {
        if (mNavigationStateListeners.contains(listener))
        {
            mNavigationStateListeners.remove(listener);
        }
    }

    public synchronized void onNavigationStateChanged(boolean isInNavigation)
    {
        for (NavigationStateListener listener : mNavigationStateListeners)
        {
            listener.onNavigationStateChanged(isInNavigation);
        }
    }

    public synchronized void addLocationAccuracyListener(LocationAccuracyListener listener)
    {
        if (!mLocationAccuracyListeners.contains(listener))
        {
            mLocationAccuracyListeners.add(listener);
        }
    }

    @SuppressWarnings("unused")
    public synchronized void removeLocationAccuracyListener(LocationAccuracyListener listener)
    {
        if (mLocationAccuracyListeners.contains(listener))
        {
            mLocationAccuracyListeners.remove(listener);
        }
    }

    /**
     * Stores the level before notifying, so a listener that calls `getAccuracyLevel` sees the new
     * value. It notifies even when the value has not changed.
     */
    public synchronized void onAccuracyChange(int newAccuracy)
    {
        mAccuracyLevel = newAccuracy;
        for (LocationAccuracyListener listener : mLocationAccuracyListeners)
        {
            listener.onAccuracyChanged(mAccuracyLevel);
        }
    }

    public synchronized void addLocationTypeChangeListener(LocationTypeChangeListener locationTypeChangeListener)
    {
        if (!mLocationTypeChangeListeners.contains(locationTypeChangeListener))
        {
            mLocationTypeChangeListeners.add(locationTypeChangeListener);
        }
    }

    @SuppressWarnings("unused")
    public synchronized void removeLocationTypeChangeListener(LocationTypeChangeListener locationTypeChangeListener)
    {
        if (mLocationTypeChangeListeners.contains(locationTypeChangeListener))
        {
            mLocationTypeChangeListeners.remove(locationTypeChangeListener);
        }
    }

    private synchronized void notifyLocationTypeChangeListener()
    {
        for (LocationTypeChangeListener listener : mLocationTypeChangeListeners)
        {
            listener.onLocationTypeChanged(mLocationType);
        }
    }

    public synchronized void addLocationChangeListener(LocationChangeListener locationChangeListener)
    {
        if (!mLocationChangeListeners.contains(locationChangeListener))
        {
            mLocationChangeListeners.add(locationChangeListener);
        }
    }

    @SuppressWarnings("unused")
    public synchronized void removeLocationChangeListener(LocationChangeListener locationChangeListener)
    {
        if (mLocationChangeListeners.contains(locationChangeListener))
        {
            mLocationChangeListeners.remove(locationChangeListener);
        }
    }

    /**
     * Sends the current bucket and location; the location is null until the first update or placed
     * cursor.
     */
    public synchronized void notifyLocationChangeListener()
    {
        for (LocationChangeListener listener : mLocationChangeListeners)
        {
            listener.onLocationChanged(mAccuracyLevel, mCurrentLocation);
        }
    }

    /**
     * Stops the real location service first so live updates cannot overwrite the placed position.
     * It mutates the existing `Location` object when there is one, which listeners holding that
     * object will see. Accuracy is forced to 10 (`ACCURACY_SMALL`) and the type to accurate, but
     * `mHasGpsFix` is left as it was.
     */
    public void setPlaceCursor(LatLon ll)
    {
        ApplicationBase.getAppInstance().stopLocationService();
        ApplicationBase.getAppInstance().setPlaceCursor(true);

        GTMapViewer.getInstance().setGPSPosition(ll.getLat(), ll.getLon());
        Location l = getCurrentLocation();
        if (l == null)
        {
            l = new Location("gps");
        }
        l.setLatitude(ll.getLat());
        l.setLongitude(ll.getLon());
        l.setAccuracy(10);
        setCurrentLocation(l);
        onAccuracyChange(10);
        setLocationType(LOCATION_STATE_ACCURATE);

        notifyLocationChangeListener();
    }

    /**
     * Only acts while a placed cursor is active, restarting the location service it stopped.
     */
    public void restoreLocation()
    {
        if (ApplicationBase.getAppInstance().isPlaceCursor())
        {
            ApplicationBase.getAppInstance().setPlaceCursor(false);
            ApplicationBase.getAppInstance().startLocationService();
        }
    }

    /**
     * Moves a disabled type to inaccurate by direct assignment, so type listeners are not called
     * for this step. Locations with NaN coordinates are dropped after that.
     */
    public void onLocationChange(Location location)
    {
        if (mLocationType == LOCATION_STATE_DISABLED)
        {
            mLocationType = LOCATION_STATE_INACCURATE;
        }

        if (!Double.isNaN(location.getLatitude()) && !Double.isNaN(location.getLongitude()))
        {
            // Splits the fix time into UTC fields for the engine. `Calendar.MONTH` is zero-based,
            // so January is passed as 1.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(location.getTime());
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));

            GTMapViewer.getInstance().onLocationChanged(
                    location.getTime(),
                    location.getBearing(),
                    location.getLongitude(),
                    location.getLatitude(),
                    (float) location.getAltitude(),
                    location.getSpeed(),
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE),
                    cal.get(Calendar.SECOND));

            // use filter tag "LOCATION_CHANGED" in logcat
            Log.d("LOCATION_CHANGED", String.format("new Location arrived: %f | %f", location.getLatitude(), location.getLongitude()));

            // Buckets the accuracy with strict less-than, for example 5 m gives SMALL, 25 m gives
            // MEDIUM, and 30 m or 500 m give BIG. Listeners are called only when the bucket
            // changes. After a fix loss the level is `ACCURACY_NO_FIX`, so the next location
            // always reports again.
            float accuracy = location.getAccuracy();
            GTMapViewer.getInstance().onGPSAccuracyReceived(accuracy);

            if (LocationManager.GPS_PROVIDER.equals(location.getProvider()) || "fused".equals(location.getProvider()))
            {
                mLastLocationMillis = SystemClock.elapsedRealtime();
            }

            if (accuracy < ACCURACY_SMALL)
            {
                if (mAccuracyLevel != ACCURACY_SMALL)
                {
                    onAccuracyChange(ACCURACY_SMALL);
                }
            }
            else if (accuracy < ACCURACY_MEDIUM)
            {
                if (mAccuracyLevel != ACCURACY_MEDIUM)
                {
                    onAccuracyChange(ACCURACY_MEDIUM);
                }
            }
            else
            {
                if (mAccuracyLevel != ACCURACY_BIG)
                {
                    onAccuracyChange(ACCURACY_BIG);
                }
            }

            // the fix is kept for SET_NO_FIX_DELAY ms as long as the accuracy is good enough
            changeFix(location);

            // Stored after `changeFix`, because `changeFix` reads the freshly set bucket. Stored
            // before notifying so that listeners get this location.
            mCurrentLocation = location;
            notifyLocationChangeListener();

            checkNavigationState();

            // Route solving, the e-bike assist warning and the beep only run while a fix is held.
            // A negative assist level means there is no warning to show.
            if (mHasGpsFix)
            {
                GTMapViewer.getInstance().solveRoutePlanning();

                int assistLevel = GTMapViewer.getInstance().getAndConsumeEbikeAssistLevelWarning();
                if (assistLevel >= 0)
                {
                    ApplicationBase.getAppInstance().showAssistLevelWarning(assistLevel);
                }

                if (GTMapViewer.getInstance().getAndConsumeBeep())
                {
                    if (ProjectBase.getInstance().getLocationBeepRes() > 0)
                    {
                        SoundHelper.playShortResource(ProjectBase.getInstance().getLocationBeepRes());
                    }
                }
            }
        }
    }

    /**
     * With Play services, any pending expiry is cancelled first. A bucket worse than MEDIUM (only
     * BIG here) drops the fix at once. A MEDIUM or better bucket sets the fix and re-arms the 10 s
     * expiry, so the fix outlives the last good location by `SET_NO_FIX_DELAY`.
     */
    private void changeFix(Location location)
    {
        // without play services every location gives a fix that expires after SET_NO_FIX_DELAY ms
        if (ProjectBase.getInstance().isPlayServiceSupported())
        {
            mHandler.removeCallbacks(mSetNoFix);
            if (mAccuracyLevel > LocationHandler.ACCURACY_MEDIUM)
            {
                if (mHasGpsFix)
                {
                    setGpsFix(false);
                }
            }
            else
            {
                mHandler.postDelayed(mSetNoFix, SET_NO_FIX_DELAY);

                if (!mHasGpsFix)
                {
                    setGpsFix(true);
                }
            }
        }
        else
        {
            mHandler.removeCallbacks(mSetNoFix);
            if (!mHasGpsFix)
            {
                setGpsFix(true);
            }
            mHandler.postDelayed(mSetNoFix, SET_NO_FIX_DELAY);
        }
    }

    /**
     * A single `Runnable` instance, so that `removeCallbacks` can cancel the exact pending expiry.
     */
    private Runnable mSetNoFix = () -> setGpsFix(false);

    /**
     * Only cancels the expiry timer, so whatever fix state holds when simulation starts is kept
     * during NMEA replay.
     */
    public void startSimulation()
    {
        mHandler.removeCallbacks(mSetNoFix);
    }


    /**
     * Losing the fix always broadcasts `ACCURACY_NO_FIX`, even if it was already lost. Regaining
     * it re-broadcasts the current bucket. For example, after a loss, a location at 8 m reports
     * SMALL from `onLocationChange`, and then SMALL again from here.
     */
    public void setGpsFix(boolean hasFix)
    {
        boolean gpsFixChanged = mHasGpsFix != hasFix;
        mHasGpsFix = hasFix;
        GTMapViewer.getInstance().setHasFix(mHasGpsFix);

        if (!mHasGpsFix)
        {
            onAccuracyChange(ACCURACY_NO_FIX);
        }
        else if (gpsFixChanged)
        {
            onAccuracyChange(mAccuracyLevel);
        }
    }

    /**
     * Does nothing, and never calls the requester, when Play services are unsupported. It uses the
     * activity's request, or else high accuracy at a 1000 ms interval, and the check completes
     * asynchronously in the listener.
     */
    public void checkLocationSettings(LocationServiceActivity activity, @Nullable final LocationAccessRequester requester)
    {
        if (ProjectBase.getInstance().isPlayServiceSupported())
        {
            LocationRequest subLRequest = activity.getLocationRequest();

            final LocationRequest lRequest = (subLRequest != null) ? subLRequest
                    : new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000L).build();

            LocationSettingsRequest.Builder lsRequestBuilder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(lRequest).setAlwaysShow(true);

            SettingsClient client = LocationServices.getSettingsClient(ApplicationBase.getAppInstance().getApplicationContext());

            Task<LocationSettingsResponse> task = client.checkLocationSettings(lsRequestBuilder.build());
            task.addOnCompleteListener(task1 -> {
                try
                {
                    // `getResult` rethrows a failed task as `ApiException`, which sends control to
                    // the status-code switch.
                    LocationSettingsResponse response = task1.getResult(ApiException.class);
                    // All required location settings are satisfied.
                    notifyLocationSettingsRequester(requester, Activity.RESULT_OK);
                    setLocationType(LOCATION_STATE_ACCURATE);
                }
                catch (ApiException exception)
                {
                    switch (exception.getStatusCode())
                    {
                        default ->
                        {
                            // Location settings are not satisfied and cannot be resolved here.
                            notifyLocationSettingsRequester(requester, Activity.RESULT_CANCELED);
                            setLocationType(LOCATION_STATE_DISABLED);
                        }
                        // Reports cancelled and disabled first. The resolution intent is then
                        // handed to the activity together with the requester, so the outcome of
                        // the dialog can reach the requester later.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        {
                            notifyLocationSettingsRequester(requester, Activity.RESULT_CANCELED);
                            setLocationType(LOCATION_STATE_DISABLED);

                            // Location settings are not satisfied. But could be fixed by showing the
                            // user a dialog.
                            try
                            {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Let the activity show the resolution dialog.
                                activity.requestLocation((new IntentSenderRequest.Builder(resolvable.getResolution().getIntentSender())).build(), requester);
                            }
                            catch (ClassCastException e)
                            {
                                // Ignore, should be an impossible error.
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A null requester is allowed, and then no result is delivered.
     */
    private void notifyLocationSettingsRequester(@Nullable LocationAccessRequester requester, int resultCode)
    {
        if (requester != null)
        {
            requester.onResult(resultCode);
        }
    }
}
