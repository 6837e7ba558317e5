/*
 * Connects the SDK's lock peripheral to part-level listeners. Countdown callbacks are forwarded as
 * they are, state changes are converted to part enums and published through an observable
 * property, and lock requests from the e-bike controller are relayed. Lock, unlock, countdown-time
 * and register calls first wait for the session job that onConnected starts, then call the
 * peripheral. onConnected replaces any earlier session job, and onDisconnected cancels it.
 */
package io.alverel.hbp.migrate.part.iLock

import weldaTra.DispatcherProvider
import logging.logger
import oyster.ServiceContext as PartContext
import expose.firmware.ICancelHandler
import expose.firmware.CheckFirmwareUpdateResult as ICheckFirmwareUpdateResult
import expose.firmware.IFirmwareUpdateListener
import io.alverel.hbp.migrate.part.HyenaPartBase
import bass.ControlListener as ControllerPeripheralListener
import bass.LockController as ILockPeripheral
import bass.LockListener as ILockPeripheralListener
import hapsdk.HapSdk as Sdk
import kotlin.properties.Delegates
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ILockPartImpl(
    sdk: Sdk,
    context: PartContext
) : ILockPart, HyenaPartBase<ILockPeripheral, ILockPartListener>(sdk, context) {

    // Started on connect; operations wait for it before talking to the peripheral
    @Volatile
    private var sessionJob: Job? = null

    /**
     * Lazy, so sdk.lock() runs once on first access and that same peripheral is used after that.
     */
    override val underlyingPeripheral: ILockPeripheral by lazy { sdk.lock() }

    private val iLockPeripheralListener = object : ILockPeripheralListener {
        override fun onLockTimeCountdown(second: Int) {
            listeners.forEach { it.onLockTimeCountdown(second) }
        }

        override fun onLockTimeSetting(second: Int) {
            listeners.forEach { it.onLockTimeSetting(second) }
        }

        // Each field is mapped by enum name through valueOf. A null field stays null, and a name
        // with no matching part constant makes valueOf throw IllegalArgumentException. prevState
        // is ignored because the property supplies the old value.
        override fun onStatesChange(prevState: ILockPeripheral.ILockStates, state: ILockPeripheral.ILockStates) {
            iLockStates = ILockPart.ILockStates(
                lockState = state.lockState?.value?.let { ILockPart.ILockState.valueOf(it) },
                ringLockState = state.ringLockState?.value?.let { ILockPart.ILockRingLockState.valueOf(it) },
                chainLockState = state.chainLockState?.value?.let { ILockPart.ILockChainLockState.valueOf(it) }
            )

        }
    }

    /**
     * Listeners fire only when the new value differs by equals, so a repeated identical peripheral
     * state produces no callback.
     */
    override var iLockStates: ILockPart.ILockStates by Delegates.observable(
        ILockPart.ILockStates()
    ) { _, old, new ->
        if (old != new) listeners.forEach { it.onStatesChange(old, new) }
    }

    private var controllerPeripheralListener = object : ControllerPeripheralListener {
        override fun onLockRequest(flag: Boolean) {
            listeners.forEach {
                it.onLockRequest(flag)
            }
        }

        // Profile and light callbacks are deliberately ignored here.
        override fun onProfileReq(profile: Int) {}

        override fun onLightState(on: Boolean) {}
    }

    /**
     * With no job yet this returns at once. A completed or cancelled job also lets join return
     * without throwing, so callers go on after a disconnect.
     */
    private suspend fun waitSessionReady() {
        logger().verbose(null) { "Wait session ready - start" }
        sessionJob?.join()
        logger().verbose(null) { "Wait session ready - end" }
    }

    override suspend fun checkForFirmwareUpdate(preDownload: Boolean): ICheckFirmwareUpdateResult {
        // TODO: 未实现
        throw UnsupportedOperationException()
    }

    override fun firmwareUpdate(listener: IFirmwareUpdateListener): ICancelHandler {
        // TODO: 未实现
        throw UnsupportedOperationException()
    }


    /**
     * The controller listener is registered on sdk.ebike(), not on the lock peripheral.
     */
    override fun initUnderlyingPeripheral(underlyingPeripheral: ILockPeripheral) {
        underlyingPeripheral.addListener(iLockPeripheralListener)
        sdk.ebike().addListener(controllerPeripheralListener)
    }

    override suspend fun lock() {
        waitSessionReady()
        defaultInstRetry { underlyingPeripheral.lock() }
    }

    override fun onConnected() {
        // Cancelling first means only the newest session job is tracked and awaited.
        sessionJob?.cancel("Canceled due to part re-connected")
        sessionJob = GlobalScope.launch(DispatcherProvider.dispatcher()) {
        }
    }

    /**
     * The reference is kept after cancelling, so later operations join an already cancelled job
     * and continue immediately.
     */
    override fun onDisconnected() {
        sessionJob?.cancel("Canceled due to part disconnected")
    }

    override suspend fun register(forceRenew: Boolean) {
        waitSessionReady()
        // Unlike lock, unlock and the countdown setter, this call is not wrapped in
        // defaultInstRetry.
        underlyingPeripheral.register(forceRenew)
    }

    override suspend fun setLockCountdownTime(second: Int) {
        waitSessionReady()
        defaultInstRetry { underlyingPeripheral.setLockCountdownTime(second) }
    }

    override suspend fun unlock() {
        waitSessionReady()
        defaultInstRetry { underlyingPeripheral.unlock() }
    }
}
