package update

/**
 * The result of a firmware check: whether the part needs the update and, when it does, the file
 * to fetch (its name on the phone and its download URL) with the cloud's version and change log.
 * mid is the tag that the download task of the file is kept under.
 */
data class UpdateInfo(
    val mid: String?,
    val needUpdate: Boolean,
    val fileName: String? = null,
    val fileUrl: String? = null,
    val version: String? = null,
    val changeLog: String? = null,
    val hraVersion: String? = null
)
