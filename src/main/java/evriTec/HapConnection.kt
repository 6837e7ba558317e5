/*
 * Defines a session contract: callers register listeners for incoming byte arrays, signal-strength
 * values and connection-state changes, and send bytes with a suspending call whose Boolean reports
 * success. Listener sets are also exposed as mutable properties, and signal-strength values may be
 * null.
 */
package evriTec

/**
 *  蓝牙会话
 */
interface HapConnection {
    var dataListeners: Set<DataListener>
    var rssiListeners: Set<RssiListener>
    var connectStateListeners: Set<ConnectStateListener>

    fun addDataListener(listener: DataListener)

    fun removeDataListener(listener: DataListener)

    fun addConnectStateListener(listener: ConnectStateListener)

    fun removeConnectStateListener(listener: ConnectStateListener)

    /**
     * 监视连接状态改变的监听器.
     */
    interface ConnectStateListener {
        fun onStateChanged(state: ConnectState)
    }

    interface DataListener {
        fun onData(data: ByteArray)
    }

    interface RssiListener {
        fun onRSSIValue(value: Int?)
    }

    enum class ConnectState {
        Connecting, Connected, Disconnecting, Disconnected
    }

    /**
     * 发送数据到硬件.
     * @param data 数据
     * @return 发送结果 true成功 false失败
     */
     suspend fun sendData(data: ByteArray): Boolean
     fun setRssi(rssi : Int?)
}
