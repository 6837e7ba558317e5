package walrus

/**
 * The drive's maximum assisted speed, in tenths of a km/h (e.DriverPartImpl.getMaxSpeedSupportInKm).
 * Its place in the drive's parameter table is not known: no file of this tree gives its index or
 * length, so this parameter cannot be made and the read fails with that reason.
 */
class SpeedParam : UnsignedIntParam(UNKNOWN_INDEX, 0) {
    init {
        throw UnsupportedOperationException("The index of the drive's maximum speed parameter is not known.")
    }

    fun id(): Int = startIndex

    fun uintValue(): UInt? = decodeData()
}

/**
 * The lower speed limit of the first assist level; each further level's limits lie 8 ids on
 * (e.DriverPartImpl.setMaxSpeedSupportTo30Km). Its index is not known, so it cannot be made.
 */
class MinLimitParam : UnsignedIntParam(UNKNOWN_INDEX, 0) {
    init {
        throw UnsupportedOperationException("The index of the drive's minimum speed limit parameter is not known.")
    }

    fun id(): Int = startIndex
}

/**
 * The upper speed limit of the first assist level, as [MinLimitParam]. Its index is not known, so
 * it cannot be made.
 */
class MaxLimitParam : UnsignedIntParam(UNKNOWN_INDEX, 0) {
    init {
        throw UnsupportedOperationException("The index of the drive's maximum speed limit parameter is not known.")
    }

    fun id(): Int = startIndex
}

/**
 * A speed range (minimum and maximum) written at a limit parameter's id. How the two values lie in
 * the drive's table (length, order, scale) is not known, so this parameter cannot be made.
 */
class RangeParam(index: Int) : HapParam<UIntRange>(index, 0) {
    private var minimum: UInt = 0u
    private var maximum: UInt = 0u

    init {
        throw UnsupportedOperationException("The layout of the drive's speed range parameter is not known.")
    }

    fun setMinimum(value: UInt) {
        minimum = value
        setValue(minimum..maximum)
    }

    fun setMaximum(value: UInt) {
        maximum = value
        setValue(minimum..maximum)
    }
}

private const val UNKNOWN_INDEX = -1
