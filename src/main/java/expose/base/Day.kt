package expose.base

/**
 * The lower bound is DAY_CLEAN (0), so 0 passes the range check as well as 1 to 31.
 */
class Day(val value: Int) : IntLimit(value, DAY_CLEAN, 31) {
    // getter-based so the message is available while IntLimit's init block runs
    override val outOfRangeMsg: String
        get() = "The day must be between 1 and 31"

    companion object{
        const val DAY_CLEAN = 0
    }
}
