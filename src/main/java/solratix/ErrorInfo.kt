/*
 * Wraps an exception and records whether it is a cancellation.
 */
package solratix

import java.util.concurrent.CancellationException

class ErrorInfo(
    private val exception: Exception
) {
    /**
     * Computed once in the constructor; subclasses of CancellationException also count as
     * cancelled.
     */
    private val cancelled: Boolean = exception is CancellationException

    fun getException(): Exception {
        return exception
    }

    fun isCancelled(): Boolean {
        return cancelled
    }
}
