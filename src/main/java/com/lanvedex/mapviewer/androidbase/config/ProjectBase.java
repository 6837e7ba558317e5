/*
 * Abstract per-project configuration held in a static singleton that ApplicationBase installs from
 * attachBaseContext. Subclasses supply the project type, notification texts and resources, shared
 * preferences, permission request code, location beep and splash activity class. Optional features
 * have defaults here that return null, false or -1.
 */
package com.lanvedex.mapviewer.androidbase.config;

import android.content.Intent;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.SplashActivityBase;
import com.lanvedex.mapviewer.androidbase.handler.SharedPreferencesBase;

public abstract class ProjectBase {
    /**
     * Null until setInstance runs; getInstance never creates an instance.
     */
    private static ProjectBase mInstance;

    public static ProjectBase getInstance() {
        return mInstance;
    }

    public static void setInstance(ProjectBase instance) {
        mInstance = instance;
    }

    public abstract ProjectType getProjectType();

    public abstract String getNotificationAppNameText();

    public abstract String getNotificationAppIsRunningText();

    public abstract String getNotificationExitButtonText();

    public abstract int getNotificationId();

    public abstract String getNotificationChannelId();

    public abstract int getNotificationSmallIcon();

    public abstract int getNotificationColor();

    public abstract int getNotificationActionIcon();

    public abstract String getNotificationIntentActionExit();

    public abstract SharedPreferencesBase getSharedPreference();

    public abstract boolean isMultiDexApplication();

    public abstract boolean isRelease();

    public abstract int getLocationBeepRes();

    public abstract int getAppPermissionRequestCode();

    public abstract boolean isSupportedAutomaticRecording();

    public abstract Class<? extends SplashActivityBase> getSplashActivityClass();

    // nullable
    public Intent getBafangFwUpdateIntent() {
        return null;
    }

    // nullable
    public int[] getFragmentAnimations() {
        return null;
    }

    public boolean foregroundLocationServiceAllTime() {
        return false;
    }

    /**
     * Enum constants are singletons, so identity comparison is correct here.
     */
    public boolean isCurrentProject(ProjectType projectType) {
        return getProjectType() == projectType;
    }

    /**
     * Delegates to the map viewer singleton instead of using a per-project value.
     */
    public boolean isPlayServiceSupported() {
        return GTMapViewer.getInstance().isPlayServiceSupported();
    }

    /**
     * Returns -1 unless a subclass overrides it; -1 is never a valid Android resource id.
     */
    public int getGPSCursorRes() {
        return -1;
    }

    public boolean isHomeApp() {
        return false;
    }
}
