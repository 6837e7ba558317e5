/*
 * Builds the payload that writes or clears an optimized-charging schedule, and reports the
 * BatteryOptimizedChargingResponse that comes back. The constructor decides the path. With
 * clearSetting, the payload is the flag byte plus zero padding, and setting is ignored. Otherwise
 * setting must be complete and is packed as flag, enable, a two-byte current and four time bytes.
 * The ids are fixed at 807 and 1057.
 */
package shrimp

import com.soywiz.kmem.ByteArrayBuilder
import expose.hbp.battery.ChargingSetting
import expose.hbp.battery.OptimizedChargingStatus
import io.alverel.hap.protocol.v2.packet.BatteryOptimizedChargingResponse
import io.alverel.hap.protocol.v2.packet.HapPacketV2
import seal.FollowUpSession
import seal.PacketSession

class OptimizedChargingSession(
    private val clearSetting: Boolean,
    private val setting: ChargingSetting?
) : PacketSession<BatteryOptimizedChargingResponse>() {
    private val hasSetting = true
    private val packetId = 807L
    private val linkedIdValue = 1057L
    override val id: Long
        get() = packetId
    override val linkedId: Long?
        get() = linkedIdValue

    override fun parse(pkt: HapPacketV2): Pair<Boolean, List<FollowUpSession<Any>>> {
        // Casts unconditionally, so any other packet type raises ClassCastException.
        report(pkt as BatteryOptimizedChargingResponse)
        return Pair(true, emptyList())
    }

    override fun buildPayload(): ByteArray {
        // With hasSetting fixed at true, this yields 1 when clearSetting is set and 0 otherwise.
        val deleteScheduleAndEnable =
            if (hasSetting && clearSetting) 1
            else if (hasSetting && !clearSetting) 0
            else if (!hasSetting && clearSetting) 3
            else if (!hasSetting && !clearSetting) 2
            else 1
        if (clearSetting) {
            val builder = ByteArrayBuilder(4096)
            builder.append(deleteScheduleAndEnable.toByte())
            for (i in 0 until 7) {
                builder.append(0)
            }
            return builder.toByteArray()
        }
        // 非清空时校验 setting 参数
        if (setting == null) {
            throw IllegalArgumentException("Write operation requires a non-null ChargingSetting.")
        }
        if (setting.status == OptimizedChargingStatus.Initial) {
            throw IllegalArgumentException("OptimizedChargingStatus.Initial cannot be used for setting.")
        }

        val enable: Byte = when (setting.status) {
            OptimizedChargingStatus.Enable -> 1.toByte()
            OptimizedChargingStatus.Disable -> 0.toByte()
            else -> throw IllegalArgumentException("Invalid OptimizedChargingStatus.")
        }

        val rawCurrent: Int = setting.chargeCurrent?.current ?: throw IllegalArgumentException("Invalid chargeCurrent.")
        // The value is written high byte then low byte and then reversed, so the current goes out
        // low byte first: 500 (0x01F4) is sent as F4 01.
        val currentBytes = byteArrayOf(
            ((rawCurrent shr 8) and 0xFF).toByte(),
            (rawCurrent and 0xFF).toByte()
        ).reversedArray()
        // Each time field must be non-null and is narrowed with toByte, which keeps only its low 8
        // bits.
        val startHour = setting.startHour?.value?.toByte() ?: throw IllegalArgumentException("Invalid startHour.")
        val startMinute = setting.startMinute?.value?.toByte() ?: throw IllegalArgumentException("Invalid startMinute.")
        val endHour = setting.endHour?.value?.toByte() ?: throw IllegalArgumentException("Invalid endHour.")
        val endMinute = setting.endMinute?.value?.toByte() ?: throw IllegalArgumentException("Invalid endMinute.")
        val builder = ByteArrayBuilder(4096)
        // Layout: flag, enable, current low, current high, start hour, start minute, end hour, end
        // minute.
        builder.append(deleteScheduleAndEnable.toByte())
        builder.append(enable)
        builder.append(currentBytes)
        builder.append(startHour)
        builder.append(startMinute)
        builder.append(endHour)
        builder.append(endMinute)
        return builder.toByteArray()
    }
}
