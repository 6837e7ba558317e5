package dolphin

import callback.UpdateCallbacks
import service.UpdateService

interface ServiceHub {
    /**
     * Every getter here is nullable, so each caller must handle absence.
     */
    fun getCloudApi(mid: String): CloudApi?
    fun getFirmwareUpdateService(): UpdateService?
    fun getStatusListener(): UpdateCallbacks.StatusListener?
    fun getResultListener(): UpdateCallbacks.ResultListener?
}
