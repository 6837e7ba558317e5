/*
 * Top-level error categories numbered in hundreds, paired with detail codes in ErrorCodeInfo.
 */
package errors

// service error data
enum class ServiceErrorCode(override val code: Int): ErrorCode {
    API_REQUEST_ERROR(100),
    COMMUNICATION_ERROR(200),
    OPERATION_ERROR(300),
    FILE_ERROR(400),
    CONNECTION_ERROR(500),
    LICENSE_ERROR(600),
}
