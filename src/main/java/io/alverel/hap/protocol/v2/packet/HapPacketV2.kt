package io.alverel.hap.protocol.v2.packet

import context.PacketContext

/**
 * One HAP frame: 4-byte id (bit 31 set for ids above 4096), 1-byte data length, then the data.
 * Subclasses read their fields lazily from [dataBin].
 */
abstract class HapPacketV2(
    private val debugTitle: String = "",
    private val isSendOut: Boolean = false
) {
    open var eid: Int = 0

    var rawBin: ByteArray = ByteArray(0)
        protected set

    var dataBin: ByteArray = ByteArray(0)
        protected set

    /**
     * The data bytes of the frame.
     */
    val payload: ByteArray get() = dataBin

    /**
     * Data length byte of the frame.
     */
    val dlc: Int get() = rawBin[4].toInt() and 0xff

    open fun initData(rawBin: ByteArray, context: PacketContext?) {
        this.rawBin = rawBin
        this.dataBin = getDataArray(rawBin, dlc)
    }

    /**
     * The data bytes after the 5-byte header, at most [length] of them.
     */
    protected fun getDataArray(rawBin: ByteArray, length: Int): ByteArray =
        rawBin.copyOfRange(HEADER_SIZE, minOf(HEADER_SIZE + length, rawBin.size))

    /**
     * Lazy field whose decode errors name the frame they came from.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> lz(block: () -> T): Lazy<T> = lazy { ConvertErrorLambda(block, this).invoke() as T }

    enum class FirmwareUpdateOpc(val value: Int) {
        MCUInfoRead(0x01),
        FlashErase(0x02),
        WriteDataToCache(0x03),
        FlashProgram(0x04),
        FlashVerify(0x05),
        JumpToApplication(0x06),
        JumpToBootloader(0x07);
    }

    enum class FirmwareUpdateResponseCode(val value: Int) {
        Success(0x00),
        Failure(0x01),
        InvalidParameter(0x02),
        Busy(0x03),
        Unknown(-1);

        companion object {
            fun valueOf(value: Int): FirmwareUpdateResponseCode = values().firstOrNull { it.value == value } ?: Unknown
        }
    }

    enum class DriverMCUCommand(val value: Int) {
        MCUReboot(0x01),
        MCUPowerOff(0x02),
        RidingParameterReload(0x03);
    }

    enum class ELockCommandType(val value: Int) {
        RD(0x01),
        Master(0x02),
        Comm(0x03),
        Unknown(-1);

        companion object {
            fun valueOf(value: Int): ELockCommandType = values().firstOrNull { it.value == value } ?: Unknown
        }
    }

    enum class ELockOpc(val value: Int) {
        InitCommKey(0x01),
        LockCommand(0x02),
        LockTimeSetting(0x03),
        Unknown(-1);

        companion object {
            fun valueOf(value: Int): ELockOpc = values().firstOrNull { it.value == value } ?: Unknown
        }
    }

    enum class ELockState(val value: Int) {
        Unlock(0x00),
        Lock(0x01);
    }

    enum class ElockResultCode(val value: Int) {
        Fail(0x00),
        Success(0x01),
        NoMemory(0x02),
        Unknown(-1);

        companion object {
            fun valueOf(value: Int): ElockResultCode = values().firstOrNull { it.value == value } ?: Unknown
        }
    }

    companion object {
        const val HEADER_SIZE = 5

        /**
         * The frame id without the extended-id flag of bit 31.
         */
        fun getEid(rawBin: ByteArray): Int {
            require(rawBin.size >= HEADER_SIZE) { "Frame shorter than its header" }
            val id = (0 until 4).fold(0L) { acc, i -> (acc shl 8) or (rawBin[i].toLong() and 0xff) }
            return (id and 0x7FFFFFFFL).toInt()
        }

        fun getPayload(rawBin: ByteArray): ByteArray {
            val dlc = rawBin[4].toInt() and 0xff
            return rawBin.copyOfRange(HEADER_SIZE, minOf(HEADER_SIZE + dlc, rawBin.size))
        }
    }
}
