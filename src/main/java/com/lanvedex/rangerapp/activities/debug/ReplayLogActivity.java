/*
 * Provides a screen for replaying a recorded log over the map, with the replay backend supplied by
 * subclasses through the abstract hooks. Each resume rebuilds a start/stop label, a speed field
 * and a seek bar through init() from the backend's current state. ReplayListener callbacks push
 * progress into the seek bar. A drag pauses the replay, seeks only forward and resumes on release.
 * A file chosen in the list dialog comes back through onStringResult, which starts the replay and
 * refreshes the label and file name.
 */
package com.lanvedex.rangerapp.activities.debug;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.interfaces.ReplayListener;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.activities.RangerBaseActivity;
import com.lanvedex.rangerapp.dialog.RangerListDialog;
import com.lanvedex.rangerapp.dialog.debug.SensorLogListDialog;

public abstract class ReplayLogActivity extends RangerBaseActivity implements SeekBar.OnSeekBarChangeListener, ReplayListener, RangerListDialog.StringResultListener {

    protected static final int REQUEST_START_REPLAY = 4446;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; onProgressChanged ignores
     * every change outside that window.
     */
    boolean mUserInteraction;
    /**
     * Farthest seek bar position reached in the current drag; lower positions are snapped back to
     * it.
     */
    int mOriginalValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_log);
        // mMapView is inherited; it must be set here because replayStateChanged and
        // onProgressChanged invalidate it.
        mMapView = findViewById(R.id.mapview);
    }



    /**
     * Default picker for sensor logs; the unchecked cast lets subclasses return their own
     * SensorLogListDialog subtype.
     */
    protected <T extends SensorLogListDialog> T getLogListDialog() {
        return (T) new SensorLogListDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so listeners, hint, label and seek position reflect any change made
        // while the screen was hidden.
        init();
    }

    private void init() {
        GTMapViewer.getInstance().setFollowMode();

        TextView tv = findViewById(R.id.tv_start_stop);

        updateReplayInfo();
        // One label toggles: a running replay is stopped, otherwise the file picker opens and the
        // start happens later in onStringResult.
        tv.setOnClickListener(view -> {
            if (replayInProgress()) {
                stoptReplay();
            } else {
                RangerApplication.getInstance().showDialog(getLogListDialog());
            }
        });

        final EditText mapReplaySpeed = findViewById(R.id.et_speed);
        // The current speed goes into the hint, not the text, so the field stays empty until the
        // user types.
        mapReplaySpeed.setHint(String.format("%d", getReplaySpeed()));
        mapReplaySpeed.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts the Search or Done IME action, or a hardware Enter key-down; event may be
            // null for IME actions, hence the null check.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Shift+Enter is ignored.
                if (event == null || !event.isShiftPressed()) {
                    try {
                        // For example typing "4" sets the hint to "4" and the replay speed to 4;
                        // text that fails to parse changes nothing.
                        int replaySpeed = Integer.parseInt(v.getText().toString());
                        mapReplaySpeed.setHint(v.getText());
                        setReplaySpeed(replaySpeed);
                    } catch (NumberFormatException e) {
                        // empty or non-numeric input leaves the speed unchanged
                    }
                }
            }
            // Returning false leaves the action unconsumed.
            return false;
        });

        SeekBar seekBar = findViewById(R.id.seek_log);
        // A range of 10000 turns the backend's fraction into integer steps, e.g. 0.3742 becomes
        // 3742.
        seekBar.setMax(10000);
        seekBar.setProgress((int) (getReplayProgress() * seekBar.getMax()));
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void updateReplayInfo() {
        TextView tv = findViewById(R.id.tv_start_stop);
        // The label shows the stop text while a replay runs and the start text otherwise.
        tv.setText(replayInProgress() ? getTextStop() : getTextStart());

        TextView tvLog = findViewById(R.id.tv_filename);
        tvLog.setText(getReplayedFileName());
    }

    @Override
    public void onStringResult(String path) {
        // Started before updateReplayInfo so the refreshed label and file name read the backend's
        // state after the start.
        startReplay(path);
        TextView tv = findViewById(R.id.tv_start_stop);
        updateReplayInfo();
    }

    protected abstract boolean replayInProgress();
    protected abstract String getReplayedFileName();
    protected abstract void pauseReplay();
    protected abstract void startReplay(String file);
    protected abstract void stoptReplay();
    protected abstract void continueReplay();
    protected abstract String getTextStart();
    protected abstract String getTextStop();
    protected abstract int getReplaySpeed();
    protected abstract void setReplaySpeed(int replaySpeed);
    protected abstract float getReplayProgress();
    protected abstract void seek(float value);

    @Override
    public void replayLine() {
        // Each replayed line moves the seek bar to the backend's current progress and redraws the
        // map.
        replayStateChanged(getReplayProgress());
    }

    @Override
    public void replayFinished() {
        // Label and file name are refreshed first, then the bar shows the final position.
        replayStopped();
        replayStateChanged(getReplayProgress());
    }

    protected void replayStateChanged(float progress) {
        SeekBar seekBar = findViewById(R.id.seek_log);
        seekBar.setProgress((int) (progress * seekBar.getMax()));
        mMapView.invalidate();
    }

    protected void replayStopped() {
        updateReplayInfo();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mUserInteraction) {
            // Forward-only seeking: a drag that started at 3000 and reaches 4000 seeks to 0.4, and
            // moving back to 3500 snaps the bar to 4000. The snap re-enters this method with an
            // equal value, which does nothing.
            if (progress < mOriginalValue) {
                seekBar.setProgress(mOriginalValue);
            } else if (progress > mOriginalValue) {
                mOriginalValue = progress;
                float value = ((float) progress) / seekBar.getMax();
                seek(value);
                mMapView.invalidate();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Paused before the drag so replay callbacks do not move the bar under the finger.
        pauseReplay();
        mUserInteraction = true;
        mOriginalValue = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mUserInteraction = false;
        // Resumes from whatever position the drag reached.
        continueReplay();
    }
}
