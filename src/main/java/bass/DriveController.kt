package bass

import io.alverel.hbp.migrate.part.PartState

interface DriveController : DeviceSession<DriveListener> {

    /**
     * The 30 km value is fixed by this method, which takes no speed parameter.
     */
    @Throws(Exception::class)
    suspend fun setMaxSpeedSupportTo30Km()

    @Throws(Exception::class)
    suspend fun getMaxSpeedSupportInKm(): Int

    @Throws(Exception::class)
    suspend fun resetOdometer()

    @Throws(Exception::class)
    suspend fun resetTrip()

    @Throws(Exception::class)
    suspend fun getPartState(): PartState
}
