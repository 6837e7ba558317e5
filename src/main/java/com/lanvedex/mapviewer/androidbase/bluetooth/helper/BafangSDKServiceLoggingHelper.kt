/*
 * Turns a numeric command code and its already-formatted value text into one readable line and
 * hands it to BLELogger.BLEEvents.logBLE. The single method works as a lookup table. A Kotlin when
 * matches the code against fixed constants. Each matching branch fills a label, and sometimes a
 * unit, into the same "Command: 0x%02x, <label>: %s" pattern. Codes with no branch fall through to
 * a generic line marked "(Unknown)". The class holds no fields, so calls need no particular order
 * and any instance gives the same text for the same arguments.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.helper

import java.util.Locale

/**
 * Has no constructor parameters and no state, so logInfo depends only on its two arguments and on
 * the logger it calls.
 */
class BafangSDKServiceLoggingHelper {

    /**
     * str_value goes into %s exactly as given, except in the 0xd6 branch. An empty string leaves
     * the line ending after the label's colon and space, e.g. "Command: 0x42, Voltage(V): ". Units
     * in the labels are only text: nothing here parses, scales or range-checks the value, so the
     * caller must pass it already in the unit the label names.
     */
    fun logInfo(command: Int, str_value: String) {
        // when runs the first branch whose constant equals command. Every constant here is
        // distinct, so branch order never changes which branch runs, and a new code can go
        // anywhere before else. If the same constant were added twice, only the first of the two
        // branches would ever be reached.
        when (command) {
            // Worked example: logInfo(0x4a, "3") writes "Command: 0x4a, PASLevel: 3". %02x prints
            // the code in lowercase hex with at least two digits, and the literal 0x in the
            // pattern supplies the prefix.
            0x4a -> {

                // Locale.US is passed so the formatted text does not depend on the device's
                // default locale. Every branch repeats the same argument.
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, PASLevel: %s",
                        command,
                        str_value
                    )
                )
            }

