/*
 * Extends the generic part controller to the main battery. onPacket sends incoming status, error,
 * identify and clock packets to the registered listeners. The suspend methods build battery
 * requests and wait for their answers through sendRequest. Error codes arrive from two packet
 * kinds and are kept in two sets, and listeners always get the sorted union of both, so a status
 * packet never hides codes an error packet reported. The identify packet sets mid, and any
 * connection state other than Connected clears it. The ELM requests go to a separate controller
 * built on the SDK's transport for the main battery.
 */
package a

import logging.logger
import battery.BatteryController as ElmController
import bass.BatteryListener
import belrodor.BatteryControllerImpl
import evriTec.HapConnection
import expose.base.TimezoneDate
import expose.hbp.ConnectState
import expose.hbp.battery.ChargingSetting
import f.BatteryPacketRequest
import f.toRtcTime
import io.alverel.hap.protocol.v2.packet.Bat1ErrorInfo
import io.alverel.hap.protocol.v2.packet.Bat1StatusInfo00
import io.alverel.hap.protocol.v2.packet.Bat1StatusInfo01
import io.alverel.hap.protocol.v2.packet.Bat1StatusInfo02
import io.alverel.hap.protocol.v2.packet.Bat1StatusInfo03
import io.alverel.hap.protocol.v2.packet.Battery1RTCTime
import io.alverel.hap.protocol.v2.packet.BatteryRTCTimeConfigRequest
import io.alverel.hap.protocol.v2.packet.BatteryResetRequest
import io.alverel.hap.protocol.v2.packet.BatteryResetResponse
import io.alverel.hap.protocol.v2.packet.BatteryShutDownRequest
import io.alverel.hap.protocol.v2.packet.BatteryShutDownResponse
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.general.BatteryIdentify
import io.alverel.hap.protocol.v2.packet.general.IdentifyPacket
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import io.alverel.hbp.migrate.part.PartState
import io.alverel.hbp.migrate.part.battery.BatteryArticleInformation1
import io.alverel.hbp.migrate.part.battery.BatteryArticleInformation2
import io.alverel.hbp.migrate.part.battery.ProductionDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.toLocalDateTime
import rab.ControlImpl
import sdkimpl.DeviceSdkImpl
import seal.HapInstruction
import shrimp.BattArticle14Command1
import shrimp.BattArticle14Command2
import shrimp.OptimizedChargingSession
import snail.BattInfoRequest
import swordfish.BatteryIdentifyChannel
import tuna.BatteryReadParam
import tuna.BatteryWriteParam
import velvotec.ApiFactory
import walrus.HapParam
import info.BatteryInfo
import java.util.Date

/**
 * The bike's main battery (battery unit 1): its status, error and clock packets go to the battery
 * listeners; its records and settings are read and written with the battery commands.
 */
