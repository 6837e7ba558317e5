package expose.base

/**
 * The lower bound is MONTH_CLEAN (0), so 0 passes the range check as well as 1 to 12.
 */
class Month(val value: Int) : IntLimit(value, MONTH_CLEAN, 12) {
    // getter-based so the message is available while IntLimit's init block runs
    override val outOfRangeMsg: String
        get() = "The month must be between 1 and 12"

    companion object{
        const val MONTH_CLEAN = 0
    }
}
