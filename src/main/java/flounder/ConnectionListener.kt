/*
 * Callback pair notified when a device connects or disconnects.
 */
package flounder

/**
 * 设备回调
 *
 */
interface ConnectionListener {
    fun onConnected()
    fun onDisconnected()
}
