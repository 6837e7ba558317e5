/*
 * Maps integer ids to lock states.
 */
package com.lanvedex.mapviewer.jni.enums

enum class IoTLockStatus(val id: Int) {
    Unlocked(0),
    Locked(1),
    MotionDetected(2),
    TheftMode(3),
    Unknown(0xFF);

    companion object {
        /**
         * Unmatched ids, such as 4, fall back to Unknown, whose own id is 255.
         */
        @JvmStatic
        fun fromId(value: Int): IoTLockStatus {
            return entries.firstOrNull { it.id == value } ?: Unknown
        }
    }
}
