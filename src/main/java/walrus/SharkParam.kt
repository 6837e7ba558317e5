/*
 * Declares a string parameter from StringParam(217, 22) whose default is all 0xFF bytes.
 */
package walrus

import scallop.HexUtil

internal class SharkParam : StringParam(217, 22) {
    private val defaultValue: Any? = HexUtil.hexToBytes("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF")

    override val default: Any? get() = defaultValue
}
