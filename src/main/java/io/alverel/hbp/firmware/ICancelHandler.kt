/*
 * Lets a caller ask for a download to stop, answering with a Boolean.
 */
package io.alverel.hbp.firmware

interface ICancelHandler {
    fun cancelDownload(): Boolean
}
