/*
 * Checks FirmwareUpdater one step at a time against a scripted bootloader instead of through a
 * whole session. One test calls each step itself and feeds the firmware to firmwareChunkCoroutine
 * in cache-sized chunks, then checks the frames sent, the progress and the counts. The other makes
 * the program opcode fail and expects three attempts, then an exception. Each flash call wires a
 * new HapProtocol to the drive and stops it in finally, even when the block throws. The drive's
 * answers read failing and the listener fills progress; JUnit creates both fields anew for each
 * test.
 */
package starfish

import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener
import ixvoVan.FakeDrive
import ixvoVan.FakeDrive.Companion.frame
import ixvoVan.FakeDrive.Companion.hex
import ixvoVan.HapProtocol
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.Before
import fenreLin.passLicenseCheck

class FirmwareUpdaterTest {
    /** The SDK's work begins behind its licence check. */
    @Before
    fun licensed() = passLicenseCheck()

    /**
     * A bootloader on 0x130 / 0x131 with 1024 bytes of flash and a 256-byte cache; it answers
     * every command with its opcode and Success, or Failure for [failing].
     */
    private val drive = FakeDrive { sent ->
        if (hex(sent.copyOfRange(0, 4)) != "00000130") return@FakeDrive emptyList()
        // An 8-byte frame with 0x30 at index 5 is the SDK's flow control after the MCU info's
        // first frame; the reply is the consecutive frame that completes that answer.
        if (sent[5] == 0x30.toByte() && sent.size == 8) return@FakeDrive listOf(frame(0x131, 0x21, 0x00, 0x01))
        when (val opcode = sent[5].toInt()) {
            0x01 -> listOf(frame(0x131, 0x10, 0x08, 0x01, 0x00, 0x00, 0x00, 0x04, 0x00))
            else -> listOf(frame(0x131, 0x02, opcode, if (opcode == failing) 0x01 else 0x00))
        }
    }
    /**
     * The drive's answer reads this each time a frame is sent, not when drive is built, so setting
     * it at the top of a test takes effect.
     */
    private var failing: Int? = null
    private val progress = mutableListOf<Int>()
    private val firmware = ByteArray(512) { it.toByte() }

    private fun <T> flash(block: suspend (FirmwareUpdater) -> T): T = runBlocking {
        val protocol = HapProtocol(FakeDrive.context, drive)
        drive.connect()
        val listener = object : FirmwareUpdateListener {
            override fun onProgress(percentage: Int) { progress.add(percentage) }
        }
        try {
            block(FirmwareUpdater(0x130, 0x131, protocol, firmware, listener))
        } finally {
            protocol.stop()
        }
    }

    private fun toBootloader() = drive.sent.filter { hex(it.copyOfRange(0, 4)) == "00000130" }

    @Test
    fun writesEachChunkToTheCacheAndProgramsItAtItsOffset() {
        val writes = Ref.IntRef()
        val programs = Ref.IntRef()
        flash { flasher ->
            flasher.jumpToBootloader()
            val info = flasher.readMcuInfo()
            flasher.eraseFlash(info)
            // The fake reports a 256-byte cache, so chunked splits the 512-byte firmware into two
            // chunks, indices 0 and 1.
            val cacheSize = info.cacheSizeValue!!
            val done = Ref.FloatRef()
            firmware.asList().chunked(cacheSize).forEachIndexed { index, chunk ->
                firmwareChunkCoroutine(index, cacheSize, done, flasher, writes, chunk.toByteArray(), programs)
            }
        }
        val sent = toBootloader()
        // Jump to bootloader, MCU info (+ flow control), erase up to the flash size, then per chunk
        // a cache write and a program.
        assertEquals(listOf(0x07, 0x01, 0x30, 0x02, 0x03, 0x04, 0x03, 0x04), sent.map { it[5].toInt() })
        // Length 7 and opcode 2, then a 3-byte little-endian start of 0x000000 and end of
        // 0x000400, that is 1024.
        assertEquals("000001300702000000000400", hex(sent[3]))
        assertEquals(firmware[256], sent[6][10])
        // The second chunk is programmed at 0x000100, 256 bytes, both little-endian.
        assertEquals("0000013006040001000001", hex(sent[7]))
        assertEquals(listOf(50, 95), progress)
        assertEquals(2, writes.element)
        assertEquals(2, programs.element)
    }

    @Test
    fun aChunkThatIsNotProgrammedFailsAfterThreeAttempts() {
        failing = 0x04
        val programs = Ref.IntRef()
        // runCatching catches what runBlocking rethrows, and flash has stopped the protocol by
        // then.
        val error = runCatching {
            flash { flasher ->
                firmwareChunkCoroutine(0, 256, Ref.FloatRef(), flasher, Ref.IntRef(), firmware.copyOf(256), programs)
            }
        }.exceptionOrNull()
        assertTrue(error?.message.orEmpty().contains("flash program", ignoreCase = true))
        assertEquals(3, programs.element)
        assertEquals(3, toBootloader().count { it[5] == 0x04.toByte() })
        assertTrue(progress.isEmpty())
    }
}
