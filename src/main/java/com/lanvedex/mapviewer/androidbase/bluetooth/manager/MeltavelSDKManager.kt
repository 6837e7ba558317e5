/*
 * Bridges the Meltavel e-bike SDK to the app's Bluetooth layer and the GTMapViewer e-bike engine
 * as one process-wide object. A connect request for a scanned bike registers the SDK listeners and
 * starts the SDK connection. SDK connection events then drive the connection state, local
 * broadcasts and retries. A later STATE_CONNECTED callback for the same MAC restarts the engine
 * and pushes the bike's data into it, while live packets keep streaming there. Thrust factors are
 * written one support profile at a time through a main-thread Handler chain.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.meltavel.ebike.sdk.api.MeltavelSdk
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.Language
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.manager.BikeConnectionManager
import com.meltavel.ebike.sdk.api.manager.BikeErrorManager
import com.meltavel.ebike.sdk.api.manager.BikeInformationManager
import com.meltavel.ebike.sdk.api.model.BikeError
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceModifiedStateListener
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.ExternalSDKDeviceListener
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.MeltavelSDKScanner
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper
import com.lanvedex.mapviewer.androidbase.manager.LocalNotificationManager
import com.lanvedex.mapviewer.androidbase.model.LocalNotification
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds one bike session at a time, because every field below is a single slot that each new
 * connect overwrites.
 */
