/*
 * Immutable holder returning the request and response timeouts given at construction.
 */
package seaHorse

class SessionConfigImpl (
    cloudApiBaseUrl : String,
    override val requestTimeout : Int,
    override val responseTimeout : Int
) : SessionConfig
