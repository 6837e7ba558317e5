package com.meltavel.ebike.sdk.implementation.network.model

import app.bike.sdk.status.BikeInfo
import app.bike.sdk.core.data.status.ConnectedBikeData
import app.bike.sdk.status.DefaultBatteryData
import app.bike.sdk.status.HmiData
import app.bike.sdk.status.LiveBatteryData
import app.bike.sdk.core.data.status.LiveBikeData
import app.bike.sdk.status.LiveDriveUnitData
import app.bike.sdk.status.LiveHmiData
import app.bike.sdk.status.ThrustFactorData

import java.util.Date

/**
 * Builds network telemetry models from live and connected bike data.
 */
internal object TelemetryDataFactor {

    fun createDataRecordHMI(liveHMIData: LiveHmiData) = TelemetryDataRecordHMI(
        rawTripDistance = liveHMIData.rawTripDistance,
        currentScaling = liveHMIData.currentScaling,
        supportProfileScale = liveHMIData.supportProfileScale
    )

    /**
     * The support profile is stored as its value, not as the profile object.
     */
    fun createDriveUnitRecord(driveUnitData: LiveDriveUnitData) =
        TelemetryDataRecordDriveUnit(
            rawBikeSpeed = driveUnitData.rawBikeSpeed,
            rawTreadleCadence = driveUnitData.rawTreadleCadence,
            treadlePower = driveUnitData.treadlePower,
            supportProfile = driveUnitData.supportProfile.value,
            rawOdometer = driveUnitData.rawOdometer,
            rawPedalTorque = driveUnitData.rawPedalTorque,
            light = driveUnitData.light,
            motorTemperature = driveUnitData.motorTemperature,
            pushingHelp = driveUnitData.pushingHelp,
            rawEstimatedRange = driveUnitData.rawEstimatedRange
        )

    /**
     * All three sections come from the same LiveBikeData passed in.
     */
    fun createMetrics(liveData: LiveBikeData): TelemetryDataMetrics =
        TelemetryDataMetrics(
            hmi = createDataRecordHMI(liveData.hmiData),
            battery = createRecordBattery(liveData.batteryData),
            driveUnit = createDriveUnitRecord(liveData.driveUnitData),
            activeFlags = liveData.getActiveFlags()
        )

    /**
     * The timestamp is the moment this record is built.
     */
    fun createRecord(
        bike: ConnectedBikeData,
        liveData: LiveBikeData,
        withSnapshot: Boolean
    ): TelemetryDataRecord =
        TelemetryDataRecord(
            bikeId = bike.bikeId,
            timestamp = Date(),
            metrics = createMetrics(liveData),
            // A snapshot is attached when requested or when any flag is active
            snapshot = if (withSnapshot || !liveData.getActiveFlags().isNullOrEmpty()) {
                // The snapshot reads the connected bike's info, not the live readings.
                createRecordSnapshot(bike)
            } else {
                // Without a request or active flags, the record carries metrics only.
                null
            }
        )

    /**
     * Charging state is read when the record is built.
     */
    fun createRecordBattery(liveBatteryData: LiveBatteryData) =
        TelemetryDataRecordBattery(
            batteryLevelRelative = liveBatteryData.batteryLevelRelative,
            batteryLevelAbsolute = liveBatteryData.batteryLevelAbsolute,
            rawActualCurrent = liveBatteryData.rawActualCurrent,
            rawActualVoltage = liveBatteryData.rawActualVoltage,
            isCharging = liveBatteryData.isCharging(),
            temperature = liveBatteryData.temperature
        )

    fun createRecordSnapshot(bike: ConnectedBikeData) = TelemetryDataRecordSnapshot(
        bike = createRecordSnapshotBike(bike),
        hmi = createRecordSnapshotHMI(bike.hmiData),
        driveUnit = createRecordSnapshotDriveUnit(bike.driveUnitData),
        battery = createRecordSnapshotBattery(bike.batteryData)
    )

    /**
     * designCapacity is filled from rawFullChargeCapacity even though the names differ.
     */
    fun createRecordSnapshotBattery(
        batteryData: DefaultBatteryData
    ) = TelemetryDataRecordSnapshotBattery(
        firmwareVersion = batteryData.installedFirmwareVersion,
        serialNumber = batteryData.serialNumber,
        stateOfHealth = batteryData.stateOfHealth,
        loadCycles = batteryData.loadCycles,
        designCapacity = batteryData.rawFullChargeCapacity
    )

    /**
     * The bike-level firmware version comes from the drive unit's firmware version.
     */
    fun createRecordSnapshotBike(bike: ConnectedBikeData) =
        TelemetryDataRecordSnapshotBike(firmwareVersion = bike.driveUnitData.firmwareVersion)

    /**
     * Thrust factors map one-to-one in the same order, so an empty list stays empty.
     */
    fun createRecordSnapshotDriveUnit(driveUnitData: BikeInfo) =
        TelemetryDataRecordSnapshotDriveUnit(
            serialNumber = driveUnitData.serialNumber,
            firmwareVersion = driveUnitData.firmwareVersion,
            partNumber = driveUnitData.partNumber,
            maxThrustFactor = driveUnitData.maxThrustFactor,
            thrustFactors = driveUnitData.thrustFactors.map(::createThrustFactor)
        )

    fun createRecordSnapshotHMI(hmiData: HmiData) =
        TelemetryDataRecordSnapshotHMI(
            supportLevel = hmiData.supportLevel,
            lightMode = hmiData.lightMode
        )

    /**
     * The level is flattened to its value for the network model.
     */
    fun createThrustFactor(thrustFactor: ThrustFactorData) =
        TelemetryThrustFactor(
            level = thrustFactor.level.value,
            factor = thrustFactor.factor
        )

}
