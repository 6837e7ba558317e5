/*
 * Uses BatteryStateListener as its listener type and reports one ConnectionKind.
 */
package bass

interface HMIController : DeviceSession<BatteryStateListener> {
    enum class ConnectionKind {
        Hyena,
        Trek
    }

    fun connectionKind(): ConnectionKind
}
