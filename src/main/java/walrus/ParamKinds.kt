package walrus

/**
 * A one-byte unsigned parameter of the drive's table.
 */
internal abstract class CarpParam(address: Int) : ParamBase<Int>(address, 1) {
    override fun getDefault(): Any? = null

    override fun decode(): Int? = currentData()?.firstOrNull()?.toInt()?.and(0xFF)
}

/**
 * Raw bytes of a parameter.
 */
internal abstract class AbaloneParam(address: Int, length: Int) : ParamBase<ByteArray>(address, length) {
    override fun getDefault(): Any? = null

    override fun decode(): ByteArray? = currentData()

    override fun serialize(toWriteValue: ByteArray): ByteArray? = padRight(toWriteValue)
}

/**
 * A one-byte unsigned parameter.
 */
abstract class SizedParam(index: Int) : UnsignedIntTypeParam(index, 1)
