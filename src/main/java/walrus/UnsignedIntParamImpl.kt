package walrus

/**
 * The speed unit of the display (g.HmiControl: the ordinal of HMIPart.SpeedUnit). Its place in the
 * display's parameter table is not known: no file of this tree gives its index or length, so this
 * parameter cannot be made and reading or changing the unit fails with that reason.
 */
class UnsignedIntParamImpl : UnsignedIntParam(-1, 0) {
    private var defaultValue: UInt? = null

    init {
        throw UnsupportedOperationException("The index of the display's speed unit parameter is not known.")
    }

    /**
     * The value the display holds once the write succeeds.
     */
    fun setDefault(value: UInt) {
        defaultValue = value
    }
}
