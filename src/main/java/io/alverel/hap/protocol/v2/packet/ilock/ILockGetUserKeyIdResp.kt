/*
 * Reads user key ids from an ILockRespPacket when its result is 1, turning command data into
 * 8-byte hex strings.
 */
package io.alverel.hap.protocol.v2.packet.ilock

import logging.Logger
import util.ByteFormat
import util.ByteUtils

class ILockGetUserKeyIdResp(private val origin: ILockRespPacket) {

    /**
     * Empty list when rawResult is missing or not 1, or data is null; 20 bytes gives three ids,
     * the last from 4 bytes.
     */
    fun getUserIds(): List<String> {
        Logger.instance().log(null) { "Raw result:" + origin.rawResult }
        origin.rawResult?.let {
            if (it == 1) {
                origin.commandDataBin?.let { raw ->
                    Logger.instance().log(null) { ByteFormat.format(raw) + " - " + raw.size }
                    // Each user key id takes 8 bytes, shown as hex
                    return raw.asList().chunked(8) { ByteUtils.toHexString(it.toByteArray()) }.filter { it.isNotEmpty() }
                }
            }
        }
        return listOf()
    }
}
