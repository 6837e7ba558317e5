/*
 * Holds one firmware image, either as raw bytes or as a path string, and PlatformFileHandler sets
 * exactly one of the two. Equality needs both fields to match, and hashCode mixes the array's
 * content hash with the path hash, so equal objects hash alike.
 */
package io.alverel.hbp.migrate.firmwareupdate

data class FirmwareFile(
    val fileByteArray: ByteArray?,
    val filePath: String?,
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as FirmwareFile

        if (fileByteArray != null) {
            if (other.fileByteArray == null) return false
            if (!fileByteArray.contentEquals(other.fileByteArray)) return false
        } else if (other.fileByteArray != null) return false
        if (filePath != other.filePath) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fileByteArray?.contentHashCode() ?: 0
        result = 31 * result + (filePath?.hashCode() ?: 0)
        return result
    }
}
