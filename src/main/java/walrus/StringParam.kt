/*
 * String-valued parameter. A write encodes the string as UTF-8 and passes the bytes through
 * prepareBytes. A read turns the raw data back with bytesToString and gives null when there is no
 * data. Subclasses change the write format by overriding encodeString.
 */
package walrus

import codec.bytesToString

abstract class StringParam(index: Int, length: Int) : HapParam<String>(index, length) {
    protected open fun encodeString(toWriteValue: String): ByteArray {
        return prepareBytes(toWriteValue.encodeToByteArray())
    }

    override fun encode(value: String): ByteArray {
        return encodeString(value)
    }

    override fun readValue(): String {
        return super.readValue()
    }

    override fun decodeData(): String? {
        return data()?.bytesToString()
    }
}
