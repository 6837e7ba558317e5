package lobster

import dolphin.FileManager
import dolphin.UpdateInfo

/**
 * FileCheckStep treats a null or blank result as a failure.
 */
interface FileNameResolver {
    fun resolve(fileManager: FileManager, updateInfo: UpdateInfo, deviceId: String): String?
    fun resolve(version: String, deviceId: String, mid: String): String?
}
