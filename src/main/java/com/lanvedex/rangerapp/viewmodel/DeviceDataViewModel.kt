/*
 * Publishes the connection state and battery levels as LiveData, each written only when its value
 * changes. On each update() it reads BleManager for the connection and GTMapViewer for the overall
 * battery and the per-battery byte array.
 */
package com.lanvedex.rangerapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.interfaces.Updatable

class DeviceDataViewModel : ViewModel(), Updatable {
    private val gTMapViewer = GTMapViewer.getInstance()
    val isConnected = MutableLiveData<Boolean?>(false)
    val batteryPercent = MutableLiveData<Int?>(null)
    val batteryPercentAnim = MutableLiveData<Int?>(null)
    val extendedBatteryPercentAnim = MutableLiveData<Int?>(null)
    val isREXAvailable = MutableLiveData(false)

    override fun update() {
        val isLEVConnected = BleManager.getInstance().isAnyDeviceConnected
        if (isConnected.value != isLEVConnected)
            isConnected.value = isLEVConnected

        var levBattery = gTMapViewer.ebikeBattery

        if (batteryPercent.value != levBattery) {
            batteryPercent.value = levBattery
        }

        // Example: [80, 45] gives batteryPercentAnim 80, isREXAvailable true and
        // extendedBatteryPercentAnim 45; [80] gives 80, false and null; null leaves
        // batteryPercentAnim at the overall battery value.
        val rawData: ByteArray? = gTMapViewer.percentagesForBatteries
        // Without per-battery data the overall e-bike battery level is kept
        kotlin.runCatching {
            // A null array throws inside runCatching, and so does an empty one; the exception is
            // swallowed and levBattery keeps its earlier value.
            levBattery = rawData?.get(0)?.toInt()!!
        }
        if (batteryPercentAnim.value != levBattery) {
            batteryPercentAnim.value = levBattery
        }
        // True only when at least two battery entries are present.
        val isREX = (rawData != null) && rawData.size > 1
        if (isREXAvailable.value != isREX) {
            isREXAvailable.value = isREX
        }
        var rexBatteryAnim: Int? = null
        if (rawData?.size != null && rawData.size > 1) {
            rexBatteryAnim = rawData?.get(1)?.toInt()
        }
        if (extendedBatteryPercentAnim.value != rexBatteryAnim) {
            extendedBatteryPercentAnim.value = rexBatteryAnim
        }
    }
}
