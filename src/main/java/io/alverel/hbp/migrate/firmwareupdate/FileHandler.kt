/*
 * Looks up firmware files by name inside one download directory.
 */
package io.alverel.hbp.migrate.firmwareupdate

interface FileHandler {

    fun contains(fileName: String): Boolean

    val downloadDest: String

    fun getFirmwareFile(fileName: String): FirmwareFile?

    val firmwareFilesName: List<String>
}
