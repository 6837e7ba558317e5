package com.lanvedex.mapviewer.androidbase.handler

/**
 * Global access to shared preferences
 */
object GlobalSharedPreferences : SharedPreferencesBase() {
    /**
     * Lets Java callers use a static getInstance(); always returns this single object.
     */
    @JvmStatic
    fun getInstance(): GlobalSharedPreferences {
        return this
    }
}
