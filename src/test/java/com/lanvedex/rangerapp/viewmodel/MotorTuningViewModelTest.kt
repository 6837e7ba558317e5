package com.lanvedex.rangerapp.viewmodel

import android.app.Application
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
 * Dashboard, motor tuning: a slider change is kept as unsaved data for its mode only, and a value
 * moved back to what the bike has is no unsaved change.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowGTMapViewer::class])
class MotorTuningViewModelTest {

    @Before
    fun clearTuning() {
        PowerAssistPedalObject.resetAllData()
    }

    @Test
    fun sliderChangeIsUnsavedDataOfItsModeOnly() {
        val vm = MotorTuningViewModel()

        vm.setNewTempData(TuningTypeEnum.MID, TuningDataEnum.ASSIST, 40)
        vm.update()

        val temp = PowerAssistPedalObject.tempPowerAssistPedal.value!!
        assertEquals(40, temp.second.assist)
        assertTrue(temp.second.userAssist)
        assertFalse(temp.first.userAssist || temp.third.userAssist)
        assertTrue(vm.tempDataExists.value!!)
    }

    @Test
    fun valueMovedBackToTheBikesIsNoUnsavedChange() {
        val vm = MotorTuningViewModel()
        vm.setNewTempData(TuningTypeEnum.ECO, TuningDataEnum.POWER, 120)
        vm.update()

        vm.setNewTempData(TuningTypeEnum.ECO, TuningDataEnum.POWER, PowerAssistPedalObject.getActiveDataFromPosition(0).power)
        vm.update()

        assertFalse(vm.tempDataExists.value!!)
    }
}
