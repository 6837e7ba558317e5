/*
 * Callback told of a recording state change as an integer code.
 */
package com.lanvedex.mapviewer.androidbase.interfaces;

public interface RecordingStateListener{
	
	public void onRecordingStateChanged(int state);
}
