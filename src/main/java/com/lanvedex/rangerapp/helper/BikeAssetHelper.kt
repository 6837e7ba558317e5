/*
 * Picks drawable resource ids for the history, dashboard and map-header images. It branches first
 * on the profile type in EVTypeHelper. For a bike profile it then reads the bike type stored in
 * SettingsHelper: Yamaha art is split into MTB and city versions by the stored engine profile
 * index, a Fantic TQ gets its own image, and anything else falls back to generic bike art. Nothing
 * is cached, so each call reflects whatever the settings hold at that moment.
 */
package com.lanvedex.rangerapp.helper

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum
import com.lanvedex.rangerapp.R

/**
 * Returns false when no bike type is stored, because the safe call yields null and null never
 * equals Yamaha.
 */
fun isConnectedToYamahaEBike(): Boolean {
    val bikeType = SettingsHelper.getLastConnectedBikeType()
    return bikeType?.typeEnum == DeviceTypeEnum.Yamaha
}

/**
 * MTB is recognised only by an exact match with the MTB engine index; every other stored value is
 * treated as city.
 */
private fun isMTB(): Boolean {
    return SettingsHelper.getProfileItemsBikeType() == EVTypeHelper.EngineProfileType.MTB.engineIdx
}

/**
 * Uses the same null handling as the Yamaha check, so an empty setting gives false.
 */
fun wasConnectedToTQEBike(): Boolean {
    val bikeType = SettingsHelper.getLastConnectedBikeType()
    return bikeType?.typeEnum == DeviceTypeEnum.GPSTFanticTQ
}

fun getHistoryEmptyIcon(): Int {
    // Scooter and motor profiles get their own art; every other profile, including any added
    // later, takes the bike branch.
    return when (EVTypeHelper.type) {
        EVTypeHelper.ProfileType.SCOOTER -> {
            R.drawable.history_scooter_notrack
        }
        EVTypeHelper.ProfileType.MOTOR -> {
            R.drawable.history_motor_notrack
        }
        else -> {
            if (isConnectedToYamahaEBike()) {
                if (isMTB()) {
                    R.drawable.history_bike_notrack_yamaha_mtb
                } else {
                    R.drawable.history_bike_notrack_yamaha_city
                }
            } else {
                if (wasConnectedToTQEBike()) {
                    R.drawable.history_image_tq
                } else {
                    R.drawable.history_bike_notrack
                }
            }
        }
    }
}

fun getDashboardStatusBackground(): Int {
    // There is no MOTOR case here, so a motor profile falls into the bike branch and can receive
    // Yamaha, TQ or generic bike art.
    return when (EVTypeHelper.type) {
        EVTypeHelper.ProfileType.SCOOTER -> R.drawable.dashboard_diagnosis_scooter
        else -> {
            if (isConnectedToYamahaEBike()) {
                if (isMTB()) R.drawable.dashboard_diagnosis_bike_yamaha_mtb else R.drawable.dashboard_diagnosis_bike_yamaha_city
            } else {
                if (wasConnectedToTQEBike()) {
                    R.drawable.bike_settings_image_fantic_tq
                } else {
                    R.drawable.dashboard_diagnosis_bike
                }
            }
        }
    }
}

fun getMapHeaderVehicleIcon(): Int {
    return when (EVTypeHelper.type) {
        EVTypeHelper.ProfileType.SCOOTER -> R.drawable.connect_header_escooter
        EVTypeHelper.ProfileType.MOTOR -> R.drawable.connect_header_emotor
        else -> {
            if (isConnectedToYamahaEBike()) {
                if (isMTB()) R.drawable.connect_header_ebike_yamaha_mtb else R.drawable.connect_header_yamaha_city
            } else {
                if (wasConnectedToTQEBike()) {
                    R.drawable.connect_header_fantic_tq
                } else {
                    R.drawable.connect_header_ebike
                }
            }
        }
    }
}
