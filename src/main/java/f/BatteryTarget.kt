/*
 * Tracks one battery on a connected drive: it turns incoming battery packets into listener
 * callbacks, caches the battery's mid and a three-state install flag, and merges error codes from
 * two packet kinds. Install state flows from packets through setInstalled, which also completes
 * the pending installResult deferred that isExists may be waiting on. isExists either returns the
 * cached flag or races a wait on that deferred against an identify request sent through getMid. A
 * disconnect clears the mid, the flag and the deferred, and a connect starts a refresh in the
 * background. Both error-code sets and their publication share one mutex, which the companion also
 * hands to helper classes.
 */
package f

import logging.logger
import io.alverel.hbp.migrate.part.PartState
import battery.BatteryController as ElmController
import belrodor.BatteryControllerImpl as ControlBinder
import expose.base.TimezoneDate
import kotlin.math.abs
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.UtcOffset
import kotlinx.datetime.toInstant
import shark.TimezoneDateTime
import io.alverel.hap.protocol.v2.packet.Bat2ErrorInfo
import io.alverel.hap.protocol.v2.packet.Bat2StatusInfo00
import io.alverel.hap.protocol.v2.packet.Bat2StatusInfo01
import io.alverel.hap.protocol.v2.packet.Bat2StatusInfo02
import io.alverel.hap.protocol.v2.packet.Bat2StatusInfo03
import io.alverel.hap.protocol.v2.packet.Battery2ConfigurationStatus
import io.alverel.hap.protocol.v2.packet.Battery2RTCTime
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.general.Battery2Identify
import io.alverel.hap.protocol.v2.packet.general.IdentifyPacket
import io.alverel.hap.protocol.v2.packet.parameter.battery.BatteryControl00
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import expose.hbp.ConnectState
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import bass.DeviceChecker as Target
import bass.BatteryListener
import seal.HapInstruction
import sdkimpl.DeviceSdkImpl as Sdk
import velvotec.ApiFactory as CloudApiFactory
import rab.ControlImpl as DeviceSession
import rab.BootMode as Mode
import scallop.HapException as RetryTimeoutException
import scallop.withTimeout
import scallop.retry
import swordfish.Battery2IdentifyChannel
import tuna.Battery2ReadParam as ListCommand
import tuna.Battery2WriteParam as SingleCommand
import walrus.HapParam

