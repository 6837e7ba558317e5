/*
 * Declares four pairs of listener methods for a connected bike. They cover bike details as
 * ConnectedMeltavelBike, MeltavelLiveData updates, BikeInformationError values, and a Boolean for
 * drive unit firmware updates. Each register method has a matching unregister method that takes a
 * function of the same type.
 */
package com.meltavel.ebike.sdk.api.manager

import com.meltavel.ebike.sdk.api.BikeInformationError
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike

interface BikeInformationManager {

    fun registerBikeListener(bikeInfoListener: (bikeInfo : ConnectedMeltavelBike) -> Unit)
    fun unregisterBikeListener(bikeInfoListener: (bikeInfo : ConnectedMeltavelBike) -> Unit)

    fun registerLiveDataListener(liveDataListener: (livedata : MeltavelLiveData) -> Unit)
    fun unregisterLiveDataListener(liveDataListener: (livedata : MeltavelLiveData) -> Unit)

    fun registerErrorListener(informationErrorListener: (informationError : BikeInformationError) -> Unit)
    fun unregisterErrorListener(informationErrorListener: (informationError : BikeInformationError) -> Unit)

    fun registerFirmwareUpdateListener(firmwareUpdateAvailableListener: (driveUnitUpdateAvailable : Boolean) -> Unit)
    fun unregisterFirmwareUpdateListener(firmwareUpdateAvailableListener: (driveUnitUpdateAvailable : Boolean) -> Unit)
}
