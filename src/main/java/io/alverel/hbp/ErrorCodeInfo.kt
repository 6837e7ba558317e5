/*
 * Pairs a main error code with a detail code. The secondary constructor takes Coded values, and
 * detail defaults to CommonCode.UNDEFINED.
 */
package io.alverel.hbp

import bridge.CommonCode
import bridge.Coded

open class ErrorCodeInfo(val errorCode: Int, val detailCode: Int) {

    constructor(mainCode: Coded, detailCode: Coded = CommonCode.UNDEFINED)
            : this(mainCode.code, detailCode.code)

    override fun toString(): String {
        return "errorCode=($errorCode), detailCode=($detailCode)"
    }
}
