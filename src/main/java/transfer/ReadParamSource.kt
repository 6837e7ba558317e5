package transfer

import io.alverel.hap.protocol.v2.packet.parameter.ReadParamRespPacket

/**
 * Where a read of parameters starts and how many bytes it covers.
 */
internal interface ReadParamSource<P : ReadParamRespPacket> {
    fun startAddress(): Int

    fun paramLength(): Int
}
