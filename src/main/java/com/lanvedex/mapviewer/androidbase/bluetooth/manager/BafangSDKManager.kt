/*
 * Bridges the app's e-bike connection flow to a separately started SDK service, talking to it only
 * through local notifications keyed by fixed action strings. When a device is selected,
 * onDeviceConnecting either starts the service and registers an observer for its connected and
 * serial events, or sends a connect request carrying the MAC. Progress is tracked in one shared
 * state field using BluetoothProfile values. A connected callback for the stored MAC restarts the
 * e-bike engine and sets the bike identifier, while disconnecting sends a disconnect request,
 * stops the engine and unregisters the listener. Command methods each post one notification, some
 * with a single typed extra.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceModifiedStateListener
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.ExternalSDKDeviceListener
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.BafangSDKScanHelper
import com.lanvedex.mapviewer.androidbase.bluetooth.service.BafangSDKService
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.interfaces.LocalNotificationInterface
import com.lanvedex.mapviewer.androidbase.manager.LocalNotificationManager
import com.lanvedex.mapviewer.androidbase.model.LocalNotification

/**
 * Handles integration with Bafang SDK service component
 * */
object BafangSDKManager : ExternalSDKDeviceListener, DeviceModifiedStateListener {

    /**
     * Holds BluetoothProfile state values: 0 disconnected, 1 connecting, 2 connected, 3
     * disconnecting. isDeviceConnected and isDeviceConnecting compare it against the raw numbers 2
     * and 1.
     */
    private var mBikeConnectionState = 0

    /**
     * onDeviceConnecting reads this to choose between starting the service and sending a connect
     * request.
     */
    var mIsRunService = false

    var startService = false

    /**
     * MAC of the selected device. Empty means none is chosen, which makes onDeviceDisconnecting do
     * nothing. Connection-state callbacks for any other MAC are ignored.
     */
    var mDeviceMac = ""

    /**
     * Starts SDK service and initialize communication with Bafang service
     * */
    fun startBafangService() {
        // When settings report the SDK as unsupported, no observer is added, no service starts and
        // mIsRunService stays false.
        if (BTSettingsBase.getInstance().isSupportedBafangSDK()) {
            mIsRunService = true
            // The observer is registered before the service is started, so notifications the
            // service sends afterwards find it.
            LocalNotificationManager.addObserver(object : LocalNotificationInterface {
                override fun onEvent(localNotification: LocalNotification) {
                    when (localNotification.type) {
                        "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECTED" -> {
                            onDeviceConnected()
                        }
                        "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERIAL_ARRIVED" -> {
                            // A stored value shorter than three characters counts as unset. For
                            // example, an empty serial is replaced by the viewer's ebikeSerial,
                            // but a stored 10-character serial is kept. The firmware version below
                            // follows the same rule.
                            if (LEVManager.getInstance().getLEVSerial().length < 3)
                                LEVManager.getInstance().setLEVSerial(GTMapViewer.getInstance().ebikeSerial, true)
                            if (LEVManager.getInstance().getLEVFirmwareVersion().length < 3)
                                LEVManager.getInstance().setLEVFirmwareVersion(GTMapViewer.getInstance().ebikeHMIVersion)
                        }
                    }
                }
            })
            // The service is started through the application context rather than an activity
            // context.
            val intent = Intent(ApplicationBase.getAppInstance().applicationContext, BafangSDKService::class.java)
            ApplicationBase.getAppInstance().applicationContext.startService(intent)
        }
    }

    /**
     * Sends a bare notification with no extras. Whatever observes this action does the actual
     * work.
     */
    fun startFirmwareUpdate() {
        createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_START_FIRMWARE_UPDATE")
    }

    fun prepareFirmwareUpdate() {
        createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_PREPARE_FIRMWARE_UPDATE")
    }

