/*
 * Keeps a shared list of Hyena drives found by the SDK scan, with no repeats by peripheralId. When
 * the drive matching mWantToConnectDeviceMac turns up and BleManager knows that MAC, it stops the
 * scan and passes the BluetoothDevice to LEVManager. So mWantToConnectDeviceMac must be set before
 * startScanning for that hand-off to happen. mBluetoothDevices holds platform devices confirmed as
 * Hyena bikes, added either by the hand-off or by isThisDeviceHyenaBike, and
 * getSelectedBluetoothDevice searches it.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.scan

import android.bluetooth.BluetoothDevice

import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.HyenaSDKManager
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager

import io.alverel.hbp.HyenaDrive

object HyenaSDKScanner {
    /**
     * Set by startScanning and cleared by stopScanning or by a scan error, so stopScanning calls
     * the SDK only while this is true.
     */
    var mIsScanning = false
    var isBroadcastReceiverLive = false
    var mBluetoothDevices: MutableList<BluetoothDevice> = mutableListOf()
    var mBikesHyena: MutableList<HyenaDrive> = mutableListOf()
    /**
     * While this is empty no scan result can match it, because results with an empty peripheralId
     * are skipped before the comparison.
     */
    var mWantToConnectDeviceMac: String = ""

    /**
     * Runs once, on first access to the object, so notifications are subscribed before any scan
     * starts.
     */
    init {
        HyenaSDKManager.subscribeNotify()
        BLELogger.BLEEvents.logBLE("Hyena Scanner Inited")
    }

    fun initSDK() {
    }

    fun startScanning() {
        mIsScanning = true
        BLELogger.BLEEvents.logBLE("HyenaSDK Start scan.")
        if (!isBroadcastReceiverLive) {
            isBroadcastReceiverLive = true
        }

        // Each callback may carry a drive, an error or both; the drive is handled first.
        HyenaSDKManager.mHyenaSdk.scan { device: HyenaDrive?, err: Exception? ->
            device?.apply {
                BLELogger.BLEEvents.logBLE("HyenaSDK Scan founded device, Mac: ${device.peripheralId}")
                if (device.peripheralId.isNotEmpty()) {
                    // A repeated peripheralId is ignored, so one drive cannot trigger the hand-off
                    // twice.
                    for(bikeHyena in mBikesHyena) {
                        if (device.peripheralId == bikeHyena.peripheralId) {
                            // already known; still fall through to the error check below
                            return@apply
                        }
                    }
                    mBikesHyena.add(device)
                    if (device.peripheralId == mWantToConnectDeviceMac) {
                        // If BleManager does not know this MAC, the drive is removed again so a
                        // later callback for it counts as new and is retried.
                        if (BleManager.getInstance().getDevice(mWantToConnectDeviceMac) != null) {
                            // The scan stops before the hand-off so no further results arrive
                            // while connecting.
                            stopScanning()
                            val dev = BleManager.getInstance().getDevice(mWantToConnectDeviceMac).device
                            mBluetoothDevices.add(dev)
                            LEVManager.getInstance().notifyExternalSDKDeviceConnecting(dev)
                        } else {
                            mBikesHyena.remove(device)
                        }
                    }
                }
            }

            // Only the flag is cleared here; stopScan is not sent to the SDK, and a later
            // stopScanning does nothing.
            err?.apply {
                BLELogger.BLEEvents.logBLE("HyenaSDK Scan $err occur")
                mIsScanning = false
            }
        }
    }

    fun stopScanning() {
        if (mIsScanning) {
            BLELogger.BLEEvents.logBLE("HyenaSDK Stop scan.")
            HyenaSDKManager.mHyenaSdk.stopScan()
            mIsScanning = false
        }
    }

    /**
     * Case-sensitive exact match on the address; returns null when nothing matches.
     */
    fun getSelectedBluetoothDevice(mac: String): BluetoothDevice? {
        mBluetoothDevices.forEach {
            if (it.address == mac) {
                return it
            }
        }
        return null
    }

    /**
     * Returns true only if the address is among the scanned drives; in that case it also adds the
     * device to mBluetoothDevices once, so getSelectedBluetoothDevice can find it afterwards.
     */
    fun isThisDeviceHyenaBike(bluetoothDevice: BluetoothDevice): Boolean {
        var foundMatchInHyenaMacAddresses = false
        mBikesHyena.forEach { device: HyenaDrive ->
            if (device.peripheralId == bluetoothDevice.address) {
                foundMatchInHyenaMacAddresses = true
            }
        }
        if (!foundMatchInHyenaMacAddresses) {
            return false
        } else {
            var foundMatchInBluetoothDevice = false
            mBluetoothDevices.forEach {
                if (it.address == bluetoothDevice.address) {
                    foundMatchInBluetoothDevice = true
                }
            }
            if (!foundMatchInBluetoothDevice) {
                mBluetoothDevices.add(bluetoothDevice)
            }
            return true
        }
    }
}
