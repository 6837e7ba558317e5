package expose.firmware

/**
 * A single-method interface for stopping a firmware download.
 */
interface ICancelHandler {
    /**
     * @return true if cancelling operation is succeed.
     */
    fun cancelDownload(): Boolean
}
