/*
 * Singleton that replays a recorded CAN log by switching the app from live location to simulation
 * and then polling on the main thread every 500 ms. startCANLog stops the location service, starts
 * the replay and simulation, and posts CANLogRunner. Each run calls eBikeHandlerProcess(true),
 * pushes location and navigation checks, notifies the listener, and reschedules itself while the
 * replay is in progress. When the replay ends or stopCANLog is called, live location restarts, fix
 * status and file name are reset, and the listener gets replayFinished.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.interfaces.ReplayListener;

import java.io.File;

public class CANLogPlayer {

    private static CANLogPlayer mInstance;
    private Handler mHandler;
    private CANLogRunner mCANLogRunner;
    private ReplayListener mReplayListener;
    private String mFileName;

    private CANLogPlayer(){
        mFileName = "";
        // The handler is bound to the main looper, so the runner always executes on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mCANLogRunner = new CANLogRunner();
    }

    public static CANLogPlayer getInstance(){
        if (mInstance == null) {
            mInstance = new CANLogPlayer();
        }
        return mInstance;
    }

    public void setReplayListener(ReplayListener listener){
       mReplayListener = listener;
    }

    public void startCANLog(String fileName){
        // Stop the location service
        ApplicationBase.getAppInstance().stopLocationService();
        // Start the CAN log replay
        GTMapViewer.getInstance().playCANlog(fileName);
        // Start the simulation
        LocationHandler.getInstance().startSimulation();
        // Start the CAN log player runnable
        mHandler.removeCallbacks(mCANLogRunner);
        mHandler.post(mCANLogRunner);
        // Get just the filename
        mFileName = new File(fileName).getName();
    }

    public void stopCANLog(){
        // Stop the CAN log player runnable
        if (mHandler != null && mCANLogRunner != null) {
            mHandler.removeCallbacks(mCANLogRunner);
        }
        // Stop the CAN log replay
        GTMapViewer.getInstance().stopCANLogReplay();
        // Start the location service
        ApplicationBase.getAppInstance().startLocationService();
        // Reset GPS fix status
        GTMapViewer.getInstance().setHasFix(false);
        // Reset the filename
        mFileName = "";
        // Notify the listener
        if (mReplayListener != null) {
            // The listener is notified after the reset, so getReplayedFileName returns "" inside
            // replayFinished.
            mReplayListener.replayFinished();
        }
    }

    public String getReplayedFileName(){
        return mFileName;
    }

    public void pauseReplay(){
        // Pausing only drops the pending runner; the replay itself and the simulation are left
        // running.
        mHandler.removeCallbacks(mCANLogRunner);
    }

    public void contunueReplay(){
        // Remove-then-post means repeated continue calls never stack runner chains.
        mHandler.removeCallbacks(mCANLogRunner);
        mHandler.post(mCANLogRunner);
    }

    private class CANLogRunner implements Runnable{

        @Override
        public void run() {
            GTMapViewer.getInstance().eBikeHandlerProcess(true);

            LocationHandler.getInstance().notifyLocationChangeListener();

            LocationHandler.getInstance().checkNavigationState();

            // Send updates to the listener
            if (mReplayListener != null) {
                mReplayListener.replayLine();
            }

            // When the replay is over, this run does not repost, and stopCANLog restores live
            // location.
            if (GTMapViewer.getInstance().CANLogReplayInProgress()) {
                mHandler.postDelayed(this, 500);
            } else {
                // Clean up runnables
                stopCANLog();
            }
        }
    }
}
