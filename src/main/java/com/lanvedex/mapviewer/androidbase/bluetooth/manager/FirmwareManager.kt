/*
 * Tracks over-the-air firmware updates for a device by reading the firmware component list held by
 * GTMapViewer. It answers UI queries about which components are new, downloaded or displayable,
 * and relays engine state codes to registered listeners. State codes enter through
 * processStateChangedEngineNotification. That method fires version-check and download callbacks,
 * which are posted to the main thread, and header and update callbacks, which are invoked directly
 * on the caller's thread. Shared mutable state consists of the isFWUpdate flag, set when a header
 * upload begins and cleared on failure or success, and two cursors into the firmware list that
 * clearActualFWIndex positions before the increment and decrement methods walk them.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.manager

import android.os.Handler
import android.os.Looper
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.GTUtils
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVFirmwareDownloadListener
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVFirmwareVersionCheckListener
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.FirmwareHeaderListener
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.ui.FirmwareUpdateAvailableListener
import com.lanvedex.mapviewer.androidbase.bluetooth.model.FirmwareComponentItem
import com.lanvedex.mapviewer.androidbase.bluetooth.utils.Version
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Kotlin object, so one shared instance holds every listener queue, the isFWUpdate flag and both
 * firmware cursors for the whole process.
 */
object FirmwareManager {

    //device firmware component id's
    const val OTA_COMPONENT_TYPE_SERIAL_MODUL =  0xFF01;
    const val OTA_COMPONENT_TYPE_SERIAL_BIKE =   0xFF02;
    const val OTA_COMPONENT_TYPE_PROGRAM =       0x0001;
    const val OTA_COMPONENT_TYPE_BOOTLDR =       0x0002;
    const val OTA_COMPONENT_TYPE_SOFTDEV  =      0x0003;
    const val OTA_COMPONENT_TYPE_BIKE_BLE =      0x0004;
    const val OTA_COMPONENT_TYPE_BIKE_SNS =      0x0005;
    const val OTA_COMPONENT_TYPE_BIKE_BMS =      0x000D;
    const val OTA_COMPONENT_TYPE_BIKE_MCU =      0x000E;
    const val OTA_COMPONENT_TYPE_BIKE_HMI =      0x000F;

    //OTA update states reported by the engine
    const val OTA_UPDATE_STATE_INVALID =          99;
    /**
     * These codes are matched in processStateChangedEngineNotification; OTA_CONTINUE_UPLOADING and
     * OTA_CHECK_FOR_UPLOAD below have no branch there and produce only the log line.
     */
    const val OTA_UPDATE_GET_FIRMWARE_INFO =      0;
    const val OTA_UPDATE_DOWNLOADING_FROM_SERVER= 1;
    const val OTA_UPDATE_UPLOADING_HEADER =       3;
    const val OTA_UPDATE_WAITING_RECONNECT =      4;
    const val OTA_UPDATE_UPLOADING_DATA =         5;

    //const to signal continue OTA update
    const val OTA_CONTINUE_UPLOADING =            6;

    const val OTA_UPDATE_END_POPUP_SUCCESS = 7;
    const val OTA_UPDATE_END_POPUP_FAIL =    8;
    const val OTA_UPDATE_TERMINATE =         14;

    const val OTA_CHECK_FOR_UPLOAD = 2;

    // clients errors
    const val OTA_UPDATE_ERROR_CLIENT_TIMEOUT = 1001;
    const val OTA_UPDATE_ERROR_CLIENT_BIKE_NOT_FOUND = 1002;

    @JvmStatic
    fun getInstance(): FirmwareManager = this

    //region handling the event if it is time to check the firmware list
    private val mMainThreadListenersHandler = Handler(Looper.getMainLooper())

    /**
     * The queue's weakly consistent iterator lets listeners be added or removed while a
     * notification loop runs, without a ConcurrentModificationException. Duplicates are not
     * filtered, so adding the same listener twice gets it called twice.
     */
    private val mLEVFirmwareVersionCheckListeners = LinkedBlockingQueue<LEVFirmwareVersionCheckListener>()

