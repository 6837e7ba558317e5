/*
 * Holds one mutable, process-wide size value that starts at -1.
 */
package com.lanvedex.mapviewer.androidbase.helper

class SRAMPressureCalculatorStaticHelper {

    companion object TrekSensorRecommendationList {
        var size = -1
    }
}
