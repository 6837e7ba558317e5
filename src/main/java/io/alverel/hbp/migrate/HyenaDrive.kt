/*
 * Wraps one Bluetooth drive connection and its SDK as a single bike drive: connection state, RSSI,
 * battery data and part error codes. State changes from the drive's listener are mapped into
 * ConnectState and go through the _currentConnectState setter. That setter sends filter frames on
 * connect, clears caches and error codes on disconnect, and then informs the observable, the
 * initialised parts and the outside listeners, in that order. Error codes from four SDK parts are
 * kept in separate fields, merged, logged and passed on to error-code listeners. destroy() relies
 * on the setter completing disconnectDeferred before it tears down listeners, parts and the SDK.
 */
package io.alverel.hbp.migrate

import weldaTra.DispatcherProvider
import logging.logger
import com.soywiz.kmem.ByteArrayBuilder
import expose.base.TimezoneDate
import expose.hbp.BatteryAggregateListener
import expose.hbp.ConnectState
import expose.hbp.ConnectStateListener
import expose.hbp.ErrorCodesListener
import expose.hbp.IHyenaParts
import expose.hbp.RSSIListener
import evriTec.HapConnection as HapDrive
import hapsdk.HapSdk
import fenreLin.SdkRegistryHolder
import oyster.ServiceContext as HyContext
import io.alverel.hbp.migrate.factory.HapSdkFactory
import io.alverel.hbp.migrate.part.hmi.HMIPartImpl
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import otter.ObjectLogger as MonitorLogger
import scallop.Observable as HyObservable
import walrus.BikeIdParameter
import walrus.ParamCache as ParameterCache
import io.alverel.hbp.migrate.part.PartState
import io.alverel.hbp.migrate.part.HyenaPartBase
import bass.BatteryListener
import bass.ConsoleListener
import bass.DriveListener as DriverListener
import bass.DeviceSession as SdkPart
import bass.BatteryListener as SensorListener

