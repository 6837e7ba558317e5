package expose.base

/**
 * Accepts 2000 to 2255 inclusive.
 */
class Year (val value: Int) : IntLimit(value, 2000, 2255) {
    // getter-based so the message is available while IntLimit's init block runs
    override val outOfRangeMsg: String
        get() = "The year must be 2000 or later."
}
