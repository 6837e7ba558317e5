/*
 * Implements FileManager for the firmware target. File queries go to the platform file handler. It
 * keeps one DownloadController per tag name in a map supplied by the caller and creates a
 * DownloadTask the first time a tag is requested. Each task it creates gets this manager, so the
 * task's start checks whether the file exists through hasFile.
 */
package goldfish

import download.DownloadController
import core.TagRegistry as DownloadPool
import download.FileManager
import download.FirmwareFileNotFoundException
import io.alverel.hbp.migrate.firmwareupdate.FileHandler
import io.alverel.hbp.migrate.firmwareupdate.FirmwareFile
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler

class FileManagerImpl(
        platformFileHandler: PlatformFileHandler,
        private val downloadPool: DownloadPool,
        downloadTaskControllerCache: MutableMap<String, DownloadController>,
) : FileManager {
    private val fileHandler : FileHandler = platformFileHandler
    // key: tag name, value: task controller.
    private val taskCache: MutableMap<String, DownloadController> = downloadTaskControllerCache

    override fun hasFile(target: FileManager.Target, fileName: String): Boolean {
        return when (target) {
            FileManager.Target.FIRMWARE_FILE -> fileHandler.contains(fileName)
        }
    }

    override fun getOrCreateTask(target: FileManager.Target, tagName: String): DownloadController {
        // A cached controller is returned whatever the target. Otherwise a new task is stored, so
        // two calls with tag "a" return the same instance.
        return taskCache[tagName] ?: when (target) {
            FileManager.Target.FIRMWARE_FILE -> DownloadTask(tagName, fileHandler, this, downloadPool).also {
                taskCache[tagName] = it
            }
        }
    }

    @Throws(FirmwareFileNotFoundException::class)
    override fun getFirmwareFile(fileName: String): FirmwareFile {
        // A null from the handler becomes FirmwareFileNotFoundException.
        return fileHandler.getFirmwareFile(fileName) ?: throw FirmwareFileNotFoundException()
     }

    override fun getFileNames(target: FileManager.Target): List<String> {
        return when (target) {
            FileManager.Target.FIRMWARE_FILE -> fileHandler.firmwareFilesName
        }
    }

    override fun containsTask(tagName: String): Boolean {
        // Checks only this cache, not the download pool.
        return taskCache.containsKey(tagName)
    }

}
