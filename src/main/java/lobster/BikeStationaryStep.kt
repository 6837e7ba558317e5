/*
 * Fails the check with a StepException when the stationary checker reports the bike is moving;
 * otherwise it passes nothing on.
 */
package lobster

import dolphin.BikeStationaryChecker
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage

class BikeStationaryStep(
    private val stationaryChecker: BikeStationaryChecker
): Step<Unit, Unit>(FirmwareCheckStage.CHECK_BIKE_STATIONARY) {

    override suspend fun execute(input: Unit) {
        if (!stationaryChecker.isBikeStationary()) {
            throw StepException("Bike not stationary.")
        }
    }
}
