package download

import expose.firmware.IDownloadListener
import task.FileTask

/**
 * Holds the download listeners of a file task and hands them on to the task that replaces it.
 */
interface ListenerHolder {
    fun downloadListeners(): LinkedHashSet<IDownloadListener>

    fun moveListenersTo(task: FileTask)
}
