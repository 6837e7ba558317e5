package walrus

/**
 * The first level's pedal response; the other levels' follow it, one byte each.
 * One byte at index 743; values above 255 fail validation.
 */
class AssistIdBase : UnsignedIntParam(743, 1) {
    fun id(): Int = startIndex
}
