/*
 * Adapts requests for the logging adapter interface. It skips two fixed ids and prints loggable
 * requests and commands by their own toString. Other requests print as id/linkedId, and each
 * request also gets a map of id, timing and retry fields.
 */
package ixvoVan

import otter.LogContentAdapter
import scallop.toHyId
import seal.Request
import tuna.LoggableCommand
import tuna.LoggableRequest

class RequestInfoAdapter : LogContentAdapter<Request<*>> {
    override fun isSkip(obj: Request<*>): Boolean {
        return skipIds.contains(obj.id)
    }

    override fun contentMsg(obj: Request<*>): String {
        return describe(obj)
    }

    override fun baseCustomerDataMap(obj: Request<*>): Map<String, Any?> {
        // LinkedHashMap fixes the key order, which toMap keeps in the returned copy.
        val map = LinkedHashMap<String, Any?>()
        map["hy_id"] = obj.id.toHyId()
        map["hy_responseId"] = obj.linkedId?.toHyId()
        map["hy_limitTime"] = obj.limitTime
        map["hy_retryTimes"] = obj.retryTimes
        map["hy_retried"] = obj.retried
        return map.toMap()
    }

    companion object {
        // Request ids that are left out of the log
        private val skipIds = listOf(777L, 304L)

        @JvmStatic
        fun describe(obj: Request<*>): String {
            // A request that is both types takes the LoggableRequest branch. In the fallback, a
            // null linked id prints as "null".
            return when(obj) {
                is LoggableRequest -> obj.toString()
                is LoggableCommand -> obj.toString()
                else -> "${obj.id.toHyId()}/${obj.linkedId?.toHyId()}"
            }
        }
    }
}
