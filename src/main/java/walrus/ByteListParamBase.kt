/*
 * Parameter 743, read back as floats, one per data byte.
 */
package walrus

abstract class ByteListParamBase(length: Int) : HapParam<List<Float>>(743, length) {
    final override val default = 0
    final override fun decodeData(): List<Float> {
        // Bytes are signed, so 0xFF gives -1.0. Null data gives an empty list.
        return (0 until length).mapNotNull { data()?.get(it)?.toLong()?.toFloat() }
    }

    fun values(): List<Float>? = decode()
}
