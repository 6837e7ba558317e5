/*
 * Uploads firmware to the connected device by one of two routes, picked from the firmware item's
 * component type. Type 4 goes through the Nordic DFU service with a zip package. Every other type
 * goes through BafangCanOtaHelper, whose callbacks write bytes to the CAN characteristics through
 * PlBleService. bafangSDKFirmwareUpdateInit must run first: it stores the service, installs the
 * helper, registers the receiver and DFU listener, checks the file and link, then calls
 * startFWUpload. Progress, maximum and final state (1 for success, 2 for failure) go to LEVManager
 * listeners, and a completed DFU ends in a delayed ACTION_RECONNECT broadcast that this class's
 * own receiver turns into a reconnect.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.service.DfuService
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.ralrirex.lib.BafangCanOtaHelper
import com.ralrirex.lib.PlBleService
import com.ralrirex.lib.Util
import java.io.File
import java.util.ArrayList
import java.util.UUID
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

private const val ACTION_CONNECT_STATE = "ACTION_CONNECT_STATE"
private const val ACTION_DATA_DYNAMIC = "ACTION_DATA_DYNAMIC"
private const val ACTION_DATA_FIX = "ACTION_DATA_FIX"
private const val ACTION_RECONNECT = "ACTION_RECONNECT"
/**
 * MTU handed to PlBleService.connect when connect() rebuilds the link after a DFU.
 */
private var BLE_MTU_SIZE = 200
// Number of seconds of simulated progress while the DFU service is starting up
private const val DFU_WAIT_TIME = 12

