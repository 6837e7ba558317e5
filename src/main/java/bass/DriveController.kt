package bass

import io.alverel.hbp.migrate.part.PartState
import walrus.HapParam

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
     * Makes the drive take the parameters written to it. No file of this tree gives the command
     * for it, so it fails with that reason.
     */
    @Throws(Exception::class)
    suspend fun applyParameters(): Unit =
        throw UnsupportedOperationException("The drive's command that applies written parameters is not known.")

    /**
     * Reads parameters of the drive's table: each takes its bytes of one read.
     */
    @Throws(Exception::class)
    suspend fun readParameterArray(parameters: Array<HapParam<*>>, doConnect: Boolean)
}
