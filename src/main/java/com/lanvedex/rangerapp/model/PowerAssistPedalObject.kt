/*
 * Process-wide LiveData state for tuning the power-assist pedal. It holds a connection flag, a
 * maximum power value and three triples of TuningData: default, active and temporary. The position
 * getters read one element from a triple and return a fresh TuningData when that triple has no
 * value yet. The reset methods replace triples with new TuningData instances; setting value this
 * way must happen on the main thread.
 */
package com.lanvedex.rangerapp.model

import androidx.lifecycle.MutableLiveData
import com.lanvedex.rangerapp.utils.getElementFromPosition

object PowerAssistPedalObject {

    val isAnyDeviceConnected: MutableLiveData<Boolean> = MutableLiveData(false)

    val defaultPowerAssistPedal: MutableLiveData<Triple<TuningData, TuningData, TuningData>> = MutableLiveData()
    val activePowerAssistPedal: MutableLiveData<Triple<TuningData, TuningData, TuningData>> = MutableLiveData()
    val tempPowerAssistPedal: MutableLiveData<Triple<TuningData, TuningData, TuningData>> = MutableLiveData()

    /**
     * Starts at 300 until something writes a new value.
     */
    val eBikeMaxPower: MutableLiveData<Int> = MutableLiveData(300)

    fun getDefaultDataFromPosition(position: Int): TuningData {
        // Adds one to position before the lookup. If the triple has never been set, a default
        // TuningData is returned instead of null.
        return defaultPowerAssistPedal.value?.getElementFromPosition(position + 1) ?: TuningData()
    }

    fun getActiveDataFromPosition(position: Int): TuningData {
        return activePowerAssistPedal.value?.getElementFromPosition(position + 1) ?: TuningData()
    }

    fun getTempDataFromPosition(position: Int): TuningData {
        return tempPowerAssistPedal.value?.getElementFromPosition(position + 1) ?: TuningData()
    }

    /**
     * Resets only the temporary triple, leaving the default and active values untouched.
     */
    fun resetTempData() {
        tempPowerAssistPedal.value = Triple(TuningData(), TuningData(), TuningData())
    }

    fun resetAllData() {
        defaultPowerAssistPedal.value = Triple(TuningData(), TuningData(), TuningData())
        activePowerAssistPedal.value = Triple(TuningData(), TuningData(), TuningData())
        tempPowerAssistPedal.value = Triple(TuningData(), TuningData(), TuningData())
    }

}