    /**
     * Covers the four actions the service reports: bound, unbound, connected and serial arrived.
     * The command actions this object sends are not included.
     */
    fun getServiceBroadcastIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERVICE_BOUND")
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERVICE_UNBOUND")
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECTED")
        intentFilter.addAction("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERIAL_ARRIVED")
        return intentFilter
    }

    /**
     * Check if selected e-bike device is connected through SDK service
     * */
    fun isDeviceConnected(): Boolean {
       return mBikeConnectionState == 2
    }

    fun isDeviceConnecting(): Boolean {
        return mBikeConnectionState == 1
    }

    /**
     * Handling event when the device is selected to be connected
     * */
    override fun onDeviceConnecting(device: BluetoothDevice) {
        // Proceeds only if the scan helper returns a device for this address. Otherwise nothing
        // changes, not even mDeviceMac.
        BafangSDKScanHelper.getSelectedBluetoothDevice(device.address)?.let {
            mDeviceMac = device.address
            // When the service is not yet running, this path only starts it and sends no connect
            // request.
            if (!mIsRunService) startBafangService() else connectToBafangDevice(device.address)
        }
    }

    private fun createBroadcast(type: String) {
        LocalNotificationManager.sendNotification(type)
    }

    /**
     * Each overload wraps one value of its type in a Bundle under the key typeData.
     */
    private fun createBroadcast(type: String, typeData: String, data: String) {
        LocalNotificationManager.sendNotification(LocalNotification(type, Bundle().apply {
            putString(typeData, data)
        }))
    }

    private fun createBroadcast(type: String, typeData: String, data: Boolean) {
        LocalNotificationManager.sendNotification(LocalNotification(type, Bundle().apply {
            putBoolean(typeData, data)
        }))
    }

    private fun createBroadcast(type: String, typeData: String, data: Int) {
        LocalNotificationManager.sendNotification(LocalNotification(type, Bundle().apply {
            putInt(typeData, data)
        }))
    }

    /**
     * Handling connection with SDK service component
     * */
    private fun connectToBafangDevice(macAddress: String) {
        // Registers for connection-state callbacks before asking for the connection, so the later
        // STATE_CONNECTED event can reach onExternalSDKModifiedConnectionStateChanged.
        // onDeviceDisconnected removes the listener again.
        BleManager.getInstance().addDeviceModifiedStateListener(this)
        createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECT", "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECT_MAC", macAddress)
        // Marks the state as connecting and notifies listeners right after the request, without
        // waiting for a reply.
        onDeviceConnecting()
    }

    /**
     * Handler for device connection status
     * */
    override fun onExternalSDKModifiedConnectionStateChanged(macAddress: String?, connectionState: Int) {
        // Only STATE_CONNECTED is acted on. All other states fall through with no effect.
        when (connectionState) {
            BluetoothProfile.STATE_CONNECTED -> {
                if (mDeviceMac == macAddress) {
                    initEngineForEBikeConnection()
                    // The vendor id is parsed as hexadecimal, so "1A" becomes 26. A string that is
                    // not valid hex throws NumberFormatException.
                    GTMapViewer.getInstance().setBikeIdentifier(BTSettingsBase.getInstance().getBafangSDKVendorId().toInt(16), BTSettingsBase.getInstance().getBafangSDKTypeId(macAddress))
                    LEVManager.getInstance().setEnableLEVLightManualSet(true, true)
                    LEVManager.getInstance().setEnableLEVAssistManualSet(true, true)
                }
            }
        }
    }

    /**
     * The lamp state travels as an Int extra under the SET_LAMP_STATE key.
     */
    fun setLampState(lampState: Int) {
        createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_LAMP", "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_LAMP_STATE", lampState)
    }

    fun clearComputers() {
        createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CLEAR_COMPUTERS")
    }

    /**
     * The auto-off value travels as an Int extra under the SET_AUTO_OFF_STATE key.
     */
    fun setAutoOffTimer(autoOff: Int) {
        createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_AUTO_OFF", "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_AUTO_OFF_STATE", autoOff)
    }

    fun enableWalkAssist(enableWalkAsist: Boolean) {
        createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_ENABLE_WALK_ASSIST", "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_WALK_ASSIST",
            enableWalkAsist)
    }

    /**
     * true steps the assist level up one and false steps it down one. No absolute level is sent.
     */
    fun setAssistLevel(assist: Boolean) {
        if (assist) createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_ASCEND_ASSIST_LEVEL") else createBroadcast(
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_DESCEND_ASSIST_LEVEL")
    }

    /**
     * Registers this object with LEVManager so it can deliver ExternalSDKDeviceListener callbacks
     * here.
     */
    fun subscribeNotify() {
        LEVManager.getInstance().addExternalSDKDeviceListener(this)
    }

    /**
     * Performs a restart. If the engine is already running, it is stopped and its data reset
     * before starting again, so each connection begins with fresh e-bike data. After the first
     * block the second condition is always true.
     */
    private fun initEngineForEBikeConnection() {
        GTMapViewer.getInstance().setEbikeMACAddress(mDeviceMac)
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
     * Does nothing when the engine is not running.
     */
    fun stopEngineEBikeConnection() {
        if (GTMapViewer.isEbikeStarted) {
            GTMapViewer.isEbikeStarted = false
            GTMapViewer.getInstance().resetEbikeData()
            GTMapViewer.getInstance().stopEbike()
            BLELogger.BLEEvents.logBLE("Stop ebike invoked")
        }
    }

    /**
     * Called from connectToBafangDevice right after the connect request is sent.
     */
    fun onDeviceConnecting() {
        mBikeConnectionState = BluetoothProfile.STATE_CONNECTING
        LocalNotificationManager.sendNotification(createBroadcast(BluetoothProfile.STATE_CONNECTING))
        BLELogger.BLEEvents.logBLE("Bafang SDK Connecting")
    }

    /**
     * Reached when the service's CONNECTED notification arrives. BluetoothGatt.STATE_CONNECTED has
     * the same value, 2, as the BluetoothProfile constant.
     */
    fun onDeviceConnected() {
        mBikeConnectionState = BluetoothProfile.STATE_CONNECTED
        LocalNotificationManager.sendNotification(createBroadcast(BluetoothGatt.STATE_CONNECTED))
    }


    override fun onDeviceDisconnecting(device: BluetoothDevice) {
        // Skipped when no MAC is set or the state is already disconnecting. Because
        // onDeviceDisconnected sets the state to 0 straight away, a later call proceeds again.
        if (mDeviceMac != "" && mBikeConnectionState != BluetoothProfile.STATE_DISCONNECTING) {
            mBikeConnectionState = BluetoothProfile.STATE_DISCONNECTING
            LocalNotificationManager.sendNotification(createBroadcast(BluetoothProfile.STATE_DISCONNECTING))
            // The disconnect request is sent and the device is then treated as disconnected at
            // once, without waiting for the service to confirm.
            createBroadcast("com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_DISCONNECT")
            onDeviceDisconnected()
        }
    }

    fun onDeviceDisconnected() {
        mBikeConnectionState = BluetoothProfile.STATE_DISCONNECTED
        LocalNotificationManager.sendNotification(createBroadcast(BluetoothProfile.STATE_DISCONNECTED))
        stopEngineEBikeConnection()
        // Stops connection-state callbacks until connectToBafangDevice registers the listener
        // again.
        BleManager.getInstance().removeDeviceModifiedStateListener(this)
    }

    /**
     * Builds the app-wide connection-state notification. It sets device type 0, looks up the
     * device from BleManager by mDeviceMac (null when unknown) and writes the same state into both
     * state extras.
     */
    private fun createBroadcast(eventType: Int) : LocalNotification {
        return LocalNotification("com.lanvedex.mapviewer.bluetooth.BROADCAST_CONNECTION_STATE", Bundle().apply {
            putInt("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_EDEVICE_TYPE", 0)
            putParcelable("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE", BleManager.getInstance().getDevice(mDeviceMac)?.device)
            putInt("com.lanvedex.mapviewer.bluetooth.EXTRA_CONNECTION_STATE", eventType)
            putInt("com.lanvedex.mapviewer.bluetooth.EXTRA_MODIFIED_CONNECTION_STATE", eventType)
        })
    }

}
