package io.alverel.hbp.part

/**
 * Controller part. Its listeners receive assistance level, speed, odometer, RPM, range and power
 * updates.
 */
interface ControllerPart : HyenaPart<ControllerPartListener> {

    suspend fun applyRideConfigurations()

    suspend fun getAssistLevelValue(): List<Int>

    suspend fun getPedalResponseValue(): List<Int>

    suspend fun getMaxSpeedSupportInKm() : Int

    suspend fun getAssistanceLevel() : Int

    /**
     * 设置第 [level] 辅助档的值
     */
    suspend fun setAssistLevelValue(level: Int, value: Int): List<Int>

    /**
     * 设置第 [level] pedal_response_value
     */
    suspend fun setPedalResponseValue(level: Int, value: Int): List<Int>

    suspend fun setAssistLevelValueToDefault(): List<Int>

    suspend fun setPedalResponseValueToDefault(): List<Int>

    /**
     *    getAssistanceLevelDistribution - Get assistance level distribution
     *
     *      Return Value:
     *       - If successful, assistance level distribution is returned
     */
    suspend fun getAssistanceLevelDistribution() : List<Double>

}
