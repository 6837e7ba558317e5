package rab

import logging.logger
import bass.DeviceSession
import dolphin.ChipType as DeviceType
import errors.ErrorCategory
import errors.ErrorReason
import errors.HbpExceptionInfo
import expose.base.ErrorCodeInfo
import expose.base.setHbpExceptionInfo
import expose.firmware.IFirmwareCheckListener
import expose.hbp.ConnectState
import fenreLin.SdkRegistryHolder
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener
import seal.DeviceRequest
import walrus.HapParam as DeviceParameter

/**
 * Forwards every call to realControl, but keeps its own connection state so guarded calls fail
 * before reaching the real control.
 */
abstract class ControlProxy<L : Any, P : Control<L>>(
    private val realControl: P,
    initState: ConnectState
) : Control<L>, DeviceSession<L> {
    /**
     * Changed only through update().
     */
    private var state: ConnectState = initState

    protected val control get() = realControl

    /**
     * Disconnecting counts too, so guarded calls are refused while the link is being torn down.
     */
    fun isDisconnected() = state == ConnectState.Disconnected || state == ConnectState.Disconnecting

    // Fails with a connection error that marks the device as disconnected; while the SDK's licence
    // check refuses it (no drive connects then), with that refusal.
    protected fun throwDisconnected(): Nothing {
        SdkRegistryHolder.getInstance().checkLicense()
        val e = Exception()
        val errorCodeInfo = HbpExceptionInfo()
        errorCodeInfo.errorCodeInfo = ErrorCodeInfo(ErrorCategory.CONNECTION_ERROR, ErrorReason.DISCONNECTED)
        // Attach the category and reason so the thrown exception carries them.
        e.setHbpExceptionInfo(errorCodeInfo)
        throw e
    }

    override fun addListener(listener: L) {
        realControl.addListener(listener)
    }

    override fun removeListener(listener: L) {
        realControl.removeListener(listener)
    }

    override fun update(newData: ConnectState) {
        logger().debug(null) {
            "Proxy, ${this::class.simpleName}, " +
                    "newState: $newData, " +
                    "oldState: ${state}\""
        }
        // Store the new state before forwarding, so the guards already see it while realControl
        // handles the update.
        state = newData
        realControl.update(newData)
    }

    override fun getDeviceType(): DeviceType {
        return realControl.getDeviceType()
    }

    override fun getIds(): Set<Long> {
        return realControl.getIds()
    }

    override fun getFirmwareFormats(): List<FirmwareFormat> {
        return realControl.getFirmwareFormats()
    }

    override fun getBootMode(): BootMode {
        return realControl.getBootMode()
    }

    override suspend fun getMid(doConnect: Boolean): String? {
        // Checked only when doConnect is true; with false the call passes through even while
        // disconnected.
        if (doConnect && isDisconnected()) throwDisconnected()
        return realControl.getMid(doConnect)
    }

    override suspend fun isExists(doConnect: Boolean): Boolean {
        if (doConnect && isDisconnected()) throwDisconnected()
        return realControl.isExists(doConnect)
    }

    override suspend fun readParameters(parameters: List<DeviceParameter<*>>, doConnect: Boolean) {
        if (doConnect && isDisconnected()) throwDisconnected()
        realControl.readParameters(parameters, doConnect)
    }

    override suspend fun refresh() {
        // Refresh and writes are checked on every call, whatever the state.
        if (isDisconnected()) throwDisconnected()
        realControl.refresh()
    }

    override suspend fun readParameters(parameters: Array<DeviceParameter<*>>, doConnect: Boolean) {
        if (doConnect && isDisconnected()) throwDisconnected()
        // The array is turned into a list for the list-based overload.
        realControl.readParameters(parameters.toList(), doConnect)
    }

    override suspend fun writeParameters(parameters: Array<out DeviceParameter<*>>) {
        if (isDisconnected()) throwDisconnected()
        realControl.writeParameters(parameters.toList())
    }

    override suspend fun writeParameter(parameter: DeviceParameter<*>, regardAsSuccessOnBusy: Boolean) {
        if (isDisconnected()) throwDisconnected()
        realControl.writeParameter(parameter, regardAsSuccessOnBusy)
    }

    override suspend fun writeParameters(parameters: List<DeviceParameter<*>>) {
        if (isDisconnected()) throwDisconnected()
        realControl.writeParameters(parameters)
    }

    override fun handlePacket(pkt: HapPacketV2) {
        // Packets are forwarded without a state check.
        realControl.handlePacket(pkt)
    }

    override fun updateFirmware(firmwareBin: ByteArray, listener: FirmwareUpdateListener) {
        if (isDisconnected()) throwDisconnected()
        realControl.updateFirmware(firmwareBin, listener)
    }

    override fun updateFirmware(firmwareFile: FirmwareFile, listener: FirmwareUpdateListener, firmwareCheckListener: IFirmwareCheckListener) {
        // File-based updates and execute() skip the disconnect check.
        realControl.updateFirmware(firmwareFile, listener, firmwareCheckListener)
    }

    override fun updateFirmware(modelName: String?, firmwareFile: FirmwareFile, listener: FirmwareUpdateListener, firmwareCheckListener: IFirmwareCheckListener) {
        realControl.updateFirmware(modelName, firmwareFile, listener, firmwareCheckListener)
    }

    override suspend fun <T> execute(request: DeviceRequest<T>): T {
        return realControl.execute(request)
    }

    override fun createCommand(parameters: List<DeviceParameter<*>>) = realControl.createCommand(parameters)

    override fun createCommand(parameter: DeviceParameter<*>) = realControl.createCommand(parameter)

    override fun getSessionId(): Long? = realControl.getSessionId()

    override fun getState() = realControl.getState()

    override fun getMainId(): Long? = realControl.getMainId()

    /**
     * A session starts by reading the part's state afresh.
     */
    override suspend fun initialize() {
        refresh()
    }

    override suspend fun writeParameters(parameters: Array<out DeviceParameter<*>>, checkSave: Boolean) {
        if (isDisconnected()) throwDisconnected()
        realControl.writeParameters(parameters.toList())
    }
}
