/*
 * Keeps the app's ongoing "app is running" notification and its channel. The service creates the
 * channel on creation and observes the process lifecycle. getNotification builds the notification
 * with a tap action that opens the app and an exit action that sends a broadcast; it registers the
 * receiver for that broadcast. Removing the task or destroying the service cancels the
 * notification. On destroy the service also deletes the channel when RecordingStateHelper reports
 * it is needed, and ends the process unless ProjectBase marks the project as a home app.
 */
package com.lanvedex.mapviewer.androidbase.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.location.NotificationActionReceiver;
import com.lanvedex.mapviewer.helper.RecordingStateHelper;

public class NotificationService extends Service implements LifecycleObserver {
	/**
	 * Both values are read from ProjectBase when this class loads, so ProjectBase must already be
	 * set up.
	 */
	public static final int NOTIFICATION_ID = ProjectBase.getInstance().getNotificationId();
	public static final String NOTIFICATION_CHANNEL_ID = ProjectBase.getInstance().getNotificationChannelId();
    /**
     * Returned by onBind, so a bound client can reach this service instance.
     */
    private final IBinder mBinder = new KillBinder(this);
	private NotificationManager mNotificationManager;

	@Override
	public void onCreate() {
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears any notification already shown under the same id before the channel is created.
		mNotificationManager.cancel(NOTIFICATION_ID);
		initNotificationChannel();
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
	}

	private void initNotificationChannel() {
		// With a null channel id no channel is created.
		if (NOTIFICATION_CHANNEL_ID != null) {
			NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, ProjectBase.getInstance().getNotificationAppNameText(), NotificationManager.IMPORTANCE_LOW);
			mNotificationManager.createNotificationChannel(channel);
		}
	}

	private void removeNotificationChannel() {
		// The channel is deleted only when appLocationNotificationNeeded is true; a failed
		// deletion is logged and ignored.
		if (RecordingStateHelper.getInstance().appLocationNotificationNeeded()) {
			if (mNotificationManager != null) {
				try {
					mNotificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
				} catch (Exception e) {
					Log.d("NOTIFICATION_EXCEPTION", "Can't delete notification: " + e);
				}
			}
		}
	}

    public static Notification getNotification(){
        // Built from the launcher intent with its package cleared. The flags make a tap behave
        // like a start from the home screen, bringing an existing task forward.
        Intent notificationIntent = ApplicationBase.getAppInstance().getPackageManager()
				.getLaunchIntentForPackage(ApplicationBase.getAppInstance().getPackageName())
				.setPackage(null)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		PendingIntent intent = PendingIntent.getActivity(
			ApplicationBase.getAppInstance(),
			0,
			notificationIntent,
			PendingIntent.FLAG_IMMUTABLE);

		Intent exitIntent = new Intent(ProjectBase.getInstance().getNotificationIntentActionExit());
		PendingIntent exitAction = PendingIntent.getBroadcast(ApplicationBase.getAppInstance(), 0, exitIntent, PendingIntent.FLAG_IMMUTABLE);

		// Each call registers the receiver for the exit action so that pressing Exit is handled.
		NotificationActionReceiver.getInstance().registerReceiver(ApplicationBase.getAppInstance(),
				ProjectBase.getInstance().getNotificationIntentActionExit());

        // Ongoing keeps the user from swiping it away; only-alert-once keeps later posts with this
        // id silent.
        return new NotificationCompat.Builder(ApplicationBase.getAppInstance(), NOTIFICATION_CHANNEL_ID)
			.setContentTitle(ProjectBase.getInstance().getNotificationAppNameText())
			.setContentText(ProjectBase.getInstance().getNotificationAppIsRunningText())
			.setSmallIcon(ProjectBase.getInstance().getNotificationSmallIcon())
			.setContentIntent(intent)
			.setColor(ProjectBase.getInstance().getNotificationColor())
			.setTicker(ProjectBase.getInstance().getNotificationAppIsRunningText())
			.setOngoing(true)
			.setAutoCancel(true)
			.setOnlyAlertOnce(true) // peep only on first notification
			.addAction(ProjectBase.getInstance().getNotificationActionIcon(),
				ProjectBase.getInstance().getNotificationExitButtonText().toUpperCase(),
				exitAction)
			.build();
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service after killing it; no per-intent work is done
		// here.
		return START_STICKY;
	}

	/**
	 * Added as an observer in onCreate, the observer catches up to the process lifecycle state, so
	 * this runs as soon as it is added and unregisters the exit receiver.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void removeNotification() {
		NotificationActionReceiver.getInstance().removeReceiver(this.getApplicationContext());
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Removing the app from recents cancels the notification and stops the service, which then
		// reaches onDestroy.
		mNotificationManager.cancel(NOTIFICATION_ID);
		stopSelf();
	}

	@Override
	public void onDestroy() {
		mNotificationManager.cancel(NOTIFICATION_ID);
		ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
		removeNotificationChannel();
		// For any project that is not a home app, the whole process ends with the service.
		if (!ProjectBase.getInstance().isHomeApp()) {
			System.exit(0);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class KillBinder extends Binder {
		public final Service service;
		public KillBinder(Service service) {
			this.service = service;
		}
	}
}
