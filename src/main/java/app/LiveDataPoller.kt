/*
 * Polls the bike over its command API in a loop and turns each successful reading that has
 * drive-unit data into a live-data object holding both raw and scaled values. Each such reading is
 * stored as a telemetry record. Then, on the IO dispatcher, its active flags are mapped to errors
 * using diagnostic data in the configured language, error callbacks fire, and live-data listeners
 * are notified. Failed reads are only logged, and the loop runs until the given scope is no longer
 * active.
 */
package app

import app.bike.sdk.ble.transport.BikeCommandApi
import app.bike.sdk.status.ConnectedBike
import app.bike.sdk.status.DefaultBikeError
import app.bike.sdk.status.LiveBatteryData
import app.bike.sdk.status.DefaultMeltavelLiveData
import app.bike.sdk.status.LiveDriveUnitData
import app.bike.sdk.status.LiveHmiData
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.logExternalDefault
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataFactor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import net.grandcentrix.either.Failure
import net.grandcentrix.either.Success

internal class LiveDataPoller(
    private val liveDataSource: BikeCommandApi,
    private val repository: SyncManager,
    private val bikeState: ConnectedBike
) {

    /**
     * Reads live data from the bike every 500 ms while [scope] is active, records telemetry,
     * reports bike errors and notifies the live data listeners.
     */
    suspend fun run(scope: CoroutineScope) {
        // True only for the first telemetry record built after run starts. It is cleared once that
        // record is handed to the diagnostic service.
        var isFirstRecordAfterConnect = true
        val pollIntervalMillis = 500L
        if (!scope.isActive) return


        do {
            // Each pass makes one read. A failure, or a reading without drive-unit data, goes
            // straight to the delay without notifying anyone.
            when (val result = liveDataSource.readLiveData()) {
                is Failure -> {
                    // Failures are logged only when external logging is enabled. Polling then
                    // continues after the delay.
                    if (logExternalDefault) {
                        MeltavelSdkLog.logger?.log(
                            MeltavelSdkLog.LogLevel.ERROR,
                            CoroutineScope::class.java.simpleName,
                            "Can't get live data",
                            result.failure
                        )
                    }
                }

                is Success -> {

                    val driveUnitData = result.success.driveUnitData
                    val batteryData = result.success.batteryData
                    val hmiData = result.success.hmiData
                    val bikeErrorCode = result.success.errorData
                    if (result.success.hasDriveUnitData()) {
                        // Raw values are passed next to scaled ones. Speed is multiplied by 0.01
                        // (raw 2550 gives 25.5), odometer by 0.1, and torque by 0.01. Battery
                        // current and voltage are multiplied by 0.001 (raw 36000 gives 36.0), and
                        // so is trip distance.
                        val liveData =
                            DefaultMeltavelLiveData(
                                LiveDriveUnitData(
                                    driveUnitData.bikeSpeed,
                                    driveUnitData.estimatedRange,
                                    driveUnitData.odometer,
                                    driveUnitData.pedalTrq,
                                    driveUnitData.treadleCadence,
                                    driveUnitData.bikeSpeed * 0.01,
                                    driveUnitData.treadleCadence.toDouble(),
                                    driveUnitData.treadlePower,
                                    SupportProfile.from(driveUnitData.supportProfile),
                                    driveUnitData.odometer * 0.1,
                                    driveUnitData.pedalTrq * 0.01,
                                    driveUnitData.pushingHelp,
                                    driveUnitData.motorTemperature,
                                    driveUnitData.estimatedRange.toDouble(),
                                    driveUnitData.light,
                                    bikeErrorCode.errorBytes.toByteArray()
                                ),
                                LiveBatteryData(
                                    batteryData.actualCurrent,
                                    batteryData.actualVoltage,
                                    batteryData.batteryLevelRelative,
                                    batteryData.batteryLevelAbsolute,
                                    batteryData.actualCurrent * 0.001,
                                    batteryData.actualVoltage * 0.001,
                                    batteryData.temperature,
                                    batteryData.stateRegister.toByteArray()
                                ),
                                LiveHmiData(
                                    hmiData.tripDistance,
                                    hmiData.tripDistance * 0.001,
                                    hmiData.currentScaling,
                                    hmiData.supportProfileScale
                                )
                            )
                        // The record uses the bike data captured when this poller was built, not
                        // the provider's current bike.
                        val record = TelemetryDataFactor.createRecord(
                            bikeState.bikeData,
                            liveData,
                            isFirstRecordAfterConnect
                        )
                        repository.diagnosticService.recordTelemetry(record)
                        isFirstRecordAfterConnect = false
                        @Suppress("OPT_IN_USAGE")
                        withContext(repository.dispatchers.ioDispatcher) {
                            // The info message is logged only when external logging is on and the
                            // configured level's value is at or below INFO's.
                            if (logExternalDefault &&
                                MeltavelSdkLog.logLevel.ordinaryValue <= MeltavelSdkLog.LogLevel.INFO.ordinaryValue
                            ) {
                                MeltavelSdkLog.logger?.log(
                                    MeltavelSdkLog.LogLevel.INFO,
                                    CoroutineScope::class.java.simpleName,
                                    "Successfully got Live Data!",
                                    null
                                )
                            }
                            val flags =
                                liveData.getActiveFlags()
                            val diagnosticData =
                                repository.diagnosticService.getDiagnosticData()
                            val language = repository.config.language.localeCode
                            // A null or empty flag list skips error reporting, but listeners are
                            // still notified below.
                            if (!flags.isNullOrEmpty()) {
                                // Each flag becomes one error, in flag order. If diagnostic data
                                // is missing or has no entry for the code in this language, the
                                // error keeps the raw code with a null title and description.
                                val bikeErrors =
                                    flags.map { code ->
                                        val meta = diagnosticData?.findError(
                                            language,
                                            code
                                        )
                                        if (meta != null) {
                                            DefaultBikeError(
                                                meta.title,
                                                meta.description,
                                                meta.errorCode
                                            )
                                        } else {
                                            DefaultBikeError(
                                                null,
                                                null,
                                                code
                                            )
                                        }
                                    }
                                // This message is logged whenever a logger is set, whatever
                                // logExternalDefault or the log level say.
                                MeltavelSdkLog.logger?.log(
                                    MeltavelSdkLog.LogLevel.ERROR,
                                    List::class.java.simpleName,
                                    "Bike errors occurred $bikeErrors",
                                    null
                                )
                                // Error callbacks fire before listeners get the same reading. They
                                // fire again on every poll while a flag stays active.
                                repository.errorManager.launchCallbacks(bikeErrors)
                            }

                            repository.notifyListeners(
                                repository.liveDataListeners,
                                liveData
                            )
                        }
                    }


                }
            }

            // The delay comes after the read, so the first read happens at once. Each period is
            // 500 ms plus the read and processing time.
            delay(pollIntervalMillis)
            if (!scope.isActive) return
        } while (true)
    }
}
