/*
 * Decodes a response payload from dataBin, where bit 0 of byte 0 selects read mode or a write
 * reply. In read mode byte 1 is an enable flag, bytes 2..3 hold a setting, and bytes 4..7 hold the
 * start hour, start minute, end hour and end minute. In write mode only byte 1 is used, as a
 * result code. Each public value is built through lz on first access, and any field that does not
 * belong to the current mode is null.
 */
package io.alverel.hap.protocol.v2.packet

import com.soywiz.kmem.extract
import expose.base.Hour
import expose.base.Minute
import util.isBitSet
import util.toIntValue

open class BatteryOptimizedChargingResponse: HapPacketV2() {
    private val readModeLazy: Lazy<Boolean> = lz { dataBin[0].isBitSet(0) }
    private val isReadMode: Boolean by readModeLazy
    // 16-bit value stored little-endian in bytes 2..3
    private val currentSettingLazy: Lazy<Int> = lz { dataBin.copyOfRange(2, 4).reversedArray().toIntValue().extract(0, 16) }
    private val currentSetting: Int by currentSettingLazy
    /**
     * Any write-mode packet gives false here, even when bytes 2..3 are zero.
     */
    private val initialLazy: Lazy<Boolean> = lz { isReadMode && currentSetting == 0 }

    val isInitial: Boolean by initialLazy

    private val readLazy: Lazy<Boolean> = lz { isReadMode }
    val isRead: Boolean by readLazy
    /**
     * Only a byte value of exactly 1 gives true; any other value gives false, not null.
     */
    private val enableLazy: Lazy<Boolean?> = lz { if (isReadMode) dataBin[1] == 1.toByte() else null }
    val isEnable: Boolean? by enableLazy
    /**
     * The sense is inverted from isEnable: byte 1 equal to 0 means success.
     */
    private val successLazy: Lazy<Boolean?> = lz { if (isReadMode) null else dataBin[1] == 0.toByte() }
    val isSuccess: Boolean? by successLazy
    private val currentLazy: Lazy<Int?> = lz { if (isReadMode) currentSetting else null }
    val current: Int? by currentLazy
    private val startHourLazy: Lazy<Hour?> = lz { if (isReadMode) Hour(dataBin.copyOfRange(4, 5).toIntValue()) else null }
    val startHour: Hour? by startHourLazy
    private val startMinutesLazy: Lazy<Minute?> = lz { if (isReadMode) Minute(dataBin.copyOfRange(5, 6).toIntValue()) else null }
    val startMinutes: Minute? by startMinutesLazy
    private val endHourLazy: Lazy<Hour?> = lz { if (isReadMode) Hour(dataBin.copyOfRange(6, 7).toIntValue()) else null }
    val endHour: Hour? by endHourLazy
    private val endMinutesLazy: Lazy<Minute?> = lz { if (isReadMode) Minute(dataBin.copyOfRange(7, 8).toIntValue()) else null }
    val endMinutes: Minute? by endMinutesLazy
}
