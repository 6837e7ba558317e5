package updatetask

import logging.logger
import download.FileManager
import ixvoVan.BaseControl as UpdateInfo
import lobster.FileNameResolver as FirmwareFileStrategy
import kotlinx.datetime.Instant

/**
 * 固件文件存放策略
 */
class StandardFirmwareFileStrategy : FirmwareFileStrategy {

  /**
   * 重写固件文件名
   * @param dateStr 时间字符串
   * @param fileName 原始固件名称
   * @param suffix 文件后缀
   * @return 最终固件文件名
   */
  override fun resolve(dateStr: String?, fileName: String, suffix: String): String {
    // A null or unparseable date leaves millis at 0, so fileName "fw" with suffix "bin" becomes
    // "fw_0.bin".
    var millis = 0L
    dateStr?.let {
      millis = try{ Instant.parse(it).toEpochMilliseconds()
        } catch (e: Throwable) {
          logger().error(null) { "getStanderFirmwareFileName: ${e.message}" }
          0L
        }
    }
    return "${fileName}_${millis}.$suffix"
  }

  /**
   * 解析文件策略
   * @param fileManager 文件管理器
   * @param updateInfo 升级信息
   * @param targetName 目标固件名称
   * @return 匹配到的固件文件名
   */
  override fun resolve(
    fileManager: FileManager,
    updateInfo: UpdateInfo,
    targetName: String,
  ): String? {
    // Keeps names starting with targetName and ending in any fileInfos value, sorted descending by
    // the text between the first "_" and the next "." as a string; returns null when none match.
    return fileManager.getFileNames(FileManager.Target.FIRMWARE_FILE).filter { fileName ->
      fileName.contains("_") && fileName.contains(".")
    }.sortedByDescending { fileName ->
      // 按文件名中 "_" 与 "." 之间的部分倒序排列
      fileName.substringAfter("_").substringBefore(".")
    }.filter { fileName ->
      updateInfo.getFirmwareFormats().any { firmwareFileInfo ->
        fileName.startsWith(targetName) && fileName.endsWith(firmwareFileInfo.value)
      }
    }.firstOrNull()
  }
}
