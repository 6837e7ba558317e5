/*
 * Resends a BikeControl00 data block with selected bytes changed, and reports only after several
 * responses. buildPayload edits a copy of the given bytes, and parse counts incoming packets in
 * callCount.
 */
package snail

import io.alverel.hap.protocol.v2.packet.BikeControl00
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import seal.FollowUpSession
import seal.PacketSession

class BikeControlSession(
    private val originBikeControl00DataBin: ByteArray,
    private val enabledFlag: Boolean?
) : PacketSession<BikeControl00>() {
    private val packetId = 768L
    private var callCount = 0
    override val id: Long
        get() = packetId
    override val linkedId: Long?
        get() = packetId
    private val mode:Int? = null

    override fun parse(pkt: HapPacketV2): Pair<Boolean, List<FollowUpSession<Any>>> {
        // Returns false for the first two packets and true only on the third, which is the only
        // one reported; the count is never reset.
        callCount++
        return if (callCount == 3) {
            report(pkt as BikeControl00)
            return Pair(true, emptyList())
        } else {
            Pair(false, emptyList())
        }
    }

    override fun buildPayload(): ByteArray {
        // Copying leaves the caller's array unchanged; the array needs at least 8 bytes, or the
        // index writes throw.
        val newData = originBikeControl00DataBin.copyOf()
        mode?.let { if (it in 0..4) newData[0] = it.toByte() }
        // A null flag leaves byte 2 as it was; true writes 100 and false writes 0.
        enabledFlag?.let { newData[2] = if (it) 100.toByte() else 0 }
        // Increments the low nibble with wraparound and clears the high nibble: 0x0F becomes 0x00,
        // and 0x3A becomes 0x0B.
        newData[7] = ((newData[7] + 1) and 0xF).toByte()
        return newData
    }
}
