/*
 * Base for a BLE connection that keeps its own sets of connect-state, data and RSSI listeners and
 * passes events on to them. Each add or remove replaces the set with a new one, so a loop over the
 * old set is not disturbed, and adding the same listener twice registers it only once. Setting
 * currentConnectState or calling setRssi stores the value first and then notifies every listener
 * in the matching set. Subclasses supply connecting, disconnecting, sending and RSSI reading, and
 * equality depends only on id.
 */
package io.alverel.hbp.migrate

import evriTec.HapConnection as BleDevice

abstract class BleHyDrive : BleDevice {
    override var connectStateListeners: Set<BleDevice.ConnectStateListener> = emptySet()
    override var dataListeners: Set<BleDevice.DataListener> = emptySet()
    override var rssiListeners: Set<BleDevice.RssiListener> = emptySet()

    override fun addConnectStateListener(listener: BleDevice.ConnectStateListener) {
        connectStateListeners = connectStateListeners.plus(listener)
    }

    override fun addDataListener(listener: BleDevice.DataListener) {
        dataListeners = dataListeners.plus(listener)
    }

    override fun removeConnectStateListener(listener: BleDevice.ConnectStateListener) {
        connectStateListeners = connectStateListeners.minus(listener)
    }

    override fun removeDataListener(listener: BleDevice.DataListener) {
        dataListeners = dataListeners.minus(listener)
    }


    /**
     * Listeners run synchronously in the setter after the field is updated, even when the new
     * value equals the old one.
     */
    open var currentConnectState: BleDevice.ConnectState = BleDevice.ConnectState.Disconnected
        set(value) {
            field = value
            connectStateListeners.forEach {
                it.onStateChanged(value)
            }
        }

    /**
     * Starts at 0 rather than null until setRssi is first called.
     */
    private var rssiValue: Int? = 0

    open val rssi: Int?
        get() = rssiValue

    override fun setRssi(value: Int?) {
        rssiValue = value
        rssiListeners.forEach {
            it.onRSSIValue(value)
        }
    }

    open fun addRSSIListener(listener: BleDevice.RssiListener) {
        rssiListeners = rssiListeners.plus(listener)
    }

    open fun removeRSSIListener(listener: BleDevice.RssiListener) {
        rssiListeners = rssiListeners.minus(listener)
    }

    internal var autoConnect = false
    internal var manualDisconnect = false

    abstract fun connect(cb: ((Boolean, Exception?) -> Unit)? = null)
    abstract fun disconnect()
    abstract override suspend fun sendData(data: ByteArray): Boolean
    abstract suspend fun sendFilterData(data: ByteArray): Boolean
    abstract fun readRSSI()
    abstract val id: String
    abstract val name: String?

    override fun equals(other: Any?): Boolean {
        // Drives with the same id are equal whatever their concrete subclass, and hashCode uses
        // the same id to stay consistent with this.
        return if (other is BleHyDrive) {
            this.id == other.id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
