/*
 * An in-memory HapConnection for HapProtocol tests. sendData records each frame in sent, then
 * hands every frame that reply returns to each data listener on the caller's thread, before
 * returning true. connect() tells connect-state listeners the link is up, which the protocol needs
 * before it will send. The companion supplies a BleContext whose executor runs tasks inline, plus
 * frame() and hex() for building and comparing raw frames.
 */
package ixvoVan

import evriTec.HapConnection
import evriTec.HapConnection.ConnectState
import evriTec.HapConnection.ConnectStateListener
import evriTec.HapConnection.DataListener
import evriTec.HapConnection.RssiListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import oyster.BleContext

/**
 * The drive's side of the link for protocol tests: keeps every frame written to it and answers
 * each with the frames [reply] computes from it.
 */
class FakeDrive(private val reply: (ByteArray) -> List<ByteArray>) : HapConnection {
    /**
     * Each add or remove replaces a set instead of changing it, so a delivery loop keeps the set
     * it started with.
     */
    override var dataListeners: Set<DataListener> = emptySet()
    override var rssiListeners: Set<RssiListener> = emptySet()
    override var connectStateListeners: Set<ConnectStateListener> = emptySet()

    val sent = CopyOnWriteArrayList<ByteArray>()

    override fun addDataListener(listener: DataListener) { dataListeners = dataListeners + listener }
    override fun removeDataListener(listener: DataListener) { dataListeners = dataListeners - listener }
    override fun addConnectStateListener(listener: ConnectStateListener) { connectStateListeners = connectStateListeners + listener }
    override fun removeConnectStateListener(listener: ConnectStateListener) { connectStateListeners = connectStateListeners - listener }

    override suspend fun sendData(data: ByteArray): Boolean {
        sent.add(data)
        reply(data).forEach { frame -> dataListeners.forEach { it.onData(frame) } }
        return true
    }

    override fun setRssi(rssi: Int?) {}

    fun connect() = connectStateListeners.forEach { it.onStateChanged(ConnectState.Connected) }

    companion object {
        val context = object : BleContext {
            // Runs each task at once on the submitting thread, so protocol work happens within the
            // test's own calls.
            override fun getExecutor(): Executor = Executor { it.run() }
        }

        /**
         * A frame as the drive sends it: 4-byte id (bit 31 set above 4096), length, data.
         */
        fun frame(id: Long, vararg data: Int): ByteArray {
            // For example, frame(0x20001, 0x30, 0, 0): the id is above 4096 and becomes
            // 0x80020001. That gives bytes 80 02 00 01, then length 3, then 30 00 00.
            val idValue = if (id > 4096) id or 0x80000000L else id
            return ByteArray(4) { ((idValue shr (24 - 8 * it)) and 0xFF).toByte() } +
                byteArrayOf(data.size.toByte()) + ByteArray(data.size) { data[it].toByte() }
        }

        /**
         * Lower-case with two digits per byte; negative bytes print as 80 to ff.
         */
        fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
    }
}
