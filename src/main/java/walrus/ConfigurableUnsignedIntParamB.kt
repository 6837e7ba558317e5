/*
 * One-byte unsigned parameter whose index the caller gives at construction.
 */
package walrus

class ConfigurableUnsignedIntParamB(private var index: Int) : UnsignedIntParam(index, 1) {
    override val startIndex: Int
        get() = index
}
