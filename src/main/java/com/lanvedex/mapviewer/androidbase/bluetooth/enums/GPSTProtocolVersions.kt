/*
 * Lists GPST protocol versions with their wire values. Comparisons use declaration order, not
 * value: V8 (129) counts as less than V10 (10). Any unknown value maps to V11.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

enum class GPSTProtocolVersions(val value: Int) {
    V7(value = 7),
    V8(value = 129),
    V10(value = 10),
    V11(value = 11);

    fun lessOrEqualThan(other: GPSTProtocolVersions): Boolean {
        return this.ordinal <= other.ordinal
    }

    fun lessThan(other: GPSTProtocolVersions): Boolean {
        return this.ordinal < other.ordinal
    }

    companion object {
        fun fromProtocolType(value: Int): GPSTProtocolVersions {
            return entries.firstOrNull { it.value == value } ?: V11
        }
    }
}
