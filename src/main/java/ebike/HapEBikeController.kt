/*
 * Drives an e-bike through the peripheral base class. Outgoing requests go out through
 * sendRequest, and their replies are either read or logged. onPacket takes the two pushed packet
 * kinds listed in idSet. Each BikeControl00 packet stores its raw bytes, which turnLight needs
 * before it can build a light packet, and passes its light state and requested profile to the
 * observer delegates. getAssistanceLevel and setAssistLimit share assistDeferred: each swaps in a
 * fresh deferred when the old one is done and turns a timeout into a communication error.
 */
package ebike

import weldaTra.DispatcherProvider
import logging.logger
import velvotec.ApiFactory as CloudApiFactory
import bass.EBikeController
import errors.ErrorCode
import errors.ErrorReason
import errors.HbpExceptionInfo
import expose.base.ErrorCodeInfo
import expose.base.setHbpExceptionInfo
import expose.hbp.ConnectState
import walrus.HapParam
import bass.ControlListener
import c.LightStateObserver
import c.ProfileObserver
import c.ValueHolder
import tuna.ReadParamInstruction
import tuna.WriteParamInstruction
import io.alverel.hap.protocol.v2.packet.BikeControl00
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.SmartPartControl
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import snail.ConstantPayloadCommand as AssistLevelPacket
import snail.BattInfoRequest as BattInfoRequestPacket
import snail.BikeControlSession as LightControlPacket
import snail.FlagCommand as SilentModePacket
import snail.QueryStatus
import rab.ControlImpl as BasePeripheral
import rab.BootMode as PeripheralMode
import sdkimpl.DeviceSdkImpl as HbpSdk

