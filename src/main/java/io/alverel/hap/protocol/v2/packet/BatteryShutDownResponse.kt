/*
 * Reads success from the first payload byte, counting only 0x14 as success, and logs the payload
 * and the result when each value is first computed.
 */
package io.alverel.hap.protocol.v2.packet

import logging.logger
import util.toPrintableString

class BatteryShutDownResponse: HapPacketV2() {

    private val responseCode: Lazy<Byte> = lz {
        logger().log(null) { "BatteryShutDownResponse databin ${dataBin.toPrintableString()} " }
        dataBin[0]
    }
    private val success: Lazy<Boolean> = lz {
        // Reading responseCode here forces the payload log to be written before this result log.
        logger().log(null) { "BatteryShutDownResponse isSuccess ${responseCode.value == 0x14.toByte()} " }
        responseCode.value == 0x14.toByte()
    }
    val isSuccess: Boolean by success

    companion object {
        const val SID = 0x0000_0411
    }
}
