/*
 * Base for device commands: subclasses supply id, linkedId and payload, build() frames them, and
 * the answer arrives through responseHolder's deferred. complete and fail settle it and stop the
 * lazy timer, which startTimeout arms to cancel a still-pending deferred after timeout
 * milliseconds. Timeouts come from hapContext at construction, so initHapContext must run before
 * any command is created.
 */
package seal

import com.soywiz.kmem.ByteArrayBuilder
import errors.ErrorKind
import errors.ErrorReason
import errors.ExceptionInfo
import expose.base.ErrorCodeInfo
import expose.base.setHbpExceptionInfo
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import java.util.concurrent.CancellationException
import scallop.Crc32
import scallop.HapException
import scallop.IdFormatter
import scallop.TimeoutTimer
import jalviRex.hapContext

abstract class BaseCommand<Response>() : HapInstruction<Response>() {
    /**
     * 超时时间.
     */
    override val timeout: Int = hapContext.requestTimeout
    /**
     * complete and fail also touch this, creating and stopping a timer even if startTimeout never
     * ran.
     */
    private val lazyTimer = lazy { TimeoutTimer(timeout.toLong()) }
    final override var sendCount = 0
        private
        set

    final override val responseTimeout = hapContext.responseTimeout
    /**
     * Response持有者与命令.
     */
    override val responseHolder: DeferredProvider<Response> = ResponseHolder()

    @Suppress("MemberVisibilityCanBePrivate", "LeakingThis")
    protected val items = arrayListOf<Any?>(
    )


    /**
     * The default ends the exchange without settling the deferred, so callers keep waiting until
     * complete, fail or the timeout.
     */
    override fun handlePacket(pkt: HapPacketV2): Pair<Boolean, List<PendingCommand<Any>>> {
        return true to listOf()
    }

    protected abstract fun commandData(): ByteArray

    override fun build(): ByteArray {
        sendCount++
        val commandData = commandData()

        return ByteArrayBuilder(13).apply {
            // ID 大于 4096 时置最高位，按大端序写入 4 字节
            val idValue = if (id > 4096L) id or 0x80000000L else id
            append(ByteArray(4) { i -> ((idValue shr ((3 - i) shl 3)) and 0xFFL).toByte() })
            append(commandData.size)
            append(commandData)
        }.toByteArray()
    }

    final override fun fail(exception: Exception): Boolean {
        lazyTimer.value.stop()
        // Returns false if the deferred was already settled, so only the first result or failure
        // counts.
        return responseHolder.deferred.completeExceptionally(exception)
    }

    final override fun complete(response: Response): Boolean {
        lazyTimer.value.stop()
        return responseHolder.deferred.complete(response)
    }

    final override fun startTimeout() {
        lazyTimer.value.start {
            responseHolder.deferred.run {
                // Skips an already-answered command, so a late timer tick cannot overwrite its
                // result.
                if (!isCompleted) this else null
            }?.let {
                val timeoutMSG =
                    "Send HapInstruction:${this@BaseCommand} time out ($timeout ms)"
                val cause = HapException(
                    timeoutMSG,
                    ErrorKind.COMMUNICATION_ERROR
                )
                // Wrapped as a cancellation so awaiting code sees the deferred as cancelled; the
                // HapException stays reachable as its cause.
                val cancellation = CancellationException(cause.toString())
                cancellation.initCause(cause)
                cancellation.setHbpExceptionInfo(ExceptionInfo().apply {
                    errorCodeInfo =
                        ErrorCodeInfo(ErrorKind.COMMUNICATION_ERROR, ErrorReason.TIMEOUT)
                })
                it.completeExceptionally(cancellation)
            }
        }
    }

    final override val isActive: Boolean
        get() = responseHolder.deferred.isActive

    /**
     * The hash uses only id, so distinct commands sharing an id hash alike.
     */
    final override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "${this::class.simpleName}@${IdFormatter.int32LE(id)}/${linkedId?.let {IdFormatter.int32LE(it) }}"
    }

    companion object {
        /**
         * Appends the CRC most significant byte first: a CRC of 0x12345678 adds 12 34 56 78 after
         * the data.
         */
        protected fun appendCrc(originalCommandData: ByteArray): ByteArray {
            val crc32Int = Crc32.openssl32(originalCommandData)
            val crc32ByteArray = ByteArray(4)
            for (i in crc32ByteArray.indices) {
                crc32ByteArray[i] = (0xFF and ((crc32Int.toLong() shr (((3 - i) shl 3)).toInt())
                    .toInt())).toByte()
            }
            val buffer =
                ByteArrayBuilder(originalCommandData.size + crc32ByteArray.size).also {
                    it.append(originalCommandData)
                    it.append(crc32ByteArray)
                }
            return buffer.toByteArray()
        }
    }
}
