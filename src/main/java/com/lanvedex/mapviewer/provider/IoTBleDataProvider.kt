/*
 * Keeps observable IoT data that arrives over BLE: an identifier array and a settings array, each
 * with one slot per enum ordinal, plus the bike position and lock status. The receive methods
 * change the existing array in place and then call notifyObserversAsync. Setting an element does
 * not change the LiveData value itself, so observers learn of the update only through that call.
 */
package com.lanvedex.mapviewer.provider

import androidx.lifecycle.MutableLiveData
import com.lanvedex.mapviewer.androidbase.bluetooth.utils.notifyObserversAsync
import com.lanvedex.mapviewer.jni.IoTBikePosition
import com.lanvedex.mapviewer.jni.IoTLockStatusDesc
import com.lanvedex.mapviewer.jni.IoTSetting
import com.lanvedex.mapviewer.jni.enums.IoTSettingsType
import com.lanvedex.mapviewer.jni.enums.IoTUniqueIdentifiers

object IoTBleDataProvider {

    val uniqueIdentifiers: MutableLiveData<Array<String?>>
    val settings: MutableLiveData<Array<IoTSetting?>>
    private val bikePosition = MutableLiveData<IoTBikePosition?>(null)
    private val lockStatus = MutableLiveData<IoTLockStatusDesc?>(null)

    init {
        // Sized from the enum so that every ordinal used as an index below has a slot.
        var listUniqueIdentifiers = arrayOfNulls<String>(IoTUniqueIdentifiers.values().size)
        for (i in listUniqueIdentifiers.indices) {
            listUniqueIdentifiers[i] = null
        }
        uniqueIdentifiers = MutableLiveData(listUniqueIdentifiers)

        var listSettings = arrayOfNulls<IoTSetting>(IoTSettingsType.values().size)
        for (i in listSettings.indices) {
            listSettings[i] = null
        }
        settings = MutableLiveData(listSettings)
    }

    fun receiveUniqueIdentifier(type: Int, identifier: String) {
        // If fromId yields null, the identifier is dropped and no observer is notified.
        IoTUniqueIdentifiers.fromId(type)?.let {
            uniqueIdentifiers.value?.set(it.ordinal, identifier)
            uniqueIdentifiers.notifyObserversAsync()
        }
    }

    fun receiveSetting(setting: IoTSetting) {
        // Each setting type owns one slot, so a newer setting of the same type replaces the older
        // one.
        settings.value?.set(setting.type.ordinal, setting)
        settings.notifyObserversAsync()
    }

    /**
     * Hands out the LiveData itself, so callers can both observe it and set it.
     */
    fun getBikePosition() = bikePosition

    fun getLockStatus() = lockStatus
}
