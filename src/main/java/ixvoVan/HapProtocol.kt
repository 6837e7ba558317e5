/*
 * Runs a request/response exchange with a HapConnection through three channel workers. A caller's
 * instruction is queued in txChannel, which releases one at a time whenever instructionManager
 * reports active. It records that instruction as pending, closes the gate and hands it to
 * txSender, which builds the bytes and writes them to the drive. Incoming bytes go to rxChannel,
 * which parses each into a packet, matches its eid against pending instructions and lets the
 * matching instruction handle it. Finishing, failing or timing out removes the instruction and
 * reopens the gate. The pending collections are guarded by lock; startProtocol, run when the
 * connection reports Connected, restarts the workers and marks the protocol ready, and stop tears
 * everything down.
 */
package ixvoVan

import solratix.EventLog

import errors.ErrorCode
import errors.ErrorType
import errors.HbpExceptionInfo

import expose.base.ErrorCodeInfo
import expose.base.setHbpExceptionInfo

import io.alverel.hap.protocol.v2.packet.HapPacketV2Factory
import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2

import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import logging.logger
import oyster.BleContext
import fenreLin.SdkRegistryHolder
import otter.PacketTransport
import otter.reportEvent
import scallop.HapException
import scallop.formatId
import scallop.toHex
import scallop.withTimeout
import weldaTra.ioDispatcher
import evriTec.HapConnection as HyDrive
import evriTec.HapConnection.ConnectState
import evriTec.HapConnection.ConnectStateListener
import evriTec.HapConnection.DataListener
import seal.HapInstruction

/**
 * Owns one protocol session over hyDrive; context supplies the executor for both transports and is
 * passed to the packet parser.
 */
internal class HapProtocol(private val context: BleContext, private val hyDrive: HyDrive) {

    /**
     * Set true only in startProtocol and false only in stop, both under lock; Volatile because
     * sendInstruction reads it without the lock.
     */
    @Volatile
    private var isReady: Boolean = false
    /**
     * Gets every parsed packet that matches no active pending instruction and is not an ISO-TP
     * packet; while this is null such packets are dropped.
     */
    private var packetReceiver: PacketHandler? = null
    /**
     * Its state flow is the send gate: txChannel takes an instruction only on an active emission
     * and sets it inactive right after, while removeInstruction and startProtocol set it active
     * again.
     */
    internal val instructionManager: InstructionManager = InstructionManager()
    private val lock: ReentrantLock = ReentrantLock()
    /**
     * Used for the RX report written when a response finishes an instruction.
     */
    private val receiveTransport: PacketTransport<HapInstruction<*>> = PacketTransport(
        "Hap_Receive",
        "receive_from_ble",
        context.getExecutor()
    )
    /**
     * Used for TX error reports in sendInstruction and raw-data reports in txSender.
     */
    private val transmitTransport: PacketTransport<HapInstruction<*>> = PacketTransport(
        "Hap_Transmit",
        "transmit_to_ble",
        context.getExecutor()
    )
    private val packetListener: PacketListener = PacketListener()

    /**
     * lateinit because createAllChannel assigns them from the first init block; the worker lambdas
     * only touch the other fields when they run.
     */
    private lateinit var rxChannel: ChannelWorker<ByteArray>
    private lateinit var txChannel: ChannelWorker<HapInstruction<Any>>
    private lateinit var txSender: ChannelWorker<HapInstruction<Any>>

    /**
     * Own ids of instructions released by txChannel and not yet removed; rxChannel drops incoming
     * packets whose eid is one of them.
     */
    private val pendingIds = LinkedHashSet<Long>()
    /**
     * Instructions awaiting a response, keyed by linkedId, which rxChannel compares with each
     * packet's eid. Instructions without a linkedId never enter it.
     */
    private val pendingInstructions = LinkedHashMap<Long, HapInstruction<Any>>()

