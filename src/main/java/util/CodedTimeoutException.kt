/*
 * Timeout exception tagged with error info that pairs the given category with the TIMEOUT type.
 */
package util

import errors.ErrorCategory
import errors.ErrorType
import errors.ExceptionInfo
import expose.base.ErrorCodeInfo
import expose.base.setHbpExceptionInfo

public class CodedTimeoutException(message: String?, code: ErrorCategory) : Exception(message) {
    init {
        val exceptionInfo = ExceptionInfo()
        exceptionInfo.errorCodeInfo = ErrorCodeInfo(code, ErrorType.TIMEOUT)
        // Set in init, so each instance carries it once constructed.
        this.setHbpExceptionInfo(exceptionInfo)
    }
}
