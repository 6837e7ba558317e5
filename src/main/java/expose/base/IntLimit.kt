/*
 * Checks an int against an inclusive min..max at construction; Hour(24) throws "The setting not in
 * range, The Hour must be between 0 and 23".
 */
package expose.base

abstract class IntLimit(private val value: Int, val min: Int, val max: Int) {
    protected open val outOfRangeMsg = "The ${this::class.simpleName} must be between $min and $max"
    init {
        require(min <= value && value <= max) {
            "The setting not in range, $outOfRangeMsg"
        }
        require(min <= max) {"Min setting should not bigger than max"}
    }
    override fun toString(): String = "$value"
}
