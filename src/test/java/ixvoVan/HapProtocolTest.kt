/*
 * Tests HapProtocol against FakeDrive, whose reply function plays the drive. The cases are a
 * single-frame request answered by its linked packet, a parameter read whose answer arrives in
 * three frames only after the protocol's flow control, a request with no answer that times out,
 * and a request before connect. Every test but the last connects the fake before sending.
 */
package ixvoVan

import expose.base.hbpExceptionInfo
import io.alverel.hap.protocol.v2.packet.driver.DriverReadParamRespPacket
import io.alverel.hap.protocol.v2.packet.general.Battery2Identify
import ixvoVan.FakeDrive.Companion.frame
import ixvoVan.FakeDrive.Companion.hex
import java.util.concurrent.CancellationException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import scallop.HapException
import swordfish.Battery2IdentifyChannel
import tuna.DriverReadParam
import walrus.Param267
import walrus.Param269
import org.junit.Before
import fenreLin.passLicenseCheck

class HapProtocolTest {
    /** The SDK's work begins behind its licence check. */
    @Before
    fun licensed() = passLicenseCheck()

    @Test
    fun identifyRequestIsAnsweredByItsLinkedPacket() = runBlocking {
        // Answers only frames whose hex starts with the given prefix, with one 8-byte frame; the
        // mid is those bytes in lower-case hex.
        val drive = FakeDrive { sent ->
            if (hex(sent).startsWith("80012001")) listOf(frame(0x12000, 0x01, 0x23, 0x45, 0x67, 0x89, 0xAB, 0xCD, 0xEF))
            else emptyList()
        }
        val protocol = HapProtocol(FakeDrive.context, drive)
        drive.connect()

        val identify = protocol.sendInstruction(Battery2IdentifyChannel()) as Battery2Identify
        assertEquals("0123456789abcdef", identify.mid)
        protocol.stop()
    }

    @Test
    fun multiFrameParameterReadIsJoinedAfterFlowControl() = runBlocking {
        // Answer payload: cmd, status, address 267 (3 bytes LE), length 4 (2 bytes LE), 4 bytes, CRC.
        val answer = intArrayOf(0x10, 0x00, 0x0B, 0x01, 0x00, 0x04, 0x00, 0xAA, 0xBB, 0xCC, 0xDD, 0, 0, 0, 0)
        // Two exact frames are recognised. The read gets a first frame with the size 15 and six
        // answer bytes, and the flow control gets the other nine as 0x21 with 7 bytes and 0x22
        // with 2. Any other frame gets nothing.
        val drive = FakeDrive { sent ->
            when (hex(sent)) {
                "80020000060510010b0004" -> listOf(frame(0x20001, 0x10, answer.size, *answer.copyOfRange(0, 6)))
                "8002000003300000" -> listOf(
                    frame(0x20001, 0x21, *answer.copyOfRange(6, 13)),
                    frame(0x20001, 0x22, *answer.copyOfRange(13, 15))
                )
                else -> emptyList()
            }
        }
        val protocol = HapProtocol(FakeDrive.context, drive)
        drive.connect()

        // The two params come back as one 4-byte block starting at 267.
        val response = protocol.sendInstruction(DriverReadParam(listOf(Param267(), Param269())))
        val data = (response as DriverReadParamRespPacket).paramData!!
        assertEquals(267, data.startAddress)
        assertEquals("aabbccdd", hex(data.rawData))
        // The table is little-endian: the two bytes at 267 hold 0xBBAA.
        assertEquals(0xBBAAu, Param267().apply { setData(data.rawData.copyOfRange(0, 2)) }.readValue())
        // The request, then the flow control that released the consecutive frames.
        assertEquals(listOf("80020000060510010b0004", "8002000003300000"), drive.sent.map { hex(it) })
        protocol.stop()
    }

    @Test
    fun requestWithoutReplyTimesOut() = runBlocking {
        val drive = FakeDrive { emptyList() }
        val protocol = HapProtocol(FakeDrive.context, drive)
        drive.connect()
        try {
            // With no frames back, the request ends in a CancellationException whose cause is a
            // HapException with detail code 2.
            protocol.sendInstruction(Battery2IdentifyChannel())
            fail("no reply must not give a result")
        } catch (e: CancellationException) {
            assertTrue(e.cause is HapException)
            assertEquals(2, e.hbpExceptionInfo!!.errorCodeInfo.detailCode)
        }
        protocol.stop()
    }

    @Test
    fun sendingBeforeConnectFailsAsDisconnected() = runBlocking {
        // connect() is never called, so the protocol refuses to send, with error 500 and detail 1.
        val protocol = HapProtocol(FakeDrive.context, FakeDrive { emptyList() })
        try {
            protocol.sendInstruction(Battery2IdentifyChannel())
            fail("a request must not go out before the drive is connected")
        } catch (e: IllegalStateException) {
            val info = e.hbpExceptionInfo!!.errorCodeInfo
            assertEquals(500, info.errorCode)
            assertEquals(1, info.detailCode)
        }
    }
}
