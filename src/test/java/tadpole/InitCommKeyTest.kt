package tadpole

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hap.protocol.v2.packet.ilock.ILockRespPacket
import ixvoVan.FakeDrive
import ixvoVan.FakeDrive.Companion.frame
import ixvoVan.FakeDrive.Companion.hex
import ixvoVan.HapProtocol
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.Before
import fenreLin.passLicenseCheck

class InitCommKeyTest {
    /** The SDK's work begins behind its licence check. */
    @Before
    fun licensed() = passLicenseCheck()

    @Test
    fun lockCommandLongerThanOneFrameGoesOutAfterFlowControl() = runBlocking {
        // The lock answers the first frame with flow control and the last consecutive frame
        // with its result: RD, InitCommKey, Success.
        val drive = FakeDrive { sent ->
            when (sent[5].toInt() and 0xF0) {
                0x10 -> listOf(frame(0x63005, 0x30, 0x00, 0x00))
                0x20 -> if (sent[5].toInt() == 0x22) listOf(frame(0x63005, 0x03, 0x01, 0x01, 0x01)) else emptyList()
                else -> emptyList()
            }
        }
        val protocol = HapProtocol(FakeDrive.context, drive)
        drive.connect()

        val response = protocol.sendInstruction(InitCommKeyPacket("ABCDEFGH")) as ILockRespPacket

        assertEquals(HapPacketV2.ElockResultCode.Success, response.resultCode)
        assertEquals(HapPacketV2.ELockOpc.InitCommKey, response.commandOpc)
        // 14 bytes (RD, opcode, 8 key bytes, CRC): a first frame with 6, then 7 and 1 more.
        val frames = drive.sent.map { hex(it) }
        assertEquals(3, frames.size)
        assertEquals("8006300408100e010141424344", frames[0])
        assertEquals("80063004", frames[1].take(8))
        assertEquals("0821", frames[1].substring(8, 12))
        assertEquals("0222", frames[2].substring(8, 12))
        protocol.stop()
    }
}
