/*
 * Fetches the bike's information and firmware overview through the manager, one after the other,
 * and merges them into copies of the connected bike's drive unit, battery, display and top-level
 * data. Each merged field takes the fetched value directly, so a null result or a missing nested
 * part sets that field to null and replaces what it held before. The new state is stored with the
 * provider first, then bike listeners get the updated data.
 */
package app

import app.bike.sdk.status.ConnectedBike

class BikeDataCollector(
    private val manager: SyncManager,
    private val state: ConnectedBike
) {
    
    /**
     * Returns the same state object that was handed to the provider and listeners, so callers can
     * keep working from it.
     */
    suspend fun run(): ConnectedBike {
        val bikeInformation = manager.fetchBikeInfo(state)
        val firmwareOverview = manager.checkFirmwareUpdate(state)
        
        val driveUnitData = state.bikeData.driveUnitData
        // If there are three profiles and the factory support levels hold two entries, profiles 0
        // and 1 take those entries as defaults and profile 2 gets null. If the whole factory
        // settings are null, every profile's default becomes null.
        val updatedDriveUnitData = driveUnitData.copy(
            serviceToolFirmwareVersion = bikeInformation?.components?.driveUnit?.firmwareVersion,
            availableFirmwareVersion = firmwareOverview?.driveUnit?.firmwareVersion,
            firmwareUpdateIsAvailable = firmwareOverview?.driveUnit?.firmwareUpdateAvailable,
            serviceToolSerialNumber = bikeInformation?.components?.driveUnit?.serialNumber,
            maxThrustFactor = bikeInformation?.factorySettings?.driveUnit?.maxThrustFactor,
            // Each profile gets the factory support level at the same position, if any
            thrustFactors = driveUnitData.thrustFactors.mapIndexed { index, thrustFactor ->
                thrustFactor.copy(
                    defaultValue = bikeInformation?.factorySettings?.driveUnit?.supportLevel?.getOrNull(index)
                )
            }
        )
        
        val updatedBatteryData = state.bikeData.batteryData.copy(
            serviceToolFirmwareVersion = bikeInformation?.components?.battery?.firmwareVersion,
            serviceToolSerialNumber = bikeInformation?.components?.battery?.serialNumber
        )
        
        val updatedHmiData = state.bikeData.hmiData.copy(
            serviceToolFirmwareVersion = bikeInformation?.components?.display?.firmwareVersion,
            serviceToolSerialNumber = bikeInformation?.components?.display?.serialNumber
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
        
        // Only bikeData is replaced; every other property of the connected bike is carried over
        // from the incoming state.
        val updatedState = state.copy(bikeData = updatedData)
        // The provider is updated before listeners are notified, so a listener that reads the
        // provider's current bike sees the new state.
        manager.provider.setCurrentConnectedBike(updatedState)
        manager.notifyListeners(manager.bikeListeners, updatedData)
        return updatedState
    }
}
