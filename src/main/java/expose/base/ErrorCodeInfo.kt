/*
 * Pairs main and detail codes; ErrorCodeInfo(FILE_ERROR) yields errorCode 400 and detailCode -1 by
 * default.
 */
package expose.base

import errors.DefaultErrorCode
import errors.ErrorCode

open class ErrorCodeInfo(val errorCode: Int, val detailCode: Int) {
    constructor(mainCode: ErrorCode, detailCode: ErrorCode = DefaultErrorCode.UNDEFINED): this(mainCode.code, detailCode.code)
    override fun toString(): String = "errorCode=($errorCode), detailCode=($detailCode)"
}
