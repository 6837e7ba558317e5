/*
 * Replays the planned route as simulated NMEA data on the main thread. `startNmeaPlay` has the
 * engine write the route at the given speed to a file, stops the real location service, cancels
 * the fix-expiry timer, and posts the runner. Each tick, the runner feeds up to four lines to the
 * engine, notifies location listeners, polls navigation, and reposts itself after 1000 ms. At end
 * of file or after `stop`, it closes the file and clears the engine's fix and speed.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class NmeaPlayer {
    private NmeaRunner mNmeaRunner;

    private static NmeaPlayer mInstance;
    /**
     * Bound to the main looper, so the runner runs on the UI thread whichever thread starts
     * playback.
     */
    private Handler mHandler;

    public static NmeaPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new NmeaPlayer();
        }
        return mInstance;
    }

    private NmeaPlayer() {
        mNmeaRunner = new NmeaRunner();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public boolean isRunning() {
        return mNmeaRunner.isRunning();
    }

    /**
     * If the engine cannot write the file, nothing else changes. Pending ticks are removed before
     * the path is reset, so an earlier playback cannot keep running alongside the new one.
     */
    public void startNmeaPlay(String path, double speed) {
        String nmeapath = path + "/plannedRoute.nmea";

        if (GTMapViewer.getInstance().saveRouteToNmeaWithSpeed(nmeapath, speed)) {
            ApplicationBase.getAppInstance().stopLocationService();
            LocationHandler.getInstance().startSimulation();
            GTMapViewer.getInstance().updatePressureValue(Float.MAX_VALUE);

            mHandler.removeCallbacks(mNmeaRunner);
            mNmeaRunner.setNmeaPath(nmeapath);

            mHandler.post(mNmeaRunner);
        }
    }

    public void startNmeaPlay(double speed) {
        startNmeaPlay(DataPathHelper.getInstance().getDataPath(), speed);
    }

    /**
     * Closes the file at once. A tick that is already posted still runs, sees the stopped flag,
     * and clears the engine's fix and speed.
     */
    public void stopNmeaPlay() {
        mNmeaRunner.stop();
    }

    private class NmeaRunner implements Runnable {
        private BufferedReader mNmeaFile;
        private GTMapViewer mEngine;
        private boolean mIsStopped;

        private NmeaRunner() {
            mNmeaFile = null;
            mIsStopped = false;
            mEngine = GTMapViewer.getInstance();
        }

        /**
         * Playback counts as running while a reader is open.
         */
        public boolean isRunning() {
            return mNmeaFile != null;
        }

        /**
         * Closes any earlier file first. If opening fails, the reader stays null and the posted
         * tick does nothing, so playback never starts.
         */
        private void setNmeaPath(String path) {
            stop();
            mIsStopped = false;
            try {
                mNmeaFile = new BufferedReader(new FileReader(path));
            } catch (IOException e) {
                return;
            }
        }

        private void stop() {
            mIsStopped = true;
            try {
                if (mNmeaFile != null) {
                    mNmeaFile.close();
                    mNmeaFile = null;
                }
            } catch (IOException e) {

            }
        }

        @Override
        public void run() {
            try {
                if (!mIsStopped && mNmeaFile != null) {
                    String buffer = "";
                    String data;
                    int i = 0;
                    // Reads up to four lines per tick, adding back the CRLF that `readLine`
                    // strips. A six-line file sends 4 lines, then 2, and the third tick finds
                    // nothing and stops.
                    while (i < 4 && (data = mNmeaFile.readLine()) != null) {
                        buffer += data + "\r\n";
                        i++;
                    }
                    if (buffer.length() > 0) {
                        mEngine.onNmeaReceived(0, buffer);
                        LocationHandler.getInstance().notifyLocationChangeListener();
                        LocationHandler.getInstance().checkNavigationState();
                        mHandler.postDelayed(this, 1000);
                    } else {
                        mHandler.removeCallbacks(this);
                        mIsStopped = true;
                    }
                }
                // Runs both after `stop` and at end of file, resetting the engine's fix and speed.
                if (mIsStopped) {
                    stop();
                    GTMapViewer.getInstance().setHasFix(false);
                    GTMapViewer.getInstance().updateSpeed(GTUtils.GT_DOUBLE_MAX);
                }
            } catch (IOException e) {

            }
        }
    }
}
