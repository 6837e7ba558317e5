/*
 * Supplies the application object that Robolectric creates for these tests. ApplicationBase's own
 * setup gets its Bluetooth settings and project from the two factory overrides, which read the
 * static fields at the moment they are called, so a test sets those fields before the application
 * or the code that asks for them comes into play.
 */
package com.lanvedex.mapviewer.androidbase.config;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lanvedex.mapviewer.androidbase.activities.SplashActivityBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.config.PlainBTSettings;
import com.lanvedex.mapviewer.androidbase.handler.SharedPreferencesBase;

/**
 * The application for the part's tests, in the app's place (RangerApplication): the part's own
 * ApplicationBase with its project and Bluetooth settings, and no analytics or crash reporting.
 */
public class PlainApplication extends ApplicationBase {
    /** The Bluetooth settings the next application takes; the Haibike blue box is enabled. */
    public static BTSettingsBase sBTSettings = new PlainBTSettings(true);
    /** Whether the project keeps the location service in the foreground all the time. */
    public static boolean sForegroundLocationAllTime = false;

    @Override
    public void onCreate() {
        // mInstance is assigned before the base class's onCreate runs, so code inside that setup
        // which reads mInstance already finds this object.
        mInstance = this;
        super.onCreate();
    }

    @Override
    public void firebaseAnalyticsLogEvent(String event, Bundle params) {
    }

    @Override
    public void notifyCrashReportSystem(Exception e) {
    }

    @Override
    public void leaveLifecycleBreadcrumb(Fragment fragment, String arg) {
    }

    @Override
    protected boolean isMultiDexApplication() {
        return false;
    }

    @Override
    protected BTSettingsBase setBTSettingsInstance() {
        // Returns whatever the static field holds when the base class asks, so a test can swap in
        // its own settings beforehand.
        return sBTSettings;
    }

    @Override
    protected ProjectBase setProjectInstance() {
        // Each call builds a new anonymous project, holding its own preferences object.
        return new ProjectBase() {
            // An empty anonymous subclass, created once per project, so each call to
            // getSharedPreference on the same project returns the same object.
            private final SharedPreferencesBase mPreferences = new SharedPreferencesBase() {
            };

            // Takes the first declared project type, whatever it is; an enum with no values would
            // throw here.
            @Override public ProjectType getProjectType() { return ProjectType.values()[0]; }
            @Override public String getNotificationAppNameText() { return "app"; }
            // This is the text LocationUpdatesServiceTest expects as the content of the foreground
            // notification.
            @Override public String getNotificationAppIsRunningText() { return "running"; }
            @Override public String getNotificationExitButtonText() { return "exit"; }
            @Override public int getNotificationId() { return 1; }
            @Override public String getNotificationChannelId() { return "app"; }
            @Override public int getNotificationSmallIcon() { return android.R.drawable.stat_notify_sync; }
            @Override public int getNotificationColor() { return 0; }
            @Override public int getNotificationActionIcon() { return android.R.drawable.ic_delete; }
            @Override public String getNotificationIntentActionExit() { return "exit"; }
            @Override public SharedPreferencesBase getSharedPreference() { return mPreferences; }
            @Override public boolean isMultiDexApplication() { return false; }
            @Override public boolean isRelease() { return false; }
            @Override public int getLocationBeepRes() { return 0; }
            @Override public int getAppPermissionRequestCode() { return 1; }
            @Override public boolean isSupportedAutomaticRecording() { return false; }
            // Read on every call rather than copied, so flipping the static field changes the
            // answer even after the project exists.
            @Override public boolean foregroundLocationServiceAllTime() { return sForegroundLocationAllTime; }
            @Override public Class<? extends SplashActivityBase> getSplashActivityClass() { return null; }
        };
    }
}