    private val mLEVFirmwareDownloadListeners = LinkedBlockingQueue<LEVFirmwareDownloadListener>()

    /**
     * Reached from the GET_FIRMWARE_INFO branch; it hands off to checkFirmwareLastInfo, so the
     * listener callbacks arrive asynchronously after that branch returns.
     */
    private fun updateAvailable() {
        checkFirmwareLastInfo()
    }

    /**
     * Null is ignored. A new listener is called once immediately on the registering thread, so it
     * learns the current state without waiting for the next engine event; later calls arrive via
     * the main thread.
     */
    fun addLEVFirmwareVersionCheckListener(listener: LEVFirmwareVersionCheckListener?) {
        listener?.let {
            mLEVFirmwareVersionCheckListeners.add(it)
            notifyFirmwareVersionCheckListener(it)
        }
    }

    fun removeLEVFirmwareVersionCheckListener(listener: LEVFirmwareVersionCheckListener?) {
        listener?.let {
            mLEVFirmwareVersionCheckListeners.remove(it)
        }
    }

    /**
     * Posts one Runnable per listener to the main looper, so callbacks run on the UI thread in
     * queue order after the current main-thread task finishes.
     */
    internal fun notifyLEVFirmwareVersionCheckListeners() {
        mLEVFirmwareVersionCheckListeners.forEach {
            mMainThreadListenersHandler.post {
                notifyFirmwareVersionCheckListener(it)
            }
        }
    }

    private fun notifyFirmwareVersionCheckListener(listener: LEVFirmwareVersionCheckListener?) {
        listener?.onFWVersionCheck()
    }

    /**
     * Unlike the header listener queue, there is no contains check here, so a repeated add means
     * repeated onFWDownload calls.
     */
    fun addLEVFirmwareDownloadListener(listener: LEVFirmwareDownloadListener?) {
        listener?.let {
            mLEVFirmwareDownloadListeners.add(it)
        }
    }

    fun removeLEVFirmwareDownloadListener(listener: LEVFirmwareDownloadListener?) {
        listener?.let {
            mLEVFirmwareDownloadListeners.remove(it)
        }
    }

    /**
     * result is the all-downloaded verdict computed in the DOWNLOADING_FROM_SERVER branch;
     * delivery is posted to the main thread like the version-check callbacks.
     */
    private fun notifyFirmwareDownloadListeners(result: Boolean) {
        for (i in mLEVFirmwareDownloadListeners) {
            mMainThreadListenersHandler.post {
                i?.onFWDownload(result)
            }
        }
    }
    //endregion

