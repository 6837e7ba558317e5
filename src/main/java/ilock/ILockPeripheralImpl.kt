/*
 * Drives a lock peripheral: it registers a user key through a lazily built session, sends
 * encrypted lock, unlock and countdown commands, and turns incoming lock info and identify packets
 * into state changes and listener calls. Each outgoing command first calls ensureReady, then
 * builds a plaintext of opcode, session nonce, counter byte and value byte, encrypts it through
 * the session and sends it as a request. Incoming ELockInfo packets replace the whole state object
 * and then notify listeners of countdown and setting, while identify packets store the mid.
 */
package ilock

import logging.logger
import bass.LockController as ILockPeripheral
import sdkimpl.DeviceSdkImpl as Sdk
import com.soywiz.kmem.ByteArrayBuilder
import expose.hbp.ConnectState
import seal.HapInstruction
import io.alverel.hap.protocol.v2.packet.general.IdentifyPacket
import swordfish.ILockIdentifyChannel
import io.alverel.hap.protocol.v2.packet.ELockInfo
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.general.ILockIdentify
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import h.StatesProperty
import velvotec.ApiFactory as CloudApiFactory
import rab.ControlImpl as BasePeripheral
import bass.LockListener
import rab.BootMode as PeripheralState
import tadpole.ILockRequest
import tuna.ILockWriteParam as ILockParamHandler
import tuna.ILockReadParam as ILockParamsHandler
import walrus.HapParam
import whale.IlockRegistration as ILockSession
import whale.SecurityKeyHandler

/**
 * The session that signs every command is built from the constructor's sdk, cloud factory and key
 * handler only on first use.
 */
