/*
 * Provides the shared base for the app's screens: it keeps the map engine and map view in step
 * with the activity lifecycle, wires compass, Bluetooth and dialog events, and offers helpers for
 * fragments, permissions and navigation. Creation redirects to the splash class when the engine is
 * not yet initialised, then each resume re-registers the activity with the application, dialog
 * handler, compass and BLE manager, and pause or destroy undo that. Permission results arrive
 * through the permission handler and are passed on to the most recently registered fragment
 * interface. Dialog and adapter events go first to the fragment in the base container, then to
 * overridable hooks.
 */
package com.lanvedex.mapviewer.androidbase.activities

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.bluetooth.BleStateListener
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.bluetooth.model.knowndevices.KnownDevice
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.config.ProjectBase
import com.lanvedex.mapviewer.androidbase.dialog.DefaultDialog
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase
import com.lanvedex.mapviewer.androidbase.enums.ScreenExceptionType
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment
import com.lanvedex.mapviewer.androidbase.fragment.FragmentBreadcrumbLogger
import com.lanvedex.mapviewer.androidbase.handler.DialogHandler
import com.lanvedex.mapviewer.androidbase.handler.PermissionHandler
import com.lanvedex.mapviewer.androidbase.helper.CompassHelper
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper
import com.lanvedex.mapviewer.androidbase.helper.SizeAdjustHelper
import com.lanvedex.mapviewer.androidbase.interfaces.CompassListener
import com.lanvedex.mapviewer.androidbase.interfaces.DialogInterfaceListener
import com.lanvedex.mapviewer.androidbase.interfaces.FragmentInterface
import com.lanvedex.mapviewer.androidbase.services.NotificationService
import com.lanvedex.mapviewer.view.MapFrameBase

import java.util.ArrayList

/**
 * Subclasses plug in by overriding baseFragmentContainer, the exit-warning hooks and the handle*
 * and permission callbacks.
 */