class BatteryController(
    sdk: DeviceSdkImpl,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: ApiFactory,
    platformFileHandler: PlatformFileHandler
) : ControlImpl<BatteryListener>(sdk, dfuUpdater, cloudApiFactory, platformFileHandler) {

    /**
     * Built once, so every getIds call returns the same immutable set.
     */
    private val ids = setOf(0x0400L, 0x0401L, 0x0402L, 0x0403L, 0x0409L, 0x040EL, 0x11000L)

    /**
     * Codes from status packets and from error packets; listeners get the union of the two.
     */
    private val statusErrorCodes = LinkedHashSet<Int>()
    /**
     * Filled only from Bat1ErrorInfo packets. The LinkedHashSet drops repeated codes, and because
     * launchErrorUpdate sorts the union, insertion order never reaches listeners.
     */
    private val activeErrorCodes = LinkedHashSet<Int>()
    /**
     * Guards the clear, refill and union in launchErrorUpdate, so two packets handled at the same
     * time cannot interleave their updates. The companion's mutex function lets internal code take
     * the same lock.
     */
    private val lock = Mutex()
    /**
     * Parent of every error-update coroutine. Because it is a SupervisorJob, one update that fails
     * does not cancel the others or stop later ones.
     */
    private val job = SupervisorJob()

    /**
     * The ELM requests of the main battery.
     */
    private val elm: ElmController = BatteryControllerImpl(sdk.transport(), BatteryControl00.FixedBatteryNumber.MAIN)

    /**
     * The drive's link this battery is reached through.
     */
    val connection: HapConnection get() = sdk.hyDrive

    /**
     * Returns the ELM controller created at construction, the same instance on every call.
     */
    fun elmPeripheral(): ElmController = elm

    override fun getIds(): Set<Long> = ids

    override fun getMainId(): Long = 0x0110L

    override fun getSessionId(): Long = 0x0111L

    /**
     * Each call returns a new identify channel.
     */
    override fun createIdentifyChannel(): HapInstruction<IdentifyPacket> = BatteryIdentifyChannel()

    /**
     * A read carries a list of parameters in one command, while the write overload below takes
     * exactly one parameter.
     */
    override fun createCommand(parameters: List<HapParam<*>>): BatteryReadParam = BatteryReadParam(parameters)

    override fun createCommand(parameter: HapParam<*>): BatteryWriteParam = BatteryWriteParam(parameter)

    /**
     * Dispatches on the packet's runtime type, and each branch runs inside handleException. A
     * packet of any other type matches no branch and is ignored.
     */
    override fun onPacket(pkt: HapPacketV2) {
        when (pkt) {
            is Bat1StatusInfo00 -> pkt.handleException {
                // The charging flag goes to listeners first. The codes that follow replace only
                // the status set, not the error set.
                listeners.forEach { it.onIsCharging(pkt.isCharging) }
                launchErrorUpdate(statusErrorCodes, pkt.errorCodes)
            }

            is Bat1ErrorInfo -> pkt.handleException {
                // Replaces only the error-packet set, so codes from status packets stay in the
                // union that listeners receive.
                launchErrorUpdate(activeErrorCodes, pkt.errorCodes)
            }

            is Bat1StatusInfo01 -> pkt.handleException {
                listeners.forEach {
                    // Each listener gets voltage and then current, both taken from the same
                    // packet.
                    it.onActVoltageInmv(pkt.voltage)
                    it.onActCurrentInma(pkt.current)
                }
            }

            is Bat1StatusInfo02 -> pkt.handleException {
                listeners.forEach {
                    // The relative state of charge is narrowed to Int, and the absolute value is
                    // passed on unchanged.
                    it.onCapacityInPercentage(pkt.batRelativeSOC.toInt())
                    it.onCapacityInmwh(pkt.batAbsoluteSOC)
                }
            }

            is Bat1StatusInfo03 -> pkt.handleException {
                listeners.forEach {
                    // Both health values are narrowed to Int before they reach listeners.
                    it.onStateOfHealthInPercentage(pkt.batRelativeSOH.toInt())
                    it.onStateOfHealthInmwh(pkt.batAbsoluteSOH.toInt())
                }
            }

            is BatteryIdentify -> pkt.handleException {
                // Kept until a connection state other than Connected arrives in update.
                mid = pkt.mid
            }

            is Battery1RTCTime -> pkt.handleException {
                // The packet's zoned time is converted with toRtcTime before listeners see it.
                listeners.forEach { it.onRTCTimeUpdate(pkt.timezoneDateTime.toRtcTime()) }
            }
        }
    }

    /**
     * Only a state other than Connected clears mid. Connected leaves mid unchanged, so after a
     * reconnect mid stays null until the next identify packet arrives.
     */
    override fun update(newData: ConnectState) {
        if (newData != ConnectState.Connected) {
            mid = null
        }
    }

    /**
     * The battery's part state (application or bootloader) goes to the listeners.
     */
    fun applyState(state: PartState) {
        listeners.forEach { it.onPartState(state) }
    }

    /**
     * Sends the first article command and waits for the answer, then copies the first-wakeup date
     * and the two throughput values into the result.
     */
    suspend fun getArticleInformation1(): BatteryArticleInformation1 {
        val info = sendRequest(BattArticle14Command1())
        return BatteryArticleInformation1(
            info.firstWakeupYear,
            info.firstWakeupMonth,
            info.firstWakeupDay,
            info.energyThroughput,
            info.capacityThroughput
        )
    }

    /**
     * Sends the second article command and copies the discharge and temperature fields of its
     * answer.
     */
    suspend fun getArticleInformation2(): BatteryArticleInformation2 {
        val info = sendRequest(BattArticle14Command2())
        return BatteryArticleInformation2(
            info.selfDischargingRate,
            info.deepDischarge,
            info.maxTempDischarge,
            info.maxMinTempDischarge
        )
    }

    /**
     * From the battery's info record (its production year and month).
     */
    suspend fun getProductionDate(): ProductionDate {
        val info = sendRequest(BattInfoRequest(0x40AL))
        return ProductionDate(info.productionDateYear, info.productionDateMonth)
    }

    /**
     * True when the battery answers the new setting with success.
     */
    suspend fun setOptimizedChargingSetting(setting: ChargingSetting): Boolean =
        sendRequest(OptimizedChargingSession(false, setting)).isSuccess == true

    /**
     * No file of this tree says what the battery's info holds or which packet carries it.
     */
    fun info(): BatteryInfo =
        throw UnsupportedOperationException("The source and fields of the battery's info are not known.")

    /**
     * The answer's read form exists (BatteryOptimizedChargingResponse), but the payload of a read
     * request is given by no file of this tree.
     */
    suspend fun getOptimizedChargingSetting(): ChargingSetting =
        throw UnsupportedOperationException("The payload of a read of the optimized-charging setting is not known.")

    /**
     * No battery command of this tree sets the auto-ship days.
     */
    suspend fun setAutoShipDays(days: Int): Unit =
        throw UnsupportedOperationException("The battery command that sets the auto-ship days is not known.")

    /**
     * Sends the reset request together with the id of its matching response. A response that is
     * not a success throws, so a normal return means the reset succeeded.
     */
    suspend fun resetBattery() {
        val rsp = sendRequest(
            BatteryPacketRequest<BatteryResetResponse>(BatteryResetRequest.SID.toLong(), BatteryResetResponse.SID.toLong())
        )
        if (!rsp.isSuccess) throw Exception("Reset battery failed")
    }

    /**
     * Works like resetBattery but for shutdown: any response that is not a success throws.
     */
    suspend fun shutdownBattery() {
        val rsp = sendRequest(
            BatteryPacketRequest<BatteryShutDownResponse>(BatteryShutDownRequest.SID.toLong(), BatteryShutDownResponse.SID.toLong())
        )
        if (!rsp.isSuccess) throw Exception("Shutdown battery failed")
    }

    /**
     * Sets the battery clock: the local time of the zone, the zone's standard offset in hours
     * (stored plus 24) and the daylight-saving flag, as the battery reports its clock.
     */
    suspend fun setRtcTime(time: TimezoneDate) {
        // The same zone id feeds two libraries: the java.util zone gives the standard offset and
        // the daylight test, and the kotlinx zone gives the local wall time.
        val zone = java.util.TimeZone.getTimeZone(time.timezoneId)
        val local = kotlinx.datetime.Instant.fromEpochMilliseconds(time.epochMilliseconds)
            .toLocalDateTime(kotlinx.datetime.TimeZone.of(time.timezoneId))
        // Tested at the instant being set, so the flag matches that time and not the current one.
        val dst = if (zone.inDaylightTime(Date(time.epochMilliseconds))) 1 else 0
        // Example: 14:30:05 on 7 March 2024 in a UTC+1 zone outside daylight time gives 5, 30, 14,
        // 7, 3, 24, 25, 0. UTC−5 gives 19 in the offset byte. Integer division means +5:30 becomes
        // 5, which gives 29.
        val payload = byteArrayOf(
            local.second.toByte(),
            local.minute.toByte(),
            local.hour.toByte(),
            local.dayOfMonth.toByte(),
            local.monthNumber.toByte(),
            (local.year - 2000).toByte(),
            (zone.rawOffset / 3_600_000 + 24).toByte(),
            dst.toByte()
        )
        // Passes null where reset and shutdown pass a response id, and ignores what sendRequest
        // returns.
        sendRequest(BatteryPacketRequest<Unit>(BatteryRTCTimeConfigRequest.SID.toLong(), null, payload))
    }

    /**
     * Starts undispatched, so the code runs on the caller's thread and suspends only if the lock
     * is already held. This keeps the updates in arrival order.
     */
    private fun launchErrorUpdate(codes: LinkedHashSet<Int>, newCodes: List<Int>) {
        CoroutineScope(job).launch(start = CoroutineStart.UNDISPATCHED) {
            lock.withLock {
                codes.clear()
                codes.addAll(newCodes)
                // The union merges a code found in both sets into one entry, and sorting fixes the
                // order. Example: status {3, 1} and error {1, 7} give listeners [1, 3, 7].
                val errorCodes = (statusErrorCodes + activeErrorCodes).toList().sorted()
                listeners.forEach { it.onBatteryErrorCodes(errorCodes) }
            }
        }
    }

    companion object {
        /**
         * Let internal code outside the class take the battery's lock or run the base class's
         * refresh.
         */
        internal fun mutex(target: BatteryController): Mutex = target.lock

        internal suspend fun refresh(target: BatteryController) = target.refresh()
    }
}
