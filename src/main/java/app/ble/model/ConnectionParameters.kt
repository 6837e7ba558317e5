/*
 * Connection options with defaults: zero delays and MTU, no autoConnect, AUTO transport, the 1M
 * PHY only, and closing on disconnect.
 */
package app.ble.model

data class ConnectionParameters(
    val gattCoolDownTimeMs: Long = 0,
    val serviceDiscoveryDelayMs: Long = 0,
    val requestedMtu: Int = 0,
    val mtuRequestDelayMs: Long = 0,

    val autoConnect: Boolean = false,
    val transport: TransportType = TransportType.AUTO,
    val phy: Set<PhyType> = setOf(PhyType.LE_1M),
    val closeOnDisconnect: Boolean = true
)
