/*
 * Enumerates named kinds of e-bike ride data, covering battery, assist mode, gears, speed,
 * cadence, power, distance, range, lights and shifting advice. The constants carry no fields or
 * behaviour of their own.
 */
package com.lanvedex.mapviewer.androidbase.enums

enum class AlexandriaDataType {
    BATTERY_PERCENT,
    MAX_ASSIST_MODE,
    ASSIST_MODE,
    AUTO_ASSIST_MODE,
    FORCED_ECO,
    STARTUP_ASSIST,
    BATTERY_LEVEL_NUM,
    BATTERY_LEVEL,
    BATTERY_VOLTAGE,
    BATTERY_CURRENT,
    BATTERY_FLASH_INDICATOR,
    REAR_GEAR_NUM,
    REAR_GEAR,
    FRONT_GEAR_NUM,
    FRONT_GEAR,
    SPEED,
    CADENCE,
    HUMAN_POWER,
    MAX_MOTOR_POWER,
    MOTOR_POWER,
    MOTOR_ASSISTANCE,
    TRIP_DISTANCE,
    ODOMETER,
    RANGE,
    LIGHT_STATUS,
    SHIFTING_ADVICE
}
