package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui;

/**
 * Asked to show a Bluetooth error dialog.
 */
public interface ShowBleErrorDialogListener {
    void showBleErrorDialog();
    void onShowConnectionPrioritySetError();
}
