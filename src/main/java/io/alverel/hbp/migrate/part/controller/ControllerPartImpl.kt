/*
 * Adapts a drive controller peripheral to the ControllerPart interface. Driver, misc and battery
 * callbacks are turned into listener events, and along the way RPM samples are averaged and a
 * motor power is estimated from battery current, the last voltage and a ratio table. Assist-level
 * and pedal-response values are read and written as indexed parameters through sdk.info(). Each
 * write is range-checked and then read back. The support-level count and the assist value state
 * are cached in fields, and most methods read that count first to size their reads and to check
 * levels.
 */
package io.alverel.hbp.migrate.part.controller

import salmon.PartType as PartKind
import oyster.ServiceContext as PartContext
import hapsdk.HapSdk as Sdk
import rab.BootMode as DriverState
import errors.ErrorCodes
import errors.DeviceErrorCode as ErrorSubCodes
import errors.HbpExceptionInfo
import expose.base.ErrorCodeInfo
import expose.base.TimezoneDate
import expose.base.setHbpExceptionInfo
import io.alverel.hbp.migrate.BikeInfoService
import io.alverel.hbp.migrate.part.HyenaPartBase
import io.alverel.hbp.migrate.part.PartState
import walrus.AssistIdBase
import walrus.AssistLevelRead
import walrus.ConfigurableUnsignedIntParam
import param.CustomAssistLevelParam
import param.DefaultAssistLevelParam
import param.DistributionEntry
import param.DistributionIdBase
import param.IndexedParam
import param.ODORead
import param.ParamBase
import param.PedalValues
import walrus.SupportLevelRead
import bass.BatteryListener
import bass.DriveController as ControllerPeripheral
import bass.DriveListener as DriverListener
import bass.ControlListener as MiscListener
import j.ElapsedClock
import timer.IdleTimer
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * This controller part forwards driver, misc and battery callbacks to its listeners. It reads and
 * writes assist and pedal response parameters through sdk.info(), wrapping each access in
 * defaultInstRetry.
 */
