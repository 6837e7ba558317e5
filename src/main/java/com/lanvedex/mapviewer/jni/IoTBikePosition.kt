package com.lanvedex.mapviewer.jni

/**
 * Data class for the IoT bike position.
 *
 * This class represents the position of the bike in the IoT domain.
 *
 * @property fixType The fix type of the position.
 * @property latitude The latitude of the position.
 * @property longitude The longitude of the position.
 * @property altitude The altitude of the position.
 * @property radius The radius of the position.
 * @property speed The speed of the bike.
 * @property timestamp The timestamp of the position.
 */
data class IoTBikePosition(
    val fixType: Int,
    val latitude: Double,
    val longitude: Double,
    val altitude: Float,
    val radius: Float,
    val speed: Float,
    val timestamp: Long
)
