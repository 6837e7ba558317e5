/*
 * Parses a bike control packet, reading byte 0 as an unsigned profile number and byte 2 as the raw
 * light state.
 */
package io.alverel.hap.protocol.v2.packet

class BikeControl00(override var eid: Int = SID): HapPacketV2() {

    companion object {
        const val SID = 0x00000300
    }

    private val profileReqLazy: Lazy<Int> = lz { dataBin[0].toUByte().toInt() }
    val profileReq: Int by profileReqLazy

    //灯光状态 0关闭
    private val rawLightStateReqLazy: Lazy<Int> = lz { dataBin[2].toUByte().toInt() }
    val rawLightStateReq: Int by rawLightStateReqLazy

    /**
     * Any nonzero raw value from 1 to 255 counts as light on.
     */
    private val lightStateLazy: Lazy<Boolean> = lz { rawLightStateReq > 0 }
    val lightState: Boolean by lightStateLazy


}
