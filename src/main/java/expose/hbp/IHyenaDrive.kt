/*
 * Handle to one drive, keyed by peripheralId. Connect reports success and any exception through a
 * callback. Identifiers are fetched by suspend calls that may throw. State, error code, RSSI and
 * battery updates go to listeners that are added and removed in pairs.
 */
package expose.hbp

interface IHyenaDrive {
    fun connect(cb: (Boolean, Exception?) -> Unit)

    fun disconnect()

    /**
     * @param refresh Whether to refresh or not.
     */
    @Throws(Exception::class)
    suspend fun getFrameNumber(refresh: Boolean): String?

    /**
     * @param refresh Whether to refresh or not.
     */
    @Throws(Exception::class)
    suspend fun getBikeId(refresh: Boolean): String?

    val peripheralId: String

    val currentConnectState: ConnectState

    val partsCongregate: IHyenaParts

    fun addConnectStateListener(listener: ConnectStateListener)

    fun removeConnectStateListener(listener: ConnectStateListener)

    fun addErrorCodesListener(listener: ErrorCodesListener)

    fun removeErrorCodesListener(listener: ErrorCodesListener)

    fun addRSSIListener(listener: RSSIListener)

    fun removeRSSIListener(listener: RSSIListener)

    fun addBatteryListener(listener: BatteryAggregateListener)

    fun removeBatteryListener(listener: BatteryAggregateListener)
}
