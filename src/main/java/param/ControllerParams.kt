package param

import walrus.HapParam
import walrus.ParamBase as TableField
import walrus.Param621
import walrus.SalmonParam
import walrus.TadpoleParam
import walrus.VelvotecParam
import walrus.WeldaTraParam

/**
 * A field of the drive's table that walrus keeps as a [TableField], read through the session as a
 * [HapParam] over the same bytes: the field decodes them.
 */
abstract class TableFieldParam<T> internal constructor(private val field: TableField<T>) :
    HapParam<T>(field.address(), field.length()) {
    final override fun decodeData(): T? = data()?.let {
        field.setData(it)
        field.resolve()
    }
}

/**
 * The odometer in km (walrus.SalmonParam).
 */
class ODORead : TableFieldParam<Float>(SalmonParam()) {
    fun odo(): Float? = decode()
}

/**
 * The distance in km ridden in one assist level, at [address] (walrus.WeldaTraParam).
 */
class DistributionEntry(address: Int) : TableFieldParam<Float>(WeldaTraParam(address)) {
    fun value(): Float? = decode()
}

/**
 * Where the distances ridden in each assist level start: the drive's table holds them, 20 apart.
 */
class DistributionIdBase {
    /**
     * No file of this tree gives the index of that table, so the distribution can not be read.
     */
    fun id(): Int =
        throw UnsupportedOperationException("The index of the drive's distance per assist level table is not known.")
}

/**
 * The assist values of the levels. Each level has a record of 9 bytes from 618 in the drive's
 * table, one 3-byte entry per assist profile: the profile bytes of the levels (AssistLevelRead)
 * count 1, 4, 7, 10 for the default values and 2, 5, 8, 11 for the custom ones.
 */
abstract class AssistLevelValues<T> internal constructor(field: TableField<T>) : TableFieldParam<T>(field) {
    fun values(): T? = decode()
}

/**
 * The custom assist values of the levels, 9 apart from [id] (the second profile's entries, from
 * walrus.Param621).
 */
class CustomAssistLevelParam : AssistLevelValues<List<Float>?>(object : TadpoleParam(Param621().startIndex) {}) {
    fun id(): Int = startIndex
}

/**
 * The drive's default assist values of the levels, 9 apart (the first profile's entries,
 * walrus.VelvotecParam).
 */
class DefaultAssistLevelParam : AssistLevelValues<List<Float>?>(VelvotecParam())
