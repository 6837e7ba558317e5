/*
 * Callback receiving a batch of integer error codes as one list.
 */
package expose.hbp

interface ErrorCodesListener {
    fun onErrorCodes(errorCodes: List<Int>)
}
