/*
 * Collects the app's analytics event and parameter names, and sends an event to Firebase through
 * ApplicationBase only when the caller's product flags overlap the supportedApp mask. Parameter
 * bundles come from createParams, which takes alternating keys and values and truncates them. The
 * many create*Params helpers wrap createParams with fixed texts or with values read from
 * GTMapViewer and BleManager. A timer inside this singleton measures how long the map stays at
 * each zoom level during navigation: navigationStartEndEvent(true) resets it,
 * firebaseAnalyticsLogZoomEvent credits elapsed time to the previous level, and
 * navigationStartEndEvent(false) closes the last interval and logs the percentages. The zoom state
 * and the listener queue are shared by every caller of this object.
 */
package com.lanvedex.mapviewer.helper

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import java.util.concurrent.LinkedBlockingQueue

object FirebaseAnalyticsHelper {
    const val EVENT_APP_START = "App_session_start"
    /**
     * Bit mask of the products this build logs for. It starts at NotSupported (0), so every event
     * is dropped with a Logcat warning until something assigns a real value.
     */
    var supportedApp: SupportedApplication = SupportedApplication.NotSupported
    const val EVENT_GOOGLE_LOGIN_TAP = "Onboarding_login_google_button_tap"
    const val EVENT_GOOGLE_LOGIN_FAILED = "Onboarding_login_google_failed"
    const val EVENT_GOOGLE_LOGIN_SUCCESS = "Onboarding_login_google_success"
    const val EVENT_FACEBOOK_LOGIN_TAP = "Onboarding_login_fb_button_tap"
    const val EVENT_FACEBOOK_LOGIN_FAILED = "Onboarding_login_fb_failed"
    const val EVENT_FACEBOOK_LOGIN_SUCCESS = "Onboarding_login_fb_success"

    const val EVENT_LOGIN_ERROR = "Onboarding_login_error_alert"
    const val EVENT_LOGIN_ERROR_WITH_CODE = "Onboarding_login_error_with_code"

    const val EVENT_DELETE_ACCOUNT_TAP = "Rider_profile_delete_account_tap"
    const val EVENT_CONFIRMATION_EMAIL_RESEND = "Onboarding_confirmation_email_resend"

    const val EVENT_EULA_DISAGREE = "Onboarding_eula_disagree"

    const val PARAM_STATUS = "status"

    const val STATUS_DASHBOARD_BTN = "STATUS_dashboard_button"
    const val STATUS_SETTINGS_BTN = "STATUS_settings_button"

    /**
     * Screen values passed to firebaseAnalyticsLogZoomEvent; only nav and map change the zoom
     * timer state, and planned leaves it alone.
     */
    const val MAP_SCREEN_NAVIGATION = "nav"

    const val MAP_SCREEN_MAIN = "map"
    const val MAP_SCREEN_PREVIEW = "planned"

    const val PARAM_MAP_COUNTRY = "countryRegion"


    private const val TAG = "FirebaseAnalyticsHelper"
    /**
     * Wall-clock millisecond timestamp where the current zoom interval began; it is set when
     * navigation starts and moved forward after each credited interval.
     */
    private var lastLoomTs: Long = 0L

    /**
     * Sends the event only when at least one of app and otherApps shares a bit with supportedApp.
     * For example, app Navie (2) against supportedApp Trek (1) gives 2 and 1 = 0, so the event
     * only goes to Logcat as not supported. A supportedApp of All accepts every product except
     * NotSupported. params may be null and is passed on unchanged.
     */
    fun firebaseAnalyticsLogEvent(name: String, params: Bundle?, app: SupportedApplication, vararg otherApps: SupportedApplication) {
        val supported = isLogEventSupported(app, *otherApps)
        if(supported) {
            Log.d(TAG, "firebaseAnalyticsLogEvent: name: $name | params: ${params?.toString()}")
            ApplicationBase.getAppInstance().firebaseAnalyticsLogEvent(name, params)
        } else {
            Log.w(TAG, "NOT SUPPORTED IN THIS PROJECT, firebaseAnalyticsLogEvent: name: $name | params: ${params?.toString()}")
        }
    }

    /**
     * Milliseconds spent per zoom level during the current navigation, with slot index = zoom
     * level minus 1, so only levels 1 to 15 fit.
     */
    private val zoomLevelTime = IntArray(15)
    /**
     * Turns the per-level times into a percentage string and logs it as EVENT_NAVIGATION_ZOOM for
     * Navie only. Empty slots are skipped, so the division never sees a zero sum. Example: slot 1
     * holds 3000 and slot 2 holds 1000, the sum is 4000, and the buffer becomes "[1:75%;2:25%;"
     * and then "[1:75%;2:25%]". The printed indexes are slot numbers, one below the zoom level.
     */
    @SuppressLint("DefaultLocale")
    private fun logZoomTime() {
        val sum = zoomLevelTime.sum()
        val buffer = StringBuffer("[")
        zoomLevelTime.forEachIndexed { ix, time ->
            if(time != 0) {
                // %.0f rounds to a whole percent, so the printed values can add up to slightly
                // more or less than 100, e.g. three equal slots each print 33%.
                val format = "%d:%.0f%%;".format(ix, 100 * time / sum.toDouble())
                buffer.append(format)
            }
        }
        // Overwrites the trailing semicolon with the closing bracket. If every slot is zero, the
        // buffer holds only "[" and the result is the single character "]".
        buffer.setCharAt(buffer.length - 1, ']')
        firebaseAnalyticsLogEvent(
            EVENT_NAVIGATION_ZOOM,
            createParams(PARAM_ZOOM_GROUP, buffer.toString()), SupportedApplication.Navie
        )
    }

    //  adds the time spent on the last zoom level since the previous timestamp
    private fun saveZoomLevelTime() {
        val ts = System.currentTimeMillis()
        // If no zoom has been recorded yet, the current map zoom is taken as the previous level.
        // The level must be 1 to 15, otherwise the index falls outside zoomLevelTime and throws
        // ArrayIndexOutOfBoundsException.
        if(lastUserZoom == -1) lastUserZoom = GTMapViewer.getInstance().zoomLevel.toInt()
        // Credits the whole gap since lastLoomTs to the level that was active. For example,
        // lastLoomTs 10000 and ts 16500 at level 12 adds 6500 to slot 11. The Long difference is
        // narrowed to Int.
        zoomLevelTime[lastUserZoom - 1] += (ts - lastLoomTs).toInt()
        // Moves the interval start so the next call counts only the time after this one.
        lastLoomTs = ts
    }

