/*
 * Two settings kinds, each tied to its own numeric settings ID.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

enum class SachsBikeSettingsType(val settingsID: Int) {
    SECUserKeyAuth(0x8000),
    SECUserKeyChangeKey(0x8001)
}
