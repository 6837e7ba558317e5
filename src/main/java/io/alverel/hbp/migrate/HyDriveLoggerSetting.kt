/*
 * Formats per-part error code lists for a monitor setting and suppresses repeats: isSkip remembers
 * the last list sent for each part key, and clearCache forgets them all.
 */
package io.alverel.hbp.migrate

import bass.DeviceSession as PartKey
import otter.LogSetting as MonitorSetting

/**
 * The error codes to report to the monitoring service
 */
open class HyDriveLoggerSetting : MonitorSetting<Pair<PartKey<*>, List<Int>>> {
    companion object {
        const val MONITOR_PRE_CONTENT = "Parts error codes"
        const val MONITOR_ERROR_NAME = "hy_parts_errorCodes"
    }

    private val sentCodes: LinkedHashMap<PartKey<*>, List<Int>> = LinkedHashMap()

    override fun baseCustomerDataMap(obj: Pair<PartKey<*>, List<Int>>): Map<String, Any> =
        mapOf(MONITOR_ERROR_NAME to obj.second.joinToString())

    @Synchronized
    fun clearCache() {
        sentCodes.clear()
    }

    override fun contentMsg(obj: Pair<PartKey<*>, List<Int>>): String =
        "$MONITOR_PRE_CONTENT\t${obj.second.joinToString()}"

    /**
     * Skips when the stored list for this key holds every new code: stored [3,5] skips [5] but not
     * [5,7], which then replaces it. An empty list is skipped once the key exists.
     */
    override fun isSkip(obj: Pair<PartKey<*>, List<Int>>): Boolean {
        val partKey = obj.first
        val errorCodes = obj.second

        if (sentCodes.contains(partKey)) {
            val prevCodes = sentCodes.getValue(partKey)
            if (prevCodes.containsAll(errorCodes)) return true
        }

        sentCodes[partKey] = errorCodes
        return false
    }

}
