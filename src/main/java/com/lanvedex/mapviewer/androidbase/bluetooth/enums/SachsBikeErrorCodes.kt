/*
 * Catalogues the numeric error codes a bike can report, and ties each code to a severity from
 * SachsBikeErrorTypes and a component from SachsBikeErrorComponent. A raw Int code goes through
 * fromErrorCode, which returns the matching entry or null. The entry's description then picks one
 * of a set of shared text keys and resolves it through GTMapViewer.getLocalizedText on every read.
 * Many entries share a key, so the description alone does not tell components or severities apart.
 * The type and component enums supply their own localized labels in the same way.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

import com.lanvedex.mapviewer.GTMapViewer

/**
 * Each entry stores its severity and component directly, so callers read them from the entry
 * instead of working them out from the code. The code field is the lookup key for fromErrorCode,
 * and every value here is distinct, so each code matches exactly one entry.
 */
enum class SachsBikeErrorCodes(
    val code: Int,
    val type: SachsBikeErrorTypes,
    val component: SachsBikeErrorComponent
) {
    /**
     * In every entry, the second hex digit of code follows the component: 0 for OCS_System, 1 for
     * Core_HMI, 2 for Electric_Drive_Unit, 3 for Battery, 4 for Display, 5 for Remote_Left, 6 for
     * Remote_Right and E for Third_Party. For example, Battery_Temperature is 0x2315, whose digit
     * 3 matches Battery.
     */
    System_Generic(0x1001, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.OCS_System),

    System_Power_Supply(0x1011, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.OCS_System),

    System_Connection(0x1013, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.OCS_System),

    System_Configuration(0x1022, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.OCS_System),

    System_Timeout(0x1023, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.OCS_System),

    System_Communication(0x1030, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.OCS_System),

    System_Authentication(0x1034, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.OCS_System),

    System_Crash_Detection(0x2050, SachsBikeErrorTypes.Warning, SachsBikeErrorComponent.OCS_System),

    System_Service(0x3051, SachsBikeErrorTypes.Info, SachsBikeErrorComponent.OCS_System),

    /**
     * This entry is declared after the Info entry even though its code is lower. Lookups match on
     * code, not on position, so moving it would not change what fromErrorCode returns.
     */
    System_Firmware(0x1021, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.OCS_System),

    /**
     * The low byte repeats for the same kind of fault across components: it is 0x01 in every
     * Generic entry and 0x21 in every Firmware entry.
     */
    HMI_Generic(0x1101, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Core_HMI),

    HMI_Button(0x1103, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Core_HMI),

    HMI_Charging(0x1112, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Core_HMI),

    HMI_Temperature(0x1115, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Core_HMI),

    HMI_Software(0x1120, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Core_HMI),

    HMI_Firmware(0x1121, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Core_HMI),

    HMI_Configuration(0x1122, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Core_HMI),

    HMI_Safety(0x1124, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Core_HMI),

    HMI_Communication(0x1130, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Core_HMI),

    HMI_Bluetooth(0x1160, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Core_HMI),

    HMI_Pogo_Port(0x1161, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Core_HMI),

    Drive_Unit_Generic(0x1201, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Electric_Drive_Unit),

    Drive_Unit_Temperature(0x1215, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Electric_Drive_Unit),

    Drive_Unit_Software(0x1220, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Electric_Drive_Unit),

    Drive_Unit_Firmware(0x1221, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Electric_Drive_Unit),

    Drive_Unit_Configuration(0x1222, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Electric_Drive_Unit),

    Drive_Unit_Safety(0x1224, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Electric_Drive_Unit),

    Drive_Unit_Communication(0x1230, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Electric_Drive_Unit),

    Drive_Unit_Gearbox(0x1270, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Electric_Drive_Unit),

    Drive_Unit_Torque_Sensor(0x1271, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Electric_Drive_Unit),

    Drive_Unit_Speed_Sensor(0x1272, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Electric_Drive_Unit),

    /**
     * This entry has its own description key instead of the speed-sensor one. It is a Warning,
     * while Drive_Unit_Speed_Sensor is an Error.
     */
    Drive_Unit_Manipulation_Speed_Sensor(0x2273, SachsBikeErrorTypes.Warning, SachsBikeErrorComponent.Electric_Drive_Unit),

    Drive_Unit_Drive_Resistance(0x1274, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Electric_Drive_Unit),

    Battery_Generic(0x1301, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Battery),

    Battery_Power_Supply(0x1311, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Battery),

    Battery_Charging(0x1312, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Battery),

    Battery_Software(0x1320, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Battery),

    Battery_Firmware(0x1321, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Battery),

    Battery_Communication(0x1330, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Battery),

    /**
     * This error and Battery_High_Cell_Drift_Warning share the low byte 0x80 and the same
     * description key, so only their type tells them apart.
     */
    Battery_High_Cell_Drift_Error(0x1380, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Battery),

    Battery_Temperature(0x2315, SachsBikeErrorTypes.Warning, SachsBikeErrorComponent.Battery),

    Battery_High_Cell_Drift_Warning(0x2380, SachsBikeErrorTypes.Warning, SachsBikeErrorComponent.Battery),

    Battery_Reserve(0x2381, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Battery),

    Display_Generic(0x1401, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Display),

    Display_Wiring(0x1413, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Display),

    Display_Temperature(0x1415, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Display),

    Display_Software(0x1420, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Display),

    Display_Firmware(0x1421, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Display),

    Display_Communication(0x1430, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Display),

    Remote_Left_Generic(0x1501, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Remote_Left),

    Remote_Left_Button(0x1503, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Remote_Left),

    Remote_Left_Software(0x1520, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Remote_Left),

    Remote_Left_Firmware(0x1521, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Remote_Left),

    Remote_Left_Safety(0x1524, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Remote_Left),

    Remote_Left_Communication(0x1530, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Remote_Left),

    /**
     * Both sensor entries exist only for the left remote, and each maps to a key that no other
     * entry uses.
     */
    Remote_Left_Temperature_Sensor(0x15A0, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Remote_Left),

    Remote_Left_Light_Sensor(0x15A1, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Remote_Left),

    Remote_Right_Generic(0x1601, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Remote_Right),

    Remote_Right_Button(0x1603, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Remote_Right),

    Remote_Right_Software(0x1620, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Remote_Right),

    Remote_Right_Firmware(0x1621, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Remote_Right),

    Remote_Right_Communication(0x1630, SachsBikeErrorTypes.Error, SachsBikeErrorComponent.Remote_Right),

    /**
     * This is the only Third_Party entry; like every Generic entry, its description uses the
     * shared generic key.
     */
    Third_Party_Generic(0x2E01, SachsBikeErrorTypes.Warning, SachsBikeErrorComponent.Third_Party),

    /**
     * The semicolon ends the constant list, and Kotlin requires it before the members below.
     */
    ;

    /**
     * There is no backing field, so each read runs the when and a fresh localization lookup. The
     * when has no else branch, so adding a constant without a matching branch is a compile error.
     */
    val description: String
        get() = when (this) {
            // The eight Generic entries, one per component, all share a single key.
            System_Generic,
            HMI_Generic,
            Drive_Unit_Generic,
            Battery_Generic,
            Display_Generic,
            Remote_Left_Generic,
            Third_Party_Generic,
            Remote_Right_Generic,
            -> "bike_error_desc_generic"

            System_Power_Supply,
            Battery_Power_Supply,
            -> "bike_error_desc_power_supply"

            System_Connection,
            Display_Wiring,
            -> "bike_error_desc_connection"

            System_Configuration,
            HMI_Configuration,
            Drive_Unit_Configuration,
            -> "bike_error_desc_configuration"

            System_Timeout -> "bike_error_desc_timeout"

            // Communication faults from seven components share one key. For example,
            // Battery_Communication (0x1330) and Display_Communication (0x1430) show the same text
            // and differ only by component.
            System_Communication,
            HMI_Communication,
            Drive_Unit_Communication,
            Battery_Communication,
            Display_Communication,
            Remote_Left_Communication,
            Remote_Right_Communication,
            -> "bike_error_desc_communication"

            System_Authentication -> "bike_error_desc_authentication"

            System_Crash_Detection -> "bike_error_desc_crash_detection"

            System_Service -> "bike_error_desc_service_info"

            System_Firmware,
            HMI_Firmware,
            Drive_Unit_Firmware,
            Battery_Firmware,
            Display_Firmware,
            Remote_Left_Firmware,
            Remote_Right_Firmware,
            -> "bike_error_desc_firmware"

            HMI_Button,
            Remote_Left_Button,
            Remote_Right_Button,
            -> "bike_error_desc_button"

            HMI_Charging,
            Battery_Charging,
            -> "bike_error_desc_charging"

            // Battery_Temperature is a Warning while the other three are Errors, yet all four show
            // the same temperature text.
            HMI_Temperature,
            Drive_Unit_Temperature,
            Battery_Temperature,
            Display_Temperature,
            -> "bike_error_desc_temperature"

            HMI_Software,
            Drive_Unit_Software,
            Battery_Software,
            Display_Software,
            Remote_Left_Software,
            Remote_Right_Software,
            -> "bike_error_desc_software"

            HMI_Safety,
            Drive_Unit_Safety,
            Remote_Left_Safety,
            -> "bike_error_desc_safety"

            HMI_Bluetooth -> "bike_error_desc_bluetooth"

            HMI_Pogo_Port -> "bike_error_desc_pogo_port"

            Drive_Unit_Gearbox -> "bike_error_desc_gearbox"

            Drive_Unit_Torque_Sensor -> "bike_error_desc_torque_sensor"

            Drive_Unit_Speed_Sensor -> "bike_error_desc_speed_sensor"

            Drive_Unit_Manipulation_Speed_Sensor -> "bike_error_desc_speed_sensor_manipulation"

            Drive_Unit_Drive_Resistance -> "bike_error_desc_drive_resistance"

            Battery_High_Cell_Drift_Error,
            Battery_High_Cell_Drift_Warning,
            -> "bike_error_desc_high_cell_drift"

            Battery_Reserve -> "bike_error_desc_battery_reserve"

            Remote_Left_Temperature_Sensor -> "bike_error_desc_temperature_sensor"

            Remote_Left_Light_Sensor -> "bike_error_desc_light_sensor"
        }.let {
            // The chosen key is passed to GTMapViewer.getLocalizedText, and its result becomes the
            // value of description.
            GTMapViewer.getLocalizedText(it)
        }

    companion object {
        /**
         * Scans the entries from front to back and returns the first one whose code equals the
         * argument, or null for any unknown code, so callers must handle null. For example, 0x2380
         * returns Battery_High_Cell_Drift_Warning and 0x1000 returns null.
         */
        fun fromErrorCode(code: Int): SachsBikeErrorCodes? {
            return entries.find { it.code == code }
        }
    }
}
