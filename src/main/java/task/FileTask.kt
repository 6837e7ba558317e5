/*
 * Holds a download task's state and listeners and turns download events into listener calls. Each
 * callback of the downloader notifier first sets state, then notifies every listener in the order
 * it was added. moveListenersTo hands all listeners to another task and leaves this one with none.
 */
package task

import dolphin.CancelableState as DownloadState
import dolphin.RequestState as DownloadStatus
import downloader.Downloader
import download.ListenerHolder
import expose.firmware.IDownloadListener
import solratix.DownloadCallbacks as DownloadNotifier

abstract class FileTask : ListenerHolder {

    val enabled = true

    /**
     * The state starts as NOT_READY and only the downloader callbacks change it.
     */
    public var state: DownloadState = DownloadStatus.NOT_READY
        private set

    /**
     * The LinkedHashSet keeps the order listeners were added in and ignores a listener added
     * twice.
     */
    private val listeners: LinkedHashSet<IDownloadListener> = linkedSetOf()

    /**
     * The download run of this task; the same run on every call.
     */
    abstract fun createJob(): Downloader

    /**
     * A task registered under a tag that is taken replaces the task there.
     */
    open fun replaceExisting(): Boolean = true

    /**
     * This returns the live set, not a copy, so changes made by callers affect who gets notified.
     */
    override fun downloadListeners(): LinkedHashSet<IDownloadListener> {
        return listeners
    }

    override fun moveListenersTo(task: FileTask): Unit {
        // Listeners already on the target stay, and a listener present on both tasks ends up there
        // once.
        task.downloadListeners().addAll(listeners)
        listeners.clear()
    }


    val downloader = DownloadNotifier(
        error = {
            state = DownloadStatus.CANCELED
            for (listener in listeners) {
                // An error always reports the CANCELLED stage, but onError runs only when the
                // failure was not a cancellation, so a user cancel gives listeners just the stage
                // change.
                listener.onStateDidChange(IDownloadListener.Stage.CANCELLED)
                if (it.isCancelled().not()) {
                    listener.onError(it.getException())
                }
            }
        },
        httpReady = {
            state = DownloadStatus.REQUEST_START
            for (listener in listeners) {
                listener.onStateDidChange(IDownloadListener.Stage.START)
            }
        },
        downloading = {
            state = DownloadStatus.REQUEST_PROCESSING
            for (listener in listeners) {
                listener.onStateDidChange(IDownloadListener.Stage.DOWNLOADING)
            }
        },
        progression = {
            state = DownloadStatus.REQUEST_PROCESSING
            for (listener in listeners) {
                // Each progress update sets REQUEST_PROCESSING again, the same state the
                // downloading callback sets.
                listener.onProgress(it)
            }
        },
        completed = {
            state = DownloadStatus.REQUEST_FINISH
            for (listener in listeners) {
                listener.onStateDidChange(IDownloadListener.Stage.COMPLETED)
            }
        },
    )
}
