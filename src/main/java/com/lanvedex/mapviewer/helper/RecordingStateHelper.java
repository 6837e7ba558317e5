/*
 * Mirrors the viewer's recording state and passes it on to listeners. The start, pause, stop and
 * auto-pause commands go to the viewer, and refreshRecordingState then reads the raw state back
 * and splits it into a state and a saved flag. Changes are posted to state listeners, and on
 * request saved results go to saved listeners, always on the main thread. The same cached state
 * also feeds the check for whether a location notification is needed.
 */
package com.lanvedex.mapviewer.helper;

import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.RecordingSavedListener;
import com.lanvedex.mapviewer.androidbase.interfaces.RecordingStateListener;
import com.lanvedex.mapviewer.androidbase.services.NotificationService;

import java.util.concurrent.LinkedBlockingQueue;

public class RecordingStateHelper {

    protected static RecordingStateHelper mInstance;

    private int mState = 0;
    private Handler mHandler;
    private LinkedBlockingQueue<RecordingStateListener> mRecordingStateListeners;
    private LinkedBlockingQueue<RecordingSavedListener> mRecordingSavedListeners;

    public static RecordingStateHelper getInstance() {
        if(mInstance == null){
            mInstance = new RecordingStateHelper();
        }
        return mInstance;
    }

    public RecordingStateHelper(){
        // Bound to the main looper, so every notification below runs on the main thread whatever
        // thread triggered it.
        mHandler = new Handler(Looper.getMainLooper());
        mRecordingStateListeners = new LinkedBlockingQueue<>();
        mRecordingSavedListeners = new LinkedBlockingQueue<>();
    }

    public int getRecordingState() {
        return mState;
    }

    public void addRecordingStateListener(RecordingStateListener recordingStateListener, boolean direktRefresh){
        // The contains check keeps a listener from being registered twice. With direktRefresh it
        // is also called at once, on the caller's thread, with the cached state.
        if (!mRecordingStateListeners.contains(recordingStateListener)) mRecordingStateListeners.add(recordingStateListener);
        if (direktRefresh){
            recordingStateListener.onRecordingStateChanged(mState);
        }
    }

    public void addRecordingStateListener(RecordingStateListener recordingStateListener){
        addRecordingStateListener(recordingStateListener, false);
    }

    public void removeRecordingStateListener(RecordingStateListener recordingStateListener){
        mRecordingStateListeners.remove(recordingStateListener);
    }

    /**
     * Reads mState when the posted runnable runs, not when it was posted.
     */
    public void notifyRecordingStateListener(){
        mHandler.post(() -> {
            for (RecordingStateListener listener : mRecordingStateListeners){
                listener.onRecordingStateChanged(mState);
            }
        });
    }

    /**
     * Captures the given state at post time, so queued notifications each report their own value
     * in order.
     */
    public void notifyRecordingStateListener(int state){
        mHandler.post(() -> {
            for (RecordingStateListener listener : mRecordingStateListeners){
                listener.onRecordingStateChanged(state);
            }
        });
    }

    public void addRecordingSavedListener(RecordingSavedListener recordingSavedListener){
        if (!mRecordingSavedListeners.contains(recordingSavedListener)) mRecordingSavedListeners.add(recordingSavedListener);
    }

    public void removeRecordingSavedListener(RecordingSavedListener recordingSavedListener){
        mRecordingSavedListeners.remove(recordingSavedListener);
    }

    public void notifyRecordingSavedListener(boolean saved){
        mHandler.post(() -> {
            for (RecordingSavedListener listener : mRecordingSavedListeners){
                listener.onRecordingSaved(saved);
            }
        });
    }

    public void startRecording(){
        GTMapViewer.getInstance().startRecording();
        refreshRecordingState();
    }

    public void pauseRecording(){
        GTMapViewer.getInstance().pauseRecording();
        refreshRecordingState();
    }

    public void stopRecording(){
        GTMapViewer.getInstance().stopRecording();
        refreshRecordingState();
    }

    public void stopAndDeleteRecording(){
        GTMapViewer.getInstance().stopRecordingDeleteTrack();
    }

    public void autoPauseRecording(){
        GTMapViewer.getInstance().autoPauseRecording();
        refreshRecordingState();
    }

    public void refreshRecordingState(int rawState, boolean notify){
        // upper bits carry the saved flag, the lower four bits the state
        boolean saved = (rawState >> 4) == 0x01;
        int state = rawState % 16;

        if (mState != state){
            mState = state;
            notifyRecordingStateListener(state);
        }

        // Saved listeners are notified whenever notify is set and the state is 0, even if the
        // state did not change.
        if (notify && state == 0)
        notifyRecordingSavedListener(saved);
    }

    public void refreshRecordingState(){
        // Passes notify as false, so the refreshes after the commands above never reach saved
        // listeners.
        refreshRecordingState(GTMapViewer.getInstance().getRecordingState(), false);
    }

    public boolean appLocationNotificationNeeded(){
        // Requires a notification channel. After that, it is needed either when the location
        // service runs in the foreground at all times, or when an activity other than the splash
        // screen is present and recording is in progress, auto recording is on, the charge alert
        // is enabled or navigation is active.
        return NotificationService.NOTIFICATION_CHANNEL_ID != null
                && (ProjectBase.getInstance().foregroundLocationServiceAllTime()
                    || (ApplicationBase.getAppInstance().getActivity() != null
                        && !ApplicationBase.getAppInstance().getActivity().getClass().getSimpleName().contains("SplashActivity")
                        && ((!isAutoRecording() && recordingIsInProgress())
                            || isAutoRecording()
                            || ApplicationBase.getAppInstance().isChargeAlertEnabled()
                            || LocationHandler.getInstance().isInNavigation())));
    }

    private boolean recordingIsInProgress(){
        // Only states 1 and 5 count here, while isRecordingNotStopped also accepts 3 and 4.
        return mState == 1 || mState == 5;
    }

    private static boolean isAutoRecording(){
        if(ProjectBase.getInstance().isSupportedAutomaticRecording()){
            String recordSetting = GTMapViewer.getInstance().getSetting("System.AutoRecordingEnabled");
            // parseBoolean is true only for the text true in any letter case, so a missing or
            // other value counts as off.
            return Boolean.parseBoolean(recordSetting);
        }

        return false;
    }

    public boolean isRecordingNotStopped() {
        return getRecordingState() == 1
                || getRecordingState() == 3
                || getRecordingState() == 4
                || getRecordingState() == 5
                ;
    }

}
