package a

import android.app.Application
import bass.BatteryListener
import expose.base.TimezoneDate
import expose.base.hbpExceptionInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ixvoVan.FakeDrive.Companion.frame
import ixvoVan.FakeDrive.Companion.hex
import org.robolectric.annotation.Config
import sdkimpl.StandInDrive
import java.util.concurrent.CopyOnWriteArrayList
import expose.hbp.battery.IELMHistory
import io.alverel.hap.protocol.v2.packet.parameter.battery.EventType
import io.alverel.hbp.migrate.part.battery.BatteryPartImpl
import org.junit.Before
import fenreLin.passLicenseCheck
import expose.base.LongTermPercent
import expose.base.ePercent
import expose.hbp.battery.ExtenderPercentRange
import expose.hbp.battery.IELMCharging
import java.time.Instant
import java.util.Calendar

/**
 * The main battery through the SDK (sdk.battery() = BatteryApi over a.BatteryController), with the
 * stand-in peripheral playing the drive.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BatteryApiTest {
    /** The SDK's work begins behind its licence check. */
    @Before
    fun licensed() = passLicenseCheck()

    /**
     * Only current, voltage and error-code callbacks are recorded, as strings in arrival order.
     * The list is copy-on-write because the test thread reads it while callbacks add to it.
     */
    private class Readings : BatteryListener {
        val values = CopyOnWriteArrayList<String>()
        override fun onActCurrentInma(actCurrentInma: Long) { values.add("current=$actCurrentInma") }
        override fun onActVoltageInmv(actVoltageInmv: Long) { values.add("voltage=$actVoltageInmv") }
        override fun onCapacityInmwh(capacityInmwh: Long) {}
        override fun onIsCharging(isCharging: Boolean) {}
        override fun onBatteryErrorCodes(errCode: List<Int>) { values.add("errors=$errCode") }
        override fun onRTCTimeUpdate(time: TimezoneDate) {}
        override fun onCapacityInPercentage(capacityInPercent: Int) {}
        override fun onChargingRemainSecond(remainSecond: Int) {}
        override fun onStateOfHealthInPercentage(stateOfHealthInPercentage: Int) {}
        override fun onStateOfHealthInmwh(stateOfHealthInmwh: Int) {}
    }

    /**
     * The responder answers every write with nothing, so only frames pushed with send reach the
     * SDK. The listener is added after connect.
     */
    private fun listeningDrive(address: String, readings: Readings) =
        StandInDrive(address) { emptyList() }.apply {
            connect()
            sdk.battery().addListener(readings)
        }

    @Test
    fun liveBatteryDataReachesTheListeners() {
        val readings = Readings()
        val drive = listeningDrive("AA:BB:CC:DD:EA:01", readings)

        // Bat1StatusInfo01: voltage 36000 mV, current 1500 mA, each 4 bytes little-endian.
        drive.send(frame(0x401, 0xA0, 0x8C, 0x00, 0x00, 0xDC, 0x05, 0x00, 0x00))
        // The wait is for exactly two entries, the two values this frame carries. The assertion
        // then also fixes that voltage is reported before current.
        drive.waitFor { readings.values.size == 2 }

        assertEquals(listOf("voltage=36000", "current=1500"), readings.values)
    }

    @Test
    fun errorCodesOfTheStatusAndTheErrorPacketsAreReportedTogether() {
        val readings = Readings()
        val drive = listeningDrive("AA:BB:CC:DD:EA:04", readings)

        // Bat1StatusInfo00, byte 3 bits 0 and 1: 0x44, 0x46.
        drive.send(frame(0x400, 0, 0, 0, 0x03, 0, 0))
        drive.waitFor { readings.values.any { it.startsWith("errors") } }
        // Bat1ErrorInfo, byte 1 bit 0 and byte 2 bit 7: 0x82, 0x4B.
        drive.send(frame(0x409, 0, 0x01, 0x80))
        // Waiting on the count of error reports makes each step wait for its own new report, not
        // for one already seen.
        drive.waitFor { readings.values.count { it.startsWith("errors") } == 2 }
        // A status packet without codes clears only the status packet's codes.
        drive.send(frame(0x400, 0, 0, 0, 0, 0, 0))
        drive.waitFor { readings.values.count { it.startsWith("errors") } == 3 }

        // The combined report is 68, 70, 75, 130, which is 0x44, 0x46, 0x4B, 0x82. After the
        // status packet without codes, only the error packet's 75 and 130 remain.
        assertEquals(
            listOf("errors=[68, 70]", "errors=[68, 70, 75, 130]", "errors=[75, 130]"),
            readings.values.filter { it.startsWith("errors") }
        )
    }

    @Test
    fun theProductionDateIsReadFromTheBatteryInfoRecord() {
        // Only the exact request frame 0x30A with byte 0x01 gets a reply; any other write is
        // answered with nothing.
        val drive = StandInDrive("AA:BB:CC:DD:EA:02") { sent ->
            // BattInfoRequest 0x30A for record 0x40A; the record answers with year 23, month 06.
            if (hex(sent) == hex(frame(0x30A, 0x01))) listOf(frame(0x40A, 0, 0, 0x23, 0x06, 0x10, 0x00)) else emptyList()
        }
        drive.connect()

        val date = drive.call { battery().getProductionDate() }

        // 0x23 gives 23 and 0x06 gives 6, so the year and month bytes are read as two decimal
        // digits, one per nibble.
        assertEquals(23, date.year)
        assertEquals(6, date.month)
    }

    @Test
    fun theElmHistoryGivesEachLogsEvent() {
        val drive = StandInDrive("AA:BB:CC:DD:EA:05") { sent ->
            // ELM requests on 0x322 (battery, read, 0x14 + 2 x log: its time, + 1: its info),
            // answered on 0x323. Log 0 stopped discharging abnormally (0x08), log 1 normally (0x07),
            // the others are cleared (0x00).
            val request = if (hex(sent.copyOf(4)) == "00000322") sent[7] - 0x14 else -1
            when {
                request < 0 -> emptyList()
                request % 2 == 0 -> listOf(frame(0x323, 0, 1, 0x14 + request, 30, 12, 15, 6, 25))
                else -> listOf(frame(0x323, 0, 1, 0x14 + request, listOf(0x08, 0x07).getOrElse(request / 2) { 0 }, 0x01, 80, 95, 0))
            }
        }
        drive.connect()
        val battery = BatteryPartImpl(drive.sdk, drive.context)

        // ignoreCleaned = true drops the logs whose event byte is 0x00, which getOrElse gives to
        // every log past 1. That leaves the events of logs 0 and 1, in log order.
        val history = drive.call { battery.elm.history.getAll(IELMHistory.HistoryConfig(ignoreCleaned = true)) }

        assertEquals(listOf(EventType.DISCHARGE_STOP_ABNORMAL, EventType.DISCHARGE_STOP_NORMAL), history.map { it.eventType })
    }

    @Test
    fun theBatteryClockReachesTheCallerWithItsOwnInstant() {
        val drive = StandInDrive("AA:BB:CC:DD:EA:06") { emptyList() }
        drive.connect()
        // The migrate part is marked connected and wrapped in io.alverel.hbp.part.BatteryPartImpl,
        // whose listener hands out a Calendar.
        val battery = io.alverel.hbp.part.BatteryPartImpl(BatteryPartImpl(drive.sdk, drive.context).apply { connected() })
        val clocks = CopyOnWriteArrayList<Long>()
        battery.addListener(object : io.alverel.hbp.part.BatteryPartListener {
            override fun onRTCWithTimezone(rtcCalendar: Calendar) { clocks.add(rtcCalendar.timeInMillis) }
        })

        // Battery1RTCTime: second, minute, hour, day, month, year - 2000, zone + 24 (UTC), no DST.
        drive.send(frame(0x40E, 0, 30, 12, 15, 6, 25, 24, 0))
        drive.waitFor { clocks.isNotEmpty() }

        // The Calendar's milliseconds must equal this UTC instant, so the time is taken in the
        // zone that the frame carries, not in the test machine's zone.
        assertEquals(listOf(Instant.parse("2025-06-15T12:30:00Z").toEpochMilli()), clocks)
    }

    @Test
    fun bothChargingModesSendTheNewLongTermLevel() {
        val drive = StandInDrive("AA:BB:CC:DD:EA:07") { sent ->
            // ELM charging mode (request 0x00) on 0x322: the battery reads extender 90/10, long-term
            // 60, and accepts a write (status 0).
            when (if (hex(sent.copyOf(4)) == "00000322" && sent[7].toInt() == 0) sent[6].toInt() else -1) {
                1 -> listOf(frame(0x323, 0, 1, 0, 0x01, 90, 10, 60))
                0 -> listOf(frame(0x323, 0, 0, 0, 0))
                else -> emptyList()
            }
        }
        drive.connect()
        val battery = BatteryPartImpl(drive.sdk, drive.context)

        drive.call {
            // The values 80, 20 and 50 differ from the 90, 10 and 60 the battery reports, so the
            // written frame shows the new ones were sent.
            battery.elm.charging.set(IELMCharging.MixChargingConfig(true, true, ExtenderPercentRange(80.ePercent(), 20.ePercent()), LongTermPercent(50)))
        }

        // The write: battery 0, WRITE, charging mode, mode 3 (both), upper 80, lower 20, long-term 50.
        assertEquals(hex(frame(0x322, 0, 0, 0, 0x03, 80, 20, 50, 0)), hex(drive.written().last()))
    }

    @Test
    fun aDisconnectedBatteryRefusesBeforeAnythingIsSent() {
        val drive = StandInDrive("AA:BB:CC:DD:EA:03") { emptyList() }
        val battery = drive.sdk.battery()
        try {
            drive.call { battery.getArticleInformation1() }
            fail("a disconnected battery must not be asked")
        } catch (e: Exception) {
            assertEquals(1, e.hbpExceptionInfo!!.errorCodeInfo.detailCode)
        }
        // No frame at all may have been written, which shows the refusal comes before anything is
        // sent.
        assertEquals(0, drive.written().size)
    }
}
