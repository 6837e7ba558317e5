/*
 * Lists the info types a screen slot can show, keyed by integer id, and gives each one a localized
 * label. fromID maps unknown ids to Disabled.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

import com.lanvedex.mapviewer.GTMapViewer

@Suppress("unused")
enum class HMIScreenInfoType(val id: Int) {
    Disabled(id = 0),
    Blank(id = 1),
    StateOfCharge(id = 2),
    EstimatedRange(id = 3),
    Power(id = 4),
    Speed(id = 5),

    /**
     * These constructors pass the id by position; they still take ids 6 to 9 in order.
     */
    HeartRate(6),
    MotorTemp(7),
    Cadence(8),
    Log(9),
    ;

    /**
     * Each call looks up the label through GTMapViewer.getLocalizedText at that moment. Disabled
     * is handled by the else branch and gets "settings_deactivated". Blank is labelled with the
     * stealth-mode text.
     */
    fun getRelevantString(): String {
        return when (this) {
            StateOfCharge -> GTMapViewer.getLocalizedText("computer_battery_soc")
            EstimatedRange -> GTMapViewer.getLocalizedText("computer_range")
            Power -> GTMapViewer.getLocalizedText("settings_sensors_menu_power")
            Speed -> GTMapViewer.getLocalizedText("tripdetails_speed")
            HeartRate -> GTMapViewer.getLocalizedText("computer_heart_rate")
            MotorTemp -> GTMapViewer.getLocalizedText("computer_motor_temperature")
            Blank -> GTMapViewer.getLocalizedText("settings_page_stealth_mode")
            Cadence -> GTMapViewer.getLocalizedText("computer_cadence")
            Log -> GTMapViewer.getLocalizedText("settings_page_log")
            else -> GTMapViewer.getLocalizedText("settings_deactivated")
        }
    }

    companion object {
        fun fromID(value: Int): HMIScreenInfoType {
            return entries.find { it.id == value } ?: Disabled
        }
    }
}
