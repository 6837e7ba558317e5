/*
 * Keeps track of the SRAM pressure sensors on the user's bike list and links them to Bluetooth
 * known devices. The sensor list and its count are loaded lazily from GTMapViewer and cached until
 * clearTrekBikeSensorSerialList invalidates them. Scan-result hex strings are parsed to get each
 * device's sensor id and type code. addSRAMSensors matches enabled list entries to known devices,
 * adds placeholder devices keyed by serial for unmatched ones, connects devices that have a real
 * address, and starts a timed scan whose results replace the placeholders via onScanSessionResult.
 * Other methods compute pressure tolerance limits, pick the device for a front or rear position,
 * and read battery levels from live values or saved profile settings.
 */
package com.lanvedex.mapviewer.androidbase.helper

import android.content.Context
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.GTUtils
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceTypeEnum
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BleHelper
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.KnownDeviceStateListener
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.scan.ScanSessionListener
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TrekBikeSensorSerialItem
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TrekSensorRecommendationItem
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.jni.IntegerWrapper
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue

/**
 * As a singleton it registers itself once, in init, as a known-device listener. It registers as a
 * scan listener only while a sensor search runs.
 */
object SRAMPressureSensorHelper : ScanSessionListener, KnownDeviceStateListener {

    const val SENSOR_REPLACE_ALL_SEARCH_TYPE = "SENSOR_REPLACE_ALL_SEARCH_TYPE"
    const val SENSOR_REPLACE_SCAN_DATA = "SENSOR_REPLACE_SCAN_DATA"
    const val SENSOR_REPLACE_MAC = "SENSOR_REPLACE_MAC"

    /**
     * True while mTrekBikeSensorSerialItemList mirrors GTMapViewer's list.
     * clearTrekBikeSensorSerialList resets it, so the next getTrekBikeSensorSerialItem reloads.
     */
    private var mTrekBikeSensorSerialItemListIsValid = false
    private var mTrekBikeSensorSerialItemList: MutableList<TrekBikeSensorSerialItem> = ArrayList()
    /**
     * -1 means not loaded yet. getSRAMPressureSensorsCount loads and caches the count, and a load
     * that returns -1 is tried again on the next call.
     */
    private var mTirePressureSensorsCount = -1
    /**
     * Enabled sensors that still need a scan to learn a real Bluetooth address; addSRAMSensors
     * fills it and onScanSessionResult drains it. Its iterator is weakly consistent, so entries
     * can be removed inside forEach without ConcurrentModificationException.
     */
    private val mFindTheSensorsList: LinkedBlockingQueue<TrekBikeSensorSerialItem> = LinkedBlockingQueue()

    /**
     * Snapshot of the SRAM known devices, taken when the object initialises and replaced on every
     * onKnownDeviceStateChanged. The lookup methods read this snapshot, while addSRAMSensors
     * queries BleHelper directly.
     */
    private var mSRAMSensorKnownDevices: List<KnownDevice> = BleHelper.getInstance().sramSensorKnownDevice
    /**
     * US symbols keep '.' as the decimal separator, so strings produced by mDf parse back with
     * toFloat whatever the device locale.
     */
    private val mSymbols = DecimalFormatSymbols(Locale.US)
    /**
     * Shared formatter. getLimitMin and getLimitMax reset its pattern and rounding mode at the
     * start of each call, so a "#.#" pattern from one call does not carry into the next.
     */
    private var mDf = DecimalFormat("#", mSymbols)

    /**
     * Sensor kinds derived from the type code in scan data; any code not mapped in
     * getPressureSensorTypeFromScanResultInfo becomes Unknown.
     */
    enum class SRAMSensorType {
        TyreWiz,
        SuspensionShock,
        SuspensionFork38,
        SuspensionFork35,
        Unknown
    }

    /**
     * Runs once on first access, after the property initialisers above, so the known-device
     * snapshot exists before any state updates arrive.
     */
    init {
        BleManager.getInstance().addKnownDeviceStateListener(this)
    }

