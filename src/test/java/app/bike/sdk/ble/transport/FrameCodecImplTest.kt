/*
 * exchange turns a message into concatenated 20-byte packets, and a second codec fed those packets
 * through onNotificationPart hands the rebuilt message to its listener. The first packet carries
 * 17 payload bytes, and each later packet carries 19.
 */
package app.bike.sdk.ble.transport

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The BMP frame codec: messages go out as 20-byte packets (header, little-endian length) and come
 * back together from notification packets in any order.
 */
class FrameCodecImplTest {

    /**
     * The content is 1, 2, 3 and so on, so any shifted or reordered byte changes it.
     */
    private fun bytes(n: Int) = ByteArray(n) { (it + 1).toByte() }

    @Test
    fun shortMessageIsOnePaddedPacketFlaggedLast() {
        val packet = FrameCodecImpl().exchange(bytes(5))
        assertEquals(20, packet.size)
        // 0x80 marks the last packet, here with sequence 0, and the length 5 follows as 05 00.
        assertEquals(0x80.toByte(), packet[0])
        assertArrayEquals(byteArrayOf(5, 0), packet.copyOfRange(1, 3))
        assertArrayEquals(bytes(5), packet.copyOfRange(3, 8))
        assertArrayEquals(ByteArray(12), packet.copyOfRange(8, 20))
    }

    @Test
    fun longMessageIsNumberedAndReassembledOutOfOrder() {
        // 282 = 17 + 14 × 19, which exactly fills 15 packets.
        val message = bytes(300 - 17 - 1) // 282 bytes: 17 + 14 packets of up to 19
        val frame = FrameCodecImpl().exchange(message)
        val packets = frame.toList().chunked(20).map { it.toByteArray() }
        assertEquals(15, packets.size)
        assertEquals(0x00.toByte(), packets[0][0])
        assertArrayEquals(byteArrayOf(0x1a, 0x01), packets[0].copyOfRange(1, 3)) // 282 little-endian
        assertEquals(0x05.toByte(), packets[5][0])
        // The first byte is the packet's sequence number, with 0x80 added on the last packet:
        // packet 5 has 0x05, and packet 14 has 0x8E.
        assertEquals((14 or 0x80).toByte(), packets[14][0])

        val receiver = FrameCodecImpl()
        var received: ByteArray? = null
        receiver.setNotificationListener { received = it }
        (packets.drop(1).reversed() + packets.first()).forEachIndexed { i, packet ->
            receiver.onNotificationPart(packet)
            // The first packet is fed last, and nothing may be delivered before it arrives.
            if (i < packets.size - 1) assertNull(received)
        }
        assertArrayEquals(message, received)
    }

    @Test(expected = IllegalStateException::class)
    fun messageNeedingMoreThanFifteenPacketsIsRefused() {
        // 17 + 14 × 19 + 1 = 284 bytes, one more than 15 packets can carry.
        FrameCodecImpl().exchange(bytes(17 + 14 * 19 + 1))
    }

    @Test
    fun closeDropsAHalfReceivedMessage() {
        val packets = FrameCodecImpl().exchange(bytes(40)).toList().chunked(20).map { it.toByteArray() }
        val next = FrameCodecImpl().exchange(bytes(3))
        val receiver = FrameCodecImpl()
        val received = ArrayList<ByteArray>()
        receiver.setNotificationListener { received.add(it) }
        receiver.onNotificationPart(packets[0])
        receiver.onNotificationPart(ByteArray(0)) // not a packet: ignored
        // close must discard the half-received 40-byte message, so the 3-byte message after it
        // arrives alone.
        receiver.close()
        receiver.onNotificationPart(next)
        assertEquals(1, received.size)
        assertArrayEquals(bytes(3), received[0])
    }
}