@SuppressLint("MissingPermission")
object MeltavelSDKManager: ExternalSDKDeviceListener, DeviceModifiedStateListener,
    MeltavelSdkLog.Logger {
    /**
     * Created on first use. The init block below reads it, so the SDK instance and its config are
     * set up as soon as this object is first accessed.
     */
    internal val mMeltavelSdk: MeltavelSdk by lazy {
        MeltavelSdk.getInstance()
    }

    /**
     * These three sub-managers come from the same SDK instance and are resolved lazily, at the
     * latest when listeners are first registered.
     */
    private val mConnectionManager: BikeConnectionManager by lazy {
        mMeltavelSdk.connectionManager
    }

    private val mBikeErrorManager: BikeErrorManager by lazy {
        mMeltavelSdk.bikeErrorManager
    }

    private val mBikeInformationManager: BikeInformationManager by lazy {
        mMeltavelSdk.bikeInformationManager
    }

    /**
     * Holds BluetoothProfile state constants from STATE_DISCONNECTED (0) to STATE_DISCONNECTING
     * (3). isDeviceConnected reads it, and the connect, SDK-event and disconnect paths put it into
     * notifications.
     */
    internal var mBikeConnectionState = 0 // (0- DISCONNECTED, 1 - CONNECTING, 2 - CONNECTED, 3 - DISCONNECTING)
    /**
     * Counts consecutive ConnectionFailed events. It is reset to 0 on Connected and again once the
     * retries are used up.
     */
    internal var mConnectionRetryCount = 0
    /**
     * Set by onDeviceConnecting(device), or by onDeviceDisconnecting when no SDK session exists.
     * Reading it earlier, as createConnectionNotification and the connected-state callback do,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mBleDevice: BluetoothDevice

    /**
     * Replaced by every bike-listener update and by the Connected event. The live-data and
     * connected-state handlers dereference it, so one of those must have fired first.
     */
    internal lateinit var mMeltavelBike: ConnectedMeltavelBike
    /**
     * An empty string means no SDK session is active. onDeviceDisconnecting relies on this to
     * choose between asking the SDK to disconnect and tearing down directly.
     */
    internal var mMeltavelBikeMac = ""
    /**
     * Holds the bike's maximum thrust factor divided by 100, so a raw factor divided by this value
     * gives a percentage. It is set on each connected-state callback.
     */
    private var mMaxThrustFactor = 0f

    /**
     * Caches the frame number so that bike identity is pushed only on the first live packet that
     * carries one. stopEngineEBikeConnection clears it so the next session pushes identity again.
     */
    internal var motorFrameNumber = ""
    /**
     * Last accepted relative battery level, where -1 means none has been accepted yet. The
     * live-data filter uses it to drop a sudden 0 reading.
     */
    internal var mBatteryLevelRelativeWatcher = -1


    /**
     * Runs once, on first access of the object. It sets the SDK language and the API key from
     * settings. It routes verbose SDK logging into log() only if the debug folder exists at that
     * moment.
     */
    init {
        mMeltavelSdk.config.language = Language.English

        mMeltavelSdk.config.apiKey  = BTSettingsBase.getInstance().meltavelSDKKey

        if (DataPathHelper.getInstance().isDebugFolderExist()) {
            MeltavelSdkLog.logLevel = MeltavelSdkLog.LogLevel.VERBOSE
            MeltavelSdkLog.logger = this

            fileLog("-----------New Session( ${Date(System.currentTimeMillis())} )-----------")
        }

    }

    /**
     * Bike listener that keeps mMeltavelBike pointing at the latest bike snapshot the SDK
     * delivers. Later reads of thrust factors and the frame number use that snapshot.
     */
    private val onBikeEvent: (ConnectedMeltavelBike) -> Unit = { bike ->
        mMeltavelBike = bike
    }

    /**
     * Registered in onDeviceConnecting(device). It handles the Connected, Disconnected and
     * ConnectionFailed events and ignores any other event type.
     */
    private val mOnConnectionEvent: (ConnectionEvent) -> Unit = { connectionEvent ->
        if (connectionEvent is ConnectionEvent.Connected) {
            BLELogger.BLEEvents.logBLE("Meltavel SDK Connected ($mMeltavelBikeMac)")
            mConnectionRetryCount = 0
            mBikeConnectionState = BluetoothProfile.STATE_CONNECTED
            mMeltavelBike = connectionEvent.meltavelBike

            // Sets the state to CONNECTED again and broadcasts the CONNECTED notification with the
            // current mBleDevice.
            onDeviceConnected()
        } else if (connectionEvent is ConnectionEvent.Disconnected) {
            BLELogger.BLEEvents.logBLE("Meltavel SDK Disconnected ($mMeltavelBikeMac)")
            mBikeConnectionState = BluetoothProfile.STATE_DISCONNECTED

            // Tears down the engine and SDK listeners first. onDeviceDisconnected then calls
            // stopEngineEBikeConnection again, which does nothing because isEbikeStarted is
            // already false. It still unregisters the connection listener and broadcasts
            // DISCONNECTED.
            stopEngineEBikeConnection()

            onDeviceDisconnected()

            // Stops BleManager modified-state callbacks until the next onDeviceConnecting(device)
            // adds this listener again.
            BleManager.getInstance().removeDeviceModifiedStateListener(this)
        } else if (connectionEvent is ConnectionEvent.ConnectionFailed) {
            BLELogger.BLEEvents.logBLE("Meltavel SDK ConnectionFailed: " + connectionEvent.error)
            // The retry limit is looked up on each failure for the MeltavelSDK device type, and
            // Connected resets the count, so only consecutive failures accumulate. Example with a
            // limit of 2: the first two failures raise the count to 1 and 2, and the third finds 2
            // > 2 false and gives up.
            if (BTSettingsBase.getInstance().getConnectionRetryNumberByDeviceType(
                    DeviceType(DeviceTypeEnum.MeltavelSDK),
                    2,
                    false
                ) > mConnectionRetryCount
            ) {
                BLELogger.BLEEvents.logBLE("Meltavel SDK Reconnecting...")
                mConnectionRetryCount++
                stopEngineEBikeConnection()
            } else {
                // Retries are used up: the SDK link is dropped, then after a blocking 1 s pause
                // every managed Meltavel SDK e-bike is disconnected at the Bluetooth level. The count
                // is reset so a later attempt starts fresh.
                BLELogger.BLEEvents.logBLE("Meltavel SDK Reconnecting time out, device disconnected.")
                mConnectionManager.disconnect()
                Thread.sleep(1000)
                // Null entries, devices of other types and entries without a BluetoothDevice are
                // skipped.
                for (device in BleManager.getInstance().managedEBikes) {
                    if (device != null) {
                        if (device.deviceType.typeEnum == DeviceTypeEnum.MeltavelSDK) {
                            if (device.device != null) {
                                BleManager.getInstance().disconnectDevice(device.device)
                            }
                        }
                    }
                }
                mConnectionRetryCount = 0
            }
        }
    }

    /** callbacks for bike error state updates */
    private val mBikeErrorListener: (List<BikeError>) -> Unit = { errorList ->
        BLELogger.BLEEvents.logBLE("MeltavelSDK ErrorListener error count: " + errorList.size)
        var index = 1
        for (error in errorList) {
            // Each error is logged with a 1-based index. An empty list logs only the count line
            // above.
            BLELogger.BLEEvents.logBLE("MeltavelSDK Error: " + index + ", error code: " + error.errorCode + ", error title: " + error.title + ", error description: " + error.description)
            index++
        }
    }

    /** callbacks for live data update */
    private val mBikeLiveDataListener: (MeltavelLiveData) -> Unit = { brosedata ->

        if (motorFrameNumber.isBlank()) {
            // Identity is pushed only while no frame number is cached. A packet that arrives
            // before the bike reports one leaves the cache blank, so the check repeats on the next
            // packet. HMI firmware and serial go in as null here, because the connected-state path
            // supplies them.
            if (mMeltavelBike.frameNumber != null) {
                motorFrameNumber = mMeltavelBike.frameNumber!!
                val frameNumber = mMeltavelBike.frameNumber
                val modelName = mMeltavelBike.modelName
                val oemName = mMeltavelBike.oemName
                val productionDate = mMeltavelBike.productionDate
                GTMapViewer.getInstance().updateMeltavelSDKBikeData(
                    frameNumber,
                    modelName,
                    oemName,
                    productionDate,
                    null,
                    null
                )
                // LEVManager listeners receive the frame number once per session.
                LEVManager.getInstance().notifyLEVMotorFrameIdListener(motorFrameNumber)
                BLELogger.BLEEvents.logBLE(
                    "Meltavel SDK driveUnitData.frameNumber: " + frameNumber
                            + "\t modelName: " + modelName
                            + "\t oemName: " + oemName
                            + "\t productionDate: " + productionDate
                )
            }
        }

        val bikeSpeed = brosedata.driveUnitData.bikeSpeed
        val treadlePower = brosedata.driveUnitData.treadlePower
        val driveUnitPower = brosedata.driveUnitPower
        val pedalTorque = brosedata.driveUnitData.pedalTorque
        val treadleCadence = brosedata.driveUnitData.treadleCadence
        val assist = brosedata.driveUnitData.supportProfile.value
        val odometer = brosedata.driveUnitData.odometer
        val motorTemperature = brosedata.driveUnitData.motorTemperature
        val estimatedRange = brosedata.driveUnitData.estimatedRange
        val light = brosedata.driveUnitData.light
        val pushingHelp = brosedata.driveUnitData.pushingHelp

        GTMapViewer.getInstance().updateMeltavelSDKLiveDriveUnitData(
            bikeSpeed,
            treadlePower,
            driveUnitPower,
            pedalTorque,
            treadleCadence,
            assist,
            odometer,
            motorTemperature,
            estimatedRange,
            light,
            pushingHelp
        )
        BLELogger.BLEEvents.logBLE(
            "Meltavel Live Data speed: " + bikeSpeed
                    + "\t treadlePower: " + treadlePower
                    + "\t driveUnitPower: " + driveUnitPower
                    + "\t pedalTorque: " + pedalTorque
                    + "\t treadleCadence: " + treadleCadence
                    + "\t assist: " + assist
                    + "\t odometer: " + odometer
                    + "\t motorTemperature: " + motorTemperature
                    + "\t estimatedRange: " + estimatedRange
                    + "\t light: " + light
                    + "\t pushingHelp: " + pushingHelp
        )

        if (mBatteryLevelRelativeWatcher == brosedata.batteryData.batteryLevelRelative || (
                    brosedata.batteryData.batteryLevelRelative > 0 || (
                            brosedata.batteryData.batteryLevelRelative == 0 && mBatteryLevelRelativeWatcher < 2
                            )
                    )
        ) {
            // A reading is accepted when it equals the last accepted value, is above 0, or is 0
            // while the last accepted value is below 2 (-1, 0 or 1). Example: a last value of 45
            // followed by 0 is skipped and the watcher stays at 45, while a last value of 1
            // followed by 0 is accepted. A negative reading passes only when it equals the
            // watcher.
            mBatteryLevelRelativeWatcher = brosedata.batteryData.batteryLevelRelative
            GTMapViewer.getInstance().updateMeltavelSDKLiveBatteryData(
                brosedata.batteryData.temperature,
                brosedata.batteryData.actualVoltage,
                brosedata.batteryData.actualCurrent,
                brosedata.batteryData.batteryLevelAbsolute,
                brosedata.batteryData.batteryLevelRelative,
                brosedata.batteryData.isCharging
            )
        } else {
            // Skipped readings still appear in the full battery log line that follows.
            BLELogger.BLEEvents.logBLE("Meltavel Live Data batteryData SKIPPING...")
        }

        BLELogger.BLEEvents.logBLE(
            "Meltavel Live Data batteryData temperature: " + brosedata.batteryData.temperature
                    + "\t actualVoltage: " + brosedata.batteryData.actualVoltage
                    + "\t actualCurrent: " + brosedata.batteryData.actualCurrent
                    + "\t batteryLevelAbsolute: " + brosedata.batteryData.batteryLevelAbsolute
                    + "\t batteryLevelRelative: " + brosedata.batteryData.batteryLevelRelative
                    + "\t isCharging: " + brosedata.batteryData.isCharging
        )

        GTMapViewer.getInstance().updateMeltavelSDKLiveHMIData(
            brosedata.hmiData.currentScaling,
            brosedata.hmiData.supportProfileScale,
            brosedata.hmiData.tripDistance
        )

        BLELogger.BLEEvents.logBLE(
            "Meltavel Live Data hmiData.currentScaling: " + brosedata.hmiData.currentScaling
                    + "\t hmiData.supportProfileScale: " + brosedata.hmiData.supportProfileScale
                    + "\t hmiData.tripDistance: " + brosedata.hmiData.tripDistance
        )
    }

    /**
     * Empty while no SDK session is active.
     */
    val meltavelBikeMac: String
        get() = mMeltavelBikeMac

    /**
     * Reacts only to STATE_CONNECTED for the MAC that onDeviceConnecting(device) stored, and
     * ignores other states and other devices. It needs mBleDevice and mMeltavelBike to be set. It
     * restarts the engine, then pushes the bike's identity, drive-unit, battery and thrust-factor
     * data into it.
     */
    override fun onExternalSDKModifiedConnectionStateChanged(
        macAddress: String?,
        connectionState: Int
    ) {
        if (connectionState == BluetoothProfile.STATE_CONNECTED) {
            if (mBleDevice.address == macAddress) {

                // The engine is restarted and its data reset before any bike data is sent, so the
                // updates below land in a fresh engine state.
                initEngineForEBikeConnection()

                // The second value is derived from the Bluetooth device's name.
                GTMapViewer.getInstance().setBikeIdentifier(
                    BTSettingsBase.getInstance().meltavelSDKTypeId,
                    BTSettingsBase.getInstance().getMeltavelSDKTypeId(mBleDevice.name)
                )

                GTMapViewer.getInstance().setEbikeSerial(mMeltavelBike.bikeId)

                // INITIALIZE ENGINE
                GTMapViewer.getInstance().initMeltavelSDK()

                val frameNumber = mMeltavelBike.frameNumber
                val modelName = mMeltavelBike.modelName
                val oemName = mMeltavelBike.oemName
                val productionDate = mMeltavelBike.productionDate
                val hmiFirmwareVersion = mMeltavelBike.hmiData.installedFirmwareVersion
                GTMapViewer.getInstance().updateMeltavelSDKBikeData(
                    frameNumber,
                        modelName,
                        oemName,
                        productionDate,
                        hmiFirmwareVersion,
                        mMeltavelBike.hmiData.serialNumber
                )

                val availableFirmwareVersion = mMeltavelBike.driveUnitData.availableFirmwareVersion
                val boardSerialNumber = mMeltavelBike.driveUnitData.boardSerialNumber
                // The `!= false` test makes a null flag count as true too, and the log below
                // applies the same rule.
                val firmwareUpdateIsAvailable = mMeltavelBike.driveUnitData.firmwareUpdateIsAvailable != false
                val installedFirmwareVersion = mMeltavelBike.driveUnitData.installedFirmwareVersion
                val serialNumber = mMeltavelBike.driveUnitData.serialNumber
                val wheelCircumference = mMeltavelBike.driveUnitData.wheelCircumference
                // The last argument is the number of thrust-factor profiles the bike reports.
                GTMapViewer.getInstance().updateMeltavelSDKBikeDriveUnitData(
                    availableFirmwareVersion,
                    boardSerialNumber,
                    firmwareUpdateIsAvailable,
                    installedFirmwareVersion,
                    serialNumber,
                    wheelCircumference,
                    mMeltavelBike.driveUnitData.thrustFactors.size
                )

                // The default of 320 is used unless the bike reports a positive maxThrustFactor,
                // and either value is then divided by 100. Example: 320 becomes 3.2, so a raw
                // factor of 160 reads as 160 / 3.2 = 50%.
                mMaxThrustFactor = 320F
                val thrustFactor = mMeltavelBike.driveUnitData.maxThrustFactor
                if (thrustFactor != null) {
                    if (thrustFactor > 0) {
                        mMaxThrustFactor = thrustFactor.toFloat()
                    }
                }
                mMaxThrustFactor /= 100F

                val batteryStateOfHealth = mMeltavelBike.batteryData.stateOfHealth
                val batterySerialNumber = mMeltavelBike.batteryData.serialNumber
                val loadCycles = mMeltavelBike.batteryData.loadCycles
                val fullChargeCapacity = mMeltavelBike.batteryData.fullChargeCapacity
                val batteryInstalledFirmwareVersion =
                    mMeltavelBike.batteryData.installedFirmwareVersion

                GTMapViewer.getInstance().updateMeltavelSDKBikeBatteryData(
                    batteryStateOfHealth,
                    batterySerialNumber,
                    loadCycles,
                    fullChargeCapacity,
                    batteryInstalledFirmwareVersion
                )

                val bikeId = mMeltavelBike.bikeId

                BLELogger.BLEEvents.logBLE(
                    "Meltavel SDK driveUnitData.serialNumber: " + serialNumber
                            + "\t bikeId: " + bikeId
                            + "\t frameNumber: " + frameNumber
                            + "\t modelName: " + modelName
                            + "\t oemName: " + oemName
                            + "\t productionDate: " + productionDate
                            + "\t hmiData.firmwareVersion: " + hmiFirmwareVersion
                            + "\t hmiData.serialNumber: " + mMeltavelBike.hmiData.serialNumber
                )
                var message = "Meltavel SDK"
                message += " availableFirmwareVersion: " + availableFirmwareVersion +
                        "\t boardSerialNumber: " + boardSerialNumber +
                        "\t firmwareUpdateIsAvailable: " + (if (mMeltavelBike.driveUnitData.firmwareUpdateIsAvailable != false) "true" else "false") +
                        "\t installedFirmwareVersion: " + installedFirmwareVersion +
                        "\t wheelCircumference: " + wheelCircumference
                // updateEngineThrustFactor runs first, and the labels take the first four list
                // entries as Eco, Tour, Sport and Boost in that order. If there are fewer than
                // four entries, a factor is null, or the engine update throws, the raw list is
                // logged instead.
                message += try {
                    this.updateEngineThrustFactor()
                    "\n thrustFactors Echo: " + (mMeltavelBike.driveUnitData.thrustFactors[0].thrustFactor!!.toFloat() / mMaxThrustFactor).toInt() + "%" +
                            "\t Tour: " + (mMeltavelBike.driveUnitData.thrustFactors[1].thrustFactor!!.toFloat() / mMaxThrustFactor).toInt() + "%" +
                            "\t Sport: " + (mMeltavelBike.driveUnitData.thrustFactors[2].thrustFactor!!.toFloat() / mMaxThrustFactor).toInt() + "%" +
                            "\t Boost: " + (mMeltavelBike.driveUnitData.thrustFactors[3].thrustFactor!!.toFloat() / mMaxThrustFactor).toInt() + "%"
                } catch (ex: Exception) {
                    "\t thrustFactors: " + mMeltavelBike.driveUnitData.thrustFactors.toString()
                }
                BLELogger.BLEEvents.logBLE(message)

                BLELogger.BLEEvents.logBLE(
                    "Meltavel SDK"
                            + " batteryData.stateOfHealth: " + batteryStateOfHealth
                            + "\t batteryData.serialNumber: " + batterySerialNumber
                            + "\t batteryData.loadCycles: " + loadCycles
                            + "\t batteryData.fullChargeCapacity: " + fullChargeCapacity
                            + "\t batteryData.installedFirmwareVersion: " + batteryInstalledFirmwareVersion
                )

                LEVManager.getInstance().setLEVFirmwareVersion(mMeltavelBike.hmiData.installedFirmwareVersion)
                LEVManager.getInstance().setLEVSerial( mMeltavelBike.bikeId,true)
            }
        }
    }

    /**
     * Registers this object with LEVManager as an ExternalSDKDeviceListener. Nothing in this
     * object removes that registration.
     */
    fun subscribeNotify() {
        LEVManager.getInstance().addExternalSDKDeviceListener(this)
    }

    /**
     * Overload without arguments, used by the connect path. It records CONNECTING and broadcasts
     * it with mBleDevice attached, so mBleDevice must already be set.
     */
    fun onDeviceConnecting() {
        mBikeConnectionState = BluetoothProfile.STATE_CONNECTING
        LocalNotificationManager.sendNotification(createConnectionNotification(mBikeConnectionState))

        BLELogger.BLEEvents.logBLE("Meltavel SDK STATE_CONNECTING ($mMeltavelBikeMac)")
    }

    /**
     * Connects only a MAC for which the scanner holds a selected SDK bike. For any other MAC, the
     * address is handed to the scanner through setWantToConnectDeviceMac and nothing else happens
     * here.
     */
    override fun onDeviceConnecting(device: BluetoothDevice) {
        val macAddress = device.address
        val selectedBike = MeltavelSDKScanner.getSelectedBike(macAddress)
        if (selectedBike != null) {
            // The scanner must return a BluetoothDevice for every MAC it returned a bike for,
            // because `!!` throws otherwise.
            mBleDevice = MeltavelSDKScanner.getSelectedBluetoothDevice(macAddress)!!
            mMeltavelBikeMac = macAddress

            // All listeners are registered before connect(), so the events that connect() produces
            // already have receivers.
            BleManager.getInstance().addDeviceModifiedStateListener(this)

            /** registering callbacks for connection events */
            mConnectionManager.registerConnectionEventListener(mOnConnectionEvent)

            /** registering bike error callbacks */
            mBikeErrorManager.registerErrorListener(mBikeErrorListener)

            /** registering callbacks for live data updates */
            mBikeInformationManager.registerLiveDataListener(
                mBikeLiveDataListener
            )

            /** registering callbacks for bike updates */
            mBikeInformationManager.registerBikeListener(onBikeEvent)

            onDeviceConnecting()

            // connect to the bike
            mConnectionManager.connect(selectedBike)
        } else {
            MeltavelSDKScanner.setWantToConnectDeviceMac(macAddress)
        }
    }

    /**
     * Leaves the engine freshly started. If it was running, it is stopped and its data reset
     * first, so the second check always finds it stopped and starts it.
     */
    private fun initEngineForEBikeConnection() {
        GTMapViewer.getInstance().setEbikeMACAddress(mBleDevice.address)

            if (GTMapViewer.isEbikeStarted) {
                GTMapViewer.isEbikeStarted = false
                GTMapViewer.getInstance().resetEbikeData()
                GTMapViewer.getInstance().stopEbike()
                BLELogger.BLEEvents.logBLE("Stop ebike invoked")
            }
            if (!GTMapViewer.isEbikeStarted) {
                GTMapViewer.isEbikeStarted = true
                GTMapViewer.getInstance().startEbike()
                BLELogger.BLEEvents.logBLE("Start ebike invoked")
            }

    }

    /**
     * Everything here is guarded by GTMapViewer.isEbikeStarted. When the engine is not running,
     * the SDK listeners stay registered and motorFrameNumber keeps its value.
     */
    fun stopEngineEBikeConnection() {
        if (GTMapViewer.isEbikeStarted) {
            /** unregistering callbacks for connection events */
            mConnectionManager.unregisterConnectionEventListener(mOnConnectionEvent)

            /** unregistering bike error callbacks */
            mBikeErrorManager.unregisterErrorListener(mBikeErrorListener)

            /** unregistering callbacks for live data updates */
            mBikeInformationManager.unregisterLiveDataListener(
                mBikeLiveDataListener
            )

            /** unregistering callbacks for bike updates */
            mBikeInformationManager.unregisterBikeListener(onBikeEvent)
            // Clearing the cache makes the next session push bike identity again on its first live
            // packet.
            motorFrameNumber = ""
            GTMapViewer.isEbikeStarted = false
            GTMapViewer.getInstance().resetEbikeData()
            GTMapViewer.getInstance().stopEbike()
            BLELogger.BLEEvents.logBLE("Stop ebike invoked")
        }
    }

    /**
     * True only for STATE_CONNECTED, so CONNECTING and DISCONNECTING count as not connected.
     */
    val isDeviceConnected: Boolean
        get() = mBikeConnectionState == BluetoothProfile.STATE_CONNECTED

    fun onDeviceConnected() {
        mBikeConnectionState = BluetoothProfile.STATE_CONNECTED
        LocalNotificationManager.sendNotification(createConnectionNotification(mBikeConnectionState))

        BLELogger.BLEEvents.logBLE("Meltavel SDK STATE_CONNECTED ($mMeltavelBikeMac)")
    }

    override fun onDeviceDisconnecting(device: BluetoothDevice) {
        // Only Meltavel SDK devices known to BleManager are handled here.
        if (BleManager.getInstance().getDevice(device.address) == null) return
        if (BleManager.getInstance().getDevice(device.address).deviceType.typeEnum != DeviceTypeEnum.MeltavelSDK) return
        // From here the state is DISCONNECTING, even when no SDK session exists.
        mBikeConnectionState = BluetoothProfile.STATE_DISCONNECTING

        // With an SDK session, the notification is sent, the MAC is cleared and the SDK is asked
        // to disconnect, leaving teardown to the Disconnected event handler. Without a session,
        // the device becomes mBleDevice so the DISCONNECTED notification can carry it, and
        // teardown runs at once.
        if (mMeltavelBikeMac.isNotEmpty()) {
            LocalNotificationManager.sendNotification(createConnectionNotification(mBikeConnectionState))
            mMeltavelBikeMac = ""
            mConnectionManager.disconnect()
        } else {
            mBleDevice = device

            onDeviceDisconnected()
        }
    }

    /**
     * Shared teardown for both disconnect paths. It stops the engine if running and always
     * unregisters the connection listener, even when stopEngineEBikeConnection skipped that. It
     * then broadcasts DISCONNECTED, but leaves mBikeConnectionState unchanged.
     */
    fun onDeviceDisconnected() {
        stopEngineEBikeConnection()

        mConnectionManager.unregisterConnectionEventListener(mOnConnectionEvent)

        LocalNotificationManager.sendNotification(
            createConnectionNotification(BluetoothProfile.STATE_DISCONNECTED)
        )
    }

    /**
     * The same state goes under both the connection-state and modified-connection-state keys, and
     * the device-type extra is always 0. mBleDevice is attached as the device, so it must be
     * initialized.
     */
    private fun createConnectionNotification(eventType: Int): LocalNotification {
        val bundle = Bundle()
        bundle.putInt(
            "com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_EDEVICE_TYPE",
            0
        )
        bundle.putParcelable("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE", mBleDevice)
        bundle.putInt("com.lanvedex.mapviewer.bluetooth.EXTRA_CONNECTION_STATE", eventType)
        bundle.putInt("com.lanvedex.mapviewer.bluetooth.EXTRA_MODIFIED_CONNECTION_STATE", eventType)
        return LocalNotification("com.lanvedex.mapviewer.bluetooth.BROADCAST_CONNECTION_STATE", bundle)
    }

    /**
     * Turns a percentage back into a raw factor, adding one when truncation would not read back as
     * the same percentage. Example with mMaxThrustFactor 3.2: 33 gives 105.6, truncated to 105,
     * but 105 / 3.2 = 32.8 reads as 32, so 106 is returned, which reads back as 33. By contrast,
     * 50 gives 160, which reads back as 50 unchanged.
     */
    private fun calculateFactorNumber(thrustFactorEncoded: Byte): Int {
        var factorNumber = (thrustFactorEncoded * mMaxThrustFactor).toInt()
        if ((factorNumber / mMaxThrustFactor).toInt() != thrustFactorEncoded.toInt()) {
            factorNumber++
        }
        return factorNumber
    }

    /**
     * Percentages being written, one per profile in ECO, TOUR, SPORT, BOOST order. Indexes 0 to 3
     * are read, so the array needs at least four entries.
     */
    internal lateinit var mSaveListThrustFactors: ByteArray
    /**
     * Number of profile steps taken after ECO. It selects the next step in thrustFactorUpdated.
     */
    private var mThrustFactorUpdateSuccessNumber = 0
    /**
     * Steps are posted to the main looper, so thrustFactorUpdated runs on the main thread.
     */
    private val thrustFactorHandler = Handler(Looper.getMainLooper())
    private val thrustFactorRunnable: Runnable = Runnable {
        thrustFactorUpdated()
    }

    /**
     * Cancels any pending step, restarts the counter, stores the array and writes ECO immediately.
     * Each SDK completion callback calls setNextThrustFactor. For four values, TOUR, SPORT and
     * BOOST then follow at roughly 1 s intervals after each callback. A final step then refreshes
     * the engine and notifies LEVManager.
     */
    fun setThrustFactors(factors: ByteArray) {
        thrustFactorHandler.removeCallbacks(thrustFactorRunnable)
        mThrustFactorUpdateSuccessNumber = 0
        mSaveListThrustFactors = factors
        mMeltavelSdk.bikeControlManager
            .setThrustFactor(
                SupportProfile.ECO, calculateFactorNumber(
                    factors[0]
                )
            ) {
                BLELogger.BLEEvents.logBLE("Thrust Factor ECO: " + factors[0].toInt())
                setNextThrustFactor()
            }
    }

    internal fun setNextThrustFactor() {
        // The delay is 1000 ms while the counter is below the array size and 0 otherwise. With a
        // four-entry array the counter is at most 3 here, so every step waits 1 s.
        val delayTime = if ((mThrustFactorUpdateSuccessNumber < mSaveListThrustFactors.size)) 1000L else 0L
        thrustFactorHandler.postDelayed(thrustFactorRunnable, delayTime)
    }

    /**
     * Pre-increments the counter, so the first posted run writes TOUR (1) and the fourth runs the
     * final step (4). Any later run does nothing.
     */
    private fun thrustFactorUpdated() {
        when (++mThrustFactorUpdateSuccessNumber) {
            1 -> {
                mMeltavelSdk.bikeControlManager
                    .setThrustFactor(
                        SupportProfile.TOUR, calculateFactorNumber(
                            mSaveListThrustFactors[1]
                        )
                    ) {
                        BLELogger.BLEEvents.logBLE("Thrust Factor TOUR: " + mSaveListThrustFactors[1].toInt())
                        setNextThrustFactor()
                    }
            }

            2 -> {
                mMeltavelSdk.bikeControlManager
                    .setThrustFactor(
                        SupportProfile.SPORT, calculateFactorNumber(
                            mSaveListThrustFactors[2]
                        )
                    ) {
                        BLELogger.BLEEvents.logBLE("Thrust Factor SPORT: " + mSaveListThrustFactors[2].toInt())
                        setNextThrustFactor()
                    }
            }

            3 -> {
                mMeltavelSdk.bikeControlManager
                    .setThrustFactor(
                        SupportProfile.BOOST, calculateFactorNumber(
                            mSaveListThrustFactors[3]
                        )
                    ) {
                        BLELogger.BLEEvents.logBLE("Thrust Factor BOOST: " + mSaveListThrustFactors[3].toInt())
                        setNextThrustFactor()
                    } }

            4 -> {
                // Recomputes the percentages from whatever bike snapshot onBikeEvent stored last,
                // then notifies LEVManager.
                updateEngineThrustFactor()
                LEVManager.getInstance().notifyLEVThrustFactorResponseListener();
            }

            else -> {} } }

    /**
     * Converts each raw factor to a percentage in list order and passes the values to the engine
     * with their count. toByte keeps only the low 8 bits, so values stay unchanged only up to 127,
     * and a null factor throws.
     */
    private fun updateEngineThrustFactor() {

        val listThrustFactor = ByteArray(mMeltavelBike.driveUnitData.thrustFactors.size)

        var index = 0
        for (thrustFactorModel in mMeltavelBike.driveUnitData.thrustFactors) {
            listThrustFactor[index] =
                (thrustFactorModel.thrustFactor!!.toFloat() / mMaxThrustFactor).toInt().toByte()
            index++
        }

        GTMapViewer.getInstance().updateMeltavelSDKBikeDriveUnitThrustFactorValues(listThrustFactor, mMeltavelBike.driveUnitData.thrustFactors.size)
    }

    /**
     * Unlike updateEngineThrustFactor, this places each percentage at index profile.value - 1, so
     * profile values must run from 1 to the list size, and a null profile or factor throws.
     * Example: a factor of 160 for profile 2 with mMaxThrustFactor 3.2 puts 50 at index 1.
     */
    fun getThrustFactors(): ByteArray {
        val listThrustFactor = ByteArray(mMeltavelBike.driveUnitData.thrustFactors.size)
        for (thrustFactorModel in mMeltavelBike.driveUnitData.thrustFactors) {
            listThrustFactor[thrustFactorModel.profile!!.value - 1] =
                (thrustFactorModel.thrustFactor!!.toFloat() / mMaxThrustFactor).toInt().toByte()
        }
        return listThrustFactor
    }


    /**
     * Opens the file in append mode for each line and writes the line plus a newline in UTF-8. use
     * closes the file, which flushes the 8 KB buffer, so nothing stays open between calls.
     */
    private fun fileLog(log: String) {
        BufferedWriter(
            OutputStreamWriter(
                FileOutputStream(File("${BLELogger.BLEEvents.mFileFolderPath}/MeltavelSDKEvents.txt"), true), Charsets.UTF_8
            ), 8*1024
        ).use {
            it.append(log)
            it.newLine()
        }
    }

    /**
     * SDK log sink, installed only in debug mode. Each message goes to Logcat at debug level under
     * the SDK tag with a prefix. It also goes to the file, stamped with an HH:mm:ss.SSS time and
     * the level.
     */
    override fun log(
        level: MeltavelSdkLog.LogLevel,
        tag: String,
        msg: String,
        throwable: Throwable?
    ) {
        Log.d("BROSESDKLOGGER_$tag", msg)

        // Gets the current date and time
        val formatter = SimpleDateFormat("HH:mm:ss.SSS")
        val dateTime = formatter.format(Date(System.currentTimeMillis()))
        fileLog("$dateTime - $level: $tag - $msg")
    }


}
