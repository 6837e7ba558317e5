/*
 * Records one tuning click for the history stack: its history type, tuning type, data kind (POWER
 * by default) and slider value (0 by default).
 */
package com.lanvedex.rangerapp.model

import com.lanvedex.rangerapp.utils.TuningDataEnum
import com.lanvedex.rangerapp.utils.TuningHistoryType
import com.lanvedex.rangerapp.utils.TuningTypeEnum

class TuningClickHistoryItem (val tuningHistoryType : TuningHistoryType, val tuningTypeEnum: TuningTypeEnum,val tuningDataEnum: TuningDataEnum = TuningDataEnum.POWER, val sliderValue:Int = 0)
