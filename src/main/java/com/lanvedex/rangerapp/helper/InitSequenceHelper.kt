/*
 * Top-level functions that decide whether the startup sequence must run and store its progress.
 * initSequenceNeeded is true when any of these holds: the engine setting asks for startup, the
 * base map is missing and its download has not been started, map updates exist, or the account
 * manager requires it. Progress is kept in two stores: engine settings hold the startup flag and
 * the email, while RangerSharedPreferences hold the base-map-download flag and the tag of the last
 * shown step.
 */
package com.lanvedex.rangerapp.helper

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.helper.MapDownloadHelper
import com.lanvedex.rangerapp.handler.RangerSharedPreferences
import com.lanvedex.rangerapp.manager.AccountManager

/**
 * Key under which the tag of the last shown step is stored.
 */
const val INIT_SEQUENCE_LAST_FRAGMENT = "INIT_SEQUENCE_LAST_FRAGMENT"

fun initSequenceNeeded():Boolean {
    // Evaluated left to right and stops at the first true check.
    return isFirstStart() || baseMapDownloadNeeded() || areMapUpdatesAvailable() || AccountManager.initSequenceNeededForAccountManager()
}

fun notifyEngineOfInitSequenceCompleted() {
    // Once stored, isFirstStart returns false on later launches.
    GTMapViewer.getInstance().setSetting("System.NeedStartup", "false")
}

fun isFirstStart(): Boolean {
    // toBoolean is true only for "true" in any letter case; every other value reads as false.
    return GTMapViewer.getInstance().getSetting("System.NeedStartup").toBoolean()
}

fun registrationPageNeeded(): Boolean {
    return AccountManager.showRegistrationPage()
}

fun emailPageNeeded(): Boolean {
    return AccountManager.showEmailPage()
}

fun baseMapDownloadNeeded(): Boolean {
    // Once the download is marked as started, a missing base map no longer counts as needing a
    // download.
    return MapDownloadHelper.baseMapNeeded() && !isBaseMapDownloadStarted()
}

fun isBaseMapDownloadStarted(): Boolean {
    return RangerSharedPreferences.getInstance().getBoolean("SettingsDefault", "BasemapDownloadStarted", false)
}

fun setBaseMapDownloadStarted(setStarted: Boolean) {
    RangerSharedPreferences.getInstance().putBoolean("SettingsDefault", "BasemapDownloadStarted", setStarted)
}

fun countryMapDownloadNeeded(): Boolean {
    // True when updates exist or no map is on the device.
    return areMapUpdatesAvailable() || !MapDownloadHelper.hasMapOnDevice()
}

fun areMapUpdatesAvailable(): Boolean{
    return MapDownloadHelper.mapUpdateNeeded()
}

fun getSavedEmail(): String {
    return GTMapViewer.getInstance().getSetting("WebClient.Email")
}

fun getLastFragment(): String? {
    // Returns null when no step has been saved.
    return RangerSharedPreferences.getInstance().getString(INIT_SEQUENCE_LAST_FRAGMENT, null)
}
fun setLastFragment(tag: String) {
    RangerSharedPreferences.getInstance().putString(INIT_SEQUENCE_LAST_FRAGMENT, tag)
}
fun deleteLastFragment() {
    RangerSharedPreferences.getInstance().removeFileKey(INIT_SEQUENCE_LAST_FRAGMENT)
}
