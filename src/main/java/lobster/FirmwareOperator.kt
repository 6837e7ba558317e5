package lobster

interface FirmwareOperator {
    /**
     * Callers must be ready for FirmwareTask.TaskException from any operation.
     */
    @Throws(FirmwareTask.TaskException::class)
    fun perform(operation: Operation, device: DeviceRequest,  vararg params: Any?): TaskResult

    enum class Operation {
        COMPARE_VERSION,
        CHECK_INFO_CREATE_DOWNLOAD_CONTROLLER,
        CHECK_INFO_START_DOWNLOAD,
        UPDATE_HY_CHIP,
        UPDATE_NORDIC_CHIP,
    }
}
