/*
 * Replays a sensor log through the engine one step per second on a Handler and tells registered
 * ReplayListeners after every step and once at the end. startReplay starts the engine replay, puts
 * LocationHandler into simulation, stops the app's location service and posts the step runnable.
 * pauseReplay removes pending steps and continueReplay posts the runnable again. The single shared
 * instance is created lazily by getInstance.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.os.Handler;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.ReplayListener;

import java.io.File;
import java.util.ArrayList;

public class SensorLogReplayHelper {
	
	private GTMapViewer mEngine;
	
	private String mFileName = "";
	
	private ArrayList<ReplayListener> mReplayOservers = new ArrayList<ReplayListener>();
	
	private Handler mHandler;
	private ReplayRunnable mReplayRunnable;
	
	private static SensorLogReplayHelper mInstance = null;
	
	SensorLogReplayHelper() {
		mEngine = GTMapViewer.getInstance();
		// A Handler built without a Looper argument binds to the current thread's Looper, so the
		// first getInstance call must come from a thread that has one, normally the main thread.
		mHandler = new Handler();
		mReplayRunnable = new ReplayRunnable();
	}
	
	public static SensorLogReplayHelper getInstance() {
		if (mInstance == null) {
			mInstance = new SensorLogReplayHelper();
		}
		return mInstance;
	}
	
	public void startReplay(String fileName){
		mEngine.startSensorLogReplay(fileName);
		LocationHandler.getInstance().startSimulation();
		// Removing before posting means a second startReplay call never leaves two step chains
		// running at once.
		mHandler.removeCallbacks(mReplayRunnable);
		mHandler.post(mReplayRunnable);
		ApplicationBase.getAppInstance().stopLocationService();
		// Keeps only the last path part, e.g. "/logs/drive.log" becomes "drive.log".
		mFileName = new File(fileName).getName();
	}
	
	public void stopReplay(){
		mEngine.stopSensorLogReplay();
		GTMapViewer.getInstance().setHasFix(false);
	}
	
	public void pauseReplay(){
		mHandler.removeCallbacks(mReplayRunnable);
	}
	
	public void seekReplay(float progress){
		mEngine.seekReplay(progress);
	}
	
	public void continueReplay(){
		mHandler.removeCallbacks(mReplayRunnable);
		mHandler.post(mReplayRunnable);
	}
	
	public String getReplayedFileName(){
		return mFileName;
	}
	
	public void registerObserver(ReplayListener observer) {
		if (!mReplayOservers.contains(observer)) {
			mReplayOservers.add(observer);
		}
	}
	
	public void unregisterObserver(ReplayListener observer) {
		if (mReplayOservers.contains(observer)) {
			mReplayOservers.remove(observer);
		}
	}
	
	private class ReplayRunnable implements Runnable{
		@Override
		public void run() {
			// Advances the engine by one step; the result says whether more lines remain to
			// replay.
			boolean hasNextNmeaLine = mEngine.replaySensorLog();
			for(ReplayListener listener : mReplayOservers){
				listener.replayLine();
			}
			LocationHandler.getInstance().notifyLocationChangeListener();
			LocationHandler.getInstance().checkNavigationState();
			
			if(hasNextNmeaLine){
				// The runnable reschedules itself 1000 ms later, so replay moves at one line per
				// second until the engine reports no next line.
				mHandler.postDelayed(mReplayRunnable, 1000);
			} else {
				// Resets the name to its initial value so getReplayedFileName no longer reports
				// the finished file.
				mFileName = "";
				for(ReplayListener listener : mReplayOservers){
					listener.replayFinished();
				}
			}
		} 
	}
}
