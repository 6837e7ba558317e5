/*
 * Receives engine callbacks through EngineInterface and hands each to a data provider, either by
 * posting into a holder obtained from the provider or by calling a provider receive method, and
 * logs every callback under one fixed tag.
 */
package com.lanvedex.mapviewer

import android.util.Log
import com.lanvedex.mapviewer.jni.EngineInterface
import com.lanvedex.mapviewer.jni.IoTBikePosition
import com.lanvedex.mapviewer.jni.IoTLockStatusDesc
import com.lanvedex.mapviewer.jni.IoTSetting
import com.lanvedex.mapviewer.provider.GPSTBikeDataProvider
import com.lanvedex.mapviewer.provider.IoTBleDataProvider

class MapViewerInterface : EngineInterface {
    override fun receiveWalkAssistState(state: Int) {
        // Posts only when the new state differs from the held value, so repeated equal states do
        // not reach observers.
        if (GPSTBikeDataProvider.sachsBikeWalkAssistState.value != state) {
            GPSTBikeDataProvider.sachsBikeWalkAssistState.postValue(state)
        }
        Log.d(TAG, "receiveWalkAssistState: $state")
    }

    override fun receiveModemIdentifier(type: Int, identifier: String) {
        IoTBleDataProvider.receiveUniqueIdentifier(type, identifier)
        Log.d(TAG, "receiveModemIdentifier: $type, $identifier")
    }

    override fun receiveIoTBikePosition(pos: IoTBikePosition) {
        // Posts the position straight into the provider's holder with no change check, unlike the
        // walk-assist state.
        IoTBleDataProvider.getBikePosition().postValue(pos)
        Log.d(TAG, "receiveIoTBikePosition: $pos")
    }

    override fun receiveIoTSetting(setting: IoTSetting) {
        IoTBleDataProvider.receiveSetting(setting)
        Log.d(TAG, "receiveIoTSetting: $setting")
    }

    override fun receiveIoTLockStatus(status: IoTLockStatusDesc) {
        IoTBleDataProvider.getLockStatus().postValue(status)
        Log.d(TAG, "receiveIoTLockStatus: $status")
    }

    companion object {

        private val TAG = "MapViewerInterface"

    }
}
