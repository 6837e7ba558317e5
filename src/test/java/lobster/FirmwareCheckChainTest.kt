/*
 * Runs the firmware-check chain against an in-process HbpCloudServer that each test seeds with
 * releases and files. start gives each test a fresh server, ApiFactory and FileManager, and stop
 * closes the server. check links the steps and runs the head; the tests read the result as an
 * UpdateInfo, or as a StageFailure naming the stage that failed. CheckFirmwareFileStage is also
 * run on its own, both after a check has started a download and with no check at all.
 */
package lobster

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import callelin.TagRegistryImpl
import download.FileManager
import goldfish.FileManagerImpl
import hbpcloud.HbpCloudServer
import io.alverel.hbp.EmptyApiTokenProvider
import errors.ServiceErrorCode
import expose.base.hbpExceptionInfo
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage
import io.alverel.hbp.migrate.firmwareupdate.GuideOperation
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rab.FirmwareFormat
import update.UpdateInfo
import updatetask.StandardFirmwareFileStrategy
import velvotec.ApiFactory
import fenreLin.passLicenseCheck

/**
 * The firmware check of a part whose mid is given (ChainBuilder's chain from the cloud on): the
 * cloud's release and its files, the version compare, and the download of the file that fits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirmwareCheckChainTest {
    private lateinit var cloud: HbpCloudServer
    private lateinit var api: ApiFactory
    private lateinit var files: FileManager

    @Before
    fun start() {
        passLicenseCheck()
        cloud = HbpCloudServer()
        api = ApiFactory(cloud.baseUrl(), EmptyApiTokenProvider())
        files = FileManagerImpl(PlatformFileHandler(ApplicationProvider.getApplicationContext()), TagRegistryImpl(), mutableMapOf())
    }

    @After
    fun stop() = cloud.close()

    /** The chain that ChainBuilder links for a target mid, run from its head. */
    private suspend fun check(mid: String, accepted: List<FirmwareFormat>): Any? {
        // Each step is handed the next through setNext, and the head is run with null input; the
        // unchecked cast lets run be called whatever the head's declared types.
        val head = CloudMidStep(api, mid)
        val cloudStep = CloudStep(api)
        val infoStep = FirmwareInfoStep(StandardFirmwareFileStrategy(), accepted, true, null)
        head.setNext(cloudStep)
        cloudStep.setNext(infoStep)
        infoStep.setNext(CheckFileAndDownloadStep(files))
        @Suppress("UNCHECKED_CAST")
        return (head as Step<Any?, *>).run(null)
    }

    @Test
    fun aNewerReleaseIsFoundAndItsFileDownloaded() = runBlocking {
        // 2048 bytes counting 0 to 255 over and over, unlike the zip's single byte, so the final
        // comparison shows which file was fetched.
        val body = ByteArray(2048) { it.toByte() }
        val release = cloud.addRelease("HMI7", "2.1.0", "fixes", "production", "hbp", "2026-01-01T00:00:00Z")
        cloud.addFile(release, "zip", "hmi.zip", byteArrayOf(9))
        cloud.addFile(release, "bin", "hmi.bin", body)

        // Only Bin is accepted, so the bin file is taken over the zip.
        val info = check("HMI7", listOf(FirmwareFormat.Bin)) as UpdateInfo

        assertTrue(info.needUpdate)
        assertEquals("2.1.0", info.version)
        assertEquals("fixes", info.changeLog)
        // The name is the mid, an underscore, the release time in epoch milliseconds, and the
        // chosen file's extension.
        assertEquals("HMI7_1767225600000.bin", info.fileName)
        // The chain started the download as a task under the mid; awaitDownloadResult waits for it
        // and reports success.
        val download = files.getOrCreateTask(FileManager.Target.FIRMWARE_FILE, "HMI7")
        assertTrue(download.awaitDownloadResult())
        assertArrayEquals(body, files.getFirmwareFile(info.fileName!!).fileByteArray)
    }

    @Test
    fun aMidWithoutReleasesNeedsNoUpdateAndDownloadsNothing() = runBlocking {
        // With no release for the mid, no update is needed and no task is created.
        val info = check("HMI8", listOf(FirmwareFormat.Bin)) as UpdateInfo

        assertFalse(info.needUpdate)
        assertFalse(files.containsTask("HMI8"))
    }

    @Test
    fun aReleaseWithoutAnAcceptedFileFailsAtTheVersionCompare() = runBlocking {
        cloud.addFile(cloud.addRelease("HMI9", "3.0.0", null, "production", "hbp", "2026-02-01T00:00:00Z"), "zip", "hmi.zip", byteArrayOf(1))

        // The release offers only a zip, so no accepted file exists; the chain stops at the
        // version compare before any download.
        val failure = check("HMI9", listOf(FirmwareFormat.Bin)) as StageFailure

        assertEquals(FirmwareCheckStage.CHECK_VERSION_COMPARE, failure.stage)
        assertFalse(files.containsTask("HMI9"))
    }

    @Test
    fun theFileCheckOfAnUpdateWaitsForTheCheckedDownload() = runBlocking {
        cloud.addFile(cloud.addRelease("HMI7", "2.1.0", "fixes", "production", "hbp", "2026-01-01T00:00:00Z"), "bin", "hmi.bin", byteArrayOf(1, 2))
        // The check's result is unused here; it only starts the download.
        check("HMI7", listOf(FirmwareFormat.Bin))

        // The stage waits for the download the check started and returns the mid. The file is then
        // stored under the check's file name.
        assertEquals("HMI7", CheckFirmwareFileStage(files, null, "HMI7").run(null))
        assertArrayEquals(byteArrayOf(1, 2), files.getFirmwareFile("HMI7_1767225600000.bin").fileByteArray)
    }

    @Test
    fun anUpdateWithoutACheckFirstIsRefusedWithItsGuide() = runBlocking {
        // No check ran for this mid, so the stage fails with the guide to call the check first.
        val failure = CheckFirmwareFileStage(files, null, "HMI7").run(null) as StageFailure

        assertEquals(GuideOperation.CALL_CHECK_FIRMWARE_UPDATE_FIRST, failure.stage)
        assertEquals(ServiceErrorCode.OPERATION_ERROR.code, failure.exception.hbpExceptionInfo!!.errorCodeInfo.errorCode)
    }
}
