/*
 * Has a single callback that delivers a list of error codes.
 */
package bass

interface ConsoleListener {

    /**
     * HMI部件错误码
     */

    fun onConsoleErrorCodes(errCodes: List<Int>)
}
