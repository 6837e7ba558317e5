package errors

/**
 * The error category (main code) under the names the SDK's files use.
 */
typealias ErrorCategory = ServiceErrorCode
typealias ErrorKind = ServiceErrorCode
typealias ApiErrorCode = ServiceErrorCode

/**
 * The error detail (detail code) under the names the SDK's files use.
 */
typealias ErrorReason = DeviceErrorCode
typealias ErrorDetail = DeviceErrorCode

/**
 * Names that take either kind of code, through the constants of [ErrorCode].
 */
typealias ErrorType = ErrorCode
typealias ErrorCodes = ErrorCode

/**
 * The exception that carries the codes, under the names the SDK's files use.
 */
typealias HbpExceptionInfo = HbpException
typealias ExceptionInfo = HbpException