class ILockPeripheralImpl(
    sdk: Sdk,
    cloudApiFactory: CloudApiFactory,
    securityKeyHandler: SecurityKeyHandler,
    dfuUpdater: PlatformDfuUpdater,
    platformFileHandler: PlatformFileHandler
) : BasePeripheral<LockListener>(sdk, dfuUpdater, cloudApiFactory, platformFileHandler), ILockPeripheral {


    /**
     * Returned unchanged by getIds.
     */
    private val ids: Set<Long> = setOf(
        1584L,
        94208L,
    )

    /**
     * Listeners hear each change with the states before and after it.
     */
    private var iLockStates: ILockPeripheral.ILockStates by StatesProperty(ILockPeripheral.ILockStates(), this)

    private val ILOCK_VENDOR_ID: Long = 0x170L

    private val iLockSerial: Long = 0x171L

    override fun getIds(): Set<Long> = ids

    override fun getMainId(): Long = ILOCK_VENDOR_ID

    override fun getSessionId(): Long = iLockSerial

    private var midBackup: String? = null
    /**
     * The setter and updateMid both write midBackup, so whichever runs last, an external set or an
     * identify packet, decides the value.
     */
    override var mid: String?
        get() = midBackup
        set(value) {
            midBackup = value
        }

    fun updateMid(mid: String?) {
        midBackup = mid
    }

    /**
     * Private and never reassigned here, so getBootMode always reports Normal.
     */
    private var peripheralState: PeripheralState = PeripheralState.Normal

    override fun getBootMode(): PeripheralState {
        return peripheralState
    }

    /**
     * Lazy, so the first register call or command creates the session.
     */
    private val session: ILockSession by lazy {
        ILockSession(this, sdk.ebike(), cloudApiFactory, securityKeyHandler)
    }

    override suspend fun register(force: Boolean) {
        // With force false and an existing registration nothing is sent; force true always
        // registers again.
        val doRegister = force || !session.isRegistered()
        logger().debug(null) { "Will do iLock register?$doRegister" }
        if (doRegister) {
            session.registerUserKey()
        }
    }

    override suspend fun unlock() {
        // Must run before nonce and encrypt are used, so the session has a comm key for this
        // command.
        ensureReady()
        val state = HapPacketV2.ELockState.Unlock
        val builder = ByteArrayBuilder(4)
        builder.append(HapPacketV2.ELockOpc.LockCommand.value.toByte())
        builder.append(session.nonce())
        // toByte keeps only the low eight bits, so a counter of 300 is sent as 44.
        builder.append(session.nextCounter().toByte())
        builder.append(state.value.toByte())
        val unlockRq = ILockRequest(session.encrypt(builder.toByteArray()))
        val rsp = sendRequest(unlockRq)
        logger().debug(null) { "Unlock rt:${rsp}"}
    }

    override suspend fun lock() {
        ensureReady()
        val state = HapPacketV2.ELockState.Lock
        val builder = ByteArrayBuilder(4)
        builder.append(HapPacketV2.ELockOpc.LockCommand.value.toByte())
        builder.append(session.nonce())
        builder.append(session.nextCounter().toByte())
        builder.append(state.value.toByte())
        val lockRq = ILockRequest(session.encrypt(builder.toByteArray()))
        val rsp = sendRequest(lockRq)
        logger().debug(null) { "Lock rt:${rsp}"}
    }

    override suspend fun setLockCountdownTime(countdownTime: Int) {
        ensureReady()
        val builder = ByteArrayBuilder(4)
        builder.append(HapPacketV2.ELockOpc.LockTimeSetting.value.toByte())
        builder.append(session.nonce())
        builder.append(session.nextCounter().toByte())
        // The countdown is cut to one byte: 200 goes out as 0xC8 and 256 as 0.
        builder.append(countdownTime.toByte())
        val countdownSetting = ILockRequest(session.encrypt(builder.toByteArray()))
        val rsp = sendRequest(countdownSetting)
        logger().debug(null) { "Set Lock Countdown time: $rsp"}
    }

    /**
     * The session is prepared only when it has no comm key yet. Otherwise the command goes out
     * with the existing session.
     */
    private suspend fun ensureReady() {
        if (session.checkRegistered()) return
        session.initCommKey()
    }

    override fun createIdentifyChannel(): HapInstruction<IdentifyPacket> = ILockIdentifyChannel()

    /**
     * Connect state changes are ignored by this peripheral.
     */
    override fun update(newData: ConnectState) {

    }

    /**
     * This overload wraps a whole list of parameters, while the one below wraps a single
     * parameter.
     */
    override fun createCommand(parameters: List<HapParam<*>>): ILockParamsHandler {
        return ILockParamsHandler(parameters)
    }

    override fun createCommand(parameter: HapParam<*>): ILockParamHandler {
        return ILockParamHandler(parameter)
    }

    override fun onPacket(pkt: HapPacketV2) {
        when (pkt) {
            is ELockInfo -> {
                pkt.handleException {
                    // Assigning through the StatesProperty delegate replaces all three lock states
                    // at once and is what triggers the before and after notification.
                    iLockStates = ILockPeripheral.ILockStates(
                        ILockPeripheral.LockState.Companion.valueOf(pkt.lockState),
                        ILockPeripheral.RingLockState.Companion.valueOf(pkt.ringLockState),
                        ILockPeripheral.ChainLockState.Companion.valueOf(pkt.chainLockState)
                    )
                    // A countdown of 255 is not forwarded; any other value goes to every listener.
                    if (pkt.lockTimeCountdown != 255) {
                        listeners.forEach {
                            it.onLockTimeCountdown(pkt.lockTimeCountdown)
                        }
                    }
                    // The lock time setting is forwarded on every ELockInfo packet, after the
                    // state update.
                    listeners.forEach {
                        it.onLockTimeSetting(pkt.lockTimeSetting)
                    }
                }

            }
            is ILockIdentify ->{
                pkt.handleException {
                    // Stores the mid through the same field as the mid property.
                    updateMid(pkt.mid)
                    logger().debug(null) { "iLock identify received" }
                }
            }
        }
    }

}
