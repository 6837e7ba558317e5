/*
 * Moves the gear offset up or down step by step, and can save, revert or reset it or enter
 * calibration. Each offset call returns an Int; only calibration entry returns a Boolean.
 */
package bass

interface GearController : DeviceSession<GearListener> {

    /**
     * 保存改变后的变速偏移值
     */
    @Throws(Exception::class)
    suspend fun saveGearOffsetModification(): Int


    /**
     * 齿位上调
     */
    @Throws(Exception::class)
    suspend fun upGearOffset(): Int

    /**
     * 齿位下调
     */
    @Throws(Exception::class)
    suspend fun downGearOffset(): Int

    /**
     * 恢复到之前的偏移值
     */
    @Throws(Exception::class)
    suspend fun returnToPreviousGearOffset(): Int

    /**
     * 齿位恢复出厂设置
     */
    @Throws(Exception::class)
    suspend fun setGearOffsetToDefault(): Int

    /**
     * 进入齿位偏移校准模式
     */
    @Throws(Exception::class)
    suspend fun enterCalibrationMode(): Boolean
}
