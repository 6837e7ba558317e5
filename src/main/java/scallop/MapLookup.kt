/*
 * Open base for map lookups; keys absent from the map yield null.
 */
package scallop

open class MapLookup<T, V>(private val valueMap: Map<T, V>) {
    fun valueOf(value: T): V? {
        return valueMap[value]
    }
}
