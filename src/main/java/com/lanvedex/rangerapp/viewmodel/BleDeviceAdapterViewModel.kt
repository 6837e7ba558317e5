/*
 * Holds the display flags for the BLE device list adapter: whether a progress row appears, whether
 * a device may be removed and which icon fits a device type. Remove requests are passed on to the
 * optional listener.
 */
package com.lanvedex.rangerapp.viewmodel

import androidx.lifecycle.ViewModel

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.adapter.BleDeviceAdapter

class BleDeviceAdapterViewModel(
    private val listener: BleDeviceAdapter.BleRemoveStoredDeviceListener?,
    var hasActiveProgress: Boolean,
    private val forAutoConnect: Boolean
) : ViewModel() {
    /**
     * Computed once at construction, so later changes to hasActiveProgress do not change it.
     */
    val offlineList: Boolean = !hasActiveProgress
    var hideManufacturerLogo = true

    fun hasProgressItem(): Boolean {
        // In auto-connect mode no progress row shows, whatever the progress state.
        return hasActiveProgress && !forAutoConnect
    }

    fun removeFunctionAvailable(device: ExtendedBluetoothDevice): Boolean {
        // Removal needs all three: a saved device, an app without the account solution, and a list
        // not in auto-connect mode.
        return device.isSaved && !ApplicationBase.getAppInstance().useAccountSolution() && !forAutoConnect
    }

    fun removeStoredDevice() {
        // With no listener this does nothing.
        listener?.onRemoveStoredDevice()
    }

    // Maps the device type code to its list icon; unknown codes fall back to the bike icon
    fun getImageResource (deviceType: DeviceType): Int{
        return when (deviceType.eDeviceType) {
            -1, 0 -> R.drawable.connect_list_icon_bike
            1 -> R.drawable.connect_list_icon_motor
            2 -> R.drawable.connect_list_icon_scooter
            else -> R.drawable.connect_list_icon_bike
        }
    }
}
