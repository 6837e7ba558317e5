/*
 * Flushes telemetry through the diagnostic service right away and then once a minute until the
 * scope is no longer active. A Failure schedules a persisted background upload job with id 1, but
 * only if an API key is configured. The job's extras carry the key, the bike ids and any cached
 * authentication token. A Success cancels job id 1, so an upload still pending from an earlier
 * failure is dropped.
 */
package app

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.os.PersistableBundle
import app.bike.sdk.status.ConnectedBike
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.logExternalDefault
import com.meltavel.ebike.sdk.implementation.network.job.TelemetryDataUploadJobService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

class TelemetryUploadScheduler(
    private val manager: SyncManager,
    private val state: ConnectedBike
) {
    
    suspend fun run(scope: CoroutineScope) {
        // If the scope is already inactive, the method returns without flushing, scheduling or
        // cancelling anything.
        if (!scope.isActive) return
        
        var flushResult = manager.diagnosticService.flushTelemetry()
        
        do {
            if (flushResult is Failure) {
                val key = manager.config.apiKey
                
                // If the flush fails and no API key is set, nothing is scheduled and the flush is
                // retried on the next pass.
                if (key != null) {
                    // The cached token may be null. In that case only the key and the bike ids go
                    // into the extras.
                    val cached = manager.bikeInfoService.getAuthenticationToken()
                    
                    val info = manager.jobService
                    val token = key
                    val bikeData = state.bikeData
                    val authToken = cached
                    
                    
                    // Logging happens only when external logging is enabled and the configured
                    // level's ordinaryValue is at or below DEBUG's.
                    if (logExternalDefault && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.DEBUG.ordinaryValue) {
                        MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.DEBUG, "a", "Scheduling Telemetry Data Upload", null)
                    }
                    val jobScheduler: JobScheduler = info.jobScheduler.value
                    // JobScheduler replaces an existing job that has the same id. Repeated
                    // failures therefore keep one pending job with fresh extras rather than
                    // stacking new ones. Being persisted, the job can survive a device reboot.
                    jobScheduler.schedule(
                        JobInfo.Builder(1, ComponentName(info.appContext, TelemetryDataUploadJobService::class.java))
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setExtras(PersistableBundle().apply {
                                putString("apiKey", token)
                                putString("bikeId", bikeData.bikeId)
                                putString("bike_serial", bikeData.driveUnitData.serialNumber)
                                if (authToken != null) {
                                    putString("accessToken", authToken.accessToken)
                                    putString("type", authToken.tokenType)
                                    putLong("expiresIn", authToken.expiresIn)
                                    putString("refreshToken", authToken.refreshToken)
                                    putString("scope", authToken.scope)
                                    // The expiration date is stored as epoch milliseconds, because
                                    // PersistableBundle cannot hold a Date.
                                    putLong("expirationDate", authToken.expirationDate.time)
                                }
                            })
                            .setPersisted(true)
                            .build()
                    )
                }
            }
            
            if (flushResult is Success) {
                if (logExternalDefault && MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.DEBUG.ordinaryValue) {
                    MeltavelSdkLog.logger?.log(MeltavelSdkLog.LogLevel.DEBUG, "a", "Cancel Telemetry Data Upload!", null)
                }
                manager.jobService.jobScheduler.value.cancel(1)
            }
            
            // Waits one minute between flushes. The scope is checked again after the wait, so
            // cancellation stops the loop before the next flush.
            delay(60_000L)
            if (!scope.isActive) return
            flushResult = manager.diagnosticService.flushTelemetry()
        } while (true)
    }
}