    fun isThereFirmwareToUpdate(): Boolean {
        // A negative count skips the scan and yields false; otherwise the scan stops at the first
        // item whose isNew is true.
        val updateListSize = GTMapViewer.getInstance().gpstProtGetFirmwareListCount();
        //call an update list check if new updates available, update the UI accordingly
        if (updateListSize >= 0) {
            for (index in 0 until updateListSize + 1) {
                if ((GTMapViewer.getInstance().gtOTAGetFirmwareItem(index).isNew())) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * An item counts only if it is new and not yet downloaded; unlike the DOWNLOADING_FROM_SERVER
     * check, items with a non-positive type are not excluded here.
     */
    fun isThereFirmwareToDownload(): Boolean {
        val updateListSize = GTMapViewer.getInstance().gpstProtGetFirmwareListCount();
        //call an update list check if new updates available, update the UI accordingly
        if (updateListSize >= 0) {
            for (index in 0 until updateListSize + 1) {
                if ((GTMapViewer.getInstance().gtOTAGetFirmwareItem(index).isNew()) &&
                    !(GTMapViewer.getInstance().gtOTAGetFirmwareItem(index).isDownloaded())) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the first new item in list order, or null when none is new or the count is negative;
     * later new items are ignored, and getUpdatableFirmwareCount gives the full number.
     */
    fun getUpdatableFirmwareInfo(): FirmwareComponentItem? {
        val updateListSize = GTMapViewer.getInstance().gpstProtGetFirmwareListCount();
        //call an update list check if new updates available, update the UI accordingly
        if (updateListSize >= 0) {
            for (index in 0 until updateListSize + 1) {
                if ((GTMapViewer.getInstance().gtOTAGetFirmwareItem(index).isNew())) {
                    return GTMapViewer.getInstance().gtOTAGetFirmwareItem(index)
                }
            }
        }
        return null
    }

    fun getUpdatableFirmwareCount(): Int {
        var count = 0
        val updateListSize = GTMapViewer.getInstance().gpstProtGetFirmwareListCount();
        //call an update list check if new updates available, update the UI accordingly
        if (updateListSize >= 0) {
            for (index in 0 until updateListSize + 1) {
                if ((GTMapViewer.getInstance().gtOTAGetFirmwareItem(index).isNew())) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * The fileSize of each new item is accumulated in a Double, and any fractional part of the sum
     * is dropped by toLong before GTUtils.formatSize turns it into text.
     */
    fun getUpdatableFirmwareFileSize(): String {
        var sumSize = 0.0
        val updateListSize = GTMapViewer.getInstance().gpstProtGetFirmwareListCount();
        //call an update list check if new updates available, update the UI accordingly
        if (updateListSize >= 0) {
            for (index in 0 until updateListSize + 1) {
                if ((GTMapViewer.getInstance().gtOTAGetFirmwareItem(index).isNew())) {
                    sumSize += GTMapViewer.getInstance().gtOTAGetFirmwareItem(index).fileSize;
                }
            }
        }
        return GTUtils.formatSize(sumSize.toLong())
    }

    /**
     * The scope has no dispatcher, so launch runs on Dispatchers.Default; the coroutine only posts
     * the listener calls, so the listeners themselves still run on the UI thread.
     */
    private fun checkFirmwareLastInfo() {
        CoroutineScope(Job()).launch {
            notifyLEVFirmwareVersionCheckListeners()
        }
    }

    /**
     * The engine start call runs on a Dispatchers.Default coroutine, so a false return makes
     * notifyHeaderFailed, and every onFirmwareHeaderFailed, run on that background thread rather
     * than the main thread.
     */
    fun downloadFirmware() {
        CoroutineScope(Job()).launch {
            if(!GTMapViewer.getInstance().gtOTAStartDownloadingFirmware())
                notifyHeaderFailed()
        }
    }

    /**
     * Runs synchronously on the caller's thread; if the engine reports a false start, isFWUpdate
     * is cleared and onFirmwareHeaderFailed fires on that same thread.
     */
    fun sendFirmwareHeader() {
        if(!GTMapViewer.getInstance().gtOTAStartUploadingFirmware())
            notifyHeaderFailed()
    }

    private val mFWUpdateHeaderListener = LinkedBlockingQueue<FirmwareHeaderListener>()

    /**
     * True from the UPLOADING_HEADER state until notifyHeaderFailed or notifyFirmwareUpdateSuccess
     * runs.
     */
    var isFWUpdate = false

    /**
     * The contains check keeps an equal listener from being registered twice, so each one receives
     * a single callback per event.
     */
    fun addFWUpdateHeaderListener(listener: FirmwareHeaderListener) {
        if (!(mFWUpdateHeaderListener.contains(listener))) {
            mFWUpdateHeaderListener.add(listener)
        }
    }

    fun removeFWUpdateHeaderListener(listener: FirmwareHeaderListener) {
        mFWUpdateHeaderListener.remove(listener)
    }

    /**
     * Header listeners are called directly, not posted, so they run on whatever thread delivers
     * the state change.
     */
    fun notifyHeaderStarted() {
        for (i in mFWUpdateHeaderListener) {
            i.onFirmwareHeaderStarted()
        }
    }

    /**
     * The flag is cleared before the callbacks run, so onFirmwareHeaderFailed already sees
     * isFWUpdate as false; the END_POPUP_FAIL state and failed engine starts both come here.
     */
    fun notifyHeaderFailed() {
        isFWUpdate = false
        for (i in mFWUpdateHeaderListener) {
            i.onFirmwareHeaderFailed()
        }
    }

    /**
     * The flag is cleared after the callbacks run, so onFirmwareUpdateSuccess still sees
     * isFWUpdate as true.
     */
    fun notifyFirmwareUpdateSuccess() {
        for (i in mFWUpdateHeaderListener) {
            i.onFirmwareUpdateSuccess()
        }
        isFWUpdate = false
    }

    fun notifyFirmwareUpdateAlive() {
        for (i in mFWUpdateHeaderListener) {
            i.onFirmwareUpdateAlive()
        }
    }

    private val mFWUpdateAvailableListener = LinkedBlockingQueue<FirmwareUpdateAvailableListener>()

    fun addFWUpdateAvailableListener(listener: FirmwareUpdateAvailableListener) {
        if (!(mFWUpdateAvailableListener.contains(listener))) {
            mFWUpdateAvailableListener.add(listener)
        }
    }

    fun removeFWUpdateAvailableListener(listener: FirmwareUpdateAvailableListener) {
        mFWUpdateAvailableListener.remove(listener)
    }

    /**
     * Called from the GET_FIRMWARE_INFO branch when at least one listed item is new; it runs
     * synchronously on the caller's thread.
     */
    fun notifyFirmwareUpdateAvailable() {
        for (i in mFWUpdateAvailableListener) {
            i.onFirmwareUpdateAvailableFinished()
        }
    }


    /**
     * Every state is logged first. Codes without a branch do nothing beyond that log, and the
     * WAITING_RECONNECT, UPLOADING_DATA and TERMINATE branches also only log.
     */
    fun processStateChangedEngineNotification(state: Int) {
        BLELogger.BLEEvents.logBLE("processStateChangedEngineNotification: $state")
        when (state) {
            OTA_UPDATE_STATE_INVALID -> {}
            OTA_UPDATE_GET_FIRMWARE_INFO -> {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - GET_FIRMWARE_INFO")
                // Schedules the version-check callbacks asynchronously, so they may arrive after
                // the update-available callbacks below, which run synchronously.
                FirmwareManager.getInstance().updateAvailable();

                // check in the list if we have at least one new firmware;
                // if yes, notify the observers
                var hasNewFirmware = false
                // The scan keeps going after a hit; the flag only records whether any item is new.
                for (index in 0 until GTMapViewer.getInstance().gpstProtGetFirmwareListCount()) {
                    if ((GTMapViewer.getInstance().gtOTAGetFirmwareItem(index).isNew())) {
                       hasNewFirmware = true
                    }
                }
                if (hasNewFirmware)
                    notifyFirmwareUpdateAvailable()

            }
            OTA_UPDATE_DOWNLOADING_FROM_SERVER -> {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - DOWNLOADING_FROM_SERVER")
                // Starts as true, so an empty list reports success. For example, a type-1 item
                // that is new and downloaded plus a type-5 item that is new but not downloaded
                // yields false. Items with type 0 or less never affect the result.
                var res: Boolean = true
                for (index in 0 until GTMapViewer.getInstance().gpstProtGetFirmwareListCount()) {
                    val candidate = GTMapViewer.getInstance().gtOTAGetFirmwareItem(index)
                    if (candidate.getType() > 0
                            && candidate.isNew()
                            && !candidate.isDownloaded())
                    {
                        res = false
                    }
                }
                //if all the items downloaded with the answer, notify
                notifyFirmwareDownloadListeners(res)
            }
            OTA_UPDATE_UPLOADING_HEADER -> {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - UPLOADING_HEADER")
                // The flag is set before notifying, so onFirmwareHeaderStarted listeners already
                // see an update in progress; onFirmwareUpdateAlive follows immediately.
                FirmwareManager.getInstance().isFWUpdate = true;
                FirmwareManager.getInstance().notifyHeaderStarted()
                FirmwareManager.getInstance().notifyFirmwareUpdateAlive()
            }
            OTA_UPDATE_WAITING_RECONNECT -> {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - WAITING_RECONNECT")

            }
            OTA_UPDATE_UPLOADING_DATA -> {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - UPLOADING_DATA")
            }
            OTA_UPDATE_END_POPUP_SUCCESS -> {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - END_POPUP_SUCCESS")
                FirmwareManager.getInstance().notifyFirmwareUpdateSuccess()
            }
            OTA_UPDATE_END_POPUP_FAIL -> {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - END_POPUP_FAIL")
                FirmwareManager.getInstance().notifyHeaderFailed()
            }
            OTA_UPDATE_TERMINATE -> {
                BLELogger.BLEEvents.logBLE("da1a18 OTA update - TERMINATE")
            }

        }
    }

    /**
     * Precondition: actualFWIndex must be a valid index into the firmware list when this is
     * called.
     */
    fun getNextFWType(): Int {
        return GTMapViewer.getInstance().gtOTAGetFirmwareItem(actualFWIndex).type
    }

    /**
     * Index into the engine's firmware list. actualFWNumberOnUI moves in step with it but is reset
     * to 0, so the two differ by the list position of the first ready component.
     */
    var actualFWIndex:Int = 0
        private set
    var actualFWNumberOnUI:Int = 0
        private set

    fun incrementActualFWIndex() {
        actualFWIndex++
        actualFWNumberOnUI++
    }

    /**
     * Neither counter has a lower or upper bound, so callers keep them within the list.
     */
    fun decrementActualFWIndex() {
        actualFWIndex--
        actualFWNumberOnUI--
    }

    /**
     * BIKE_BLE and every unlisted type, including bootloader, softdevice and the serial ids, map
     * to an empty string, and both info-text builders skip such items.
     */
    private fun getComponentTypeName(type: Int): String {
        var output: String;
        //0001 - program
        //0003 - softdevice
        //0002 - bootloader
        //0004 - bike ble
        when (type) {
            OTA_COMPONENT_TYPE_PROGRAM -> output = GTMapViewer.getLocalizedText("ebike_program_version")
            OTA_COMPONENT_TYPE_BIKE_BLE -> output = ""
            OTA_COMPONENT_TYPE_BIKE_SNS -> output = GTMapViewer.getLocalizedText("ebike_info_firmware_sensor_version")
            OTA_COMPONENT_TYPE_BIKE_BMS -> output = GTMapViewer.getLocalizedText("ebike_info_firmware_battery_version")
            OTA_COMPONENT_TYPE_BIKE_MCU -> output = GTMapViewer.getLocalizedText("ebike_info_firmware_controller_version")
            OTA_COMPONENT_TYPE_BIKE_HMI -> output = GTMapViewer.getLocalizedText("ebike_info_firmware_hmi_version")
            else -> {
                output = ""
            }
        }
        return output
    }

    /**
     * Reads items through gpstProtGetFirmwareListItem, not gtOTAGetFirmwareItem. Only items with
     * both a displayable type name and a non-empty version produce a (name, version) pair, kept in
     * list order.
     */
    fun getFirmwareInfoTextList(): List<Pair<String, String>> {
        val firmwareList: MutableList<Pair<String, String>> = mutableListOf()
        val updateListSize = GTMapViewer.getInstance().gpstProtGetFirmwareListCount();
        for (index in 0 until updateListSize + 1) {
            val candidate = GTMapViewer.getInstance().gpstProtGetFirmwareListItem(index)
            val typeName = getComponentTypeName(candidate.type)
            val version = candidate.version
            if (version.isNotEmpty() && typeName.isNotEmpty() ) {
                firmwareList.add(Pair(typeName, candidate.version));
            }
        }
        return firmwareList
    }

    /**
     * For example, entries A 1.2 and B 3.4 build "A: 1.2\n\nB: 3.4\n\n", and removeSuffix strips
     * the final separator; when nothing qualifies, the result is "--", which has no suffix to
     * remove.
     */
    fun getFirmwareInfoText(): String {
        var output: String = "";
        val updateListSize = GTMapViewer.getInstance().gpstProtGetFirmwareListCount();
        if (updateListSize >= 0) {
            for (index in 0 until updateListSize + 1) {
                val candidate = GTMapViewer.getInstance().gpstProtGetFirmwareListItem(index)
                val typeName = getComponentTypeName(candidate.type)
                val version = candidate.version
                if (version.isNotEmpty() && typeName.isNotEmpty() ) {
                    output += typeName + ": " + candidate.version + "\n\n"
                }

            }
        }
        if (output.isEmpty()) output = "--";
        output = output.removeSuffix("\n\n")
        return output;
    }

    fun isCurrentFirmwareVersionGeqThan(v:String):Boolean {
        // The first two characters of the device's version string are dropped before parsing,
        // while v is parsed as given.
        val actualVer = Version( GTMapViewer.getInstance().gpstProtGetFirmwareVersion().drop(2) )
        val compareResult = actualVer.compareTo( Version(v) )
        // Only a compareTo result of exactly 0 or 1 counts as at least v.
        return compareResult == 0 || compareResult == 1;
    }

    /**
     * Both counters are reset to 0, then actualFWIndex jumps to the first item with a positive
     * type that is new and downloaded. For example, if only item 2 qualifies, actualFWIndex
     * becomes 2 and actualFWNumberOnUI stays 0; if none qualifies, actualFWIndex stays 0.
     */
    fun clearActualFWIndex() {
        actualFWIndex = 0;
        actualFWNumberOnUI = 0;
        val updateListSize = GTMapViewer.getInstance().gpstProtGetFirmwareListCount();
        for (index in 0 until updateListSize) {
            val candidate = GTMapViewer.getInstance().gtOTAGetFirmwareItem(index)
            if (candidate.getType() > 0
                    && candidate.isNew()
                    && candidate.isDownloaded())
            {
                actualFWIndex = index;
                break;
            }
        }
    }

    /**
     * Counts items with a non-empty file path, whatever their isNew or isDownloaded values.
     */
    fun getDownloadedFirmwareComponentCount():Int {
        var result:Int = 0;
        val fwListSize = GTMapViewer.getInstance().gpstProtGetFirmwareListCount();
        for (index in 0 until fwListSize) {
            val filePath:String = GTMapViewer.getInstance().gtOTAGetFirmwareItem(index).getFilePath();
           if (filePath.isNotEmpty()) {
                result++;
           }
        }
        return result
    }

    /**
     * Only the first item with the given type is considered, and its isNew decides the answer;
     * later items of the same type are never examined, and no match gives false.
     */
    fun isFWPackContainThisType(type: Int):Boolean {
        val fwListSize = GTMapViewer.getInstance().gpstProtGetFirmwareListCount();
        for (index in 0 until fwListSize)
        {
            val item:FirmwareComponentItem = GTMapViewer.getInstance().gtOTAGetFirmwareItem(index)
            if ( item.getType() == type ) {
                return item.isNew()
            }
        }
        return false;
    }

    /**
     * The literals 15, 14, 13 and 5 equal the HMI, MCU, BMS and SNS component ids and map to 0
     * through 3; every other type, including PROGRAM, yields 4.
     */
    fun getComponentType(type: Int): Int {
        when (type) {
            15 -> {
                return 0
            }
            14 -> {
                return 1
            }
            13 -> {
                return 2
            }
            5 -> {
                return 3
            }
        }
        return 4
    }
}
