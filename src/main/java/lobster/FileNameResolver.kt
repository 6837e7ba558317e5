/*
 * Resolves a firmware file path in two ways; FileCheckStep treats a null or blank result as
 * failure.
 */
package lobster

import download.FileManager
import ixvoVan.BaseControl as UpdateInfo

interface FileNameResolver {
    fun resolve(fileManager: FileManager, updateInfo: UpdateInfo, deviceId: String): String?
    fun resolve(version: String?, deviceId: String, mid: String): String?
}
