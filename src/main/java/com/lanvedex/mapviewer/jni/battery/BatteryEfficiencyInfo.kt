package com.lanvedex.mapviewer.jni.battery

/**
 * 电池效能信息类
 *
 * 描述当前电池的各项效能参数，如剩余效能、制造时间、充电周期、倍率、电阻等信息。
 *
 * @property isValid 标记当前信息是否有效，可用于判断返回数据的合法性
 * @property remainingEfficiency 当前电池剩余效能
 * @property manufacturingDate 电池的制造日期
 * @property dischargingCycles 电池的充放电周期次数
 * @property deepDischarging 电池深度放电信息
 * @property initialDischargingRate 电池的初始放电倍率
 * @property currentDischargingRate 电池当前放电倍率
 * @property evolutionDischargingRate 电池当前的放电演化率
 * @property batteryResistance 电池内阻
 * @property puttingIntoServiceDate 电池启用日期
 * @property aboveExtremeTempTime 电池高温持续时间
 * @property belowExtremeTempTime 电池低温持续时间
 * @property aboveExtremeTempChargingTime 充电高温持续时间
 * @property belowExtremeTempChargingTime 充电低温持续时间
 * @property fullChargeCapacity 电池满充电容量
 */
data class BatteryEfficiencyInfo(
    val isValid: Boolean,
    val remainingEfficiency: Float,
    val manufacturingDate: String,
    val dischargingCycles: Int,
    val deepDischarging: Byte,
    val initialDischargingRate: Float,
    val currentDischargingRate: Float,
    val evolutionDischargingRate: Float,
    val batteryResistance: Float,
    val puttingIntoServiceDate: String,
    val aboveExtremeTempTime:Int,
    val belowExtremeTempTime:Int,
    val aboveExtremeTempChargingTime:Int,
    val belowExtremeTempChargingTime:Int,
    val fullChargeCapacity:Float
)
