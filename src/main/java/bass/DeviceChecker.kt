package bass

/**
 * The firmware side of a drive: which kind of drive answers, and whether its part is installed.
 */
interface DeviceChecker {
    enum class Status {
        Hyena
    }

    fun getStatus(): Status

    suspend fun isExists(deep: Boolean): Boolean
}
