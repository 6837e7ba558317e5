/*
 * Holds one device's mid and version, its cloud release info and comparison results.
 */
package lobster

import update.UpdateInfo as CompareResult
import salmon.FirmwareInfo as ReleaseInfo

data class CompareData(
    var mid: String = "",
    val deviceVersion: String = "",
    var cloudInfo: ReleaseInfo? = null,
    var result: List<CompareResult>? = null
)
