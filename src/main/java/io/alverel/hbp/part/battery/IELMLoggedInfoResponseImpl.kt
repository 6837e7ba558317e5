/*
 * Presents the exposed logged-info response as the local type. Both counts are read from the
 * wrapped object on every access.
 */
package io.alverel.hbp.part.battery

internal class IELMLoggedInfoResponseImpl(
    private val realIELMChargingResponse: expose.hbp.battery.IELMLogged.IELMLoggedInfoResponse
) : IELMLogged.IELMLoggedInfoResponse {
    override val cycleCount: UInt
        get() = realIELMChargingResponse.cycleCount
    override val enableCount: UInt
        get() = realIELMChargingResponse.enableCount
}