    /**
     * Zoom level the user last settled on in the nav or map screen; -1 means none has been seen
     * yet.
     */
    private var lastUserZoom = -1
    /**
     * Logs EVENT_MAP_ZOOM with the current zoom and the screen for the given products, then
     * updates the zoom timer state. The event is sent for any screen value; only the timer update
     * depends on which screen it is.
     */
    fun firebaseAnalyticsLogZoomEvent(screen: String, app: SupportedApplication, vararg otherApps: SupportedApplication) {
        val zoomLevel = GTMapViewer.getInstance().zoomLevel.toInt()
        firebaseAnalyticsLogEvent(
            EVENT_MAP_ZOOM,
            createParams(
                PARAM_TOGGLE_VALUE, zoomLevel.toString(),
                PARAM_SCREEN, screen
            ), app, *otherApps
        )

        // Only navigation and the main map feed lastUserZoom; the preview screen leaves both the
        // level and the timer untouched.
        if(screen == MAP_SCREEN_NAVIGATION || screen == MAP_SCREEN_MAIN) {
            //  record for navigation
            if(screen == MAP_SCREEN_NAVIGATION) {
                // Must run before lastUserZoom is overwritten below, so the elapsed time goes to
                // the level shown until now rather than to the new one.
                saveZoomLevelTime()
            }
            // On the main map this only remembers the level, without crediting any time, so a
            // later navigation interval starts from it.
            lastUserZoom = zoomLevel
        }
    }

    /**
     * Call with true when navigation starts and with false when it ends. The false call relies on
     * the true call having set lastLoomTs; without it, the first interval is measured from 0 or
     * from an earlier navigation.
     */
    fun navigationStartEndEvent(isInNavigation: Boolean) {
        if(isInNavigation) {
            // Clears the times from any earlier navigation so the percentages cover only this one.
            java.util.Arrays.fill(zoomLevelTime, 0)
            lastLoomTs = System.currentTimeMillis()
        } else {
            //  log result
            saveZoomLevelTime()
            // The final interval is saved first, so the time since the last zoom change is
            // included in the sum before the percentages are built.
            logZoomTime()
        }

    }

    /**
     * True when the OR of the given flags and supportedApp.value share any bit. All sets bits 0 to
     * 30 and stays positive, so the > 0 test holds for every value defined in
     * SupportedApplication.
     */
    private fun isLogEventSupported(vararg app : SupportedApplication): Boolean {
        val supportVal = collectSupportedApps(*app)
        val support = (supportVal and supportedApp.value) > 0
        return support
    }

    /**
     * Folds the flags with bitwise OR starting from 0. Trek and TQ give 1 or 4 = 5; no arguments
     * give 0, which matches nothing.
     */
    private fun collectSupportedApps(vararg apps : SupportedApplication) : Int {
        return apps.fold(0) { acc, value -> (acc or value.value)}
    }

    /**
     * Reads the active profile index from the Profiles.Index setting and builds the key
     * Profiles.Items[ n ].BikeSerial, with spaces around the index as written. The stored serial
     * is sent under PARAM_BIKE_SERIAL.
     */
    fun createBikeConnectionParams() : Bundle {
        return createParams(
            PARAM_BIKE_SERIAL,
            GTMapViewer.getInstance().getSetting("Profiles.Items[ ${GTMapViewer.getInstance().getSetting("Profiles.Index").toInt()} ].BikeSerial")
        )
    }

    /**
     * Uses the same bike serial lookup as createBikeConnectionParams and adds the sensor name and
     * serial. A null name is sent as the text "Null".
     */
    fun createSensorConnectionParams(name: String?, serial: String) : Bundle {
        return createParams(
            PARAM_BIKE_SERIAL,
            GTMapViewer.getInstance().getSetting("Profiles.Items[ ${GTMapViewer.getInstance().getSetting("Profiles.Index").toInt()} ].BikeSerial"),
            PARAM_SENSOR_NAME, name ?: "Null",
            PARAM_SENSOR_SERIAL, serial
        )
    }

    /**
     * Puts the map's isInNavigation flag, as "true" or "false", under PARAM_NAVIGATION.
     */
    fun createNavigationParams(): Bundle {
        return createParams(PARAM_NAVIGATION, GTMapViewer.getInstance().isInNavigation.toString())
    }

    /**
     * Records which wheel the pressure calculator was used for, front or rear, and the custom
     * value text. Both go through createParams, so the value is cut to 80 characters.
     */
    fun createPressureCalculatorParams(isFront: Boolean, customValueStr: String) : Bundle {
        return createParams(
            PARAM_PRESSURE_CALCULATOR_POSITION, if (isFront) PARAM_VALUE_POSITION_FRONT else PARAM_VALUE_POSITION_REAR,
            PARAM_PRESSURE_CALCULATOR_CUSTOM_VALUE, customValueStr)
    }

    /**
     * Shared builder for onboarding alerts: the readable message goes under alertMessage and a
     * short type name under errorType. The fixed-text helpers below all call it.
     */
    fun createOnBoardingErrorParams(message: String, type: String) : Bundle {
        return createParams(PARAM_ALERT_MESSAGE, message, PARAM_ERROR_TYPE, type)
    }

    /**
     * Variant for errors that carry a code: the message goes under errorMessage and the code under
     * the private errorCode key.
     */
    fun createOnBoardingErrorCodeParams(message: String, code: String) : Bundle {
        return createParams(PARAM_ERROR_MESSAGE, message, PARAM_ERROR_CODE, code)
    }

    fun createDuplicatedEmailErrorParams() : Bundle {
        return createOnBoardingErrorParams("User already exists", "duplicatedEmail")
    }

    fun createEmailNotExistErrorParams() : Bundle {
        return createOnBoardingErrorParams("This email address is not registered.", "init_email_not_registered")
    }

    /**
     * One flag picks both texts: true gives "Wrong password." with regWrongPass, and false gives
     * the login message with loginWrongPass.
     */
    fun createWrongPasswordParams(isRegister: Boolean) : Bundle{
        return createOnBoardingErrorParams(
            if(isRegister) "Wrong password." else "Invalid email address or password.",
            if(isRegister) "regWrongPass" else "loginWrongPass"
        )
    }

    fun createPasswordTooLongParams() : Bundle{
        return createOnBoardingErrorParams("The password is too long.", "passwordValidationTooLong")
    }

