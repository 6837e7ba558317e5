/*
 * Wraps cached parameter bytes under a text key built from index, address and length; equality and
 * hashing use only that key, never the bytes.
 */
package walrus

class CacheKey(index: Int, address: Int, length: Int, value: ByteArray) {

    val key = KeyFormat.format(index, address, length)
    val data: ByteArray
        get() = bytes

    private var bytes: ByteArray = value

    override fun equals(other: Any?): Boolean {
        return other is CacheKey && other.key == key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    object KeyFormat {
        fun format(index: Int, address: Int, length: Int): String {
            // Index 3, address 24, length 2 gives "3/24/2".
            return "$index/$address/$length"
        }
    }
}
