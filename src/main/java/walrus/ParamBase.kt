/*
 * Holds one parameter's address, length, raw bytes and value, and moves its bytes between the
 * shared ParamCache, a raw memory block and typed values. Bytes arrive through loadRaw,
 * loadFromCache or setData, and once an index is set, setData also stores them in the cache under
 * index/address/length. Subclasses supply getDefault, decode and serialize. encode turns the
 * current value into exactly length bytes, which writeToCache stores under eid minus one.
 */
package walrus

import logging.Logger
import scallop.ByteFormat

abstract class ParamBase<ValueType>(
    private val addressValue: Int,
    private val lengthValue: Int
) {

    private var value: ValueType? = null
    /**
     * Set only by loadFromCache or loadRaw; while it is null, setData stores bytes without caching
     * them.
     */
    private var index: Int? = null
    private var data: ByteArray? = null

    /**
     * Open so a subclass can report another address; cache keys and raw offsets here all call
     * address() rather than the field.
     */
    open fun address(): Int {
        return addressValue
    }

    fun length(): Int {
        return lengthValue
    }

    protected open fun serialize(toWriteValue: ValueType): ByteArray? {
        return null
    }

    open fun validate(toWriteValue: ValueType) {

    }

    protected abstract fun getDefault(): Any?

    protected abstract fun decode(): ValueType?

    open fun setData(data: ByteArray?) {
        this.data = data
        // A null clears the held bytes but leaves any cached entry in place.
        if (data != null) {
            index?.let {
                val cacheKey = CacheKey(it, address(), lengthValue, data)
                ParamCache.cache()[cacheKey.key] = cacheKey
            }
        }
    }

    open fun currentData(): ByteArray? {
        return data
    }

    open fun currentValue(): ValueType? {
        return value
    }

    open fun setValue(value: ValueType?) {
        this.value = value
    }

    open fun resolve(): ValueType? {
        val defaultValue: Any? = getDefault()
        val data: ByteArray? = currentData()
        return if (defaultValue == data) {
            null
        } else {
            decode()
        }
    }

    /**
     * Records eid as the index even on a miss, so later setData calls cache under it; returns true
     * only on a hit.
     */
    fun loadFromCache(eid: Int): Boolean {
        index = eid
        var loaded = false
        val cacheKey = ParamCache.cache()[CacheKey.KeyFormat.format(eid, address(), lengthValue)]
        if (cacheKey != null) {
            Logger.get().debug(null) {
                "Load cached success: eid: $eid, address: " + address() + ", len:" + length() + ", cache " + ByteFormat.toHex(
                    cacheKey.data
                )
            }
            setData(cacheKey.data)
            loaded = true
        }
        return loaded
    }

    /**
     * Uses eid minus one, so writeToCache(5) fills the slot loadFromCache(4) reads; encode throws
     * before anything is cached if the value is null or the wrong size.
     */
    fun writeToCache(eid: Long) {
        val cacheKey = CacheKey((eid - 1).toInt(), address(), lengthValue, encode())
        ParamCache.cache()[cacheKey.key] = cacheKey
        Logger.get().debug(null) {
            "Cache write value to cache: eid: ${(eid - 1).toInt()}, address: " + address() +
                ", len:" + length() + ", cache " + ByteFormat.toHex(cacheKey.data)
        }
    }

    fun loadRaw(eid: Int, rawParamData: RawParamData) {
        this.index = eid
        // Address 26 with a block starting at 24 and length 2 copies rawData[2..4); copyOfRange
        // throws if that range falls outside rawData.
        val offset = address() - rawParamData.startAddress
        setData(
            rawParamData.rawData.copyOfRange(
                offset,
                offset + lengthValue
            )
        )
    }

    /**
     * With length 4, [1,2] becomes [1,2,0,0]; an exact-length array is returned as is and a longer
     * one throws.
     */
    protected fun padRight(value: ByteArray): ByteArray {
        if (value.size > lengthValue) {
            throw IllegalArgumentException("Provided value for write is illegal. Expect max len:" + lengthValue + ", Actual len:" + value.size)
        }

        var result = value
        // will zero-extends
        if (value.size < lengthValue) {
            result = value.copyOf(lengthValue)
        }
        return result
    }

    /**
     * With length 4, [1,2] becomes [0,0,1,2].
     */
    protected fun padLeft(value: ByteArray): ByteArray {
        if (value.size > lengthValue) {
            throw IllegalArgumentException("Provided value for write is illegal. Expect max len:" + lengthValue + ", Actual len:" + value.size)
        }

        var result = value
        if (value.size < lengthValue) {
            result = ByteArray(lengthValue)
            value.copyInto(
                result,
                lengthValue - value.size
            )
        }
        return result
    }

    /**
     * A subclass that keeps the base serialize gets null back, so encode throws for it.
     */
    fun encode(): ByteArray {
        val toWriteValue = currentValue()
            ?: throw IllegalArgumentException("Parameter value to write must be not null.")
        val bytes = serialize(toWriteValue)
            ?: throw IllegalArgumentException("Provided value must be not null.")
        if (bytes.size != lengthValue) {
            throw IllegalArgumentException("Provided value for write is illegal.")
        }
        return bytes
    }
}
