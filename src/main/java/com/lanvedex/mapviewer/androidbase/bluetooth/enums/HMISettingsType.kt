/*
 * Lists the setting IDs for the base settings, ten screen-info slots and five colour-screen slots.
 * The screen-info IDs run in sequence, so ScreenInfoN equals 24608 + N.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

//todo localize
enum class HMISettingsType(val settingsID: Int) {
    Language(24577),
    WalkAssist(24578),
    DisplayUnits(24579),
    BeepNoise(24580),
    ExtendedButtonFunc(24592),
    ScreenInfo0(24608),
    ScreenInfo1(24609),
    ScreenInfo2(24610),
    ScreenInfo3(24611),
    ScreenInfo4(24612),
    ScreenInfo5(24613),
    ScreenInfo6(24614),
    ScreenInfo7(24615),
    ScreenInfo8(24616),
    ScreenInfo9(24617),

    ColorScreenInfo0(24624),
    ColorScreenInfo1(24625),
    ColorScreenInfo2(24626),
    ColorScreenInfo3(24627),
    ColorScreenInfo4(24628),
    ;

    /**
     * Wraps around at the end: ColorScreenInfo4.next() returns Language.
     */
    fun next(): HMISettingsType = entries[(this.ordinal + 1) % entries.size]
    
    companion object {

        /**
         * These sizes match the entry groups (5, 10 and 5), but nothing in the code checks that
         * they stay equal.
         */
        const val BASE_SETTINGS_SIZE = 5
        const val SCREEN_INFO_SIZE = 10
        const val COLOR_SCREEN_INFO_SIZE = 5

        /**
         * Unknown IDs quietly become WalkAssist; call isValidID first to tell them apart from a
         * real WalkAssist.
         */
        fun fromID(value: Int): HMISettingsType {
            return entries.find { it.settingsID == value } ?: WalkAssist
        }

        fun isValidID(value: Int): Boolean {
            return entries.any { it.settingsID == value }
        }
    }
}
