/*
 * One-byte unsigned parameter at a caller-given index; store passes its value to setValue.
 */
package walrus

class ConfigurableUnsignedIntParam(private var index: Int) : UnsignedIntParam(index, 1) {
    override val startIndex: Int
        get() = index

    fun store(value: UInt) = setValue(value)
}
