/*
 * Reads the device mid as the first step of the device-read chain. It fails with StepException
 * when the mid is null or blank.
 */
package lobster

import logging.logger
import ixvoVan.BaseControl as MidProvider
import io.alverel.hbp.migrate.firmwareupdate.FirmwareCheckStage

class MidFetchStep(
    private val midProvider: MidProvider
) : Step<Unit, String>(FirmwareCheckStage.CHECK_MID) {

    override suspend fun execute(input: Unit): String {
        return fetchMid()
    }

    suspend fun fetchMid(): String {
        val mid = midProvider.getMid(true)
        logger().debug(null) { "Part($midProvider), get device mid: $mid" }
        // Blank also rejects empty and whitespace-only values.
        if (mid.isNullOrBlank()) {
            throw StepException("Get mid failed.")
        }
        return mid
    }
}
