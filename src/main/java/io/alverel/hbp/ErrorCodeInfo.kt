package io.alverel.hbp

import core.CommonErrorCode
import core.ErrorCode

open class ErrorCodeInfo(val errorCode: Int, val detailCode: Int) {

    /**
     * Builds the info from ErrorCode values. The detail code defaults to CommonErrorCode.UNDEFINED
     * when omitted.
     */
    constructor(mainCode: ErrorCode, detailCode: ErrorCode = CommonErrorCode.UNDEFINED)
            : this(mainCode.code, detailCode.code)

    override fun toString(): String {
        return "errorCode=($errorCode), detailCode=($detailCode)"
    }
}
