/*
 * Checks the HAP v2 packet codec against hand-built frames: HapPacketV2Factory.loadPacket turns a
 * frame into a typed packet chosen by its id, request packets build their bytes, and a long
 * parameter write goes out as ISO-TP first and consecutive frames. frame and hex, from FakeDrive,
 * build the test frames and the hex strings that are compared. Failures are checked through the
 * attached error info or through exception messages.
 */
package io.alverel.hap.protocol.v2.packet

import expose.base.hbpExceptionInfo
import io.alverel.hap.protocol.v2.packet.firmwareUpdate.DriveFirmwareUpdatePacket
import io.alverel.hap.protocol.v2.packet.general.DriverIdentify
import io.alverel.hap.protocol.v2.packet.isotp.IsoTpHapPacketV2
import ixvoVan.FakeDrive.Companion.frame
import ixvoVan.FakeDrive.Companion.hex
import java.util.zip.CRC32
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import swordfish.Battery2IdentifyChannel
import tuna.DriverReadParam
import tuna.DriverWriteParam
import walrus.Param267
import walrus.Param269
import walrus.UnsignedIntParam

class HapPacketCodecTest {

    @Test
    fun parsesResponsePacketsIntoTheirFields() {
        val speed = HapPacketV2Factory.loadPacket(frame(0x201, 0xC4, 0x09)) as DriverInfo01
        // The 0.001 tolerance leaves room for float rounding in the speed conversion.
        assertEquals(25.0f, speed.rawBikeSpeedKilometer, 0.001f)

        val flash = HapPacketV2Factory.loadPacket(frame(0x131, 0x02, 0x02, 0x00)) as DriveFirmwareUpdatePacket
        assertEquals(HapPacketV2.FirmwareUpdateOpc.FlashErase.value, flash.rawOpc)
        assertEquals(HapPacketV2.FirmwareUpdateResponseCode.Success, flash.responseCode)

        val unknown = HapPacketV2Factory.loadPacket(frame(0x7FF, 0x01))
        // An id that no packet type claims still loads, as an UnknownPacket that keeps its eid,
        // rather than throwing.
        assertTrue(unknown is UnknownPacket)
        assertEquals(0x7FF, unknown.eid)
    }

    @Test
    fun buildsRequestPackets() {
        // Identify: the id with bit 31 set, length 3, "MID".
        assertEquals("80012001034d4944", hex(Battery2IdentifyChannel().build()))
        // Parameter read of 267..270: single frame, length 5, cmd 0x10, start 0x010B, length 4.
        assertEquals("80020000060510010b0004", hex(DriverReadParam(listOf(Param267(), Param269())).build()))
    }

    @Test
    fun longParameterWriteIsSplitIntoFirstAndConsecutiveFrames() {
        val param = Param267().apply { setValue(0x1234u) }
        val write = DriverWriteParam(param)
        // The write's body, whose CRC closes the message; 0x34, 0x12 is the 0x1234 set above, low
        // byte first.
        val body = byteArrayOf(0x11, 0x0B, 0x01, 0x00, 0x02, 0x00, 0x34, 0x12)
        val crc = CRC32().apply { update(body) }.value
        // The CRC's bytes go most significant first: shifts of 24, 16, 8 and 0 for it = 0..3.
        val crcBytes = ByteArray(4) { ((crc shr (24 - 8 * it)) and 0xFF).toByte() }

        // First frame: length byte 8, 0x1000 | 12 bytes in all, then the first 6 bytes.
        assertEquals("8002000208100c110b01000200", hex(write.build()))

        // The drive's flow control releases the rest as one consecutive frame, index 1.
        val flowControl = HapPacketV2Factory.loadPacket(frame(0x20003, 0x30, 0x00, 0x00))
        // handle takes the flow control and returns whether the exchange is done, together with
        // the frames to send next.
        val (finished, replies) = write.handle(flowControl)
        assertTrue(finished)
        assertEquals(1, replies.size)
        // The consecutive frame carries the last 6 of the 12 bytes: 0x34, 0x12 and the 4 CRC
        // bytes, since the first frame held the first 6.
        assertEquals("8002000207213412" + hex(crcBytes), hex(replies[0].build()))
    }

    @Test
    fun fourByteParameterTakesItsLargestValue() {
        val param = object : UnsignedIntParam(300, 4) {}.apply { setValue(UInt.MAX_VALUE) }
        // UInt.MAX_VALUE must fill all four bytes with 0xFF.
        assertEquals("ffffffff", hex(param.payload()))
    }

    @Test
    fun frameShorterThanItsHeaderFailsWithCommunicationError() {
        try {
            // Any Exception is caught, so the check rests on the attached error info, not on the
            // exception type.
            HapPacketV2Factory.loadPacket(byteArrayOf(0x00, 0x01))
            fail("a 2-byte frame must not parse")
        } catch (e: Exception) {
            val info = e.hbpExceptionInfo!!.errorCodeInfo
            assertEquals(200, info.errorCode)
            assertEquals(3, info.detailCode)
        }
    }

    @Test
    fun fieldReadFromTooShortDataNamesTheFrame() {
        // Loading succeeds with 3 data bytes; the length is only checked when mid is read.
        val identify = HapPacketV2Factory.loadPacket(frame(0x13000, 0x01, 0x02, 0x03)) as DriverIdentify
        try {
            identify.mid
            fail("8 bytes of mid can't come from 3")
        } catch (e: Exception) {
            // The message gives the eid in decimal (0x13000 = 77824) and the whole raw frame in
            // hex.
            assertTrue(e.message!!.startsWith("Convert error - eid:77824 raw bin:8001300003010203"))
        }
    }

    @Test
    fun consecutiveFrameOutOfOrderIsRejected() {
        val receiver = isotp.IsoTpReceiverHandler(0x20000)
        // PCI 0x10 with 0x0F opens a 15-byte message carrying its first 6 bytes; process returns
        // false because more frames are due.
        val first = HapPacketV2Factory.loadPacket(frame(0x20001, 0x10, 0x0F, 1, 2, 3, 4, 5, 6)) as IsoTpHapPacketV2
        assertEquals(false, receiver.process(first).first)
        // 0x22 is a consecutive frame with index 2, while the receiver expects index 1 after the
        // first frame, so it throws.
        val third = HapPacketV2Factory.loadPacket(frame(0x20001, 0x22, 7, 8)) as IsoTpHapPacketV2
        try {
            receiver.process(third)
            fail("index 2 before index 1 must be refused")
        } catch (e: IllegalStateException) {
            assertTrue(e.message!!.contains("Expect index:1 but real index:2"))
        }
    }
}
