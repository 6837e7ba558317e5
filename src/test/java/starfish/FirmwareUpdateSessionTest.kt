package starfish

import instruction.InstructionSender
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateReport
import ixvoVan.FakeDrive
import ixvoVan.FakeDrive.Companion.frame
import ixvoVan.FakeDrive.Companion.hex
import ixvoVan.HapProtocol
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import seal.HapInstruction
import org.junit.Before
import fenreLin.passLicenseCheck

class FirmwareUpdateSessionTest {
    /** The SDK's work begins behind its licence check. */
    @Before
    fun licensed() = passLicenseCheck()

    /**
     * A drive's bootloader on request id 0x130 / answer id 0x131. It reports 1024 bytes of flash
     * and a 256-byte cache (the MCU info as a first frame plus one consecutive frame) and answers
     * every other command with its opcode and Success.
     */
    private fun bootloader(failing: Int? = null) = FakeDrive { sent ->
        val id = hex(sent.copyOfRange(0, 4))
        if (id != "00000130") return@FakeDrive emptyList()
        val opcode = if (sent[5] == 0x30.toByte() && sent.size == 8) return@FakeDrive listOf(frame(0x131, 0x21, 0x00, 0x01))
        else sent[5].toInt()
        when (opcode) {
            0x01 -> listOf(frame(0x131, 0x10, 0x08, 0x01, 0x00, 0x00, 0x00, 0x04, 0x00))
            else -> listOf(frame(0x131, 0x02, opcode, if (opcode == failing) 0x01 else 0x00))
        }
    }

    private class Recorder : FirmwareUpdateListener {
        var success: FirmwareUpdateReport? = null
        var error: Exception? = null
        val progress = mutableListOf<Int>()
        override fun onSuccess(report: FirmwareUpdateReport) { success = report }
        override fun onError(exception: Exception, report: FirmwareUpdateReport) { error = exception }
        override fun onProgress(percentage: Int) { progress.add(percentage) }
    }

    private fun update(drive: FakeDrive, firmware: ByteArray): Recorder = runBlocking {
        val protocol = HapProtocol(FakeDrive.context, drive)
        drive.connect()
        val sender = InstructionSender {
            @Suppress("UNCHECKED_CAST")
            protocol.sendInstruction(it as HapInstruction<Any?>)
        }
        val recorder = Recorder()
        FirmwareUpdateSession(0x130, 0x131, sender, firmware, recorder).update()
        protocol.stop()
        recorder
    }

    @Test
    fun flashesFirmwareThroughTheCommandChain() {
        val drive = bootloader()
        val firmware = ByteArray(512) { it.toByte() }
        val recorder = update(drive, firmware)

        assertNull(recorder.error)
        assertNotNull(recorder.success)
        assertEquals(100, recorder.progress.last())
        val toBootloader = drive.sent.filter { hex(it.copyOfRange(0, 4)) == "00000130" }
        // Jump to bootloader, MCU info (+ flow control), erase, two cache writes, verify, jump to app.
        assertEquals(listOf(0x07, 0x01, 0x30, 0x02, 0x03, 0x03, 0x05, 0x06), toBootloader.map { it[5].toInt() })
        // Erase up to the reported flash size; cache writes at offsets 0 and 256 with 256 bytes each.
        assertEquals("000001300702000000000400", hex(toBootloader[3]))
        assertEquals("0001", hex(toBootloader[5].copyOfRange(8, 10)))
        assertEquals(firmware[256], toBootloader[5][10])
    }

    /** The bootloader refuses [step]: it is tried [tries] times, the update fails and [next] is never sent. */
    private fun refusedStepStopsTheUpdate(step: Int, tries: Int, next: Int) {
        val drive = bootloader(failing = step)
        val recorder = update(drive, ByteArray(256))

        assertNull(recorder.success)
        assertNotNull(recorder.error)
        val opcodes = drive.sent.filter { it.size > 5 && hex(it).startsWith("00000130") }.map { it[5].toInt() }
        assertEquals(tries, opcodes.count { it == step })
        assertEquals(0, opcodes.count { it == next })
    }

    /** The erase is tried 5 times; nothing is written after it. */
    @Test
    fun failedEraseStopsTheUpdate() = refusedStepStopsTheUpdate(0x02, tries = 5, next = 0x03)

    /** The cache write is tried 3 times; the flash is not verified after it. */
    @Test
    fun failedCacheWriteStopsTheUpdate() = refusedStepStopsTheUpdate(0x03, tries = 3, next = 0x05)
}
