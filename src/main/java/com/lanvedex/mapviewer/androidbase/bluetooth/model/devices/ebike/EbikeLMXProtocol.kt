/*
 * Defines an e-bike device on the shared BLE device base, differing from it only in the data
 * manager it returns.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.ebike

import android.content.Context

import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase
import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.LMXDataManager
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.manager.BleDeviceDataListener
import com.lanvedex.mapviewer.androidbase.bluetooth.model.devices.base.BleLEVBase

class EbikeLMXProtocol(context: Context, deviceType: DeviceType?, listener: BleDeviceDataListener?) :
    BleLEVBase(context, deviceType, listener) {

    /**
     * Each call builds a fresh manager, so any parsed state lives in whichever instance the caller
     * keeps.
     */
    override fun initDataManager(): DataManagerBase {
        return LMXDataManager()
    }

}