            // Here the unit follows %s instead of sitting in the label. logInfo(0x4b, "80") gives
            // "Command: 0x4b, Cadence: 80 rpm", while branches such as 0x87 put the unit in
            // brackets before the colon.
            0x4b -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Cadence: %s rpm",
                        command,
                        str_value
                    )
                )
            }

            // This is where the zero padding of %02x shows: command 9 prints as "09", so
            // logInfo(0x09, "5") gives "Command: 0x09, ErrorCode: 5".
            0x09 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, ErrorCode: %s",
                        command,
                        str_value
                    )
                )
            }

            // Several codes carry capacities in mAh (0x50, 0x65, 0x66, 0xf5). Each keeps its own
            // label, so their log lines stay distinguishable even though the unit is the same.
            0x50 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BatteryCapacity mAh: %s",
                        command,
                        str_value
                    )
                )
            }

            // logInfo(0x87, "25") gives "Command: 0x87, ResSpeedLimit(km/h): 25". The unit is
            // fixed text, so a value sent in another unit would still be labelled km/h.
            0x87 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, ResSpeedLimit(km/h): %s",
                        command,
                        str_value
                    )
                )
            }

            0x8b -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, ResWheelDiameter(inch): %s",
                        command,
                        str_value
                    )
                )
            }

            // 0xa8 and 0xab have counterparts 0xd7 and 0xd8 further down, whose labels end in
            // "num". They are separate codes, so each pair produces two differently worded lines.
            0xa8 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Light level: %s",
                        command,
                        str_value
                    )
                )
            }

            0xab -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Light Sensation: %s",
                        command,
                        str_value
                    )
                )

            }

            0xd2 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Torque: %s",
                        command,
                        str_value
                    )
                )
            }

            0xe6 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Man power: %s W",
                        command,
                        str_value
                    )
                )
            }

            // %% is the Formatter escape for a literal percent sign. logInfo(0xe7, "97") gives
            // "Command: 0xe7, SOH: 97%". A lone % at the end of the pattern would make
            // String.format throw instead.
            0xe7 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, SOH: %s%%",
                        command,
                        str_value
                    )
                )
            }

            // The ℃ sign is an ordinary character of the pattern and is copied unchanged.
            // logInfo(0xe8, "41") gives "Command: 0xe8, Controller Temp(℃): 41".
            0xe8 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller Temp(℃): %s",
                        command,
                        str_value
                    )
                )
            }

            0xe9 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Motor Temp(℃): %s",
                        command,
                        str_value
                    )
                )
            }

            // Several codes in the 0xe_ to 0xf_ range have labels that mirror lower codes with a
            // Controller, EBox or BLE prefix: 0x4a and 0xea, 0x46 and 0xee, 0x47 and 0xef, 0x48
            // and 0xf0, 0xad and 0xf3, 0x72 and 0xec. Each code still logs under its own label.
            0xea -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller PASLevel: %s",
                        command,
                        str_value
                    )
                )
            }

            0xeb -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller trip: %s km",
                        command,
                        str_value
                    )
                )
            }

            0xec -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, EBoxControllerPASNum: %s",
                        command,
                        str_value
                    )
                )
            }

            0xed -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, EBoxBLECanType: %s",
                        command,
                        str_value
                    )
                )
            }

            // Only the label tells this line apart from the 0x46 ODO(km) line. Both print the
            // value unchanged with km in brackets.
            0xee -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BLE ODO(km): %s",
                        command,
                        str_value
                    )
                )
            }

            0xef -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BLE Trip(km): %s",
                        command,
                        str_value
                    )
                )
            }

            // Unlike 0xf1 below, this label names no unit, so the value text alone carries
            // whatever unit the caller used.
            0xf0 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BLE Max speed: %s",
                        command,
                        str_value
                    )
                )
            }

            0xf1 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BLE Average Speed(km/h): %s",
                        command,
                        str_value
                    )
                )
            }

            0xf3 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BLE Auto Off minute: %s",
                        command,
                        str_value
                    )
                )
            }

            0xf5 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMS Design Maximum Battery Capacity: %s mAh",
                        command,
                        str_value
                    )
                )
            }

            0x6000 -> {

            }

            // Codes wider than two hex digits are printed in full, because %02x only sets a
            // minimum width. logInfo(0x16003, "A1") gives "Command: 0x16003, Sensor serial number:
            // A1".
            0x16003 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Sensor serial number: %s",
                        command,
                        str_value
                    )
                )
            }

            0x26003 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller serial number: %s",
                        command,
                        str_value
                    )
                )
            }

            // In the labels of the codes above 0xffff, the leading hex digit pairs with a
            // component and the low digit with an item. Leading 1 goes with Sensor, 2 with
            // Controller, 3 with HMI and 4 with Battery. Low digit 0 goes with hardware version, 1
            // with software version and 3 with serial number, and 2 appears only as Battery model.
            0x36000 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, HMI hardware version: %s",
                        command,
                        str_value
                    )
                )
            }

            0x36001 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, HMI software version: %s",
                        command,
                        str_value
                    )
                )
            }

            0x36003 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, HMI serial number: %s",
                        command,
                        str_value
                    )
                )
            }

            // The four battery codes 0x46000 to 0x46003 follow in order. They share one format and
            // differ only in label.
            0x46000 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Battery hardware version: %s",
                        command,
                        str_value
                    )
                )
            }

            0x46001 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Battery software version: %s",
                        command,
                        str_value
                    )
                )
            }

            0x46002 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Battery model: %s",
                        command,
                        str_value
                    )
                )
            }

            0x46003 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Battery serial number: %s",
                        command,
                        str_value
                    )
                )
            }

            // The branches are not sorted by value: these one-byte codes come after the five-digit
            // ones, and 0x16000 and 0x16001 appear near the end. When checking whether a code is
            // handled, scan the whole when, not just one region.
            0x40 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, HeadLight: %s",
                        command,
                        str_value
                    )
                )
            }

            0x41 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Current(A): %s",
                        command,
                        str_value
                    )
                )
            }

            // Voltage(V) here and BMSVoltage(mV) at 0x61 use different units, as do Current(A) at
            // 0x41 and BMSCurrent(mA) at 0x62. The same magnitude shows up as different numbers
            // depending on which code the caller reports it under.
            0x42 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Voltage(V): %s",
                        command,
                        str_value
                    )
                )
            }

            // One of three percentage labels (0x43, 0x63, 0x64). Each ends the pattern with %% so
            // the sign follows the value, e.g. "BatteryCapacity state: 80%".
            0x43 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BatteryCapacity state: %s%%",
                        command,
                        str_value
                    )
                )
            }

            0x44 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Speed(km/h): %s",
                        command,
                        str_value
                    )
                )
            }

            0x46 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, ODO(km): %s",
                        command,
                        str_value
                    )
                )
            }

            0x47 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Trip(km): %s",
                        command,
                        str_value
                    )
                )
            }

            0x48 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Max speed: %s",
                        command,
                        str_value
                    )
                )
            }

            // The label says C without the degree sign, unlike the ℃ labels at 0xe8 and 0xe9. The
            // output text differs accordingly.
            0x60 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSTemperature(C): %s",
                        command,
                        str_value
                    )
                )
            }

            0x61 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSVoltage(mV): %s",
                        command,
                        str_value
                    )
                )
            }

            0x62 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSCurrent(mA): %s",
                        command,
                        str_value
                    )
                )
            }

            0x63 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Relative capacity: %s%%",
                        command,
                        str_value
                    )
                )
            }

            0x64 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSAbsPercent: %s%%",
                        command,
                        str_value
                    )
                )
            }

            0x65 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSRemainCapacity mAh: %s",
                        command,
                        str_value
                    )
                )
            }

            0x66 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Full capacity: %s mAh",
                        command,
                        str_value
                    )
                )
            }

            0x67 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSCycleCount: %s",
                        command,
                        str_value
                    )
                )
            }

            // Both interval codes (0x68, 0x69) state minutes in the label. No time conversion
            // happens here.
            0x68 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSCurChaInterval(min): %s",
                        command,
                        str_value
                    )
                )
            }

            0x69 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSMaxChaInterval(min): %s",
                        command,
                        str_value
                    )
                )
            }

            0x6a -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BMSNowCapacity: %s",
                        command,
                        str_value
                    )
                )
            }

            // logInfo(0x70, "120") gives "Command: 0x70, Cal(Kcal): 120".
            0x70 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Cal(Kcal): %s",
                        command,
                        str_value
                    )
                )
            }

            0x71 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, RemainDistance(km): %s",
                        command,
                        str_value
                    )
                )
            }

            0x72 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller PASNum: %s",
                        command,
                        str_value
                    )
                )
            }

            0xad -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Auto Off minute: %s",
                        command,
                        str_value
                    )
                )
            }

            // The value is a string, so no boolean conversion happens. Whatever text the caller
            // sends, such as "1" or "true", appears verbatim after the colon.
            0xae -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Enable Sport mode: %s",
                        command,
                        str_value
                    )
                )
            }

            0xaf -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Enable ECO mode: %s",
                        command,
                        str_value
                    )
                )
            }

            0xd5 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, PIN status: %s",
                        command,
                        str_value
                    )
                )
            }

            // str_value is never read in this branch. The fixed "****" appears for any input,
            // including an empty one, and its constant length gives no hint of the value's length.
            // logInfo(0xd6, anything) gives "Command: 0xd6, set PIN: ****".
            0xd6 -> {
                // The PIN itself is not written to the log
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, set PIN: %s",
                        command,
                        "****"
                    )
                )
            }

            0xd7 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, BackLight num: %s",
                        command,
                        str_value
                    )
                )
            }

            0xd8 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Light Sensation num: %s",
                        command,
                        str_value
                    )
                )
            }

            // logInfo(0xd9, "13") gives "Command: 0xd9, Battery cell num: 13".
            0xd9 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Battery cell num: %s",
                        command,
                        str_value
                    )
                )
            }

            // Together with 0x16001 and 0x16003, this completes the sensor group described at
            // 0x36000.
            0x16000 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Sensor Hardware version: %s",
                        command,
                        str_value
                    )
                )
            }

            0x16001 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Sensor Software version: %s",
                        command,
                        str_value
                    )
                )
            }

            // Controller hardware and software versions (0x26000, 0x26001) pair with the
            // controller serial number at 0x26003.
            0x26000 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller hardware version: %s",
                        command,
                        str_value
                    )
                )
            }

            0x26001 -> {
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x, Controller software version: %s",
                        command,
                        str_value
                    )
                )
            }

            else -> {
                // Any code without a branch still produces one line, marked "(Unknown)" right
                // after the hex code: logInfo(0x99, "7") gives "Command: 0x99 (Unknown), value:
                // 7". A negative Int is printed by %x as its 32-bit two's-complement pattern, so
                // -1 becomes "0xffffffff".
                BLELogger.BLEEvents.logBLE(
                    String.format(
                        Locale.US,
                        "Command: 0x%02x (Unknown), value: %s",
                        command,
                        str_value
                    )
                )
            }
        }
    }
}
