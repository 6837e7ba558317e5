/*
 * Callback reporting through its boolean argument whether saving a recording succeeded.
 */
package com.lanvedex.mapviewer.androidbase.interfaces;

public interface RecordingSavedListener {
	
	public void onRecordingSaved(boolean success);
}
