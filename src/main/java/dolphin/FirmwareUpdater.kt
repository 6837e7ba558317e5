/*
 * An update runner: runUpdate suspends for a Boolean, and run starts from a FileHandler and
 * reports its outcome through a Boolean callback.
 */
package dolphin

import io.alverel.hbp.migrate.firmwareupdate.FileHandler

interface FirmwareUpdater {
    suspend fun runUpdate(): Boolean
    fun isRunning(): Boolean
    fun cancel(): Boolean
    fun run(firmware: FileHandler, cb: (Boolean) -> Unit): Boolean
}
