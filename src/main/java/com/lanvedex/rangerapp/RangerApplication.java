/*
 * Fills in the Fantic-specific values the base application asks for: data folder name, user-agent
 * string, Facebook permission list and notification id. It also sends fragment lifecycle
 * breadcrumbs and reported exceptions to Bugsnag. Bugsnag is started only after the base onCreate
 * returns, so anything the base startup does runs before crash reporting is active.
 */
package com.lanvedex.rangerapp;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bugsnag.android.BreadcrumbType;
import com.bugsnag.android.Bugsnag;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RangerApplication extends RangerApplicationBase {
    @Override
    protected String getDataPath() {
        return "/fantic";
    }

    @Override
    protected String getUserAgentString() {
        // The version is the package versionCode as text, or an empty string if the package lookup
        // fails.
        String ver = getCurrentAppVersion();

        // Same layout as the base user agent with the product tokens swapped; with release 13,
        // language eng and versionCode 42 it reads "GPST/FANTICEMOB Android/13;eng (<device>)
        // Fantic/42;" followed by the engine language.
        String user_agent = "GPST/FANTICEMOB Android/" + Build.VERSION.RELEASE + ";" + Locale.getDefault().getISO3Language().toLowerCase() + " (" + ApplicationHelper.getInstance().getDeviceName() + ") Fantic/" + ver + ";" + GTUtils.getLanguage();
        return user_agent;
    }

    @Override
    public List<String> getFacebookPermissionList() {
        return Arrays.asList("email", "user_birthday", "user_gender");
    }

    @Override
    public void firebaseAnalyticsLogEvent(String eventName, Bundle bundle) {

    }

    @Override
    public int getNotificationId() {
        return 14823135;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Bugsnag.start(this);
    }

    @Override
    public void leaveLifecycleBreadcrumb(Fragment fragment, String callbackName) {
        // The breadcrumb is named after the fragment's simple class name, and the callback name is
        // attached as metadata under one fixed key.
        String className = fragment.getClass().getSimpleName();
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("FragmentLifecycleCallback", callbackName);
        Bugsnag.leaveBreadcrumb(className, metadata, BreadcrumbType.NAVIGATION);
    }

    @Override
    public void notifyCrashReportSystem(Exception exception) {
        Bugsnag.notify(exception);
    }
}
