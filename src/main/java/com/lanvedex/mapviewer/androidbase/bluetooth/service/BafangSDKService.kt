/*
 * Runs as an Android Service that binds to PlBleService and turns local notifications from the app
 * into commands for a Bafang e-bike over either CAN or UART. onCreate registers a
 * LocalNotificationInterface observer and starts binding. When binding completes, the bound
 * service's instance replaces the initially constructed one and a bound notification is sent. A
 * connect request registers a PlBleCallback and then connects; the callback tracks connection
 * states and reconnect limits, and passes each received value to logging, GTMapViewer and the OTA
 * component list, while driving the serial-number polling. State is shared through isBafangCan,
 * chosen at each connect, a main-looper Handler that runs every delayed task, and PlBleService
 * static fields such as local_pas_level, PAS_NUM_CUR and mConnected.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.service

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BafangSDKServiceLoggingHelper
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.DeviceModifiedStateListener
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BafangSDKFirmwareManager
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BafangSDKManager
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice
import com.lanvedex.mapviewer.androidbase.bluetooth.scan.BafangSDKScanHelper
import com.lanvedex.mapviewer.androidbase.interfaces.LocalNotificationInterface
import com.lanvedex.mapviewer.androidbase.manager.LocalNotificationManager
import com.lanvedex.mapviewer.androidbase.model.LocalNotification
import com.ralrirex.lib.BafangCanOtaHelper
import com.ralrirex.lib.PlBleCallback
import com.ralrirex.lib.PlBleService

import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.UUID

class BafangSDKService : Service() {
    /**
     * Holds a directly constructed instance until binding completes. onServiceConnected then
     * replaces it with the bound instance, and onServiceDisconnected sets it to null, so each call
     * uses ?. and does nothing while it is null.
     */
    private var mBafangService: PlBleService? = PlBleService()

    /**
     * Built during construction, registered in onCreate and removed in onDestroy; its onEvent is
     * where the app's command notifications arrive.
     */
    private val mLocalNotificationObserver: LocalNotificationInterface = initLocalNotificationObserver()

    /**
     * Receives each received command and its trimmed value in onDataReceived, before GTMapViewer
     * is updated.
     */
    private var mLoggingHandler = BafangSDKServiceLoggingHelper()
    private var mBound = false

    private val mBafangSDKFirmwareManager = BafangSDKFirmwareManager()

    /**
     * Counts state-5 reconnect events in the current run; it is reset to 0 when state 2 (ready)
     * arrives and is compared with the configured retry number.
     */
    private var mConnectionRetryCount = 0

    /**
     * Wall-clock ms of the first state-5 event of a reconnect run, with 0 meaning no run is
     * active; it is reset on state 0 and at each connect.
     */
    private var mReconnectingStartedTimeStamp: Long = 0

    /**
     * MTU passed to PlBleService.connect on every connect.
     */
    private var BLE_MTU_SIZE = 200

    /**
     * Assigned in initServiceConnection, so it is non-null from onCreate onward.
     */
    var mServiceConnection: ServiceConnection? = null

    /**
     * Time of the last base-info recheck scheduled from onDataReceived; it is reset to 0 at
     * connect, so the first packet without a serial schedules one at once.
     */
    private var mLastBaseInfoCall : Long = 0

    /**
     * 30 s; both the minimum gap between rechecks scheduled from onDataReceived and the period at
     * which mCheckBaseInfoArrived reposts itself.
     */
    private var BASE_INFO_REQUEST_TIMEOUT : Long = 30000

    /**
     * Characteristic lists are cleared and refilled on each connect, so repeated connects never
     * stack duplicate UUIDs.
     */
    private var mCharUuidWrite = ArrayList<UUID>()
    private var mCharUuidNotify = ArrayList<UUID>()
    private var mCharUuidRead = ArrayList<UUID>()

    /**
     * Makes the default lamp command fire once per ready connection: reset on state 2 and set when
     * command 237 reports "1".
     */
    private var mDefaultLampStateSent = false

    /**
     * Chooses the lowest index used by assist-level descend (0 when true, 1 when false); it is
     * changed by BROADCAST_ENABLE_WALK_ASSIST.
     */
    private var mWalkAssistEnabled = true

    /**
     * Every delayed runnable here is posted to this main-looper handler, so removeCallbacks on it
     * cancels pending work on any path.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Set at each connect from the scan helper's bike system; it selects the CAN or UART command
     * form for lamp, assist level and serial requests.
     */
    private var isBafangCan = true

    /**
     * True from each connection until isValidSerial passes in onDataReceived; while true, each
     * packet either announces the serial or schedules a recheck.
     */
    var mWaitingForSerial = true

    /**
     * Arms the phone-ID fallback timer once per connection: the first data packet sets it, and
     * onDeviceConnected clears it.
     */
    var mForceBikeSerialStart = false

    /**
     * Polls for the serial only while it is shorter than 3 characters, the manager reports a
     * connection and fw_update_stage is 1; in that case it requests the info and reposts itself
     * after 30 s. If any check fails it returns without reposting, so polling stops. Example:
     * serial "" keeps polling, serial "ABC" ends it, matching isValidSerial's length > 2.
     */
    var mCheckBaseInfoArrived: Runnable = object : Runnable {
        override fun run() {
            if (GTMapViewer.getInstance().ebikeSerial.length < 3) {
                if (BafangSDKManager.isDeviceConnected()) {
                    if (BafangCanOtaHelper.fw_update_stage == 1) {
                        BLELogger.BLEEvents.logBLE("Bafang SDK: get Serial numbers")
                        // CAN asks for base, battery and node info for nodes 2, 3, 4 and 1, in
                        // that order; UART sends a single command 213 with 0.
                        if (isBafangCan) {
                            mBafangService?.get_base_info()
                            mBafangService?.get_battery_info()
                            mBafangService?.get_can_node_info(2)
                            mBafangService?.get_can_node_info(3)
                            mBafangService?.get_can_node_info(4)
                            mBafangService?.get_can_node_info(1)
                        } else {
                            mBafangService?.process_uart_cmd(
                                213,
                                0
                            )
                        }
                        mHandler.postDelayed(this, BASE_INFO_REQUEST_TIMEOUT)
                    }
                }
            }
        }
    }

    /**
     * Posted 1 s after the first command 237 with value "1"; it sends 163 with 1 through
     * process_can_cmd whatever isBafangCan is.
     */
    var mDefaultLampStateSentHandler: Runnable =
        Runnable { mBafangService?.process_can_cmd(163, 1, null) }

    override fun onCreate() {
        super.onCreate()

        // Registered before binding starts; notifications handled before onServiceConnected act on
        // the initially constructed PlBleService instance.
        LocalNotificationManager.addObserver(mLocalNotificationObserver)

        // Binding is asynchronous, so mBafangService is swapped later, on the main thread.
        initServiceConnection()


    }

    override fun onDestroy() {
        LocalNotificationManager.removeObserver(mLocalNotificationObserver)
        super.onDestroy()
    }

    /**
     * Each read builds a new IntentFilter holding the command action strings that the observer
     * handles, together with BROADCAST_CONNECTED and BROADCAST_SET_LAMP_STATE.
     */
    private val serviceBroadcastIntentFilter: IntentFilter
        get() {
            val filter = IntentFilter()
            filter.addAction(BROADCAST_CLEAR_COMPUTERS)
            filter.addAction(BROADCAST_CONNECT)
            filter.addAction(BROADCAST_CONNECTED)
            filter.addAction(BROADCAST_DISCONNECT)
            filter.addAction(BROADCAST_SET_LAMP)
            filter.addAction(BROADCAST_SET_LAMP_STATE)
            filter.addAction(BROADCAST_SET_AUTO_OFF)
            filter.addAction(BROADCAST_SET_AUTO_OFF_STATE)
            filter.addAction(BROADCAST_DESCEND_ASSIST_LEVEL)
            filter.addAction(BROADCAST_ASCEND_ASSIST_LEVEL)
            filter.addAction(BROADCAST_ENABLE_WALK_ASSIST)
            filter.addAction(BROADCAST_SET_WALK_ASSIST)
            filter.addAction(BROADCAST_START_FIRMWARE_UPDATE)
            filter.addAction(BROADCAST_PREPARE_FIRMWARE_UPDATE)
            return filter
        }

    private fun initServiceConnection() {
        mServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // The cast requires the binder to be PlBleService.LocalBinder; any other binder
                // throws ClassCastException.
                val binder: PlBleService.LocalBinder =
                    service as PlBleService.LocalBinder
                mBafangService = binder.getService()

                // Tells listeners that commands now reach the bound service instance.
                createBroadcast(BROADCAST_SERVICE_BOUND)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                // From here every mBafangService?. call is skipped until the service binds again.
                mBafangService = null
                createBroadcast(BROADCAST_SERVICE_UNBOUND)
            }
        }

        val simpleChatIntent = Intent(
            this,
            PlBleService::class.java
        )
        // BIND_AUTO_CREATE starts PlBleService if it is not running; mServiceConnection was
        // assigned just above, so the !! holds.
        bindService(simpleChatIntent, mServiceConnection!!, Context.BIND_AUTO_CREATE)

    }

    /**
     * Publishes the action string through LocalNotificationManager, the same channel this service
     * observes, not through an Android broadcast.
     */
    fun createBroadcast(type: String) {
        LocalNotificationManager.sendNotification(type)
    }

    /**
     * Only records that a bind happened; returning null gives clients no interface to call.
     */
    override fun onBind(intent: Intent): IBinder? {
        mBound = true

        return null
    }

    /**
     * Dispatches on the notification type; types without a branch are ignored.
     */
    private fun initLocalNotificationObserver(): LocalNotificationInterface {
        return object : LocalNotificationInterface {
            override fun onEvent(localNotification: LocalNotification) {
                when (localNotification.type) {
                    BROADCAST_CONNECT -> {
                        // connect bafang device
                        val deviceMac =
                            localNotification.data.getString(BROADCAST_CONNECT_MAC)

                        // Connects only when the MAC is non-blank and the scan helper holds a
                        // device for it; the CAN flag comes from the bike system the scan helper
                        // reports for that MAC.
                        if (deviceMac != null && !deviceMac.isBlank() && BafangSDKScanHelper.getSelectedBluetoothDevice(
                                deviceMac
                            ) != null
                        ) {
                            connectBafangDevice(
                                deviceMac,
                                BafangSDKScanHelper.getSelectedBluetoothDeviceBikeSystem(deviceMac) === BafangSDKScanHelper.BikeSystem.CAN
                            )
                        }
                    }
                    BROADCAST_DISCONNECT -> {
                        // disconnect bafang device
                        disconnectBafangDevice()
                    }
                    BROADCAST_SET_LAMP -> {
                        // set bafang device lamp state
                        var lampState = localNotification.data.getInt(BROADCAST_SET_LAMP_STATE, 0)
                        if (isBafangCan)
                            mBafangService?.process_can_cmd(
                                163,
                                lampState,
                                null
                            )
                        else
                            mBafangService?.process_uart_cmd(163, lampState)
                    }
                    BROADCAST_SET_AUTO_OFF -> {
                        // A missing extra gives 1, and the value 10 is sent as 255 (for example 10
                        // → 255, while 5 stays 5); in UART mode nothing is sent.
                        var autoOffState = localNotification.data.getInt(BROADCAST_SET_AUTO_OFF_STATE, 1)
                        if (autoOffState == 10)
                            autoOffState = 255
                        if (isBafangCan)
                            mBafangService?.process_can_cmd(
                                173,
                                autoOffState,
                                null
                            )
                    }
                    BROADCAST_DESCEND_ASSIST_LEVEL -> {
                        // descend bafang device assist level
                        if (isBafangCan) {
                            // Needs a loaded PAS_NUM_CUR table and a non-negative level; otherwise
                            // onEvent returns without sending anything.
                            if (PlBleService.PAS_NUM_CUR != null && PlBleService.local_pas_level >= 0) {
                                var setLevel : Int = 0

                                var walkOffIndex = if (mWalkAssistEnabled) 0 else 1

                                // Walk-off index is 0 with walk assist enabled, else 1. At or
                                // below that index the level is not lowered and the table value
                                // at that index is sent, so it is the floor. Example: walk assist
                                // disabled, level 0 or 1 sends PAS_NUM_CUR[1]; level 3 becomes 2
                                // and sends PAS_NUM_CUR[2].
                                setLevel = if (PlBleService.local_pas_level <= walkOffIndex) {
                                    PlBleService.PAS_NUM_CUR[walkOffIndex]
                                } else {
                                    // The pre-decrement changes the shared static local_pas_level
                                    // before indexing, so the stored level and the sent value stay
                                    // in step.
                                    PlBleService.PAS_NUM_CUR[--PlBleService.local_pas_level]
                                }

                                mBafangService?.process_can_cmd(
                                    137,
                                    setLevel,
                                    null
                                )
                            } else {
                                return
                            }
                        } else {
                            if (mBafangService != null) {
                                // In UART mode the level number itself is sent, not a value from
                                // PAS_NUM_CUR. Level 0 is the floor; at it, 0 is sent again.
                                if (PlBleService.local_pas_level > 0) PlBleService.local_pas_level--
                                mBafangService?.process_uart_cmd(
                                    137,
                                    PlBleService.local_pas_level
                                )
                            }
                        }

                    }
                    BROADCAST_ASCEND_ASSIST_LEVEL -> {
                        // ascend bafang device assist level
                        if (isBafangCan) {
                            // The upper bound is the table's last index, and the pre-increment
                            // stores the new level before indexing. Example: with size 5 and level
                            // 3, the level becomes 4 and PAS_NUM_CUR[4] is sent; at level 4
                            // nothing is sent.
                            if (PlBleService.PAS_NUM_CUR != null && PlBleService.local_pas_level < PlBleService.PAS_NUM_CUR.size - 1) {
                                val pasNum: Int = PlBleService.PAS_NUM_CUR[++PlBleService.local_pas_level]
                                mBafangService?.process_can_cmd(
                                    137,
                                    pasNum,
                                    null
                                )
                            } else {
                                return
                            }
                        } else {
                            if (mBafangService != null) {
                                // In UART mode the level number itself is raised and sent, with no
                                // table or upper limit checked here.
                                PlBleService.local_pas_level++
                                mBafangService?.process_uart_cmd(
                                    137,
                                    PlBleService.local_pas_level
                                )
                            }

                        }
                    }
                    // Sent as CAN command 169 with 0 in either mode.
                    BROADCAST_CLEAR_COMPUTERS -> {
                        // clear all computers
                        mBafangService?.process_can_cmd(
                            169,
                            0,
                            null
                        )
                    }
                    BROADCAST_PREPARE_FIRMWARE_UPDATE -> {
                        // Stops serial polling and the SDK's periodic controller and common-info
                        // runnables, and resets its long queue, before
                        // BROADCAST_START_FIRMWARE_UPDATE hands the service to the firmware
                        // manager.
                        mHandler.removeCallbacks(mCheckBaseInfoArrived)

                        mBafangService?.remove_runnable_set_controller()
                        mBafangService?.remove_runnable_common_info()

                        mBafangService?.reset_long_queue()
                    }
                    BROADCAST_START_FIRMWARE_UPDATE -> {
                        // Passes the current PlBleService to the firmware manager, so a bound,
                        // non-null service is required at this point.
                        mBafangSDKFirmwareManager.bafangSDKFirmwareUpdateInit(mBafangService!!)
                    }
                    BROADCAST_ENABLE_WALK_ASSIST -> {
                        // A missing extra means enabled; the flag only affects later assist-level
                        // descends.
                        var setEnabled =
                            localNotification.data.getBoolean(BROADCAST_SET_WALK_ASSIST, true)

                        mWalkAssistEnabled = setEnabled
                    }
                }
            }
        }
    }

    fun disconnectBafangDevice() {
        // Cancels the serial poll and the phone-ID fallback before disconnecting, so neither fires
        // after this connection ends.
        mHandler.removeCallbacks(mCheckBaseInfoArrived)
        mHandler.removeCallbacks(mForceBikeSerial)
        mBafangService?.disconnect()
    }

    /**
     * Resets the per-connection serial state so the fallback timer rearms on the first packet and
     * serial checks start again, then announces the connection.
     */
    fun onDeviceConnected() {
        mForceBikeSerialStart = false
        mWaitingForSerial = true
        createBroadcast(BROADCAST_CONNECTED)
    }

    /**
     * Sets the mode flag, registers the callback, rebuilds the characteristic lists, resets the
     * timers and only then connects, so state changes from this connection reach the new callback.
     */
    fun connectBafangDevice(mDeviceMac: String, isCan: Boolean) {
        isBafangCan = isCan

        mBafangService?.registerBleCallback(object : PlBleCallback {
            override fun onCharFound(
                write: ArrayList<UUID>,
                notify: ArrayList<UUID>,
                read: ArrayList<UUID>
            ) {

            }

            override fun onDeviceStatusChanged(device: String, newState: Int) {
                // Cleared on every state change; only state 2 sets it back to true, so any other
                // state leaves it false.
                PlBleService.mConnected = false;
                when (newState) {
                    0 -> {
                        // connected
                        BLELogger.BLEEvents.logBLE("Bafang SDK Connected | isCan: ${isBafangCan}")
                        // Clears the reconnect start so a later reconnect run measures its time
                        // from its own first state-5 event.
                        mReconnectingStartedTimeStamp = 0
                        onDeviceConnected()
                    }
                    2 -> {
                        // Service connected + status ready
                        BLELogger.BLEEvents.logBLE("Bafang SDK Connection status Ready")

                        PlBleService.mConnected = true

                        // read the device name
                        mBafangService?.readChar(
                            PlBleService.UUID_DEV_SERVICE,
                            PlBleService.UUID_DEV_NAME
                        )

                        PlBleService.pas_level_once = true

                        // Resetting the retry count and the lamp flag on each ready state gives a
                        // new retry budget and one more default lamp command per connection.
                        mConnectionRetryCount = 0

                        mDefaultLampStateSent = false
                    }
                    5 -> {
                        // internal bluetooth manager tries to reconnect
                        if (mReconnectingStartedTimeStamp == 0L) mReconnectingStartedTimeStamp =
                            System.currentTimeMillis()

                        // Gives up only when both limits are met: the retry count has reached the
                        // configured number, queried with the arguments 2 and false, and the
                        // elapsed time has reached the configured maximum. Example: with a limit
                        // of 3 tries, a count of 3 and too little elapsed time, the else branch
                        // runs and the count becomes 4.
                        if (BTSettingsBase.getInstance()
                                .getConnectionRetryNumberByDeviceType(
                                    DeviceType(
                                        DeviceTypeEnum.BafangSDK
                                    ),
                                    2,
                                    false
                                ) <= mConnectionRetryCount
                            &&
                            BTSettingsBase.getInstance()
                                .getConnectionRetryMaxTimeByDeviceType(DeviceType(DeviceTypeEnum.BafangSDK)) <= (System.currentTimeMillis() - mReconnectingStartedTimeStamp)
                        ) {
                            // Reconnecting time out, device disconnected
                            if (BafangSDKManager.isDeviceConnected() || BafangSDKManager.isDeviceConnecting()) {
                                // Acts only while the manager still reports connected or
                                // connecting; otherwise the timeout is ignored.
                                BLELogger.BLEEvents.logBLE("Bafang SDK Reconnecting time out, device disconnected.")

                                mBafangService?.disconnect()

                                // disconnect the managed Bafang eBikes
                                Thread.sleep(1000)
                                // After Thread.sleep waits 1 s, every managed e-bike of type
                                // BafangSDK with a non-null device is disconnected through
                                // BleManager.
                                for (managedEBike: ExtendedBluetoothDevice? in BleManager.getInstance()
                                    .getManagedEBikes()) {
                                    if (managedEBike != null && managedEBike.getDeviceType()
                                            .typeEnum === DeviceTypeEnum.BafangSDK
                                    ) {
                                        if (managedEBike.getDevice() != null) BleManager.getInstance()
                                            .disconnectDevice(managedEBike.getDevice())
                                    }
                                }
                            }
                        } else {
                            BLELogger.BLEEvents.logBLE("Bafang SDK Reconnecting...")
                            // Each retry raises the count, marks the manager as connecting and
                            // stops its engine e-bike connection.
                            mConnectionRetryCount++
                            BafangSDKManager.onDeviceConnecting()
                            BafangSDKManager.stopEngineEBikeConnection()
                        }
                    }
                    else -> {
                        // notify disconnect
                        BLELogger.BLEEvents.logBLE("Bafang SDK Disconnected, state: $newState")
                        // Any other state counts as a disconnect; the cast requires
                        // BafangSDKManager to implement DeviceModifiedStateListener.
                        BafangSDKManager.onDeviceDisconnected()
                        BleManager.getInstance()
                            .removeDeviceModifiedStateListener(BafangSDKManager as DeviceModifiedStateListener)
                    }
                }
            }

            // read value changed
            override fun onDataReceived(cmd: Int, value: String) {

                // Copied to a var so the value can be trimmed.
                var str_value = value;

                // cut the text at the first null character
                if (str_value.length > 0) {
                    when (cmd) {
                        286722,
                        286723,
                        90113 -> {
                            var index: Int = str_value.indexOf(0x00.toChar())
                            if (index != -1) str_value = str_value.substring(
                                0,
                                index
                            )
                        }
                    }
                }

                // The trimmed value goes to the logger, then GTMapViewer, then setFWVersion, in
                // that order.
                mLoggingHandler.logInfo(cmd, str_value)

                GTMapViewer.getInstance().updateBafangSDKData(cmd, str_value)

                // Sensor OTA - version info
                setFWVersion(cmd, str_value)

                // The first packet of a connection arms a 30 s timer that sets the serial to "@"
                // plus the phone ID; a valid serial or a disconnect cancels it.
                if(!mForceBikeSerialStart)
                {
                    mForceBikeSerialStart = true;

                    mHandler.removeCallbacks(mForceBikeSerial)
                    mHandler.postDelayed(
                        mForceBikeSerial,
                        FORCE_PHONE_ID_AS_SERIAL_TIME
                    )
                }

                if (mWaitingForSerial) {
                    // Once the fallback has set an "@..." serial long enough to pass this check,
                    // the next packet announces BROADCAST_SERIAL_ARRIVED too.
                    if (isValidSerial()) {
                        mWaitingForSerial = false

                        mHandler.removeCallbacks(mCheckBaseInfoArrived)
                        mHandler.removeCallbacks(mForceBikeSerial)

                        createBroadcast(BROADCAST_SERIAL_ARRIVED)

                    } else {
                        // request the base info again while the serial is missing
                        if ((System.currentTimeMillis() - BASE_INFO_REQUEST_TIMEOUT) >= mLastBaseInfoCall) {
                            mLastBaseInfoCall = System.currentTimeMillis()

                            mHandler.removeCallbacks(mCheckBaseInfoArrived)
                            mHandler.postDelayed(mCheckBaseInfoArrived, 3000)
                        }
                    }
                }

                // Serial Number from UART
                if (!isBafangCan && (cmd == 155651
                            ||
                            cmd == 155648) && str_value.isNotEmpty()
                ) {
                    // Each qualifying UART serial packet pushes the close request back, so it runs
                    // 1 s after the last one.
                    mHandler.removeCallbacks(closeUARTSerialNumRequest) // avoid multiple called
                    mHandler.postDelayed(closeUARTSerialNumRequest, 1000)
                }

                // Sends the default lamp command once per ready connection, after command 237
                // reports "1".
                if (!mDefaultLampStateSent && cmd == 237 && str_value.equals(
                        "1"
                    )
                ) {
                    mDefaultLampStateSent = true
                    mHandler.postDelayed(mDefaultLampStateSentHandler, 1000)
                }
            }

            override fun onMtuChanged(mtu: Int) {

            }

            // Only logs the UUID and the bytes sent.
            override fun onDataSent(data: ByteArray, cmdType: UUID) {
                BLELogger.BLEEvents.logBLE(String.format(Locale.US, "onDataSent UUID: %s, value: %s",
                    cmdType.toString(), Arrays.toString(data)));
            }

            override fun onDeviceNameChanged(nameChanged: Boolean) {

            }

            // Only logs the UUID, the result code and the bytes read.
            override fun onCharRead(result: Int, value: ByteArray, uuid: UUID) {
                BLELogger.BLEEvents.logBLE(String.format(Locale.US, "onCharRead UUID: %s, data: %s, value: %s",
                    uuid.toString(), result, Arrays.toString(value)));
            }

        })

        // UUID_CAN_CONTROL appears in both the write and the notify lists.
        mCharUuidWrite.clear()
        mCharUuidWrite.add(PlBleService.UUID_UART_WRITE)
        mCharUuidWrite.add(PlBleService.UUID_CAN_TRANSMIT_TX)
        mCharUuidWrite.add(PlBleService.UUID_CAN_FW)
        mCharUuidWrite.add(PlBleService.UUID_CAN_CONTROL)

        mCharUuidNotify.clear()
        mCharUuidNotify.add(PlBleService.UUID_UART_NOTIFY)
        mCharUuidNotify.add(PlBleService.UUID_CAN_TRANSMIT_RX)
        mCharUuidNotify.add(PlBleService.UUID_CAN_CONTROL)

        mCharUuidRead.clear()
        mCharUuidRead.add(PlBleService.UUID_DEV_NAME)
        mCharUuidRead.add(PlBleService.UUID_DEV_FW_VERSION)

        // Zero lets the first packet without a serial schedule a recheck at once.
        mLastBaseInfoCall = 0;

        mReconnectingStartedTimeStamp = 0


        // The device is looked up again by MAC; the observer checked it was non-null, but other
        // callers of this public method have to ensure that themselves.
        mBafangService?.connect(BafangSDKScanHelper.getSelectedBluetoothDevice(mDeviceMac), BLE_MTU_SIZE, mCharUuidWrite, mCharUuidNotify, mCharUuidRead)
    }

    /**
     * Registers version and serial values with gpstOTAProtAddComponent under a component id chosen
     * per command and logs each with Log.e; other commands are ignored. Commands 155651 and 221185
     * also register 65282 with the value and 4 with an empty string, and 221185 registers 15 as
     * well.
     */
    fun setFWVersion(command: Int, str_value: String) {
        when (command) {
            286721 -> {
                GTMapViewer.getInstance().gpstOTAProtAddComponent(
                    13,
                    str_value
                )
                val swv = String.format(
                    Locale.US,
                    "OTA_COMPONENT_TYPE_BIKE_BMS: %s",
                    str_value
                )
                Log.e("BLEEVENTS:", swv)
            }
            155651 -> {
                GTMapViewer.getInstance().gpstOTAProtAddComponent(
                    65282,
                    str_value
                )
                GTMapViewer.getInstance().gpstOTAProtAddComponent(
                    4,
                    ""
                )
                val swv = String.format(
                    Locale.US,
                    "OTA_COMPONENT_TYPE_SERIAL_BIKE: %s",
                    str_value
                )
                Log.e("BLEEVENTS:", swv)
            }
            155649 -> {
                GTMapViewer.getInstance().gpstOTAProtAddComponent(
                    14,
                    str_value
                )
                val swv = String.format(
                    Locale.US,
                    "OTA_COMPONENT_TYPE_BIKE_MCU: %s",
                    str_value
                )
                Log.e("BLEEVENTS:", swv)
            }
            90113 -> {
                GTMapViewer.getInstance().gpstOTAProtAddComponent(
                    5,
                    str_value
                )
                val swv = String.format(
                    Locale.US,
                    "OTA_COMPONENT_TYPE_BIKE_SNS: %s",
                    str_value
                )
                Log.e("BLEEVENTS:", swv)
            }
            221185 -> {
                GTMapViewer.getInstance().gpstOTAProtAddComponent(
                    15,
                    str_value
                )
                GTMapViewer.getInstance().gpstOTAProtAddComponent(
                    65282,
                    str_value
                )
                GTMapViewer.getInstance().gpstOTAProtAddComponent(
                    4,
                    ""
                )
                val swv = String.format(
                    Locale.US,
                    "OTA_COMPONENT_TYPE_BIKE_HMI: %s",
                    str_value
                )
                Log.e("BLEEVENTS:", swv)
            }
            else -> {}
        }
    }

    /**
     * The "@" prefix gives length 1, so isValidSerial passes only if the phone ID adds at least
     * two characters.
     */
    var mForceBikeSerial: Runnable = Runnable {
        GTMapViewer.getInstance().ebikeSerial = "@" + GTMapViewer.getInstance().getPhoneID()
    }

    /**
     * Sends UART 214 with 0 and 161 with 1, then posts 161 with 0 to run 2 s later on the same
     * handler.
     */
    private val closeUARTSerialNumRequest: Runnable = Runnable {
        // disable continuously get serial number
        BLELogger.BLEEvents.logBLE("Bafang SDK: close get Serial number")
        mBafangService?.process_uart_cmd(
            214,
            0
        )
        mBafangService?.process_uart_cmd(
            161,
            1
        )
        mHandler.postDelayed({ mBafangService?.process_uart_cmd(161, 0) },2000)
    }

    /**
     * Requires at least 3 characters, the inverse of the length < 3 check in
     * mCheckBaseInfoArrived.
     */
    private fun isValidSerial(): Boolean {
        return (GTMapViewer.getInstance().ebikeSerial.length > 2)
    }

    /**
     * Each action string is used as a LocalNotification type, while CONNECT_MAC, SET_LAMP_STATE,
     * SET_AUTO_OFF_STATE and SET_WALK_ASSIST are read as keys in the notification's data.
     */
    companion object {
        const val BROADCAST_CONNECT =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECT"
        const val BROADCAST_CONNECT_MAC =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECT_MAC"
        const val BROADCAST_CONNECTED =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CONNECTED"
        const val BROADCAST_DISCONNECT =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_DISCONNECT"
        const val BROADCAST_SET_LAMP =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_LAMP"
        const val BROADCAST_SET_LAMP_STATE =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_LAMP_STATE"
        const val BROADCAST_SET_AUTO_OFF = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_AUTO_OFF"
        const val BROADCAST_SET_AUTO_OFF_STATE = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_AUTO_OFF_STATE"
        const val BROADCAST_DESCEND_ASSIST_LEVEL =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_DESCEND_ASSIST_LEVEL"
        const val BROADCAST_ASCEND_ASSIST_LEVEL =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_ASCEND_ASSIST_LEVEL"
        const val BROADCAST_CLEAR_COMPUTERS =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_CLEAR_COMPUTERS"
        const val BROADCAST_PREPARE_FIRMWARE_UPDATE =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_PREPARE_FIRMWARE_UPDATE"
        const val BROADCAST_START_FIRMWARE_UPDATE =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_START_FIRMWARE_UPDATE"
        const val BROADCAST_ENABLE_WALK_ASSIST =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_ENABLE_WALK_ASSIST"
        const val BROADCAST_SET_WALK_ASSIST =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SET_WALK_ASSIST"

        const val BROADCAST_SERVICE_BOUND = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERVICE_BOUND"
        const val BROADCAST_SERVICE_UNBOUND = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERVICE_UNBOUND"

        const val BROADCAST_SERIAL_ARRIVED =
            "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SERIAL_ARRIVED"

        const val BROADCAST_SEARCH_NEW_DEVICE_DATA = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH_NEW_DEVICE_DATA"

        const val BROADCAST_SEARCH_NEW_DEVICE_FOUNDED = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH_NEW_DEVICE_FOUNDED"

        const val BROADCAST_SEARCH = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH"

        const val BROADCAST_SEARCH_EVENT = "com.lanvedex.mapviewer.bluetooth.meltavel.sdk.BROADCAST_SEARCH_EVENT"

        /**
         * Delay from the first packet of a connection to the phone-ID serial fallback.
         */
        const val FORCE_PHONE_ID_AS_SERIAL_TIME = 30 * 1000L
    }


}
