/*
 * A common contract that gives every SDK error enum a numeric code, with a companion that
 * re-exports the service categories and device detail codes under one name.
 */
package errors

//SDK Error Code
interface ErrorCode{
    val code: Int

    /**
     * Every category and detail code, reachable as ErrorCode.X.
     */
    companion object {
        /**
         * JvmField exposes each entry to Java as a static field, holding the same enum instance as
         * its source.
         */
        @JvmField val API_REQUEST_ERROR = ServiceErrorCode.API_REQUEST_ERROR
        @JvmField val COMMUNICATION_ERROR = ServiceErrorCode.COMMUNICATION_ERROR
        @JvmField val OPERATION_ERROR = ServiceErrorCode.OPERATION_ERROR
        @JvmField val FILE_ERROR = ServiceErrorCode.FILE_ERROR
        @JvmField val CONNECTION_ERROR = ServiceErrorCode.CONNECTION_ERROR
        @JvmField val LICENSE_ERROR = ServiceErrorCode.LICENSE_ERROR
        @JvmField val DISCONNECTED = DeviceErrorCode.DISCONNECTED
        @JvmField val TIMEOUT = DeviceErrorCode.TIMEOUT
        @JvmField val CAN_FRAME_OUT_OF_ORDER = DeviceErrorCode.CAN_FRAME_OUT_OF_ORDER
        @JvmField val BIKE_NOT_STATIONARY = DeviceErrorCode.BIKE_NOT_STATIONARY
    }
}
