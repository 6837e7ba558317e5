/*
 * Exposes whether any BLE device is connected as LiveData and offers an internet check. The
 * instance registers with LEVManager in init and unregisters in onCleared, so it gets connection
 * changes for exactly its own lifetime.
 */
package com.lanvedex.rangerapp.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager

open class ConnectionManagerViewModel : ViewModel(), LEVConnectionListener {

    /**
     * Seeded from BleManager so observers see the current state before the first callback arrives.
     */
    val deviceConnected =
        MutableLiveData<Boolean>(BleManager.getInstance().isAnyDeviceConnected)

    init {
        LEVManager.getInstance().addLEVConnectionListener(this)
    }

    fun isAnyDeviceConnected(): Boolean = BleManager.getInstance().isAnyDeviceConnected

    override fun onConnectedChanged(isConnected: Boolean) {
        // LiveData notifies observers on every assignment, even an equal one, so the value is only
        // written when it changes.
        if (deviceConnected.value != isConnected)
            deviceConnected.value = isConnected
    }

    override fun onCleared() {
        LEVManager.getInstance().removeLEVConnectionListener(this)
        super.onCleared()
    }

    override fun onModifiedConnectionStateChanged(state: Int) {
    }

    /**
     * Open so subclasses can replace the check. It returns false when there is no active network
     * or no capabilities for it, and otherwise looks only at the transport: true for Wi-Fi,
     * cellular, Ethernet or Bluetooth, false for any other.
     */
    open fun isInternetConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return when{
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ->
                true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ->
                true
            else -> false
        }
    }
}
