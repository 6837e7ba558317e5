package com.lanvedex.mapviewer.androidbase.enums;

/**
 * Things that a screen may refuse to show while it is on top (see
 * BaseActivity.isEnableOnCurrentScreen).
 */
public enum ScreenExceptionType {
    GTEBIKE_NEED_TO_SHOW_BATTERY_DIALOG
}
