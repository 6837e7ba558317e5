/*
 * Drives one drive-unit part over a HAP connection, building on a base part controller that
 * supplies the connection, listeners and parameter read/write calls. Incoming packets refresh
 * partId and are fanned out to every registered DriverListener as speed, odometer, range, cadence,
 * power and error callbacks. Reporting is turned on through ensureReporting, which uses
 * reportState: a send that times out marks it false, reboots the MCU and switches silent mode on.
 * A Connected update clears reportState so the next ensureReporting enables reporting again.
 * getPartState returns the cached state or waits up to a minute for the first one a listener
 * reports.
 */
package e

import weldaTra.DispatcherProvider
import bass.DriveListener as DriverListener
import bass.DriveController as DriverPart
import sdkimpl.DeviceSdkImpl as Sdk
import errors.ErrorCode as DetailCodes
import expose.base.getHbpExceptionInfo
import expose.hbp.ConnectState
import seal.HapInstruction
import io.alverel.hap.protocol.v2.packet.general.IdentifyPacket
import io.alverel.hap.protocol.v2.packet.DriverErrorInfo
import io.alverel.hap.protocol.v2.packet.DriverInfo01
import io.alverel.hap.protocol.v2.packet.DriverInfo02
import io.alverel.hap.protocol.v2.packet.DriverInfo03
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.general.DriverIdentify
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import velvotec.ApiFactory as CloudApiFactory
import rab.ControlImpl as BaseDriverPart
import io.alverel.hbp.migrate.part.PartState
import scallop.withTimeout
import snail.EnableReportCommand
import snail.MCURebootCommand
import snail.RidingParamReloadCommand
import swordfish.DriverIdentifyChannel
import tuna.DriverReadParam as ListParamsRequest
import tuna.DriverWriteParam as SingleParamRequest
import walrus.MaxLimitParam
import walrus.MinLimitParam
import walrus.HapParam
import walrus.ParamBase
import walrus.RangeParam
import walrus.SpeedParam

class DriverPartImpl(sdk: Sdk, dfuUpdater: PlatformDfuUpdater, cloudApiFactory: CloudApiFactory, platformFileHandler: PlatformFileHandler) : BaseDriverPart<DriverListener>(sdk, dfuUpdater, cloudApiFactory, platformFileHandler), DriverPart {

    /**
     * Reads and writes go through DriverStateProperty, so assigning here is not a plain field
     * store.
     */
    var partState: PartState? by DriverStateProperty(this)

    /**
     * 是否已使能上报：true 已使能，false 使能超时并已重启MCU，null 未知（连接后重置）
     */
    private var reportState: Boolean? = null

    var partId: String? = null

    /**
     * The part as it last identified itself, reported with each state change.
     */
    fun partName(): String? = partId

    fun updatePartState(state: PartState) {
        partState = state
    }

    /**
     * Packet ids this part answers to, returned unchanged by getIds.
     */
    private val ids: Set<Long> = setOf(0x0201, 0x0202, 0x0203, 0x0209, 0x13000)

    override fun getIds(): Set<Long> = ids

    override fun getMainId(): Long = 0x0130

    override fun getSessionId(): Long = 0x0131

    override fun createIdentifyChannel(): HapInstruction<IdentifyPacket> {
        return DriverIdentifyChannel()
    }

    override suspend fun getMaxSpeedSupportInKm(): Int {
        val maxSpeed = SpeedParam()
        readParameters(listOf(maxSpeed), false)
        // A missing value is turned into an exception instead of a zero speed. The raw value is in
        // tenths of a km/h, so 255 becomes 25.5 and toInt truncates it to 25.
        val speedInternal = maxSpeed.uintValue() ?: throw Exception("Get max speed support failed")
        return (speedInternal.toDouble() * 0.1).toInt()
    }

    override suspend fun setMaxSpeedSupportTo30Km() {
        val targetSpeed = 30
        val ebike = connection().ebike()
        // Silent mode stays on for all the writes below, and the finally block switches it off
        // even if a write throws.
        ebike.setSilentMode(true, targetSpeed)
        try {
            // Each of the 15 levels has its own min/max limit parameters, 8 ids apart
            for (level in 0 until 15) {
                val offset = level * 8

                val minSpeed = RangeParam(MinLimitParam().id() + offset)
                // Each level gets min and max set to the same value, so both limits are pinned:
                // the min limit to 28 and the max limit to 30. Level 14 uses offset 112.
                val minValue = (targetSpeed - 2).toUInt()
                minSpeed.setMinimum(minValue)
                minSpeed.setMaximum(minValue)

                val maxSpeed = RangeParam(MaxLimitParam().id() + offset)
                val maxValue = targetSpeed.toUInt()
                maxSpeed.setMinimum(maxValue)
                maxSpeed.setMaximum(maxValue)

                writeParameters(listOf(minSpeed, maxSpeed))

                // Pause between parameter writes
                withContext(DispatcherProvider.dispatcher()) {
                    delay(500)
                }
            }

            // The overall speed parameter is pinned to 30 only after all per-level limits are
            // written.
            val speed = RangeParam(SpeedParam().id())
            val value = targetSpeed.toUInt()
            speed.setMinimum(value)
            speed.setMaximum(value)
            writeParameters(listOf(speed))
        } finally {
            connection().ebike().setSilentMode(false, 0)
        }
    }

