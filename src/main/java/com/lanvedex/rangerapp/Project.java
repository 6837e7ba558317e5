/*
 * Provides this app's project settings to ProjectBase: the project type, notification id, channel,
 * action and texts, the shared preferences, the splash activity, resource ids and feature flags.
 * Most getters return fixed resource ids or constants. The notification id, channel id, exit
 * action and notification texts go through RangerApplication.getInstance() on each call rather
 * than being cached.
 */
package com.lanvedex.rangerapp;

import com.lanvedex.mapviewer.androidbase.activities.SplashActivityBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.handler.SharedPreferencesBase;
import com.lanvedex.rangerapp.activities.SplashActivity;
import com.lanvedex.rangerapp.handler.RangerSharedPreferences;

public class Project extends ProjectBase {

    @Override public ProjectType getProjectType() { return ProjectType.RANGER_EMOB_APP; }

    @Override public int getNotificationId() { return RangerApplication.getInstance().getNotificationId(); }

    /**
     * The channel id and the exit action both append the same notification id. For example, an id
     * of 3 gives ch_ranger_app3.
     */
    @Override public String getNotificationChannelId() { return "ch_ranger_app" + RangerApplication.getInstance().getNotificationId(); }

    @Override public String getNotificationIntentActionExit() { return "android.intent.CLOSE_ACTIVITY_RANGER_APP" + RangerApplication.getInstance().getNotificationId(); }

    @Override public int getNotificationSmallIcon() { return R.drawable.status_icon; }

    @Override public int getNotificationColor() { return R.color.colorPrimary; }

    @Override public int getNotificationActionIcon() { return R.drawable.ic_launcher_background; }

    /**
     * The three notification texts are looked up from string resources on every call.
     */
    @Override public String getNotificationAppNameText() { return RangerApplication.getInstance().getString(R.string.app_name); }

    @Override public String getNotificationAppIsRunningText() { return RangerApplication.getInstance().getString(R.string.notification_app_running); }

    @Override public String getNotificationExitButtonText() { return RangerApplication.getInstance().getString(R.string.button_exit); }

    /**
     * Same RangerSharedPreferences singleton that BTSettingsRangerBase uses for known devices.
     */
    @Override public SharedPreferencesBase getSharedPreference() { return RangerSharedPreferences.getInstance(); }

    @Override public int getLocationBeepRes() { return R.raw.beep; }

    @Override public Class<? extends SplashActivityBase> getSplashActivityClass() { return SplashActivity.class; }

    @Override public int getGPSCursorRes() { return R.drawable.gps_cursor_selector; }

    /**
     * Builds a new four-element array on every call, so a caller that changes it does not affect
     * later calls.
     */
    @Override public int[] getFragmentAnimations() {
        return new int[] {
            R.anim.slide_in_right, 
            R.anim.slide_out_left, 
            R.anim.slide_in_left, 
            R.anim.slide_out_rigth 
        };
    }

    /**
     * A fixed request code, the same on every call.
     */
    @Override public int getAppPermissionRequestCode() { return 9876; }

    @Override public boolean isMultiDexApplication() { return false; }

    @Override public boolean isPlayServiceSupported() { return true; }

    @Override public boolean isSupportedAutomaticRecording() { return true; }

    @Override public boolean isRelease() {return true;}
}
