/*
 * Fetches logged info from the exposed service and wraps it in the local response type.
 */
package io.alverel.hbp.part.battery

internal class IELMLoggedImpl(private val realIELMLogged: expose.hbp.battery.IELMLogged) :
    IELMLogged {
    override suspend fun getLoggedInfo(): IELMLogged.IELMLoggedInfoResponse {
        val response = realIELMLogged.getLoggedInfo()
        return IELMLoggedInfoResponseImpl(response)
    }
}
