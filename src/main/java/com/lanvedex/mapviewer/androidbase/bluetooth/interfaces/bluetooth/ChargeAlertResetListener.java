/*
 * Callback with no arguments, fired when a charge alert is reset.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth;

public interface ChargeAlertResetListener {
    public void onChargeAlertReset();
}
