/*
 * Keeps the motor tuning screen in step with the native viewer and the shared
 * PowerAssistPedalObject state. update() reads the active and default tuning of each level from
 * the viewer, scales power from a percentage into eBikeMaxPower units and publishes the results as
 * triples. It then refreshes the two flags below. User edits collect in temp data through
 * setNewTempData. applyActiveValues and resetDefaultValues write to the viewer and arm
 * toResetTempData, so temp data is cleared only once a later update() reads a changed active or
 * default triple.
 */
package com.lanvedex.rangerapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.interfaces.Updatable
import com.lanvedex.mapviewer.jni.IntegerWrapper
import com.lanvedex.rangerapp.model.PowerAssistPedalObject
import com.lanvedex.rangerapp.model.TuningData
import com.lanvedex.rangerapp.utils.TuningDataEnum
import com.lanvedex.rangerapp.utils.TuningTypeEnum

class MotorTuningViewModel: ViewModel(), Updatable {

    private val gTMapViewer = GTMapViewer.getInstance()
    /**
     * Armed by each write; consumed by checkToResetTempData, which runs only when a read brings a
     * changed triple, so edits stay visible until the device reports new values.
     */
    private var toResetTempData = false

    val tempDataExists: MutableLiveData<Boolean> = MutableLiveData(false)
    val defaultDataDiffers: MutableLiveData<Boolean> = MutableLiveData(false)

    override fun update() {
        PowerAssistPedalObject.isAnyDeviceConnected.value = BleManager.getInstance().isAnyDeviceConnected
        // Active values are read before defaults, and both before the flag checks, so the checks
        // compare fresh triples.
        getActiveOrDefaultValues()
        getActiveOrDefaultValues(false)
        checkTempDataExists()
        checkDefaultDataDiffers()
    }

    private fun getActiveOrDefaultValues(active: Boolean = true) {
        // Does nothing until eBikeMaxPower is known, because power cannot be scaled without it.
        PowerAssistPedalObject.eBikeMaxPower.value?.let {
            var eco : TuningData? = null
            var mid : TuningData? = null
            var high : TuningData? = null
            for(type in TuningTypeEnum.values()){
                val data = TuningData()
                val power = IntegerWrapper(0)
                val assist = IntegerWrapper(0)
                val pedal = IntegerWrapper(0)
                val extra = IntegerWrapper(0)
                // One wrapper takes every trailing output that is not used.
                val unused = IntegerWrapper(0)
                // When the call returns false, that level stays null and the triple is not
                // published in this pass.
                if((if(active) gTMapViewer.getActiveMotorTuningListItem(type.enginePosition, power, assist, pedal, extra, unused, unused, unused, unused, unused, unused, unused)
                    else gTMapViewer.getDefaultMotorTuningListItem(type.enginePosition, power, assist, pedal, extra, unused, unused, unused, unused, unused, unused, unused))){
                    // Percent to eBikeMaxPower units with integer division, e.g. 33% of 250 gives
                    // 8250 / 100 = 82.
                    data.power = (power.value * PowerAssistPedalObject.eBikeMaxPower.value!!) / 100
                    data.assist = assist.value
                    data.pedal = pedal.value
                    when(type){
                        TuningTypeEnum.ECO -> eco = data
                        TuningTypeEnum.MID -> mid = data
                        TuningTypeEnum.HIGH -> high = data
                    }
                }
            }
            // Publishes only with all three levels read and a device connected.
            if(eco != null && mid != null && high != null && BleManager.getInstance().isAnyDeviceConnected) {
                val dataTriple = Triple(eco, mid, high)
                if(active){
                    // Triple equality compares the three entries, so an unchanged reading neither
                    // notifies observers nor resets temp data.
                    if(PowerAssistPedalObject.activePowerAssistPedal.value != dataTriple){
                        PowerAssistPedalObject.activePowerAssistPedal.value = dataTriple
                        checkToResetTempData()
                    }
                } else {
                    if(PowerAssistPedalObject.defaultPowerAssistPedal.value != dataTriple){
                        PowerAssistPedalObject.defaultPowerAssistPedal.value = dataTriple
                        checkToResetTempData()
                    }
                }
            }
        }
    }

    private fun checkToResetTempData() {
        if(toResetTempData){
            PowerAssistPedalObject.resetTempData()
            toResetTempData = false
        }
    }

    /**
     * For each level, a field the user set in temp data overrides the active one, and negatives
     * become 0; power is turned back into a percentage before writing.
     */
    fun applyActiveValues() {
        for(type in TuningTypeEnum.values()){
            val activeData = PowerAssistPedalObject.getActiveDataFromPosition(type.enginePosition)
            val tempData = PowerAssistPedalObject.getTempDataFromPosition(type.enginePosition)

            val power = (if(tempData.userPower) tempData.power else activeData.power).let { if(it < 0) 0 else it }
            val assist = (if(tempData.userAssist) tempData.assist else activeData.assist).let { if(it < 0) 0 else it }
            val pedal = (if(tempData.userPedal) tempData.pedal else activeData.pedal).let { if(it < 0) 0 else it }

            // At or below a tenth of the maximum, the percentage rounds up from that tenth, e.g.
            // max 505 gives minPower 50 and ceil(9.90) = 10; above it, it rounds, e.g. 260 of 500
            // gives 52.
            val minPower = (PowerAssistPedalObject.eBikeMaxPower.value!! / 10)
            val newPowerValue = if(power <= minPower) {
                Math.ceil(minPower * 100.0 / PowerAssistPedalObject.eBikeMaxPower.value!!).toInt()
            } else {
                Math.round((power * 100.0) / PowerAssistPedalObject.eBikeMaxPower.value!!).toInt()
            }
            // Writes use enginePosition + 1, while reads use enginePosition itself.
            gTMapViewer.writeMotorTuningItem(type.enginePosition + 1, newPowerValue, assist, pedal, 0, 0, 0, 0, 0, 0, false)
        }
        // Temp data is cleared by a later update(), not here.
        toResetTempData = true
    }