    fun createPasswordNotMatchParams() : Bundle{
        return createOnBoardingErrorParams("Password and confirmation not match.", "confirmPasswordValidation")
    }

    fun createEmailNotValidParams() : Bundle{
        return createOnBoardingErrorParams("The email must be a valid email address.", "emailValidation")
    }

    fun createUserNameTooShortParams() : Bundle{
        return createOnBoardingErrorParams("This field must be at least two characters.", "userNameValidationTooShort")
    }

    fun createUserNameTooLongParams() : Bundle{
        return createOnBoardingErrorParams("The provided data is too long.", "userNameValidation")
    }

    fun createWrongPasswordFormatParams() : Bundle{
        return createOnBoardingErrorParams("Pass must be at least 8 char and 0-9,a-z,A-Z", "passwordValidation")
    }

    fun createInvalidFirstNameParams() : Bundle{
        return createOnBoardingErrorParams("Must be at least two char.", "invalidFirstName")
    }

    fun createInvalidLastNameParams() : Bundle{
        return createOnBoardingErrorParams("Must be at least two char.", "invalidLastName")
    }

    /**
     * Uses the PARAM_VALUE_NO_INTERNET constant as the error type, so other callers can send the
     * same value.
     */
    fun createNoInternetErrorParams() : Bundle{
        return createOnBoardingErrorParams("No internet connection", PARAM_VALUE_NO_INTERNET)
    }

    /**
     * Stores success as a Boolean rather than a string. The error text, cut to 80 characters, is
     * added only on failure; on success the error argument is ignored.
     */
    fun createUploadResponseParams(success: Boolean, error: String): Bundle {
        val bundle = Bundle()
        bundle.putBoolean("success", success)
        if(!success) {
            bundle.putString("error", error.take(80))
        }

        return bundle
    }

    /**
     * Builds three pairs through createParams: the screen, a banner type such as message or error,
     * and an info string such as one of the PARAM_VALUE_BANNER_INFO constants.
     */
    fun createBannerParams(screen: String, type: String, info: String): Bundle {
        return createParams(PARAM_SCREEN, screen, PARAM_BANNER_TYPE, type, PARAM_BANNER_INFO, info)
    }

    /**
     * Maps the choice id to a label: 0 is WifiOnly, 1 is WifiAndCell, and any other number,
     * negatives included, is AlwaysAsk.
     */
    fun createLargeDataDownloadParams(id: Int, rememberChoice: Boolean? = null): Bundle {
        val param =
            createParams(PARAM_TOGGLE_VALUE, if(id == 0) "WifiOnly" else if(id == 1) "WifiAndCell" else "AlwaysAsk")
        // remCB is added only when a choice was passed, as "true" or "false". It is not truncated
        // because it bypasses createParams.
        rememberChoice?.let {
            param.putString("remCB", it.toString())
        }

        return param
    }

    /**
     * Looks up a known e-bike by MAC through BleManager and returns null when none matches, so
     * callers must handle a missing bundle.
     */
    fun createBikeTypeIdParams(mac: String): Bundle? {
        BleManager.getInstance().getKnownEbikeByMac(mac)?.let {

            return createBikeTypeIdParams(it)
        }
        return null
    }

    /**
     * Joins the device type's vendor id with its protocol type id padded to two digits, so
     * protocol type 7 appears as 07 after the vendor id.
     */
    fun createBikeTypeIdParams(device: KnownDevice) = createParams(
        PARAM_BIKE_TYPE_ID, "%s%02d".format(device.deviceType.vendorId, device.deviceType.protocolTypeID)
    )

    /**
     * Puts each value under a one-based key, the first under Id1 and the second under Id2. Values
     * are not truncated, and an empty array gives an empty bundle.
     */
    fun createMotorTuningApplyParams(values: Array<String>): Bundle {
        val params = Bundle()
        values.forEachIndexed { index, value ->
            params.putString("Id${index+1}", value)
        }
        return params
    }

    /**
     * Adds the selected value to the bike type bundle when the MAC is known. Otherwise the bundle
     * holds only the selected value, so the event is still sent without a bike type.
     */
    fun createBikeTypeIdParams(mac: String, value: String) : Bundle{
        val params = createBikeTypeIdParams(mac)
        return if(params != null) {
            params.putString(PARAM_TOGGLE_VALUE, value)
            params
        } else {
            createParams(PARAM_TOGGLE_VALUE, value)
        }
    }

    /**
     * Takes alternating keys and values; e.g. createParams("screen", "nav") gives one string
     * entry. With an odd number of arguments, the final params[i + 1] read falls outside the array
     * and throws. No arguments give an empty bundle. A repeated key, or two keys equal in their
     * first 40 characters, keeps the later value.
     */
    fun createParams(vararg params: String) : Bundle {
        val bundle = Bundle()
        for (i in params.indices step 2) {
            //  keys are cut to 40 and values to 80 characters
            bundle.putString(params[i].take(40), params[i + 1].take(80))
        }
        return bundle
    }

    /**
     * Each product owns one bit so several can be combined with OR. NotSupported has no bits, and
     * All has every bit of a positive Int, so it overlaps each product.
     */
    enum class SupportedApplication(val value: Int) {
        NotSupported(0),
        Trek(1),
        Navie(2),
        TQ(4),
        All(0x7FFFFFFF)

    }

    const val PARAM_SOURCE = "source"
    const val PARAM_VALUE_SOURCE_ONBOARDING = "onboarding"
    const val PARAM_VALUE_SOURCE_RECONNECTION = "reconnection"

    const val PARAM_VALUE_SUCCESS = "success"
    const val PARAM_VALUE_FAILED = "failed"

    /**
     * Ends with a colon and a space so detail text can be appended after it.
     */
    const val PARAM_VALUE_API_ERROR = "APIError: "

    const val PARAM_VALUE_BANNER_TYPE_MESSAGE = "message"
    const val PARAM_VALUE_BANNER_TYPE_ERROR = "error"

    const val PARAM_VALUE_BANNER_INFO_BIKE_NOT_FOUND = "Bike_not_found"
    const val PARAM_VALUE_BANNER_INFO_MAP_NOT_FOUND = "Map_not_found"
    const val PARAM_VALUE_BANNER_INFO_MAP_DOWNLOAD = "Map_downloading"

