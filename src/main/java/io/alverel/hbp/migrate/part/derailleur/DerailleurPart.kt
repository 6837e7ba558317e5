package io.alverel.hbp.migrate.part.derailleur

import io.alverel.hbp.migrate.part.HyenaPart

/**
 * Each operation suspends and may throw. The Int or Boolean result comes from the derailleur
 * peripheral call that the implementation wraps.
 */
interface DerailleurPart: HyenaPart<DerailleurPartListener> {

    /**
     * Enter calibration mode.
     */
    @Throws(Exception::class)
    suspend fun enterCalibrationMode(): Boolean

    /**
     * Set gear offset to default.
     */
    @Throws(Exception::class)
    suspend fun setGearOffsetToDefault(): Int

    /**
     * Down gear offset.
     */
    @Throws(Exception::class)
    suspend fun downGearOffset(): Int

    /**
     * Up gear offset.
     */
    @Throws(Exception::class)
    suspend fun upGearOffset(): Int

    /**
     * Return to previous gear offset.
     */
    @Throws(Exception::class)
    suspend fun returnToPreviousGearOffset(): Int

    /**
     * Save gear offset modification.
     */
    @Throws(Exception::class)
    suspend fun saveGearOffsetModification(): Int
}
