package lobster

import lobster.ChainProvider as TaskResult
import lobster.FirmwareUpdateParams as DeviceRequest
import update.DefaultUpdateTaskFactory.TaskCreateException

interface FirmwareOperator {
    /**
     * Callers must be ready for TaskCreateException from any operation.
     */
    @Throws(TaskCreateException::class)
    fun perform(operation: Operation, device: DeviceRequest,  vararg params: Any?): TaskResult

    enum class Operation {
        COMPARE_VERSION,
        CHECK_INFO_CREATE_DOWNLOAD_CONTROLLER,
        CHECK_INFO_START_DOWNLOAD,
        UPDATE_HY_CHIP,
        UPDATE_NORDIC_CHIP,
    }
}
