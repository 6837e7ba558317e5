/*
 * Keeps a list of Android runtime permissions for BLE, notifications, location, camera and
 * storage, and drives requesting them. Each ask method fills or refreshes mPermissionList and then
 * calls checkPermissionsWithRationale. That call either shows the activity's rationale dialog or
 * requests whatever PermissionUtils finds still needed. Results come back through
 * handlePermissionsResult, which updates the list, calls the per-permission callbacks on the
 * hosting BaseActivity, then runs an overall pass that re-checks rationale and notifies static
 * listeners. The listener queue and analytics flag live in the companion, so every instance shares
 * them, and savePermissionList and loadPermissionList carry the list through a Bundle.
 */
package com.lanvedex.mapviewer.androidbase.handler

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity
import com.lanvedex.mapviewer.androidbase.config.ProjectBase
import com.lanvedex.mapviewer.androidbase.interfaces.AllPermissionHandledListener
import com.lanvedex.mapviewer.androidbase.interfaces.PermissionInterface
import com.lanvedex.mapviewer.androidbase.utils.PermissionItem
import com.lanvedex.mapviewer.androidbase.utils.PermissionUtils
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper
import java.util.concurrent.LinkedBlockingQueue

/**
 * allowApproximateLocation decides whether a coarse-only grant counts as location granted and
 * whether a denied fine location counts as essential.
 */
class PermissionHandler (private val context:BaseActivity, private val allowApproximateLocation: Boolean) {

    /**
     * Exposed as a plain Java field; every lookup by name takes the first matching entry, so a
     * second entry with the same name is never read.
     */
    @JvmField
    var mPermissionList = ArrayList<PermissionItem>()
    /**
     * Reset to null in checkPermissions when there is nothing to request and no replay is wanted;
     * every use goes through a safe call.
     */
    private var mPermissionInterface: PermissionInterface? = null

