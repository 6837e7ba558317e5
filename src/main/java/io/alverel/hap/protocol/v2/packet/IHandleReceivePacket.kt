/*
 * HapPacketV2Factory calls this for eid 0x323 to choose the concrete packet class.
 */
package io.alverel.hap.protocol.v2.packet

interface IHandleReceivePacket {
    // 处理接收到的 payload，返回具体的业务包；
    fun getHandlePacket(payload: ByteArray): HapPacketV2?
}
