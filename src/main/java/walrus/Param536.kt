package walrus

/**
 * One byte at index 536; accepts values 0 to 255.
 */
class Param536 : UnsignedIntParam(536, 1) {
    fun id(): Int = startIndex

    fun assistLevel(): UInt? = decode()
}
