package bass

interface EBikeController : DeviceSession<ControlListener> {
    @Throws(Exception::class)
    suspend fun configure(enableWalkAssist: Boolean, assistanceLevel: Int)

    @Throws(Exception::class)
    suspend fun getAssistanceLevel(): Int

    @Throws(Exception::class)
    suspend fun turnLight(isOn: Boolean)

    /**
     * Set level for assistance.
     */
    @Throws(Exception::class)
    suspend fun setAssistLevel(level: Int)

    /**
     * Set limit of assistance.
     */
    @Throws(Exception::class)
    suspend fun setAssistLimit(limit: Long): Int

    /**
     * Silent mode keeps the drive from reporting while instructions are retried; level is how
     * strongly.
     */
    @Throws(Exception::class)
    suspend fun setSilentMode(inSilent: Boolean, level: Int)

    /**
     * The charge cycles of the battery whose info record is [id].
     */
    @Throws(Exception::class)
    suspend fun getCycleCount(id: Long): Int
}
