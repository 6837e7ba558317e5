/*
 * Checks once a day for a firmware update for one bike and, when one is found, writes the
 * available drive-unit firmware version into the provider's stored connected bike. Each pass waits
 * before it checks, so the first check comes only after 24 hours. The loop ends once the given
 * scope is no longer active, which is checked before the first wait and after each check.
 */
package app

import app.bike.sdk.status.ConnectedBike
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.hours

internal class FirmwareUpdateChecker(
    private val repository: SyncManager,
    private val bikeState: ConnectedBike
) {

    suspend fun run(scope: CoroutineScope) {
        val updateIntervalMillis = 24.hours.inWholeMilliseconds
        if (!scope.isActive) return
        do {
            delay(updateIntervalMillis)
            val update = repository.checkFirmwareUpdate(bikeState)

            if (update != null) {
                with(repository.provider) {
                    val currentBike = getCurrentConnectedBike()
                    // Only update the stored data when it belongs to the connected bike
                    if (currentBike?.bikeData?.bikeId == bikeState.bikeData.bikeId) {
                        // Replaces the stored bike with a copy in which only the two drive-unit
                        // firmware fields change. If the update has no driveUnit, both fields
                        // become null.
                        setCurrentConnectedBike(
                            currentBike!!.copy(
                                bikeData = currentBike.bikeData.copy(
                                    driveUnitData =
                                        currentBike.bikeData.driveUnitData.copy(
                                            availableFirmwareVersion = update.driveUnit?.firmwareVersion,
                                            firmwareUpdateIsAvailable =
                                                update.driveUnit?.firmwareUpdateAvailable
                                        )
                                )
                            )
                        )
                    }
                }
            }
            if (!scope.isActive) return
        } while (true)
    }
}
