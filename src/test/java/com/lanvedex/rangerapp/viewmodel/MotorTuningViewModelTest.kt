package com.lanvedex.rangerapp.viewmodel

import com.lanvedex.mapviewer.ShadowGTMapViewer
import com.lanvedex.rangerapp.model.PowerAssistPedalObject
import com.lanvedex.rangerapp.utils.TuningDataEnum
import com.lanvedex.rangerapp.utils.TuningTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Dashboard, motor tuning: a slider change is kept as the user's value of that mode only, beside
 * the other two modes' values.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGTMapViewer::class])
class MotorTuningViewModelTest {

    @Before
    fun clearTuning() {
        PowerAssistPedalObject.resetAllData()
    }

    @Test
    fun sliderChangeIsKeptForItsModeOnly() {
        val vm = MotorTuningViewModel()
        vm.setNewTempData(TuningTypeEnum.ECO, TuningDataEnum.POWER, 120)

        vm.setNewTempData(TuningTypeEnum.MID, TuningDataEnum.ASSIST, 40)

        val temp = PowerAssistPedalObject.tempPowerAssistPedal.value!!
        assertEquals(120, temp.first.power)
        assertTrue(temp.first.userPower)
        assertEquals(40, temp.second.assist)
        assertTrue(temp.second.userAssist)
        assertFalse(temp.second.userPower || temp.third.userAssist || temp.third.userPower)
    }
}
