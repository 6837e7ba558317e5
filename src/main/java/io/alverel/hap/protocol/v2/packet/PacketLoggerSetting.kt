/*
 * Log setting that keeps every packet and tags it with its eid and its raw bytes in hex.
 */
package io.alverel.hap.protocol.v2.packet

import logging.LogSetting

import util.toHex

open class PacketLoggerSetting : LogSetting<HapPacketV2> {
    companion object {
        const val MONITOR_NAME_EID = "hy_eid"
        const val MONITOR_NAME_RAW_BIN = "hy_raw_bin"
    }

    /**
     * No packet is filtered out here; because the class is open, a subclass can override this.
     */
    override fun isSkip(obj: HapPacketV2): Boolean = false

    override fun baseCustomerDataMap(obj: HapPacketV2): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            // The eid is stored in decimal, so 0x661 becomes "1633", while the raw bytes go
            // through toHex.
            this[MONITOR_NAME_EID] = obj.eid.toString()
            this[MONITOR_NAME_RAW_BIN] = obj.rawBin.toHex()
        }.toMap()
    }

    override fun contentMsg(obj: HapPacketV2): String {
        return ""
    }


}
