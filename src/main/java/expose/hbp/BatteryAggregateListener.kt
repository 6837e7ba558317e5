/*
 * Receives battery capacity percent, remaining distances in km, and charging seconds left.
 */
package expose.hbp

interface BatteryAggregateListener {
    /**
     * Percent
     */
    fun onCapacityInPercentage(value: Int)

    fun onRemainDistanceInKm(ranges: List<Float>)

    fun onChargingRemainSecond(second: Int)
}
