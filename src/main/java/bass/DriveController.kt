package bass

import io.alverel.hbp.migrate.part.PartState
import walrus.ParamBase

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

    /**
     * Makes the drive load its riding parameters anew after they were written.
     */
    @Throws(Exception::class)
    suspend fun applyRidingParameters()

    /**
     * Reads parameters of the drive's table that are kept as [ParamBase]: each takes its bytes of one read.
     */
    @Throws(Exception::class)
    suspend fun readParameterArray(parameters: Array<ParamBase<*>>, doConnect: Boolean)
}