    /**
     * Follow-ups a handler answered with (flow control, consecutive frames): they go out past the
     * send gate, so sending them must not reopen it.
     */
    private val followUps = java.util.Collections.newSetFromMap(java.util.concurrent.ConcurrentHashMap<HapInstruction<*>, Boolean>())

    /**
     * Runs before the properties declared below it are initialised, so it only wires the
     * transports and creates the workers.
     */
    init {
        receiveTransport.addListener(packetListener)
        transmitTransport.addListener(packetListener)
        createAllChannel()
    }

    private fun createAllChannel() {
        txChannel = createTxChannel()
        txSender = createTxSender()
        rxChannel = createRxChannel()
    }

    /**
     * Hands raw bytes straight to rxChannel; it is registered only between startProtocol and stop.
     */
    private val dataListener = object : DataListener {
        override fun onData(data: ByteArray) {
            rxChannel.offer(data)
        }
    }

    /**
     * Mirrors the connection state; sendInstruction refuses to send unless it is Connected.
     */
    var state: ConnectionState = ConnectionState.None
        private set

    private val connectStateListener = object : ConnectStateListener {
        override fun onStateChanged(state: ConnectState) {
            // On Connected, startProtocol runs before this assignment, so state keeps its previous
            // value until the workers are restarted and isReady is set.
            this@HapProtocol.state = when (state) {
                ConnectState.Connecting -> ConnectionState.Connecting
                ConnectState.Connected -> {
                    startProtocol()
                    ConnectionState.Connected
                }

                ConnectState.Disconnecting -> ConnectionState.Disconnecting
                ConnectState.Disconnected -> ConnectionState.Disconnected
            }
        }
    }

    /**
     * Placed after connectStateListener is declared; in the first init block that property would
     * still be null.
     */
    init {
        hyDrive.addConnectStateListener(connectStateListener)
    }

    /**
     * Unregisters both listeners, stops all three workers and fails every instruction held in
     * pendingInstructions with IllegalStateException; ones tracked only in pendingIds are just
     * cleared. isReady goes false first, so later sends fail at the readiness check.
     */
    fun stop() {
        hyDrive.removeConnectStateListener(connectStateListener)
        logger().debug(null) { "Protocol stop" }
        lock.withLock {
            isReady = false
            hyDrive.removeDataListener(dataListener)

            // close all channel
            txChannel.stop()
            txSender.stop()
            rxChannel.stop()

            logger().debug(null) { "Clearing pending instructions" }
            pendingInstructions.forEach {
                var instruction = it.value
                logger().debug(null) { "Cancel instruction $instruction" }

                instruction.completeExceptionally(IllegalStateException("Protocol exited"))
            }
            pendingInstructions.clear()
            pendingIds.clear()
        }
        logger().debug(null) { "Protocol stopped" }
    }

    fun getContext(): BleContext {
        return context
    }

    fun getPacketReceiver(): PacketHandler? {
        return packetReceiver
    }
    fun setPacketReceiver(receiver: PacketHandler) {
        packetReceiver = receiver
    }

    /**
     * Alias of sendInstruction.
     */
    suspend fun <T> send(instruction: HapInstruction<T>): T = sendInstruction(instruction)

