/*
 * Download stages passed to IDownloadListener.onStateDidChange.
 */
package io.alverel.hbp.firmware

enum class Stage {
    START, DOWNLOADING, COMPLETED, CANCELED
}
