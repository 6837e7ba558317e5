package bridge

internal class ErrorCallback(private val callback: ((Exception) -> Unit)?) : (Exception) -> Unit {
    /**
     * A null callback silently drops the error.
     */
    override fun invoke(p1: Exception) {
        callback?.invoke(p1)
    }
}