    /**
     * No drive command of this tree resets the odometer.
     */
    override suspend fun resetOdometer(): Unit =
        throw UnsupportedOperationException("The drive command that resets the odometer is not known.")

    /**
     * No drive command of this tree resets the trip.
     */
    override suspend fun resetTrip(): Unit =
        throw UnsupportedOperationException("The drive command that resets the trip is not known.")

    /**
     * The expression body returns whatever readParameters returns for the array.
     */
    override suspend fun readParameterArray(parameters: Array<HapParam<*>>, doConnect: Boolean) =
        readParameters(parameters, doConnect)

    override suspend fun applyRidingParameters() {
        sendRequest(RidingParamReloadCommand())
    }

    suspend fun rebootMcu() {
        sendRequest(MCURebootCommand())
    }

    suspend fun ensureReporting() {
        // Both true and unknown send the enable command again. After a timeout (false), only a
        // reboot is sent and enabling is not retried here.
        when (reportState)  {
            true -> enableReporting()
            false -> rebootMcu()
            null -> enableReporting()
        }
    }

    override fun update(newData: ConnectState) {
        val state = newData
        // Only Connected clears the state, and every other connect state leaves it as it was.
        if (state == ConnectState.Connected) {
            reportState = null
        }
    }

    override suspend fun getPartState(): PartState {
        // A cached state skips the wait and the listener entirely.
        if (partState != null) {
            return partState!!
        }
        // Wait for the first state
        val state = CompletableDeferred<PartState>()
        val listener = object : DriverListener {
            override fun onDriverPartState(partState: PartState, version: String?) {
                // Only the first state counts, because complete does nothing once the deferred is
                // done.
                state.complete(partState)
            }
            override fun onSpeedInKm(speedInKm: Float) = Unit
            override fun onOdoInKm(odoInKm: Float) = Unit
            override fun onRemainDistanceInKm(remainDistanceInKm: Int) = Unit
            override fun onRPM(rpm: Int) = Unit
            override fun onTreadlePowerInmw(mw: Long) = Unit
            override fun onDriverErrorCodes(errorCodes: List<Int>) = Unit
        }
        addListener(listener)
        try {
            // If no state arrives within 60 000 ms, Bootloader is returned, and the elvis operator
            // covers a null result too.
            return state.withTimeout(60_000, PartState.Bootloader) ?: PartState.Bootloader
        } finally {
            // The temporary listener is removed on success, timeout or cancellation alike.
            removeListener(listener)
        }
    }

    /// 使能上报
    private suspend fun enableReporting() {
        try {
            sendRequest(EnableReportCommand())
            // Set only after the send returns without throwing.
            reportState = true
        } catch (e: Exception) {
            handleError(e)
        }
    }

    private suspend fun handleError(e: Exception) {
        // Exceptions without HBP info are rethrown unchanged.
        val hbp = e.getHbpExceptionInfo() ?: throw e
        when (hbp.errorCodeInfo?.detailCode) {
            DetailCodes.TIMEOUT.code -> {
                // Marking false makes the next ensureReporting reboot instead of enabling.
                reportState = false
                rebootMcu()
                connection().ebike().setSilentMode(true, 3)
            }
            else -> throw e
        }
    }

    override fun onPacket(pkt: HapPacketV2) {
        when (pkt) {
            is DriverInfo01 -> pkt.handleException {
                // Each telemetry packet refreshes partId from the connection before notifying
                // listeners.
                partId = connection().partId()
                listeners.forEach {
                    it.onSpeedInKm(pkt.rawBikeSpeedKilometer)
                }
            }

            is DriverInfo02 -> pkt.handleException {
                partId = connection().partId()
                listeners.forEach {
                    it.onOdoInKm(pkt.rawOdoKilometer)
                }
            }

            is DriverInfo03 -> pkt.handleException {
                partId = connection().partId()
                listeners.forEach {
                    it.onRemainDistanceInKm(pkt.estimatedRange)
                    it.onRPM(pkt.rawTreadleCadence)
                    it.onTreadlePowerInmw(pkt.treadlePower)
                }
            }

            is DriverErrorInfo -> pkt.handleException {
                // Error packets notify listeners but leave partId as it is.
                listeners.forEach {
                    it.onDriverErrorCodes(pkt.errorCodes)
                }
            }

            is DriverIdentify -> pkt.handleException {
                // The identify packet sets partId from its own mid, then reports the current
                // partState to the connection. Packet types not matched here are ignored.
                partId = pkt.mid
                connection().sendState(partState, BootloaderStateListener(this))
            }
        }
    }

    /**
     * Builds the command for reading a list of parameters.
     */
    override fun createCommand(parameters: List<HapParam<*>>): ListParamsRequest {
        return ListParamsRequest(parameters)
    }

    /**
     * Builds the command for writing a single parameter.
     */
    override fun createCommand(parameter: HapParam<*>): SingleParamRequest {
        return SingleParamRequest(parameter)
    }
}
