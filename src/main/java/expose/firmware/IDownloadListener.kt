/*
 * Download callbacks with empty default bodies, so implementers override only the stages they
 * need.
 */
package expose.firmware

interface IDownloadListener {
    enum class Stage {
        START, DOWNLOADING, COMPLETED, CANCELLED
    }

    fun onStateDidChange(stage: Stage) {}

    fun onProgress(percentage: Int) {}

    fun onError(exception: Exception) {}
}
