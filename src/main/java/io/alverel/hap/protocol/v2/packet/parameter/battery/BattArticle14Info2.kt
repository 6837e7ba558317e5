/*
 * Decodes the second Article 14 backup page into a self-discharge rate and three two-byte
 * discharge counters at offsets 2, 4 and 6. Each field is byte-reversed before conversion.
 */
package io.alverel.hap.protocol.v2.packet.parameter.battery

import com.soywiz.kmem.extract
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import util.ByteUtils

/**
 * 备份[第14条]第二页
 *
 * 电池自放电率和电池周内出现电池深放电次数
 */
@Suppress("MemberVisibilityCanBePrivate")
open class BattArticle14Info2 : HapPacketV2() {

    /**
     * 自放电率
     */
    private val selfDischargingRateLazy = lz { ByteUtils.bytesToInt(this.dataBin.copyOfRange(0, 2).reversedArray()).extract(0, 16) * 0.01f }
    /**
     * The rate keeps the low 16 bits of the reversed first two bytes and scales them by 0.01, so a
     * raw 250 becomes 2.5.
     */
    val selfDischargingRate by selfDischargingRateLazy

    /**
     * 深放电情况（次）
     */
    private val deepDischargeLazy = lz { ByteUtils.bytesToInt(this.dataBin.copyOfRange(2, 4).reversedArray()) }
    val deepDischarge by deepDischargeLazy

    /**
     * 最高温度发生放电情况（次）
     */
    private val maxTempDischargeLazy = lz { ByteUtils.bytesToInt(this.dataBin.copyOfRange(4, 6).reversedArray()) }
    val maxTempDischarge by maxTempDischargeLazy

    /**
     * 最大压差发生放电情况（次）
     */
    private val maxMinTempDischargeLazy = lz { ByteUtils.bytesToInt(this.dataBin.copyOfRange(6, 8).reversedArray()) }
    val maxMinTempDischarge by maxMinTempDischargeLazy
}
