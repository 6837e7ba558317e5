/*
 * Callback that receives a batch of error codes as a list of ints.
 */
package io.alverel.hbp

interface ErrorCodesListener {
    fun onErrorCodes(errorCodes: List<Int>)
}
