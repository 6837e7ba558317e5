/*
 * Immutable description of a file to download, with empty-string and null defaults for every
 * field.
 */
package goldfish

data class FileDownloadInfo(
        val downloadTagName: String = "",
        val needUpdate: Boolean = false,
        val fileUrl: String = "",
        val fileName: String = "",
        val firmwareVersion: String = "",
        val releaseNote: String? = null,
        val releaseDate: String? = null,
)
