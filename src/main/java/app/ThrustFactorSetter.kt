/*
 * Refreshes the bike's static data after a thrust factor change for one support profile, then
 * reports completion. run logs an INFO line naming the factor and profile when updateStaticData
 * succeeds, and always passes null to the callback on the default dispatcher.
 */
package app

import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.ControlError
import com.meltavel.ebike.sdk.api.SupportProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import net.grandcentrix.either.Success

internal class ThrustFactorSetter(
    private val owner: BikeController,
    private val scope: CoroutineScope,
    private val thrustFactor: Int,
    private val profile: SupportProfile,
    private val callback: (ControlError?) -> Unit,
) {
    suspend fun run() {
        val update = owner.informationManager.updateStaticData()
        if (update is Success) {
            val message = "Successful setting of the bike thrustFactor to $thrustFactor for profile $profile."
            // The log tag is the simple class name of CoroutineScope, not of this class.
            val tag = CoroutineScope::class.java.simpleName
            if (MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue) {
                MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.INFO, tag, message, null)
            }
        }

        with(owner.dispatchers.defaultDispatcher) {
            withContext(this) {
                callback.invoke(null)
            }
        }
    }
}
