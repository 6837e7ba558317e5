/*
 * Shared helpers: an element-by-element copy that copes with overlap inside one container, and
 * two-value min and max for Int, Float and Double.
 */
package com.soywiz.kmem.internal

internal inline fun <S, D> arraycopyBase(src: S, srcPos: Int, dst: D, dstPos: Int, size: Int, set: (sPos: Int, dPos: Int) -> Unit) {
    // When source and destination are the same object and the destination lies later, the copy
    // runs backwards so each element is read before it is overwritten; e.g. srcPos 0, dstPos 1,
    // size 3 copies 2→3, then 1→2, then 0→1.
    if (src === dst && dstPos > srcPos) {
        for (n in (size - 1) downTo 0) set(srcPos + n, dstPos + n)
    } else {
        for (n in 0 until size) set(srcPos + n, dstPos + n)
    }
}

internal inline fun min2(a: Int, b: Int) = if (a < b) a else b
internal inline fun max2(a: Int, b: Int) = if (a > b) a else b
internal inline fun min2(a: Float, b: Float) = if (a < b) a else b
internal inline fun max2(a: Float, b: Float) = if (a > b) a else b
internal inline fun min2(a: Double, b: Double) = if (a < b) a else b
internal inline fun max2(a: Double, b: Double) = if (a > b) a else b
