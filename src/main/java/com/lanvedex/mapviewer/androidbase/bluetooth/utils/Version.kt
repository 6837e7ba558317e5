package com.lanvedex.mapviewer.androidbase.bluetooth.utils

import kotlin.math.max

class Version(fromVersion: String) : Comparable<Version> {
    val version: String

    init {  // валидируем версию
        // Only dot-separated digit groups such as 1.10.3 are accepted. A prefix, a suffix or an
        // empty part is rejected.
        val regex = Regex("[0-9]+(\\.[0-9]+)*")
        require(regex.matches(fromVersion)) { "Invalid version format" }
        this.version = fromVersion
    }

    /**
     * Сравнение версий по формату {@code Major.Minor.Patch}.
     * <p>Код возврата:</p>
     * <ul>
     *     <li><b>-1</b> если <code>this</code> меньше than <code>that</code></li>
     *     <li><b> 0</b> если равны</li>
     *     <li><b> 1</b> если <code>this</code> больше than <code>that</code></li>
     * </ul>
     * */
    override fun compareTo(other: Version): Int {
        val thisParts = this.split()
        val thatParts = other.split()
        // Missing trailing parts count as 0, so 1.2 compares equal to 1.2.0. Parts compare as
        // numbers, so 1.10 is greater than 1.9.
        val length = max(thisParts.size, thatParts.size)
        for (i in 0..<length) {
            val thisPart = if (i < thisParts.size) thisParts[i].toInt() else 0
            val thatPart = if (i < thatParts.size)
                thatParts[i].toInt()
            else
                0
            if (thisPart < thatPart) return -1
            if (thisPart > thatPart) return 1
        }
        return 0
    }

    fun split(): Array<String> {
        return version.split(".")
            .toTypedArray()
    }
}
