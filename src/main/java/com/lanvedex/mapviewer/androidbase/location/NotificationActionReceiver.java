/*
 * Handles the notification's exit action by ending the whole app. One shared instance is
 * registered for a given action string, not exported on API 33 and later. When the exit action
 * arrives, onReceive unregisters the receiver, finishes the current activity's task and affinity,
 * runs a force-stop shell command for the package, then ends the VM.
 */
package com.lanvedex.mapviewer.androidbase.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;

import java.io.IOException;

public class NotificationActionReceiver extends BroadcastReceiver {
    private static NotificationActionReceiver mInstance;

    /**
     * Created on the first call and reused afterwards, so registration and removal act on the same
     * object.
     */
    public static NotificationActionReceiver getInstance() {
        if (mInstance == null) {
            mInstance = new NotificationActionReceiver();
        }

        return mInstance;
    }

    public void registerReceiver(Context context, String intentAction) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(getInstance(), new IntentFilter(intentAction), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(getInstance(), new IntentFilter(intentAction));
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught so a repeated removal does nothing.
     */
    public void removeReceiver(Context context) {
        try{
            context.unregisterReceiver(getInstance());
        }  catch (IllegalArgumentException | SecurityException exception) {
            exception.getMessage();
        }
    }

    /**
     * Resolved once, when the class is first initialised.
     */
    private static final String INTENT_ACTION_EXIT = ProjectBase.getInstance().getNotificationIntentActionExit();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(INTENT_ACTION_EXIT)) {
                    removeReceiver(context);

                    // With no current activity, the receiver is still removed but the process
                    // keeps running.
                    if (ApplicationBase.getAppInstance().getActivity() != null) {
                        ApplicationBase.getAppInstance().getActivity().finishAndRemoveTask();
                        ActivityCompat.finishAffinity(ApplicationBase.getAppInstance().getActivity());

                        Runtime runtime = Runtime.getRuntime();
                        try {
                            runtime.exec("am force-stop " + ApplicationBase.getAppInstance().getPackageName());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        System.exit(0);
                    }
                }
            }
        }
    }
}
