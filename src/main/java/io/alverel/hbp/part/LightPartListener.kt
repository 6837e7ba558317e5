package io.alverel.hbp.part

/**
 * Receives every light state change forwarded by LightPartImpl.
 */
interface LightPartListener {
    /**
     * 指示灯状态变更时将会调用此方法。
     * @param isOn
     *          true：指示灯已打开。
     *          false：指示灯已关闭。
     */
    fun onLightState(isOn: Boolean)
}
