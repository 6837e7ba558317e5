/*
 * Holds one parameter as an address, a length and a typed value.
 */
package io.alverel.hbp.migrate.part

open class ParameterItem<ValueType>(val address: Int, val len: Int, val value: ValueType)