    /**
     * Suspends until the instruction's response arrives or 5000 ms pass. When not connected or not
     * ready it fails at once with a reported error; the disconnected case carries
     * CONNECTION_ERROR/DISCONNECTED info. Any failure after queuing removes the instruction, which
     * reopens the send gate, and is rethrown.
     */
    suspend fun <T> sendInstruction(instruction: HapInstruction<T>): T {
        // Nothing goes to the drive while the SDK's licence check refuses it.
        SdkRegistryHolder.getInstance().checkLicense()
        val isConnected = state == ConnectionState.Connected
        // Connection and readiness flags attached to every TX error report from this call.
        val extra = mapOf<String, Any>(
            "hy_isConnected" to isConnected,
            "hy_protocolReady" to isReady,
        )
        if (!isConnected) {
            val hbpException = IllegalStateException("HyDrive is not connected")
            val exceptionInfo = HbpExceptionInfo()
            exceptionInfo.errorCodeInfo = ErrorCodeInfo(ErrorType.CONNECTION_ERROR, ErrorCode.DISCONNECTED)
            hbpException.setHbpExceptionInfo(exceptionInfo)
            transmitTransport.report(
                level = EventLog.Level.ERROR,
                item = instruction,
                error = hbpException,
                extra = extra,
                brand = "TX"
            )
            throw hbpException
        }
        if (!isReady) {
            val hbpException = IllegalStateException("Not able to send instruction. (Protocol not ready to process instruction.)")
            transmitTransport.report(
                level = EventLog.Level.ERROR,
                item = instruction,
                error = hbpException,
                extra = extra,
                brand = "TX"
            )
            throw hbpException
        }

        try {
            // Only queues the instruction; txChannel decides when it actually goes out.
            txChannel.send(instruction as HapInstruction<Any>)
            logger().info { "sendInstruction: ${formatId(instruction.id)}/${instruction.linkedId?.let { formatId(it) }} send to createIncomingInstructionChannel." }
            // A null result from the 5000 ms wait is taken as a timeout.
            val result = instruction.response.withTimeout(5000L, null)
            if (result == null) {
                val hapException = HapException(
                    "Send HapInstruction: $instruction, and waiting response timeout with 5000ms",
                    ErrorType.COMMUNICATION_ERROR
                )

                // Wrapped as a CancellationException with the HapException as cause and TIMEOUT
                // info. Being an Exception, it is caught below, which removes the instruction and,
                // since its cause is a HapException, reports it again at WARN before rethrowing.
                val timeout = CancellationException(hapException.toString())
                timeout.initCause(hapException)
                val exceptionInfo = HbpExceptionInfo()
                exceptionInfo.errorCodeInfo = ErrorCodeInfo(ErrorType.COMMUNICATION_ERROR, ErrorCode.TIMEOUT)
                timeout.setHbpExceptionInfo(exceptionInfo)
                transmitTransport.report(
                    level = EventLog.Level.ERROR,
                    item = instruction,
                    error = timeout,
                    extra = extra,
                    brand = "TX"
                )

                throw timeout
            }

            logger().warn { "${formatId(instruction.id)}/${instruction.linkedId?.let { formatId(it) }} received instruction result: $result" }

            return result
        } catch (e: Exception) {
            logger().warn { "Caught exception when waiting instruction response - instruction:${formatId(instruction.id)}/${instruction.linkedId?.let { formatId(it) }}. Will clear request.\n ${e.message}" }
            // Drops the instruction from the pending sets and reopens the send gate, so queued
            // instructions are not held behind it.
            removeInstruction(instruction.id, instruction.linkedId, instruction)

            // HapException causes, including the timeout above, are rethrown unchanged at WARN. A
            // NullPointerException cause is replaced by a TIMEOUT-tagged CancellationException at
            // ERROR, and anything else stays unchanged at ERROR.
            var errorAndLevel: Pair<Exception, EventLog.Level> = when {
                e.cause is HapException -> {
                    e to EventLog.Level.WARN
                }

                e.cause is NullPointerException -> {
                    logger().warn { "Send HapInstruction: $instruction, and got packet is null." }
                    val hapException = HapException(
                        "Send HapInstruction: $instruction, and waiting response timeout with 5000ms",
                        ErrorType.COMMUNICATION_ERROR
                    )

                    val timeout = CancellationException(hapException.toString())
                    timeout.initCause(hapException)
                    val exceptionInfo = HbpExceptionInfo()
                    exceptionInfo.errorCodeInfo = ErrorCodeInfo(ErrorType.COMMUNICATION_ERROR, ErrorCode.TIMEOUT)
                    timeout.setHbpExceptionInfo(exceptionInfo)
                    timeout to EventLog.Level.ERROR
                }

                else -> {
                    e to EventLog.Level.ERROR
                }
            }
            transmitTransport.report(
                level = errorAndLevel.second,
                item = instruction,
                error = errorAndLevel.first,
                extra = extra,
                brand = "TX"
            )
            throw errorAndLevel.first
        }
    }

