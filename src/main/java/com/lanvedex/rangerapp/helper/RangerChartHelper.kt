/*
 * Maps a chart value type to its drawable icon, using the speed icon for any type without its own
 * entry.
 */
package com.lanvedex.rangerapp.helper

import androidx.annotation.DrawableRes
import com.lanvedex.mapviewer.helper.ChartHelper
import com.lanvedex.rangerapp.R

@DrawableRes
fun getChartIcon(type: ChartHelper.ChartValueTypeEnum): Int {
    // The else branch covers any other constant of the enum, including any added later.
    return when (type) {
        ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_ALTITUDE -> R.drawable.chart_incon_height_profile
        ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_SPEED -> R.drawable.computer_speed_icon
        ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_HEARTRATE -> R.drawable.computer_heartrate_icon
        ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_CADENCE -> R.drawable.computer_cadence_icon
        ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_POWER -> R.drawable.computer_humanpower_icon
        ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_BATTERY -> R.drawable.computer_icon_battery
        else -> R.drawable.computer_speed_icon
    }
}
