/*
 * Holds the five callbacks for a download and two status flags. Nothing in this class invokes the
 * callbacks: callers fetch them through the getters and call them. Both flags start false, and no
 * method clears them once they are set.
 */
package solratix

class DownloadCallbacks(
    private val httpReady: () -> Unit,
    private val downloading: () -> Unit,
    private val progression: (Int) -> Unit,
    private val completed: () -> Unit,
    private val error: (ErrorInfo) -> Unit
) {
    private var ready: Boolean = false

    /**
     * Volatile, so a cancel set on one thread is seen by another thread that polls isCancelled;
     * ready has no such guarantee.
     */
    @Volatile
    private var cancelled: Boolean = false

    fun notifyCancelled() {
        cancelled = true
    }

    fun isCancelled(): Boolean {
        return cancelled
    }

    fun markReady() {
        ready = true
    }

    fun isReady(): Boolean {
        return ready
    }

    fun getCompleted(): () -> Unit {
        return completed
    }

    fun getDownloading(): () -> Unit {
        return downloading
    }

    fun getError(): (ErrorInfo) -> Unit {
        return error
    }

    fun getHttpReady(): () -> Unit {
        return httpReady
    }

    fun getProgression(): (Int) -> Unit {
        return progression
    }
}
