/*
 * Reports the gear offset, the gear range and the current gear index.
 */
package bass

interface GearListener {
    fun onGearOffsetNumber(offsetNumber: Int)
    fun onGearRange(gearRange: Int)
    fun onGearIndex(gearIndex: Int)
}
