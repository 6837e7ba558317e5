/*
 * Holds one set of display settings that arrive one id/value pair at a time, and records which ids
 * have arrived so callers can tell when a full set is in. setSettings and setColorSettings turn an
 * id into an HMISettingsType, flag its arrival, then pass to a private updater that writes the
 * field and returns true only on a real change. allDataArrived reads those flags, picking which
 * group to require from the bike's display type. deepCopy and the change-check methods let a
 * caller keep a snapshot and compare later values against it.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model

import android.util.Log
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMIColorScreenInfoType
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMIExtendedButtonFuncType
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMIScreenInfoType
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMISettingsType
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMISwitchType
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMIUnitType
import com.lanvedex.mapviewer.jni.enums.DisplayType

/**
 * screenInfo has one entry per plain screen slot; colorScreenInfo has a top and a bottom entry for
 * each of five color screens.
 */
data class HMISettings(
    var language: Int = 0,
    var walkAssist: HMISwitchType = HMISwitchType.On,
    var displayUnit: HMIUnitType = HMIUnitType.Metric,
    var beep: HMISwitchType = HMISwitchType.On,
    var centerButtonFuncType: HMIExtendedButtonFuncType = HMIExtendedButtonFuncType.ReducedFunctionalities,
    val screenInfo: Array<HMIScreenInfoType> = Array(10) { HMIScreenInfoType.Disabled },
    val colorScreenInfo: Array<HMIColorScreenInfoType> = Array(10) { HMIColorScreenInfoType.Blank }
) {
    // Indexed by HMISettingsType ordinal and set to true by setSettings. Nothing here clears it,
    // and only this class can replace it.
    var dataArrived = BooleanArray(15)
        private set
    // Indexed by HMISettingsType ordinal minus 15, so the five color ids land on slots 0 to 4.
    private val colorDisplayDataArrived = BooleanArray(5)

    // Written by hand because a data class compares array properties by reference. This compares
    // them by content and also compares the arrival flags.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HMISettings

        if (language != other.language) return false
        if (walkAssist != other.walkAssist) return false
        if (displayUnit != other.displayUnit) return false
        if (beep != other.beep) return false
        if (centerButtonFuncType != other.centerButtonFuncType) return false
        if (!screenInfo.contentEquals(other.screenInfo)) return false
        if (!colorScreenInfo.contentEquals(other.colorScreenInfo)) return false
        if (!dataArrived.contentEquals(other.dataArrived)) return false
        if (!colorDisplayDataArrived.contentEquals(other.colorDisplayDataArrived)) return false

        return true
    }

    // Uses content hashes for the same fields that equals checks, so two objects that are equal
    // always have the same hash.
    override fun hashCode(): Int {
        var result = language
        result = 31 * result + walkAssist.hashCode()
        result = 31 * result + displayUnit.hashCode()
        result = 31 * result + beep.hashCode()
        result = 31 * result + centerButtonFuncType.hashCode()
        result = 31 * result + screenInfo.contentHashCode()
        result = 31 * result + colorScreenInfo.contentHashCode()
        result = 31 * result + dataArrived.contentHashCode()
        result = 31 * result + colorDisplayDataArrived.contentHashCode()
        return result
    }

    // The arrays are copied, so edits to the copy never reach this object. The arrival flags are
    // not passed on, so the copy starts with all flags false and equals the source only when the
    // source's flags are also all false.
    fun deepCopy(): HMISettings {
        return HMISettings(
            language,
            walkAssist,
            displayUnit,
            beep,
            centerButtonFuncType,
            screenInfo.copyOf(),
            colorScreenInfo.copyOf()
        )
    }

    // The id is flagged as arrived before the value is compared. A repeated, unchanged value
    // therefore still counts as arrived, but the method returns false.
    fun setSettings(
        settingsId: Int,
        settingsValue: Int
    ): Boolean {
        val hmiSettings = HMISettingsType.fromID(settingsId)
        dataArrived[hmiSettings.ordinal] = true
        when (hmiSettings) {
            HMISettingsType.WalkAssist -> return updateWalkAssist(HMISwitchType.fromID(settingsValue))
            HMISettingsType.DisplayUnits -> return updateDisplayUnit(HMIUnitType.fromID(settingsValue))
            HMISettingsType.BeepNoise -> return updateBeep(HMISwitchType.fromID(settingsValue))
            HMISettingsType.ExtendedButtonFunc -> return updateCenterButtonFuncType(HMIExtendedButtonFuncType.fromID(settingsValue))
            // ScreenInfoN writes slot N of screenInfo.
            HMISettingsType.ScreenInfo0 -> return setScreenInfo(0, HMIScreenInfoType.fromID(settingsValue))
            HMISettingsType.ScreenInfo1 -> return setScreenInfo(1, HMIScreenInfoType.fromID(settingsValue))
            HMISettingsType.ScreenInfo2 -> return setScreenInfo(2, HMIScreenInfoType.fromID(settingsValue))
            HMISettingsType.ScreenInfo3 -> return setScreenInfo(3, HMIScreenInfoType.fromID(settingsValue))
            HMISettingsType.ScreenInfo4 -> return setScreenInfo(4, HMIScreenInfoType.fromID(settingsValue))
            HMISettingsType.ScreenInfo5 -> return setScreenInfo(5, HMIScreenInfoType.fromID(settingsValue))
            HMISettingsType.ScreenInfo6 -> return setScreenInfo(6, HMIScreenInfoType.fromID(settingsValue))
            HMISettingsType.ScreenInfo7 -> return setScreenInfo(7, HMIScreenInfoType.fromID(settingsValue))
            HMISettingsType.ScreenInfo8 -> return setScreenInfo(8, HMIScreenInfoType.fromID(settingsValue))
            HMISettingsType.ScreenInfo9 -> return setScreenInfo(9, HMIScreenInfoType.fromID(settingsValue))
            else -> return false
        }
    }

    fun setColorSettings(
        settingsId: Int,
        firstValue: Int,
        secondValue: Int
    ): Boolean {
        val hmiColorSettings = HMISettingsType.fromID(settingsId)
        // The hash code in the log tells apart the separate instances that receive color settings.
        Log.d(
            "HMISettings",
            "colorDisplayDataArrived: $settingsId settingOrdinal=${hmiColorSettings.ordinal} hash=${hashCode()}"
        )
        // Color screen setting types follow the 15 plain setting types
        colorDisplayDataArrived[hmiColorSettings.ordinal - 15] = true
        when (hmiColorSettings) {
            HMISettingsType.ColorScreenInfo0 -> return setColorScreenInfo(0, HMIColorScreenInfoType.fromId(firstValue), HMIColorScreenInfoType.fromId(secondValue))
            HMISettingsType.ColorScreenInfo1 -> return setColorScreenInfo(1, HMIColorScreenInfoType.fromId(firstValue), HMIColorScreenInfoType.fromId(secondValue))
            HMISettingsType.ColorScreenInfo2 -> return setColorScreenInfo(2, HMIColorScreenInfoType.fromId(firstValue), HMIColorScreenInfoType.fromId(secondValue))
            HMISettingsType.ColorScreenInfo3 -> return setColorScreenInfo(3, HMIColorScreenInfoType.fromId(firstValue), HMIColorScreenInfoType.fromId(secondValue))
            HMISettingsType.ColorScreenInfo4 -> return setColorScreenInfo(4, HMIColorScreenInfoType.fromId(firstValue), HMIColorScreenInfoType.fromId(secondValue))
            else -> return false
        }
    }

    // Color TQ HPR displays need the main group plus all five color flags. Every other display
    // type needs the main group plus plain slots 4 to 14.
    fun allDataArrived(): Boolean {
        return when (GTMapViewer.getInstance().getBikeDisplayType()) {
            DisplayType.DISPLAY_TQ_HPR_COLOR, DisplayType.DISPLAY_TQ_HPR_COLOR_IOT -> mainDataArrived() && colorDisplayInfoArrived()
            else -> mainDataArrived() && displayInfoArrived()
        }
    }

    private fun mainDataArrived(): Boolean {
        // Slots 0 to 3 make up the main settings group.
        return dataArrived.slice(0 until 4).all { it }
    }

    private fun displayInfoArrived(): Boolean {
        // This covers every plain slot from 4 to the end, whatever that id stands for.
        return dataArrived.slice(4 until dataArrived.size).all { it }
    }

    private fun colorDisplayInfoArrived(): Boolean {
        return colorDisplayDataArrived.all { it }
    }

    // Returns null when there is no snapshot to compare against. Otherwise it returns true if any
    // screen slot differs, compared by position.
    fun hasDisplayInfoChanges(other: HMISettings?): Boolean? {
        return if (other == null) null else screenInfo.indices.any { screenInfo[it] != other.screenInfo[it] }
    }

    fun hasColorDisplayInfoChanges(other: HMISettings?): Boolean? {
        return if (other == null) null else colorScreenInfo.indices.any { colorScreenInfo[it] != other.colorScreenInfo[it] }
    }

    // Like the other updaters, it leaves the field alone and returns false when the value is the
    // same.
    private fun updateWalkAssist(newVal: HMISwitchType): Boolean {
        if (walkAssist == newVal) return false
        walkAssist = newVal
        return true
    }

    private fun updateDisplayUnit(newVal: HMIUnitType): Boolean {
        if (displayUnit == newVal) return false
        displayUnit = newVal
        // The map viewer's units are switched only when the value actually changes: true for
        // metric, false for any other unit.
        GTMapViewer.getInstance().setUnit(newVal == HMIUnitType.Metric)
        return true
    }

    private fun updateBeep(newVal: HMISwitchType): Boolean {
        if (beep == newVal) return false
        beep = newVal
        return true
    }

    private fun updateCenterButtonFuncType(newVal: HMIExtendedButtonFuncType): Boolean {
        if (centerButtonFuncType == newVal) return false
        centerButtonFuncType = newVal
        return true
    }

    private fun setScreenInfo(
        screenId: Int,
        newVal: HMIScreenInfoType
    ): Boolean {
        if (screenInfo[screenId] == newVal) return false
        screenInfo[screenId] = newVal
        return true
    }

    private fun setColorScreenInfo(
        screenId: Int,
        top: HMIColorScreenInfoType,
        bottom: HMIColorScreenInfoType
    ): Boolean {
        // Each color screen has two neighboring slots. For example, screenId 3 gives index1 = 6
        // and index2 = 7.
        val index1 = screenId * 2
        val index2 = index1 + 1
        // The method counts as a change if either half differs. In that case both halves are
        // written.
        if (colorScreenInfo[index1] == top && colorScreenInfo[index2] == bottom) return false
        colorScreenInfo[index1] = top
        colorScreenInfo[index2] = bottom
        return true
    }
}