class ControllerPartImpl(sdk: Sdk, context: PartContext, private val bikeInfoService: BikeInfoService) :
    HyenaPartBase<ControllerPeripheral, ControllerPartListener>(sdk, context), ControllerPart {

    /**
     * Created on first access from sdk.info(), so the SDK must be ready before anything touches
     * the peripheral.
     */
    override val underlyingPeripheral: ControllerPeripheral by lazy {
        sdk.info()
    }

    /**
     * Time of the most recent RPM sample from ElapsedClock, or null when none has arrived or after
     * the idle timer has cleared the window.
     */
    private var lastRpmTime: Long? = null
    /**
     * Last averaged RPM sent to listeners. It is kept when the window is cleared, so the power
     * estimate goes on using the last known cadence.
     */
    private var lastRpm: Int = 0
    /**
     * Sliding window of raw RPM samples. Between callbacks it holds at most five entries.
     */
    private val rpmWindow: ArrayDeque<Int> = ArrayDeque()
    /**
     * Last reported battery voltage. It stays 0 until the first voltage callback, so every power
     * estimate before that is 0.
     */
    private var batteryVoltageInmv: Long = 0
    /**
     * Cached assist value state. It is filled on the first read and updated only after
     * applyAssistLevelValueState has written successfully.
     */
    private var assistLevelValueState: AssistLevelValueState? = null
    /**
     * Cached count of supported assist levels. A null read result is not stored, so the next call
     * reads again.
     */
    private var supportLevel: Int? = null

    private val driverPeripheralListener = object : DriverListener {
        override fun onOdoInKm(odo: Float) {
            listeners.forEach { it.onOdoInKm(odo) }
        }

        // No RPM is reported until six samples are in the window. From then on, each new sample
        // reports the floored average of the latest six and drops the oldest. Example: 60, 61, 62,
        // 63, 64, 65 average to 62.5, and 62 is sent.
        override fun onRPM(value: Int) {
            rpmWindow.let {
                it.add(value)
                if (rpmWindow.size > 5) {
                    //avg & ignore decimal rpm
                    floor(rpmWindow.toIntArray().average()).toInt().let { rpm ->
                        //use avg as rpm
                        listeners.forEach { cb -> cb.onRPM(rpm) }
                        lastRpm = rpm
                    }
                    rpmWindow.removeFirst()
                }
            }
            // The idle timer in init compares against this stamp to decide when the window is
            // stale.
            lastRpmTime = ElapsedClock().now()
        }

        override fun onTreadlePowerInmw(value: Long) {
            listeners.forEach { it.onTreadlePowerInmw(value) }
        }

        override fun onDriverErrorCodes(errorCodes: List<Int>) {
        }

        override fun onSpeedInKm(speed: Float) {
            listeners.forEach { it.onSpeedInKm(speed) }
        }

        override fun onRemainDistanceInKm(distance: Int) {
            listeners.forEach { it.onRemainDistanceInKm(distance) }
        }

        override fun onDriverPartState(state: PartState, mid: String?) {
            // Any driver state other than Application is reported as Bootloader. getPartState uses the
            // same mapping.
            listeners.forEach { it.onPartState(if (state == PartState.Application) PartState.Application else PartState.Bootloader, mid) }
        }
    }

    private var controllerPeripheralListener = object : MiscListener {
        override fun onLightState(on: Boolean) {
            // ignore
        }

        override fun onLockRequest(locked: Boolean) {
            //ignore
        }

        // A profile request from the misc listener reaches listeners as an assistance level
        // change.
        override fun onProfileReq(value: Int) {
            listeners.forEach { it.onAssistanceLevel(value) }
        }
    }

    /**
     * Ratio table used while velocityInKmh is below 11. It is keyed at 0.1 steps from 1.7 to 10.9,
     * and values are percentages that are divided by 100 before use.
     */
    private val speedToRatio: Map<Float, Float> = mapOf(
        1.7f to 12.2f,
        1.8f to 17.0f,
        1.9f to 24.0f,
        2.0f to 28.7f,
        2.1f to 33.0f,
        2.2f to 38.1f,
        2.3f to 40.2f,
        2.4f to 42.7f,
        2.5f to 46.1f,
        2.6f to 47.5f,
        2.7f to 49.5f,
        2.8f to 51.1f,
        2.9f to 53.2f,
        3.0f to 54.8f,
        3.1f to 56.3f,
        3.2f to 56.5f,
        3.3f to 56.7f,
        3.4f to 59.4f,
        3.5f to 61.7f,
        3.6f to 62.6f,
        3.7f to 63.4f,
        3.8f to 65.4f,
        3.9f to 65.9f,
        4.0f to 66.8f,
        4.1f to 68.2f,
        4.2f to 68.5f,
        4.3f to 68.8f,
        4.4f to 69.8f,
        4.5f to 70.5f,
        4.6f to 71.9f,
        4.7f to 71.95f,
        4.8f to 72.0f,
        4.9f to 72.4f,
        5.0f to 73.3f,
        5.1f to 73.5f,
        5.2f to 73.8f,
        5.3f to 74.7f,
        5.4f to 74.3f,
        5.5f to 75.0f,
        5.6f to 75.2f,
        5.7f to 76.5f,
        5.8f to 76.5f,
        5.9f to 76.5f,
        6.0f to 76.3f,
        6.1f to 76.6f,
        6.2f to 77f,
        6.3f to 76.8f,
        6.4f to 77.3f,
        6.5f to 77.8f,
        6.6f to 77.2f,
        6.7f to 77.6f,
        6.8f to 78f,
        6.9f to 78.5f,
        7f to 79.4f,
        7.1f to 78.7f,
        7.2f to 78.1f,
        7.3f to 78.1f,
        7.4f to 78.2f,
        7.5f to 79f,
        7.6f to 79.1f,
        7.7f to 79.3f,
        7.8f to 79.6f,
        7.9f to 79.4f,
        8f to 79.2f,
        8.1f to 79.6f,
        8.2f to 79.9f,
        8.3f to 79.5f,
        8.4f to 79.8f,
        8.5f to 80.1f,
        8.6f to 80.4f,
        8.7f to 80.1f,
        8.8f to 79.9f,
        8.9f to 80.2f,
        9f to 80.4f,
        9.1f to 79.9f,
        9.2f to 80.1f,
        9.3f to 80.4f,
        9.4f to 80.4f,
        9.5f to 80.5f,
        9.6f to 80.2f,
        9.7f to 79.9f,
        9.8f to 80f,
        9.9f to 80.1f,
        10f to 79.7f,
        10.1f to 79.5f,
        10.2f to 79.2f,
        10.3f to 79.4f,
        10.4f to 79.6f,
        10.5f to 80f,
        10.6f to 80.4f,
        10.7f to 78.6f,
        10.8f to 79.1f,
        10.9f to 79.6f
    )

    /**
     * Ratio table keyed by averaged RPM from 40 to 100, in percent. It is only consulted when
     * velocityInKmh is 11 or more.
     */
    private val rpmToRatio: Map<Int, Float> = mapOf(
        100 to 79.1f,
        99 to 77.4f,
        98 to 77.9f,
        97 to 78.4f,
        96 to 78.4f,
        95 to 78.8f,
        94 to 78.6f,
        93 to 78.3f,
        92 to 78f,
        91 to 78f,
        90 to 78f,
        89 to 78f,
        88 to 76.1f,
        87 to 76.5f,
        86 to 76.7f,
        85 to 76.8f,
        84 to 77.1f,
        83 to 76.8f,
        82 to 76.9f,
        81 to 76.6f,
        80 to 76.4f,
        79 to 76.2f,
        78 to 76f,
        77 to 75.95f,
        76 to 75.59f,
        75 to 75.28f,
        74 to 75f,
        73 to 75.3f,
        72 to 74.6f,
        71 to 73.9f,
        70 to 73.2f,
        69 to 73.9f,
        68 to 73.9f,
        67 to 74.3f,
        66 to 73.8f,
        65 to 73f,
        64 to 72.2f,
        63 to 71.3f,
        62 to 71.9f,
        61 to 71.7f,
        60 to 71.2f,
        59 to 70.4f,
        58 to 69.6f,
        57 to 70f,
        56 to 69.3f,
        55 to 68.6f,
        54 to 69f,
        53 to 68.4f,
        52 to 67.9f,
        51 to 67.5f,
        50 to 66.6f,
        49 to 65.7f,
        48 to 66.3f,
        47 to 64.3f,
        46 to 65.2f,
        45 to 64f,
        44 to 63.1f,
        43 to 62.4f,
        42 to 62.2f,
        41 to 60.1f,
        40 to 60.9f
    )

    private var batteryPeripheralListener = object : BatteryListener {
        fun onPartState(state: DriverState) {
        }

        override fun onCapacityInmwh(value: Long) {
        }

        override fun onCapacityInPercentage(percentage: Int) {
        }

        override fun onChargingRemainSecond(seconds: Int) {
        }

        // Estimates motor power from the current. The current is rounded to tenths and used as
        // velocityInKmh to choose a ratio, and the power is voltage (mV) × current (mA) / 1000 ×
        // ratio. Example: 5260 becomes 52.6, which rounds to 53 and gives 5.3, so the table entry
        // 74.7 is used as 0.747. With 36000 mV the result is 189360 × 0.747 ≈ 141451 mW.
        override fun onActCurrentInma(value: Long) {
            // current rounded to one decimal place
            val velocityInKmh = (value / 1_000.0f * 10).roundToInt().let {
                (it / 10).toFloat() + ((it % 10).toFloat() / 10.0f)
            }

            // Below 11, a key missing from speedToRatio falls back to 0.1.
            val ratio = if (velocityInKmh < 11) {
                (speedToRatio[velocityInKmh]?.let { it / 100.0f } ?: 0.1f)
            } else {
                // From 11 up the cadence decides. Below 40 the ratio is 0.6, above 100 it is 0.79,
                // and otherwise the table is used; for example, lastRpm 75 gives 0.7528.
                if (lastRpm < 40) {
                    0.6f
                } else if (lastRpm > 100) {
                    0.79f
                } else {
                    rpmToRatio[lastRpm]?.let { it / 100.0f } ?: 0.6f
                }
            }
            val powerInmw = batteryVoltageInmv * value / 1_000.0f * ratio
            listeners.forEach { it.onMotorPowerInmw(powerInmw.toLong()) }
        }

        override fun onActVoltageInmv(value: Long) {
            // Only stored here. The next current callback uses it, so a voltage change shows up in
            // power one current sample later.
            batteryVoltageInmv = value
        }

        override fun onBatteryErrorCodes(errorCodes: List<Int>) {
        }

        override fun onIsCharging(charging: Boolean) {
        }

        override fun onRTCTimeUpdate(timezoneDate: TimezoneDate) {
        }

        override fun onStateOfHealthInPercentage(percentage: Int) {
        }

        override fun onStateOfHealthInmwh(value: Int) {
        }
    }

    /**
     * Registers three listeners on three sources: the driver listener on this peripheral, the misc
     * listener on sdk.ebike() and the battery listener on sdk.battery(). Calling this twice would
     * add each listener again.
     */
    override fun initUnderlyingPeripheral(underlyingPeripheral: ControllerPeripheral) {
        underlyingPeripheral.apply {
            addListener(driverPeripheralListener)
            sdk.ebike().addListener(controllerPeripheralListener)
            sdk.battery().addListener(batteryPeripheralListener)
        }
    }

    /**
     * Applies the stored parameters first and then sets silent mode on the ebike.
     */
    override suspend fun applyParameter() {
        underlyingPeripheral.applyParameters()
        sdk.ebike().setSilentMode(true, 3)
    }

    override suspend fun applyRidingParameter() {
        underlyingPeripheral.applyRidingParameters()
    }

    /**
     * Reads the current state first so that the matching default or custom parameter set is read.
     */
    override suspend fun getAssistLevelValue(): List<Int> {
        val valueState = getAssistLevelValueState()
        return readAssistLevelValues(valueState)
    }

    /**
     * Returns the cached state when one exists. Otherwise it reads AssistLevelRead once and maps
     * the level with valueOf, using Default when the read yields no level. The result is cached
     * for later calls.
     */
    override suspend fun getAssistLevelValueState(): AssistLevelValueState {
        if (assistLevelValueState != null) {
            return assistLevelValueState!!
        }

        val assistLevel = AssistLevelRead()
        defaultInstRetry {
            sdk.info().readParameterArray(arrayOf<ParamBase<*>>(assistLevel), true)
        }
        return (assistLevel.assistLevel()?.let { level ->
            AssistLevelValueState.valueOf(level.toInt())
        } ?: AssistLevelValueState.Default).also {
            assistLevelValueState = it
        }
    }

    override suspend fun getAssistanceLevel(): Int {
        return sdk.ebike().getAssistanceLevel()
    }

    /**
     * Returns one share per supported level, each being that level's distance divided by odo and
     * rounded to two decimals. The remainder of 1.0 is put first. Example: odo 100 with two levels
     * reading 30 and 20 gives [0.5, 0.3, 0.2].
     */
    override suspend fun getAssistanceLevelDistribution(): List<Double> {
        val odoRead = ODORead()
        val supportLevelRead = SupportLevelRead()
        defaultInstRetry {
            sdk.info().readParameters(listOf(odoRead, supportLevelRead), true)
        }

        // Odo and support level must both be read, otherwise this fails before any division by
        // odo.
        if (odoRead.odo() == null || supportLevelRead.supportLevel() == null) {
            throw Exception("Read odo or support level failed")
        }

        // With odo at 0 or below, or zero supported levels, nothing is computed and the method
        // throws "Cannot be calculated" at the end.
        if (!(odoRead.odo()!! <= 0f) && supportLevelRead.supportLevel()!! > 0uL) {
            val odo = odoRead.odo()!!
            val supportLevel = supportLevelRead.supportLevel()!!

            var maxDistanceLeft = 1.0
            val distributionList = mutableListOf<Double>()

            repeat(supportLevel.toInt()) {
                val assistLevelRead =
                    DistributionEntry(it * 20 + DistributionIdBase().id())
                defaultInstRetry {
                    sdk.info().readParameterArray(arrayOf<ParamBase<*>>(assistLevelRead), true)
                }

                // A missing or negative value stops the whole read with an exception naming the
                // 1-based level, so no partial list is returned.
                if (assistLevelRead.value() != null && !(assistLevelRead.value()!! < 0.0f)) {
                    val value =
                        (assistLevelRead.value()!!.toDouble() / odo * 100.0).roundToInt() / 100.0
                    distributionList.add(value)
                    maxDistanceLeft -= value

                    // the remaining share goes in front once the last level is read
                    if (it == supportLevel.toInt() - 1) {
                        distributionList.add(0, maxDistanceLeft)
                    }
                } else {
                    throw Exception("Read assist level${it + 1} failed")
                }
            }
            return distributionList.toList()
        }
        throw Exception("Cannot be calculated")
    }

    /**
     * The read is wrapped in the default retry, and the peripheral's value is returned unchanged.
     */
    override suspend fun getMaxSpeedSupportInKm(): Int {
        return defaultInstRetry {
            underlyingPeripheral.getMaxSpeedSupportInKm()
        }
    }

    /**
     * Queries the peripheral on each call, with no caching.
     */
    override suspend fun getPartState(): PartState {
        val underlyingState = underlyingPeripheral.getPartState()
        return if (underlyingState == PartState.Application) {
            PartState.Application
        } else {
            PartState.Bootloader
        }
    }

    override suspend fun getPedalResponseValue(): List<Int> {
        // Reads without override, unlike the read-backs after writes, which pass true.
        return readPedalResponseValues(false)
    }

    override suspend fun setAssistLevel(assistLevel: Int) {
        sdk.ebike().setAssistLevel(assistLevel)
    }

    /**
     * The level must lie within 1..the supported count and the value within 1..100. Either failure
     * throws IllegalArgumentException tagged with OPERATION_ERROR before anything is written.
     * Returns the custom values read back after the write.
     */
    override suspend fun setAssistLevelValue(level: Int, value: Int): List<Int> {
        val maxLevel = getAssistLevelSupport()
        if (level !in 1..maxLevel) {
            throw IllegalArgumentException("Assist Level is out of support").also {
                it.setHbpExceptionInfo(HbpExceptionInfo().apply {
                        errorCodeInfo = ErrorCodeInfo(
                            ErrorCodes.OPERATION_ERROR
                        )
                    }
                )
            }
        }
        if (value !in 1..100) {
            throw IllegalArgumentException("Assist Value is out of range").also {
                it.setHbpExceptionInfo(HbpExceptionInfo().apply {
                        errorCodeInfo = ErrorCodeInfo(
                            ErrorCodes.OPERATION_ERROR
                        )
                    }
                )
            }
        }

        // Switching to Custom writes the base values for every level. The single write below must
        // come after it, or it would be overwritten. Level is 1-based, and the levels' values are 9 apart.
        applyAssistLevelValueState(AssistLevelValueState.Custom)
        // Example: level 3 writes to CustomAssistLevelParam's id + 18. validate runs before
        // setValue on the same parameter.
        defaultInstRetry {
            val params = arrayOf<ParamBase<UInt>>(
                IndexedParam(CustomAssistLevelParam().id() + (level - 1) * 9).apply {
                    validate(value.toUInt())
                    setValue(value.toUInt())
                }
            )
            sdk.info().writeParameters(params)
        }
        return readAssistLevelValues(AssistLevelValueState.Custom)
    }

    /**
     * Copies the default values into the custom slots, 9 ids apart, with one write per level. Then
     * it switches the state to Default, which writes the base values. Returns the defaults read
     * before any write.
     */
    override suspend fun setAssistLevelValueToDefault(): List<Int> {
        val preAssistLevelValues = readAssistLevelValues(AssistLevelValueState.Default)
        preAssistLevelValues.forEachIndexed { index, i ->
            defaultInstRetry {
                val params = arrayOf<ParamBase<UInt>>(
                    IndexedParam(CustomAssistLevelParam().id() + index * 9).apply {
                        validate(i.toUInt())
                        setValue(i.toUInt())
                    }
                )
                sdk.info().writeParameters(params)
            }
        }
        applyAssistLevelValueState(AssistLevelValueState.Default)
        return preAssistLevelValues
    }

    override suspend fun setMaxSpeedSupportTo30Km() {
        // Runs the default retry in write mode, as the pedal response writes do.
        defaultInstRetry(isWrite = true) {
            underlyingPeripheral.setMaxSpeedSupportTo30Km()
        }
    }

    /**
     * The level must lie within 1..the supported count and the value within 3..30, each checked
     * before writing. Example: level 2 writes to AssistIdBase's id + 1. The values are read back
     * with override.
     */
    override suspend fun setPedalResponseValue(level: Int, value: Int): List<Int> {
        val maxLevel = getAssistLevelSupport()
        if (level !in 1..maxLevel) {
            throw IllegalArgumentException("PedalResponse Level is out of support").also {
                it.setHbpExceptionInfo(HbpExceptionInfo().apply {
                        errorCodeInfo = ErrorCodeInfo(
                            ErrorCodes.OPERATION_ERROR
                        )
                    }
                )
            }
        }
        if (value !in 3..30) {
            throw IllegalArgumentException("PedalResponse Value is out of range").also {
                it.setHbpExceptionInfo(HbpExceptionInfo().apply {
                        errorCodeInfo = ErrorCodeInfo(
                            ErrorCodes.OPERATION_ERROR
                        )
                    }
                )
            }
        }
        defaultInstRetry(isWrite = true) {
            val params = arrayOf<ParamBase<UInt>>(
                ConfigurableUnsignedIntParam(AssistIdBase().id() + level - 1).apply {
                    validate(value.toUInt())
                    setValue(value.toUInt())
                }
            )
            sdk.info().writeParameters(params)
        }
        return readPedalResponseValues(true)
    }

    /**
     * Takes the default parameters for the controller and keeps those whose address lies in
     * [AssistIdBase id, id + supported count). It needs exactly one entry per level, so a missing
     * or extra entry throws before any write.
     */
    override suspend fun setPedalResponseValueToDefault(): List<Int> {
        val assistLevelSupportLevel = getAssistLevelSupport()
        val defaultParameters =
            bikeInfoService.getDefaultParametersForPart(PartKind.Controller, false)
                ?: throw IllegalArgumentException("No default parameters.")
        val pedalValueList = defaultParameters.filter {
            it.address >= AssistIdBase().id() && it.address < AssistIdBase().id() + assistLevelSupportLevel
        }
        if (pedalValueList.size != assistLevelSupportLevel) {
            throw IllegalArgumentException("No default parameters.")
        }

        pedalValueList.map {
            ConfigurableUnsignedIntParam(it.address).apply {
                validate(it.value.toUInt())
                setValue(it.value.toUInt())
            }
        }.let { params ->
            defaultInstRetry(isWrite = true) {
                sdk.info().writeParameters(Array<ParamBase<UInt>>(params.size) { i -> params[i] })
            }
        }

        return readPedalResponseValues(true)
    }

    /**
     * Reads the count without override, and only while nothing is cached. If the read yields null,
     * it throws an exception tagged with COMMUNICATION_ERROR and TIMEOUT.
     */
    private suspend fun getAssistLevelSupport(): Int {
        if (supportLevel == null) {
            val supportLevelRead = SupportLevelRead()
            defaultInstRetry {
                sdk.info().readParameterArray(arrayOf<ParamBase<*>>(supportLevelRead), false)
            }
            supportLevel = supportLevelRead.supportLevel()?.toInt()
        }

        return supportLevel ?: throw Exception().also {
            it.setHbpExceptionInfo(HbpExceptionInfo().apply {
                    errorCodeInfo = ErrorCodeInfo(ErrorCodes.COMMUNICATION_ERROR, ErrorSubCodes.TIMEOUT)
                }
            )
        }
    }

    /**
     * The Default state selects DefaultAssistLevelParam and every other state selects
     * CustomAssistLevelParam. The first supported-count entries are returned, so values() must be
     * non-null and hold at least that many, or this throws.
     */
    private suspend fun readAssistLevelValues(valueState: AssistLevelValueState): List<Int> {
        val assistLevelValues = if (valueState == AssistLevelValueState.Default) {
            DefaultAssistLevelParam()
        } else {
            CustomAssistLevelParam()
        }
        val supportLevelCount = getAssistLevelSupport()

        defaultInstRetry {
            sdk.info().readParameterArray(arrayOf<ParamBase<*>>(assistLevelValues), true)
        }

        return mutableListOf<Int>().apply {
            for (index in 0 until supportLevelCount) {
                add(assistLevelValues.values()!![index].toInt())
            }
        }.toList()
    }

    /**
     * Does nothing when the state matches the cache, so the base values are written once per
     * change.
     */
    private suspend fun applyAssistLevelValueState(state: AssistLevelValueState) {
        if (state == assistLevelValueState) {
            return
        }
        val supportLevel = getAssistLevelSupport()

        val params = mutableListOf<ParamBase<UInt>>()

        // each level gets the state's base value, raised by 3 per level
        var baseValue = state.value
        // Example: a base value v with three supported levels writes v, v+3 and v+6 to
        // AssistLevelRead's id + 0, +1 and +2.
        repeat(supportLevel) {
            IndexedParam(AssistLevelRead().id() + it).apply {
                validate(baseValue.toUInt())
                setValue(baseValue.toUInt())
            }.let {
                params.add(it)
            }

            baseValue += 3
        }

        defaultInstRetry {
            val params = Array<ParamBase<UInt>>(params.size) { it ->
                params[it]
            }
            sdk.info().writeParameters(params)
        }

        // Cached only after the write; if the retry throws, the old state stays and a later call
        // writes again.
        assistLevelValueState = state
    }

    /**
     * Reads one pedal value per supported level. isOverride is passed through to
     * readParameterArray, false for plain reads and true after writes.
     */
    private suspend fun readPedalResponseValues(isOverride: Boolean): List<Int> {
        val assistLevelCount = getAssistLevelSupport()
        val pedalValues = PedalValues(assistLevelCount)

        defaultInstRetry {
            sdk.info().readParameterArray(arrayOf<ParamBase<*>>(pedalValues), isOverride)
        }

        return mutableListOf<Int>().apply {
            for (index in 0 until assistLevelCount) {
                add(pedalValues.values()!![index].toInt())
            }
        }.toList()
    }

    init {
        // drops the rpm samples once no rpm has arrived for a while
        rpmWindow.also { deque ->
            IdleTimer({
                lastRpmTime?.let { last ->
                    if (ElapsedClock().now() - last > 2) {
                        deque.clear()
                        lastRpmTime = null
                    }
                }
            }, 0).start()
        }

        session()
    }

    /**
     * The device SDK the part's requests go through.
     */
    internal fun session(): Sdk = sdk
}
