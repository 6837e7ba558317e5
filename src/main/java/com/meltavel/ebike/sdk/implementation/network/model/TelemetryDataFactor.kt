/*
 * Turns a connected bike and its live readings into network telemetry records. createRecord is the
 * entry point: it stamps the bike id and the current time, then builds metrics through
 * createMetrics. createMetrics maps the live HMI, battery and drive unit data and the active flags
 * into per-section records. The snapshot path, createRecordSnapshot, reads serial numbers,
 * firmware versions, battery health and thrust factors from the bike object, not from the live
 * data. The object keeps no fields, so its builders can be called in any order, and each call
 * constructs new record objects.
 */
package com.meltavel.ebike.sdk.implementation.network.model

import app.bike.sdk.status.BikeInfo
import app.bike.sdk.status.ConnectedMeltavelBikeData
import app.bike.sdk.status.DefaultBatteryData
import app.bike.sdk.status.HmiData
import app.bike.sdk.status.LiveBatteryData
import app.bike.sdk.status.DefaultMeltavelLiveData
import app.bike.sdk.status.LiveDriveUnitData
import app.bike.sdk.status.LiveHmiData
import app.bike.sdk.status.ThrustFactorData

import java.util.Date

object TelemetryDataFactor {

    /**
     * The raw trip distance and both scaling values are copied as they are, with no conversion
     * here.
     */
    fun createDataRecordHMI(liveHMIData: LiveHmiData) = TelemetryDataRecordHMI(
        tripDistance = liveHMIData.rawTripDistance,
        currentScaling = liveHMIData.currentScaling,
        supportProfileScale = liveHMIData.supportProfileScale
    )

    /**
     * The raw speed, cadence, odometer, torque and range values pass through unchanged, while the
     * support profile is reduced to its value.
     */
    fun createDriveUnitRecord(driveUnitData: LiveDriveUnitData) =
        TelemetryDataRecordDriveUnit(
            bikeSpeed = driveUnitData.rawBikeSpeed,
            treadleCadence = driveUnitData.rawTreadleCadence,
            treadlePower = driveUnitData.treadlePower,
            supportProfile = driveUnitData.supportProfile.value,
            odometer = driveUnitData.rawOdometer,
            pedalTrq = driveUnitData.rawPedalTorque,
            light = driveUnitData.light,
            motorTemperature = driveUnitData.motorTemperature,
            pushingHelp = driveUnitData.pushingHelp,
            estimatedRange = driveUnitData.rawEstimatedRange
        )

    /**
     * All three sections come from the same DefaultMeltavelLiveData passed in.
     */
    fun createMetrics(liveData: DefaultMeltavelLiveData): TelemetryDataMetrics =
        TelemetryDataMetrics(
            hmi = createDataRecordHMI(liveData.hmiData),
            battery = createRecordBattery(liveData.batteryData),
            driveUnit = createDriveUnitRecord(liveData.driveUnitData),
            errorCodes = liveData.getActiveFlags()
        )

    /**
     * withSnapshot can only force a snapshot and cannot suppress one. For example, withSnapshot
     * false with one active flag still yields a snapshot, and withSnapshot false with null or
     * empty flags yields null. createdAt is the time this method runs, not the time the readings
     * were taken.
     */
    fun createRecord(
        bike: ConnectedMeltavelBikeData,
        liveData: DefaultMeltavelLiveData,
        withSnapshot: Boolean
    ): TelemetryDataRecord =
        TelemetryDataRecord(
            bikeId = bike.bikeId,
            createdAt = Date(),
            metrics = createMetrics(liveData),
            // A snapshot is attached when requested or when any flag is active
            snapshot = if (withSnapshot || !liveData.getActiveFlags().isNullOrEmpty()) {
                // The snapshot reads from bike, not liveData, so it reflects the bike object's
                // fields at the moment the record is built.
                createRecordSnapshot(bike)
            } else {
                // A record with no request and no active flags carries no snapshot.
                null
            }
        )

    /**
     * Both the relative and the absolute battery level are sent, and current and voltage use the
     * raw values, unconverted.
     */
    fun createRecordBattery(liveBatteryData: LiveBatteryData) =
        TelemetryDataRecordBattery(
            batteryLevelRelative = liveBatteryData.batteryLevelRelative,
            batteryLevelAbsolute = liveBatteryData.batteryLevelAbsolute,
            actualCurrent = liveBatteryData.rawActualCurrent,
            actualVoltage = liveBatteryData.rawActualVoltage,
            isCharging = liveBatteryData.isCharging,
            temperature = liveBatteryData.temperature
        )

    /**
     * Each of the four sections reads its own part of the bike. The bike section takes the drive
     * unit's serial number, so the bike and driveUnit sections always carry the same serial.
     */
    fun createRecordSnapshot(bike: ConnectedMeltavelBikeData) = TelemetryDataRecordSnapshot(
        bike = createRecordSnapshotBike(bike),
        hmi = createRecordSnapshotHMI(bike.hmiData),
        driveUnit = createRecordSnapshotDriveUnit(bike.driveUnitData),
        battery = createRecordSnapshotBattery(bike.batteryData)
    )

    /**
     * fullChargeCapacity is filled from the raw value the bike reported.
     */
    fun createRecordSnapshotBattery(
        batteryData: DefaultBatteryData
    ) = TelemetryDataRecordSnapshotBattery(
        firmwareVersion = batteryData.installedFirmwareVersion,
        serialNumber = batteryData.serialNumber,
        stateOfHealth = batteryData.stateOfHealth,
        loadCycles = batteryData.loadCycles,
        fullChargeCapacity = batteryData.rawFullChargeCapacity
    )

    /**
     * The bike is identified by its drive unit's serial number.
     */
    fun createRecordSnapshotBike(bike: ConnectedMeltavelBikeData) =
        TelemetryDataRecordSnapshotBike(serialNumber = bike.driveUnitData.serialNumber)

    /**
     * thrustFactors is mapped one-to-one through createThrustFactor, so order and count are kept,
     * and an empty list gives an empty list.
     */
    fun createRecordSnapshotDriveUnit(driveUnitData: BikeInfo) =
        TelemetryDataRecordSnapshotDriveUnit(
            serialNumber = driveUnitData.serialNumber,
            firmwareVersion = driveUnitData.installedFirmwareVersion,
            boardSerialNumber = driveUnitData.boardSerialNumber,
            wheelCircumference = driveUnitData.wheelCircumference,
            thrustFactors = driveUnitData.thrustFactors.map(::createThrustFactor)
        )

    /**
     * Only the firmware version and the serial number are taken from the HMI data.
     */
    fun createRecordSnapshotHMI(hmiData: HmiData) =
        TelemetryDataRecordSnapshotHMI(
            firmwareVersion = hmiData.installedFirmwareVersion,
            serialNumber = hmiData.serialNumber
        )

    /**
     * The profile is flattened to its value for the network model.
     */
    fun createThrustFactor(thrustFactor: ThrustFactorData) =
        TelemetryThrustFactor(
            profile = thrustFactor.profile.value,
            thrustFactor = thrustFactor.thrustFactor
        )

}
