/*
 * A single nullable accessor for a FirmwareUpdateService, imported here as UpdateService.
 */
package dolphin

import dolphin.FirmwareUpdateService as UpdateService

interface FirmwareUpdateProvider {
    fun getFirmwareUpdateService(): UpdateService?
}
