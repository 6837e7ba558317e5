package com.lanvedex.mapviewer.androidbase.interfaces;

/**
 * Notified for each replayed line of a log, and when the replay ends.
 */
public interface ReplayListener {
    void replayLine();
    void replayFinished();
}
