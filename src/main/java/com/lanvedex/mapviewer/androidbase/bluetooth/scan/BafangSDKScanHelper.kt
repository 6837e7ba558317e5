/*
 * Classifies scanned Bluetooth devices with the SDK's CAN and UART checks and remembers each match
 * with its bike system, keyed by MAC address, so a later connection step can look it up. The first
 * access to the object runs its init block, which subscribes to the SDK manager's notifications.
 * startScanning makes sure the service is running and empties the remembered list.
 * checkBluetoothDevice then fills that list during the scan.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.scan

import android.bluetooth.BluetoothDevice

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BafangSDKManager
import com.ralrirex.lib.AppUtil

object BafangSDKScanHelper {

    private val mBluetoothDevices: MutableList<Pair<BluetoothDevice, BikeSystem>> = mutableListOf()

    /**
     * Runs once, on first access to the object, before any method here executes.
     */
    init {
        BafangSDKManager.subscribeNotify()
    }

    fun initSDK() {
        BLELogger.BLEEvents.logBLE("BafangSDK Inited")
    }

    fun startScanning() {

        if (!BafangSDKManager.mIsRunService) {
            BafangSDKManager.startBafangService()
        }

        BLELogger.BLEEvents.logBLE("BafangSDKScanHelper - startScanning - mBluetoothDevices.clear()")
        // Drops matches from earlier scans, so the getSelected lookups return null until
        // checkBluetoothDevice sees the device again.
        mBluetoothDevices.clear()

    }

    /**
     * Any exception from the SDK check counts as no match, so a failing record cannot break scan
     * handling.
     */
    private fun isCan(bluetoothDevice: BluetoothDevice, scanRecordBytes: ByteArray): Boolean {
        return try {
            AppUtil.isBafangCan(bluetoothDevice, scanRecordBytes)
        } catch (ignore: Exception) {
            false
        }
    }

    private fun isUart(bluetoothDevice: BluetoothDevice, scanRecordBytes: ByteArray): Boolean {
        return try {
            AppUtil.isBafangUart(bluetoothDevice, scanRecordBytes)
        } catch (ignore: Exception) {
            false
        }
    }

    fun checkBluetoothDevice(bluetoothDevice: BluetoothDevice, scanRecordBytes: ByteArray): Boolean {

        val isCan: Boolean = isCan(bluetoothDevice, scanRecordBytes)

        // isUart is evaluated only when the CAN check fails, so a device that matches both is
        // tagged CAN.
        if (isCan || isUart(bluetoothDevice, scanRecordBytes)) {

            // An address already recorded returns true without being re-added, which keeps its
            // first classification.
            if (mBluetoothDevices.any { it.first.address == bluetoothDevice.address }) {
                return true
            }

            // The name is needed only for the log line. A SecurityException is caught so that the
            // device is still recorded.
            val deviceName: String? = try {
                bluetoothDevice.name
            } catch (e: SecurityException) {
                e.printStackTrace()
                "---security exception from: com.lanvedex.mapviewer.androidbase.bluetooth.scan.BafangSDKScanHelper.checkBluetoothDevice---"
            }

            BLELogger.BLEEvents.logBLE("BafangSDKScanHelper - mBluetoothDevices.add( name: $deviceName, isCan: $isCan )")
            mBluetoothDevices.add(Pair(bluetoothDevice, if (isCan) BikeSystem.CAN else BikeSystem.UART))

        } else {
            return false
        }

        return true
    }

    fun stopScanning() {
    }

    /**
     * Unlike isCan, this does not catch exceptions from the SDK check, so they reach the caller.
     */
    fun isThisDeviceBafangBikeWithCanProtocol(
        bluetoothDevice: BluetoothDevice,
        scanRecordBytes: ByteArray
    ) = AppUtil.isBafangCan(bluetoothDevice, scanRecordBytes)

    /**
     * Both lookups return null for any MAC not recorded since the last startScanning.
     */
    fun getSelectedBluetoothDevice(mac: String): BluetoothDevice? {
        return mBluetoothDevices.firstOrNull { it.first.address == mac }?.first
    }

    fun getSelectedBluetoothDeviceBikeSystem(mac: String): BikeSystem? {
        return mBluetoothDevices.firstOrNull { it.first.address == mac }?.second
    }

    enum class BikeSystem {
        CAN,
        UART
    }

}
