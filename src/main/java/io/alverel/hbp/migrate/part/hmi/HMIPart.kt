/*
 * Declares the HMI part contract: firmware update, changing and reading the speed unit, and the
 * two-value speed unit.
 */
package io.alverel.hbp.migrate.part.hmi

import expose.firmware.IFirmwareUpdateListener
import io.alverel.hbp.migrate.part.HyenaPart

interface HMIPart : HyenaPart<HMIPartListener> {
    /**
     * topicMid defaults to null, so callers may leave it out.
     */
    fun firmwareUpdate(
        topicMid: String? = null,
        firmwareBin: ByteArray,
        listener: IFirmwareUpdateListener
    )

    suspend fun changeSpeedUnit(unit: SpeedUnit): Boolean
    suspend fun readSpeedUnit(): SpeedUnit

    enum class SpeedUnit {
        Metric,
        Imperial
    }
}
