package toad

import com.soywiz.kmem.ByteArrayBuilder
import io.alverel.hap.protocol.v2.packet.HapPacketV2Factory
import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2
import logging.Log
import logging.logTag
import scallop.toHex

/**
 * Reassembles an ISO-TP start packet and its consecutive packets into one packet.
 */
class ConsecutiveAssembler {

    private lateinit var consecutivePackets: java.util.ArrayList<IsoTpHapPacketV2>
    private var expectedSize: Int = 0
    private var builder: ByteArrayBuilder? = null

    @Volatile
    private var started = false

    @Volatile
    private var index = 0

    fun start(startPacket: IsoTpHapPacketV2) {

        val dataBytes = startPacket.dataBin
        // The first 7 raw bytes are kept as the header of the rebuilt packet.
        val headerBytes = startPacket.rawBin.copyOfRange(0, 7)

        // The expected size covers the header plus dataLen. A dataLen of 20 expects 27 bytes.
        expectedSize = startPacket.dataLen + headerBytes.size
        index = 0
        // Each start resets the index and frame list, discarding any earlier reassembly.
        consecutivePackets = java.util.ArrayList<IsoTpHapPacketV2>()

        val packetBytes = ByteArrayBuilder(expectedSize).apply {
            //Header
            append(headerBytes)
            //First two data bytes are skipped
            append(dataBytes.copyOfRange(2, dataBytes.size))
        }

        builder = packetBytes

        // Set last, so accept() ignores frames until the builder is ready.
        started = true
    }

    /**
     * Null until a start packet has arrived.
     */
    fun assembled(): IsoTpHapPacketV2? = builder?.let {
        HapPacketV2Factory.loadPacket(it.data) as IsoTpHapPacketV2
    }

    /**
     * Returns `true` when the assembled packet has reached the expected size,
     * or when no start packet was received yet.
     */
    fun accept(consecutivePacket: IsoTpHapPacketV2): Boolean {
        // Before a start this reports true, which callers read as complete.
        if (!started) {
            Log.warn(logTag()) { "Received consecutive packet before start packet" }
            return true
        }

        //Frame index is the first data byte, offset by 0x20
        val dataBytes = consecutivePacket.dataBin
        // Empty data throws IndexOutOfBoundsException here.
        val packetBytesIndex = dataBytes[0]

        //Comparing in order to detect missing packets / wrong order
        val expectedIndex = (this.index + 1) % 16
        // Indices run 1..15, then wrap to 0. The first frame must carry 0x21, and the sixteenth
        // 0x20.
        val packetIndex = packetBytesIndex - 32
        Log.debug(logTag()) { "expect:$expectedIndex - real:$packetIndex" }

        // Throws instead of returning false; bytes already appended stay in the builder.
        if (expectedIndex != packetIndex) {
            throw IllegalStateException(
                "Unordered consecutive packet " + consecutivePacket.rawBin.toHex() + ". Expect index:" + expectedIndex + " but real index:" + packetIndex
            )
        }

        consecutivePackets.add(consecutivePacket)
        //Rest is data
        val restBytes = dataBytes.copyOfRange(1, dataBytes.size)

        Log.debug(logTag()) { "Index:" + restBytes.toHex() }
        builder?.append(restBytes)
        Log.debug(logTag()) { "POS After:" + builder?.size }

        // Completion needs an exact size match, so a frame that overshoots never reports true.
        this.index++
        return builder?.let { it.size == expectedSize } ?: false
    }

}
