/*
 * Builds a lazy log line with a request id and its optional response id, both passed through
 * toHyId.
 */
package ixvoVan

import scallop.toHyId

internal class CleanRequestLog(private val requestId: Long, private val responseId: Long?) : () -> String {
    override fun invoke(): String {
        return "cleanRequest: ${requestId.toHyId()}/${responseId?.toHyId()}"
    }
}
