package lobster

import salmon.FirmwareFile as CloudFirmwareFile
import salmon.FirmwareInfo

/**
 * What the check chain knows of a part while it runs: its mid and version read from the device,
 * then the cloud's firmware entry (releaseNote) and that entry's files.
 */
class CloudInfo(val mid: String = "", val version: String = "") {
    var releaseNote: FirmwareInfo? = null
    var files: List<CloudFirmwareFile>? = null

    fun mid(): String = mid
    fun currentVersion(): String = version
    fun hraDetail(): FirmwareInfo? = releaseNote
    fun fileInfos(): List<CloudFirmwareFile>? = files
}

typealias FirmwareCheckData = CloudInfo
