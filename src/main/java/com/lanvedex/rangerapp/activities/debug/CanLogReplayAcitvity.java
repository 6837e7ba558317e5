/*
 * Wires the CAN log player into the shared replay screen. Control hooks go to the CANLogPlayer
 * singleton, while the in-progress flag, speed, position and seeking go to the GTMapViewer
 * singleton. The activity is the player's replay listener only between onResume and onPause.
 */
package com.lanvedex.rangerapp.activities.debug;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.handler.CANLogPlayer;
import com.lanvedex.rangerapp.dialog.debug.CANLogListDialog;
import com.lanvedex.rangerapp.dialog.debug.SensorLogListDialog;

public class CanLogReplayAcitvity extends ReplayLogActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Registered after super.onResume, so init() has already built the seek bar before
        // progress callbacks can arrive.
        CANLogPlayer.getInstance().setReplayListener(this);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so no replay callback reaches this activity once it is
        // paused.
        CANLogPlayer.getInstance().setReplayListener(null);
        super.onPause();
    }

    @Override
    protected <T extends SensorLogListDialog> T getLogListDialog() {
        // Unchecked cast; the base only passes the result to showDialog, so the CAN list replaces
        // the sensor-log list.
        return (T) new CANLogListDialog();
    }

    @Override
    protected String getTextStart() {
        return "Start CANLog Replay";
    }

    @Override
    protected String getTextStop() {
        return "Stop";
    }

    @Override
    protected boolean replayInProgress() {
        return GTMapViewer.getInstance().CANLogReplayInProgress();
    }

    @Override
    protected String getReplayedFileName() {
        return CANLogPlayer.getInstance().getReplayedFileName();
    }

    @Override
    protected void pauseReplay() {
        CANLogPlayer.getInstance().pauseReplay();
    }

    @Override
    protected void startReplay(String file) {
        CANLogPlayer.getInstance().startCANLog(file);
    }

    @Override
    protected void stoptReplay() {
        CANLogPlayer.getInstance().stopCANLog();
    }

    @Override
    protected void continueReplay() {
        CANLogPlayer.getInstance().contunueReplay();
    }

    @Override
    protected int getReplaySpeed() {
        return GTMapViewer.getInstance().getCANLogReplaySpeed();
    }

    @Override
    protected void setReplaySpeed(int replaySpeed) {
        GTMapViewer.getInstance().setCANLogReplaySpeed(replaySpeed);
    }

    @Override
    protected float getReplayProgress() {
        // The base multiplies this by the seek bar maximum, so it is read as a fraction, e.g. 0.25
        // becomes 2500 of 10000.
        return (float) GTMapViewer.getInstance().getCANLogReplayPos();
    }

    @Override
    protected void seek(float value) {
        GTMapViewer.getInstance().seekCANLogReplay(value);
    }
}
