/*
 * Routes connection events and incoming data for one bike at a time, over either BLE or ANT, to an
 * Alexandria Bike instance. The bike, the device ID and the connection type live in the companion
 * object, so every AlexandriaBikeManager instance shares one session. An init call opens a session
 * and first tears down any current one. The data and event methods then forward only when the
 * given device ID equals the connected one, and disconnecting resets all three fields.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import android.os.Handler
import com.evveto.alexandria.AntCommandListener
import com.evveto.alexandria.Bike
import com.evveto.alexandria.BleCommandListener
import com.evveto.alexandria.DataUpdateListener

class AlexandriaBikeManager {

    fun initBleBike(deviceId: String, commandListener: BleCommandListener, commandHandler: Handler, dataUpdateListener: DataUpdateListener, dataHandler: Handler?) {
        // An existing session of either type is stopped and cleared before the new one is created.
        if (connectionType != ConnectionType.None) {
            disconnectBike()
        }
        connectedDeviceId = deviceId
        connectionType = ConnectionType.BLE
        bike = Bike.getBleInstance(commandListener, commandHandler, dataUpdateListener, dataHandler)
    }

    fun onBleServicesDiscovered(deviceId: String, services: Array<String?>): Boolean {
        if (deviceId != connectedDeviceId) {
            return false
        }

        // Returns false both for a non-matching ID and when no bike exists.
        return bike?.onBleServicesDiscovered(services) ?: false
    }

    fun onAntChannelOpened(deviceId: String) {
        if (deviceId != connectedDeviceId)
            return

        bike?.onAntChannelOpened()
    }

    fun initAntBike(deviceId: String, commandListener: AntCommandListener, dataUpdateListener: DataUpdateListener) {
        if (connectionType != ConnectionType.None) {
            disconnectBike()
        }
        connectedDeviceId = deviceId
        connectionType = ConnectionType.ANT
        bike = Bike.getAntInstance(commandListener, dataUpdateListener)
    }

    fun newBleData(deviceId: String, uuid: String, message: ByteArray, timestamp: Long) {
        if (deviceId != connectedDeviceId) {
            return
        }

        bike?.newBleData(uuid, message, timestamp)
    }

    fun newAntData(deviceId: String, messageId: Int, message: ByteArray, timestamp: Long) {
        if (deviceId != connectedDeviceId) {
            return
        }

        bike?.newAntData(messageId, message, timestamp)
    }

    /**
     * Calls naming any other device are ignored, so a late disconnect for an earlier device leaves
     * the current session intact.
     */
    fun disconnectBike(deviceId: String) {
        if (deviceId != connectedDeviceId) {
            return
        }

        disconnectBike()
    }

    fun bleMtuUpdated(deviceId: String, success: Boolean, mtu: Int) {
        if (deviceId != connectedDeviceId) {
            return
        }

        bike?.bleMtuUpdated(success, mtu)
    }

    /**
     * Runs the transport's close hook before stop. With ConnectionType.None nothing is called on
     * the bike, yet all three fields are still reset.
     */
    private fun disconnectBike() {
        bike?.let {bike->
            when (connectionType) {
                ConnectionType.BLE -> {
                    bike.onBleDisconnected()
                    bike.stop()
                }
                ConnectionType.ANT -> {
                    bike.onAntChannelClosed()
                    bike.stop()
                }
                else -> {}
            }
        }
        connectedDeviceId = null
        connectionType = ConnectionType.None
        bike = null
    }

    enum class ConnectionType{None, BLE, ANT}

    companion object {
        private var bike: Bike? = null
        private var connectedDeviceId: String? = null
        private var connectionType: ConnectionType = ConnectionType.None
    }
}
