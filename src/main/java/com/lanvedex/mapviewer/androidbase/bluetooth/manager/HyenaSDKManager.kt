/*
 * Bridges the Hyena bike SDK into the map viewer for one connected e-bike. onDeviceConnecting
 * obtains a HyenaDrive and starts the connection. connectStateListener then drives the rest of the
 * lifecycle: it starts the ebike engine, begins reading device parts and, on disconnect, cancels
 * the coroutine scopes. Controller, battery and light callbacks are forwarded to GTMapViewer under
 * numeric command codes, and most of them are throttled per code. Motor-tuning and pedal-response
 * values are cached in lists, where -1 marks an unread entry. They are pushed to the engine as
 * byte arrays and written to the SDK through a pending queue guarded by a flag.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.ExternalSDKDeviceListener
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.MotorTuningListener
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.manager.LocalNotificationManager
import com.lanvedex.mapviewer.androidbase.model.LocalNotification
import io.alverel.hbp.ConnectState
import io.alverel.hbp.ConnectStateListener
import io.alverel.hbp.ErrorCodesListener
import io.alverel.hbp.HbpSdk
import io.alverel.hbp.HyenaDrive
import io.alverel.hbp.part.BatteryPartListener
import io.alverel.hbp.part.ControllerPartListener
import io.alverel.hbp.part.LightPartListener
import java.util.Arrays
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

object HyenaSDKManager : ViewModel(), ExternalSDKDeviceListener {
    var mHyenaSdk: HbpSdk = HbpSdk(ApplicationBase.getAppInstance())
    var mHyenaDrive: HyenaDrive? = null
    var mHyenaBikeMac = ""
    var mHasBatteryExtender = false
    var mConnectionRetryCount = 0
    /**
     * Disconnecting stores 3 here as well; isDeviceConnected treats only 2 as connected, so 1 and
     * 3 both read as not connected.
     */
    var mBikeConnectionState = 0    // connected = 2 / connecting = 1 / disconnected = 0
    /**
     * Replaced by readSerial after a disconnect has cancelled it, because a cancelled scope cannot
     * run newly launched coroutines.
     */
    internal var mCoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Owns the single part-reading loop; nextPart cancels and recreates it so that only one loop
     * runs at a time.
     */
    private var mLoopCoroutineScope = CoroutineScope(Dispatchers.IO)
    internal val mConnectCoroutineScope = CoroutineScope(Dispatchers.IO)
    internal var mDataValidationCoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Maps each command code to the time its last value was forwarded; updateHyenaSDKData uses it
     * to throttle.
     */
    private val mDataArrivedTimes = linkedMapOf<Int, Long>()

    /**
     * A LinkedBlockingQueue iterates weakly consistently, so notifyMotorTuningSetFinish can walk
     * it while listeners are added or removed without a ConcurrentModificationException.
     */
    private val mMotorTuningListener: LinkedBlockingQueue<MotorTuningListener> = LinkedBlockingQueue()
    /**
     * Must be set before any connection notification is built or the engine is started, since both
     * read it; both connect and disconnect paths assign it first.
     */
    private lateinit var mBleDevice: BluetoothDevice

    internal var mPedalResponseReadCount = 0
    data class MotorTuningPendingData(
        val type: Int,
        val level: Int,
        val value: Int,
        var repeatCount: Int
    )
    internal val motorTuningPendingDataList = arrayListOf<MotorTuningPendingData>()
    internal var motorTuningDataSendInProgress = false

    /**
     * Upper bound of a raw pedal response; sendMotorTuningDataToEngine divides by it to scale
     * values into 0..100.
     */
    const val MAX_PEDAL_RESPONSE_HYENA = 30
    private const val MOTOR_TUNING_READ_MAX_COUNT = 2

    internal var mAssistPowersReadCount = 0

    /**
     * One entry per assist level; -1 marks a value not yet read from the bike.
     */
    internal var motorPowers: List<Int> = arrayListOf(-1, -1, -1)
    var MOTOR_TUNING_SET_FAIL = 1
    var MOTOR_TUNING_SET_FAIL_NO_NETWORK = 2
    var MOTOR_TUNING_SET_DEFAULT_SUCCESS = 3
    var pedalResponses: List<Int> = arrayListOf(-1, -1, -1)

    /**
     * Back to the unread state, so that the next read fills the pedal responses again.
     */
    internal fun clearPedalResponseCache() {
        pedalResponses = arrayListOf(-1, -1, -1)
    }

    /**
     * Steps of the part-reading sequence held in mPartReadingState and passed to nextPart.
     */
    internal var SERIAL_PART = 0
    internal var ASSIST_POWERS_PART = 1
    internal var PEDAL_RESPONSES_PART = 2
    internal var HMI_PART = 3
    internal var CONTROLLER_PART = 4
    internal var BATTERY_PART = 5

    internal var mPartReadingState = SERIAL_PART

    internal val errorCodeListener = object : ErrorCodesListener {
        override fun onErrorCodes(errorCodes: List<Int>) {
            // Empty lists are ignored, so only actual error codes reach the BLE log.
            if (errorCodes.size > 0) {
                val errorCodesString = Arrays.toString(errorCodes.toTypedArray())
                BLELogger.BLEEvents.logBLE("Hyena errorCodes: $errorCodesString")
            }
        }
    }

    private val connectStateListener = object : ConnectStateListener {
        override fun onStateChanged(state: ConnectState) {
            BLELogger.BLEEvents.logBLE("HyenaSDK: ConnectState " + state.name)

            when (state) {
                ConnectState.Connecting -> {
                    mBikeConnectionState = 1
                }

                ConnectState.Connected -> {
                    // Relies on onDeviceConnecting having set mHyenaDrive before connect was
                    // called.
                    mHyenaBikeMac = mHyenaDrive!!.peripheralId
                    mBikeConnectionState = 2
                    mConnectionRetryCount = 0
                    // Sends the connected notification before the engine is started and before any
                    // part reads are launched.
                    onDeviceConnected()
                    GTMapViewer.getInstance().initHyenaSDK()
                    initEngineForEBikeConnection()

                    GTMapViewer.getInstance().setBikeIdentifier(0xc5, 1)
                    getCurrentAssistLevel()
                    // Restarts the part-reading loop from the serial step on every new connection.
                    nextPart(SERIAL_PART)
                    getExtenderBatteryPart()
                }

                ConnectState.Disconnecting -> {
                    mBikeConnectionState = 3
                    // Stops pending reads on mCoroutineScope; any coroutine launched on it
                    // afterwards is cancelled at once until readSerial creates a new scope.
                    mCoroutineScope.cancel()
                    BLELogger.BLEEvents.logBLE("STOP data validation thread")
                    mDataValidationCoroutineScope.cancel()
                }

                ConnectState.Disconnected -> {
                    mBikeConnectionState = 0
                    mCoroutineScope.cancel()
                    try {
                        onDeviceDisconnected()
                        // Cleared only after onDeviceDisconnected has used it to remove the
                        // connect-state listener.
                        mHyenaDrive = null
                    } catch (e: Exception) {
                        BLELogger.BLEEvents.logBLE("HyenaSDK: Exception ConnectState.Disconnected (${e.localizedMessage})")
                    }
                }

                else -> {}
            }
        }
    }

    private val driverPartListener = object : ControllerPartListener {
        override fun onAssistanceLevel(level: Int) {
            BLELogger.BLEEvents.logBLE("HyenaSDK: ControllerPart onAssistanceLevel: $level ")
            // Unlike most callbacks, this one bypasses the one-second throttle, so every assist
            // level change is forwarded.
            GTMapViewer.getInstance().updateHyenaSDKData(257, level.toString())
        }

        override fun onOdoInKm(odo: Float) {
            updateHyenaSDKData(258, odo.toString(), "ControllerPart onOdoInKm: $odo")
        }

        override fun onRPM(value: Int) {
            updateHyenaSDKData(259, value.toString(), "ControllerPart onRPM: $value")
        }

        override fun onRemainDistanceInKm(distance: Int) {
            updateHyenaSDKData(
                260,
                distance.toString(),
                "ControllerPart onRemainDistanceInKm: $distance"
            )
        }

        override fun onSpeedInKm(speed: Float) {
            updateHyenaSDKData(261, speed.toString(), "ControllerPart onSpeedInKm: $speed")
        }

        override fun onMotorPowerInmw(value: Long) {
            updateHyenaSDKData(
                262,
                value.toString(),
                "ControllerPart onMotorPowerInmw: $value"
            )
        }

        override fun onTreadlePowerInmw(value: Long) {
            updateHyenaSDKData(
                263,
                value.toString(),
                "ControllerPart onTreadlePowerInmw: $value"
            )
        }
    }

    private val batteryPartListener = object : BatteryPartListener {
        override fun onActVoltageInmv(value: Long) {
            updateHyenaSDKData(
                513,
                value.toString(),
                "BatteryPart onActVoltageInmv: $value"
            )
        }

        override fun onCapacityInPercentage(value: Int) {
            // With an extender, capacity is reported under 1537 instead of 514, so the two cases
            // never share a throttle slot.
            if (mHasBatteryExtender)
                updateHyenaSDKData(
                    1537,
                    value.toString(),
                    "BatteryPart has extender onCapacityInPercentage: $value"
                )
            else
                updateHyenaSDKData(
                    514,
                    value.toString(),
                    "BatteryPart no extender onCapacityInPercentage: $value"
                )
        }

        override fun onCapacityInmwh(value: Long) {
            updateHyenaSDKData(
                515,
                value.toString(),
                "BatteryPart onCapacityInmwh: $value"
            )
        }

        override fun onChargingRemainSecond(second: Int) {
            updateHyenaSDKData(
                516,
                second.toString(),
                "BatteryPart onChargingRemainSecond: $second"
            )
        }

        override fun onIsCharging(value: Boolean) {
            updateHyenaSDKData(
                517,
                if (value) "1" else "0",
                "BatteryPart onIsCharging: $value"
            )
            // Runs even when updateHyenaSDKData dropped the value as too recent, so the charging
            // watcher sees every change.
            BleHelper.getInstance().updateIsChargingWatcher(value)
        }

        override fun onStateOfHealthInPercentage(value: Int) {
            updateHyenaSDKData(
                518,
                value.toString(),
                "BatteryPart onStateOfHealthInPercentage: $value"
            )
        }

        override fun onStateOfHealthInmwh(value: Int) {
            if (mHasBatteryExtender)
                updateHyenaSDKData(
                    1538,
                    value.toString(),
                    "BatteryPart has extender onStateOfHealthInmwh: $value"
                )
            else
                updateHyenaSDKData(
                    519,
                    value.toString(),
                    "BatteryPart no extender onStateOfHealthInmwh: $value"
                )
        }

        override fun onActCurrentInma(value: Long) {
            updateHyenaSDKData(
                520,
                value.toString(),
                "BatteryPart onActCurrentInma: $value"
            )
        }
    }

    private val lightPartListener = object : LightPartListener {
        override fun onLightState(isOn: Boolean) {
            BLELogger.BLEEvents.logBLE("HyenaSDK: LightPart isOn: $isOn ")
            // Sent directly rather than through the throttle, so every light toggle is forwarded.
            GTMapViewer.getInstance().updateHyenaSDKData(769, if (isOn) "1" else "0")
        }
    }

    override fun onDeviceConnecting(device: BluetoothDevice) {
        mBleDevice = device
        mHyenaBikeMac = device.address
        mHyenaDrive = mHyenaSdk.getHyenaDrive(device.address)
        mHyenaDrive?.let {
            // Resetting the count lets the assist-power read retry from zero for this connection.
            mAssistPowersReadCount = 0
            it.addConnectStateListener(connectStateListener)
            // The connect result registers the part listeners; the state arrives through connectStateListener.
            it.connect(ConnectResultCallback)
        }
    }

    internal fun initPartListener() {
        mHyenaDrive?.let {
            // Listeners are removed again in onDeviceDisconnecting before disconnect.
            it.controllerPart.addListener(driverPartListener)
            it.batteryPart.addListener(batteryPartListener)
            it.lightPart.addListener(lightPartListener)
        }
    }

    internal fun startDataValidationThread() {
        // Runs on mDataValidationCoroutineScope, which the Disconnecting state cancels.
        mDataValidationCoroutineScope.launch(Dispatchers.IO) {
            startDataValidationThreadCoroutine()
        }
    }

    internal fun readSerial() {
        // A new scope is needed because disconnect handling cancels the previous one, and launches
        // on a cancelled scope never run.
        mCoroutineScope = CoroutineScope(Dispatchers.IO)
        mCoroutineScope.launch(Dispatchers.IO) {
            readSerialCoroutine()
        }
    }

    private fun getCurrentAssistLevel() {
        mCoroutineScope.launch(Dispatchers.IO) {
            getCurrentAssistLevelCoroutine()
        }
    }

    private fun getExtenderBatteryPart() {
        mCoroutineScope.launch(Dispatchers.IO) {
            getExtenderBatteryPartCoroutine()
        }
    }

    internal fun <T> readPartNumbers(part: T) {
        mCoroutineScope.launch(Dispatchers.IO) {
            readPartNumbersCoroutine(part)
        }
    }

    private fun startReadPartNumberTypes() {
        mLoopCoroutineScope.launch(Dispatchers.IO) {
            startReadPartNumberTypesCoroutine()
        }
    }

    // Drops a value if the same command arrived less than a second ago
    fun updateHyenaSDKData(commandNumber: Int, data: String, logMessage: String) {
        // Example: a value for code 261 at t=0 is forwarded and stored. One at t=800 is dropped,
        // since 0+1000 is not below 800. One at t=1200 is forwarded and becomes the new reference.
        // A value exactly 1000 ms later is also dropped, because the test is strict.
        if (mDataArrivedTimes.containsKey(commandNumber)) {
            val arrived = mDataArrivedTimes[commandNumber]!!
            if (arrived + 1000 < System.currentTimeMillis())
                mDataArrivedTimes[commandNumber] = System.currentTimeMillis()
            else
                return
        } else
            mDataArrivedTimes[commandNumber] = System.currentTimeMillis()
        BLELogger.BLEEvents.logBLE("HyenaSDK: $logMessage")
        GTMapViewer.getInstance().updateHyenaSDKData(commandNumber, data)
    }

    fun getHyenaBikeMac(): String {
        // Empty before the first connection and again after onDeviceDisconnecting clears it.
        return mHyenaBikeMac
    }

    fun subscribeNotify() {
        // Registers this object with LEVManager as an external-SDK device listener, so the device
        // connect and disconnect callbacks can be delivered to it.
        LEVManager.getInstance().addExternalSDKDeviceListener(this)
    }

    private fun initEngineForEBikeConnection() {
        // Uses mBleDevice, so onDeviceConnecting must have run before the Connected state.
        GTMapViewer.getInstance().setEbikeMACAddress(mBleDevice.address)
        // Stopping first clears isEbikeStarted, so the following check always passes and the
        // engine is restarted fresh on every connection.
        stopEngineEBikeConnection()
        if (!GTMapViewer.isEbikeStarted) {
            GTMapViewer.isEbikeStarted = true
            GTMapViewer.getInstance().startEbike()
            BLELogger.BLEEvents.logBLE("Start ebike invoked")
        }
    }

    private fun stopEngineEBikeConnection() {
        // The flag makes stop a no-op when the engine is not running, so repeated disconnect paths
        // reset the ebike data only once.
        if (GTMapViewer.isEbikeStarted) {
            GTMapViewer.isEbikeStarted = false
            GTMapViewer.getInstance().resetEbikeData()
            GTMapViewer.getInstance().stopEbike()
            BLELogger.BLEEvents.logBLE("Stop ebike invoked")
        }
    }

    fun isDeviceConnected(): Boolean {
        return mBikeConnectionState == 2
    }

    fun onDeviceConnected() {
        // Also set by the Connected state; set again here so that direct callers leave the state
        // consistent.
        mBikeConnectionState = 2
        LocalNotificationManager.sendNotification(
            createConnectionNotification(
                2
            )
        )
    }

    override fun onDeviceDisconnecting(device: BluetoothDevice) {
        // Ignores devices that BleManager does not know or that are of another type, so
        // disconnects of other peripherals do not tear down the Hyena session.
        if (BleManager.getInstance().getDevice(device.address) == null ||
            BleManager.getInstance().getDevice(device.address).deviceType.typeEnum != DeviceTypeEnum.HyenaSDK
        )
            return

        mBikeConnectionState = 3
        try {
            mCoroutineScope.cancel()

            // Without a drive, no SDK state callback can finish the cleanup, so it is done here.
            // The device is stored first so that the disconnected notification carries it.
            if (mHyenaDrive == null) {
                mBleDevice = device
                onDeviceDisconnected()
            } else {
                // With a drive, the listeners are detached and disconnect is requested; the rest
                // of the cleanup is left to the Disconnected state in connectStateListener.
                mHyenaBikeMac = ""
                mHyenaDrive?.let {
                    it.controllerPart.removeListener(driverPartListener)
                    it.batteryPart.removeListener(batteryPartListener)
                    it.lightPart.removeListener(lightPartListener)
                    it.disconnect()
                }
            }
        } catch (e: Exception) {
            BLELogger.BLEEvents.logBLE("HyenaSDK - onDeviceDisconnected Exception: ${e.stackTraceToString()}")
        }
    }

    fun onDeviceDisconnected() {
        try {
            // Guarded separately so that a failure here still lets the scope cancel, engine stop
            // and notification below run.
            mHyenaDrive?.removeConnectStateListener(connectStateListener)
        } catch (e: Exception) {
            BLELogger.BLEEvents.logBLE("HyenaSDK - onDeviceDisconnected Exception: ${e.stackTraceToString()}")
        }

        mCoroutineScope.cancel()
        stopEngineEBikeConnection()
        // Reset so that the next bike's battery values go back to the no-extender codes until the
        // extender read sets the flag again.
        mHasBatteryExtender = false
        LocalNotificationManager.sendNotification(
            createConnectionNotification(
                0
            )
        )
    }

    private fun createConnectionNotification(connectionState: Int): LocalNotification {
        val mParams: Bundle = Bundle()
        // The same state value is written under both the plain and the modified connection-state
        // keys; 2 means connected and 0 means disconnected, as passed by the callers here.
        mParams.putInt("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE_EDEVICE_TYPE", 0)
        mParams.putParcelable("com.lanvedex.mapviewer.bluetooth.EXTRA_DEVICE", mBleDevice)
        mParams.putInt("com.lanvedex.mapviewer.bluetooth.EXTRA_CONNECTION_STATE", connectionState)
        mParams.putInt(
            "com.lanvedex.mapviewer.bluetooth.EXTRA_MODIFIED_CONNECTION_STATE",
            connectionState
        )
        val localNotification =
            LocalNotification("com.lanvedex.mapviewer.bluetooth.BROADCAST_CONNECTION_STATE", mParams)

        return localNotification
    }

    internal fun getMotorTuningValues() {
        mCoroutineScope.launch(Dispatchers.IO) {
            getMotorTuningValuesCoroutine()
        }
    }

    internal fun nextPart(nextPart: Int) {
        mPartReadingState = nextPart
        // Cancelling before recreating ends any loop still reading an earlier part, so the new
        // state is not overwritten by a stale loop.
        mLoopCoroutineScope.cancel()
        mLoopCoroutineScope = CoroutineScope(Dispatchers.IO)
        startReadPartNumberTypes()
    }

    fun setMotorTuning(
        level: Int,
        value: Int
    ): Job {
        // Runs on its own scope rather than mCoroutineScope, so a disconnect-triggered cancel does
        // not stop it; the returned Job lets the caller wait on it or cancel it.
        return CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            setMotorTuningCoroutine(level, value)
        }
    }

    fun setMotorTuningDefault(): Job {
        return CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            setMotorTuningDefaultCoroutine()
        }
    }

    internal fun sendMotorTuningDataToEngine() {
        // Each power is narrowed with toByte, so only values within -128..127 survive unchanged;
        // -1 stays -1.
        val byteList = ByteArray(motorPowers.size)
        motorPowers.forEachIndexed { index, it ->
            byteList[index] = it.toByte()
        }

        // Pedal responses are scaled to a 0..100 range
        var motorResponses = ByteArray(pedalResponses.size)
        // Example: a raw response of 15 becomes 15*100/30 = 50, and 30 becomes 100.
        pedalResponses.forEachIndexed { index, it ->
            motorResponses[index] = (it * 100 / MAX_PEDAL_RESPONSE_HYENA).toByte()
        }

        // When the first response is still unread, the raw values are sent instead. Scaling would
        // turn -1 into -100/30 = -3, which would lose the -1 marker.
        if (pedalResponses[0] == -1) {
            motorResponses = ByteArray(pedalResponses.size)
            pedalResponses.forEachIndexed { index, it ->
                motorResponses[index] = it.toByte()
            }
        }

        GTMapViewer.getInstance()
            .updateHyenaSDKMotorPowers(byteList, motorResponses, motorResponses.size)
    }

    internal fun getPedalResponseValues() {
        mCoroutineScope.launch(Dispatchers.IO) {
            getPedalResponseValuesCoroutine()
        }
    }

    fun setPedalResponse(
        level: Int,
        value: Int
    ): Job {
        return CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            setPedalResponseCoroutine(level, value)
        }
    }

    internal fun sendMotorTuningDataToSDK() {
        // The flag blocks a second concurrent send. Calls made while it is true are ignored and
        // their entries stay in the list, so whatever clears the flag must also handle the
        // remaining entries.
        if (motorTuningPendingDataList.size > 0 && !motorTuningDataSendInProgress) {
            motorTuningDataSendInProgress = true
            mCoroutineScope.launch(Dispatchers.IO) {
                sendMotorTuningDataToSDKCoroutine()
            }
        }
    }

    fun addMotorTuningListener(listener: MotorTuningListener) {
        // Prevents duplicate registration, so each listener is notified once per result.
        if (!mMotorTuningListener.contains(listener))
            mMotorTuningListener.add(listener)
    }

    fun removeMotorTuningListener(listener: MotorTuningListener) {
        mMotorTuningListener.remove(listener)
    }

    internal fun notifyMotorTuningSetFinish(resultCode: Int) {
        for (it in mMotorTuningListener) {
            // Each registered listener receives the same result code, for example
            // MOTOR_TUNING_SET_FAIL or MOTOR_TUNING_SET_DEFAULT_SUCCESS.
            it.onMotorTuningSetFinis(resultCode)
        }
    }
}
