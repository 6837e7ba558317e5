package com.lanvedex.mapviewer.androidbase.bluetooth.service;

import android.app.Activity;
import android.content.Intent;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The app's Nordic DFU service, which DfuManager and BafangSDKFirmwareManager start to update a
 * device's firmware. Tapping its progress notification brings back the app's open screen, or
 * starts the app.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        Activity activity = ApplicationBase.getAppInstance().getActivity();
        if (activity != null) {
            return activity.getClass();
        }
        // With no screen open, the notification opens the app's launcher screen.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        try {
            return Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected boolean isDebug() {
        return ApplicationBase.getAppInstance().isDebugBuild();
    }
}
