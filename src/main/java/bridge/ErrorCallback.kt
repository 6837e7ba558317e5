/*
 * Forwards an error to the optional callback; with a null callback, the error is ignored.
 */
package bridge

internal class ErrorCallback(private val callback: ((Exception) -> Unit)?) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        callback?.invoke(e)
    }
}
