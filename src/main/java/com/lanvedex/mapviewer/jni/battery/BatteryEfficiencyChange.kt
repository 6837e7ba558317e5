package com.lanvedex.mapviewer.jni.battery

/**
 * 电池效能变化信息类
 *
 * 表示当前电池的效能变化情况
 *
 * @property isValid 标记当前信息是否有效，可用于判断返回数据的合法性
 * @property remainingCapacity 当前电池剩余容量
 * @property remainingPowerCapability 可用电池电能
 * @property energyThroughput 电池电能吞吐量
 * @property capacityThroughput 电池容量吞吐量
 */
data class BatteryEfficiencyChange(
    val isValid:Boolean,
    val remainingCapacity: Float,
    val remainingPowerCapability:Int,
    val energyThroughput:Long,
    val capacityThroughput:Float
)
