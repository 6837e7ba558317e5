/*
 * Declares the suspend operations of a controller part: part state, assistance-level distribution,
 * current assistance level, maximum support speed, per-level assist and pedal-response values with
 * their defaults, and the two apply steps. Its listener type is ControllerPartListener, bound
 * through HyenaPart.
 */
package io.alverel.hbp.migrate.part.controller

import errors.HbpException as PartException

import io.alverel.hbp.migrate.part.HyenaPart
import io.alverel.hbp.migrate.part.PartState

import kotlin.coroutines.cancellation.CancellationException

/**
 * Each per-level setter and reset-to-default returns List<Int>, the same type its matching getter
 * returns.
 */
interface ControllerPart : HyenaPart<ControllerPartListener> {

    suspend fun getPartState(): PartState

    suspend fun getAssistanceLevelDistribution(): List<Double>

    /**
     * 获取助力级别值
     */
    @Throws(PartException::class, CancellationException::class)
    suspend fun getAssistanceLevel(): Int

    /**
     * 设置助力级别值
     */
    suspend fun setAssistLevel(assistLevel: Int)

    suspend fun applyParameter()

    suspend fun applyRidingParameter()

    suspend fun getMaxSpeedSupportInKm(): Int

    /**
     * Unlike the other setters, it takes no argument, because the target speed is fixed by the
     * method itself.
     */
    suspend fun setMaxSpeedSupportTo30Km()

    /**
     * 获取各级别助力的助力值
     */
    suspend fun getAssistLevelValue() : List<Int>

    /**
     * 设置某个级别的助力值
     * @param level 级别
     * @param value 助力值
     */
    suspend fun setAssistLevelValue(level: Int, value: Int) :List<Int>


    /**
     * 把初始配置项恢复到各级别助力的初始值
     */
    suspend fun setAssistLevelValueToDefault(): List<Int>

    /**
     * 获取助力回应值（助力增长模式的各级别响应速度）
     */
    suspend fun getPedalResponseValue(): List<Int>

    /**
     * 设置助力回应值
     */
    suspend fun setPedalResponseValue(level : Int, value: Int) : List<Int>

    /**
     * 把骑行响应值恢复到各级别初始值
     */
    suspend fun setPedalResponseValueToDefault() : List<Int>

    /**
     * The result is one of the two AssistLevelValueState constants: Default (code 1) or Custom
     * (code 2).
     */
    suspend fun getAssistLevelValueState(): AssistLevelValueState
}
