package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

/**
 * Asked to show the battery selector dialog.
 */
public interface ShowBatteryDialogListener {
    void showBatterySelectorDialog(String shouldShowBatteryDialog);
}