    /**
     * Each worker is stopped and started again, so a reconnect begins with fresh workers; txSender
     * comes before txChannel, which feeds it. The data listener and isReady come last, so bytes
     * and sends are accepted only once the workers run.
     */
    private fun startProtocol() {
        logger().debug(null) { "Protocol start" }

        lock.withLock {
            txSender.stop()
            txSender.start()
            txChannel.stop()
            txChannel.start()
            rxChannel.stop()
            rxChannel.start()

            // Opens the gate for the first queued instruction from a separate IO coroutine.
            CoroutineScope(ioDispatcher()).launch {
                instructionManager.setActive(true)
            }
            hyDrive.addDataListener(dataListener)
            isReady = true
        }
    }

    /**
     * Forgets one instruction and reopens the send gate; the id leaves pendingIds whether or not a
     * linkedId is given.
     */
    private fun removeInstruction(id: Long, linkedId: Long?, instruction: HapInstruction<*>? = null) {
        logger().verbose(null) { "Remove instruction $id/$linkedId" }
        lock.withLock {
            pendingIds.remove(id)
            if (linkedId != null) {
                // Only the linkedId key is removed from pendingInstructions, because that is the key
                // used when the instruction was stored; and only while it still holds this instruction,
                // as its completed caller may already have queued the next one under the same key.
                pendingInstructions.remove(linkedId, instruction)
            }
        }
        // Let the instruction manager hand out the next instruction
        CoroutineScope(ioDispatcher()).launch {
            // Launched in a fresh IO coroutine so non-suspending callers can reopen the gate; it
            // opens asynchronously, after this method returns.
            instructionManager.setActive(true)
        }
    }


    //--------------------------------------------------------------------------------------------
    // Channel start

    // Takes one queued instruction each time the instruction manager reports itself active
    private fun createTxChannel(): ChannelWorker<HapInstruction<Any>> = ChannelWorker(ioDispatcher()) { channel ->
        instructionManager.state.collect { status ->
            logger().verbose(null) { "collect No.${status.sequence} InstructionManager: isActive ${status.isActive}" }
            // Inactive emissions are ignored; the instruction stays queued until the next active
            // one.
            if (!status.isActive) {
                return@collect
            }
            // Suspends inside collect until an instruction is queued.
            val instruction = channel.receive()
            logger().verbose(null) { "IncomingInstructionChannel receive No.${status.sequence}: ${formatId(instruction.id)}/${instruction.linkedId?.let { formatId(it) }}" }
            logger().debug(null) { "Incoming instruction: ${formatId(instruction.id)}/${instruction.linkedId?.let { formatId(it) }}" }
            // Recorded before the handoff so that rxChannel can match a response even if it
            // arrives right after the write.
            lock.withLock {
                pendingIds.add(instruction.id)
                val linkedId = instruction.linkedId
                if (linkedId != null) {
                    pendingInstructions[linkedId] = instruction
                }
            }
            logger().verbose(null) { "No.${status.sequence}, ${formatId(instruction.id)}/${instruction.linkedId?.let { formatId(it) }} would set to false before Offer outgoingInstructionChannel." }
            // Closes the gate before handing off, so the next instruction waits until this one is
            // removed.
            instructionManager.setActive(false)
            txSender.send(instruction)
        }
    }

