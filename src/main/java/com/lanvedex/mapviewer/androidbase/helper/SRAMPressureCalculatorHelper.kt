/*
 * Caches sensor setup recommendations loaded through GTMapViewer and exposes them as display
 * strings, numeric user values and edited flags for front and rear spring, rebound, sag and tire
 * pressure. updateSensorRecommendations drives the flow: it compares the active profile's bike
 * serial with the one recorded at the last clear, starts a single load through
 * getSensorRecommendationListSize, copies the items into a local list via
 * getTrekSensorRecommendationItem, and writes the public fields. Load state lives in the size
 * field of SRAMPressureCalculatorStaticHelper.TrekSensorRecommendationList, shared by every thread
 * that calls in. Two listener queues carry change notices and load error codes, and the conversion
 * helpers format pressures according to the "Units.PressureFormat" setting.
 */
package com.lanvedex.mapviewer.androidbase.helper

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.GTUtils
import com.lanvedex.mapviewer.androidbase.bluetooth.config.BTSettingsBase
import com.lanvedex.mapviewer.androidbase.bluetooth.model.TrekSensorRecommendationItem
import com.lanvedex.mapviewer.jni.IntegerWrapper
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SRAMPressureCalculatorHelper {

    /**
     * Each edited flag is true only when the item carries a user value other than -1f that differs
     * from the recommended value; clearData resets all six to false.
     */
    var mIsFrontSpringRecommendationEdited = false
    var mIsFrontReboundRecommendationEdited = false
    var mIsRearSpringRecommendationEdited = false
    var mIsRearReboundRecommendationEdited = false
    var mIsFrontTirePressureRecommendationEdited = false
    var mIsRearTirePressureRecommendationEdited = false
    /**
     * Set by getTrekSensorRecommendationItem when it fills the local copy, and reset by
     * clearSensorRecommendationListAndroidSide so the next read copies the items again.
     */
    private var mTrekSensorRecommendationItemListIsValid = false
    /**
     * Serial recorded at the last clear; updateSensorRecommendations clears data and reloads when
     * the profile's serial no longer matches it.
     */
    private var mCurrentBikeSerial = ""

    /**
     * "--" marks a recommendation with no loaded value; clearData restores it for every string
     * field.
     */
    var mFrontSpringRecommendation = "--"
    /**
     * -1f means no value; after an update it holds the user value, or the recommended value when
     * the item's user value is -1f.
     */
    var mFrontSpringUserValue  = -1f
    var mFrontSagRecommendation = "--"
    var mFrontReboundRecommendation = "--"
    var mFrontReboundUserValue = -1f
    var mRearSpringRecommendation = "--"
    var mRearSpringUserValue = -1f
    var mRearSagRecommendation = "--"
    var mRearReboundRecommendation = "--"
    var mRearReboundUserValue = -1f
    var mFrontTirePressureRecommendation = "--"
    var mFrontTirePressureUserValue = -1f
    var mRearTirePressureRecommendation = "--"
    var mRearTirePressureUserValue = -1f
    var mTireWidth= "--"
    private var mTrekSensorRecommendationItemList: MutableList<TrekSensorRecommendationItem> = mutableListOf()

    /**
     * LinkedBlockingQueue iterators do not throw ConcurrentModificationException, so listeners may
     * be added or removed while a notify loop is running.
     */
    private val mPressureRecommendationChangedListener = LinkedBlockingQueue<PressureRecommendationChangedListener>()

    /**
     * Both values stay -1 until the first notifyHTTPErrorCodeListener call and then keep the most
     * recent pair.
     */
    val lastErrorType: Int
        get() = mLastErrorType

    val lastHTTPError: Int
        get() = mLastHTTPError

    /**
     * Builds a new array on every access, so callers may modify their copy without affecting later
     * reads.
     */
    public val tireWithList: Array<String>
        get() = arrayOf("28","32","35","40")

    fun addPressureRecommendationChangedListener(listener: PressureRecommendationChangedListener) {
        // contains uses equals, so registering the same listener twice leaves a single entry.
        mPressureRecommendationChangedListener.run { if (!contains(listener)) add(listener) }
    }

    fun removePressureRecommendationChangedListener(listener: PressureRecommendationChangedListener?) {
        // Passing null removes every registered listener rather than none.
        with(mPressureRecommendationChangedListener) { if (listener == null) clear() else remove(listener) }
    }

    /**
     * Listeners run on the caller's thread, in registration order.
     */
    fun notifyPressureRecommendationChanged() {
        mPressureRecommendationChangedListener.forEach {
            it.onPressureRecommendationChanged()
        }
    }

    interface PressureRecommendationChangedListener {
        fun onPressureRecommendationChanged()
    }

    private val mHTTPErrorCodeListeners = LinkedBlockingQueue<HTTPErrorCodeListener>()
    private var mLastErrorType = -1
    private var mLastHTTPError = -1
    fun addHTTPErrorCodeListener(listener: HTTPErrorCodeListener) {
        mHTTPErrorCodeListeners.run { if (!contains(listener)) add(listener) }
    }

    fun removeHTTPErrorCodeListener(listener: HTTPErrorCodeListener?) {
        with(mHTTPErrorCodeListeners) { if (listener == null) clear() else remove(listener) }
    }

    fun notifyHTTPErrorCodeListener(type: Int, httpError: Int) {
        // Stored before the coroutine starts, so lastErrorType and lastHTTPError already show the
        // new pair when this method returns, possibly before any listener has run.
        mLastErrorType = type
        mLastHTTPError = httpError
        // onErrorReceived is a suspend function, so the listeners run in a new coroutine on the IO
        // dispatcher rather than on the caller's thread.
        CoroutineScope(Dispatchers.IO).launch { mHTTPErrorCodeListeners.forEach {
            it.onErrorReceived(type, httpError)
        } }
    }

    /**
     * Returns the number of recommendation items, starting the load if none has run and blocking
     * the caller while any thread's load is in progress.
     */
    internal fun getSensorRecommendationListSize(): Int {
        // A dirty flag in the settings resets the size to -1 first, unless a load is in progress,
        // which forces a fresh load below.
        if (GTMapViewer.getInstance().getSetting("SensorRecommendationIsDirty") == "true") {
            clearSensorRecommendationListAndroidSide()
        }
        // -1: not loaded yet, -2: loading in progress
        val startLoad = synchronized(this) {
            val unloaded = SRAMPressureCalculatorStaticHelper.TrekSensorRecommendationList.size == -1
            if (unloaded) SRAMPressureCalculatorStaticHelper.TrekSensorRecommendationList
                    .size = -2
            unloaded
        }
        if (startLoad){
            // The native call writes its HTTP result into this wrapper; it starts at -1.
            val wrapper = IntegerWrapper(-1)
            // The returned count replaces -2, which ends the wait loop for every other thread.
            SRAMPressureCalculatorStaticHelper.TrekSensorRecommendationList.size = GTMapViewer.getInstance()
                    .loadTrekSensorRecommendationList(wrapper)
            // Every load attempt reports error type 2 together with the wrapper's value, whatever
            // that value is.
            notifyHTTPErrorCodeListener(2, wrapper.value)
        }

        // Polls every 50 ms, so a caller arriving during another thread's load sleeps until that
        // load writes a count.
        while (SRAMPressureCalculatorStaticHelper.TrekSensorRecommendationList.size == -2) {
            Thread.sleep(50)
        }
        return SRAMPressureCalculatorStaticHelper.TrekSensorRecommendationList.size
    }

    /**
     * Marks the native list dirty, full or partial according to isFullClean, and then resets the
     * local state.
     */
    fun clearSensorRecommendationList(isFullClean: Boolean) {
        GTMapViewer.getInstance().setDirtySensorRecommendation(isFullClean)
        clearSensorRecommendationListAndroidSide()
    }

    fun clearSensorRecommendationListAndroidSide() {
        // Recording the serial here stops updateSensorRecommendations from clearing again for the
        // same profile.
        mCurrentBikeSerial = settingsBikeID
        // A size of -2 is left alone so threads waiting on a running load are not released with -1
        // and a second load cannot start at the same time.
        if (SRAMPressureCalculatorStaticHelper.TrekSensorRecommendationList.size != -2) {
            SRAMPressureCalculatorStaticHelper.TrekSensorRecommendationList
                    .size = -1
        }
        mTrekSensorRecommendationItemListIsValid = false
    }

    /**
     * Returns the cached item at the index, or null when the index is at or beyond the cached
     * count.
     */
    private fun getTrekSensorRecommendationItem(item: Int): TrekSensorRecommendationItem? {
        // Copy all items from the native side into a local list once.
        if (!mTrekSensorRecommendationItemListIsValid) {
            // The flag is set before the copy; if the size is -1 or -2 the range is empty, the
            // cache stays empty but counts as valid, and every lookup returns null until the next
            // clear.
            mTrekSensorRecommendationItemListIsValid = true
            mTrekSensorRecommendationItemList.clear()
            for (i in 0 until SRAMPressureCalculatorStaticHelper.TrekSensorRecommendationList.size) {
                mTrekSensorRecommendationItemList.add(GTMapViewer.getInstance()
                        .getTrekSensorRecommendationItem(i))
            }
        }
        if (mTrekSensorRecommendationItemList.size > item) {
            return mTrekSensorRecommendationItemList[item]
        }
        return null
    }

    private val settingsBikeID: String
        get() {
            // Reads the active profile index and then that profile's BikeSerial setting.
            val index = GTMapViewer.getInstance().getSetting("Profiles.Index")
            val bikeId = GTMapViewer.getInstance()
                    .getSetting("Profiles.Items[$index].BikeSerial")
            return bikeId
        }

    /**
     * With enableUnitConvert true, spring and tire pressures are rounded to whole numbers and
     * never converted to bar.
     */
    fun updateSensorRecommendations(enableUnitConvert : Boolean = false) {

        // On this model the method returns before touching any field, tire width included.
        if (BTSettingsBase.getInstance().isTrekElectra()) {return;}

        // Fields reset to "--"/-1 and the list reloads only when the profile's serial differs from
        // the one recorded at the last clear.
        if (settingsBikeID != mCurrentBikeSerial) {
            clearData()
            clearSensorRecommendationListAndroidSide()
        }
        // A count of 0 or less skips the item loop, but the tire width below is still read.
        if (getSensorRecommendationListSize() > 0) {
            for (i in 0 until SRAMPressureCalculatorStaticHelper.TrekSensorRecommendationList.size) {
                // A missing item ends the whole method, so the tire width line is skipped as well.
                val item = getTrekSensorRecommendationItem(i) ?: return
                if (item.getSensorPosition() == TrekSensorRecommendationItem.POSITION_FRONT) {
                    if (item.getSensorType() == TrekSensorRecommendationItem.TYPE_SHOCK) {
                        // Suspension spring
                        if (item.getPropertyType() == TrekSensorRecommendationItem.TYPE_SPRING) {
                            mFrontSpringRecommendation = convertToSelectedPressureFormat(
                                item.getPropertyValue().toString(), enableUnitConvert ).toString()
                            // Example: value 80 and user value -1 give 80 and edited false; user
                            // value 85 gives 85 and edited true; user value 80 gives 80 and edited
                            // false.
                            mFrontSpringUserValue =
                                if (item.getPropertyUserValue() == -1f) item.getPropertyValue()
                                else item.getPropertyUserValue()
                            mIsFrontSpringRecommendationEdited = item.getPropertyUserValue() != -1f && item.getPropertyValue() != item.getPropertyUserValue()
                        } // Suspension rebound
                        else if (item.getPropertyType() == TrekSensorRecommendationItem.TYPE_REBOUND) {
                            // Rebound keeps Float's own toString with no rounding or unit
                            // conversion, so 5f is stored as "5.0".
                            mFrontReboundRecommendation = item.getPropertyValue().toString()
                            mFrontReboundUserValue =
                                if (item.getPropertyUserValue() == -1f) item.getPropertyValue()
                                else item.getPropertyUserValue()
                            mIsFrontReboundRecommendationEdited =
                                item.getPropertyUserValue() != -1f && item.getPropertyValue() != item.getPropertyUserValue()
                        } else {// Suspension rider sag
                            // Sag is rounded to a whole number with the "#" pattern, so 27.6
                            // becomes "28".
                            mFrontSagRecommendation = convertToSelectedUnitLengthFormat(item.getPropertyValue().toString()).toString()
                        }
                    } // Tire pressure
                    else if (item.getPropertyType() == TrekSensorRecommendationItem.TYPE_UNKNOWN) {
                        // Front tire fields are written only when the sensor type is not
                        // TYPE_SHOCK and the property type equals TYPE_UNKNOWN; items matching
                        // neither branch are ignored.
                        mFrontTirePressureRecommendation = convertToSelectedPressureFormat(item.getPropertyValue().toString(), enableUnitConvert).toString()
                        mFrontTirePressureUserValue =
                            if (item.getPropertyUserValue() == -1f) item.getPropertyValue()
                            else item.getPropertyUserValue()
                        mIsFrontTirePressureRecommendationEdited =
                            item.getPropertyUserValue() != -1f && item.getPropertyValue() != item.getPropertyUserValue()
                    }
                } else {
                    // This branch takes every position other than POSITION_FRONT.
                    if (item.getSensorType() == TrekSensorRecommendationItem.TYPE_SHOCK) {
                        // Suspension spring
                        if (item.getPropertyType() == TrekSensorRecommendationItem.TYPE_SPRING) {
                            mRearSpringRecommendation = convertToSelectedPressureFormat(item.getPropertyValue().toString(), enableUnitConvert).toString()
                            mRearSpringUserValue =
                                if (item.getPropertyUserValue() == -1f) item.getPropertyValue()
                                else item.getPropertyUserValue()
                            mIsRearSpringRecommendationEdited =
                                item.getPropertyUserValue() != -1f && item.getPropertyValue() != item.getPropertyUserValue()
                        } // Suspension rebound
                        else if (item.getPropertyType() == TrekSensorRecommendationItem.TYPE_REBOUND) {
                            mRearReboundRecommendation = item.getPropertyValue().toString()
                            mRearReboundUserValue =
                                if (item.getPropertyUserValue() == -1f) item.getPropertyValue()
                                else item.getPropertyUserValue()
                            mIsRearReboundRecommendationEdited =
                                item.getPropertyUserValue() != -1f && item.getPropertyValue() != item.getPropertyUserValue()
                        } else {// Suspension rider sag
                            mRearSagRecommendation = convertToSelectedUnitLengthFormat(item.getPropertyValue().toString()).toString()
                        }
                    } // Tire pressure
                    else if (item.getPropertyType() == 4) {
                        // Rear tire fields are written when the property type equals the literal
                        // 4.
                        mRearTirePressureRecommendation = convertToSelectedPressureFormat(item.getPropertyValue().toString(), enableUnitConvert).toString()
                        mRearTirePressureUserValue =
                            if (item.getPropertyUserValue() == -1f) item.getPropertyValue()
                            else item.getPropertyUserValue()
                        mIsRearTirePressureRecommendationEdited =
                            item.getPropertyUserValue() != -1f && item.getPropertyValue() != item.getPropertyUserValue()
                    }
                }
            }
        }
        mTireWidth = GTMapViewer.getInstance().getSetting(String.format("Profiles.Items[ ${GTMapViewer.getInstance().getSetting("Profiles.Index")} ].FrontTireWidth")).toDouble().toInt().toString()
    }

    /**
     * Resets every recommendation, user value and edited flag, tire width included; the local list
     * and load state are reset separately by clearSensorRecommendationListAndroidSide.
     */
    private fun clearData() {
        mFrontSpringRecommendation = "--"
        mFrontSpringUserValue  = -1f
        mIsFrontSpringRecommendationEdited = false
        mFrontSagRecommendation = "--"
        mFrontReboundRecommendation = "--"
        mFrontReboundUserValue  = -1f
        mIsFrontReboundRecommendationEdited = false
        mRearSpringRecommendation = "--"
        mRearSpringUserValue  = -1f
        mIsRearSpringRecommendationEdited = false
        mRearSagRecommendation = "--"
        mRearReboundRecommendation = "--"
        mRearReboundUserValue  = -1f
        mIsRearReboundRecommendationEdited = false
        mFrontTirePressureRecommendation = "--"
        mFrontTirePressureUserValue = -1f
        mIsFrontTirePressureRecommendationEdited = false
        mRearTirePressureRecommendation = "--"
        mRearTirePressureUserValue = -1f
        mIsRearTirePressureRecommendationEdited = false
        mTireWidth = "--"
    }

    private fun convertToSelectedUnitLengthFormat(sagValue: String): CharSequence {
        // Commas become dots before parsing, so "27,4" gives "27"; an empty string gives "--", and
        // any other non-numeric text makes toFloat throw.
        return if (sagValue.isNotEmpty()) roundOffDecimal("#", sagValue.replace(",", ".").toFloat())
        else "--"
    }

    fun getFloatValue(number : String) : Float {
        // Unparsable text yields 0f instead of throwing, so "--" becomes 0f.
        return number.replace(",", ".").toFloatOrNull() ?: 0f
    }

    fun convertToSelectedPressureFormat(value: String, enableUnitConvert : Boolean = false): CharSequence {  // this value always in PSI
        // Setting "1" or enableUnitConvert keeps the PSI value and rounds it to a whole number;
        // otherwise the value is converted to bar and rounded to one decimal.
        return if (GTMapViewer.getInstance().getSetting("Units.PressureFormat") == "1" || enableUnitConvert) {
            if (value.isNotEmpty()) {
                val rounded = roundOffDecimal("#", value.replace(",", ".").toFloat())
                // The check is made after rounding, so "-1.2" and "-0.6" both round to "-1" and
                // show "--".
                if(rounded.equals("-1")){
                    "--"
                }else{
                    rounded }
            } else "--"
        } else if (value.isNotEmpty()) {
            val rounded = roundOffDecimal("#.#", GTUtils.convertPSIToBar(value.replace(",", ".").toFloat()))
            // In bar mode the -1 check is made on the raw PSI value, so only exactly -1 shows
            // "--".
            if(value.replace(",", ".").toFloat() == -1f){
                "--"
            }else{
                rounded
            }
        } else "--"
    }

    fun convertToPSIIfNeeded(value: Float): Float {
        // Converts bar to PSI whenever the setting is not "1", the reverse of the bar branch in
        // convertToSelectedPressureFormat.
        return if (GTMapViewer.getInstance().getSetting("Units.PressureFormat") != "1")
            GTUtils.convertBarToPSI(value)
        else value
    }


    fun convertBarToPSIIfSettingsPSI(value: Float): Float {
        // The condition is the reverse of convertToPSIIfNeeded: bar is converted to PSI only when
        // the setting is "1".
        return if (GTMapViewer.getInstance().getSetting("Units.PressureFormat") == "1")
            GTUtils.convertBarToPSI(value)
        else value
    }

    /**
     * DecimalFormat rounds half-even by default, so with "#" 2.5 gives "2" and 3.5 gives "4";
     * Locale.US symbols give a dot as the decimal separator.
     */
    fun roundOffDecimal(pattern: String, number: Float): String {
        // this function return rounding off decimal
        return DecimalFormat(pattern, DecimalFormatSymbols(Locale.US)).format(number).toString().replace(",", ".")
    }

    /**
     * Parses the cached display strings back to numbers; "--" or any other non-numeric string
     * makes toFloat throw, and the catch returns -1f.
     */
    fun getRecommendationValue(sensorType: Int, sensorPosition: Int): Float {
        return try {
            // TYPE_TPMS reads tire pressure; every other sensor type reads the spring value.
            if (sensorType == TrekSensorRecommendationItem.TYPE_TPMS) {
                when (sensorPosition) {
                    TrekSensorRecommendationItem.POSITION_FRONT -> {
                        mFrontTirePressureRecommendation.toFloat()
                    }
                    else -> {
                        mRearTirePressureRecommendation.toFloat()
                    }
                }
            } else {
                when (sensorPosition) {
                    TrekSensorRecommendationItem.POSITION_FRONT -> {
                        mFrontSpringRecommendation.toFloat()
                    }
                    else -> {
                        mRearSpringRecommendation.toFloat()
                    }
                }
            }
        }catch (e: Exception) {
            -1f
        }
    }

    /**
     * onErrorReceived is called from the IO coroutine launched by notifyHTTPErrorCodeListener, not
     * on the thread that reported the error.
     */
    interface HTTPErrorCodeListener {
        suspend fun onErrorReceived(type: Int, httpError: Int)
    }
}
