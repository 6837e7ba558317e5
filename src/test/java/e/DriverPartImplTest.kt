package e

import android.app.Application
import bass.DriveListener
import io.alverel.hbp.migrate.part.PartState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ixvoVan.FakeDrive.Companion.frame
import ixvoVan.FakeDrive.Companion.hex
import org.robolectric.annotation.Config
import sdkimpl.StandInDrive
import walrus.ConfigurableUnsignedIntParam
import walrus.Param267
import walrus.Param269
import walrus.Param621Sized
import walrus.UnsignedLongParamWithSize
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Before
import fenreLin.passLicenseCheck

/**
 * The drive part through the SDK (sdk.info() = BootloaderDriver over e.DriverPartImpl), with the
 * stand-in peripheral playing the drive.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DriverPartImplTest {
    /** The SDK's work begins behind its licence check. */
    @Before
    fun licensed() = passLicenseCheck()

    private class Events : DriveListener {
        val values = CopyOnWriteArrayList<String>()
        override fun onSpeedInKm(speedInKm: Float) { values.add("speed=$speedInKm") }
        override fun onTreadlePowerInmw(treadlePowerInmw: Long) {}
        override fun onOdoInKm(odoInKm: Float) {}
        override fun onDriverErrorCodes(errCode: List<Int>) {}
        override fun onDriverPartState(partState: PartState, errCode: String?) { values.add("state=$partState/$errCode") }
        override fun onRemainDistanceInKm(remainDistanceInKm: Int) {}
        override fun onRPM(rpm: Int) {}
    }

    @Test
    fun liveSpeedAndTheIdentifiedStateReachTheListeners() {
        val drive = StandInDrive("AA:BB:CC:DD:EB:01") { emptyList() }
        drive.connect()
        val events = Events()
        drive.sdk.info().addListener(events)

        // DriverInfo01: 2500 x 0.01 km/h, little-endian.
        drive.send(frame(0x201, 0xC4, 0x09))
        // DriverIdentify: the drive's 8-byte mid; a drive that identifies runs its application.
        drive.send(frame(0x13000, 0x01, 0x23, 0x45, 0x67, 0x89, 0xAB, 0xCD, 0xEF))
        drive.waitFor { events.values.size == 2 }

        assertEquals(listOf("speed=25.0", "state=Application/0123456789abcdef"), events.values)
        assertEquals(PartState.Application, drive.call { info().getPartState() })
    }

    @Test
    fun parametersAreReadInOneSpanThroughTheDrivesReadCommand() {
        // Answer: cmd, status, address 267 (3 bytes LE), length 4 (2 bytes LE), 4 bytes, CRC; sent
        // as a first frame and, after the app's flow control, two consecutive frames.
        val answer = intArrayOf(0x10, 0x00, 0x0B, 0x01, 0x00, 0x04, 0x00, 0x34, 0x12, 0x78, 0x56, 0, 0, 0, 0)
        val drive = StandInDrive("AA:BB:CC:DD:EB:02") { sent ->
            when (hex(sent)) {
                "80020000060510010b0004" -> listOf(frame(0x20001, 0x10, answer.size, *answer.copyOfRange(0, 6)))
                "8002000003300000" -> listOf(
                    frame(0x20001, 0x21, *answer.copyOfRange(6, 13)),
                    frame(0x20001, 0x22, *answer.copyOfRange(13, 15))
                )
                else -> emptyList()
            }
        }
        drive.connect()
        val first = Param267()
        val second = Param269()

        drive.call { info().readParameters(listOf(first, second), true) }

        assertEquals(0x1234u, first.readValue())
        assertEquals(0x5678u, second.readValue())
    }

    @Test
    fun aByteOf0x80OrAboveIsReadAsAnUnsignedValue() {
        // Answer: cmd, status, address 621 (3 bytes LE), length 1 (2 bytes LE), the byte 0xC8, CRC.
        val answer = intArrayOf(0x10, 0x00, 0x6D, 0x02, 0x00, 0x01, 0x00, 0xC8, 0, 0, 0, 0)
        val drive = StandInDrive("AA:BB:CC:DD:EB:05") { sent ->
            when (hex(sent)) {
                "80020000060510026d0001" -> listOf(frame(0x20001, 0x10, answer.size, *answer.copyOfRange(0, 6)))
                "8002000003300000" -> listOf(frame(0x20001, 0x21, *answer.copyOfRange(6, 12)))
                else -> emptyList()
            }
        }
        drive.connect()
        val param = Param621Sized()

        drive.call { info().readParameters(listOf(param), true) }

        assertEquals(200, param.readValue())
    }

    @Test
    fun aParameterIsWrittenWithTheDrivesWriteCommand() {
        val drive = StandInDrive("AA:BB:CC:DD:EB:04") { sent ->
            // The write's first frame (0x20002, ISO-TP type 0x10) is let through by flow control on 0x20003.
            if (hex(sent).startsWith("80020002") && sent[5] == 0x10.toByte()) listOf(frame(0x20003, 0x30, 0x00, 0x00)) else emptyList()
        }
        drive.connect()
        val param = ConfigurableUnsignedIntParam(600).apply { setValue(5u) }

        drive.call { info().writeParameter(param, true) }

        // First frame: 11 bytes in all; write command 0x11, address 600 and length 1 (little-endian).
        // Consecutive frame after the flow control: the value 5 and the 4-byte checksum.
        drive.waitFor { drive.written().size == 2 }
        assertEquals(listOf("8002000208100b115802000100", "80020002062105b7700f46"), drive.written().map { hex(it) })
    }

    @Test
    fun aNineByteParameterIsWrittenAtItsFullLength() {
        val drive = StandInDrive("AA:BB:CC:DD:EB:06") { sent ->
            if (hex(sent).startsWith("80020002") && sent[5] == 0x10.toByte()) listOf(frame(0x20003, 0x30, 0x00, 0x00)) else emptyList()
        }
        drive.connect()
        val param = UnsignedLongParamWithSize(536, 9).apply { setValue(0x0102030405uL) }

        drive.call { info().writeParameter(param, true) }

        // 19 bytes in all: command 0x11, address 536, length 9, the nine value bytes low first, checksum.
        drive.waitFor { drive.written().size == 3 }
        assertEquals(listOf("80020002081013111802000900", "80020002082105040302010000"), drive.written().take(2).map { hex(it) })
    }

    @Test
    fun ridingParametersReloadAndAWrongAnswerFails() {
        var answerCode = 0x03
        val drive = StandInDrive("AA:BB:CC:DD:EB:03") { sent ->
            // MCU command 0x20014 with the reload code 03, answered by 0x20015 naming a command.
            if (hex(sent) == hex(frame(0x20014, 0x03))) listOf(frame(0x20015, answerCode)) else emptyList()
        }
        drive.connect()

        drive.call { info().applyRidingParameters() }
        assertTrue(drive.written().any { hex(it) == hex(frame(0x20014, 0x03)) })

        answerCode = 0x01
        try {
            drive.call { info().applyRidingParameters() }
            fail("an answer for another MCU command must not count as the reload")
        } catch (e: Exception) {
            assertTrue(e.message!!.contains("MCUReboot"))
        }
    }
}
