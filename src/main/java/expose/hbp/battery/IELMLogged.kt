/*
 * Exposes one suspend query that returns cycle and enable counts as unsigned integers.
 */
package expose.hbp.battery

interface IELMLogged {
    suspend fun getLoggedInfo(): IELMLoggedInfoResponse

    interface IELMLoggedInfoResponse {
        val cycleCount: UInt
        val enableCount: UInt
    }
}