open class BafangSDKFirmwareManager {
    private var mService: PlBleService? = null
    /**
     * Read on every access, so the DFU starter and connect() use whatever
     * BafangSDKManager.mDeviceMac holds at that moment.
     */
    private val mDeviceAddress: String get() = BafangSDKManager.mDeviceMac
    private val mDeviceName: String = ""
    /**
     * These three lists are cleared and refilled on every connect() call before being passed to
     * PlBleService.connect.
     */
    private var mCharUUIdWrite = ArrayList<UUID>()
    private var mCharUUIdNotify = ArrayList<UUID>()
    private var mCharUUIdRead = ArrayList<UUID>()
    /**
     * Count of one-second simulated ticks already reported by runnableDfu; it is reset to 0 before
     * each DFU start.
     */
    private var mDfuWait: Int = 0
    private var mDfuSize: Int = 0
    /**
     * Sent as the maximum progress: 100 on the DFU route, where progress is a percent, or the file
     * length in bytes on the CAN route.
     */
    private var mMaxProgress: Int = 0
    private var mDfuStarter: DfuServiceInitiator? = null
    /**
     * Component type from FirmwareManager; the value 4 selects the DFU route in both init and
     * startFWUpload.
     */
    private var mFileType: Int = 0
    /**
     * Set in bafangSDKFirmwareUpdateInit; updateInfo reads its name on success, so it must be
     * assigned before any success is reported.
     */
    private lateinit var curFWPath: File
    /**
     * Main-looper handler, so runnableDfu and the delayed reconnect broadcast both run on the UI
     * thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    fun bafangSDKFirmwareUpdateInit(service: PlBleService) {
        mService = service
        // The helper is installed before the file and connection checks, so its callbacks exist
        // even when this method returns early.
        PlBleService.mBafangCanOtaHelper = BafangCanOtaHelper(
            ApplicationBase.getAppInstance(), object : BafangCanOtaHelper.Callback{
                // A result of 0 counts as success; any other result reports the text at
                // fw_error_info[fw_error_code] as a failure.
                override fun onFinish(ret: Int) {
                    if(ret == 0)
                    {
                        updateInfo("Upgrade Success. ", true)
                    }
                    else
                    {
                        updateInfo(PlBleService.fw_error_info[PlBleService.fw_error_code], false)
                    }
                    // The stage is set to 1 after both success and failure, so later sends go to
                    // UUID_CAN_FW again.
                    BafangCanOtaHelper.fw_update_stage = 1
                }

                override fun onProgress( realSize: Int,  percent: Int) {
                    BLELogger.BLEEvents.logBLE("Bafang SDK FW update: $percent%")
                    LEVManager.getInstance().notifyLEVFirmwareUpdateStateProgressListener(percent)
                }

                override fun cbSendCommand( command: ByteArray): Int {
                    // Stage 2 sends on UUID_CAN_CONTROL and any other stage on UUID_CAN_FW; a
                    // missing service or a dropped link returns Util.PL_BT_ERR and sends nothing.
                    return if(mService != null && PlBleService.mConnected)
                    {
                        if(2 == BafangCanOtaHelper.fw_update_stage)
                        {
                            PlBleService.send_data_encry(command, PlBleService.UUID_CAN_CONTROL, false)
                        }
                        else
                        {
                            PlBleService.send_data_encry(command, PlBleService.UUID_CAN_FW, false)
                        }
                    }
                    else
                    {
                        BLELogger.BLEEvents.logBLE("cbSendCommand fail")
                        Util.PL_BT_ERR
                    }
                }

                override fun cbSendData(data: ByteArray): Int {
                    // Uses the same stage routing and failure value as cbSendCommand, applied to
                    // payload data instead of commands.
                    return if(mService != null && PlBleService.mConnected)
                    {
                        if(2 == BafangCanOtaHelper.fw_update_stage)
                        {
                            PlBleService.send_data_encry(data, PlBleService.UUID_CAN_CONTROL, false)
                        }
                        else
                        {
                            PlBleService.send_data_encry(data, PlBleService.UUID_CAN_FW, false)
                        }
                    }
                    else
                    {
                        BLELogger.BLEEvents.logBLE("cbSendData fail")
                        Util.PL_BT_ERR
                    }
                }
            }
        )
        // From API 33 a runtime-registered receiver must declare whether it is exported, so
        // RECEIVER_EXPORTED is passed there; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            ApplicationBase.getAppInstance().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_EXPORTED)
        } else {
            ApplicationBase.getAppInstance().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter())
        }


        // Creates the notification channel the DFU service posts to, and routes the service's
        // progress events to dfuProgressListener.
        DfuServiceInitiator.createDfuNotificationChannel(ApplicationBase.getAppInstance())
        DfuServiceListenerHelper.registerProgressListener(ApplicationBase.getAppInstance(), dfuProgressListener)

        // Path and type both come from the same firmware item at FirmwareManager.actualFWIndex.
        curFWPath = File(GTMapViewer.getInstance().gtOTAGetFirmwareItem(FirmwareManager.actualFWIndex).filePath)
        mFileType = FirmwareManager.getComponentType(GTMapViewer.getInstance().gtOTAGetFirmwareItem(FirmwareManager.actualFWIndex).type)
        // A missing file is reported as a failure with fw_error_info[6], and no upload starts.
        if (curFWPath.exists() == false) {
            updateInfo(PlBleService.fw_error_info[6], false)
            BLELogger.BLEEvents.logBLE("BafangSDK Firmware update failed, FW file not exist.")
            return
        }
        // A dropped link, or a null helper on the CAN route, reports state 2 directly without
        // going through updateInfo.
        if (PlBleService.mConnected == false) {
            BLELogger.BLEEvents.logBLE("Please Reconnect")
            LEVManager.getInstance().notifyLEVFirmwareUpdateStateChangedListener(2)
            return
        } else if (4 != mFileType) {
            if (PlBleService.mBafangCanOtaHelper == null) {
                BLELogger.BLEEvents.logBLE("Internal Err")
                LEVManager.getInstance().notifyLEVFirmwareUpdateStateChangedListener(2)
                return
            }
        }
        // On the DFU route mDfuWait is reset so the simulated progress restarts from 1, and the
        // maximum is 100 because later reports are percents.
        if (4 == mFileType) {
            mDfuStarter = DfuServiceInitiator(mDeviceAddress)
                .setDeviceName(mDeviceName)
                .setKeepBond(false)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(false)
                .setPacketsReceiptNotificationsValue(DFU_WAIT_TIME)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
            mDfuStarter!!.setZip(curFWPath.absolutePath)
            mDfuSize = curFWPath.length().toInt()
            mDfuWait = 0
            mMaxProgress = 100
        } else {
            // On the CAN route the maximum is the file size, e.g. 300000 for a 300000-byte patch
            // file.
            PlBleService.mBafangCanOtaHelper.setPatchFilePath(curFWPath.absolutePath)
            mMaxProgress = curFWPath.length().toInt()
        }
        startFWUpload()
    }

    /**
     * Returns the helper's shared static stage: 1 after any finish, and 2 while sends are routed
     * to the control characteristic.
     */
    fun getBafangCanOtaHelperState() : Int
    {
        return BafangCanOtaHelper.fw_update_stage
    }