    const val PARAM_NAVIGATION = "navigation"
    /**
     * Private because only createPressureCalculatorParams writes the position key.
     */
    private const val PARAM_PRESSURE_CALCULATOR_POSITION = "position"
    const val PARAM_VALUE_POSITION_FRONT = "front"
    const val PARAM_VALUE_POSITION_REAR = "rear"
    private const val PARAM_PRESSURE_CALCULATOR_CUSTOM_VALUE = "customValue"
    const val PARAM_NEW_POSITION = "newPosition"
    const val PARAM_NEW_VALUE = "newValue"
    const val PARAM_FRAME_NAME = "frameName"
    const val PARAM_BIKE_MODE = "bikeMode"
    const val PARAM_FRAME_NAME_OLD = "oldFrameName"
    const val PARAM_FRAME_NAME_NEW = "newFrameName"
    const val PARAM_BIKE_TYPE_ID = "bikeTypeID"

    const val PARAM_SELECTION = "selection"
    const val PARAM_TOGGLE_VALUE = "selectedValue"

    const val PARAM_ALERT_MESSAGE = "alertMessage"
    const val PARAM_ERROR_MESSAGE = "errorMessage"
    const val PARAM_ERROR_TYPE = "errorType"
    /**
     * Private; only createOnBoardingErrorCodeParams writes this key.
     */
    private const val PARAM_ERROR_CODE = "errorCode"

    const val PARAM_SERIAL_NUMBER = "serialNumber"

    const val PARAM_COUNT = "count"
    const val PARAM_BIKE_BRAND = "bikeBrand"
    const val PARAM_BIKE_MODEL = "bikeModel"

    const val PARAM_SENSOR_NAME = "sensorName"
    const val PARAM_SENSOR_SERIAL = "sensorSerial"

    const val PARAM_BIKE_SERIAL = "bikeSerial"
    const val PARAM_BANNER_TYPE = "bannerType"
    const val PARAM_BANNER_INFO = "bannerInfo"
    const val PARAM_ZOOM_GROUP = "zoomGroup"

    const val PARAM_ELEVATION = "elevation"
    const val PARAM_TIME = "time"
    const val PARAM_LENGTH = "length"
    /**
     * Has the same key text as PARAM_ROUTE_TYPE, so both reach the analytics backend as one
     * parameter.
     */
    const val PARAM_NAVIGATION_TYPE = "routeType"
    const val PARAM_RESULT = "result"
    const val PARAM_APP_EXPERIENCE_TREK = "appExperience"
    const val PARAM_CHARGE_ALERT_SET = "chargeAlertSet"
    const val PARAM_CHARGE_ALERT_DISPLAY = "chargeAlertDisplay"

    const val PARAM_BRAND = "brand"
    const val PARAM_SCREEN = "screen"
    const val PARAM_PERMISSION_TYPE = "permissionType"
    const val PARAM_ONBOARDING_PROVIDER = "provider"
    const val PARAM_ROUTE_TYPE = "routeType"

    const val PARAM_VALUE_EMAIL_IS_NOT_REGISTERED_ERROR = "emailIsNotRegistered"
    const val PARAM_VALUE_GPST_SERVER_ERROR = "gpstServerError"
    const val PARAM_VALUE_PROVIDER_GOOGLE = "google"
    const val PARAM_VALUE_PROVIDER_FACEBOOK = "facebook"
    const val PARAM_VALUE_NO_INTERNET = "noNetworkConnection"


    const val UPLOAD_ERROR_ALREADY_UPLOADED = "already uploaded"

    //  events
    const val EVENT_COUNTRY_MAP_DOWNLOAD_FROM_LIST = "List_map_download_tap"
    const val EVENT_BASEMAP_DOWNLOAD_TAP = "Map_download_tap"
    const val EVENT_COUNTRY_MAP_DOWNLOAD_TAP = "map_download_tap"

    const val EVENT_DOWNLOAD_LARGE_FILES = "Download_settings_large_files"
    /**
     * Has the same event name as EVENT_MAP_DOWNLOAD_ALLOW_MOBILE_DATA, so events sent under either
     * constant cannot be told apart.
     */
    const val EVENT_RUNTIME_DOWNLOAD_LARGE_FILES = "Map_download_allow_mobile_data"
    const val EVENT_MAP_DOWNLOAD_ALLOW_MOBILE_DATA = "Map_download_allow_mobile_data"

//  --------------------    Onboarding    -----------------------------------------------------

    const val EVENT_CREATE_ACCOUNT_VIEW = "Onboarding_create_account_view"
    const val EVENT_LOGIN_BUTTON_TAP = "Onboarding_login_button_tap"
    const val EVENT_CREATE_ACCOUNT_TAP = "Onboarding_login_create_account_tap"
    const val EVENT_CREATE_ACCOUNT_BACK_BUTTON_TAP = "Onboarding_create_acc_back_button_tap"
    const val EVENT_REGISTRATION_ERROR = "Onboarding_registration_error_alert"
    const val EVENT_REGISTRATION_ERROR_WITH_CODE = "Onboarding_registration_error_with_code"
    const val EVENT_ONBOARDING_TUTORIAL_TAP = "Settings_onboarding_tutorial_tap"

//  --------------------    Forgot Password    -----------------------------------------------------

    const val EVENT_FORGOT_PASSWORD_SEND = "Onboarding_forgot_password_send"

//  --------------------    Connection Tutorial    -----------------------------------------------------

    const val EVENT_CONNECTION_CONTINUE_TAP = "Bike_connection_continue_tap"
    const val EVENT_CONNECTION_BIKE_SELECTION_TAP = "Bike_connection_bike_selection_tap"
    const val EVENT_CONNECTION_PAIRING_SUCCESS = "Bike_connection_pairing_success"
    const val EVENT_CONNECTION_PAIRING_ERROR = "Bike_connection_pairing_error"

    const val EVENT_CONNECTION_SIGN_OUT_TAP = "Bike_connection_sign_out_tap"

//  --------------------    Bike Connection    -----------------------------------------------------

    const val EVENT_BIKE_SELECTION_CANCEL = "Bike_connection_bike_selection_cancel"

    const val ERROR_BIKE_CONNECTION_TIMEOUT = "Bike connection time out"
    /**
     * These ERROR_ values are texts rather than event names; the invalid serial one ends with a
     * colon and a space for the serial to follow.
     */
    const val ERROR_INVALID_BIKE_SERIAL = "Invalid bike serial: "
    const val ERROR_INVALID_BIKE_TYPE = "Invalid bike type"
    const val EVENT_BIKE_CONNECTION = "Bike_connection"
    const val EVENT_SENSOR_CONNECTION = "Sensor_connection"

