/*
 * Plays short sounds from static state shared by all callers: a one-shot MediaPlayer for raw
 * resources and a cached Ringtone for the default notification sound. Notification plays run
 * through one runnable on a static Handler, so deleteNotificationSoundList cancels every pending
 * play at once. If the ringtone is still sounding, a play request waits and retries every 250 ms
 * instead of being dropped.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

public class SoundHelper {

    /**
     * Created when the class loads, so it binds to the Looper of the thread that first touches
     * SoundHelper.
     */
    private static Handler mHandler = new Handler();
    private static Ringtone mRingtone = null;
    private static Runnable mDelayNotificationSoundRunnable = () -> playDefaultNotificationSound();

    public static void playShortResource(int soundResourceId) {
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(ApplicationBase.getAppInstance().getApplicationContext(), soundResourceId);
            // The player is released when it finishes, and no reference is kept, so each call owns
            // its own player.
            mediaPlayer.setOnCompletionListener(player -> player.release());
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playDefaultNotificationSound() {
        try {
            // The ringtone is looked up once and reused, so its isPlaying state is known across
            // calls.
            if (mRingtone == null) {
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                mRingtone = RingtoneManager.getRingtone(ApplicationBase.getAppInstance().getApplicationContext(), soundUri);
            }
            if (!mRingtone.isPlaying()) {
                mRingtone.play();
            } else {
                // Retries the same request later rather than cutting off the sound now playing.
                mHandler.postDelayed(mDelayNotificationSoundRunnable, 250);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the notification sound the given number of times, spaced one sound length plus 100 ms
     * apart. For example, a 900 ms sound and times 3 schedules plays at 0, 1000 and 2000 ms. If
     * the sound can't be loaded, nothing is scheduled.
     */
    public static void playDefaultNotificationSoundRepeat(int times) {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mp = MediaPlayer.create(ApplicationBase.getAppInstance().getApplicationContext(), notification);
        if (mp != null) {
            int delay = mp.getDuration() + 100;
            mp.release();
            // Clears any earlier schedule so two repeat requests don't overlap.
            deleteNotificationSoundList();
            for (int i = 0; i < times; i++) {
                mHandler.postDelayed(mDelayNotificationSoundRunnable, delay * i);
            }
        }
    }

    public static Uri resourceToUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + context.getResources().getResourcePackageName(resId)
                + '/' + context.getResources().getResourceTypeName(resId)
                + '/' + context.getResources().getResourceEntryName(resId));
    }

    public static void deleteNotificationSoundList() {
        mHandler.removeCallbacks(mDelayNotificationSoundRunnable);
    }
}
