/*
 * Wraps an ILockRespPacket that carries a key response. decryptData must run first. Until then,
 * nonce, sequence, key and iv stay null. After it, they slice the decrypted bytes.
 */
package io.alverel.hap.protocol.v2.packet.ilock

import io.alverel.hap.protocol.v2.packet.HapPacketV2

/**
 * To decode key resp
 */
class ILockCommunicationKeyResp(private val origin: ILockRespPacket) {

    var decryptedData: ByteArray? = null

    /**
     * Decrypts only when command data exists and rawResult is 1; otherwise returns false and
     * leaves decryptedData unchanged.
     */
    fun decryptData(decryptor: (ByteArray) -> (ByteArray)): Boolean {
        origin.commandDataBin?.let { cmdBin ->
            origin.rawResult?.let {
                if (it == 1) {
                    decryptedData = decryptor(cmdBin)
                    return true
                }
            }
        }
        return false
    }

    val nonce: Byte?
        get() = decryptedData?.get(0)
    val sequence: Int?
        get() = decryptedData?.get(1)?.toUByte()?.toInt()
    /**
     * Key is bytes 2–17 (16 bytes) and iv is the rest, so decrypted data shorter than 18 bytes
     * throws.
     */
    val key: ByteArray?
        get() = decryptedData?.copyOfRange(2, 18)
    val iv: ByteArray?
        get() = decryptedData?.let { it.copyOfRange(18, it.size) }
    val resultCode: HapPacketV2.ElockResultCode?
        get() = origin.resultCode
}
