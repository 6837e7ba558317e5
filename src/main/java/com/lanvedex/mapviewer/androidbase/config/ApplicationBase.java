/*
 * Abstract Application base that tracks whether the whole process is in the foreground and uses
 * that to stop and restart the compass and, on Huawei devices, to hold a wake lock in the
 * background. attachBaseContext installs the project configuration, and onCreate then registers
 * the lifecycle observer, the Bluetooth settings and the notification service connection; all of
 * these come from subclass factory methods. Location start/stop, dialog events and screen checks
 * go through an activity registered with setActivity, and with none registered they do nothing or
 * use defaults. getAppInstance returns the static mInstance, which this class never assigns
 * itself.
 */
package com.lanvedex.mapviewer.androidbase.config;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.mapviewer.androidbase.enums.ScreenExceptionType;
import com.lanvedex.mapviewer.androidbase.handler.DialogHandler;
import com.lanvedex.mapviewer.androidbase.handler.NmeaPlayer;
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper;
import com.lanvedex.mapviewer.androidbase.helper.CompassHelper;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.androidbase.helper.PressureSensorHelper;
import com.lanvedex.mapviewer.androidbase.location.LocationUpdateReceiver;
import com.lanvedex.mapviewer.androidbase.services.NotificationService;

import java.util.UUID;

public abstract class ApplicationBase extends Application implements LifecycleObserver {
    /**
     * Set by start/stopLocationService; when it is true, returning to the foreground restarts the
     * compass.
     */
    private boolean mIsEnableLocation = false;
    private ServiceConnection mConnection;
    /**
     * Created the first time a Huawei device goes to the background, then reused for later
     * transitions.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Starts true and is flipped by the process-wide ON_START and ON_STOP events.
     */
    private boolean mApplicationForeground = true;
    /**
     * Counts as location simulation, which makes startLocationService do nothing.
     */
    private boolean mPlaceCursor = false;

    protected static ApplicationBase mInstance;

    /**
     * Target of the location and dialog forwarding. It only changes to a non-null activity that
     * differs from the current one.
     */
    private LocationServiceActivity mActivity;

    public ApplicationBase() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //To receive the lifecycle events from the whole application (not just activities)
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Runs after attachBaseContext, so ProjectBase.getInstance() is already set at this point.
        BTSettingsBase.setInstance(setBTSettingsInstance());

        mConnection = initNotificationServiceConnection();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Set here rather than in onCreate, so it exists before any onCreate code runs.
        ProjectBase.setInstance(setProjectInstance());

