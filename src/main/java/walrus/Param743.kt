package walrus

/**
 * One byte at index 743; values above 255 fail validation.
 */
class Param743 : UnsignedIntParam(743, 1) {
    fun id(): Int = startIndex
}
