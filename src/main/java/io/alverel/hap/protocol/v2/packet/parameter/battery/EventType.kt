/*
 * Lists battery event kinds, each tied to the one-byte code that names it in protocol data. Codes
 * run from 0x00 to 0x0A, and LOG_CLEARED stands apart at 0xFF.
 */
package io.alverel.hap.protocol.v2.packet.parameter.battery

enum class EventType(internal val hexVal: UByte) {
    DEFAULT(0x00.toUByte()),

    SHIPPING_MODE(0x01.toUByte()),

    WAKE_UP_FROM_SHIPPING_MODE(0x02.toUByte()),

    CHARGE_START(0x03.toUByte()),

    CHARGE_STOP_NORMAL(0x04.toUByte()),
    CHARGE_STOP_ABNORMAL(0x05.toUByte()),
    DISCHARGE_START(0x06.toUByte()),
    DISCHARGE_STOP_NORMAL(0x07.toUByte()),

    DISCHARGE_STOP_ABNORMAL(0x08.toUByte()),
    EXTENDED_LIFE_MODE_CHANGE(0x09.toUByte()),
    SOH_CHANGE(0x0A.toUByte()),

    LOG_CLEARED(0xFF.toUByte());
}
