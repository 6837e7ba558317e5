/*
 * Generic codes; UNDEFINED, the only constant, carries -1 as its code.
 */
package bridge

enum class CommonCode(override val code: Int) : Coded {
    UNDEFINED(-1)
}
