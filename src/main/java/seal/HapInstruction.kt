package seal

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * One request of the HAP protocol: the frame it sends, the packets that answer it (matched by
 * [linkedId]) and the result its sender waits for.
 */
abstract class HapInstruction<Response> : PendingCommand<Response> {

    /**
     * Time the sender waits for the result, in ms.
     */
    open val timeoutMs: Int get() = DEFAULT_TIMEOUT_MS

    override val timeout: Int get() = timeoutMs

    override val responseTimeout: Int get() = timeoutMs

    override val sendCount: Int get() = sent

    /**
     * For the protocol log: the time limit, the resends allowed and the resends made.
     */
    open val limitTime: Int get() = timeoutMs
    open val retryTimes: Int get() = 0
    val retried: Int get() = (sendCount - 1).coerceAtLeast(0)

    private var sent = 0

    override val responseHolder: DeferredProvider<Response> = ResponseHolder()

    /**
     * Where the result is delivered; the instruction's own holder unless a subclass hands another.
     */
    open fun responseSink(): ResponseSink = responseHolder

    @Suppress("UNCHECKED_CAST")
    private val sink: CompletableDeferred<Response>
        get() = responseSink().deferred as CompletableDeferred<Response>

    /**
     * The result, as the sender awaits it.
     */
    val response: Deferred<Response> get() = sink

    override val isActive: Boolean get() = sink.isActive

    /**
     * The payload of the frame.
     */
    open fun marker(): ByteArray = ByteArray(0)

    override fun build(): ByteArray = frame(id, marker())

    /**
     * Size of the frame, in bytes.
     */
    fun packetLength(): Int = build().size

    /**
     * Called by the protocol each time the frame goes out.
     */
    open fun onSend() {
        sent++
    }

    /**
     * Handles one answering packet: whether the exchange is finished, and the instructions to send
     * back.
     */
    open fun handle(pkt: HapPacketV2): Pair<Boolean, List<HapInstruction<*>>> {
        val (finished, replies) = handlePacket(pkt)
        return finished to replies.filterIsInstance<HapInstruction<*>>()
    }

    /**
     * By default the packet itself is the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun handlePacket(pkt: HapPacketV2): Pair<Boolean, List<PendingCommand<Any>>> {
        complete(pkt as Response)
        return true to emptyList()
    }

    override fun startTimeout() {
    }

    override fun complete(response: Response): Boolean = sink.complete(response)

    override fun fail(exception: Exception): Boolean = sink.completeExceptionally(exception)

    fun completeExceptionally(throwable: Throwable): Boolean = sink.completeExceptionally(throwable)

    override fun toString(): String =
        "${this::class.simpleName}@${IdFormat.hex(id)}/${linkedId?.let { IdFormat.hex(it) }}"

    companion object {
        const val DEFAULT_TIMEOUT_MS = 5000

        /**
         * Frame: 4-byte id, big-endian, with bit 31 set for ids above 4096; 1 length byte; the
         * data.
         */
        fun frame(id: Long, data: ByteArray): ByteArray {
            val idValue = if (id > 4096L) id or 0x80000000L else id
            val header = ByteArray(4) { i -> ((idValue shr ((3 - i) shl 3)) and 0xFFL).toByte() }
            return header + byteArrayOf(data.size.toByte()) + data
        }

        /**
         * The command followed by its CRC32, most significant byte first.
         */
        fun packCommand(command: ByteArray): ByteArray {
            val crc = scallop.Crc32.openssl32(command).toLong()
            return command + ByteArray(4) { i -> ((crc shr ((3 - i) shl 3)) and 0xFFL).toByte() }
        }
    }

    private object IdFormat {
        fun hex(id: Long): String = scallop.formatId(id)
    }
}
