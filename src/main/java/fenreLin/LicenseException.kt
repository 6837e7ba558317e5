/*
 * Builds license exceptions that carry a license-category error code, looked up from the short
 * message so callers can add detail text.
 */
package fenreLin

import errors.DefaultErrorCode as CommonErrorCode
import errors.ServiceErrorCode as ErrorCategory
import errors.HbpException as ExceptionInfo
import errors.DeviceErrorCode as LicenseErrorCode
import expose.base.ErrorCodeInfo
import expose.base.setHbpExceptionInfo

/**
 * The thrown message is detail when given, otherwise msg, but the error-code lookup always uses
 * msg.
 */
class LicenseException @JvmOverloads constructor(msg: String, detail: String? = null) :
    Exception(detail ?: msg) {

    companion object {
        // 按异常消息映射 license 错误码
        private val errorCodes = mapOf(
            "The application token was invalid." to LicenseErrorCode.INVALID_APP_ID,
            "Read verify file failure." to LicenseErrorCode.LOST_LICENSE_FILE,
            "The license was invalid." to LicenseErrorCode.DECODE_LICENSE_FAIL,
            "Verify license failure." to LicenseErrorCode.VERIFY_LICENSE_FAIL
        )
    }

    init {
        // A msg missing from the map, such as the invalid-file message, gets the UNDEFINED code
        // under the license category.
        val info = ExceptionInfo().apply {
            errorCodeInfo = ErrorCodeInfo(
                ErrorCategory.LICENSE_ERROR, errorCodes[msg] ?: CommonErrorCode.UNDEFINED
            )
        }
        this.setHbpExceptionInfo(info)
    }
}
