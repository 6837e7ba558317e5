/*
 * Lists the kinds of logged events, such as shipping mode, starts and stops of charging and
 * discharging, and log clearing.
 */
package io.alverel.hbp.part.battery

enum class EventType {
    DEFAULT,
    SHIPPING_MODE,
    WAKE_UP_FROM_SHIPPING_MODE,
    CHARGE_START,
    CHARGE_STOP_NORMAL,
    CHARGE_STOP_ABNORMAL,
    DISCHARGE_START,
    DISCHARGE_STOP_NORMAL,
    DISCHARGE_STOP_ABNORMAL,
    EXTENDED_LIFE_MODE_CHANGE,
    SOH_CHANGE,
    LOG_CLEARED,
}