    /**
     * Unlike the other single-permission asks, this does not clear the list, so BLE entries join
     * whatever was already requested; below Android 12 the activity is told BLE is granted without
     * any request.
     */
    fun askForBlePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            addForBlePermission()
            checkPermissionsWithRationale(true)
        } else {
            context.blePermissionsGranted()
        }
    }

    fun askForNotificationPermission() {
        // Clearing first means the later request and replay cover only the notification
        // permission.
        mPermissionList.clear()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS
            if (getPermissionGrantResult(Manifest.permission.POST_NOTIFICATIONS) == PERMISSION_NOT_IN_LIST) {
                // In the argument order loadPermissionList uses, this marks the item as not
                // required and as needing a rationale.
                mPermissionList.add(PermissionItem(context.baseContext,Manifest.permission.POST_NOTIFICATIONS,false,true))
            } else {
                // Already listed, so only its state is reread from the system instead of adding a
                // duplicate.
                updatePermissionListItem(Manifest.permission.POST_NOTIFICATIONS)
            }
            checkPermissionsWithRationale(true)
        } else {
            // Below Android 13 there is no runtime notification permission, so success is reported
            // directly.
            context.notificationPermissionsGranted(true)
        }
    }

    fun askForLocationPermission(preciseLocationRationaleText: String) {
        // True only with approximate location allowed and a non-empty rationale;
        // askForNotificationAndLocationPermission passes "", so there it is always false and fine
        // location stays required.
        var onlyCoarseLocationAsked = (allowApproximateLocation && preciseLocationRationaleText.isNotEmpty())
        val settings = PermissionItem(context.baseContext,Manifest.permission.ACCESS_FINE_LOCATION)
        settings.setRationaleText(preciseLocationRationaleText)
        if (onlyCoarseLocationAsked) {
            // Not required and not requested from the user still passes the rationale filter
            // through its !isRequestedFromUser clause.
            settings.setIsRequired(false)
            settings.setIsRequestedFromUser(false)
        }

        // Fine and coarse are always added together, so finding fine location means coarse is also
        // present.
        if (getPermissionGrantResult(Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_NOT_IN_LIST) {
            // if FINE_LOCATION not asked, ask for it
            mPermissionList.add(settings)
            mPermissionList.add(PermissionItem(context.baseContext,Manifest.permission.ACCESS_COARSE_LOCATION))
        } else {
            // if FINE_LOCATION already asked, only needs to adjust FINE_LOCATION settings.
            val index = mPermissionList.indexOfFirst { it.permissionName == Manifest.permission.ACCESS_FINE_LOCATION }
            // indexOfFirst cannot return -1 here because the check above found the fine location
            // entry; the old entry is replaced with the new settings.
            mPermissionList[index] = settings
            // Only coarse needs a refresh, since the fine entry was just rebuilt.
            updatePermissionListItem(Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        if (onlyCoarseLocationAsked) {
            // On the first coarse-only outcome this records that precise location was asked and
            // forces the fine entry to denied before the rationale check.
            checkPreciseLocationAsked()
        }
        checkPermissionsWithRationale(true)
    }

    fun askForNotificationAndLocationPermission() {
        // POST_NOTIFICATIONS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (getPermissionGrantResult(Manifest.permission.POST_NOTIFICATIONS) == PERMISSION_NOT_IN_LIST) {
                mPermissionList.add(PermissionItem(context.baseContext,Manifest.permission.POST_NOTIFICATIONS,false,true))
            } else {
                updatePermissionListItem(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        // Calling with an empty rationale also triggers the request, so notification and location
        // go out in one batch.
        askForLocationPermission("")
    }

    fun askForCameraPermission() {
        mPermissionList.clear()
        if (getPermissionGrantResult(Manifest.permission.CAMERA) == PERMISSION_NOT_IN_LIST) {
            mPermissionList.add(PermissionItem(context.baseContext,Manifest.permission.CAMERA,false,true))
        } else  {
            updatePermissionListItem(Manifest.permission.CAMERA)
        }
        checkPermissionsWithRationale(true)
    }

    /**
     * Result handlers compare against this value, so the storage callbacks match only the name for
     * the running SDK level.
     */
    fun getStoragePermission():String {
        // For Android 13 or higher the PERMISSION.READ_EXTERNAL_STORAGE is deprecated and we should use different permission depends on type.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
    }

    fun askForStoragePermission() {
        mPermissionList.clear()
        val permission = getStoragePermission()

        if (getPermissionGrantResult(permission) == PERMISSION_NOT_IN_LIST) {
            mPermissionList.add(PermissionItem(context.baseContext,permission,false,true))
        } else  {
            updatePermissionListItem(permission)
        }
        checkPermissionsWithRationale(true)
    }

    // <editor-fold desc="Ble Permission">

    /**
     * Will do SDK version checking of BLE permissions.
     */
    fun addForBlePermission() {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are added as a pair, so checking SCAN alone decides
        // for both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (getPermissionGrantResult(Manifest.permission.BLUETOOTH_SCAN) == PERMISSION_NOT_IN_LIST) {
                mPermissionList.add(PermissionItem(context.baseContext,Manifest.permission.BLUETOOTH_SCAN))
                mPermissionList.add(PermissionItem(context.baseContext,Manifest.permission.BLUETOOTH_CONNECT))
            } else {
                updatePermissionListItem(Manifest.permission.BLUETOOTH_SCAN)
                updatePermissionListItem(Manifest.permission.BLUETOOTH_CONNECT)
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="Internal">

    // <editor-fold desc="PermissionList">

    private fun updatePermissionListItem(permission:String) {
        // Does nothing when the permission is not in the list.
        mPermissionList.firstOrNull { it.permissionName == permission}?.refreshPermissionState(context)
    }

    private fun isEssentialPermission(permission:String):Boolean {
        // Only these permissions trigger the error dialog and the analytics event; fine location
        // counts only when needFineLocationWarning holds.
        return (permission == Manifest.permission.BLUETOOTH_SCAN || permission == Manifest.permission.BLUETOOTH_CONNECT || permission == Manifest.permission.ACCESS_COARSE_LOCATION
                || (permission == Manifest.permission.ACCESS_FINE_LOCATION && needFineLocationWarning()))
    }

    private fun showDeniedPermissionWarning(permission:String) {
        if (isEssentialPermission(permission)) {
            context.showPermissionError()
            analyticsEventPermissionNotAllowToAsk()
        }
    }

    /**
     * Example: with approximate location allowed and the persisted flag unset, this returns false,
     * so a permanently denied fine location raises no warning until checkPreciseLocationAsked has
     * set the flag.
     */
    private fun needFineLocationWarning():Boolean {
        return !allowApproximateLocation || GlobalSharedPreferences.getInstance().getBoolean(KEY_PRECISE_LOCATION_ASKED)
    }

    /**
     * Acts only when fine is not granted, coarse is granted and the flag is unset; after the first
     * run the flag keeps it from acting again.
     */
    private fun checkPreciseLocationAsked() {
        // Check if precise location is asked in app
        if (getPermissionGrantResult(Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {
            if (getPermissionGrantResult(Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
                if (!GlobalSharedPreferences.getInstance().getBoolean(KEY_PRECISE_LOCATION_ASKED)) {
                    // Precise location hasn't been asked yet: mark it as asked and as not granted.
                    GlobalSharedPreferences.getInstance().putBoolean(KEY_PRECISE_LOCATION_ASKED, true)
                    // Stored in the global preferences under the permission name itself, next to
                    // the flag.
                    GlobalSharedPreferences.getInstance().putBoolean(Manifest.permission.ACCESS_FINE_LOCATION, false)
                    // Need also update the permission list in current class
                    mPermissionList.firstOrNull { it.permissionName == Manifest.permission.ACCESS_FINE_LOCATION }?.permissionState = PackageManager.PERMISSION_DENIED
                    return
                }
            }
        }
    }

    // </editor-fold>

    fun handlePermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        // The list is updated before dispatch, so the handlers and the later overall pass read the
        // new states.
        PermissionUtils.updatePermissionList(mPermissionList,permissions, grantResults)

        val size = permissions.size
        // Indexes both arrays in parallel, so grantResults must be at least as long as
        // permissions.
        for (i in 0 until size) {
            val permission = permissions[i]
            val permissionGrantResult = grantResults[i]
            // Besides PackageManager's granted and denied codes, the two custom negative states
            // from the companion are dispatched here; any other value is skipped.
            when (permissionGrantResult) {
                PackageManager.PERMISSION_DENIED -> handlePermissionDenied(permission)
                PackageManager.PERMISSION_GRANTED -> handlePermissionGranted(permission)
                PERMISSION_DENIED_NOT_ALLOW_TO_ASK -> handlePermissionNotAllowToAsk(permission)
                PERMISSION_DENIED_NEED_SHOW_RATIONALE -> showRequestPermissionRationale(permission)
            }
        }

        handleAllPermissionResult(permissions, grantResults)
    }

    // </editor-fold>

    // <editor-fold desc="Functional">

    fun checkPermissions(notifyAnyway: Boolean) {
        // A null array is the case where nothing needs requesting.
        val permissions = PermissionUtils.getPermissionArray(mPermissionList)
        if (permissions!=null) {
            PermissionUtils.checkPermissions(context, ProjectBase.getInstance().appPermissionRequestCode, *permissions)
        } else {
            if (notifyAnyway) {
                // Replays the stored states through handlePermissionsResult, so callers still get
                // their callbacks without a system request.
                notifyPermissionResults()
            } else {
                mPermissionInterface = null
            }
        }
    }

    /**
     * With an empty list nothing runs, and no callbacks or listeners fire.
     */
    private fun notifyPermissionResults() {
        if (mPermissionList.isNotEmpty()) {
            val permissions = Array(mPermissionList.size){""}
            val results = IntArray(mPermissionList.size)
            for (index in 0 until mPermissionList.size) {
                permissions[index] = mPermissionList[index].permissionName
                results[index] = mPermissionList[index].permissionState
            }
            handlePermissionsResult(permissions,results)

        }
    }

    /**
     * handleAllPermissionResult passes false, so a pass with nothing left to request does not
     * replay results again and the result loop ends.
     */
    fun checkPermissionsWithRationale(notifyAnyway: Boolean) {
        if (checkRationale()) {
            context.showRationaleDialog()
        } else {
            checkPermissions(notifyAnyway)
        }
    }

    /**
     * An item qualifies when denied, flagged for rationale, and either required or not requested
     * from the user; PermissionUtils must also allow asking. The first qualifying item returns
     * true.
     */
    private fun checkRationale():Boolean {
        for (item in mPermissionList) {
            if (item.permissionState == PackageManager.PERMISSION_DENIED && item.isNeedShowRationale && (item.isRequired || !item.isRequestedFromUser)) {
                if (PermissionUtils.checkPermissionAllowedToAsk(context,item.permissionName))
                    return true
            }
        }
        return false
    }

    fun getRationaleDescription():String {
        var rationale = ""
        for (item in mPermissionList) {
            // Same filter as checkRationale but without the allowed-to-ask check.
            if (item.permissionState == PackageManager.PERMISSION_DENIED && item.isNeedShowRationale && (item.isRequired || !item.isRequestedFromUser)) {

                // Only these three permissions add a line; coarse location, BLUETOOTH_SCAN, camera
                // and storage add none.
                when (item.permissionName) {
                    Manifest.permission.ACCESS_FINE_LOCATION -> rationale = rationale + "- " + GTMapViewer.getLocalizedText("permission_location_text") + "\n"
                    Manifest.permission.BLUETOOTH_CONNECT -> rationale = rationale + "- " + GTMapViewer.getLocalizedText("permission_ble_text") + "\n"
                    Manifest.permission.POST_NOTIFICATIONS -> rationale = rationale + "- " + GTMapViewer.getLocalizedText("permission_notification_text") + "\n"
                }
            }
        }

        if (rationale.isNotEmpty()) {
            // Example: denied fine location and notifications give the intro text, a blank line,
            // then "- location text" and "- notification text", with the trailing newline removed;
            // no match returns "".
            rationale = GTMapViewer.getLocalizedText("permission_description_begining") + "\n\n" + rationale.removeSuffix("\n")
        }
        return rationale
    }

    // </editor-fold>

    // <editor-fold desc="Backend Interface">

    private fun getPermissionGrantResult(permissionToCheck:String):Int {
        // -4 stays apart from the granted, denied and custom codes, so callers can tell a missing
        // item from any real state.
        return  mPermissionList.firstOrNull {it.permissionName == permissionToCheck }?.permissionState ?: PERMISSION_NOT_IN_LIST
    }

    fun hasBLEPermission():Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            return true
        // Reads the stored list states rather than asking the system, so on Android 12+ this is
        // false until both BLE items are present and granted.
        return (getPermissionGrantResult(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED && getPermissionGrantResult(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED)
    }


    // </editor-fold>

    // <editor-fold desc="Handlers">

    /**
     * Evaluates the overall result: checks precise location, asks again where a rationale is due,
     * reports BLE and location grants and notifies the registered listeners.
     */
    private fun handleAllPermissionResult(permissions: Array<String>, grantResults: IntArray) {
        // If approximate location isn't allowed but only coarse location is granted, check whether precise location was asked.
        val fineLocationGranted = getPermissionGrantResult(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // Both values are read before checkPreciseLocationAsked, which can only set fine to
        // denied, so they stay valid.
        val coarseLocationGranted = getPermissionGrantResult(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (!allowApproximateLocation) {
            if (!fineLocationGranted && coarseLocationGranted) {
                checkPreciseLocationAsked()
            }
        }

        // May show the rationale dialog again or request still-needed items.
        checkPermissionsWithRationale(false)
        // Below Android 12 hasBLEPermission is always true, so the BLE callback fires after every
        // result there.
        if (hasBLEPermission()) {
            blePermissionsGranted()
        }
        // Example: approximate allowed, fine denied, coarse granted gives
        // locationPermissionGranted(true); with approximate not allowed, the same grants give no
        // location callback.
        if (fineLocationGranted || (coarseLocationGranted && allowApproximateLocation))
            locationPermissionGranted(!fineLocationGranted)

        // The listeners are static, so those registered from any instance hear every handler's
        // results.
        notifyAllPermissionHandledListener(permissions, grantResults)
    }
    private fun handlePermissionGranted(permission:String) {
        // BLE and location are not handled here; they are reported by the overall pass instead.
        if (permission == getStoragePermission()) {
            context.storagePermissionHandled(true)
        } else if (permission == Manifest.permission.CAMERA) {
            context.cameraPermissionsHandled(true)
        } else if (permission ==  Manifest.permission.POST_NOTIFICATIONS) {
            context.notificationPermissionsGranted(true)
        } else if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            context.writeStoragePermissionHandled(true)
        }
    }

    private fun blePermissionsGranted() {
        context.blePermissionsGranted()
        mPermissionInterface?.blePermissionsGranted()
    }

    /**
     * The argument is true when only coarse location was granted.
     */
    private fun locationPermissionGranted(onlyCoarseLoactionGranted:Boolean) {
        context.locationPermissionGranted(onlyCoarseLoactionGranted)
        mPermissionInterface?.locationPermissionGranted(onlyCoarseLoactionGranted)
    }

    /**
     * Called when a permission result says a rationale should be shown.
     *
     * @param permission Permission which user have denied there access request.
     */
    private fun showRequestPermissionRationale(permission:String) {
    }

    /**
     * This will be called when user denies your request for permission.
     */
    private fun handlePermissionDenied(permission:String) {
        // Denied without the never-ask-again state, so no warning is shown.
        if (permission == getStoragePermission()) {
            context.storagePermissionHandled(false)
        } else if (permission == Manifest.permission.CAMERA) {
            context.cameraPermissionsHandled(false)
        } else if (permission ==  Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            context.writeStoragePermissionHandled(false)
        } else if (permission == Manifest.permission.POST_NOTIFICATIONS) {
            context.notificationPermissionsGranted(false)
        }
    }

    /**
     * This will be called when user denies your request for permission with an action not to ask again.
     */
    private fun handlePermissionNotAllowToAsk(permission:String) {
        // Same callbacks as a plain denial, followed by the essential-permission warning.
        if (permission == getStoragePermission()) {
            context.storagePermissionHandled(false)
        } else if (permission == Manifest.permission.CAMERA) {
            context.cameraPermissionsHandled(false)
        } else if (permission ==  Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            context.writeStoragePermissionHandled(false)
        } else if (permission == Manifest.permission.POST_NOTIFICATIONS) {
            context.notificationPermissionsGranted(false)
        }

        showDeniedPermissionWarning(permission)
    }

    /**
     * Example: permanently denied BLUETOOTH_SCAN and ACCESS_COARSE_LOCATION give
     * "BLUETOOTH_SCAN;ACCESS_COARSE_LOCATION".
     */
    private fun getDeniedEssentialPermissions():String {
        val result = StringBuilder()
        mPermissionList.forEach {
            if (isEssentialPermission(it.permissionName) && (it.permissionState == PERMISSION_DENIED_NOT_ALLOW_TO_ASK)) {
                result.append("${it.permissionName.removePrefix("android.permission.")};")
            }
        }
        // dropLast removes the trailing separator; an empty result stays empty.
        return result.toString().dropLast(1)
    }

    // </editor-fold>

    // <editor-fold desc="Analytics Logger">

    private fun analyticsEventPermissionNotAllowToAsk() {
        // The flag is in the companion, so the event is logged at most once for all instances
        // while the flag stays true.
        if (!analyticsEventLogged) {
            analyticsEventLogged = true
            val param = FirebaseAnalyticsHelper.createParams("permissionType",getDeniedEssentialPermissions())
            FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent("Ungranted_permission_warning_alert",param,FirebaseAnalyticsHelper.SupportedApplication.Navie,FirebaseAnalyticsHelper.SupportedApplication.TQ)
        }
    }

    // </editor-fold>

    // <editor-fold desc="ActivityLifecycle">

    fun savePermissionList(bundle: Bundle) {
        // Only name, required and rationale flags are saved; permission states are not, so the
        // rebuilt items start from what the PermissionItem constructor sets.
        bundle.putInt(KEY_PERMISSION_SIZE, mPermissionList.size)
        for (i in 0 until mPermissionList.size) {
            bundle.putString(KEY_PERMISSION_NAME+i, mPermissionList[i].permissionName)
            bundle.putBoolean(KEY_PERMISSION_IS_REQUIRED+i, mPermissionList[i].isRequired)
            bundle.putBoolean(KEY_PERMISSION_NEED_SHOW_RATIONALE+i, mPermissionList[i].isNeedShowRationale)
        }
    }

    fun loadPermissionList(bundle: Bundle) {
        // A bundle without the size key yields 0, so nothing is loaded.
        val listSize = bundle.getInt(KEY_PERMISSION_SIZE)
        for (i in 0 until listSize) {
            // Appends to the current list instead of replacing it.
            mPermissionList.add(PermissionItem(context, bundle.getString(KEY_PERMISSION_NAME+i),bundle.getBoolean(KEY_PERMISSION_IS_REQUIRED+i),bundle.getBoolean(KEY_PERMISSION_NEED_SHOW_RATIONALE+i)))
        }
    }

    // </editor-fold>

    companion object {
        const val KEY_PERMISSION_SIZE = "KEY_PERMISSION_SIZE"
        const val KEY_PERMISSION_NAME = "KEY_PERMISSION_NAME"
        const val KEY_PERMISSION_IS_REQUIRED = "KEY_PERMISSION_IS_REQUIRED"
        const val KEY_PERMISSION_NEED_SHOW_RATIONALE = "KEY_PERMISSION_NEED_SHOW_RATIONALE"
        /**
         * Used as a key in GlobalSharedPreferences rather than in the Bundle.
         */
        const val KEY_PRECISE_LOCATION_ASKED = "KEY_PRECISE_LOCATION_ASKED"
        /**
         * Public and shared by every instance; it gates the analytics event in
         * analyticsEventPermissionNotAllowToAsk.
         */
        var analyticsEventLogged = false

        // Permission states beyond PackageManager's granted (0) and denied (-1)
        private const val PERMISSION_DENIED_NEED_SHOW_RATIONALE = -2
        /**
         * Marks a permanent denial; it alone triggers the warning and the analytics listing.
         */
        private const val PERMISSION_DENIED_NOT_ALLOW_TO_ASK = -3
        // Returned when the permission is not in the list
        private const val PERMISSION_NOT_IN_LIST = -4

        // <editor-fold desc="AllPermissionHandledListener">

        private val mAllPermissionHandledListener = LinkedBlockingQueue<AllPermissionHandledListener>()
        /**
         * The contains check keeps one registration per listener; the blocking queue allows adding
         * and removing while notifications iterate.
         */
        fun addAllPermissionHandledListener(listener: AllPermissionHandledListener) { mAllPermissionHandledListener.run { if (!contains(listener)) add(listener) }}

        fun removeAllPermissionHandledListener(listener: AllPermissionHandledListener) {
            mAllPermissionHandledListener.remove(listener)
        }

        /**
         * Public and static, so code outside a handler instance can also send results, including
         * null arrays.
         */
        fun notifyAllPermissionHandledListener(permissions: Array<String>?, grantResults: IntArray?) {
            mAllPermissionHandledListener.forEach {
                it.onAllPermissionHandled(permissions, grantResults)
            }
        }

        // </editor-fold>
    }
}
