package walrus

/**
 * The assist profile byte of the first level (1 default, 2 custom values); the other levels' bytes follow it.
 * One byte at index 536; accepts values 0 to 255.
 */
class AssistLevelRead : UnsignedIntParam(536, 1) {
    fun id(): Int = startIndex

    fun assistLevel(): UInt? = decode()
}
