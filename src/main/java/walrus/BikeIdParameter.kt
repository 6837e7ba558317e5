/*
 * Declares a string parameter built from StringParam(8, 8) with a fixed Long default.
 */
package walrus

internal class BikeIdParameter : StringParam(8, 8) {

    private val defaultValue: Long? = 4776424746105438207L

    override val default: Long? get() = defaultValue
}
