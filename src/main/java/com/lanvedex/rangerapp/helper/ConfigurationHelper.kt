package com.lanvedex.rangerapp.helper

import android.util.Log

import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMIExtendedButtonFuncType
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMIScreenInfoType
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMISettingsType
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.HMISwitchType
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager
import com.lanvedex.rangerapp.helper.utils.TqHmiConfigurationType

/**
 * Set Spinner item selected for a setting (TQ HMI SCREEN)
 * @param selectedPage the index of spinner page.
 * @param selectedItem the new selected item.
 */
fun setTqHmiSpinnerValue(selectedPage: Int, selectedItem: Int){
    // Page indexes 0 to 9 map to ScreenInfo0 to ScreenInfo9, and any other index throws. The item
    // is converted before sending, so a bad page or an item outside 0 to 6 throws and nothing is
    // sent.
    val pageType = when (selectedPage) {

        0 -> {HMISettingsType.ScreenInfo0}
        1 -> {HMISettingsType.ScreenInfo1}
        2 -> {HMISettingsType.ScreenInfo2}
        3 -> {HMISettingsType.ScreenInfo3}
        4 -> {HMISettingsType.ScreenInfo4}
        5 -> {HMISettingsType.ScreenInfo5}
        6 -> {HMISettingsType.ScreenInfo6}
        7 -> {HMISettingsType.ScreenInfo7}
        8 -> {HMISettingsType.ScreenInfo8}
        9 -> {HMISettingsType.ScreenInfo9}

        else -> throw IllegalStateException("Not a Page! $selectedPage")
    }

    LEVManager.getInstance().sendHMIDisplaySettings( pageType, selectedTqHmiItemToScreenInfo(selectedItem).id )
}

/**
 * Return the spinner item index for a screen info type.
 * @param screenInfo the screen info type.
 */
fun tqHmiScreenInfoToSelectedItem(screenInfo: HMIScreenInfoType) : Int{
    // This is the inverse of selectedTqHmiItemToScreenInfo, so both orders must stay in step. An
    // unsupported type is logged and shown as Disabled (6) rather than throwing.
    return when (screenInfo) {
        HMIScreenInfoType.StateOfCharge -> 0
        HMIScreenInfoType.EstimatedRange -> 1
        HMIScreenInfoType.Power -> 2
        HMIScreenInfoType.Speed -> 3
        HMIScreenInfoType.Cadence -> 4
        HMIScreenInfoType.Blank -> 5
        HMIScreenInfoType.Disabled -> 6
        else -> {
            // DEFAULT IF NOT FOUND
            Log.e("HMI ERROR: ", "Screen info type not supported in app! Setting default disabled")
            6
        }
    }
}

/**
 * Set Switch state for settings names other than screen info (TQ HMI SCREEN)
 * @param type the TQ HMI Configuration type.
 * @param isChecked the new switch state.
 */
fun setTqHmiSwitchValue(type: TqHmiConfigurationType, isChecked: Boolean){
    val pageType: HMISettingsType
   val value: Int

    // Beep and walk assist send the On or Off id, and the extended centre switch sends extended or
    // reduced button functions. Any other type throws, and screen info pages go through
    // setTqHmiSpinnerValue.
    when (type) {

        TqHmiConfigurationType.BEEP -> {
            pageType = HMISettingsType.BeepNoise
            value = if (isChecked) HMISwitchType.On.id else HMISwitchType.Off.id
        }
        TqHmiConfigurationType.WALK_ASSIST -> {
            pageType = HMISettingsType.WalkAssist
            value = if (isChecked) HMISwitchType.On.id else HMISwitchType.Off.id
        }
        TqHmiConfigurationType.EXTENDED_CENTER -> {
            pageType = HMISettingsType.ExtendedButtonFunc
            value = if (isChecked) HMIExtendedButtonFuncType.ExtendedFunctionalities.id else HMIExtendedButtonFuncType.ReducedFunctionalities.id
        }

        else -> throw IllegalStateException("Not a Switch!")
    }

    LEVManager.getInstance().sendHMIDisplaySettings( pageType, value )

}

/**
 * Return the Screen info type from the id selected from the user.
 * @param selected the id of selected spinner item.
 */
fun selectedTqHmiItemToScreenInfo(selected: Int): HMIScreenInfoType {

    // This index order must match tqHmiScreenInfoToSelectedItem.
    return when (selected) {
        0 -> HMIScreenInfoType.StateOfCharge
        1 -> HMIScreenInfoType.EstimatedRange
        2 -> HMIScreenInfoType.Power
        3 -> HMIScreenInfoType.Speed
        4 -> HMIScreenInfoType.Cadence
        5 -> HMIScreenInfoType.Blank
        6 -> HMIScreenInfoType.Disabled

        else -> {
            throw IllegalStateException("Not a spinner item!")
        }
    }
}
