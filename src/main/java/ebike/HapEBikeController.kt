package ebike

import weldaTra.DispatcherProvider
import logging.logger
import velvotec.ApiFactory as CloudApiFactory
import bass.EBikeController
import errors.ErrorCode
import errors.ErrorReason
import errors.HbpExceptionInfo
import exception.HbpException
import expose.base.ErrorCodeInfo
import expose.base.setHbpExceptionInfo
import expose.hbp.ConnectState
import hap.HapParam
import info.PeripheralInfo
import io.alverel.hap.protocol.v2.packet.BattInfo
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
import packet.AssistLevelPacket
import packet.BattInfoRequestPacket
import packet.LightControlPacket
import packet.SilentModePacket
import param.ParamListPacket
import param.ParamPacket
import peripheral.BasePeripheral
import rab.BootMode as PeripheralMode
import sdkimpl.DeviceSdkImpl as HbpSdk

class HapEBikeController(sdk: HbpSdk, dfuUpdater: PlatformDfuUpdater, cloudApiFactory: CloudApiFactory, platformFileHandler: PlatformFileHandler) :
    BasePeripheral(sdk, dfuUpdater, cloudApiFactory, platformFileHandler), EBikeController {
    private var deviceName: String? = null
    private lateinit var bikeControl00DataBin: ByteArray
    private var bikeControl00Mode: PeripheralMode = PeripheralMode.Normal

    // Holds the latest BikeControl00 payload, used as the base for light packets
    private val bikeControl00Data = CompletableDeferred<ValueHolder<ByteArray>>()

    private var lightStates: Boolean? by LightStateObserver(this)

    private var profileReq: Int by ProfileObserver(-1, this)

    /**
     * Volatile because getAssistanceLevel can swap in a new instance while other threads read it.
     */
    @Volatile
    private var assistDeferred: CompletableDeferred<Int> = CompletableDeferred()

    @Volatile
    private var assistLevel = -1
    override fun getPeripheralName(): String? = deviceName

    override suspend fun isExists(inSolo: Boolean): Boolean = true

    override suspend fun getCycleCount(id: Long): Int {
        // The reply must be BattInfo; any other packet type fails the cast with
        // ClassCastException.
        return (sendPacket(BattInfoRequestPacket(id)) as BattInfo).cycleCount.toInt()
    }

    override fun getPrimaryId(): Long? {
        return null
    }

    override fun getSecondaryId(): Long? {
        return null
    }

    override suspend fun getMid(inSolo: Boolean): Long? {
        return null
    }

    override fun getPeripheralMode(): PeripheralMode {
        return bikeControl00Mode
    }

    override suspend fun setSilentMode(inSilent: Boolean, level: Int) {
        logger().debug(null) { "setSilentMode($inSilent, $level)" }

        sendPacket(SilentModePacket(level, inSilent))

        // Only entering silent mode waits 800 ms after the packet is sent; leaving it returns at
        // once.
        if (inSilent){
            withContext(DispatcherProvider.dispatcher()){
                delay(800L)
            }
        }
    }

    override fun getPeripheralInfo(): PeripheralInfo {
        TODO("Not yet implemented")
    }

    override suspend fun getAssistanceLevel(): Int {
        // Waits at most 2 s for the assistance level to be delivered
        return withTimeoutOrNull(2000L) {
            // A completed deferred is replaced so the await below waits for a fresh value rather
            // than returning the previous one at once.
            if (assistDeferred.isCompleted) {
                assistDeferred = CompletableDeferred()
            }
            assistDeferred.await()
        } ?: run {
            // On timeout the caller's coroutine is cancelled before the communication-timeout
            // exception is thrown.
            coroutineContext.cancel()
            val e = HbpException()
            e.setHbpExceptionInfo(HbpExceptionInfo().also {
                it.setErrorCodeInfo(
                    ErrorCodeInfo(
                        ErrorCode.COMMUNICATION_ERROR,
                        ErrorReason.TIMEOUT
                    )
                )
            })
            throw e
        }
    }

    override fun update(newData: ConnectState) {
        // Only a disconnect resets the cached level to its initial -1; other states leave it
        // unchanged.
        if (newData == ConnectState.Disconnected) {
            assistLevel = -1
        }
    }

    override suspend fun setAssistLevel(level: Int) {
        val bk =
            sendPacket(AssistLevelPacket(level)) as BikeControl00

        // The reply's profileReq is only logged; a value different from level is not raised as an
        // error.
        logger().debug(null) { "setAssistLevel expect:$level - actual:${bk.profileReq}" }

    }

    override suspend fun readParameters(params: List<*>, throwException: Boolean) {
        throw UnsupportedOperationException("Read Parameter not supported for this peripheral")
    }

    override suspend fun writeParameters(parameters: List<*>) {
        throw UnsupportedOperationException("Write Parameter not supported for this peripheral")
    }

    override suspend fun turnLight(on: Boolean) {
        // Suspends until the first BikeControl00 packet has arrived, with no timeout.
        val bk = bikeControl00Data.await().get()
        val pkt = LightControlPacket(bk, on)
        val bikeControl00 =
            sendPacket(
                pkt
            ) as BikeControl00

        logger().debug(null) {
            "turnLight expect:$on - actual:${bikeControl00.lightState}"
        }
    }

    override fun getIds(): Set<Long> = idSet

    override fun setPeripheralName(name: String?) {
        deviceName = name
    }

    override fun onPacketReceived(pkt: HapPacketV2) {
        when (pkt) {
            is BikeControl00 -> {
                pkt.handleException {
                    // Only assigned here, so reading this lateinit before any BikeControl00
                    // arrives throws.
                    bikeControl00DataBin = pkt.dataBin
                    // A deferred can be completed only once, so the first BikeControl00 completes
                    // it. Later packets overwrite the held bytes in place, so turnLight always
                    // builds on the latest payload.
                    if (bikeControl00Data.isCompleted) {
                        bikeControl00Data.getCompleted().set(bikeControl00DataBin)
                    }
                    else {
                        bikeControl00Data.complete(ValueHolder(bikeControl00DataBin))
                    }
                    // These assignments go through the observer delegates, so each packet passes
                    // its state to them.
                    this.lightStates = pkt.lightState
                    this.profileReq = pkt.profileReq
                }
            }
            is SmartPartControl -> {
                pkt.handleException {
                    getLockRequestListeners().forEach {
                        it.onLockRequest(pkt.isLockReq)
                    }
                }
            }
        }
    }

    override suspend fun <T : HapParam> readParameters(
        params: Array<T>,
        throwException: Boolean
    ) {
        throw UnsupportedOperationException("Read Parameter not supported for this peripheral")
    }

    override suspend fun <T : HapParam> writeParameter(
        param: T,
        throwException: Boolean
    ) {
        throw UnsupportedOperationException("Write Parameter not supported for this peripheral")
    }

    override fun <T : HapParam> createParamPacket(hapParam: T): ParamPacket? {
        TODO("Not yet implemented")
    }

    override fun createParamListPacket(hapParams: List<*>): ParamListPacket? {
        TODO("Not yet implemented")
    }

    private val idSet: Set<Long> = setOf(768L, 804L)

}
