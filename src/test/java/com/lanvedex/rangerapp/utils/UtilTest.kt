package com.lanvedex.rangerapp.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Motor tuning: the assist slider's percent is shown on the motor's 25..200 scale, and each
 * tuning mode reads its slot of the (eco, mid, high) triple by its 1-based position.
 */
class UtilTest {

    @Test
    fun assistPercentIsShownOnTheMotorScale() {
        assertEquals(25, scaleAssistFromPercent(0))
        assertEquals(112, scaleAssistFromPercent(50))
        assertEquals(200, scaleAssistFromPercent(100))
    }

    @Test
    fun tuningModesReadTheirSlotByOneBasedPosition() {
        val modes = Triple("eco", "mid", "high")
        assertEquals("eco", modes.getElementFromPosition(TuningTypeEnum.ECO.enginePosition + 1))
        assertEquals("mid", modes.getElementFromPosition(TuningTypeEnum.MID.enginePosition + 1))
        assertEquals("high", modes.getElementFromPosition(TuningTypeEnum.HIGH.enginePosition + 1))
        assertEquals("high", modes.getElementFromPosition(0))
    }
}
