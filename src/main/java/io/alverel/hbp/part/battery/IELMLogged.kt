/*
 * Declares a call that returns logged battery cycle and enable counts.
 */
package io.alverel.hbp.part.battery

interface IELMLogged {
    interface IELMLoggedInfoResponse {
        val cycleCount: UInt
        val enableCount: UInt
    }

    suspend fun getLoggedInfo(): IELMLoggedInfoResponse
}
