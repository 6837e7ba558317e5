/*
 * Decodes its four bytes at 456 as a long, scaled by 1.0000001e-5; missing data gives null.
 */
package walrus

import scallop.ByteParser

internal class SalmonParam : SeaHorseParam(456) {
    public override fun decode(): Float? {
        val value: Long? = currentData()?.let { ByteParser.bytesToLong(it) }
        return value?.toFloat()?.let {
            return it * 1.0000001e-5f
        }
    }
}