class HyenaDrive(
    context: HyContext,
    private val hapDrive: BleHyDrive,
    hapSdkFactory: HapSdkFactory
) : IInnerHyenaDrive {
    companion object {

        /**
         * CAN ids sent one by one by addCanIdToBlackList after each connect, in this order.
         */
        internal val CAN_BLACK_ID_LIST = listOf(
            0x7A0, 0x7A1, 0x7A2, 0x7A3, 0x7B0, 0x7B1, 0x7B2, 0x7B3
        )

        internal const val MONITOR_LOGGER_ERR_CODE_NAME = "Parts_ErrorCodes"

        internal const val MONITOR_CATEGORY_NAME = "parts_error"

        /**
         * Drive states missing from this map are ignored by the state listener in init, so the
         * current state stays unchanged.
         */
        private val connectStateMap = mapOf(
            HapDrive.ConnectState.Connecting to ConnectState.Connecting,
            HapDrive.ConnectState.Connected to ConnectState.Connected,
            HapDrive.ConnectState.Disconnected to ConnectState.Disconnected,
            HapDrive.ConnectState.Disconnecting to ConnectState.Disconnecting
        )
    }

    private val connectStateObservable = object : HyObservable<ConnectState>() {}
    internal val context: HyContext = context
    /**
     * The SDK gets the same observable that the setter notifies, so it sees every state change
     * this class accepts.
     */
    private val sdk: HapSdk = hapSdkFactory.create(hapDrive, connectStateObservable)
    @Volatile
    private var disconnectDeferred: CompletableDeferred<Unit>? = null
    private val connectStateListener: HapDrive.ConnectStateListener

    private val rssiListener: HapDrive.RssiListener
    private var rssiListeners: Set<RSSIListener> = setOf()
    private var connectStateListeners: Set<ConnectStateListener> = setOf()
    private var batteryListeners: Set<BatteryAggregateListener> = setOf()
    private var errorCodesListeners: Set<ErrorCodesListener> = setOf()
    /**
     * Created on first use only, and registered as a state observer at that moment, so it sees
     * only states that follow. destroy() checks isInitialized so it does not build one just to
     * abort it.
     */
    private val batteryAggregatorDelegate = lazy {
        BatteryAggregator(sdk).apply {
            connectStateObservable.addObserver(this)
        }
    }
    private val batteryAggregator by batteryAggregatorDelegate
    override val peripheralId: String
        get() = hapDrive.id
    private val loggerSetting =
        HyDriveLoggerSetting()

    /**
     * The parts receive a reference to the cacheDufMid property and a bike-info service whose id
     * lookup is getBikeId(false), so they never force a refresh.
     */
    private val parts = DefaultHyenaParts(
        sdk,
        context,
        ::cacheDufMid,
        BikeInfoServiceImpl(context) { getBikeId(false) }
    )

    /**
     * Shares loggerSetting, whose cache is cleared on every disconnect.
     */
    private val partsErrorLogger = MonitorLogger<Pair<SdkPart<*>, List<Int>>>(
        MONITOR_LOGGER_ERR_CODE_NAME,
        MONITOR_CATEGORY_NAME,
        context.monitorManager()
    ).apply { setting = loggerSetting }

    private var _currentConnectState: ConnectState = ConnectState.Disconnected
        set(connectState) {
            // Repeated states are dropped, so the side effects below run once per real transition.
            if (connectState == field) return
            logger().info(null) {
                "HyenaDrive currentConnectState change:${peripheralId}:${connectState.name}"
            }
            when (connectState) {
                ConnectState.Connected -> {
                    // Runs in a coroutine so the setter does not wait on the drive. The enable
                    // frame is always sent before the id frames.
                    CoroutineScope(DispatcherProvider.dispatcher()).launch {
                        enableBlackList()
                        addCanIdToBlackList()
                    }
                }

                ConnectState.Disconnected -> {
                    // Disconnect clears cached parameters and all four error-code lists, so stale
                    // codes do not carry over to the next connection.
                    ParameterCache.cache().clear()
                    consoleErrorCodes = emptyList()
                    driverErrorCodes = emptyList()
                    batteryErrorCodes = emptyList()
                    sensorErrorCodes = emptyList()
                    loggerSetting.clearCache()
                    // Wakes disconnectIfNecessary, which is waiting in destroy().
                    disconnectDeferred?.complete(Unit)
                    // connect() joins this job, so a new connection attempt starts no sooner than
                    // two seconds after a disconnect.
                    connectJob = CoroutineScope(Dispatchers.Default).launch {
                        delay(2_000)
                        connectJob = null
                    }
                }

                else -> {}
            }
            // The field is assigned only after the side effects above, so code they trigger still
            // reads the old state through currentConnectState.
            field = connectState
            connectStateObservable.notify(field)
            // Part and listener failures are caught separately, so a throwing part does not stop
            // the connect-state listeners from being told.
            try {
                notifyParts(field)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                connectStateListeners.forEach { listener ->
                    listener.onStateChanged(field)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    /**
     * Each frame is 0xaa followed by the id in four big-endian bytes. For example, 0x7A0 becomes
     * aa 00 00 07 a0. One frame is sent per id, and the calls are made in sequence.
     */
    private suspend fun addCanIdToBlackList() {
        CAN_BLACK_ID_LIST.forEach {
            val pairBytes = ByteArrayBuilder(5)
            pairBytes.append(0xaa)
            // CAN id as 4 big-endian bytes
            val value = it.toLong()
            // For i = 0..3 the shift is 24, 16, 8, 0 bits, so the most significant byte comes
            // first.
            val idBytes = ByteArray(4) { i -> (value shr ((3 - i) shl 3) and 0xffL).toByte() }
            pairBytes.append(idBytes)
            hapDrive.sendFilterData(pairBytes.toByteArray())
        }
    }

    /**
     * Sends one 5-byte frame: 0xac and four zero bytes.
     */
    private suspend fun enableBlackList() {
        val pairBytes = ByteArrayBuilder(5)
        pairBytes.append(0xac)
        pairBytes.append(0x00)
        pairBytes.append(0x00)
        pairBytes.append(0x00)
        pairBytes.append(0x00)
        hapDrive.sendFilterData(pairBytes.toByteArray())
    }
    /**
     * Called from the drive's RSSI listener. A null reading is passed on as null.
     */
    private fun setRssi(rssi: Int?) {
        rssiListeners.forEach { listener ->
            listener.onRSSIValue(rssi)
        }
    }

    @Volatile
    private var connectJob: Job? = null

    /**
     * Empty lists are not logged, so only parts that report codes produce monitor entries.
     */
    private fun logErrorCodes(part: SdkPart<*>, errorCodes: List<Int>) {
        if (errorCodes.isEmpty()) return
        partsErrorLogger.log(
            core.BaseLogger.Level.ERROR,
            Pair(part, errorCodes)
        )
    }

    private var cacheDufMid: String? = null

    /**
     * Reads and writes the same field that the parts were given by reference.
     */
    override var cacheMid: String?
        get() = cacheDufMid
        set(value) {
            cacheDufMid = value
        }

    /**
     * Merges the latest list from each part. For example, console [5,3], battery [3], driver []
     * and sensor [9] give [5,3,3,9], which sorts to [3,3,5,9] and is sent as [3,5,9]. Every part's
     * current list is logged again each time one part reports.
     */
    private fun combinePartsErrorCodes() {
        val errorCodes = mutableListOf<Int>()
        logErrorCodes(sdk.display(), consoleErrorCodes)
        errorCodes.addAll(consoleErrorCodes)
        logErrorCodes(sdk.battery(), batteryErrorCodes)
        errorCodes.addAll(batteryErrorCodes)
        logErrorCodes(sdk.info(), driverErrorCodes)
        errorCodes.addAll(driverErrorCodes)
        logErrorCodes(sdk.exBattery(), sensorErrorCodes)
        errorCodes.addAll(sensorErrorCodes)
        errorCodes.sort()

        errorCodesListeners.forEach { listener ->
            listener.onErrorCodes(errorCodes.distinct())
        }
    }

    /**
     * These are assigned in init, after initListeners has registered the callbacks that overwrite
     * them.
     */
    private var consoleErrorCodes: List<Int>
    private var batteryErrorCodes: List<Int>
    private var driverErrorCodes: List<Int>
    private var sensorErrorCodes: List<Int>

    /**
     * Maps SDK parts to fields: display to console, info to driver, battery to battery and
     * exBattery to sensor. Only the error-code callbacks do anything; the others are empty.
     */
    private fun initListeners() {
        logger().debug(null) { "HyenaDrive initListeners" }
        hapDrive.addConnectStateListener(connectStateListener)
        hapDrive.addRSSIListener(rssiListener)
        // error code observer
        sdk.display().addListener(object : ConsoleListener {
            override fun onConsoleErrorCodes(errorCodes: List<Int>) {
                consoleErrorCodes = errorCodes
                combinePartsErrorCodes()
            }
        })
        sdk.info().addListener(object : DriverListener {
            override fun onRPM(rpm: Int) {}
            override fun onSpeedInKm(speedInKm: Float) {}
            override fun onOdoInKm(odoKm: Float) {}
            override fun onRemainDistanceInKm(remainDistanceInKm: Int) {}
            override fun onTreadlePowerInmw(treadlePowerInmw: Long) {}
            override fun onDriverErrorCodes(errorCodes: List<Int>) {
                driverErrorCodes = errorCodes
                combinePartsErrorCodes()
            }

            override fun onDriverPartState(state: PartState, detail: String?) {}
        })
        sdk.battery().addListener(object : BatteryListener {

            override fun onCapacityInmwh(capacityInMwh: Long) {}
            override fun onCapacityInPercentage(capacityInPercentage: Int) {}
            override fun onActVoltageInmv(actVolage: Long) {}
            override fun onActCurrentInma(actCurrentInma: Long) {}
            override fun onStateOfHealthInPercentage(stateOfHealthInPercentage: Int) {}
            override fun onStateOfHealthInmwh(stateOfHealthInmwh: Int) {}
            override fun onBatteryErrorCodes(errorCodes: List<Int>) {
                batteryErrorCodes = errorCodes
                combinePartsErrorCodes()
            }
            override fun onPartState(state: PartState) {}
            override fun onChargingRemainSecond(value: Int) {}
            override fun onIsCharging(value: Boolean) {}
            override fun onRTCTimeUpdate(timezoneDate: TimezoneDate) {}
        })
        sdk.exBattery().addListener(object : SensorListener {
            override fun onBatteryErrorCodes(errorCodes: List<Int>) {
                sensorErrorCodes = errorCodes
                combinePartsErrorCodes()
            }

            override fun onPartState(state: PartState) {}
            override fun onCapacityInmwh(capacityInMwh: Long) {}
            override fun onCapacityInPercentage(capacityInPercentage: Int) {}
            override fun onActVoltageInmv(actVolage: Long) {}
            override fun onActCurrentInma(actCurrentInma: Long) {}
            override fun onStateOfHealthInPercentage(stateOfHealthInPercentage: Int) {}
            override fun onStateOfHealthInmwh(stateOfHealthInmwh: Int) {}
            override fun onChargingRemainSecond(value: Int) {}
            override fun onIsCharging(value: Boolean) {}
            override fun onRTCTimeUpdate(timezoneDate: TimezoneDate) {}
        })
    }

    override fun addBatteryListener(listener: BatteryAggregateListener) {
        this.batteryListeners += listener
        // Adding a listener creates the aggregator the first time.
        batteryAggregator.addListener(listener)
    }

    override fun addConnectStateListener(listener: ConnectStateListener) {
        this.connectStateListeners += listener
    }

    override fun addRSSIListener(listener: RSSIListener) {
        this.rssiListeners += listener
        // Asks the drive for a fresh RSSI reading each time a listener is added.
        this.hapDrive.readRSSI()
    }

    override fun addErrorCodesListener(listener: ErrorCodesListener) {
        this.errorCodesListeners += listener
    }

    /**
     * A licence refusal calls back with false and the refusal at once, without starting a
     * connection.
     */
    override fun connect(cb: ((success: Boolean, exception: Exception?) -> Unit)) {
        // A drive is not connected while the SDK's licence check refuses it.
        SdkRegistryHolder.getInstance().licenseRefusal?.let { return cb(false, it) }
        CoroutineScope(Dispatchers.Default).launch {
            // Waits out any post-disconnect delay job before asking the drive to connect.
            this@HyenaDrive.connectJob?.join()
            this@HyenaDrive.hapDrive.connect(cb)
        }
    }

    /**
     * Order matters: it waits for a full disconnect first, then detaches from the drive, destroys
     * the initialised parts and the SDK, and lastly clears the listener sets and aborts the
     * aggregator.
     */
    override suspend fun destroy() {
        logger().debug(null) { "HyenaDrive will destroy" }
        disconnectIfNecessary()
        logger().debug(null) { "HyenaDrive will remove listeners" }
        hapDrive.removeConnectStateListener(connectStateListener)
        hapDrive.removeRSSIListener(rssiListener)
        logger().debug(null) { "HyenaDrive will destroy parts:${parts.initialedParts}" }
        parts.initialedParts.forEach {
            it.destroy()
        }
        logger().debug(null) { "HyenaDrive will destroy sdk" }
        sdk.destroy()
        if (rssiListeners.isNotEmpty()) {
            (rssiListeners as MutableSet<RSSIListener>).clear()
        }
        if (connectStateListeners.isNotEmpty()) {
            (connectStateListeners as MutableSet<ConnectStateListener>).clear()
        }
        if (errorCodesListeners.isNotEmpty()) {
            (errorCodesListeners as MutableSet<ErrorCodesListener>).clear()
        }

        if (batteryAggregatorDelegate.isInitialized()) {
            batteryAggregator.abort()
        }
    }

    override fun disconnect() {
        // The manual flag is set before the disconnect request, so the drive already has it when
        // it acts on that request.
        hapDrive.manualDisconnect = true
        hapDrive.disconnect()
    }

    override fun removeBatteryListener(listener: BatteryAggregateListener) {
        batteryListeners -= listener
        // Calling this before any add still creates the aggregator through the lazy delegate.
        batteryAggregator.removeListener(listener)
    }

    override fun removeErrorCodesListener(listener: ErrorCodesListener) {
        errorCodesListeners -= listener
    }

    override fun removeConnectStateListener(listener: ConnectStateListener) {
        connectStateListeners -= listener
    }

    override fun removeRSSIListener(listener: RSSIListener) {
        rssiListeners -= listener
    }
    override val currentConnectState: ConnectState
        get() = _currentConnectState


    /**
     * Throws if no bike id can be read. Otherwise it looks up the bike in the cloud and returns
     * null when the response has no info.
     */
    @Throws(Exception::class)
    override suspend fun getFrameNumber(forceRefresh: Boolean): String? {
        val mid = getBikeId(forceRefresh) ?: throw Exception("Failed to retrieve bike ID, please try again.")
        val dpmdApi =
            context.cloudApiFactory().bikeApi
        return dpmdApi.getBike(mid).info?.frameNumber
    }

    /**
     * Reads the id through the HMI part, which must be an HMIPartImpl. forceRefresh is passed on
     * to readParameter.
     */
    @Throws(Exception::class)
    override suspend fun getBikeId(forceRefresh: Boolean): String? {
        return (partsCongregate.hmiPart as HMIPartImpl).readParameter(BikeIdParameter(), forceRefresh)
    }

    /**
     * Does nothing when already Disconnected or Disconnecting. Otherwise it suspends until the
     * setter receives Disconnected and completes the deferred.
     */
    private suspend fun disconnectIfNecessary() {
        logger().debug(null) { "Current connect state:${currentConnectState.name}" }
        if (!setOf(ConnectState.Disconnected, ConnectState.Disconnecting)
                .contains(currentConnectState)
        ) {
            logger().debug(null) { "HyenaDrive will disconnect" }
            val deferred = CompletableDeferred<Unit>()
            disconnectDeferred = deferred
            disconnect()
            deferred.await()
        }
    }

    override val partsCongregate: IHyenaParts
        get() = parts

    /**
     * On Connected, each initialised part is cast to HyenaPartBase and its connected() is called.
     * On Disconnected, onDisconnected() is called. Other states do not reach the parts.
     */
    private fun notifyParts(connectState: ConnectState) {
        if (connectState == ConnectState.Connected) {
            logger().debug(null) { "HyenaDrive will notify part.onConnected:${parts.initialedParts}" }
            parts.initialedParts
                .forEach { (it as HyenaPartBase<*, *>).connected() }
        } else if (connectState == ConnectState.Disconnected) {
            logger().debug(null) { "HyenaDrive will notify part.onDisconnected:${parts.initialedParts}" }
            parts.initialedParts
                .forEach { it.onDisconnected() }
        }
    }

    /**
     * Runs after all property initialisers above, so sdk and parts exist before initListeners
     * registers callbacks on them.
     */
    init {
        this.connectStateListener = object : HapDrive.ConnectStateListener {
            override fun onStateChanged(driveState: HapDrive.ConnectState) {
                logger().info(null) {
                    "HyDrive.onStateChanged:${peripheralId}:${driveState.name}"
                }
                val connectState = connectStateMap[driveState]
                if (null != connectState) {
                    // Assigning through the setter is what triggers all the connect and disconnect
                    // handling.
                    _currentConnectState = connectState
                }
            }
        }

        this.rssiListener = object : HapDrive.RssiListener {
            override fun onRSSIValue(rssiValue: Int?) {
                setRssi(rssiValue)
            }
        }

        // inject listeners
        initListeners()
        consoleErrorCodes = emptyList()
        driverErrorCodes = emptyList()
        batteryErrorCodes = emptyList()
        sensorErrorCodes = emptyList()
    }
}