    /**
     * Copies the default percentages back as active values without scaling them.
     */
    fun resetDefaultValues() {
        for(type in TuningTypeEnum.values()){
            val power = IntegerWrapper(0)
            val assist = IntegerWrapper(0)
            val pedal = IntegerWrapper(0)
            val extra = IntegerWrapper(0)
            val unused = IntegerWrapper(0)
            // Here the value written as extra comes from the sixth output slot.
            if(GTMapViewer.getInstance().getDefaultMotorTuningListItem(type.enginePosition, power, assist, pedal, unused, extra, unused, unused, unused, unused, unused, unused
                )){
                gTMapViewer.writeMotorTuningItem(type.enginePosition + 1, power.value, assist.value, pedal.value, extra.value, 0, 0, 0, 0, 0, false)
            }
        }
        toResetTempData = true
    }

    /**
     * Changes the temp entry in place and marks the field as user-set, so applyActiveValues will
     * prefer it.
     */
    fun setNewTempData(tuningType: TuningTypeEnum, tuningData: TuningDataEnum, value: Int) {
        val data = PowerAssistPedalObject.getTempDataFromPosition(tuningType.enginePosition)
        when(tuningData){
            TuningDataEnum.POWER -> {
                data.power = value
                data.userPower = true
            }
            TuningDataEnum.ASSIST -> {
                data.assist = value
                data.userAssist = true
            }
            TuningDataEnum.PEDAL -> {
                data.pedal = value
                data.userPedal = true
            }
        }
        // A new Triple is built with the other two levels' temp entries, so assigning it notifies
        // observers even though the entry was changed in place.
        val triple = when(tuningType){
            TuningTypeEnum.ECO -> Triple(data, PowerAssistPedalObject.getTempDataFromPosition(TuningTypeEnum.MID.enginePosition), PowerAssistPedalObject.getTempDataFromPosition(TuningTypeEnum.HIGH.enginePosition))
            TuningTypeEnum.MID -> Triple(PowerAssistPedalObject.getTempDataFromPosition(TuningTypeEnum.ECO.enginePosition), data, PowerAssistPedalObject.getTempDataFromPosition(TuningTypeEnum.HIGH.enginePosition))
            TuningTypeEnum.HIGH -> Triple(PowerAssistPedalObject.getTempDataFromPosition(TuningTypeEnum.ECO.enginePosition), PowerAssistPedalObject.getTempDataFromPosition(TuningTypeEnum.MID.enginePosition), data)
        }
        PowerAssistPedalObject.tempPowerAssistPedal.value = triple
    }

    /**
     * With no active triple yet, any user-set field counts as differing, since its value is
     * compared with null.
     */
    private fun checkTempDataExists() {
        val temp = PowerAssistPedalObject.tempPowerAssistPedal.value
        val active = PowerAssistPedalObject.activePowerAssistPedal.value
        // Temp data exists when any user-set value differs from the active one
        if (temp != null && (
                (temp.first.userPower && temp.first.power != active?.first?.power) ||
                (temp.first.userAssist && temp.first.assist != active?.first?.assist) ||
                (temp.first.userPedal && temp.first.pedal != active?.first?.pedal) ||
                (temp.second.userPower && temp.second.power != active?.second?.power) ||
                (temp.second.userAssist && temp.second.assist != active?.second?.assist) ||
                (temp.second.userPedal && temp.second.pedal != active?.second?.pedal) ||
                (temp.third.userPower && temp.third.power != active?.third?.power) ||
                (temp.third.userAssist && temp.third.assist != active?.third?.assist) ||
                (temp.third.userPedal && temp.third.pedal != active?.third?.pedal))) {
            // The non-null assertions rely on both LiveData flags starting at false; they are
            // assigned only when the result flips.
            if (!tempDataExists.value!!) {
                tempDataExists.value = true
            }
        } else {
            if (tempDataExists.value!!) {
                tempDataExists.value = false
            }
        }
    }

    private fun checkDefaultDataDiffers() {
        // Two null triples count as equal, so the flag stays false until a triple is read.
        if(PowerAssistPedalObject.activePowerAssistPedal.value != PowerAssistPedalObject.defaultPowerAssistPedal.value) {
            if (!defaultDataDiffers.value!!) defaultDataDiffers.value = true
        } else {
            if (defaultDataDiffers.value!!) defaultDataDiffers.value = false
        }
    }
}