    /**
     * Writes every instruction it receives in arrival order, whether it came from txChannel or is
     * a follow-up from rxChannel.
     */
    private fun createTxSender(): ChannelWorker<HapInstruction<Any>> = ChannelWorker(ioDispatcher()) { channel ->
        for (instruction in channel) {
            val data = instruction.build()
            instruction.onSend()
            logger().debug(null) { "Will send data: ${formatId(instruction.id)}/${instruction.linkedId?.let { formatId(it) }}, raw:${toHex(data)}" }
            transmitTransport.reportEvent(
                level = EventLog.Level.INFO,
                item = instruction,
                extra = mapOf("hy_raw_data" to toHex(data)),
                brand = "TX"
            )
            val sendResult = hyDrive.sendData(data)
            // A false return fails this instruction, but the loop carries on to the next one.
            if (!sendResult) instruction.completeExceptionally(Exception("Hydrive.sendData returned false"))
            // Removed after each write, so the set only holds follow-ups that txSender has not yet
            // written.
            val isFollowUp = followUps.remove(instruction)
            // If no linkedId received, complete directly.
            if (instruction.linkedId == null) {
                // Without a linkedId no response can be matched, so the send itself counts as the
                // result and the gate reopens at once (a follow-up never closed it).
                instruction.complete(Unit)
                if (!isFollowUp) removeInstruction(instruction.id, null)
            }
        }
    }

    /**
     * Parses each received chunk and routes it to its pending instruction, to packetReceiver, or
     * nowhere.
     */
    private fun createRxChannel(): ChannelWorker<ByteArray> = ChannelWorker(ioDispatcher()) { channel ->
        for (data in channel) {
            val packet = HapPacketV2Factory.loadPacket(data, context)

            val eid = packet.eid.toLong()

            // Skip packets whose eid is a pending instruction id, unless the id is ignored
            if (lock.withLock { pendingIds.contains(eid) } && !IGNORED_IDS.contains(eid)) {
                continue
            }

            // Handle instruction response
            val instruction = lock.withLock { pendingInstructions[eid] }
            if (instruction != null && instruction.isActive) {
                val result = try {
                    // handle yields a pair of a finished flag and follow-up instructions; a throw
                    // fails the instruction and yields null instead.
                    instruction.handle(packet)
                } catch (e: Throwable) {
                    logger().error(e) { "Handle instruction error=(${e.message})" }
                    instruction.completeExceptionally(e as? Exception ?: Exception(e))
                    null
                }
                val isFinished = result?.first ?: true  // No result counts as finished.
                val outgoingInstructions = result?.second ?: emptyList()
                for (request in outgoingInstructions) {
                    // Marked before the send, because txSender may write it before the next line
                    // runs.
                    followUps.add(request)
                    @Suppress("UNCHECKED_CAST")
                    txSender.send(request as HapInstruction<Any>)
                }

                // Unfinished instructions stay pending, so later packets with the same eid reach
                // them again.
                if (isFinished) {
                    logger().debug(null) { "Handle instruction finished:$instruction. Will clear request." }
                    removeInstruction(instruction.id, instruction.linkedId, instruction)
                    receiveTransport.reportEvent(
                        level = EventLog.Level.INFO,
                        item = instruction,
                        extra = mapOf("hy_raw_data" to toHex(data)),
                        brand = "RX"
                    )
                }
                // A packet handled by an instruction never reaches packetReceiver.
                continue
            }
            // ISO-TP frames that match no active pending instruction are dropped instead of being
            // passed on.
            if (packet is IsoTpHapPacketV2) {
                logger().debug(null) { "Dangling Iso TP Packet:$packet. skipped" }
                continue
            } else {
                packetReceiver?.handle(packet)
            }
        }
    }

    // Channel end
    //--------------------------------------------------------------------------------------------


    internal val waitResponseInstructionMap: Map<Long, HapInstruction<Any>> get() = pendingInstructions

    /**
     * Like the map above, this returns the live collection, not a copy; it is changed elsewhere
     * only under lock.
     */
    internal val requestIdPool: Set<Long> get() = pendingIds

    companion object {
        /**
         * Packets with these eids are processed even while an instruction with the same own id is
         * pending.
         */
        private val IGNORED_IDS: Set<Long> = setOf(0x300L)
    }

}