abstract class BaseActivity : LocationServiceActivity(),
    DialogInterfaceListener,
    CompassListener,
    BleStateListener {

    @JvmField protected var baseConstraint: ViewGroup? = null
    /**
     * Paused while a dialog is showing and resumed on dismiss, in addition to following onResume
     * and onPause; every use checks for null first.
     */
    @JvmField protected var mMapView: MapFrameBase? = null
    @JvmField protected var mEngine: GTMapViewer = GTMapViewer.getInstance()

    /**
     * Kept in registration order without duplicates; only the last entry receives the permission
     * callbacks below.
     */
    private val mFragmentInterfaces: ArrayList<FragmentInterface> =
        ArrayList<FragmentInterface>()

    private val permissionHandler = PermissionHandler(this, false)

    /**
     * Time in milliseconds of the last exit-warning toast; a second back press within
     * BACK_PRESS_QUIT_TIMEOUT of it leaves the app.
     */
    private var mBackPressTime: Long = 0

    private val fragmentBreadcrumbLogger = FragmentBreadcrumbLogger()

    /**
     * Assigned in init, so the launcher is registered while the activity is still being
     * constructed, before it is created, as the Activity Result API requires.
     */
    var bleTurnOnActivityResultLauncher: ActivityResultLauncher<Intent>

    override fun onStart() {
        super.onStart()
        // With recursive set to true, child fragments nested inside other fragments are logged
        // too. Unregistering first keeps a single registration when the activity starts again.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentBreadcrumbLogger)
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentBreadcrumbLogger, true)
    }


    /**
     * Every result, whatever its code, is handed to onBluetoothActivityResult, which does nothing
     * unless a subclass overrides it.
     */
    init {
        bleTurnOnActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            onBluetoothActivityResult(result.resultCode, result.data)
        }
    }

    protected open fun onBluetoothActivityResult(resultCode: Int, data: Intent?) {
        //do nothing
    }

    protected fun getPermissionHandler(): PermissionHandler {
        return permissionHandler
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without an initialised engine, any screen other than the splash relaunches the splash
        // class in a new cleared task and ends the process with status 2, returning before
        // super.onCreate.
        if (!GTMapViewer.getInstance().engineInited()) {
            if (this !is SplashActivityBase) {
                quitToActivity(ProjectBase.getInstance().splashActivityClass)
                System.exit(2)
                return
            }
        }
        // Registered before super.onCreate so code running during creation already sees this
        // activity as the current one.
        ApplicationBase.getAppInstance().activity = this
        super.onCreate(savedInstanceState)
        SizeAdjustHelper.adjustSize(baseContext)

        // The callback is always enabled, so back presses are routed to onBackPressedExitEvent.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressedExitEvent()
            }
        });
    }


    /**
     * Duplicate registrations are ignored, so a fragment keeps its original position in the list.
     */
    fun setFragmentInterface(f: FragmentInterface) {
        if (!mFragmentInterfaces.contains(f)) {
            mFragmentInterfaces.add(f)
        }
    }

    fun removeFragmentInterface(f: FragmentInterface) {
        mFragmentInterfaces.remove(f)
    }

    override fun onResume() {
        // Set again here so an activity coming back to the foreground becomes the current one for
        // the application.
        ApplicationBase.getAppInstance().activity = this
        super.onResume()
        DialogHandler.getInstance().startHandler()
        CompassHelper.getInstance().setCompassListener(this)
        // The BLE listener is added only once the manager exists; onDestroy removes it under the
        // same check.
        if (BleManager.isInited()) {
            BleManager.getInstance().addBleStateListener(this)
        }

        if (mMapView != null) {
            mMapView!!.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        DialogHandler.getInstance().stopHandler()
        // Open dialogs are closed only when the activity is really finishing, not on an ordinary
        // pause.
        if (isFinishing) {
            DialogHandler.getInstance().closeDialogs()
        }
        CompassHelper.getInstance().removeCompassListener(this)
        if (mMapView != null) {
            mMapView!!.onPause()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (BleManager.isInited()) {
            BleManager.getInstance().removeBleStateListener(this)
        }

    }

    /**
     * -1 means the activity has no base container; onEvent and onAdapterEnableChanged skip
     * fragment forwarding in that case.
     */
    protected open val baseFragmentContainer: Int
        /**
         * returns the activity's base fragment container id.
         *
         * @return Int
         */
        get() = -1

    fun goToActivity(activityClass: Class<*>?) {
        startActivity(Intent(this, activityClass))
    }

    fun quitToActivity(activityClass: Class<*>?) {
        quitToActivity(Intent(this, activityClass))
    }

    fun quitToActivity(activityClass: Class<*>?, booleanIntentExtraName: String) {
        val intent =
            Intent(this, activityClass)
        intent.putExtra(booleanIntentExtraName, true)
        quitToActivity(intent)
    }

    /**
     * Assigning flags replaces any flags already on the intent, so the new activity always starts
     * a fresh task and the old task, this activity included, is cleared.
     */
    fun quitToActivity(intent: Intent) {
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        SizeAdjustHelper.adjustSize(baseContext)
    }

    fun popBackFragment() {
        supportFragmentManager.popBackStack()
    }

    fun popBackFragmentImmediate(): Boolean {
        return supportFragmentManager.popBackStackImmediate()
    }

    /**
     * Each popBackStack only queues a pop, so the count is read once and that many pops are
     * queued; the stack is empty after the manager runs them.
     */
    fun clearFragmentStack() {
        val fragmentCount =
            supportFragmentManager.backStackEntryCount
        for (i in 0 until fragmentCount) {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Each immediate pop runs right away, so after the loop the back stack is empty.
     */
    fun clearFragmentStackImmediate() {
        val fragmentCount =
            supportFragmentManager.backStackEntryCount
        for (i in 0 until fragmentCount) {
            supportFragmentManager.popBackStackImmediate()
        }
    }

    /**
     * Compares exact classes, so a subclass of fragmentClass on top does not count as a match.
     */
    fun isTopFragment(fragmentClass: Class<out BaseFragment>): Boolean {
        val topFragment = getTopFragment()
        return topFragment != null && topFragment.javaClass == fragmentClass
    }

    fun getTopFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(baseFragmentContainer)
    }


    @JvmOverloads
    fun goToFragment(fragmentInstance: BaseFragment, fragmentContainer: Int = baseFragmentContainer) {
        val fm =
            supportFragmentManager
        val transaction =
            fm.beginTransaction()
        // When set, the array must hold at least four ids, used in order as enter, exit, pop-enter
        // and pop-exit animations.
        val animations: IntArray? =
            ProjectBase.getInstance().fragmentAnimations
        if (animations != null) {
            transaction.setCustomAnimations(
                animations[0],
                animations[1],
                animations[2],
                animations[3]
            )
        }
        // add keeps the fragments already in the container below the new one; the back stack entry
        // lets back remove it again.
        transaction.add(fragmentContainer, fragmentInstance)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    fun goToFragment(fragmentInstance: BaseFragment, tag: String?) {
        val fm =
            supportFragmentManager
        val transaction =
            fm.beginTransaction()
        val animations: IntArray? =
            ProjectBase.getInstance().fragmentAnimations
        if (animations != null) {
            transaction.setCustomAnimations(
                animations[0],
                animations[1],
                animations[2],
                animations[3]
            )
        }
        transaction.add(baseFragmentContainer, fragmentInstance, tag)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * addToBackStackNull decides whether back can undo the replacement.
     */
    fun replaceToFragment(fragmentInstance: BaseFragment, addToBackStackNull: Boolean) {
        replaceToFragment(fragmentInstance, baseFragmentContainer, addToBackStackNull)
    }

    fun replaceToFragment(fragmentInstance: BaseFragment, fragmentContainer: Int, addToBackStackNull: Boolean) {
        val fm =
            supportFragmentManager
        val transaction =
            fm.beginTransaction()
        val animations: IntArray? =
            ProjectBase.getInstance().fragmentAnimations
        if (animations != null) {
            transaction.setCustomAnimations(
                animations[0],
                animations[1],
                animations[2],
                animations[3]
            )
        }
        if (addToBackStackNull) {
            transaction.addToBackStack(null)
        }
        transaction.replace(fragmentContainer, fragmentInstance)
        // Allowing state loss lets the replacement run even after the activity state is saved, at
        // the cost that it may be missing when the state is restored.
        transaction.commitAllowingStateLoss()
    }

    fun goToFragmentBackground(fragmentInstance: BaseFragment, goAnyway: Boolean) {
        goToFragmentBackground(fragmentInstance, baseFragmentContainer, goAnyway)
    }

    fun goToFragmentBackground(fragmentInstance: BaseFragment, fragmentContainer: Int, goAnyway: Boolean) {
        val fm =
            supportFragmentManager
        // The fragment is added only when goAnyway is true or the manager's state is already
        // saved; it gets no back stack entry and is committed allowing state loss.
        if (goAnyway || fm.isStateSaved) {
            val transaction =
                fm.beginTransaction()
            transaction.add(fragmentContainer, fragmentInstance)
            transaction.commitAllowingStateLoss()
        }
    }

    private fun openBleEnableScreen(){
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            bleTurnOnActivityResultLauncher.launch(enableBtIntent)
    }

    /**
     * Without the BLE permission this only requests it and does not open the enable screen; the
     * caller must ask again once it is granted.
     */
    fun openBluetoothEnableScreen() {
        if(!permissionHandler.hasBLEPermission()){
            askForBlePermission()
        }else {
            openBleEnableScreen()
        }
    }

    fun askForBlePermission() {
        permissionHandler.askForBlePermission()
    }

    fun askForNotificationPermission() {
        permissionHandler.askForNotificationPermission()
    }

    fun askForLocationPermission() {
        askForLocationPermission("")
    }

    fun askForLocationPermission(preciseLocationRationaleText: String) {
        permissionHandler.askForLocationPermission(preciseLocationRationaleText)
    }

    fun askForNotificationAndLocationPermission() {
        permissionHandler.askForNotificationAndLocationPermission()
    }

    fun askForCameraPermission() {
        permissionHandler.askForCameraPermission()
    }

    protected val storagePermission: String?
        get(){
            return permissionHandler.getStoragePermission()
        }


    fun askForStoragePermission() {
            permissionHandler.askForStoragePermission()
    }

   fun addForBlePermission() {
        permissionHandler.addForBlePermission()
    }

    /**
     * The toast appears only when baseConstraint is null.
     */
    open fun showPermissionError() {
        if (baseConstraint == null) {
            Toast.makeText(
                this,
                GTMapViewer.getLocalizedText("permission_notification_denied_text"),
                Toast.LENGTH_LONG
            )
                .show()
        }
    }

    protected val rationaleDescription: String?
        get(){
            return permissionHandler.getRationaleDescription()
        }

    fun onBackPressedExitEvent() {
        // The warning applies only when the subclass enables it and the back stack holds at most
        // exitWarningFragmentCount entries; otherwise back just finishes this activity.
        if (exitWarning() && supportFragmentManager.backStackEntryCount <= exitWarningFragmentCount()) {
            // Example: a press at 10000 ms shows the toast; a second at 11000 ms is 1000 ms later,
            // within 1500, so the app exits, while one at 12000 ms shows the toast again.
            if (System.currentTimeMillis() - mBackPressTime > BACK_PRESS_QUIT_TIMEOUT) {
                mBackPressTime = System.currentTimeMillis()
                Toast.makeText(
                    ApplicationBase.getAppInstance().applicationContext,
                    mEngine.getLocalization("main_exit_toast"),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            // A negative count falls through to finish() instead of the full exit.
            if (exitWarningFragmentCount() >= 0) {
                exitAppNow()
                return
            }
        }
        finish()
    }

    /**
     * Stops the location and notification services before finishing, and removes the task from the
     * recent tasks list.
     */
    fun exitAppNow() {
        ApplicationBase.getAppInstance().stopLocationService()
        stopService(Intent(this, NotificationService::class.java))
        finishAndRemoveTask()
    }

    protected open fun exitWarning(): Boolean {
        return false
    }

    protected open fun exitWarningFragmentCount(): Int {
        return 0
    }

    protected fun goToAppSettings() {
        val intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A package URI naming this app makes the settings screen open on this app's own details
        // page.
        val uri =
            Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    open fun showRationaleDialog() {
    }

    open fun blePermissionsGranted() {
        // Only the most recently registered fragment interface is told; with none registered
        // nothing happens.
        if (mFragmentInterfaces.size > 0) {
            mFragmentInterfaces[mFragmentInterfaces.size - 1].blePermissionsGranted()
        }
    }

    open fun notificationPermissionsGranted(granted: Boolean) {
        if (mFragmentInterfaces.size > 0) {
            mFragmentInterfaces[mFragmentInterfaces.size - 1].notificationPermissionGranted(granted)
        }
    }

    open fun cameraPermissionsHandled(granted: Boolean) {
    }

    open fun cameraPermissionsGranted() {
    }

    open fun writeStoragePermissionHandled(granted: Boolean){
    }

    open fun storagePermissionHandled(granted: Boolean) {
        if (mFragmentInterfaces.size > 0) {
            mFragmentInterfaces[mFragmentInterfaces.size - 1].storagePermissionHandled(granted)
        }
    }

    open fun locationPermissionGranted(onlyCoarseLocation: Boolean) {
        if (mFragmentInterfaces.size > 0) {
            mFragmentInterfaces[mFragmentInterfaces.size - 1].locationPermissionGranted(
                onlyCoarseLocation
            )
        }
        // Location is restarted after the permission change: the service is stopped now and
        // startLocationUpdate runs 1000 ms later on the main thread.
        stopLocationService()
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ startLocationUpdate() }, 1000L)
    }

    /**
     * A new dialog is built on each call through customCalibrationCompassDialog.
     */
    fun calibrateCompass() {
        CompassHelper.getInstance().startCalibration(customCalibrationCompassDialog)
    }

    protected val customCalibrationCompassDialog: DialogBase
        get(){
            // Its name must stay equal to the one checked in onEvent, where CANCEL and DISMISS are
            // passed on to the compass helper.
            return DefaultDialog.newCompassInstance(
                "compass_calibration",
                DialogHelper.createDialogInterfaceEvents(
                    DialogHelper.GTDialogInterfaceEvent.DISMISS,
                    DialogHelper.GTDialogInterfaceEvent.CANCEL
                )
            )
        }


    protected fun handleCompassDirectionChanged(degree: Float) {
    }

    /**
     * The engine gets the heading before the subclass hook runs.
     */
    override fun onDirectionChanged(degree: Float) {
        mEngine.updateCompassValue(degree)
        handleCompassDirectionChanged(degree)
    }

    protected fun handleCompassCalibrationNeeded(){
    }

    override fun calibrationNeeded() {
        handleCompassCalibrationNeeded();
    }

    protected fun handleCompassCalibrationFinished(){
    }

    override fun calibrationFinished() {
        handleCompassCalibrationFinished()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results carrying the project's permission request code reach the permission
        // handler.
        if (requestCode == ProjectBase.getInstance().appPermissionRequestCode) {
            permissionHandler.handlePermissionsResult(permissions, grantResults)
        }
    }

    fun isEnableOnCurrentScreen(screenExceptionType: ScreenExceptionType?): Boolean {
        return true
    }

    protected open fun handleBleAdapterEnableChanged(isEnabled: Boolean) {
        // Only switching the adapter off has an effect: all known devices are disconnected, then
        // each device from getLEVKnownDevices is disconnected one by one, and any running scan is
        // stopped.
        if (!isEnabled) {
            BleManager.getInstance().disconnectKnownDevices()
            val knownDevices: List<KnownDevice?> =
                BleManager.getInstance().getLEVKnownDevices()
            var i = 0
            while (i < knownDevices.size) {
                BleManager.getInstance().disconnectKnownDevice(knownDevices[i]);
                ++i
            }
            BleManager.getInstance().stopCurrentScan()
        }
    }

    protected fun handleBleAdapterStateChanged(state: Int) {}
    protected open fun handleDialogInterfaceEvent(
        dialogName: String?, event: DialogHelper.GTDialogInterfaceEvent?
    ) {
    }

    override fun onEvent(
        dialogName: String, event: DialogHelper.GTDialogInterfaceEvent
    ) {
        // The map view is paused while a dialog shows and resumed when it is dismissed; other
        // events leave it as it is.
        if (event === DialogHelper.GTDialogInterfaceEvent.SHOW_PERFORMED) {
            if (mMapView != null) {
                mMapView!!.onPause()
            }
        } else if (event === DialogHelper.GTDialogInterfaceEvent.DISMISS) {
            if (mMapView != null) {
                mMapView!!.onResume()
            }
        }
        if (dialogName == "compass_calibration") {
            if (event === DialogHelper.GTDialogInterfaceEvent.CANCEL) {
                CompassHelper.getInstance().cancelEvent()
            } else if (event === DialogHelper.GTDialogInterfaceEvent.DISMISS) {
                CompassHelper.getInstance().dismissEvent()
            }
        }
        // The fragment in the base container gets the event before the activity's own hook, and
        // only when it is a BaseFragment.
        if (baseFragmentContainer != -1) {
            val baseFragment =
                supportFragmentManager.findFragmentById(baseFragmentContainer)
            if (baseFragment != null && baseFragment is BaseFragment) {
                baseFragment.onEvent(dialogName,event)
            }
        }
        handleDialogInterfaceEvent(dialogName, event)
    }

    /**
     * Like onEvent, the base-container fragment is told first, then handleBleAdapterEnableChanged
     * runs.
     */
    override fun onAdapterEnableChanged(isEnabled: Boolean) {
        if (baseFragmentContainer != -1) {
            val baseFragment =
                supportFragmentManager.findFragmentById(baseFragmentContainer)
            if (baseFragment != null && baseFragment is BaseFragment) {
                baseFragment.onBleAdapterStateChanged(isEnabled)
            }
        }
        handleBleAdapterEnableChanged(isEnabled)
    }

    /**
     * on ble adapter state changed event
     */
    override fun onAdapterStateChanged(state: Int) {
        handleBleAdapterStateChanged(state)
    }

    companion object {
        /**
         * Window in milliseconds in which a second back press confirms the exit.
         */
        const val BACK_PRESS_QUIT_TIMEOUT: Long = 1500
    }
}