    fun startFWUpload() {
        // The current PlBleService link is closed before the DFU service is started for the same
        // address. The maximum progress is sent after either route starts.
        if (4 == mFileType) {
            if (mService != null) mService!!.disconnect()
            if (mDfuStarter != null) mDfuStarter!!.start(
                ApplicationBase.getAppInstance(),
                DfuService::class.java
            )
            // The first simulated tick fires one second after the DFU service is started.
            mHandler.postDelayed(runnableDfu, 1000)
        } else {
            PlBleService.mBafangCanOtaHelper.start()
        }
        LEVManager.getInstance().notifyLEVFirmwareUpdateStateMaxProgressListener(mMaxProgress);
    }
    /**
     * Each run increments mDfuWait and, while it is at most DFU_WAIT_TIME, reports it and reposts
     * itself; ticks report 1 through 12, and the 13th tick stops. Completion, abort, error or a
     * real percent above DFU_WAIT_TIME removes it earlier.
     */
    var runnableDfu: Runnable = object : Runnable {
        override fun run() {
            BLELogger.BLEEvents.logBLE("runnable_dfu mDfuPercent: "+ mDfuWait)
            mDfuWait++
            if (mDfuWait <= DFU_WAIT_TIME) {
                LEVManager.getInstance().notifyLEVFirmwareUpdateStateProgressListener(mDfuWait)
                mHandler.postDelayed(this, 1000)
            }
        }
    }
    /**
     * Success also reports the uploaded file name to GTMapViewer; state maps to listener value 1
     * for OK or 2 for failed.
     */
    fun updateInfo(info: String, state: Boolean) {

        if (state) {
            GTMapViewer.getInstance().gtOTAAnExternalEventFileUploaded(curFWPath.name)
        }

        BLELogger.BLEEvents.logBLE("info: "+ info + ", state: "+ (if (state) "OK" else "Failed"))
        LEVManager.getInstance().notifyLEVFirmwareUpdateStateChangedListener(if (state) 1 else 2)
    }
    /**
     * Only ACTION_RECONNECT leads to any action; the other three registered actions reach
     * onReceive and are ignored.
     */
    private val mGattUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ACTION_RECONNECT == action) {
                connect()
            }
        }
    }

    private fun connect() {
        // Does nothing when no service was stored; device!! throws NullPointerException if
        // getDevice yields null.
        if (mService == null) return
        val device = mService!!.getDevice(mDeviceAddress)
        mCharUUIdWrite.clear()
        mCharUUIdWrite.add(PlBleService.UUID_UART_WRITE)
        mCharUUIdWrite.add(PlBleService.UUID_CAN_TRANSMIT_TX)
        mCharUUIdWrite.add(PlBleService.UUID_CAN_FW)
        mCharUUIdWrite.add(PlBleService.UUID_CAN_CONTROL)
        mCharUUIdNotify.clear()
        mCharUUIdNotify.add(PlBleService.UUID_UART_NOTIFY)
        mCharUUIdNotify.add(PlBleService.UUID_CAN_TRANSMIT_RX)
        mCharUUIdNotify.add(PlBleService.UUID_CAN_CONTROL)
        mCharUUIdRead.clear()
        mCharUUIdRead.add(PlBleService.UUID_DEV_NAME)
        mCharUUIdRead.add(PlBleService.UUID_DEV_FW_VERSION)
        mService!!.connect(device!!, BLE_MTU_SIZE, mCharUUIdWrite, mCharUUIdNotify, mCharUUIdRead)
    }

    /**
     * reconnect() broadcasts ACTION_RECONNECT, and this filter lets mGattUpdateReceiver receive it
     * and run connect().
     */
    private fun makeGattUpdateIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_DATA_FIX)
        intentFilter.addAction(ACTION_DATA_DYNAMIC)
        intentFilter.addAction(ACTION_CONNECT_STATE)
        intentFilter.addAction(ACTION_RECONNECT)
        return intentFilter
    }

    /**
     * Callbacks other than start, progress, completion, abort and error only write to the log.
     */
    private val dfuProgressListener: DfuProgressListener = object : DfuProgressListenerAdapter() {
        override fun onDeviceConnecting(deviceAddress: String) {
            BLELogger.BLEEvents.logBLE("pl_test: onDeviceConnecting $deviceAddress")
        }
        override fun onDfuProcessStarting(deviceAddress: String) {
            BLELogger.BLEEvents.logBLE("pl_test: onDfuProcessStarting $deviceAddress")
            // The start time is stored in the helper's shared static, and onDfuCompleted stores
            // the matching end time.
            BafangCanOtaHelper.start_time = System.currentTimeMillis()
        }

        override fun onEnablingDfuMode(deviceAddress: String) {
            BLELogger.BLEEvents.logBLE("pl_test: onEnablingDfuMode $deviceAddress")
        }
        override fun onFirmwareValidating(deviceAddress: String) {
            BLELogger.BLEEvents.logBLE("pl_test: onFirmwareValidating $deviceAddress")
        }
        override fun onDeviceDisconnecting(deviceAddress: String) {
            BLELogger.BLEEvents.logBLE("pl_test: onDeviceDisconnecting $deviceAddress")
        }
        // Stops the simulated progress, reports success, then schedules a reconnect 800 ms later.
        override fun onDfuCompleted(deviceAddress: String) {
            BLELogger.BLEEvents.logBLE("pl_test: onDfuCompleted $deviceAddress")
            mHandler.removeCallbacks(runnableDfu)
            BafangCanOtaHelper.end_time = System.currentTimeMillis()
            updateInfo("Upgrade Success. ", true)
            reconnect()
        }

        override fun onDfuAborted(deviceAddress: String) {
            BLELogger.BLEEvents.logBLE("pl_test: onDfuAborted $deviceAddress")
            mHandler.removeCallbacks(runnableDfu)
            updateInfo("Bluetooth module ota aborted, please reboot device. ", false)
        }

        override fun onProgressChanged(deviceAddress: String,
                                       percent: Int,
                                       speed: Float,
                                       avgSpeed: Float,
                                       currentPart: Int,
                                       partsTotal: Int) {
            BLELogger.BLEEvents.logBLE("pl_test: onProgressChanged "+ percent)
            // Percents at or below DFU_WAIT_TIME are not forwarded, leaving the display to
            // runnableDfu. The first real value above it, e.g. 13, removes the runnable and is
            // forwarded, as is every later value.
            if (percent > DFU_WAIT_TIME) {
                mHandler.removeCallbacks(runnableDfu)
                LEVManager.getInstance().notifyLEVFirmwareUpdateStateProgressListener(percent)
            }
        }

        // Error and abort both stop the simulation and report failure; unlike completion, neither
        // one schedules a reconnect.
        override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String) {
            BLELogger.BLEEvents.logBLE("pl_test: onError "+ error)
            mHandler.removeCallbacks(runnableDfu)
            updateInfo("Bluetooth module ota error, please reboot device. ", false)
        }
    }

    /**
     * Undoes both registrations made in bafangSDKFirmwareUpdateInit: the broadcast receiver and
     * the DFU progress listener.
     */
    protected fun onDestroy() {
        ApplicationBase.getAppInstance().unregisterReceiver(mGattUpdateReceiver)
        DfuServiceListenerHelper.unregisterProgressListener(ApplicationBase.getAppInstance(), dfuProgressListener)
    }

    private fun reconnect() {
        // After 800 ms the broadcast reaches mGattUpdateReceiver, which calls connect() with the
        // current device address.
        mHandler.postDelayed({
            ApplicationBase.getAppInstance()
                .sendBroadcast(Intent(ACTION_RECONNECT))
        }, 800)
    }
}
