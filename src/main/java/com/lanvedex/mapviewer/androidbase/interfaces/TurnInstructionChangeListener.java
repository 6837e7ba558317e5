package com.lanvedex.mapviewer.androidbase.interfaces;

import com.lanvedex.mapviewer.jni.TurnInfo;

/**
 * Receives the current navigation instruction.
 */
public interface TurnInstructionChangeListener {
    void onTurnInstructionChanged(TurnInfo turnInfo);
}
