/*
 * Decodes the first Article 14 backup page. The first wakeup year, month and day are single
 * unsigned bytes at offsets 0 to 2, followed by energy and capacity throughput as two-byte fields.
 */
package io.alverel.hap.protocol.v2.packet.parameter.battery

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import util.ByteUtils

/**
 * 备份[第14条]第一页
 *
 * 电池首次唤醒日期（YYMMDD）和电池寿命总计情况
 */
@Suppress("MemberVisibilityCanBePrivate")
open class BattArticle14Info1 : HapPacketV2() {

    /**
     * 电池首次唤醒日期标识：年
     */
    private val firstWakeupYearLazy = lz { this.dataBin[0].toUByte().toInt() }
    val firstWakeupYear by firstWakeupYearLazy

    /**
     * 电池首次唤醒日期标识：月
     */
    private val firstWakeupMonthLazy = lz { this.dataBin[1].toUByte().toInt() }
    val firstWakeupMonth by firstWakeupMonthLazy

    /**
     * 电池首次唤醒日期标识：日
     */
    private val firstWakeupDayLazy = lz { this.dataBin[2].toUByte().toInt() }
    val firstWakeupDay by firstWakeupDayLazy

    /**
     * 放电能量
     */
    private val energyThroughputLazy = lz { ByteUtils.bytesToInt(this.dataBin.copyOfRange(3, 5).reversedArray()) }
    /**
     * Each two-byte field is reversed before bytesToInt, so payload bytes 0x34, 0x12 reach it as
     * 0x12, 0x34.
     */
    val energyThroughput by energyThroughputLazy

    /**
     * 放电的总容量
     */
    private val capacityThroughputLazy = lz { ByteUtils.bytesToInt(this.dataBin.copyOfRange(5, 7).reversedArray()) }
    val capacityThroughput by capacityThroughputLazy
}
