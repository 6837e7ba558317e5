/*
 * Decodes its four bytes as a long scaled by 1.0000001e-5 and reports its constructor address
 * through address(); missing data gives null.
 */
package walrus

import scallop.ByteParser

internal class WeldaTraParam(private val address: Int) : SeaHorseParam(address) {

    override fun address(): Int { return address }

    public override fun decode(): Float? {
        val value: Long? = currentData()?.let { ByteParser.bytesToLong(it) }
        return value?.toFloat()?.let {
            return it * 1.0000001e-5f
        }
    }
}
