package com.lanvedex.mapviewer.jni

/**
 * The Sigma Connect live data.
 * @property altitude The altitude of the position.
 * @property cadence The cadence of the position.
 * @property distance The distance of the position.
 * @property heartrate The heartrate of the position.
 * @property latitude The latitude of the position.
 * @property longitude The longitude of the position.
 * @property power The power of the position.
 * @property speed The speed of the position.
 * @property temperature The temperature of the position.
 * @property totalTimerTime The total timer time of the position.
 * @property totalAscent The total ascent of the position.
 * @property totalDescent The total descent of the position.
 * @property isValid The valid state of the position.
 */
data class SigmaConnectLiveData(
    var altitude: Float,
    var cadence: Short,
    var distance: Double,
    var heartrate: Short,
    var latitude: Double,
    var longitude: Double,
    var power: Short,
    var speed: Float,
    var temperature: Float,
    var totalTimerTime: Int,
    var totalAscent: Float,
    var totalDescent: Float,
    var isValid: Boolean
)