    const val STATUS_CONNECTION_TEST_ONLY_CONTINUE = "Only_continue"
    const val STATUS_CONNECTION_TEST_TRIAL_EXPIRED = "Inactive_trial_expired"
    const val STATUS_CONNECTION_TEST_ALL_ACTIVE = "Active_try_buy_voucher"

    //  --------------------  Permission  -----------------------------------------------------

    const val EVENT_UNGRANTED_PERMISSION_WARNING ="Ungranted_permission_warning_alert"

    const val STATUS_BIKE_SYMBOL_INTERACTION = "STATUS_bike_symbol_interaction"
    const val STATUS_BT_BTN = "STATUS_bt_button"
    const val STATUS_BATTERY_FRAME_TAP = "STATUS_battery_frame_tap"
    const val STATUS_ODOMETER_FRAME_INTERACTION = "STATUS_odometer_frame_interaction"
    const val EVENT_ASSIST_MODE_LONG_PRESS = "Range_map_mode_frame_hold"
    const val EVENT_ASSIST_MODE_LONG_TAP = "Range_map_mode_frame_tap"
    const val EVENT_BIKE_MODE_CHANGED = "Range_map_bike_mode_change"

    const val EVENT_TREK_SEARCH_BUTTON_TAP = "Range_map_search_button_tap"
    const val EVENT_ROUTE_INFO_TAP = "Planned_route_info_tap"

    const val EVENT_SETTINGS_BIKE_NAME_EDITED = "Settings_my_bike_name_didedit"
    const val EVENT_SETTINGS_MY_BIKE_TAP = "Settings_mybike_tap"
    const val EVENT_SETTINGS_SENSOR_TAP = "Settings_my_bike_tap_sensor"
    const val EVENT_DISCONNECT_BIKE_TAP = "Settings_my_bike_disconnect_bike_tap"
    const val EVENT_RECONNECT_BIKE_TAP = "Settings_my_bike_reconnect_bike_tap"
    const val EVENT_CONNECT_DIFFERENT_BIKE_TAP = "Settings_my_bike_connect_diff_bike_tap"
    const val EVENT_SETTINGS_PAIR_NEW_DEVICE_TAP = "Settings_my_bike_pair_new_device_tap"
    const val EVENT_SETTINGS_LOGOUT_TAP = "Settings_logout_tap"
    const val EVENT_ROUTE_TYPE_GO = "Planned_route_type_go"
    const val EVENT_TRACK_NAVIGATION_TYPE_GO = "Planned_navigation_type_go"
    const val EVENT_GOOGLE_POI_GO_BUTTON_TAP = "Map_google_poi_go_button_tap"

    const val EVENT_SETTINGS_SENSORS_NAME_EDITED = "Settings_sensors_name_didedit"
    const val EVENT_SETTINGS_SENSORS_REPLACE_TAP = "Settings_sensors_replace_tap"
    const val EVENT_SETTINGS_SENSORS_TIRE_POSITION = "Settings_sensors_tire_position"
    const val EVENT_SETTINGS_SENSORS_DISCONNECT_TAP = "Settings_sensors_disconnect_tap"
    const val EVENT_SENSORS_CANCEL_TAP = "Settings_sensors_cancel_tap"
    const val EVENT_SENSORS_SWITCH_POSITION_TAP = "Settings_sensors_switch_position_tap"

    const val EVENT_POI_GO_BUTTON_TAP = "Map_map_point_go_button_tap"
    const val EVENT_COMPASS_BUTTON_TAP = "Map_compass_button_tap"
    const val EVENT_CENTER_BUTTON_TAP = "Map_center_button_tap"
    const val EVENT_RHA_BUTTON_TAP = "Map_RHA_button_tap"
    const val EVENT_STOP_BUTTON_TAP = "Navigation_stop_button_tap"
    const val EVENT_ROUTE_CANCEL = "Navigation_route_cancel"
    const val EVENT_RIDE_CUSTOM_FRAME_INTERACTION = "RIDE_custom_frame_interaction"
    /**
     * EVENT_MAP_ZOOM is sent on every zoom change by firebaseAnalyticsLogZoomEvent, while
     * EVENT_NAVIGATION_ZOOM is the single summary sent by logZoomTime when navigation ends.
     */
    const val EVENT_MAP_ZOOM = "Map_zoom"
    const val EVENT_NAVIGATION_ZOOM = "Navigation_finish_zoom_level"
    const val EVENT_MAP_LONG_TAP = "Map_map_long_tap"
    const val EVENT_SEARCH_SUCCESSFUL = "Map_search_successful"

    const val EVENT_NAVIGATION_COMPUTER_CHANGE = "Navigation_comp_change"
    const val EVENT_NAVIGATION_HEADER_SWIPE = "Navigation_comp_chart_show"
    const val EVENT_BANNER_DISPLAYED = "Banner_did_display"
    const val EVENT_ROUTE_COMPUTER_INFO = "Planned_route_comp_info"
    const val EVENT_DRAW_AND_PLAN_HEADER_SWIPE = "Drawplan_comp_chart_show"

    const val EVENT_BIKE_CONNECTION_SKIP_SEARCH = "Bike_connection_search_skip_tap"
    const val EVENT_BIKE_CONNECTION_CONTINUE_TAP = "Bike_connection_search_continue_tap"

    const val EVENT_BIKE_CONNECTION_SUCCESS_AND_SKIP = "Bike_connection_pair_success_skip_tap"
    const val EVENT_BIKE_CONNECTION_SUCCESS_AND_EDIT_NAME = "Bike_connection_pair_success_edit_name"
    const val EVENT_BIKE_CONNECTION_SELECTED = "Bike_connection_selected"
    const val EVENT_BIKE_CONNECTION_BLE_PAIR = "Bike_connection_ble_pair"
    const val EVENT_BIKE_CONNECTION_GBS = "Bike_connection_GBS"

    const val EVENT_BIKE_CONNECTION_NO_BIKE_FOUND = "Bike_conn_no_bike_found_try_again_tap"
    const val EVENT_BIKE_CONNECTION_BIKE_FOUND = "Bike_connection_bikesfound"
    const val EVENT_BIKE_CONNECTION_MANAGE_DEVICE_TAP = "Bike_connection_list_manage_device_tap"
    const val EVENT_BIKE_CONNECTION_ERROR = "Bike_connection_bike_pairing_error"
    const val EVENT_BIKE_CONNECTION_BLE_ERROR = "Bike_connection_ble_error"

