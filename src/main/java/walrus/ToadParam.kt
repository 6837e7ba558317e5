/*
 * Keeps its bytes in a local field, so setData and decode bypass ParamBase's caching. currentValue
 * keeps returning the array given at construction, so encode writes that array unchanged and
 * throws unless it has exactly length bytes.
 */
package walrus

internal class ToadParam(private var data: ByteArray?, address: Int, length: Int) :
    ParamBase<ByteArray>(
        address, length
    ) {
    private var initialData: ByteArray? = currentData()

    public override fun serialize(toWriteValue: ByteArray): ByteArray? {
        return toWriteValue
    }

    override fun setData(data: ByteArray?) {
        this.data = data
    }

    override fun currentData(): ByteArray? {
        return this.data
    }

    override fun currentValue(): ByteArray? {
        return this.initialData
    }

    override fun setValue(value: ByteArray?) {
        throw NullPointerException()
    }

    public override fun decode(): ByteArray? {
        return this.data
    }

    public override fun getDefault(): Int? {
        return 0
    }
}
