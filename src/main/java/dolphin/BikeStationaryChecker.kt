/*
 * A single Boolean query telling whether the bike is stationary.
 */
package dolphin

interface BikeStationaryChecker {
    fun isBikeStationary(): Boolean
}