    const val EVENT_GBS_LOCKOUT = "GBS_lockout"
    const val PARAM_GBS_LOCKOUT_TYPE = "gbs_lockout_type"
    const val PARAM_GBS_LOCKOUT_SERIAL = "gbs_lockout_serial"

    const val EVENT_GBS_SELECTION = "GBS_selection"
    const val PARAM_GBS_SELECTED_MODEL = "gbs_selected_model"
    const val PARAM_GBS_SELECTED_MODEL_YEAR = "gbs_selected_model_year"

    const val EVENT_GBS_SESSION = "GBS_session"
    const val EVENT_GBS_CONTACT_SUBMIT = "GBS_contact_submit"

    const val PARAM_GBS_SESSION_SERIAL = "gbs_session_serial"
    const val PARAM_GBS_CONTACT_TYPE = "gbs_contact_type"
    const val PARAM_GBS_DAYS_REMAINING = "gbs_days_remaining"
    const val PARAM_GBS_CONTACT_TYPE_PHONE = "phone"
    const val PARAM_GBS_CONTACT_TYPE_EMAIL = "email"

    const val PARAM_GBS_TYPE = "gbs_type"
    const val PARAM_GBS_TYPE_SESSION = "gbs_type_session"
    const val PARAM_GBS_TYPE_HYENA = "Hyena"
    const val PARAM_GBS_TYPE_TQ = "TQ"
    const val PARAM_GBS_TYPE_BEP = "BEP"

    const val PARAM_GBS_SERIAL = "gbs_serial"
    const val PARAM_GBS_SERIAL_CLEAR = "gbs_serial_clear"

    const val PARAM_GBS_MODEL_PREVIOUS = "gbs_model_previous"
    const val PARAM_GBS_MODEL_NEW = "gbs_model_new"
    const val PARAM_GBS_MODEL_YEAR_PREVIOUS = "gbs_model_year_previous"

    const val EVENT_GBS_CLEAR = "GBS_clear"

    const val NAVIGATION_HEADER_CHART = "chart"
    const val NAVIGATION_HEADER_COMPUTER = "computer"

    const val EVENT_NAVIGATION_POPUP_TOGGLE = "Rider_profile_nav_popup_toggle"
    const val EVENT_NAVIGATION_SETTINGS = "Rider_profile_nav_settings_selection"

    const val EVENT_VOICE_GUIDANCE = "Rider_profile_voice_guidance"
    const val EVENT_CUSTOMER_SERVICE_TAP = "Rider_profile_customer_service_tap"
    const val EVENT_CONNECTED_APPS_TAP = "Rider_profile_connected_apps_tap"
    const val EVENT_DOWNLOAD_MY_DATA_TAP = "Rider_profile_download_my_data_tap"
    const val EVENT_DELETE_RIDE_TAP = "Ride_history_delete_ride_tap"
    const val EVENT_STOP_RIDE_TAP = "Ride_history_stop_ride_tap"

    const val EVENT_SETTINGS_HELP_TAP = "Settings_help_tap"
    const val EVENT_SETTINGS_HELP_MENU_TAP = "Settings_help_menu_tap"

    const val EVENT_HELP_MANUALS_TAP_CONNECTED = "Help_manuals_tap_connected"
    const val EVENT_HELP_MANUALS_TAP_DISCONNECTED = "Help_manuals_tap_disconnected"
    const val EVENT_HELP_FAQ_TAP_CONNECTED = "Help_FAQ_tap_connected"
    const val EVENT_HELP_FAQ_TAP_DISCONNECTED = "Help_FAQ_tap_disconnected"
    const val EVENT_HELP_ERROR_CODES_TAP_CONNECTED = "Help_errorcodes_tap_connected"
    const val EVENT_HELP_ERROR_CODES_TAP_DISCONNECTED = "Help_errorcodes_tap_disconnected"
    const val EVENT_HELP_INFO_TAP_CONNECTED = "Help_info_tap_connected"
    const val EVENT_HELP_INFO_TAP_DISCONNECTED = "Help_info_tap_disconnected"

    const val EVENT_ABOUT_APP_INFO_TAP = "About_app_info_tap"

    const val EVENT_AUTO_RECORDING_TOGGLE = "Rider_profile_automatic_ride_tracking"
    const val EVENT_AUTO_RECALCULATION_TOGGLE = "Rider_profile_reroute_conservation"

    const val EVENT_CHARGE_ALERT_ENABLE = "charge_alert_enable"
    const val EVENT_CHARGE_ALERT_DISABLE = "charge_alert_disable"
    const val EVENT_CHARGE_ALERT_MODIFY = "charge_alert_modify"
    const val EVENT_CHARGE_ALERT_DISPLAY = "charge_alert_display"

    const val EVENT_HISTORY_RECORDED_TAB = "Ride_history_recorded_tab_selection"
    const val EVENT_HISTORY_IMPORTED_TAB = "Ride_history_imported_tab_selection"
    const val EVENT_HISTORY_RECORD_OPEN = "Ride_history_ride_tile_tap"
    const val EVENT_HISTORY_IMPORTED_OPEN = "Ride_history_import_ride_tap"
    const val EVENT_HISTORY_SUMMARY_TAP = "Ride_history_summary_ride_tap"
    const val EVENT_HISTORY_UPLOAD_TAP = "Ride_history_summary_upload_tap"
    const val EVENT_HISTORY_DELETE_RIDE_TAP = "Ride_history_summary_delete_ride_tap"
    const val EVENT_HISTORY_SAVE_TO_DEVICE = "Ride_history_save_to_device"
    const val EVENT_HISTORY_SHARE_STRAVA = "Ride_history_share_ride_strava"
    const val EVENT_HISTORY_SHARE_KOMOOT = "Ride_history_share_ride_komoot"
    const val EVENT_HISTORY_SUMMARY_DATA_SELECTION = "Ride_history_summary_data_selection"

    const val EVENT_STRAVA_REQUEST = "Ride_history_share_ride_strava_request"
    const val EVENT_KOMOOT_REQUEST = "Ride_history_share_ride_komoot_request"

    const val EVENT_DRAW_AND_PLAN_CANCEL_YES = "Drawplan_cancel_warning_yes"
    const val EVENT_DRAW_AND_PLAN_CANCEL_NO = "Drawplan_cancel_warning_no"

