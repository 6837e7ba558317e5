/*
 * Base activity that runs one Meltavel SDK session. The scan button makes this activity the SDK
 * logger, registers its listeners and starts a scan. The scan callback stops scanning and connects
 * to the first bike reported, and the Connected event stores that bike and passes it to
 * displayBikeStaticData. Live data then goes through onLiveData to liveDataUpdate along with the
 * last stored bike, and subclasses override these two open hooks to show it. Every manager comes
 * from one lazily fetched MeltavelSdk instance, and the listeners are fields so
 * unregisterCallbacks can hand the same objects back.
 */
package com.lanvedex.mapviewer.androidbase.activities

import android.widget.Toast
import com.meltavel.ebike.sdk.api.MeltavelSdk
import com.meltavel.ebike.sdk.api.MeltavelSdkLog
import com.meltavel.ebike.sdk.api.ConnectionError
import com.meltavel.ebike.sdk.api.ConnectionEvent
import com.meltavel.ebike.sdk.api.SupportProfile
import com.meltavel.ebike.sdk.api.manager.BikeConnectionManager
import com.meltavel.ebike.sdk.api.manager.BikeErrorManager
import com.meltavel.ebike.sdk.api.manager.BikeInformationManager
import com.meltavel.ebike.sdk.api.model.BikeError
import com.meltavel.ebike.sdk.api.model.MeltavelBike
import com.meltavel.ebike.sdk.api.model.MeltavelLiveData
import com.meltavel.ebike.sdk.api.model.ConnectableMeltavelBike
import com.meltavel.ebike.sdk.api.model.ConnectedMeltavelBike
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger

open class MeltavelSDKActivityBase: BaseActivity(), MeltavelSdkLog.Logger {

    /**
     * Sets the logger and the verbose level before registering and scanning, so SDK output from
     * the scan onward reaches log().
     */
    fun startScanButton() {
        Toast.makeText(applicationContext, "Scanning...", Toast.LENGTH_SHORT).show()
        MeltavelSdkLog.logger = this
        MeltavelSdkLog.logLevel = MeltavelSdkLog.LogLevel.VERBOSE
        registerCallbacks()
        scanForBikes()
    }

