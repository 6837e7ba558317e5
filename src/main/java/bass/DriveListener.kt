/*
 * Reports drive readings one value per callback; onDriverPartState pairs the part state with an
 * error code string that may be null.
 */
package bass

import io.alverel.hbp.migrate.part.PartState

interface DriveListener {
    fun onSpeedInKm(speedInKm: Float)
    fun onTreadlePowerInmw(treadlePowerInmw: Long)
    fun onOdoInKm(odoInKm: Float)
    fun onDriverErrorCodes(errCode: List<Int>)
    fun onDriverPartState(partState: PartState, errCode: String?)
    fun onRemainDistanceInKm(remainDistanceInKm: Int)
    fun onRPM(rpm: Int)
}
