/*
 * Serves firmware files from an update folder in the app's private files directory. Zip files are
 * handed out as FileProvider content URIs and other files as their full bytes.
 */
package io.alverel.hbp.migrate.firmwareupdate

import android.content.Context
import androidx.core.content.FileProvider
import java.io.File
import rab.FirmwareFormat as FileExtension

class PlatformFileHandler(val context: Context) : FileHandler {

    override fun contains(fileName: String): Boolean {
        return File(downloadDest, fileName).exists()
    }

    override val downloadDest: String
        get() {
            // Resolves to <filesDir>/update; nothing here creates the folder.
            return context.filesDir.toString() + "/update"
        }

    override fun getFirmwareFile(fileName: String): FirmwareFile? {
        File(downloadDest, fileName).let { file ->
            if (file.exists()) {
                // Any name containing the zip format's value counts as zip; the authority
                // packageName + ".provider" must be declared for FileProvider.
                return if (fileName.contains(FileExtension.Zip.value)) {
                    val contentUri = FileProvider.getUriForFile(
                        context,
                        context.packageName + ".provider",
                        file
                    )
                    FirmwareFile(null, contentUri.toString())
                } else
                    FirmwareFile(file.readBytes(), null)
            }
            return null
        }
    }

    override val firmwareFilesName: List<String>
        get() {
            // listFiles gives null when the folder is missing, which becomes an empty list;
            // subfolder names are included.
            val fileList = File(downloadDest).listFiles()?.map { file ->
                file.name
            }
            return fileList ?: emptyList()
        }
}
