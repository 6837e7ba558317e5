/*
 * Shows a connected bike's data on a debug screen by filling text views from two callbacks
 * overridden here from the inherited base activity. onCreate inflates the view binding and wires
 * each button to a handler from the base class. displayBikeStaticData writes identity, battery,
 * hmiData and drive-unit details for the bike it receives, and liveDataUpdate rewrites the
 * changing readings. Both callbacks share the single binding field, so they must not run before
 * onCreate has assigned it. Every label is a fixed prefix followed by the value's string form.
 */
package com.lanvedex.rangerapp.activities.debug

import android.os.Bundle
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import com.lanvedex.mapviewer.androidbase.activities.MeltavelSDKActivityBase
import com.lanvedex.rangerapp.databinding.ActivityMeltavelSdkBinding
import java.util.Arrays

/**
 * Only view code lives here; the button handlers and the signatures of both display callbacks are
 * inherited from MeltavelSDKActivityBase.
 */
class MeltavelSDKActivity : MeltavelSDKActivityBase() {

    /**
     * Assigned in onCreate and read by both display callbacks; as a lateinit property, any read
     * before that assignment throws UninitializedPropertyAccessException, so the callbacks depend
     * on onCreate having run first.
     */
    private lateinit var mBinding: ActivityMeltavelSdkBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflation has to come before setContentView and the listener setup below, since both
        // reach the views through mBinding.
        mBinding = ActivityMeltavelSdkBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // Each button only forwards to a handler inherited from MeltavelSDKActivityBase; the scan and
        // write logic lives there.
        mBinding.startScanBtn.setOnClickListener { startScanButton() }
        mBinding.setDefaultThrustFactor.setOnClickListener { setDefaultThrustFactorButton() }
        mBinding.setMaxThrustFactor.setOnClickListener { setMaxThrustFactorButton() }
        mBinding.currentScalingBtn10.setOnClickListener { currentScalingBtn10Button() }
        mBinding.currentScalingBtn50.setOnClickListener { currentScalingBtn50Button() }
        mBinding.currentScalingBtn100.setOnClickListener { currentScalingBtn100Button() }
    }

    /**
     * Rewrites each live-reading view from the drive unit, hmiData and battery groups of liveData
     * and keeps no state of its own, so each call replaces the previous call's text. The thrust
     * factor view is the exception: it changes only when a bike is passed.
     */
    override fun liveDataUpdate(liveData: MeltavelLiveData, mConnectedBike: ConnectedMeltavelBike?) {

        // Kotlin's String plus takes any value and uses its toString, so a null field shows as the
        // text "null"; a missing odometer, for example, gives "Odometer: null" rather than an
        // exception.
        mBinding.bikeSpeed.text = "Speed: " + liveData.driveUnitData.bikeSpeed
        mBinding.supportProfile.text="Support profile: " + liveData.driveUnitData.supportProfile.name
        mBinding.odometer.text="Odometer: " + liveData.driveUnitData.odometer
        mBinding.motorTemperature.text="Motor Temperature: " + liveData.driveUnitData.motorTemperature
        mBinding.estimatedRange.text="Estimated Range: " + liveData.driveUnitData.estimatedRange
        mBinding.light.text="Light: " + liveData.driveUnitData.light
        mBinding.pushingHelp.text="Pushing Help: " + liveData.driveUnitData.pushingHelp
        mBinding.treadleCadence.text="Treadle Cadence: " + liveData.driveUnitData.treadleCadence
        mBinding.treadlePower.text="Treadle Power: " + liveData.driveUnitData.treadlePower
        mBinding.pedalTorque.text="Pedal Torque: " + liveData.driveUnitData.pedalTorque

        // These three views are never written by displayBikeStaticData, so they keep their layout
        // text until the first live update arrives.
        mBinding.currentScaling.text="Current Scaling: " + liveData.hmiData.currentScaling
        mBinding.supportProfileScale.text="Support Profile Scale: " + liveData.hmiData.supportProfileScale
        mBinding.tripDistance.text="Trip Distance: " + liveData.hmiData.tripDistance

        mBinding.actualCurrent.text="Actual Current: " + liveData.batteryData.actualCurrent
        mBinding.actualVoltage.text="Actual Voltage: " + liveData.batteryData.actualVoltage
        mBinding.batteryLevelAbsolute.text="Battery Level Absolute: " + liveData.batteryData.batteryLevelAbsolute
        mBinding.batteryLevelRelative.text="Battery Level Relative: " + liveData.batteryData.batteryLevelRelative
        mBinding.isCharging.text="Is Charging: " + liveData.batteryData.isCharging
        mBinding.batterytemperature.text="Temperature: " + liveData.batteryData.temperature

        mBinding.bikeSpeed.text = "Speed: " + liveData.driveUnitData.bikeSpeed
        mBinding.supportProfile.text="Support profile: " + liveData.driveUnitData.supportProfile.name
        mBinding.odometer.text="Odometer: " + liveData.driveUnitData.odometer
        mBinding.motorTemperature.text="Motor Temperature: " + liveData.driveUnitData.motorTemperature
        mBinding.estimatedRange.text="Estimated Range: " + liveData.driveUnitData.estimatedRange
        mBinding.light.text="Light: " + liveData.driveUnitData.light
        mBinding.pushingHelp.text="Pushing Help: " + liveData.driveUnitData.pushingHelp
        mBinding.treadleCadence.text="Treadle Cadence: " + liveData.driveUnitData.treadleCadence
        mBinding.treadlePower.text="Treadle Power: " + liveData.driveUnitData.treadlePower
        mBinding.pedalTorque.text="Pedal Torque: " + liveData.driveUnitData.pedalTorque

        mBinding.currentScaling.text="Current Scaling: " + liveData.hmiData.currentScaling
        mBinding.supportProfileScale.text="Support Profile Scale: " + liveData.hmiData.supportProfileScale
        mBinding.tripDistance.text="Trip Distance: " + liveData.hmiData.tripDistance

        mBinding.actualCurrent.text="Actual Current: " + liveData.batteryData.actualCurrent
        mBinding.actualVoltage.text="Actual Voltage: " + liveData.batteryData.actualVoltage
        mBinding.batteryLevelAbsolute.text="Battery Level Absolute: " + liveData.batteryData.batteryLevelAbsolute
        mBinding.batteryLevelRelative.text="Battery Level Relative: " + liveData.batteryData.batteryLevelRelative
        mBinding.isCharging.text="Is Charging: " + liveData.batteryData.isCharging
        mBinding.batterytemperature.text="Temperature: " + liveData.batteryData.temperature

        // Thrust factors are read from the connected bike, not from liveData, so with a null bike
        // the view keeps whatever displayBikeStaticData or an earlier update last wrote.
        if (mConnectedBike != null) {
            // Uses the same prefix and list formatting as the thrust factor line in
            // displayBikeStaticData, so the view looks the same whichever method wrote it.
            mBinding.thrustFactors.text="Thrust Factors:\n" + Arrays.asList(mConnectedBike.driveUnitData.thrustFactors).toString()
        }
    }

    /**
     * Fills the views for values read from the ConnectedMeltavelBike object. Apart from
     * thrustFactors, liveDataUpdate never touches these views, so they keep this text until this
     * method runs again.
     */
    override fun displayBikeStaticData(connectedBike: ConnectedMeltavelBike) {

        mBinding.bikeId.text = "Bike Id: " + connectedBike.bikeId
        mBinding.frameNumber.text="Frame Number: " + connectedBike.frameNumber
        mBinding.modelName.text="Model Name: " + connectedBike.modelName
        mBinding.oemName.text="OEM Name: " + connectedBike.oemName
        mBinding.productionDate.text="Production Date: " + connectedBike.productionDate

        // Battery, hmiData and drive-unit firmware each use the same "Installed Firmware Version:
        // " prefix, so only the view that holds the text tells them apart.
        mBinding.batteryFirmwareVersion.text="Installed Firmware Version: " + connectedBike.batteryData.installedFirmwareVersion
        mBinding.batteryFullChargeCapacity.text="Full Charge Capacity: " + connectedBike.batteryData.fullChargeCapacity
        mBinding.batteryLoadCycles.text="Load Cycles: " + connectedBike.batteryData.loadCycles
        mBinding.batterySerialNumber.text="Serial Number: " + connectedBike.batteryData.serialNumber
        mBinding.batteryStateOfHealth.text="State Of Health: " + connectedBike.batteryData.stateOfHealth

        // Unlike the neighbouring lines, these two hmiData values go through Arrays.asList and the
        // list's toString, which wraps the elements in square brackets and separates them with
        // commas.
        mBinding.hmiDataFirmwareVersion.text="Installed Firmware Version: " + Arrays.asList(connectedBike.hmiData.installedFirmwareVersion).toString()
        mBinding.hmiDataSerialNumber.text="Serial Number: " + Arrays.asList(connectedBike.hmiData.serialNumber).toString()

        mBinding.availableFirmwareVersion.text="Available Firmware Version: " + connectedBike.driveUnitData.availableFirmwareVersion
        mBinding.boardSerialNumber.text="Board Serial Number: " + connectedBike.driveUnitData.boardSerialNumber
        mBinding.firmwareUpdateIsAvailable.text="Firmware Update Is Available: " + connectedBike.driveUnitData.firmwareUpdateIsAvailable
        mBinding.installedFirmwareVersion.text="Installed Firmware Version: " + connectedBike.driveUnitData.installedFirmwareVersion
        mBinding.driveUnitDataSerialNumber.text="SerialNumber: " + connectedBike.driveUnitData.serialNumber
        mBinding.wheelCircumference.text="Wheel Circumference: " + connectedBike.driveUnitData.wheelCircumference
        // liveDataUpdate also writes this view when it gets a non-null bike, so whichever of the
        // two methods runs last decides what the view shows.
        mBinding.thrustFactors.text="Thrust Factors:\n" + Arrays.asList(connectedBike.driveUnitData.thrustFactors).toString()
    }
}