    const val EVENT_DRAW_AND_PLAN_DRAW_TAP = "Drawplan_draw_tap"
    const val EVENT_DRAW_AND_PLAN_WAYPOINTS = "Drawplan_waypoints_count"
    const val EVENT_DRAW_AND_PLAN_ALTERNATE_TAP = "Drawplan_alternate_tap"
    const val EVENT_DRAW_AND_PLAN_CANCEL = "Drawplan_cancel"
    const val EVENT_DRAW_AND_PLAN_BACK_TAP = "Drawplan_back_tap"
    const val EVENT_DRAW_AND_PLAN_SAVE_TAP = "Drawplan_save_tap"
    const val EVENT_DRAW_AND_PLAN_GO_TAP = "Drawplan_go_tap"
    const val EVENT_DRAW_AND_PLAN_BUTTON_TAP = "Drawplan_button_tap"
    const val EVENT_DRAW_AND_PLAN_DRAW = "Drawplan_route_drawing"
    const val EVENT_DRAW_AND_PLAN_MAP_TAP = "Drawplan_map_tap"

    const val EVENT_SETTINGS_CONFIGURATION_TAP = "Settings_configuration_tap"
    const val EVENT_SETTINGS_MOTOR_TUNING_TAP = "Settings_motortuning_tap"

    const val EVENT_CONF_UNITS_SEL = "Conf_units_selection"
    const val EVENT_CONF_LANG_SEL = "Conf_language_selection"
    const val EVENT_CONF_BEEP_NOISE_TOGGLE = "Conf_beepnoise_toogle"
    const val EVENT_CONF_WALK_ASSIST_TOGGLE = "Conf_walkassist_toogle"
    const val EVENT_CONF_EXT_BTN_TOGGLE = "Conf_extbutton_toogle"

    const val EVENT_CONF_2ND_INF_DISPLAY_PG1_SEL = "Conf_2nd_infodisp_pg1_selection"
    const val EVENT_CONF_2ND_INF_DISPLAY_PG2_SEL = "Conf_2nd_infodisp_pg2_selection"
    const val EVENT_CONF_2ND_INF_DISPLAY_PG3_SEL = "Conf_2nd_infodisp_pg3_selection"
    const val EVENT_CONF_2ND_INF_DISPLAY_PG4_SEL = "Conf_2nd_infodisp_pg4_selection"
    const val EVENT_CONF_2ND_INF_DISPLAY_PG5_SEL = "Conf_2nd_infodisp_pg5_selection"
    const val EVENT_CONF_2ND_INF_DISPLAY_PG6_SEL = "Conf_2nd_infodisp_pg6_selection"
    const val EVENT_CONF_2ND_INF_DISPLAY_PG7_SEL = "Conf_2nd_infodisp_pg7_selection"
    const val EVENT_CONF_2ND_INF_DISPLAY_PG8_SEL = "Conf_2nd_infodisp_pg8_selection"
    const val EVENT_CONF_2ND_INF_DISPLAY_PG9_SEL = "Conf_2nd_infodisp_pg9_selection"
    const val EVENT_CONF_2ND_INF_DISPLAY_PG10_SEL = "Conf_2nd_infodisp_pg10_selection"

    const val EVENT_MOTOR_TUNING_TUTORIAL_TAP = "Settings_motor_tuning_tutorial_tap"
    const val EVENT_MOTOR_TUNING_HIGH_MODE_TAP = "Motor_tuning_high_mode_tap"
    const val EVENT_MOTOR_TUNING_MID_MODE_TAP = "Motor_tuning_mid_mode_tap"
    const val EVENT_MOTOR_TUNING_ECO_MODE_TAP = "Motor_tuning_eco_mode_tap"
    const val EVENT_MOTOR_TUNING_MAX_POWER_INFO_TAP = "Motor_tuning_max_power_info_tap"
    const val EVENT_MOTOR_TUNING_MAX_POWER_TAP = "Motor_tuning_max_power_tap"
    const val EVENT_MOTOR_TUNING_MAX_ASSIST_SPEED_INFO_TAP = "Motor_tuning_max_assist_speed_info_tap"
    const val EVENT_MOTOR_TUNING_MAX_ASSIST_SPEED_TAP = "Motor_tuning_max_assist_speed_tap"
    const val EVENT_MOTOR_TUNING_ASSIST_INFO_TAP = "Motor_tuning_assist_info_tap"
    const val EVENT_MOTOR_TUNING_ASSIST_TAP = "Motor_tuning_assist_tap"
    const val EVENT_MOTOR_TUNING_PEDAL_INFO_TAP = "Motor_tuning_pedal_info_tap"
    const val EVENT_MOTOR_TUNING_PEDAL_RESPONSE = "Motor_tuning_pedal_response"
    const val EVENT_MOTOR_TUNING_RESET_DEFAULT_TAP = "Motor_tuning_reset_default_tap"
    const val EVENT_MOTOR_TUNING_APPLY_TAP = "Motor_tuning_apply_to_bike_tap"
    const val EVENT_MOTOR_TUNING_APPLY_RESPONSE = "Motor_tuning_apply_to_bike_response"

    const val EVENT_M_TUNING_HIGH_MODE_TAP = "MT_high_mode_tap"
    const val EVENT_M_TUNING_MID_MODE_TAP = "MT_mid_mode_tap"
    const val EVENT_M_TUNING_ECO_MODE_TAP = "MT_eco_mode_tap"
    const val EVENT_M_TUNING_INACTIVE_MENU_TAP = "MT_inactive_menu_tap"
    const val EVENT_M_TUNING_TQ_ASSIST_TAP = "MT_TQ_assist_tap"
    const val EVENT_M_TUNING_TQ_MAX_POWER_TAP = "MT_TQ_max_power_tap"
    const val EVENT_M_TUNING_TQ_PEDAL_RESPONSE_TAP = "MT_TQ_pedal_response_tap"
    const val EVENT_M_TUNING_LMX_ACCELERATION_TAP = "MT_LMX_acceleration_tap"
    const val EVENT_M_TUNING_LMX_MAX_POWER_TAP = "MT_LMX_max_power_tap"
    const val EVENT_M_TUNING_LMX_MAX_SPEED_TAP = "MT_LMX_max_speed_tap"
    const val EVENT_M_TUNING_LMX_TORQUE_TAP = "MT_LMX_torque_tap"
    const val EVENT_M_TUNING_RESET_DEFAULT_TAP = "MT_reset_default_tap"
    const val EVENT_M_TUNING_APPLY_TO_BIKE_TAP = "MT_apply_to_bike_tap"
    const val EVENT_M_TUNING_APPLY_TO_BIKE_RESPONSE = "MT_apply_to_bike_response"
    const val EVENT_M_TUNING_BACK_POPUP_APPLY_TAP = "MT_back_popup_apply_tap"
    const val EVENT_M_TUNING_BACK_POPUP_NOT_SAVED_TAP = "MT_back_popup_not_saved_tap"

