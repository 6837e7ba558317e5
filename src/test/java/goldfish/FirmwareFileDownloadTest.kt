package goldfish

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import callelin.TagRegistryImpl
import com.sun.net.httpserver.HttpServer
import download.DownloadController
import download.FileManager
import hbpcloud.HbpCloudServer
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import java.net.InetSocketAddress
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

/**
 * The SDK's file service fetches a firmware file from the cloud into the app's files, under the
 * tag its download task is kept by, and hands it out as a FirmwareFile.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirmwareFileDownloadTest {
    private lateinit var cloud: HbpCloudServer
    /**
     * Rebuilt in start with a new TagRegistryImpl and an empty map, so no task or file name
     * carries over between tests.
     */
    private lateinit var files: FileManager

    @Before
    fun start() {
        cloud = HbpCloudServer()
        files = FileManagerImpl(PlatformFileHandler(ApplicationProvider.getApplicationContext()), TagRegistryImpl(), mutableMapOf())
    }

    @After
    fun stop() = cloud.close()

    @Test
    fun aFirmwareFileIsDownloadedAndHandedOut() = runBlocking {
        // Values 0 to 250 repeat, so a dropped or shifted chunk changes the bytes compared at the
        // end.
        val body = ByteArray(3000) { (it % 251).toByte() }
        val url = cloud.addFile(cloud.addRelease("MID42", "2.1.0", "fixes", "production", "hbp", "2026-01-01T00:00:00Z"), "bin", "hmi.bin", body)

        // The task is kept under the mid; containsTask checks that same key after the download.
        val task = files.getOrCreateTask(FileManager.Target.FIRMWARE_FILE, "MID42")
        // The file name given here is the name the file is later listed and read under.
        task.downloadState = DownloadController.TaskInfo("MID42_1767225600000.bin", url)
        assertTrue(task.start())

        // awaitDownloadResult suspends until the download ends; runBlocking lets the test call it.
        assertTrue(task.awaitDownloadResult())
        assertTrue(files.containsTask("MID42"))
        assertEquals(listOf("MID42_1767225600000.bin"), files.getFileNames(FileManager.Target.FIRMWARE_FILE))
        assertArrayEquals(body, files.getFirmwareFile("MID42_1767225600000.bin").fileByteArray)
        // Once the result is in, the task no longer reports itself as downloading.
        assertFalse(task.isDownloading())
    }

    @Test
    fun aFileServedWithoutALengthIsDownloadedWhole() = runBlocking {
        val body = ByteArray(3000) { (it % 251).toByte() }
        // length 0 sends the body chunked, with no Content-Length header
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Only the /hmi.bin path is served; the task's URL must point there.
        server.createContext("/hmi.bin") { exchange ->
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val task = files.getOrCreateTask(FileManager.Target.FIRMWARE_FILE, "MID42")
            task.downloadState = DownloadController.TaskInfo("MID42_1767225600000.bin", "http://127.0.0.1:${server.address.port}/hmi.bin")
            assertTrue(task.start())

            assertTrue(task.awaitDownloadResult())
            assertArrayEquals(body, files.getFirmwareFile("MID42_1767225600000.bin").fileByteArray)
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }
}
