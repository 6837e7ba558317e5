/*
 * Turns the payload into a TimezoneDateTime, decoded once on first access. Bytes 0 to 5 hold
 * seconds, minutes, hours, day, month and years after 2000. Byte 6 holds the timezone and byte 7
 * the DST value.
 */
package io.alverel.hap.protocol.v2.packet

import expose.base.Day
import expose.base.Hour
import expose.base.Minute
import expose.base.Month
import expose.base.Second
import expose.base.Year
import logging.logger
import scallop.readUnsigned
import shark.TimezoneDateTime

open class RTCTime : HapPacketV2() {
    val timezoneDateTime: TimezoneDateTime by lazy {
        val tz = try {
            // Byte 6 is stored offset by 24, so a byte of 32 gives 8. If the byte can't be read, 8
            // is used.
            dataBin.copyOfRange(6, 7).readUnsigned() - 24
        } catch (e: Exception) {
            8
        }

        val dst = try {
            // If byte 7 can't be read, DST falls back to 0.
            dataBin.copyOfRange(7, 8).readUnsigned()
        } catch (e: Exception) {
            0
        }

        logger.debug(null) {
            "handle RTCTime packet: " + TimezoneDateTime(
                Second(dataBin.copyOfRange(0, 1).readUnsigned()),
                Minute(dataBin.copyOfRange(1, 2).readUnsigned()),
                Hour(dataBin.copyOfRange(2, 3).readUnsigned()),
                Day(dataBin.copyOfRange(3, 4).readUnsigned()),
                Month(dataBin.copyOfRange(4, 5).readUnsigned()),
                Year(dataBin.copyOfRange(5, 6).readUnsigned() + 2000),
                tz,
                dst
            )
        }

        // A year byte of 24 gives 2024. Bytes 0 to 5 have no fallback, so a payload shorter than
        // six bytes throws here.
        TimezoneDateTime(
            Second(dataBin.copyOfRange(0, 1).readUnsigned()),
            Minute(dataBin.copyOfRange(1, 2).readUnsigned()),
            Hour(dataBin.copyOfRange(2, 3).readUnsigned()),
            Day(dataBin.copyOfRange(3, 4).readUnsigned()),
            Month(dataBin.copyOfRange(4, 5).readUnsigned()),
            Year(dataBin.copyOfRange(5, 6).readUnsigned() + 2000),
            tz,
            dst
        )
    }
}
