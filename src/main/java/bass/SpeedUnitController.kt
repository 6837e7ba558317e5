/*
 * Changes or reads the HMIPart.SpeedUnit; changing returns a Boolean, and ConsoleListener
 * instances are its listeners.
 */
package bass

import io.alverel.hbp.migrate.part.hmi.HMIPart

interface SpeedUnitController : DeviceSession<ConsoleListener> {
    @Throws(Exception::class)
    suspend fun changeSpeedUnit(speedUnit: HMIPart.SpeedUnit): Boolean

    @Throws(Exception::class)
    suspend fun readSpeedUnit(): HMIPart.SpeedUnit
}
