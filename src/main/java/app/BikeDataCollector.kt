package app

import app.bike.sdk.status.ConnectedBike

/**
 * Merges the remote bike info and firmware overview into the connected bike's data, then publishes
 * it.
 */
class BikeDataCollector(
    private val manager: SyncManager,
    private val state: ConnectedBike
) {
    
    suspend fun run() {
        // Either result may be null. Every remote-sourced field is then set to null, replacing any
        // earlier value.
        val bikeInformation = manager.fetchBikeInfo(state)
        val firmwareOverview = manager.checkFirmwareUpdate(state)
        
        val driveUnitData = state.bikeData.driveUnitData
        // Local drive-unit fields are kept. Profiles past the end of the factory support-level
        // list get null.
        val updatedDriveUnitData = driveUnitData.copy(
            remoteFirmwareVersion = bikeInformation?.components?.driveUnit?.firmwareVersion,
            latestFirmwareVersion = firmwareOverview?.driveUnit?.firmwareVersion,
            firmwareUpdateAvailable = firmwareOverview?.driveUnit?.firmwareUpdateAvailable,
            remoteSerialNumber = bikeInformation?.components?.driveUnit?.serialNumber,
            maxThrustFactor = bikeInformation?.factorySettings?.driveUnit?.maxThrustFactor,
            // Each profile gets the factory support level at the same position, if any
            thrustFactors = driveUnitData.thrustFactors.mapIndexed { index, thrustFactor ->
                thrustFactor.copy(
                    defaultSupportLevel = bikeInformation?.factorySettings?.driveUnit?.supportLevel?.getOrNull(index)
                )
            }
        )
        
        val updatedBatteryData = state.bikeData.batteryData.copy(
            remoteFirmwareVersion = bikeInformation?.components?.battery?.firmwareVersion,
            remoteSerialNumber = bikeInformation?.components?.battery?.serialNumber
        )
        
        val updatedHmiData = state.bikeData.hmiData.copy(
            remoteFirmwareVersion = bikeInformation?.components?.display?.firmwareVersion,
            remoteSerialNumber = bikeInformation?.components?.display?.serialNumber
        )
        
        val updatedData = state.bikeData.copy(
            oemName = bikeInformation?.oemName,
            productionDate = bikeInformation?.productionDate,
            frameNumber = bikeInformation?.frameNumber,
            modelName = bikeInformation?.model?.name,
            modelImageUrl = bikeInformation?.model?.imageUrl,
            brandName = bikeInformation?.brand?.name,
            brandImageUrl = bikeInformation?.brand?.imageUrl,
            driveUnitData = updatedDriveUnitData,
            batteryData = updatedBatteryData,
            hmiData = updatedHmiData
        )
        
        val updatedState = state.copy(bikeData = updatedData)
        // The new state is emitted before listeners are called, and listeners receive only the
        // bike data.
        manager.provider.emit(updatedState)
        manager.notifyListeners(manager.bikeListeners, updatedData)
    }
}