class BatteryTarget(
    sdk: Sdk,
    dfuUpdater: PlatformDfuUpdater,
    cloudApiFactory: CloudApiFactory,
    platformFileHandler: PlatformFileHandler
) : DeviceSession<BatteryListener>(sdk, dfuUpdater, cloudApiFactory, platformFileHandler), Target {

    /**
     * Starts as an active deferred, so the first isExists call, before any packet arrives, takes
     * the racing path. It is set to null on disconnect and replaced only through the companion's
     * setDeferred.
     */
    private var installResult: CompletableDeferred<Boolean>? = CompletableDeferred()
    private val endpointId = 0x0120L
    private val linkedId = 0x0121L

    /**
     * Holds the codes from Bat2StatusInfo00, while activeErrorCodes holds those from
     * Bat2ErrorInfo. Both are changed and read only under lock.
     */
    private val allErrorCodes = LinkedHashSet<Int>()
    private val activeErrorCodes = LinkedHashSet<Int>()
    private val lock = Mutex()
    /**
     * Parent of the error-update coroutines. Being a SupervisorJob, one failed update does not
     * cancel the others.
     */
    private val job = SupervisorJob()

    /**
     * Filled by getMid and also by any Battery2Identify packet, and cleared on disconnect.
     */
    override var mid: String? = null
    private val ids = setOf(0x0450L, 0x0451L, 0x0452L, 0x0453L, 0x12000L, 0x045EL, 0x0045L, 0x0459L)
    override var mode: Mode = Mode.Normal

    override fun getIds(): Set<Long> = ids

    /**
     * Null means unknown. It is set from packets and reset to null on disconnect.
     */
    private var isInstalled: Boolean? = null

    /**
     * The ELM requests of this battery, sent over the drive's packet transport as battery number 1.
     */
    private val elm: ElmController = ControlBinder(sdk.transport(), BatteryControl00.ConfigurableBatteryNumber(1u))

    override fun createCommand(parameter: HapParam<*>): SingleCommand {
        return SingleCommand(parameter)
    }

    override fun createCommand(parameters: List<HapParam<*>>): ListCommand {
        return ListCommand(parameters)
    }

    override fun onPacket(pkt: HapPacketV2) {
        // Any packet from this battery other than a configuration status counts as proof that it
        // is installed. A configuration status decides by its own value.
        if (pkt !is Battery2ConfigurationStatus) setInstalled(true)
        when (pkt) {
            is Bat2StatusInfo00 -> {
                pkt.handleException {
                    listeners.onEach { it.onIsCharging(pkt.isCharging) }
                    launchErrorUpdate(allErrorCodes, pkt.errorCodes.toList())
                }
            }

            is Bat2ErrorInfo -> {
                pkt.handleException {
                    launchErrorUpdate(activeErrorCodes, pkt.errorCodes.toList())
                }
            }

            is Bat2StatusInfo01 -> {
                pkt.handleException {
                    listeners.onEach {
                        it.onActVoltageInmv(pkt.voltage)
                        it.onActCurrentInma(pkt.current)
                    }
                }
            }

            is Bat2StatusInfo02 -> {
                pkt.handleException {
                    // Estimated at 203 seconds per missing percent of charge
                    val remainingInSecond = (100 - pkt.batRelativeSOC.toInt()) * 203
                    listeners.onEach {
                        it.onCapacityInPercentage(pkt.batRelativeSOC.toInt())
                        it.onCapacityInmwh(pkt.batAbsoluteSOC)
                        it.onChargingRemainSecond(remainingInSecond)
                    }
                }
            }

            is Bat2StatusInfo03 -> {
                pkt.handleException {
                    listeners.onEach {
                        it.onStateOfHealthInPercentage(pkt.batRelativeSOH.toInt())
                        it.onStateOfHealthInmwh(pkt.batAbsoluteSOH.toInt())
                    }
                }
            }

            is Battery2Identify -> {
                pkt.handleException {
                    // An unsolicited identify packet refreshes the cache, so a later getMid(false)
                    // returns this value without sending a request.
                    mid = pkt.mid
                }
            }

            is Battery2RTCTime -> {
                pkt.handleException {
                    listeners.onEach { it.onRTCTimeUpdate(pkt.timezoneDateTime.toRtcTime()) }
                }
            }

            is Battery2ConfigurationStatus -> {
                pkt.handleException {
                    // Only the value 1 counts as installed. Any other value reports the battery as
                    // absent.
                    setInstalled(pkt.batteryConfiguration == 1)
                }
            }
        }
    }

    override fun update(newData: ConnectState) {
        when (newData) {
            ConnectState.Connected -> {
                // A fresh scope is used, not tied to job, so this class never cancels the refresh
                // on a later disconnect.
                CoroutineScope(Dispatchers.Default).launch {
                    refreshAfterConnect()
                }
            }

            else -> {
                // Cancelling wakes any isExists call waiting on the deferred. The deferred is
                // dropped afterwards, so later checks go straight to getMid until setDeferred
                // installs a new one.
                installResult?.takeIf { it.isActive }?.cancel()
                setInstalled(null)
                installResult = null
                mid = null
            }
        }
    }

    override fun getMainId(): Long {
        return endpointId
    }

    override fun getSessionId(): Long {
        return linkedId
    }

    /**
     * The cached flag is used only when not forced, no deferred is pending (null or completed) and
     * the flag is known. After a disconnect the flag is null, so the call always goes to
     * checkInstalledAsync.
     */
    override suspend fun isExists(force: Boolean): Boolean = if (!force && installResult?.isActive != true && isInstalled != null)
        isInstalled ?: false
    else
        checkInstalledAsync()

    override suspend fun getMid(force: Boolean): String? {
        if (force || mid == null) {
            try {
                // Silent mode is turned on before the identify retries and turned off in finally
                // whatever the outcome.
                connection().ebike().setSilentMode(true, 3)
                retry(3) {
                    mid = sendRequest(createIdentifyChannel()).mid
                }
            } catch (e: CancellationException) {
                // Only a cancellation caused by the retry timeout clears the mid. Every exception
                // is rethrown, so callers see the failure rather than a null result.
                if (e.cause is RetryTimeoutException) {
                    mid = null
                    logger().warn(null) { "GetId failed. Assumed part not exist." }
                }
                throw e
            } catch (e: Exception) {
                throw e
            } finally {
                // NonCancellable lets this suspend call still run when the coroutine is being
                // cancelled, for example after the retry timeout above.
                withContext(NonCancellable) { connection().ebike().setSilentMode(false, 0) }
            }
        }
        return mid
    }

    override fun createIdentifyChannel(): HapInstruction<IdentifyPacket> {
        return Battery2IdentifyChannel()
    }

    override fun getStatus(): Target.Status = Target.Status.Hyena

    private suspend fun checkInstalledAsync(): Boolean {
        // Races only while a deferred is pending. Each check runs in its own SupervisorJob, so
        // cancelling the loser does not touch the caller's job.
        installResult?.takeIf { it.isActive }?.let {
            val cloudWorker = SupervisorJob()
            val deviceWorker = SupervisorJob()
            val cloudDeferred = CoroutineScope(Dispatchers.Default + cloudWorker).async { checkCloudInstalled() }
            val deviceDeferred = CoroutineScope(Dispatchers.Default + deviceWorker).async {
                checkLocalInstalled(true)
            }
            // Whichever check answers first decides
            return try {
                // select returns the first result to arrive. If the winning check failed, its
                // exception is rethrown here.
                select<Boolean> {
                    cloudDeferred.onAwait { handleCloudResult(it) }

                    deviceDeferred.onAwait { handleLocalResult(it) }
                }
            } finally {
                cloudWorker.cancel()
                deviceWorker.cancel()
            }
        }

        // With no pending deferred, presence depends only on whether a forced identify returns a
        // mid.
        return getMid(true) != null
    }

    private suspend fun waitForInstallResult(): Boolean {
        return installResult?.let {
            // Returns false when there is no deferred. Otherwise it passes 6000 ms and false to
            // withTimeout.
            it.withTimeout(6000L, false)
        } ?: false
    }

    private fun setInstalled(installed: Boolean?) {
        // The deferred is completed only on a change to a known value. The flag itself is always
        // overwritten, including with null.
        if (installed != isInstalled && installed != null) {
            try {
                installResult?.complete(installed)
            } catch (e: Exception) {
                logger().error(null) { "hyena isInstalled $installed ${e.stackTraceToString()}" }
            }
        }
        isInstalled = installed
    }

    private fun launchErrorUpdate(codes: LinkedHashSet<Int>, newCodes: List<Int>) {
        // UNDISPATCHED runs the update on the packet thread until its first suspension. If the
        // lock is free, the set is therefore replaced before onPacket returns.
        CoroutineScope(job).launch(start = CoroutineStart.UNDISPATCHED) {
            applyErrorCodes(codes, newCodes)
        }
    }

    private suspend fun refreshAfterConnect() {
        try {
            refresh()
        } catch (e: Exception) {
            logger().warn(null) { "Refresh after connect failed: $e" }
        }
    }

    private suspend fun checkCloudInstalled(): Boolean = waitForInstallResult()

    private suspend fun checkLocalInstalled(force: Boolean): Boolean = getMid(force) != null

    private fun handleCloudResult(installed: Boolean): Boolean = installed

    private fun handleLocalResult(installed: Boolean): Boolean = installed

    /**
     * The codes of one kind of packet are replaced by the new ones, then the union is published.
     */
    private suspend fun applyErrorCodes(codes: LinkedHashSet<Int>, newCodes: List<Int>) {
        // Each packet kind replaces only its own set, so a code stays listed while either kind
        // still reports it.
        lock.withLock {
            codes.clear()
            codes.addAll(newCodes)
        }
        publishErrorCodes()
    }

    /**
     * The battery's part state (application or bootloader) goes to the listeners.
     */
    fun onStateChanged(state: PartState) {
        listeners.forEach { it.onPartState(state) }
    }

    private suspend fun BatteryTarget.publishErrorCodes() {
        lock.withLock {
            // For example, {5, 3} and {3, 9} publish as [3, 5, 9]. Listeners are called while the
            // lock is held.
            val errorCodes = (allErrorCodes + activeErrorCodes).toList().sorted()
            listeners.onEach { it.onBatteryErrorCodes(errorCodes) }
        }
    }

    /**
     * The target's lock, install wait and refresh, for its helper classes (IdsUpdater, InstallResultWaiter, TargetInvoker).
     */
    companion object {
        /**
         * Code holding this mutex blocks error-code updates and their publication until it
         * releases it.
         */
        internal fun mutexOf(target: BatteryTarget): Mutex = target.lock

        internal suspend fun refreshLocked(target: BatteryTarget) = target.refresh()

        internal fun setDeferred(target: BatteryTarget, deferred: CompletableDeferred<Boolean>) {
            // Replacing the deferred with an active one makes the next isExists call race again
            // instead of returning the cached flag.
            target.installResult = deferred
        }

        /**
         * Goes through setInstalled, so a changed value also completes the current deferred.
         */
        internal fun setResult(target: BatteryTarget, installed: Boolean) = target.setInstalled(installed)

        internal suspend fun waitForInstallResult(target: BatteryTarget): Boolean = target.waitForInstallResult()
    }
}

/**
 * The battery clock's local time and zone offset (hours, plus one with daylight saving) as an
 * instant in a fixed-offset zone.
 */
internal fun TimezoneDateTime.toRtcTime(): TimezoneDate {
    // For example, timezone 1 with dst 1 gives an offset of 2. A local time of 12:00 becomes 10:00
    // UTC in zone "Etc/GMT-2", whose sign is inverted by the tz database's Etc convention.
    val offsetHours = timezone + dst
    val local = LocalDateTime(year.value, month.value, day.value, hour.value, minute.value, second.value)
    val instant = local.toInstant(UtcOffset(hours = offsetHours))
    // An offset of zero maps to "UTC" rather than "Etc/GMT+0".
    val zoneId = if (offsetHours == 0) "UTC" else "Etc/GMT" + (if (offsetHours > 0) "-" else "+") + abs(offsetHours)
    return TimezoneDate(instant.toEpochMilliseconds(), zoneId)
}
