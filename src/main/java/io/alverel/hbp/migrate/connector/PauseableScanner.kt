/*
 * Scanner contract: pause and resume a BLE scan, hide or release single devices, and expose
 * lastPauseAt and delayScanJob so callers can time a connect.
 */
package io.alverel.hbp.migrate.connector

import android.bluetooth.BluetoothDevice
import kotlinx.coroutines.Job

interface PauseableScanner {

    fun pauseScan()

    fun resumeScan()

    /**
     * 将某个 BLE device 设置为扫描时外部独占的设备，避免扫描结果中出现它的广播信息。
     * 它的作用仅仅是方便设备的接管外部的连接，而非作为扫描黑名单。
     */
    fun addScanExclusion(bluetoothDevice: BluetoothDevice)

    /**
     * 将某个 BLE device 释放，它可以被扫描
     */
    fun freeForScan(bluetoothDevice: BluetoothDevice)

    var lastPauseAt: Long
    var delayScanJob: Job?
}
