/*
 * Presents an Int8Buffer as unsigned bytes: reads are masked to 0..255, so a stored -1 reads as
 * 255, and writes keep only the low eight bits.
 */
package com.soywiz.kmem

import kotlin.jvm.JvmInline

@JvmInline
value class Uint8Buffer(val b: Int8Buffer) {
    val size: Int get() = b.size

    operator fun get(index: Int): Int = b[index].toInt() and 0xFF
    operator fun set(index: Int, value: Int) {
        b[index] = value.toByte()
    }
}