class HapEBikeController(sdk: HbpSdk, dfuUpdater: PlatformDfuUpdater, cloudApiFactory: CloudApiFactory, platformFileHandler: PlatformFileHandler) :
    BasePeripheral<ControlListener>(sdk, dfuUpdater, cloudApiFactory, platformFileHandler), EBikeController {
    private var deviceName: String? = null
    /**
     * Set only in onPacket, where the same bytes are also handed to bikeControl00Data.
     */
    private lateinit var bikeControl00DataBin: ByteArray
    /**
     * Nothing in this class reassigns it, so getBootMode keeps returning Normal.
     */
    private var bikeControl00Mode: PeripheralMode = PeripheralMode.Normal

    // Holds the latest BikeControl00 payload, used as the base for light packets
    private val bikeControl00Data = CompletableDeferred<ValueHolder<ByteArray>>()

    private var lightStates: Boolean? by LightStateObserver(this)

    private var profileReq: Int by ProfileObserver(-1, this)

    /**
     * Volatile so that a replacement made by one caller is seen by other threads that read the
     * field afterwards.
     */
    @Volatile
    internal var assistDeferred: CompletableDeferred<Int> = CompletableDeferred()

    /**
     * Starts at -1, and update puts it back to -1 on disconnect.
     */
    @Volatile
    internal var assistLevel = -1

    /**
     * Completed by the next assist level the drive reports.
     */
    internal val profileResponse: CompletableDeferred<Int> get() = assistDeferred
    fun getPeripheralName(): String? = deviceName

    override suspend fun isExists(inSolo: Boolean): Boolean = true

    override suspend fun getCycleCount(id: Long): Int {
        // The reply's cycle count is converted with toInt before it is returned.
        return sendRequest(BattInfoRequestPacket(id)).cycleCount.toInt()
    }

    override fun getMainId(): Long? {
        return null
    }

    override fun getSessionId(): Long? {
        return null
    }

    override suspend fun getMid(inSolo: Boolean): String? {
        return null
    }

    override fun getBootMode(): PeripheralMode {
        return bikeControl00Mode
    }

    override suspend fun setSilentMode(inSilent: Boolean, level: Int) {
        logger().debug(null) { "setSilentMode($inSilent, $level)" }

        sendRequest(SilentModePacket(level, inSilent))

        // Only entering silent mode holds the caller for an extra 800 ms after the request
        // returns, on the dispatcher from DispatcherProvider; leaving silent mode returns at once.
        if (inSilent){
            withContext(DispatcherProvider.dispatcher()){
                delay(800L)
            }
        }
    }

    override suspend fun getAssistanceLevel(): Int {
        // Waits at most 2 s for the assistance level to be delivered
        return withTimeoutOrNull(2000L) {
            // A deferred already completed by an earlier report is swapped for a fresh one, so the
            // call waits for a new level instead of returning the old value at once.
            if (assistDeferred.isCompleted) {
                assistDeferred = CompletableDeferred()
            }
            assistDeferred.await()
        } ?: run {
            coroutineContext.cancel()
            // On timeout, withTimeoutOrNull yields null and this branch throws an Exception tagged
            // COMMUNICATION_ERROR and TIMEOUT; for example, this happens when no level arrives
            // within 2000 ms.
            val e = Exception()
            e.setHbpExceptionInfo(HbpExceptionInfo().also {
                it.errorCodeInfo =
                    ErrorCodeInfo(
                        ErrorCode.COMMUNICATION_ERROR,
                        ErrorReason.TIMEOUT
                    )

            })
            throw e
        }
    }

    override fun update(newData: ConnectState) {
        // Only a disconnect is acted on; other states leave assistLevel unchanged.
        if (newData == ConnectState.Disconnected) {
            assistLevel = -1
        }
    }

    override suspend fun setAssistLevel(level: Int) {
        val bk =
            sendRequest(AssistLevelPacket(level))

        // The reply's profileReq is only logged next to the requested level; a mismatch does not
        // fail the call.
        logger().debug(null) { "setAssistLevel expect:$level - actual:${bk.profileReq}" }

    }

    override suspend fun readParameters(parameters: List<HapParam<*>>, doConnect: Boolean) {
        // In both overloads, parameter reads and writes always throw
        // UnsupportedOperationException.
        throw UnsupportedOperationException("Read Parameter not supported for this peripheral")
    }

    override suspend fun writeParameters(parameters: List<HapParam<*>>) {
        throw UnsupportedOperationException("Write Parameter not supported for this peripheral")
    }

    override suspend fun turnLight(on: Boolean) {
        // Suspends until the first BikeControl00 packet has arrived, then reads the holder's
        // current value, which later packets overwrite.
        val bk = bikeControl00Data.await().value
        val pkt = LightControlPacket(bk, on)
        val bikeControl00 =
            sendRequest(
                pkt
            )

        logger().debug(null) {
            "turnLight expect:$on - actual:${bikeControl00.lightState}"
        }
    }

    override fun getIds(): Set<Long> = idSet

    fun setPeripheralName(name: String?) {
        deviceName = name
    }

    override fun onPacket(pkt: HapPacketV2) {
        when (pkt) {
            is BikeControl00 -> {
                pkt.handleException {
                    bikeControl00DataBin = pkt.dataBin
                    // A CompletableDeferred completes only once, so the first packet completes it
                    // and each later packet replaces the value inside the same holder; for
                    // example, packet one completes it with bytes A, and packet two sets the held
                    // value to B.
                    if (bikeControl00Data.isCompleted) {
                        bikeControl00Data.getCompleted().value = bikeControl00DataBin
                    }
                    else {
                        bikeControl00Data.complete(ValueHolder(bikeControl00DataBin))
                    }
                    // Both assignments go through the observer delegates, so each packet hands its
                    // light state and requested profile to them.
                    this.lightStates = pkt.lightState
                    this.profileReq = pkt.profileReq
                }
            }
            is SmartPartControl -> {
                pkt.handleException {
                    // Each registered listener receives the packet's lock-request flag.
                    listeners.forEach {
                        it.onLockRequest(pkt.isLockReq)
                    }
                }
            }
        }
    }

    override suspend fun readParameters(
        parameters: Array<HapParam<*>>,
        doConnect: Boolean
    ) {
        throw UnsupportedOperationException("Read Parameter not supported for this peripheral")
    }

    override suspend fun writeParameter(
        parameter: HapParam<*>,
        regardAsSuccessOnBusy: Boolean
    ) {
        throw UnsupportedOperationException("Write Parameter not supported for this peripheral")
    }

    override fun createCommand(parameter: HapParam<*>): WriteParamInstruction {
        TODO("Not yet implemented")
    }

    override fun createCommand(parameters: List<HapParam<*>>): ReadParamInstruction<*> {
        TODO("Not yet implemented")
    }

    /**
     * getIds returns these two SIDs, which match the packet types that onPacket handles.
     */
    private val idSet: Set<Long> = setOf(BikeControl00.SID.toLong(), SmartPartControl.SID.toLong())

    /**
     * The light and the assist level, one after the other.
     */
    override suspend fun configure(lightOn: Boolean, level: Int) {
        // If turnLight throws, or waits for a payload that never arrives, setAssistLevel is not
        // reached.
        turnLight(lightOn)
        setAssistLevel(level)
    }

    /**
     * Asks the drive for its status report and waits up to [timeout] ms for the assist level in
     * it.
     */
    override suspend fun setAssistLimit(timeout: Long): Int {
        // A fresh deferred is in place before QueryStatus goes out, so a reply arriving during
        // sendRequest completes the deferred being awaited.
        if (assistDeferred.isCompleted) {
            assistDeferred = CompletableDeferred()
        }
        // Keeping this reference means a later swap of assistDeferred by another caller does not
        // change what this call waits on.
        val pending = assistDeferred
        sendRequest(QueryStatus())
        // If no level arrives within timeout ms, the call throws the same COMMUNICATION_ERROR and
        // TIMEOUT exception as getAssistanceLevel, but without cancelling the coroutine context.
        return withTimeoutOrNull(timeout) { pending.await() } ?: run {
            val e = Exception()
            e.setHbpExceptionInfo(HbpExceptionInfo().also {
                it.errorCodeInfo = ErrorCodeInfo(ErrorCode.COMMUNICATION_ERROR, ErrorReason.TIMEOUT)
            })
            throw e
        }
    }

}
