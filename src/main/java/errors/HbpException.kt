/*
 * Throwable carrying an ErrorCodeInfo, defaulting to UNDEFINED for both codes.
 */
package errors

import expose.base.ErrorCodeInfo
import expose.base.IHbpExceptionInfo

class HbpException: Throwable(), IHbpExceptionInfo {
    override var errorCodeInfo = ErrorCodeInfo(DefaultErrorCode.UNDEFINED)
}
