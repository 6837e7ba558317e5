/*
 * Central lookups: a CloudApi by mid, the update service, and separate status and result
 * listeners, each of them nullable.
 */
package dolphin

import dolphin.FirmwareUpdateService as UpdateService
import io.alverel.hbp.migrate.firmwareupdate.FirmwareUpdateListener

interface ServiceHub {
    fun getCloudApi(mid: String): CloudApi?
    fun getFirmwareUpdateService(): UpdateService?
    fun getStatusListener(): FirmwareUpdateListener?
    fun getResultListener(): FirmwareUpdateListener?
}
