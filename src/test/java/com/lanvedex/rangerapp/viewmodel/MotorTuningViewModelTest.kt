/*
 * Checks how MotorTuningViewModel writes to the shared PowerAssistPedalObject and to the engine. A
 * slider change goes into the temporary triple, one slot per mode, and marks only the changed
 * field of that mode as the user's. Applying the active values turns the power in watts back into
 * a percent of the motor's maximum. That percent is passed to writeMotorTuningItem, and the Engine
 * shadow records it.
 */
package com.lanvedex.rangerapp.viewmodel

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.ShadowGTMapViewer
import com.lanvedex.rangerapp.model.PowerAssistPedalObject
import com.lanvedex.rangerapp.model.TuningData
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Dashboard, motor tuning: a slider change is kept as the user's value of that mode only, beside
 * the other two modes' values.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MotorTuningViewModelTest.Engine::class])
class MotorTuningViewModelTest {

    /** The engine's side: it keeps the power percent written for each mode. */
    @Implements(GTMapViewer::class)
    class Engine : ShadowGTMapViewer() {
        companion object {
            /**
             * Keyed by the mode argument and holding only the assist ratio; it lives in the
             * companion, so every test shares it.
             */
            val writtenPower = HashMap<Int, Int>()
        }

        @Implementation
        protected fun writeMotorTuningItem(mode: Int, assistRatio: Int, speedLimit: Int, torqueLimit: Int, startPower: Int,
                                           stopPower: Int, rampUp: Int, rampDown: Int, minCadence: Int, maxCadence: Int, save: Boolean) {
            writtenPower[mode] = assistRatio
        }
    }

    @Before
    fun clearTuning() {
        // PowerAssistPedalObject is global state, so each test starts from reset tuning data.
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

    @Test
    fun applyKeepsThePercentOfAModeTheUserLeftAlone() {
        // 50 % of a 255 W motor was read as 127 W.
        PowerAssistPedalObject.eBikeMaxPower.value = 255
        PowerAssistPedalObject.activePowerAssistPedal.value =
            Triple(TuningData(127, 10, 20), TuningData(255, 10, 20), TuningData(255, 10, 20))
        try {
            MotorTuningViewModel().applyActiveValues()
        } finally {
            // Restores the maximum of 300 even if apply throws, so later tests see that value.
            PowerAssistPedalObject.eBikeMaxPower.value = 300
        }

        // 127 of 255 is 49.8 %, which comes back as 50, the percent first read, not as 49.
        assertEquals(50, Engine.writtenPower[1])
    }
}
