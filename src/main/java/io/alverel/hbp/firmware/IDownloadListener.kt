/*
 * Download callbacks for Stage changes, percentages and errors, each defaulting to a no-op.
 */
package io.alverel.hbp.firmware

interface IDownloadListener {
    fun onStateDidChange(stage: Stage) {}
    fun onProgress(percentage: Int) {}
    fun onError(exception: Exception) {}
}
