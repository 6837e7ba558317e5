/*
 * Connects the sensor-log replay helper to the shared replay screen, using the base class's
 * default sensor-log picker. Start, stop, pause, continue, seek and the file name go to the
 * SensorLogReplayHelper singleton. The in-progress flag, speed and progress come from the
 * GTMapViewer singleton. The activity observes the helper only while resumed.
 */
package com.lanvedex.rangerapp.activities.debug;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.SensorLogReplayHelper;

public class SensorLogActivity extends ReplayLogActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Registered after super.onResume so the widgets built by init() exist before
        // notifications arrive.
        SensorLogReplayHelper.getInstance().registerObserver(this);
    }

    @Override
    protected boolean replayInProgress() {
        return GTMapViewer.getInstance().replayInProgress();
    }

    @Override
    protected String getReplayedFileName() {
        return SensorLogReplayHelper.getInstance().getReplayedFileName();
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause so no notification reaches a paused activity.
        SensorLogReplayHelper.getInstance().unregisterObserver(this);
        super.onPause();
    }

    @Override
    protected String getTextStart() {
        return "Start Sensor Log";
    }

    @Override
    protected String getTextStop() {
        return "Stop Sensor Log";
    }

    @Override
    protected void pauseReplay() {
        SensorLogReplayHelper.getInstance().pauseReplay();
    }

    @Override
    protected void startReplay(String file) {
        SensorLogReplayHelper.getInstance().startReplay(file);
    }

    @Override
    protected void stoptReplay() {
        SensorLogReplayHelper.getInstance().stopReplay();
    }

    @Override
    protected void continueReplay() {
        SensorLogReplayHelper.getInstance().continueReplay();
    }

    @Override
    protected int getReplaySpeed() {
        return GTMapViewer.getInstance().getReplaySpeed();
    }

    @Override
    protected void setReplaySpeed(int replaySpeed) {
        GTMapViewer.getInstance().setReplaySpeed(replaySpeed);
    }

    @Override
    protected float getReplayProgress() {
        return GTMapViewer.getInstance().getReplayProgress();
    }

    @Override
    protected void seek(float value) {
        // Seeking goes through the helper, while progress read-back comes from GTMapViewer.
        SensorLogReplayHelper.getInstance().seekReplay(value);
    }
}
