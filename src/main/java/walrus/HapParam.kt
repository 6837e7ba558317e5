package walrus

/**
 * A parameter of a part: [length] bytes at [startIndex] of its parameter table. [setValue] takes
 * the value to write, [payload] gives its bytes; [setData] takes the bytes read, [readValue] gives
 * their value.
 */
abstract class HapParam<ValueType>(
    private val index: Int,
    val length: Int
) {
    open val startIndex: Int get() = index

    /**
     * The value of unset bytes.
     */
    open val default: Any? get() = null

    private var data: ByteArray? = null
    private var valueToWrite: ValueType? = null

    val value: ValueType? get() = valueToWrite

    fun setValue(value: ValueType?) {
        value?.let { validate(it) }
        valueToWrite = value
    }

    fun data(): ByteArray? = data

    fun currentData(): ByteArray? = data

    fun setData(data: ByteArray?) {
        this.data = data
    }

    open fun validate(value: ValueType) {
    }

    open fun encode(value: ValueType): ByteArray =
        throw UnsupportedOperationException("${this::class.simpleName} can not be written.")

    open fun decodeData(): ValueType? = null

    open fun decode(): ValueType? = decodeData()

    open fun readValue(): ValueType =
        decode() ?: throw IllegalStateException("${this::class.simpleName} has no data.")

    /**
     * The bytes to write: the value set, encoded.
     */
    fun payload(): ByteArray {
        val toWrite = valueToWrite ?: throw IllegalArgumentException("Parameter value to write must be not null.")
        return encode(toWrite)
    }

    /**
     * Zero-extends to [length]; a longer value throws.
     */
    protected fun prepareBytes(bytes: ByteArray): ByteArray {
        if (bytes.size > length) {
            throw IllegalArgumentException("Provided value for write is illegal. Expect max len:$length, Actual len:${bytes.size}")
        }
        return bytes.copyOf(length)
    }

    /**
     * Big-endian bytes in the table's little-endian order.
     */
    protected fun ByteArray.wrap(): ByteArray = reversedArray()
}
