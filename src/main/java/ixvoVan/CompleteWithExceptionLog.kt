/*
 * Builds a lazy log line naming the key of one pending request entry.
 */
package ixvoVan

import seal.Request

internal class CompleteWithExceptionLog(
    private val entry: Map.Entry<Long, Request<Any?>>
) : () -> String {
    override fun invoke(): String {
        return "Will let it complete with exception:${entry.key}"
    }
}
