/*
 * Refreshes the bike's static data after a support-profile scaling change, then reports completion
 * to the caller. run logs success only when updateStaticData returns Success, but hands null to
 * the callback either way.
 */
package app

import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.ControlError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import net.grandcentrix.either.Success

internal class ScalingSetter(
    private val owner: BikeController,
    private val scope: CoroutineScope,
    private val scaling: Int,
    private val callback: (ControlError?) -> Unit,
) {
    suspend fun run() {
        val update = owner.informationManager.updateStaticData()
        if (update is Success) {
            val message = "Successful setting of the bike support profile scaling to $scaling."
            val tag = CoroutineScope::class.java.simpleName
            if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, message, null)
            }
        }

        // with only supplies the default dispatcher as receiver, and withContext switches to it so
        // the callback runs there, suspending run until the callback returns.
        with(owner.dispatchers.defaultDispatcher) {
            withContext(this) {
                callback.invoke(null)
            }
        }
    }
}
