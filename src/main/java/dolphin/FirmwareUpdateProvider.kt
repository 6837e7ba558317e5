package dolphin

import service.UpdateService

interface FirmwareUpdateProvider {
    /**
     * The result is nullable; callers must handle no UpdateService being available.
     */
    fun getFirmwareUpdateService(): UpdateService?
}
