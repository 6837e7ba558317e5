/*
 * Treats an e-bike or scooter as present when BleManager reports one connected, or when LEV
 * emulation is enabled.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.utils

import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager

/**
 * With emulation enabled this returns true even when no device is connected.
 */
fun isAnyEBikeConnected(): Boolean {
    return BleManager.getInstance().getConnectedEBike() != null || LEVManager.getInstance().isEnableLEVEmulation
}

fun isAnyScooterConnected(): Boolean {
    return BleManager.getInstance().getConnectedScooter() != null || LEVManager.getInstance().isEnableLEVEmulation
}