    /**
     * Returns the first SRAM known device whose kind and position match, or null when the
     * SRAMSensorFeatureActive setting is not "true" or nothing matches. A TYPE_TPMS request
     * matches only TyreWiz devices, and any other request matches only non-TyreWiz devices,
     * Unknown included. A stored boolean position pairs true with isFrontSensor 0 and false with
     * 1. Example: id 5 with no preference and list position 0 matches isFrontSensor 0.
     */
    fun getSRAMDeviceByTypeAndPos(sensorType: Int, isFrontSensor: Int): KnownDevice? {
        if (GTMapViewer.getInstance().getSetting("SRAMSensorFeatureActive") == "true") {
            for (knownDevice in mSRAMSensorKnownDevices) {
                if (knownDevice.deviceType.typeEnum == DeviceTypeEnum.SRAM) {
                    val scanResultInfoData = knownDevice.scanResultInfoData
                    // Devices without scan data are skipped, because id and type can only be
                    // parsed from it.
                    if (scanResultInfoData.length > 0) {
                        val mSensorType1 = getPressureSensorTypeFromScanResultInfo(scanResultInfoData)
                        val mSensorId1 = getPressureSensorIdFromScanResultInfo(scanResultInfoData)
                        val mPref = ApplicationBase.getAppInstance().applicationContext.getSharedPreferences("SettingsDefault", Context.MODE_PRIVATE)
                        // A saved preference overrides the list position.
                        // getPressureSensorPositionById returns 0 for ids not in the list, so such
                        // sensors default to true.
                        val mSensorPos = mPref.getBoolean("PressureSensorPosition_ID_$mSensorId1", getPressureSensorPositionById(mSensorId1) == 0)

                        if (mSensorType1 == SRAMSensorType.TyreWiz && sensorType == TrekSensorRecommendationItem.TYPE_TPMS) {
                            if (mSensorPos && isFrontSensor == 0) {
                                return knownDevice
                            } else if (!mSensorPos && isFrontSensor == 1) {
                                return knownDevice
                            }
                        }

                        if (mSensorType1 != SRAMSensorType.TyreWiz && sensorType != TrekSensorRecommendationItem.TYPE_TPMS) {
                            if (mSensorPos && isFrontSensor == 0) {
                                return knownDevice
                            } else if (!mSensorPos && isFrontSensor == 1) {
                                return knownDevice
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the lower tolerance bound: the value minus about 10% of it, rounded half-up to one
     * decimal when Units.PressureFormat is 0 and to a whole number otherwise, but at least a step
     * of 0.1 or 1.0. Values below 0.05 give 0. Examples: with format 0, 2.4 gives 0.24, formatted
     * "0.2", so the result is 2.2; with the other format, 25 gives 2.5, formatted "3", so the
     * result is 22.
     */
    fun getLimitMin(recommendationValue: Float): Float {

        if (recommendationValue < 0.05f) {
            return 0f
        }

        //Max number of digits after decimal
        mDf.applyPattern("#")

        //Rounding mode of Digit Format i.e. half_even for 2.5, 3.5 or 4.5 and up for 2.6, 3.6 or 4.6
        mDf.roundingMode = RoundingMode.HALF_EVEN

        val maxDiff: Float
        // A missing or non-numeric setting makes toIntOrNull return null, which takes the
        // whole-number branch.
        if (GTMapViewer.getInstance().getSetting("Units.PressureFormat").toIntOrNull() == 0) {
            maxDiff = 0.1f
            mDf.applyPattern("#.#")
        } else {
            maxDiff = 1.0f
        }

        //Rounding mode of Digit Format i.e. half_up for 2.5 up to 3 or -2.5 up to -3
        mDf.roundingMode = RoundingMode.HALF_UP


        //Calculate Max. difference value
        if (mDf.format(recommendationValue * 0.1f).toFloat() < maxDiff) {
            // Reached when the rounded margin is below the step. Example: with format 0 and value
            // 0.3, the margin 0.03 formats as "0", so 0.1 is subtracted, giving about 0.2. With
            // the other format, 4 gives "0", so the result is 3.
            return recommendationValue - maxDiff
        }
        // The formatted string is parsed back, so the amount subtracted is the rounded margin, not
        // the raw 10%.
        return (recommendationValue - mDf.format(recommendationValue * 0.1f).toFloat())
    }

    /**
     * Mirror of getLimitMin that adds the rounded 10% margin instead of subtracting it. It uses
     * the same 0.05 cut-off, the same minimum step of 0.1 or 1.0 and the same formatter reset.
     * Example: with the other format, 8 gives a margin of 0.8, formatted "1", which is not below
     * 1.0, so the result is 9.
     */
    fun getLimitMax(recommendationValue: Float): Float {

        if (recommendationValue < 0.05f) {
            return 0f
        }

        //Max number of digits after decimal
        mDf.applyPattern("#")

        //Rounding mode of Digit Format i.e. half_even for 2.5, 3.5 or 4.5 and up for 2.6, 3.6 or 4.6
        mDf.roundingMode = RoundingMode.HALF_EVEN

        val maxDiff: Float
        if (GTMapViewer.getInstance().getSetting("Units.PressureFormat").toIntOrNull() == 0) {
            maxDiff = 0.1f
            mDf.applyPattern("#.#")
        } else {
            maxDiff = 1.0f
        }

        //Rounding mode of Digit Format i.e. half_up for 2.5 up to 3 or -2.5 up to -3
        mDf.roundingMode = RoundingMode.HALF_UP

        //Calculate Max. difference value
        if (mDf.format(recommendationValue * 0.1f).toFloat() < maxDiff) {
            // Example: with format 0 and value 0.3 the rounded margin is 0, so the 0.1 step is
            // added instead.
            return recommendationValue + maxDiff
        }
        return (recommendationValue + mDf.format(recommendationValue * 0.1f).toFloat())
    }

    /**
     * Picks the user's stored tire value for TYPE_TPMS, or the spring value otherwise.
     * POSITION_FRONT picks front, and any other position picks rear. The value is passed through
     * convertToSelectedPressureFormat and parsed; any exception, such as an unparsable string,
     * yields -1.
     */
    fun getUserRecommendationValue(sensorType: Int, sensorPosition: Int): Float = try {
        if (sensorType == TrekSensorRecommendationItem.TYPE_TPMS) {
            if (sensorPosition == TrekSensorRecommendationItem.POSITION_FRONT) {
                SRAMPressureCalculatorHelper.convertToSelectedPressureFormat(SRAMPressureCalculatorHelper.mFrontTirePressureUserValue.toString()).toString().toFloat()
            } else {
                SRAMPressureCalculatorHelper.convertToSelectedPressureFormat(SRAMPressureCalculatorHelper.mRearTirePressureUserValue.toString()).toString().toFloat()
            }
        } else {
            if (sensorPosition == TrekSensorRecommendationItem.POSITION_FRONT) {
                SRAMPressureCalculatorHelper.convertToSelectedPressureFormat(SRAMPressureCalculatorHelper.mFrontSpringUserValue.toString()).toString().toFloat()
            } else {
                SRAMPressureCalculatorHelper.convertToSelectedPressureFormat(SRAMPressureCalculatorHelper.mRearSpringUserValue.toString()).toString().toFloat()
            }
        }
    } catch (e: Exception) {
        -1f
    }

    /**
     * Returns the matching edited flag from SRAMPressureCalculatorHelper, choosing tire or spring
     * and front or rear the same way as getUserRecommendationValue; any exception yields false.
     */
    fun getRecommendationValueIsChanged(sensorType: Int, sensorPosition: Int): Boolean = try {
        if (sensorType == TrekSensorRecommendationItem.TYPE_TPMS) {
            if (sensorPosition == TrekSensorRecommendationItem.POSITION_FRONT) {
                SRAMPressureCalculatorHelper.mIsFrontTirePressureRecommendationEdited
            } else {
                SRAMPressureCalculatorHelper.mIsRearTirePressureRecommendationEdited
            }
        } else {
            if (sensorPosition == TrekSensorRecommendationItem.POSITION_FRONT) {
                SRAMPressureCalculatorHelper.mIsFrontSpringRecommendationEdited
            } else {
                SRAMPressureCalculatorHelper.mIsRearSpringRecommendationEdited
            }
        }
    } catch (e: Exception) {
        false
    }

    @Throws(InterruptedException::class)
    fun updateCalculatorHelperValues() {
        SRAMPressureCalculatorHelper.updateSensorRecommendations()
    }

    @Throws(InterruptedException::class)
    fun clearAndUpdateCalculatorHelperValues() {
        // The Android-side list is cleared before updateSensorRecommendations, so the update
        // starts from an empty list.
        SRAMPressureCalculatorHelper.clearSensorRecommendationListAndroidSide()
        SRAMPressureCalculatorHelper.updateSensorRecommendations()
    }

    /**
     * Prepares every enabled entry of the user list for use. An enabled sensor is queued for a
     * scan when no known device carries its id, or when the matching known device has an address
     * without a colon, which is the form of the placeholders created here. If the feature setting
     * is on, known devices with a real address are connected. A 30 second sensor scan starts when
     * anything is queued.
     */
    fun addSRAMSensors() {

        val mPressureSensorCount = getSRAMPressureSensorsCount()
        if (mPressureSensorCount > 0) {
            // The queue is rebuilt only when the list has entries; with a count of 0 or less,
            // earlier entries stay queued.
            mFindTheSensorsList.clear()
            for (i in 0 until mPressureSensorCount) {
                val item = getTrekBikeSensorSerialItem(i)
                if (item.IsEnabled()) {
                    var isFound = false
                    for (knownDevice in BleHelper.getInstance().sramSensorKnownDevice) {
                        // Matches by the id parsed from each device's scan data, not by address.
                        if (getPressureSensorIdFromScanResultInfo(knownDevice.scanResultInfoData) == item.sensorSerial) {
                            isFound = true

                            val macAddress = knownDevice.macAddress
                            // Placeholders use the serial as their address and so contain no
                            // colon; such a device still needs a scan to learn its real address.
                            if (!macAddress.contains(":")) {
                                //Not found
                                mFindTheSensorsList.add(item)
                            }

                            break
                        }
                    }
                    if (!isFound) {
                        mFindTheSensorsList.add(item)

                        // Also add it to the known devices.
                        if (mPressureSensorCount > BleHelper.getInstance().sramSensorKnownDevice.size) {
                            // A placeholder is added only while the list has more sensors than
                            // there are SRAM known devices, and only if no device already uses the
                            // serial's decimal string as its address.
                            val sensor = BleManager.getInstance().getKnownDeviceByMac(item.sensorSerial.toString())
                            if (sensor == null) {
                                // The placeholder's address is the serial's decimal string, which
                                // onScanSessionResult uses to find and remove it. Its synthetic
                                // scan data from createScanResultInfo parses back to the serial,
                                // so a later addSRAMSensors call matches it.
                                val newKnownDevice = KnownDevice(
                                        item.sensorName, //DeviceName
                                        item.sensorSerial.toString(), //macAddress
                                        DeviceType(DeviceTypeEnum.SRAM), //DeviceType
                                        false,
                                        true,
                                        BleHelper.DEVICE_NO_RSSI,
                                        0,
                                        false,
                                        false,
                                        0,
                                        0,
                                        true,
                                        createScanResultInfo(item)  //ScanResultInfo
                                )
                                BleManager.getInstance().addNewKnownDevice(newKnownDevice, false)
                            }
                        }
                    }
                }
            }
        }

        // Connecting happens whether or not a scan is started below.
        val isEnabled = GTMapViewer.getInstance().getSetting("SRAMSensorFeatureActive") == "true"
        if (isEnabled) {
            // Connect every known sensor with a real address that is not connected yet
            for (knownDevice in BleHelper.getInstance().sramSensorKnownDevice) {
                val macAddress = knownDevice.macAddress
                if(macAddress.contains(":")) {
                    if(!BleManager.getInstance().isDeviceConnected(knownDevice.macAddress)) {
                        BleManager.getInstance().connectToKnownDevice(knownDevice)
                    }
                }
            }
        }

        if (mFindTheSensorsList.isNotEmpty()) {
            // Any running scan is stopped first, and the listener is registered before the start,
            // so results of the new sensor scan reach onScanSessionResult.
            BleManager.getInstance().stopCurrentScan()
            BleManager.getInstance().addScanSessionListener(this)
            BleManager.getInstance().startSensorsScan(30 /*seconds*/ * 1000 /*milliseconds*/)
        }
    }

    /**
     * True when the cached snapshot holds an SRAM device with a colon in its address, that is, at
     * least one device that is not a placeholder.
     */
    fun isAnySensorFounded(): Boolean {
        mSRAMSensorKnownDevices.forEach {
            if (it.deviceType.typeEnum == DeviceTypeEnum.SRAM) {
                val macAddress = it.macAddress
                if (macAddress.contains(":")) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds scan data in the layout the parsers below read. Example: serial 0x1A2B3C reverses to
     * "3c2b1a", so a TYPE_TPMS item yields "00003c2b1a0604", which is 14 characters long. From it,
     * getSensorIDBytes reads "3c2b1a" and getSensorTypeBytes reads "06".
     */
    private fun createScanResultInfo(item: TrekBikeSensorSerialItem): String {
        // Padding, little-endian serial, sensor type byte and a trailing "04"
        val hexTypeX = java.lang.Long.toHexString(item.sensorSerial)
        val hexType = reverseHexBigToLittleEndian(hexTypeX)
        val hexLength = if ((hexType.length % 2) == 0) "0000" else "00000"
        // TYPE_TPMS is checked first; any non-TPMS item that is not a rear shock falls through to
        // the last code.
        val hexTypeTyreWiz = if (item.sensorType == TrekSensorRecommendationItem.TYPE_TPMS) "06" else if (item.sensorType == TrekSensorRecommendationItem.TYPE_SHOCK && item.sensorPosition == TrekSensorRecommendationItem.POSITION_REAR) "27" else "26"
        val sb = StringBuffer().append(hexLength).append(hexType).append(hexTypeTyreWiz).append("04")
        return sb.toString()
    }

    /**
     * Pads an odd-length hex string with a leading zero, then reverses its byte order. Example:
     * "abc" becomes "0abc", with bytes "0a" and "bc", so the result is "bc0a".
     */
    private fun reverseHexBigToLittleEndian(originalHex: String): String {
        var hexUsed = originalHex

        //If odd, add one
        if (hexUsed.length % 2 == 1) {
            hexUsed = "0$hexUsed"
        }

        // Copy each byte (two characters) to the mirrored position
        val byteCount = hexUsed.length / 2
        val result = CharArray(byteCount * 2)
        for (i in 0 until byteCount) {
            // Byte i goes to slot byteCount-1-i; the two characters within a byte keep their
            // order.
            val target = (byteCount - 1 - i) * 2
            val source = i * 2
            result[target] = hexUsed[source]
            result[target + 1] = hexUsed[source + 1]
        }
        return String(result)
    }

    /**
     * Stops the scan and unregisters, so later scan results no longer reach onScanSessionResult.
     */
    private fun stopSRAMSensorSearching() {
        BleManager.getInstance().stopCurrentScan()
        BleManager.getInstance().removeScanSessionListener(this)
    }

    /**
     * Handles each batch of scan results. An SRAM device whose parsed id equals a queued serial is
     * renamed to the list's sensor name, replaces the placeholder stored under the id's decimal
     * string, and is stored as a known device. The search stops once the queue is empty. Devices
     * with empty scan data are skipped.
     */
    override fun onScanSessionResult(sessionId: Int, scanType: Int, result: List<ExtendedBluetoothDevice>?) {
        result?.forEach { scannedDevice ->
            if (scannedDevice.deviceType.typeEnum == DeviceTypeEnum.SRAM) {
                val scanResultInfoData = scannedDevice.scanResultInfoData
                if (scanResultInfoData.isNotEmpty()) {
                    val sensorID = getPressureSensorIdFromScanResultInfo(scanResultInfoData)

                    mFindTheSensorsList.forEach { item ->
                        if (item.sensorSerial == sensorID) {
                            scannedDevice.name = item.sensorName
                            // The placeholder is looked up by the same decimal string
                            // addSRAMSensors used as its address, and it is removed before the
                            // scanned device is added.
                            BleManager.getInstance().removeKnownDevice(BleManager.getInstance().getKnownDeviceByMac(sensorID.toString()))
                            BleManager.getInstance().addNewKnownDevice(scannedDevice.createKnownDevice(), true)
                            mFindTheSensorsList.remove(item)
                            if (mFindTheSensorsList.isEmpty()) {
                                stopSRAMSensorSearching()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing happens on session end; this object unregisters itself only when the queue empties.
     */
    override fun onScanSessionEnded(sessionId: Int, scanType: Int, filterType: Int, deviceType: DeviceTypeEnum) {
    }

    /**
     * Returns the position of the first list entry with the given serial, or 0 when none matches
     * or the list is empty.
     */
    fun getPressureSensorPositionById(mSensorId: Long): Int {
        val mPressureSensorCount = getSRAMPressureSensorsCount()
        if (mPressureSensorCount > 0) {
            for (i in 0 until mPressureSensorCount) {
                val item = getTrekBikeSensorSerialItem(i)
                if (item.sensorSerial == mSensorId) {
                    return item.sensorPosition
                }
            }
        }
        return 0
    }


    /**
     * False when no SRAM known devices are cached; otherwise true if any enabled list entry has
     * the given sensor type.
     */
    fun isWidgetNeeded(type: Int): Boolean {
        if (mSRAMSensorKnownDevices.size == 0) {
            return false
        }
        val mPressureSensorCount = getSRAMPressureSensorsCount()
        for (i in 0 until mPressureSensorCount) {
            val item = getTrekBikeSensorSerialItem(i)
            if (item.sensorType == type && item.IsEnabled()) {
                return true
            }
        }

        return false
    }

    /**
     * Returns the id of the first cached known device that has a different id and parses as
     * TyreWiz, or -1 when there is none. With two TyreWiz sensors this yields the other one.
     */
    fun getTirePressureSensorPair(mSensorId: Long): Long {
        var mSensorId2 = -1L
        for (knownDevice in mSRAMSensorKnownDevices) {
            val scanResultInfoData = knownDevice.scanResultInfoData
            val mSensorId1 = getPressureSensorIdFromScanResultInfo(scanResultInfoData)
            val mSensorType1 = getPressureSensorTypeFromScanResultInfo(scanResultInfoData)
            if (mSensorId1 != mSensorId) {
                if (mSensorType1 == SRAMSensorType.TyreWiz) {
                    mSensorId2 = mSensorId1
                    break
                }
            }
        }
        return mSensorId2
    }

    /**
     * Swaps the last front and rear tire battery settings of the current profile. Both values are
     * read before either is written; otherwise the second write would copy the value just
     * overwritten.
     */
    fun switchBatteryPercentageData() {
        val batteryDataFront = GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastFrontTirePressureBattery", GTMapViewer.getInstance().getSetting("Profiles.Index").toInt()))
        val batteryDataRear = GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastRearTirePressureBattery", GTMapViewer.getInstance().getSetting("Profiles.Index").toInt()))
        GTMapViewer.getInstance().setSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastFrontTirePressureBattery", GTMapViewer.getInstance().getSetting("Profiles.Index").toInt()), batteryDataRear)
        GTMapViewer.getInstance().setSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastRearTirePressureBattery", GTMapViewer.getInstance().getSetting("Profiles.Index").toInt()), batteryDataFront)
    }

    /**
     * Returns the entry at the given index of the cached list, first loading every entry from
     * GTMapViewer when the cache is invalid. An index outside 0 until the count throws
     * IndexOutOfBoundsException.
     */
    fun getTrekBikeSensorSerialItem(item: Int): TrekBikeSensorSerialItem {
        if (!mTrekBikeSensorSerialItemListIsValid) {
            mTrekBikeSensorSerialItemListIsValid = true
            // The list is cleared and refilled in index order, so position i holds GTMapViewer's
            // entry i.
            mTrekBikeSensorSerialItemList.clear()
            val mPressureSensorCount = getSRAMPressureSensorsCount()
            var i = 0
            while (i < mPressureSensorCount) {
                val tempItem = GTMapViewer.getInstance().getTrekBikeSensorSerialItem(i)
                mTrekBikeSensorSerialItemList.add(tempItem)
                i++
            }
        }
        return mTrekBikeSensorSerialItemList[item]
    }

    /**
     * Invalidates both caches together, so the next access reloads the count and the entries.
     */
    fun clearTrekBikeSensorSerialList() {
        mTrekBikeSensorSerialItemListIsValid = false
        mTirePressureSensorsCount = -1
    }

    /**
     * On first use, loads the list through GTMapViewer and stores the count it returns. The
     * IntegerWrapper receives a status code, which is forwarded to notifyHTTPErrorCodeListener
     * together with 3. The load runs again only after clearTrekBikeSensorSerialList, or when it
     * returned -1.
     */
    fun getSRAMPressureSensorsCount(): Int {
        if (mTirePressureSensorsCount == -1) {
            val mCode = IntegerWrapper(-1)
            mTirePressureSensorsCount = GTMapViewer.getInstance().loadTrekBikeSensorSerialList(mCode)
            SRAMPressureCalculatorHelper.notifyHTTPErrorCodeListener(3, mCode.value)
        }
        return mTirePressureSensorsCount
    }

    fun getAllSRAMSensor(): List<TrekBikeSensorSerialItem> {
        // Returns all sensors from the user list
        val list = mutableListOf<TrekBikeSensorSerialItem>()
        // Calling the count first triggers the lazy load, so the getTrekBikeSensorSerialItem calls
        // below index a filled cache.
        val sensorCount = getSRAMPressureSensorsCount()
        for (i in 0 until sensorCount) {
            list.add(getTrekBikeSensorSerialItem(i))
        }
        return list
    }

    /**
     * Keeps the entries of getAllSRAMSensor whose IsEnabled is true, in list order.
     */
    fun getEnabledSRAMSensors(): List<TrekBikeSensorSerialItem> {
        val list = mutableListOf<TrekBikeSensorSerialItem>()
        getAllSRAMSensor().forEach {
            if (it.IsEnabled()) {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Parses the type byte chosen by getSensorTypeBytes into a number and maps it. Several codes
     * map to TyreWiz and to SuspensionShock, and any other code gives Unknown. There is no catch
     * here, so a parse failure reaches the caller.
     */
    fun getPressureSensorTypeFromScanResultInfo(scanResultInfo: String): SRAMSensorType {
        val sensorType = GTUtils.byteArrayToLong(GTUtils.hexStringToByte(getSensorTypeBytes(scanResultInfo))).toInt()
        return when (sensorType) {

            6 -> SRAMSensorType.TyreWiz
            7 -> SRAMSensorType.TyreWiz
            41 -> SRAMSensorType.SuspensionShock
            95 -> SRAMSensorType.TyreWiz
            37 -> SRAMSensorType.SuspensionFork38
            38 -> SRAMSensorType.SuspensionFork35
            39 -> SRAMSensorType.SuspensionShock
            else -> SRAMSensorType.Unknown
        }
    }

    /**
     * Picks the two-character type byte. For 16-character data ending in "04", as
     * createScanResultInfo builds for 4-byte serials, the type is at 12..14; for 14-character
     * data, "04" is at 12..14 and the type at 10..12. Data of any other length under 16 throws
     * StringIndexOutOfBoundsException on the first check.
     */
    private fun getSensorTypeBytes(scanData: String): String {
        // Longer data without "04" at 14..16 keeps the type there
        if (scanData.length != 14 && scanData.substring(14, 16) != "04") {
            return scanData.substring(14, 16)
        }
        // Otherwise the type sits right before a "04" at 12..14, or at 12..14 itself
        return if (scanData.substring(12, 14) == "04") {
            scanData.substring(10, 12)
        } else {
            scanData.substring(12, 14)
        }
    }

    /**
     * Returns the id hex using the same layout cases as getSensorTypeBytes, so id and type never
     * overlap. Example: "00003c2b1a0604" gives "3c2b1a", and a 16-character "0000" + 8 hex + type
     * + "04" gives the 8 hex at 4..12.
     */
    private fun getSensorIDBytes(scanData: String): String {
        // Longer data without "04" at 14..16 keeps the id at 6..14
        if (scanData.length != 14 && scanData.substring(14, 16) != "04") {
            return scanData.substring(6, 14)
        }
        return if (scanData.substring(12, 14) == "04") {
            scanData.substring(4, 10)
        } else {
            scanData.substring(4, 12)
        }
    }

    /**
     * Uses the same type byte as getPressureSensorTypeFromScanResultInfo and returns an image
     * name. Codes 37 and 38 share one name, and unmapped codes return the text "null", not a null
     * reference.
     */
    fun getPressureSensorTypeImage(scanResultInfo: String): String {
        val sensorType = GTUtils.byteArrayToLong(GTUtils.hexStringToByte(getSensorTypeBytes(scanResultInfo))).toInt()
        return when (sensorType) {
            6 -> "tire_pressure"
            7 -> "tire_pressure"
            41 -> "rear_suspension_pressure"
            37 -> "front_suspension"
            38 -> "front_suspension"
            95 -> "tire_pressure"
            39 -> "rear_suspension_pressure"
            else -> "null"
        }
    }

    /**
     * Prefers the live battery value when it parses as an integer above 0. Otherwise, for example
     * for "0" or an empty value, it falls back to the last value saved in the current profile.
     */
    fun getPressureSensorBatteryPercentage(type: SRAMSensorType?, isFront: Boolean): String {
        val batteryData = getPressureSensorBatteryPercentageReal(type, isFront)
        if (batteryData.toIntOrNull() != null && batteryData.toInt() > 0) {
            return batteryData
        }
        return getLastPressureSensorBatteryPercentage(type, isFront)
    }

    /**
     * Reads the live computer value by name. isFront matters only for TyreWiz, since each
     * suspension kind has a single slot, and Unknown or null give "0".
     */
    private fun getPressureSensorBatteryPercentageReal(type: SRAMSensorType?, isFront: Boolean): String {
        return when (type) {
            SRAMSensorType.TyreWiz -> if (isFront) {
                GTMapViewer.getInstance().getComputer(GTMapViewer.getInstance().getComputerId("FRONT_TIRE_BATTERY"), 0).value
            } else {
                GTMapViewer.getInstance().getComputer(GTMapViewer.getInstance().getComputerId("REAR_TIRE_BATTERY"), 0).value
            }
            SRAMSensorType.SuspensionShock -> {
                GTMapViewer.getInstance().getComputer(GTMapViewer.getInstance().getComputerId("REAR_SUSPENSION_BATTERY"), 0).value
            }
            SRAMSensorType.SuspensionFork35, SRAMSensorType.SuspensionFork38 -> {
                GTMapViewer.getInstance().getComputer(GTMapViewer.getInstance().getComputerId("FRONT_SUSPENSION_BATTERY"), 0).value
            }
            else -> {
                "0"
            }
        }
    }

    /**
     * Reads the saved value from the profile chosen by Profiles.Index, using the same kind-to-slot
     * choice as the live lookup. A non-numeric Profiles.Index makes toInt throw.
     */
    private fun getLastPressureSensorBatteryPercentage(type: SRAMSensorType?, isFront: Boolean): String {
        return when (type) {
            SRAMSensorType.TyreWiz -> {
                if (isFront) {
                    GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastFrontTirePressureBattery", GTMapViewer.getInstance().getSetting("Profiles.Index").toInt()))
                } else {
                    GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastRearTirePressureBattery", GTMapViewer.getInstance().getSetting("Profiles.Index").toInt()))
                }
            }
            SRAMSensorType.SuspensionShock -> {
                GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastRearSuspensionBattery", GTMapViewer.getInstance().getSetting("Profiles.Index").toInt()))
            }
            SRAMSensorType.SuspensionFork35, SRAMSensorType.SuspensionFork38 -> {
                GTMapViewer.getInstance().getSetting(String.format(Locale.ENGLISH, "Profiles.Items[ %d ].LastFrontSuspensionBattery", GTMapViewer.getInstance().getSetting("Profiles.Index").toInt()))
            }
            else -> {
                "0"
            }
        }
    }

    /**
     * Any exception during extraction or hex parsing, such as data that is too short, yields -1
     * instead of propagating.
     */
    fun getPressureSensorIdFromScanResultInfo(scanResultInfo: String): Long {
        return try {
            GTUtils.byteArrayToLong(GTUtils.hexStringToByte(getSensorIDBytes(scanResultInfo)))
        } catch (e: Exception) {
            -1L
        }
    }

    /**
     * Every known-device state change refreshes the snapshot from BleHelper, so lookups such as
     * getSRAMDeviceByTypeAndPos see devices as they are added or removed.
     */
    override fun onKnownDeviceStateChanged(device: ExtendedBluetoothDevice?, state: Int, macAddress: String?) {
        mSRAMSensorKnownDevices = BleHelper.getInstance().sramSensorKnownDevice
    }

    override fun onKnownDeviceTemporaryStateChanged(device: ExtendedBluetoothDevice?, state: Int) {
        // IGNORED
    }
}
