/*
 * Declares a single entry point that maps an Operation, the update params and extra arguments to a
 * ChainProvider; the enum lists the operations.
 */
package lobster

import update.DefaultUpdateTaskFactory.TaskCreateException

interface FirmwareOperator {
    /**
     * Callers must be ready for TaskCreateException from any operation.
     */
    @Throws(TaskCreateException::class)
    fun perform(operation: Operation, firmwareParams: FirmwareUpdateParams,  vararg otherArgs: Any?): ChainProvider

    enum class Operation {
        COMPARE_VERSION,
        CHECK_INFO_CREATE_DOWNLOAD_CONTROLLER,
        CHECK_INFO_START_DOWNLOAD,
        UPDATE_HY_CHIP,
        UPDATE_NORDIC_CHIP,
    }
}
