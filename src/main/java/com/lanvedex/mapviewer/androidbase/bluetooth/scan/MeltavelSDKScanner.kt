/*
 * Bridges the bike SDK's own scan into the app's Bluetooth flow. Bikes the SDK reports are kept by
 * identifier, and the matching BluetoothDevice objects are kept beside them, so callers can fetch
 * both by MAC. Setting a wanted MAC starts a scan. When the scan callback reports a bike with that
 * identifier and BleManager already holds the device, scanning stops and LEVManager is told the
 * device is connecting. SDK configuration, callbacks, error logging and notification subscription
 * are set up once in the init block, on first access to the object.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.scan

import android.bluetooth.BluetoothDevice

import com.meltavel.ebike.sdk.api.MeltavelSdk
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.Language
import com.meltavel.ebike.sdk.api.manager.BikeConnectionManager
import com.meltavel.ebike.sdk.api.manager.BikeErrorManager
import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.MeltavelSDKManager
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper

object MeltavelSDKScanner : MeltavelSdkLog.Logger {

    /**
     * The SDK and its managers are fetched lazily. Their first use is in the init block below.
     */
    private val mMeltavelSdk: MeltavelSdk by lazy { MeltavelSdk.getInstance() }

    private val mConnectionManager: BikeConnectionManager by lazy { mMeltavelSdk.connectionManager }

    private val mBikeErrors: BikeErrorManager by lazy { mMeltavelSdk.bikeErrorManager }

    /**
     * Holds bikes from scan callbacks, unique by identifier. The only removal is the wanted bike,
     * when BleManager has no device for it.
     */
    private val mBikesMeltavel: MutableList<ConnectableMeltavelBike> = mutableListOf()

    private val mBluetoothDevices: MutableList<BluetoothDevice> = mutableListOf()

    private var mWantToConnectDeviceMac: String = ""

    init {

        mMeltavelSdk.config.language = Language.English
        mMeltavelSdk.config.apiKey = BTSettingsBase.getInstance().getMeltavelSDKKey()

        // Verbose SDK logs are routed to this object's log only when the debug folder exists.
        if (DataPathHelper.getInstance().isDebugFolderExist()) {
            MeltavelSdkLog.logger = this
            MeltavelSdkLog.logLevel = MeltavelSdkLog.LogLevel.VERBOSE
        }

        mConnectionManager.scannedConnectableBikes = { bikes ->

            for (bike in bikes) {

                if (bike.identifier.isNotEmpty()) {

                    if (mBikesMeltavel.none { it.identifier == bike.identifier }) {
                        mBikesMeltavel.add(bike)

                        if (bike.identifier == mWantToConnectDeviceMac) {

                            // If BleManager has no device for the wanted MAC yet, the bike is
                            // dropped again. The none() check above then lets a later callback
                            // re-add it and retry the match.
                            if (BleManager.getInstance().getDevice(mWantToConnectDeviceMac) == null) {
                                mBikesMeltavel.remove(bike)
                            } else {
                                stopScanning()
                                val device = BleManager.getInstance().getDevice(mWantToConnectDeviceMac).device
                                mBluetoothDevices.add(device!!)
                                LEVManager.getInstance().notifyExternalSDKDeviceConnecting(device)
                            }

                        }

                    }

                }

            }

        }

        mBikeErrors.registerErrorListener { bikeErrors ->

            BLELogger.BLEEvents.logBLE("MeltavelSDK Scanner ErrorListener error count: ${bikeErrors.size}")
            // Numbers the errors from 1 in the log.
            var i = 1
            for (error in bikeErrors) {
                BLELogger.BLEEvents.logBLE("MeltavelSDK Error: $i, error code: ${error.errorCode}, error title: ${error.title}, error description: ${error.description}")
                i++
            }

        }

        MeltavelSDKManager.subscribeNotify()

    }

    fun initSDK() {
        BLELogger.BLEEvents.logBLE("MeltavelSDK Inited")
    }

    fun startScanning() {
        BLELogger.BLEEvents.logBLE("MeltavelSDK start search")
        mConnectionManager.scanMeltavelBikes()
    }

    fun stopScanning() {
        BLELogger.BLEEvents.logBLE("MeltavelSDK stop search")
        mConnectionManager.stopScan()
    }

    fun isThisDeviceMeltavelBike(bluetoothDevice: BluetoothDevice): Boolean {

        // Only bikes already reported by an SDK scan count. On a match the device is also recorded
        // once by address, so getSelectedBluetoothDevice can find it.
        if (mBikesMeltavel.none { it.identifier == bluetoothDevice.address }) {
            return false
        }

        val isExist = mBluetoothDevices.any { it.address == bluetoothDevice.address }
        if (!isExist) mBluetoothDevices.add(bluetoothDevice)

        return true

    }

    fun getSelectedBike(mac: String): ConnectableMeltavelBike? {
        return mBikesMeltavel.firstOrNull { it.identifier == mac }
    }

    fun getSelectedBluetoothDevice(mac: String): BluetoothDevice? {
        return mBluetoothDevices.firstOrNull { it.address == mac }
    }

    fun setWantToConnectDeviceMac(mac: String) {

        // The target is stored before the scan starts, so the scan callback can compare each
        // reported identifier with it.
        mWantToConnectDeviceMac = mac

        startScanning()

    }

    override fun log(
        level: MeltavelSdkLog.LogLevel,
        tag: String,
        msg: String,
        throwable: Throwable?
    ) {
        // Level, tag and message go to the file log.
        BLELogger.BLEEvents.logToFile("Meltavel SDK $level log, Tag: $tag, $msg")
    }

}
