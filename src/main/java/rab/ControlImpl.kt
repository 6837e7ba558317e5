package rab

import logging.logger
import bass.DeviceSession
import dolphin.ChipType as DeviceType
import expose.firmware.IFirmwareCheckListener
import expose.hbp.ConnectState
import instruction.HapInstruction
import instruction.InstructionSender
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.general.IdentifyPacket
import io.alverel.hbp.migrate.firmwareupdate.DfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import sdkimpl.DeviceSdkImpl
import seal.DeviceRequest
import velvotec.ApiFactory
import walrus.HapParam
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import starfish.FirmwareUpdateSession
import weldaTra.ioDispatcher

/**
 * The one base of the device targets: a part of the bike reached through the drive's packet
 * transport. Parameters are read and written with the part's own commands ([createCommand]),
 * packets of the part's ids arrive in [onPacket], and firmware goes through the platform's
 * updater.
 */
abstract class ControlImpl<L : Any>(
    val sdk: DeviceSdkImpl,
    val dfuUpdater: PlatformDfuUpdater,
    val cloudApiFactory: ApiFactory,
    val platformFileHandler: PlatformFileHandler
) : Control<L>, DeviceSession<L> {

    val listeners: MutableSet<L> = CopyOnWriteArraySet()

    /**
     * The part's id as it last identified itself; null until then.
     */
    open var mid: String? = null

    open var mode: BootMode = BootMode.Normal

    val firmwareUpdater: DfuUpdater get() = dfuUpdater

    /**
     * A packet of one of [getIds].
     */
    abstract fun onPacket(pkt: HapPacketV2)

    override fun handlePacket(pkt: HapPacketV2) = onPacket(pkt)

    override fun addListener(listener: L) {
        listeners.add(listener)
    }

    override fun removeListener(listener: L) {
        listeners.remove(listener)
    }

    override fun update(newData: ConnectState) {
    }

    fun connection(): DeviceSdkImpl = sdk

    suspend fun <T> sendRequest(request: HapInstruction<T>): T = sdk.transport().sendInstruction(request)

    override suspend fun <T> execute(request: DeviceRequest<T>): T = sendRequest(request)

    /**
     * A failure while a packet is taken apart is logged, so one bad packet does not stop the
     * others.
     */
    inline fun <P : HapPacketV2> P.handleException(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            logger().error(e) { "Handle packet failed: ${this::class.simpleName}" }
        }
    }

    /**
     * The value a parameter holds from its last read.
     */
    fun resolve(value: HapParam<*>): Any? = value.decode()

    override fun getDeviceType(): DeviceType = DeviceType.SELF_CHIP

    override fun getFirmwareFormats(): List<FirmwareFormat> = emptyList()

    override fun getBootMode(): BootMode = mode

    override fun getState(): BootMode = mode

    override fun getSessionId(): Long? = null

    override fun getMainId(): Long? = null

    /**
     * The request the part answers with its identify packet; null for a part that has none.
     */
    open fun createIdentifyChannel(): HapInstruction<IdentifyPacket>? = null

    /**
     * The cached mid, asked of the part first when [doConnect] and not known yet.
     */
    override suspend fun getMid(doConnect: Boolean): String? {
        if (doConnect && mid == null) {
            createIdentifyChannel()?.let { mid = sendRequest(it).mid }
        }
        return mid
    }

    override suspend fun isExists(doConnect: Boolean): Boolean = getMid(doConnect) != null

    override suspend fun refresh() {
        getMid(true)
    }

    override suspend fun initialize() = refresh()

    override suspend fun writeParameters(parameters: Array<out HapParam<*>>, checkSave: Boolean) = writeParameters(parameters.toList())

    /**
     * One read of the span the parameters cover; each parameter takes its own bytes of it.
     */
    override suspend fun readParameters(parameters: List<HapParam<*>>, doConnect: Boolean) {
        if (parameters.isEmpty()) return
        val data = sendRequest(createCommand(parameters)).paramData ?: return
        parameters.forEach { param ->
            val offset = param.startIndex - data.startAddress
            if (offset >= 0 && offset + param.length <= data.rawData.size) {
                param.setData(data.rawData.copyOfRange(offset, offset + param.length))
            }
        }
    }

    override suspend fun readParameters(parameters: Array<HapParam<*>>, doConnect: Boolean) =
        readParameters(parameters.toList(), doConnect)

    override suspend fun writeParameter(parameter: HapParam<*>, regardAsSuccessOnBusy: Boolean) {
        sendRequest(createCommand(parameter))
    }

    override suspend fun writeParameters(parameters: List<HapParam<*>>) {
        parameters.forEach { writeParameter(it, false) }
    }

    override suspend fun writeParameters(parameters: Array<out HapParam<*>>) = writeParameters(parameters.toList())

    /**
     * A self chip's firmware (which the firmware chain hands on as bytes, and the platform's DFU
     * updater takes only as a file) is flashed by the part's bootloader on its own ids through the
     * drive's HAP transport.
     */
    override fun updateFirmware(firmwareBin: ByteArray, listener: FirmwareUpdateListener) {
        val flasherId = getMainId()
        val linkedId = getSessionId()
        if (getDeviceType() == DeviceType.SELF_CHIP && flasherId != null && linkedId != null) {
            @Suppress("UNCHECKED_CAST")
            val sender = InstructionSender { sendRequest(it as HapInstruction<Any?>) }
            CoroutineScope(ioDispatcher()).launch {
                FirmwareUpdateSession(flasherId, linkedId, sender, firmwareBin, listener).update()
            }
            return
        }
        firmwareUpdater.listener = listener
        firmwareUpdater.start(firmwareBin, null, System.currentTimeMillis(), 0)
    }

    override fun updateFirmware(firmwareFile: FirmwareFile, listener: FirmwareUpdateListener, firmwareCheckListener: IFirmwareCheckListener) =
        updateFirmware(null, firmwareFile, listener, firmwareCheckListener)

    override fun updateFirmware(modelName: String?, firmwareFile: FirmwareFile, listener: FirmwareUpdateListener, firmwareCheckListener: IFirmwareCheckListener) {
        firmwareUpdater.listener = listener
        val path = firmwareFile.filePath
        if (path != null) {
            firmwareUpdater.start(path, modelName, System.currentTimeMillis(), 0)
        } else {
            firmwareUpdater.start(firmwareFile.fileByteArray ?: ByteArray(0), modelName, System.currentTimeMillis(), 0)
        }
    }
}
