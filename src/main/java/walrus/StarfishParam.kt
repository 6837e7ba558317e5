/*
 * Declares a string parameter from StringParam(28, 24) whose default is all 0xFF bytes.
 */
package walrus

import scallop.HexUtil

internal class StarfishParam : StringParam(28, 24) {
    private val defaultValue: Any? = HexUtil.hexToBytes("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF")

    override val default: Any? get() = defaultValue
}