        // MultiDex.install has to run in attachBaseContext, before classes from secondary dex
        // files are loaded.
        if (isMultiDexApplication()) {
            MultiDex.install(this);
        }

    }

    /**
     * ProcessLifecycleOwner sends ON_START once for the whole process when its first activity
     * starts, not once per activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void inForeground() {
        Log.d("LIFECYCLE", "APP Foreground");
        mApplicationForeground = true;

        // The compass restarts only if location is enabled, although inBackground stops it every
        // time.
        if (getAppInstance().isEnableLocation()) {
            startCompass();
        }

        // Releases the lock taken in inBackground and keeps the object for the next background
        // transition.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void inBackground() {
        Log.d("LIFECYCLE", "APP Background");
        mApplicationForeground = false;

        stopCompass();

        //On Huawei devices a partial wake lock is held while the app is in the background
        if (Build.MANUFACTURER.toLowerCase().equals("huawei")) {
            try {
                if (mWakeLock == null) {
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.lanvedex.smartphoneapps:LocationManagerService");
                }

                // Acquired with no timeout, so it stays held until inForeground releases it.
                // Failures are only printed.
                mWakeLock.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean appIsInBackground() {
        return !mApplicationForeground;
    }

    public boolean appIsInForeground() {
        return mApplicationForeground;
    }

    public static ApplicationBase getAppInstance() {
        return mInstance;
    }

    public boolean useAccountSolution() {
        return GTMapViewer.getInstance().useAccountSolution();
    }

    @Deprecated
    public LocationServiceActivity getActivity() {
        return mActivity;
    }

    @Deprecated
    public void setActivity(LocationServiceActivity activity) {
        // A null activity or the same activity leaves the reference unchanged, so this method
        // cannot clear it.
        if (activity != null && !activity.equals(mActivity)) {
            mActivity = activity;
        }
    }

    public void startLocationService() {
        // Does nothing while a CAN log replay, a replay, NMEA playback or cursor placement is
        // active, so real fixes don't mix with simulated ones.
        if (mActivity != null && !locationSimulationInProgress()) {
            setEnableLocation(true);
            mActivity.startLocationService();
            // Registered on the application context, which outlives the activity.
            LocationUpdateReceiver.registerReceiver(mInstance.getApplicationContext());
        }
    }

    public void stopLocationService() {
        // Unlike starting, stopping is not blocked by simulation.
        if (mActivity != null) {
            setEnableLocation(false);
            mActivity.stopLocationService();
            LocationUpdateReceiver.unregisterReceiver(mInstance.getApplicationContext());
        }
    }

    public boolean isPlaceCursor() {
        return mPlaceCursor;
    }

    public void setPlaceCursor(boolean placeCursor) {
        mPlaceCursor = placeCursor;
    }

    private boolean locationSimulationInProgress() {
        return (GTMapViewer.getInstance().CANLogReplayInProgress()
            || GTMapViewer.getInstance().replayInProgress()
            || NmeaPlayer.getInstance().isRunning()
            || mPlaceCursor);
    }

    public void setEnableLocation(boolean isEnabled) {
        mIsEnableLocation = isEnabled;
    }

    public boolean isEnableLocation() {
        return mIsEnableLocation;
    }

    public void startCompass() {
        if (!CompassHelper.getInstance().isCompassIsRunning()) {
            CompassHelper.getInstance().startCompass();
        }
    }

    public void stopCompass() {
        CompassHelper.getInstance().stopCompass();
    }

    public void startPressureSensor() {
        PressureSensorHelper.getInstance().start();
    }

    public void stopPressureSensor() {
        PressureSensorHelper.getInstance().stop();
    }

    //forwards dialog responses to the current activity
    public void onEvent(String tag, DialogHelper.GTDialogInterfaceEvent event) {
        // The instanceof check also fails on null, so events are dropped when no BaseActivity is
        // registered.
        if (mActivity != null && mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).onEvent(tag, event);
        }
    }

    /**
     * Uses QUEUE priority, DISCARD background store, a ONE instance count and dialog id -1.
     */
    public void showDialog(DialogBase dialog) {
        showDialog(dialog, "",
            DialogHelper.GTDialogPriority.QUEUE,
            DialogHelper.GTDialogBackgroundStore.DISCARD,
            DialogHelper.GTDialogInstanceCount.ONE, -1);
    }

    public void showDialog(DialogBase dialog, String dialogTag) {
        showDialog(dialog, dialogTag,
            DialogHelper.GTDialogPriority.QUEUE,
            DialogHelper.GTDialogBackgroundStore.DISCARD,
            DialogHelper.GTDialogInstanceCount.ONE, -1);
    }

    public void showDialog(DialogBase dialog,
                           String dialogTag,
                           DialogHelper.GTDialogPriority priority,
                           DialogHelper.GTDialogBackgroundStore backgroundStore,
                           DialogHelper.GTDialogInstanceCount count,
                           int dialogId) {
        // A null dialog is ignored without any error.
        if (dialog != null) {
            DialogHandler.getInstance().showDialog(dialog, dialogTag, priority, backgroundStore, count, dialogId);
        }
    }

    public void runDialogEvent(String dialogTag, DialogHelper.GTDialogInterfaceEvent event) {
        if (dialogTag != null && event != null) {
            DialogHandler.getInstance().runDialogEvent(dialogTag, event);
        }
    }

    /**
     * Analytics, crash reporting and lifecycle breadcrumbs are left to subclasses.
     */
    public abstract void firebaseAnalyticsLogEvent(String event, Bundle params);

    public abstract void notifyCrashReportSystem(final Exception e);

    public abstract void leaveLifecycleBreadcrumb(Fragment fragment, String arg);

    public boolean isEnableOnCurrentScreen(ScreenExceptionType screen) {
        if (mActivity != null) {
            return ((BaseActivity) mActivity).isEnableOnCurrentScreen(screen);
        }

        // With no registered activity, every screen counts as enabled.
        return true;
    }

    public boolean isDebugBuild() {
        final ApplicationInfo appInfo = getApplicationInfo();
        // True when the installed package is marked debuggable, which is decided at build time,
        // not at runtime.
        return ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public ServiceConnection getNotificationServiceConnection() {
        return mConnection;
    }

    protected ServiceConnection initNotificationServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder data) {
                // Binding alone would end the service when it is unbound, so startService makes it
                // a started service as well.
                NotificationService s = (NotificationService) ((NotificationService.KillBinder) data).service;
                s.startService(new Intent(getAppInstance(), NotificationService.class));
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                //empty
            }
        };
    }

    public void setupPhoneIDForWeb() {
        String deviceId = ApplicationHelper.getInstance().getDeviceId(getAppInstance().getApplicationContext());

        // The id is cut to 36 characters, the length of a textual UUID.
        if (deviceId.length() > 36) {
            deviceId = deviceId.substring(0, 36);
        }

        String deviceId2 = "" + ApplicationHelper.getInstance().getDeviceId(getAppInstance().getApplicationContext());
        UUID uuid = new UUID(deviceId2.hashCode(), ((long) deviceId.hashCode() << 32) | -1861353340);

        // Sends the phone id along with manufacturer, model and OS release.
        GTMapViewer.getInstance().webSetPhoneID(uuid.toString());
        GTMapViewer.getInstance().setPhoneHardwareVersion(Build.MANUFACTURER + " " + Build.MODEL);
        GTMapViewer.getInstance().setPhoneOSVersion(Build.VERSION.RELEASE);
    }

    /**
     * Factory hooks: isMultiDexApplication and setProjectInstance run in attachBaseContext, and
     * setBTSettingsInstance runs in onCreate.
     */
    protected abstract boolean isMultiDexApplication();

    protected abstract BTSettingsBase setBTSettingsInstance();

    protected abstract ProjectBase setProjectInstance();

    /**
     * The base class returns false, and the show methods below do nothing unless a subclass
     * overrides them.
     */
    public boolean isChargeAlertEnabled() {
        return false;
    }

    public void showLargeDataDownloadDialog() {
        //empty
    }

    public void showLargeDataDownloadDialog(Fragment fragment) {
        //empty
    }

    public void showAssistLevelWarning(int level) {
        //empty
    }
}
