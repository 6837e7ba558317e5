package io.alverel.hbp.part

/**
 * Light-capable part. turnLight defaults to a no-op, so an implementation that does not override
 * it ignores the call.
 */
interface LightPart : HyenaPart<LightPartListener> {
    /**
     * 打开/关闭指示灯
     * @param on 是否开启指示灯
     */
    @Throws(Exception::class)
    suspend fun turnLight(on: Boolean){}
}
