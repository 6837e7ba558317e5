/*
 * Wraps an IHyenaDrive, exposing its parts through wrapper implementations and turning its
 * connection-state and error-code callbacks into this package's listener types. At construction,
 * two bridge objects are registered once on the underlying drive. Each bridge forwards an event to
 * every listener in its own set: connection events get their state enum mapped, and error codes
 * are passed through unchanged. The listener sets are read-only and are replaced on each add or
 * remove, so a dispatch loop iterates the snapshot it started with. Connecting, disconnecting and
 * the bike-ID and frame-number queries delegate straight to the drive.
 */
package io.alverel.hbp

import expose.hbp.ConnectState as HbpConnectState
import expose.hbp.ConnectStateListener as HbpConnectStateListener
import expose.hbp.ErrorCodesListener as HbpErrorCodesListener
import expose.hbp.IHyenaDrive
import io.alverel.hbp.part.BatteryPart
import io.alverel.hbp.part.BatteryPartImpl
import io.alverel.hbp.part.ControllerPart
import io.alverel.hbp.part.ControllerPartImpl
import io.alverel.hbp.part.ExtenderBatteryPart
import io.alverel.hbp.part.ExtenderBatteryPartImpl
import io.alverel.hbp.part.HMIPart
import io.alverel.hbp.part.HMIPartImpl
import io.alverel.hbp.part.LightPart
import io.alverel.hbp.part.LightPartImpl
import bridge.BooleanCallback

/**
 * The entry of the Drive API.
 *
 */

class HyenaDrive(private val hyenaDrive: IHyenaDrive) {
    /**
     * Each part wrapper is created once, during construction, around the part object the drive's
     * partsCongregate returns at that moment.
     */
    val hmiPart: HMIPart = HMIPartImpl(hyenaDrive.partsCongregate.hmiPart)

    val controllerPart: ControllerPart = ControllerPartImpl(hyenaDrive.partsCongregate.controllerPart)

    val batteryPart: BatteryPart = BatteryPartImpl(hyenaDrive.partsCongregate.batteryPart)

    val lightPart: LightPart = LightPartImpl(hyenaDrive.partsCongregate.lightPart)

    val extenderBatteryPart: ExtenderBatteryPart = ExtenderBatteryPartImpl(hyenaDrive.partsCongregate.extenderBatteryPart)

    /**
     * The bicycle peripheral ID used to communication.
     */
    val peripheralId = hyenaDrive.peripheralId

    /**
     * The Set is replaced on every add or remove, so a listener added twice is held once and a
     * running dispatch keeps its old snapshot.
     */
    private var connectStateListeners: Set<ConnectStateListener> = emptySet()

    private var errorCodesListeners: Set<ErrorCodesListener> = emptySet()

    /**
     * This is the only object registered on the drive for state changes; it maps each state
     * through wrapperConnectState before calling each registered listener.
     */
    private val connectStateBridge = object : HbpConnectStateListener {
        override fun onStateChanged(state: HbpConnectState) {
            for (l in connectStateListeners) l.onStateChanged(wrapperConnectState(state))
        }
    }

    /**
     * Passes the same error-code list it receives to each registered listener, without copying or
     * filtering it.
     */
    private val errorCodesBridge = object : HbpErrorCodesListener {
        override fun onErrorCodes(errorCodes: List<Int>) {
            for (l in errorCodesListeners) l.onErrorCodes(errorCodes)
        }
    }

    /**
     * This runs after the bridge properties above are initialized; placed before them,
     * registerListeners would hand null bridges to the drive.
     */
    init {
        registerListeners()
    }

    /**
     * The when expression must cover all four drive states, so a new state in the underlying enum
     * stops this from compiling until it is mapped.
     */
    private fun wrapperConnectState(state: HbpConnectState): ConnectState {
        return when(state) {
            HbpConnectState.Connecting -> ConnectState.Connecting
            HbpConnectState.Connected -> ConnectState.Connected
            HbpConnectState.Disconnecting -> ConnectState.Disconnecting
            HbpConnectState.Disconnected -> ConnectState.Disconnected
        }
    }

    /**
     * The current connection state.
     */
    val currentConnectState: ConnectState
        get() {
            // The state is read from the drive on every access rather than cached, using the same
            // mapping as wrapperConnectState.
            return when (hyenaDrive.currentConnectState) {
                HbpConnectState.Connected -> ConnectState.Connected
                HbpConnectState.Connecting -> ConnectState.Connecting
                HbpConnectState.Disconnecting -> ConnectState.Disconnecting
                HbpConnectState.Disconnected -> ConnectState.Disconnected
            }
        }

    /**
     * Connect the bicycle with [cb].
     */
    fun connect(cb: (connectSuccess: Boolean, exception: Exception?) -> Unit) {
        // Adapts the lambda into a BooleanCallback; whether and when it is invoked is decided by
        // the underlying drive.
        hyenaDrive.connect(BooleanCallback(cb))
    }

    /**
     * Disconnect the bicycle.
     */
    fun disconnect() {
        hyenaDrive.disconnect()
    }

    /**
     * Register this listener.
     *
     */
    fun addConnectStateListener(listener: ConnectStateListener) {
        // Adding a listener already in the set leaves the set unchanged; adding one during a
        // dispatch takes effect from the next event.
        connectStateListeners += listener
    }

    /**
     * Register this listener.
     */
    fun addErrorCodesListener(listener: ErrorCodesListener) {
        errorCodesListeners += listener
    }

    /** Removes an already registered [ConnectStateListener]. */
    fun removeConnectStateListener(listener: ConnectStateListener) {
        // Removing a listener that is not in the set has no effect.
        connectStateListeners -= listener
    }

    /** Removes an already registered [ErrorCodesListener]. */
    fun removeErrorCodesListener(listener: ErrorCodesListener) {
        errorCodesListeners -= listener
    }

    /** Hooks the bridges into the underlying drive. */
    private fun registerListeners() {
        // Removing first means each bridge ends up attached once, even if this method runs again.
        hyenaDrive.removeConnectStateListener(connectStateBridge)
        hyenaDrive.removeErrorCodesListener(errorCodesBridge)
        hyenaDrive.addConnectStateListener(connectStateBridge)
        hyenaDrive.addErrorCodesListener(errorCodesBridge)
    }

    /**
     * Get bikeId info.
     *
     * @param refresh indicate whether to retrieve new data
     */
    @Throws(Exception::class)
    suspend fun getBikeId(refresh: Boolean): String? {
        // Returns the drive's value as is, possibly null; exceptions thrown by the drive propagate
        // to the caller.
        return hyenaDrive.getBikeId(refresh)
    }

    /**
     * Get frameNumber info.
     *
     * @param refresh indicate whether to retrieve new data
     */
    @Throws(Exception::class)
    suspend fun getFrameNumber(refresh: Boolean): String? {
        return hyenaDrive.getFrameNumber(refresh)
    }
}
