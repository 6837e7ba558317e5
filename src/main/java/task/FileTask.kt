package task

import download.DownloadState
import download.DownloadStatus
import download.ListenerHolder
import expose.firmware.IDownloadListener
import progress.DownloadNotifier

abstract class FileTask : ListenerHolder {

    val enabled = true

    public var state: DownloadState = DownloadStatus.NOT_READY
        private set

    /**
     * Insertion-ordered set: listeners are notified in registration order, each only once.
     */
    private val listeners: LinkedHashSet<IDownloadListener> = linkedSetOf()

    override fun downloadListeners(): LinkedHashSet<IDownloadListener> {
        return listeners
    }

    /**
     * Listeners are copied before clearing, so afterwards only the target task notifies them.
     */
    override fun moveListenersTo(task: FileTask): Unit {
        task.downloadListeners().addAll(listeners)
        listeners.clear()
    }


    val downloader = DownloadNotifier(
        failure = {
            state = DownloadStatus.CANCELED
            for (listener in listeners) {
                listener.onStateDidChange(IDownloadListener.Stage.CANCELLED)
                // Every listener sees CANCELLED; onError follows only when the failure was not a
                // cancel.
                if (it.isCanceled().not()) {
                    listener.onError(it.error())
                }
            }
        },
        start = {
            state = DownloadStatus.REQUEST_START
            for (listener in listeners) {
                listener.onStateDidChange(IDownloadListener.Stage.START)
            }
        },
        processing = {
            state = DownloadStatus.REQUEST_PROCESSING
            for (listener in listeners) {
                listener.onStateDidChange(IDownloadListener.Stage.DOWNLOADING)
            }
        },
        progress = {
            state = DownloadStatus.REQUEST_PROCESSING
            for (listener in listeners) {
                listener.onProgress(it)
            }
        },
        completion = {
            state = DownloadStatus.REQUEST_FINISH
            for (listener in listeners) {
                listener.onStateDidChange(IDownloadListener.Stage.COMPLETED)
            }
        },
    )
}
