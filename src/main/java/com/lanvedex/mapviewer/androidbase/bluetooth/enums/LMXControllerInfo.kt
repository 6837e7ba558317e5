/*
 * Two info type codes, plus one shared constant for the settings request ID.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

enum class LMXControllerInfo(val type: Int) {
    BLNIFO(0x01),
    IDINFO(0x02),
    ;

    companion object {
        const val SettingsRequestID: Int = 0xFFFF
    }
}