    /**
     * Sends four thrust-factor writes back to back without waiting on any of them. Only the BOOST
     * write's callback shows a toast, so that toast follows the last request rather than all four.
     */
    fun setDefaultThrustFactorButton() {

        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.ECO, 42) { }
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.TOUR, 80) { }
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.SPORT, 160) { }
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.BOOST, 320) {
            Toast.makeText(applicationContext, "Thrustfactor saved 13, 25, 50, 100", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same pattern as setDefaultThrustFactorButton, with one value for every profile and feedback
     * only from the BOOST callback.
     */
    fun setMaxThrustFactorButton() {
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.ECO, 320) { }
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.TOUR, 320) { }
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.SPORT, 320) { }
        meltavelSdk.bikeControlManager.setThrustFactor(SupportProfile.BOOST, 320) {
            Toast.makeText(applicationContext, "Thrustfactor saved 100, 100, 100, 100", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * The callback value is added to the text when it is non-null. A null value gives the plain
     * text, so a completion with null logs and toasts "CurrentScaling to 10 ".
     */
    fun currentScalingBtn10Button() {
        meltavelSdk.bikeControlManager.setCurrentScaling(10) {
            var message = "CurrentScaling to 10 $it"
            if(it == null) {
                message = "CurrentScaling to 10 "
            }
            BLELogger.BLEEvents.logBLE(message)
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same as the 10 case with 50 in the request and the message.
     */
    fun currentScalingBtn50Button() {
        meltavelSdk.bikeControlManager.setCurrentScaling(50) {
            var message = "CurrentScaling to 50 $it"
            if(it == null) {
                message = "CurrentScaling to 50 "
            }
            BLELogger.BLEEvents.logBLE(message)
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same as the 10 case with 100 in the request and the message.
     */
    fun currentScalingBtn100Button() {
        meltavelSdk.bikeControlManager.setCurrentScaling(100) {
            var message = "CurrentScaling to 100 $it"
            if(it == null) {
                message = "CurrentScaling to 100 "
            }
            BLELogger.BLEEvents.logBLE(message)
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The scan callback is a single assignable slot rather than a listener list, so assigning it
     * replaces any callback set before.
     */
    fun registerCallbacks() {
        bikeErrors.registerErrorListener(onBikeErrors)
        meltavelSdk.bikeInformationManager.registerBikeListener(onBikeEvent)
        connectionManager.registerConnectionEventListener(onConnectionEvent)
        connectionManager.scannedConnectableBikes = onScannedBikes
        bikeInfoManager.registerLiveDataListener(onLiveData)
    }

    /**
     * Set by both handleConnectionSuccess and onBikeEvent, and null until either runs.
     * liveDataUpdate receives it as it stands.
     */
    private var mConnectedBike: ConnectedMeltavelBike? = null

    /**
     * Lazy, so the SDK instance is fetched on first use rather than at construction. The manager
     * properties below chain off it the same way.
     */
    private val meltavelSdk: MeltavelSdk by lazy { MeltavelSdk.getInstance() }
    private val connectionManager: BikeConnectionManager by lazy { meltavelSdk.connectionManager }
    private val bikeInfoManager: BikeInformationManager by lazy { meltavelSdk.bikeInformationManager }
    /**
     * Set to the last non-empty list passed to updateListWithBikes.
     */
    private var scannedBikes: List<ConnectableMeltavelBike?> = emptyList()

    /**
     * Writes each SDK log line to the BLE log file with its level, tag and message. The throwable
     * is not written.
     */
    override fun log(level: MeltavelSdkLog.LogLevel, tag: String, msg: String, throwable: Throwable?) {
        BLELogger.BLEEvents.logToFile("DEBUG - Meltavel SDK $level log, Tag: $tag, $msg")
    }

    /**
     * Passes the same lambda field instances that registerCallbacks registered, so each unregister
     * call gets the object that was added.
     */
    fun unregisterCallbacks() {
        bikeErrors.unregisterErrorListener(onBikeErrors)
        meltavelSdk.bikeInformationManager.unregisterBikeListener(onBikeEvent)
        connectionManager.unregisterConnectionEventListener(onConnectionEvent)
        // The scan callback is one slot that MeltavelSDKScanner sets too; only this screen's is cleared.
        if (connectionManager.scannedConnectableBikes === onScannedBikes) connectionManager.scannedConnectableBikes = null
        bikeInfoManager.unregisterLiveDataListener(onLiveData)
    }

    override fun onDestroy() {
        // The SDK logger is global; clearing it keeps it from holding this finished activity.
        if (MeltavelSdkLog.logger === this) {
            MeltavelSdkLog.logger = null
        }
        super.onDestroy()
    }

    fun scanForBikes(){
        connectionManager.scanMeltavelBikes()
    }

    fun stopScanning(){
        connectionManager.stopScan()
    }

    /**
     * Only starts the connection. The outcome arrives later through onConnectionEvent.
     */
    fun connectToMeltavelBike(connectableBike: ConnectableMeltavelBike) {
        Toast.makeText(applicationContext, "Connecting", Toast.LENGTH_SHORT).show()
        connectionManager.connect(connectableBike)
    }

    //**------------------------------------------ LISTENERS ------------------------------------------------**//


    fun handleConnectionSuccess(connectedBike: ConnectedMeltavelBike) {
        // Reached from the Connected event after the scan is stopped. The bike is stored before
        // displayBikeStaticData runs, so later live-data updates carry it.
        BLELogger.BLEEvents.logBLE("Meltavel SDK handleConnectionSuccess")
        Toast.makeText(applicationContext, "Connected", Toast.LENGTH_SHORT).show()
        mConnectedBike = connectedBike
        displayBikeStaticData(connectedBike)
    }

    /**
     * Only Connected changes state: it stops any scan still running and records the bike. Failure
     * and disconnect are only logged.
     */
    private val onConnectionEvent: (ConnectionEvent) -> Unit = { connectionEvent ->
        when(connectionEvent) {
            is ConnectionEvent.Connected -> {
                connectionManager.stopScan()
                handleConnectionSuccess(connectionEvent.meltavelBike)
            }
            is ConnectionEvent.ConnectionFailed -> handleConnectionError(connectionEvent.error)
            is ConnectionEvent.Disconnected -> handleDisconnectEvent(connectionEvent.meltavelBike)
        }
    }

    fun handleConnectionError(event: ConnectionError) {
        BLELogger.BLEEvents.logBLE("Meltavel SDK handleConnectionError: $event")
    }

    fun handleDisconnectEvent(event: MeltavelBike?) {
        BLELogger.BLEEvents.logBLE("Meltavel SDK handleDisconnectEvent: $event")
    }

    fun updateListWithBikes(bikes: List<ConnectableMeltavelBike>){
        if (bikes.isEmpty()) return
        stopScanning()
        scannedBikes = bikes
        // Connects to the first bike only. An empty list is ignored and scanning keeps running.
        // Scanning stops before connecting.
        connectToMeltavelBike(bikes[0])
    }

    /**
     * Replaces the stored bike whenever the information manager reports one, so live data is
     * paired with the newest bike object.
     */
    private val onBikeEvent: (ConnectedMeltavelBike) -> Unit = { event ->
        mConnectedBike = event
    }

    /**
     * Kept as a field so unregisterCallbacks can compare it by identity with the connection
     * manager's slot.
     */
    private val onScannedBikes: (List<ConnectableMeltavelBike>) -> Unit = { bikes ->
        updateListWithBikes(bikes)
    }

    /**
     * Reads mConnectedBike when the data arrives, so the bike is null if live data comes before
     * any bike has been stored.
     */
    private val onLiveData: (MeltavelLiveData) -> Unit = { liveData ->
        liveDataUpdate(liveData, mConnectedBike)
    }

    //**----------------------------------------- SDK LISTENERS -----------------------------------------------**//
    private val bikeErrors: BikeErrorManager by lazy { meltavelSdk.bikeErrorManager }
    /**
     * Receives error lists from the error manager and discards them.
     */
    private val onBikeErrors: (List<BikeError>) -> Unit = { }

    /**
     * Empty by default. Subclasses override it to show live readings, which arrive through
     * onLiveData.
     */
    open fun liveDataUpdate(liveData: MeltavelLiveData, mConnectedBike: ConnectedMeltavelBike?) {}
    /**
     * Empty by default. Subclasses override it to show a newly connected bike's data, and it is
     * called once per Connected event.
     */
    open fun displayBikeStaticData(connectedBike: ConnectedMeltavelBike) {}

}