    const val EVENT_NAVIE_CONNECTION_TEST = "Conn_testers_package_screen"
    const val EVENT_NAVIE_CONNECTION_TEST_VOUCHER_ERROR = "Conn_testers_voucher_error"
    const val EVENT_NAVIE_CONNECTION_TEST_VOUCHER_TAP = "Conn_testers_voucher_button_tap"
    const val EVENT_NAVIE_CONNECTION_TEST_INACTIVE_TRY_TAP = "Conn_testers_inactive_try_button_tap"
    const val EVENT_NAVIE_CONNECTION_TEST_TRY_TAP = "Conn_testers_try_button_tap"
    const val EVENT_NAVIE_CONNECTION_TEST_BUY_TAP = "Conn_testers_buy_button_tap"
    const val EVENT_NAVIE_CONNECTION_TEST_NO_DESIGN_VOLTAGE = "Conn_testers_no_design_voltage"
    const val EVENT_NAVIE_CONNECTION_TEST_NO_MAX_CAPACITY = "Conn_testers_no_max_cap"
    const val EVENT_NAVIE_CONNECTION_TEST_MANUAL_DESIGN_VOLTAGE = "Conn_testers_design_voltage_manual"
    const val EVENT_NAVIE_CONNECTION_TEST_MANUAL_MAX_CAPACITY = "Conn_testers_max_cap_manual"

    // Pressure sensor
    const val EVENT_PRESSURE_SENSOR_DETAIL_BACK_TAP = "pressure_sensor_detail_back_tap"
    const val EVENT_PRESSURE_SENSOR_DETAIL_RECONNECT = "pressure_sensor_detail_reconnect"
    const val EVENT_PRESSURE_SENSOR_DETAIL_CALC_TAP = "pressure_sensor_detail_pressure_calc_tap"
    const val EVENT_PRESSURE_SENSOR_DETAIL_SAVE_TAP = "pressure_sensor_detail_save_changes_tap"
    const val EVENT_PRESSURE_SENSOR_DETAIL_MINUS_TAP = "pressure_sensor_detail_minus_tap"
    const val EVENT_PRESSURE_SENSOR_DETAIL_PLUS_TAP = "pressure_sensor_detail_plus_tap"
    const val EVENT_PRESSURE_SENSOR_DETAIL_RESET_TAP = "pressure_sensor_detail_reset_tap"

    // Pressure calculator
    const val EVENT_PRESSURE_EDIT_WEIGHT = "Pressure_calculator_weight_edit"
    const val EVENT_PRESSURE_EDIT_TIRE_WIDTH = "Pressure_calculator_edit_tire_width"
    const val EVENT_PRESSURE_EDIT_TIRE = "Pressure_calculator_edit_tire"
    const val EVENT_PRESSURE_EDIT_SPRING = "Pressure_calculator_edit_spring"
    const val EVENT_PRESSURE_EDIT_REBOUND = "Pressure_calculator_edit_rebound"
    const val EVENT_PRESSURE_CALCULATOR_SAVE_CHANGES_TAP = "Pressure_calculator_save_changes_tap"
    const val EVENT_PRESSURE_CALCULATOR_RESET_CUSTOM_PRESSURE_TAP = "Pressure_calculator_custom_pressure_tap"
    const val EVENT_PRESSURE_CALCULATOR_RESET_DEFAULT_TAP = "Pressure_calculator_reset_default_tap"
    const val EVENT_PRESSURE_CALCULATOR_CHANGE_METRIC = "Pressure_calc_change_pressure_metric"

    const val EVENT_R2R_RECORDING_START_TAP = "R2R_recording_start_tap"
    const val EVENT_R2R_RECORDING_PAUSE_TAP = "R2R_recording_pause_tap"
    const val EVENT_R2R_RECORDING_STOP_TAP = "R2R_recording_stop_tap"

    const val EVENT_RECOMMENDED_MAP_DOWNLOAD = "Onboarding_popup_map_download_tap"
    const val EVENT_RECOMMENDED_MAP_CANCEL = "Onboarding_popup_map_download_cancel_tap"

    const val EVENT_ONBOARDING_COUNTRY_MAP_DOWNLOAD_TAP = "Onboarding_map_download_tap"

//  ------------------------------------------------------------------------------------------------------------

    interface EnginNotificationAnalyticsEvent {
        /**
         * Called by notifyEnginNotificationAnalyticsListener with the same info value for every
         * registered listener.
         */
        fun onEnginNotyArrived(info: Int)
    }

    /**
     * LinkedBlockingQueue keeps insertion order, so listeners are notified in the order they were
     * added. Its iterator does not throw ConcurrentModificationException when the queue changes
     * during a notification.
     */
    private val mEnginNotificationAnalyticsListener =
        LinkedBlockingQueue<EnginNotificationAnalyticsEvent>()

    /**
     * Skips a listener that is already present by equals, so adding the same one twice still
     * yields one callback per notification. The check and the add are separate queue calls.
     */
    fun addEnginNotificationAnalyticsListener(listener: EnginNotificationAnalyticsEvent){
        if(!mEnginNotificationAnalyticsListener.contains(listener)){
            mEnginNotificationAnalyticsListener.add(listener)
        }
    }

    /**
     * Removes one matching entry; removing a listener that is not present does nothing.
     */
    fun removeEnginNotificationAnalyticsListener(listener: EnginNotificationAnalyticsEvent){
        mEnginNotificationAnalyticsListener.remove(listener)
    }

    /**
     * Runs each callback on the calling thread in queue order. An exception thrown by one listener
     * stops the loop and reaches the caller.
     */
    fun notifyEnginNotificationAnalyticsListener(info: Int){
        mEnginNotificationAnalyticsListener.forEach {
            it.onEnginNotyArrived(info)
        }
    }
}
