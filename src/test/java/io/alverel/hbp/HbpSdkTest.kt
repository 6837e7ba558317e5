package io.alverel.hbp

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import hbpcloud.HbpCloudServer
import errors.DeviceErrorCode
import errors.ServiceErrorCode
import expose.base.hbpExceptionInfo
import expose.firmware.IFirmwareUpdateListener
import fenreLin.passLicenseCheck
import io.alverel.hbp.migrate.exception.ILockCommunicationException
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateReport
import io.alverel.hbp.migrate.part.derailleur.DerailleurPartListener
import io.alverel.hbp.migrate.part.iLock.ILockPart
import io.alverel.hbp.migrate.part.iLock.ILockPartListener
import io.alverel.hbp.migrate.part.tpms.TPMSPosition
import ixvoVan.FakeDrive.Companion.frame
import ixvoVan.FakeDrive.Companion.hex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sdkimpl.StandInDrive
import seal.HapInstruction
import security.PlatformSecurityKeyHandler
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The SDK as the app's HyenaSDKManager reaches it: HbpSdk, its HyenaDrive and the drive's parts,
 * with the stand-in peripheral playing the drive and the HBP cloud stand-in behind the SDK's
 * cloudApiBaseUrl setting.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HbpSdkTest {
    companion object {
        init {
            // As on a device (see velvotec.CloudApiTest): keeps the error info the SDK attaches.
            System.setProperty("kotlinx.coroutines.stacktrace.recovery", "false")
        }

        /** One cloud for the process: the SDK keeps the base URL of its first initialisation. */
        val cloud by lazy { HbpCloudServer() }
    }

    /**
     * The drive's parameter tables, one per part: a HAP read (0x10, address and length) on a
     * part's read id is answered from its table on the next id, framed as ISO-TP.
     */
    private class Tables {
        private val tables = HashMap<Long, ByteArray>()
        private var pending: IntArray? = null

        fun table(readId: Long) = tables.getOrPut(readId) { ByteArray(1024) { 0xFF.toByte() } }

        fun reply(sent: ByteArray): List<ByteArray> {
            val id = ((sent[0].toLong() and 0x7F) shl 24) or ((sent[1].toLong() and 0xFF) shl 16) or
                ((sent[2].toLong() and 0xFF) shl 8) or (sent[3].toLong() and 0xFF)
            if (id < 0x10000 || id and 0xFFFF != 0L) return emptyList()
            val p = sent.copyOfRange(5, 5 + sent[4]).map { it.toInt() and 0xFF }
            // The app's flow control lets the rest of a long answer out.
            if (p[0] == 0x30) return pending?.let { body ->
                pending = null
                (6 until body.size step 7).mapIndexed { i, at -> frame(id + 1, 0x21 + i, *body.copyOfRange(at, minOf(at + 7, body.size))) }
            } ?: emptyList()
            if (p[0] > 7 || p[1] != 0x10) return emptyList()
            val address = (p[2] shl 8) or p[3]
            val length = (p[4] shl 8) or p[5]
            val body = intArrayOf(0x10, 0x00, address and 0xFF, address shr 8, 0, length and 0xFF, length shr 8) +
                IntArray(length) { table(id)[address + it].toInt() and 0xFF } + intArrayOf(0, 0, 0, 0)
            if (body.size <= 7) return listOf(frame(id + 1, body.size, *body))
            pending = body
            return listOf(frame(id + 1, 0x10 or (body.size shr 8), body.size and 0xFF, *body.copyOfRange(0, 6)))
        }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val tables = Tables()

    /** Frames the drive answers besides parameter reads, by the hex of the frame written. */
    private val answers = HashMap<String, List<ByteArray>>()

    /** A device of the drive that a test adds (the iLock, the drive's bootloader); null: not its frame. */
    private var device: ((ByteArray) -> List<ByteArray>?)? = null

    private fun standIn(address: String) = StandInDrive(address) { sent ->
        answers[hex(sent)] ?: device?.invoke(sent) ?: tables.reply(sent)
    }

    /**
     * An iLock that keeps each command it is given and answers it with [result] (1 = Success). It
     * takes the user key of the cloud's master command; asked for a comm key, it sends a new one
     * encrypted with the user key, and it decrypts each lock command with that comm key.
     */
    private class Lock(var result: Int) {
        val commands = CopyOnWriteArrayList<ByteArray>()
        val lockCommands = CopyOnWriteArrayList<String>()
        private var incoming = ByteArray(0)
        private var size = 0
        private var pending: ByteArray? = null
        private var userKey = ByteArray(32)
        private val commKey = ByteArray(32) { (it * 7 + 1).toByte() }

        fun reply(sent: ByteArray): List<ByteArray>? {
            if (!hex(sent).startsWith("80063004")) return null
            val data = sent.copyOfRange(5, 5 + sent[4])
            val pci = data[0].toInt() and 0xFF
            return when (pci shr 4) {
                0 -> command(data.copyOfRange(1, 1 + pci))
                1 -> {
                    size = ((pci and 0x0F) shl 8) or (data[1].toInt() and 0xFF)
                    incoming = data.copyOfRange(2, data.size)
                    listOf(frame(0x63005, 0x30, 0, 0))
                }
                2 -> {
                    incoming += data.copyOfRange(1, data.size)
                    if (incoming.size >= size) command(incoming.copyOf(size)) else emptyList()
                }
                3 -> pending?.let { body ->
                    pending = null
                    (6 until body.size step 7).mapIndexed { i, at ->
                        frame(0x63005, 0x21 + i, *body.copyOfRange(at, minOf(at + 7, body.size)).map { it.toInt() and 0xFF }.toIntArray())
                    }
                } ?: emptyList()
                else -> emptyList()
            }
        }

        private fun aes(mode: Int, keyAndIv: ByteArray, data: ByteArray): ByteArray =
            Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
                init(mode, SecretKeySpec(keyAndIv.copyOf(16), "AES"), IvParameterSpec(keyAndIv.copyOfRange(16, 32)))
            }.doFinal(data)

        private fun command(command: ByteArray): List<ByteArray> {
            commands.add(command)
            val body = command.copyOfRange(1, command.size - 4)
            when {
                command[0] == 0x02.toByte() && result == 1 -> userKey = body
                command[0] == 0x03.toByte() -> lockCommands.add(hex(aes(Cipher.DECRYPT_MODE, commKey, body)))
                command[0] == 0x01.toByte() && result == 1 -> {
                    // RD InitCommKey Success, then nonce 0x5A, sequence 7, key and iv under the user key.
                    val answer = HapInstruction.packCommand(byteArrayOf(0x01, 0x01, 0x01) +
                        aes(Cipher.ENCRYPT_MODE, userKey, byteArrayOf(0x5A, 7) + commKey))
                    pending = answer
                    return listOf(frame(0x63005, 0x10, answer.size, *answer.copyOf(6).map { it.toInt() and 0xFF }.toIntArray()))
                }
            }
            return listOf(frame(0x63005, 0x03, command[0].toInt(), 0x00, result))
        }
    }

    /** The SDK on the cloud stand-in (the first initialisation's base URL stays). */
    private fun created() = io.alverel.hbp.migrate.HbpSdk.getInstance(app) {
        wrapperSetting(HbpWrapperSetting())
        cloudApiBaseUrl(cloud.baseUrl())
        apiTokenProvider(EmptyApiTokenProvider())
    }

    /** The SDK behind its licence check: as a passed check leaves it. */
    private fun sdk(): HbpSdk {
        created()
        return HbpSdk.getInstance(app).also { passLicenseCheck() }
    }

    private fun connected(standIn: StandInDrive, address: String): HyenaDrive {
        val drive = sdk().getHyenaDrive(address)!!
        var result: Boolean? = null
        drive.connect { ok, _ -> result = ok }
        standIn.waitFor(10_000) { result != null && drive.currentConnectState == ConnectState.Connected }
        assertEquals(ConnectState.Connected, drive.currentConnectState)
        return drive
    }

    @Test
    fun withoutALicenceTheSdkRefusesToScanConnectAskAPartAndCallTheCloud() {
        created()
        // As the app's HyenaSDKManager creates it: the licence check runs, and finds no licence file.
        val sdk = HbpSdk(app)
        val standIn = standIn("AA:BB:CC:DD:EC:0A")
        val refusals = CopyOnWriteArrayList<Throwable>()
        sdk.scan { _, e -> e?.let { refusals.add(it) } }
        val drive = sdk.getHyenaDrive("AA:BB:CC:DD:EC:0A")!!
        drive.connect { _, e -> e?.let { refusals.add(it) } }
        refusals.add(runCatching { standIn.call { drive.controllerPart.getMid(true) } }.exceptionOrNull()!!)
        refusals.add(runCatching { standIn.call { bridge.migrateSdk!!.getCloudApiFactory().bikeApi.getBike("BK000042") } }.exceptionOrNull()!!)

        standIn.waitFor { refusals.size == 4 }

        assertEquals(4, refusals.size)
        refusals.forEach {
            val info = it.hbpExceptionInfo!!.errorCodeInfo
            assertEquals(ServiceErrorCode.LICENSE_ERROR.code, info.errorCode)
            assertEquals(DeviceErrorCode.LOST_LICENSE_FILE.code, info.detailCode)
        }
        assertEquals(ConnectState.Disconnected, drive.currentConnectState)
        assertTrue(standIn.written().isEmpty())
    }

    @Test
    fun theSdkGivesOneDrivePerPeripheralAndReportsItsConnection() {
        val standIn = standIn("AA:BB:CC:DD:EC:01")
        val drive = sdk().getHyenaDrive("AA:BB:CC:DD:EC:01")!!
        val states = CopyOnWriteArrayList<ConnectState>()
        drive.addConnectStateListener(object : ConnectStateListener {
            override fun onStateChanged(state: ConnectState) { states.add(state) }
        })

        assertSame(drive, sdk().getHyenaDrive("AA:BB:CC:DD:EC:01"))
        assertEquals(ConnectState.Disconnected, drive.currentConnectState)
        var result: Boolean? = null
        drive.connect { ok, _ -> result = ok }
        standIn.waitFor(10_000) { states.contains(ConnectState.Connected) }

        assertEquals(true, result)
        assertEquals(listOf(ConnectState.Connecting, ConnectState.Connected), states)
    }

    @Test
    fun theSerialIsTheCloudsFrameNumberOfTheBikeIdTheDriveHolds() {
        // The bike id: 8 bytes at address 8 of the console's table.
        "BK000042".toByteArray().copyInto(tables.table(0x30000), 8)
        cloud.addBike("BK000042", "WTRK0042", "12", "7")
        val standIn = standIn("AA:BB:CC:DD:EC:02")
        val drive = connected(standIn, "AA:BB:CC:DD:EC:02")

        assertEquals("BK000042", standIn.call { drive.getBikeId(true) })
        assertEquals("WTRK0042", standIn.call { drive.getFrameNumber(true) })
    }

    @Test
    fun aPartGivesTheMidOfItsIdentification() {
        // The drive's identification (MID on 0x13001) is answered with its 8-byte mid on 0x13000.
        answers["80013001034d4944"] = listOf(frame(0x13000, 0x01, 0x23, 0x45, 0x67, 0x89, 0xAB, 0xCD, 0xEF))
        val standIn = standIn("AA:BB:CC:DD:EC:03")
        val drive = connected(standIn, "AA:BB:CC:DD:EC:03")

        assertEquals("0123456789abcdef", standIn.call { drive.controllerPart.getMid(true) })
    }

    @Test
    fun theErrorCodesOfAllPartsReachTheListenerMergedAndSorted() {
        val standIn = standIn("AA:BB:CC:DD:EC:04")
        val drive = connected(standIn, "AA:BB:CC:DD:EC:04")
        val reports = CopyOnWriteArrayList<List<Int>>()
        drive.addErrorCodesListener(object : ErrorCodesListener {
            override fun onErrorCodes(errorCodes: List<Int>) { reports.add(errorCodes) }
        })

        // DriverErrorInfo byte 1 bit 0: 0x10; ConsoleErrorInfo byte 1 bit 0: 0x51;
        // Bat1StatusInfo00 byte 3 bits 0 and 1: 0x44, 0x46.
        standIn.send(frame(0x209, 0, 0x01, 0, 0, 0, 0))
        standIn.send(frame(0x329, 0, 0x01))
        standIn.send(frame(0x400, 0, 0, 0, 0x03, 0, 0))
        standIn.waitFor { reports.size == 3 }
        // The drive's codes clear; the others stay.
        standIn.send(frame(0x209, 0, 0, 0, 0, 0, 0))
        standIn.waitFor { reports.size == 4 }

        assertEquals(listOf(16, 68, 70, 81), reports[2])
        assertEquals(listOf(68, 70, 81), reports[3])
    }

    /** The parts the app's wrapper does not carry (derailleur, iLock, TPMS), from the SDK's own drive. */
    private fun parts(address: String) = bridge.migrateSdk!!.getHyenaDrive(address)!!.partsCongregate

    @Test
    fun theGearOffsetMovesAndTheDerailleursStateReachesTheListener() {
        // Calibration mode (0x651 "CAL") is answered on 0x652; each offset action (0x653) on 0x654
        // with the offset number it gives.
        answers[hex(frame(0x651, 'C'.code, 'A'.code, 'L'.code))] = listOf(frame(0x652, 0x01))
        answers[hex(frame(0x653, 0x01))] = listOf(frame(0x654, 0x00, 0x03))
        answers[hex(frame(0x653, 0x03))] = listOf(frame(0x654, 0x00, 0x03))
        val standIn = standIn("AA:BB:CC:DD:EC:05")
        connected(standIn, "AA:BB:CC:DD:EC:05")
        val derailleur = parts("AA:BB:CC:DD:EC:05").derailleurPart
        val events = CopyOnWriteArrayList<String>()
        derailleur.addListener(object : DerailleurPartListener {
            override fun onGearOffsetNumber(value: Int) { events.add("offset=$value") }
            override fun onGearIndex(index: Int) { events.add("gear=$index") }
            override fun onGearRange(range: Int) { events.add("range=$range") }
        })

        assertFalse(standIn.call { derailleur.enterCalibrationMode() })
        assertEquals(3, standIn.call { derailleur.upGearOffset() })
        assertEquals(3, standIn.call { derailleur.saveGearOffsetModification() })
        // DerailleurState: gear 4, status, firmware version, range 11, offset 3.
        standIn.send(frame(0x650, 4, 0, 1, 0, 11, 3))
        standIn.waitFor { events.size == 3 }

        assertEquals(listOf("gear=4", "range=11", "offset=3"), events)
    }

    @Test
    fun aTyrePressureSensorIsBoundReadAndRefused() {
        // Bind (A5 + mac) and read (CC) on 0x660 are answered on 0x661: result, then the bound mac.
        answers[hex(frame(0x660, 0xA5, 0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0x01))] = listOf(frame(0x661, 0x00))
        answers[hex(frame(0x660, 0xCC))] = listOf(frame(0x661, 0x00, 0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0x01))
        answers[hex(frame(0x670, 0x5A))] = listOf(frame(0x671, 0x01))
        val standIn = standIn("AA:BB:CC:DD:EC:06")
        connected(standIn, "AA:BB:CC:DD:EC:06")
        val tpms = parts("AA:BB:CC:DD:EC:06").tpmsPart

        assertTrue(standIn.call { tpms.bindMacAddress(TPMSPosition.Front, "AABBCCDDEE01") })
        assertEquals("AA:BB:CC:DD:EE:01", standIn.call { tpms.readMacAddress(TPMSPosition.Front) })
        assertFalse(standIn.call { tpms.unbindMacAddress(TPMSPosition.Rear) })
    }

    @Test
    fun iLockKeepsTheUserKeyFromTheCloudOnlyOnceTheLockTookIt() {
        val iLock = Lock(result = 0x00).also { device = it::reply }
        val standIn = standIn("AA:BB:CC:DD:EC:07")
        connected(standIn, "AA:BB:CC:DD:EC:07")
        val part = parts("AA:BB:CC:DD:EC:07").iLockPart
        val keys = PlatformSecurityKeyHandler.instance!!
        fun keptKeyId() = if (keys.hasKey("uk_id_current_null")) keys.getKey("uk_id_current_null") else null
        val keptBefore = keptKeyId()

        try {
            standIn.call { part.register(true) }
            fail("a key the lock refuses must not register")
        } catch (e: ILockCommunicationException) {
            assertEquals("Add user key error - result:Fail", e.message)
        }
        assertEquals(keptBefore, keptKeyId())

        iLock.result = 0x01
        standIn.call { part.register(true) }

        // The cloud's master command (type 2, then the key and iv it issued, then the CRC) reached
        // the lock, and the key's id is kept.
        val (id, key) = cloud.userKeys().entries.last()
        assertEquals("02" + key[1] + key[2], hex(iLock.commands.last()).dropLast(8))
        assertEquals(id, keptKeyId())
    }

    @Test
    fun iLockStatesReachTheListener() {
        val standIn = standIn("AA:BB:CC:DD:EC:0B")
        connected(standIn, "AA:BB:CC:DD:EC:0B")
        val states = CopyOnWriteArrayList<ILockPart.ILockStates>()
        parts("AA:BB:CC:DD:EC:0B").iLockPart.addListener(object : ILockPartListener {
            override fun onStatesChange(prevState: ILockPart.ILockStates, state: ILockPart.ILockStates) { states.add(state) }
        })

        // ELockInfo on 0x630, byte 0: locked (bits 0-1 = 1), ring locked (bit 2), chain out (bit 3).
        standIn.send(frame(0x630, 0x05, 0, 0, 0, 0xFF, 30))
        standIn.waitFor { states.isNotEmpty() }

        assertEquals(listOf(ILockPart.ILockStates(ILockPart.ILockState.Lock, ILockPart.ILockRingLockState.Lock, ILockPart.ILockChainLockState.UnInsert)), states)
    }

    @Test
    fun iLockLocksAndUnlocksWithTheCommKeyTheLockGives() {
        val iLock = Lock(result = 0x01).also { device = it::reply }
        val standIn = standIn("AA:BB:CC:DD:EC:08")
        connected(standIn, "AA:BB:CC:DD:EC:08")
        val part = parts("AA:BB:CC:DD:EC:08").iLockPart

        standIn.call { part.register(true) }
        standIn.call { part.lock() }
        standIn.call { part.unlock() }

        // Once the comm key is asked for (by the user key's id); then each command, decrypted:
        // lock command, the lock's nonce, the next counter, lock (1) / unlock (0), padding.
        val keyId = PlatformSecurityKeyHandler.instance!!.getKey("uk_id_current_null")
        assertEquals(1, iLock.commands.count { it[0] == 0x01.toByte() })
        assertEquals("0101" + hex(keyId.toByteArray()), hex(iLock.commands.single { it[0] == 0x01.toByte() }).dropLast(8))
        assertEquals(listOf("025a0801", "025a0900"), iLock.lockCommands.map { it.take(8) })
    }

    @Test
    fun aPartsFirmwareIsFlashedThroughTheDrivesBootloaderAndVerified() {
        // The drive's bootloader on 0x130 / 0x131 (as in starfish.FirmwareUpdateSessionTest): 1024
        // bytes of flash, a 256-byte cache, and Success for every command.
        val commands = CopyOnWriteArrayList<Int>()
        device = { sent ->
            if (hex(sent.copyOfRange(0, 4)) != "00000130") null
            else {
                commands.add(sent[5].toInt())
                when {
                    sent[5] == 0x30.toByte() -> listOf(frame(0x131, 0x21, 0x00, 0x01))
                    sent[5] == 0x01.toByte() -> listOf(frame(0x131, 0x10, 0x08, 0x01, 0x00, 0x00, 0x00, 0x04, 0x00))
                    else -> listOf(frame(0x131, 0x02, sent[5].toInt(), 0x00))
                }
            }
        }
        val standIn = standIn("AA:BB:CC:DD:EC:09")
        connected(standIn, "AA:BB:CC:DD:EC:09")
        val reports = CopyOnWriteArrayList<String>()
        val listener = object : IFirmwareUpdateListener {
            override fun handleFirmwareUpdateListener() = object : FirmwareUpdateListener {
                override fun onSuccess(report: FirmwareUpdateReport) { reports.add("success") }
                override fun onError(exception: Exception, report: FirmwareUpdateReport) { reports.add("error: ${exception.message}") }
            }
        }

        parts("AA:BB:CC:DD:EC:09").controllerPart.firmwareUpdate(ByteArray(512) { it.toByte() }, listener)
        standIn.waitFor(15_000) { reports.isNotEmpty() }

        assertEquals(listOf("success"), reports)
        // Jump to bootloader, MCU info (+ flow control), erase, two cache writes, verify, jump to app.
        assertEquals(listOf(0x07, 0x01, 0x30, 0x02, 0x03, 0x03, 0x05, 0x06), commands)
    }
}
