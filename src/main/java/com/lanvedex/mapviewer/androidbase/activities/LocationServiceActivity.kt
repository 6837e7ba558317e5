/*
 * Binds this activity to LocationUpdatesService while it is started and relays location, accuracy,
 * recording and navigation events to overridable hooks. onStart counts the started instances in a
 * shared counter, registers recording and navigation listeners and binds if location is enabled.
 * onResume and onPause subscribe and unsubscribe the location listeners, so location events only
 * arrive while the activity is resumed. onStop decides from the counter, the project type and
 * whether a location notification is needed whether to keep the binding, and onDestroy always
 * releases it. Location settings dialog results go back to the requester stored by
 * requestLocation.
 */
package com.lanvedex.mapviewer.androidbase.activities

import android.Manifest.permission
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.location.Location
import android.os.IBinder
import android.util.Log

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.location.LocationRequest
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.config.ProjectBase
import com.lanvedex.mapviewer.androidbase.config.ProjectType
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccessRequester
import com.lanvedex.mapviewer.androidbase.interfaces.LocationAccuracyListener
import com.lanvedex.mapviewer.androidbase.interfaces.LocationTypeChangeListener
import com.lanvedex.mapviewer.androidbase.interfaces.LocationUpdateListener
import com.lanvedex.mapviewer.androidbase.interfaces.NavigationStateListener
import com.lanvedex.mapviewer.androidbase.interfaces.RecordingStateListener
import com.lanvedex.mapviewer.androidbase.location.LocationUpdateReceiver
import com.lanvedex.mapviewer.androidbase.location.LocationUpdatesService
import com.lanvedex.mapviewer.androidbase.utils.PermissionUtils
import com.lanvedex.mapviewer.helper.RecordingStateHelper

abstract class LocationServiceActivity : AppCompatActivity(), LocationAccessRequester, LocationUpdateListener, LocationAccuracyListener, LocationTypeChangeListener, RecordingStateListener, NavigationStateListener {
    companion object {
        const val TAG = "LocationServiceActivity"

        /**
         * Shared by all instances; isBatteryOptimizationAnswered also returns true when the app is
         * whitelisted, whatever this flag holds.
         */
        var mIsBatteryOptimizationAnswered: Boolean = false
        /**
         * Count of instances between onStart and onStop. When moving from A to B, B.onStart runs
         * before A.onStop, so the count goes 1 → 2 → 1 and A sees another started instance.
         */
        var mLocationActivityReferences: Int = 0

        fun isBatteryOptimizationAnswered(): Boolean {
            return mIsBatteryOptimizationAnswered || PermissionUtils.isApplicationWhiteListedByBatteryUsage(ApplicationBase.getAppInstance())
        }

        fun setBatteryOptimizationAnswered(isAnswered: Boolean) {
            mIsBatteryOptimizationAnswered = isAnswered
        }
    }

    private val isEnableLog = ApplicationBase.getAppInstance().isDebugBuild

    private var locationRequester: LocationAccessRequester? = null

    /**
     * Registered when the activity is constructed. The requester is cleared after each result, so
     * a later result cannot reach an old requester.
     */
    private val locationRequestActivityResultLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()){result->
        locationRequester?.onResult(result.resultCode)
        locationRequester = null
    }

    private var serviceConnection: ServiceConnection? = null
    private var service: LocationUpdatesService? = null
    /**
     * Set as soon as bindService returns true, before onServiceConnected; stopLocationUpdate
     * unbinds only when it is set.
     */
    private var bound = false

    override fun onStart() {
        super.onStart()
        ++mLocationActivityReferences
        RecordingStateHelper.getInstance().addRecordingStateListener(this)
        LocationHandler.getInstance().addNavigationStateListeners(this, false)
        // Checking !bound avoids binding again when an earlier binding was kept across onStop.
        if (ApplicationBase.getAppInstance().isEnableLocation && !bound) {
            startLocationUpdate()
        }
    }

    override fun onResume() {
        super.onResume()
        subscribeLocationUpdate()
    }

    override fun onPause() {
        unSubscribeLocationUpdate()
        super.onPause()
    }

    /**
     * Requests the system to open the system UI to request that the user turn on relevant location
     * settings.
     *
     * @param intent
     * @param requester
     */
    fun requestLocation(intent: IntentSenderRequest, requester: LocationAccessRequester) {
        // Only one requester is held; a second call before the result arrives replaces the first.
        locationRequester = requester
        locationRequestActivityResultLauncher.launch(intent)
    }

    /**
     * Handles the result code of the location settings request.
     *
     * @param result
     */
    override fun onResult(result: Int) {
        // Any other result code is ignored.
        when (result) {
            Activity.RESULT_OK -> handleLocationSettingsResultOk()
            Activity.RESULT_CANCELED -> handleLocationSettingsResultCanceled()
        }
    }

    override fun onStop() {
        --mLocationActivityReferences
        // True on a configuration change and also when another instance is still started, e.g. the
        // count is 1 after A stops while B runs.
        val isChangingConfiguration = isChangingConfigurations || mLocationActivityReferences > 0
        // Keeps the binding only for the last activity while the location notification is needed
        if (ProjectBase.getInstance().projectType != ProjectType.TQ_APP && (isChangingConfiguration || !RecordingStateHelper.getInstance().appLocationNotificationNeeded())) {
            stopLocationUpdate()
        }
        RecordingStateHelper.getInstance().removeRecordingStateListener(this)
        LocationHandler.getInstance().removeNavigationStateListeners(this)
        super.onStop()
    }

    override fun onDestroy() {
        stopLocationUpdate()
        super.onDestroy()
    }

    override fun onLocationChange(location: Location?) {
        LocationHandler.getInstance().onLocationChange(location)
        // The handler is updated first so that the accuracyLevel read next reflects this location.
        handleOnLocationChanged(LocationHandler.getInstance().accuracyLevel, location)
    }

    override fun onAccuracyChanged(accuracyLevel: Int) {
        handleOnAccuracyChanged(accuracyLevel)
    }

    protected open fun handleLocationSettingsResultCanceled() {}

    protected open fun handleLocationSettingsResultOk() {}

    protected open fun handleOnLocationChanged(accuracyLevel: Int, location: Location?) {
        log("onLocationChanged: accuracyLevel - $accuracyLevel | location: ${location?.latitude} - ${location?.longitude}")
    }

    protected open fun handleOnAccuracyChanged(accuracyLevel: Int) {}

    override fun onRecordingStateChanged(newRecordingState: Int) {
        checkNeedToChangeLocationServiceType()
    }

    override fun onNavigationStateChanged(isInNavigation: Boolean) {
        checkNeedToChangeLocationServiceType()
    }

    fun checkNeedToChangeLocationServiceType() {
        service?.let {
            // Switches only when the need for a notification differs from the service's current
            // foreground state. For example, recording starts, a notification becomes needed and
            // the service is not foreground, so it changes. A live connection and coarse location
            // permission are required.
            if (serviceConnection != null && allowedToStartLocationService() && RecordingStateHelper.getInstance().appLocationNotificationNeeded() != it.isForeGroundService) {
                service?.changeLocationServiceType()
            }
        }
    }

    fun startLocationService() {
        log("startLocationService()")
        startLocationUpdate()
    }

    fun stopLocationService() {
        log("stopLocationService()")
        stopLocationUpdate()
        // Unlike onStop, this also tells the service to stop its updates.
        service?.removeLocationUpdates()
    }

    /**
     * Null until the service has connected.
     */
    fun getLocationRequest(): LocationRequest? = service?.fusedLocationRequest

    fun getLastLocation() = service?.getLastLocation()

    private fun allowedToStartLocationService(): Boolean {
        return PermissionUtils.checkPermission(this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    protected open fun startLocationUpdate() {
        log("startLocationUpdate()")
        // The connection object is created at most once per instance. Without coarse location
        // permission none is created and nothing is bound.
        if (allowedToStartLocationService() && service == null && serviceConnection == null) {
            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName, service: IBinder?) {
                    // Each connect requests updates again, so a rebind restarts them.
                    val binder: LocationUpdatesService.LocalBinder = service as LocationUpdatesService.LocalBinder
                    this@LocationServiceActivity.service = binder.getService()
                    this@LocationServiceActivity.service?.requestLocationUpdates()
                    bound = true
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    // The connection object is kept, so a later startLocationUpdate can bind with
                    // it again.
                    service = null
                    bound = false
                }
            }
        }
        // Also reached with an existing connection after an unbind, which rebinds with that same
        // object.
        serviceConnection?.let {
            // BIND_AUTO_CREATE creates the service if it is not running.
            if (bindService(Intent(this, LocationUpdatesService::class.java),  it, Context.BIND_AUTO_CREATE)) {
                bound = true
            }
        }
    }

    /**
     * Subscribe LocationUpdate: LocationAccuracyListener and LocationTypeChangeListener from LocationHandler, as well as statically from LocationUpdateReceiver.
     */
    protected open fun subscribeLocationUpdate() {
        // Paired with unSubscribeLocationUpdate in onPause.
        LocationHandler.getInstance().addLocationAccuracyListener(this)
        LocationHandler.getInstance().addLocationTypeChangeListener(this)
        LocationUpdateReceiver.addListener(this)
    }

    /**
     * Unsubscribe and omit any location update.
     * @see LocationServiceActivity.subscribeLocationUpdate
     */
    protected open fun unSubscribeLocationUpdate() {
        LocationHandler.getInstance().removeLocationAccuracyListener(this)
        LocationHandler.getInstance().removeLocationTypeChangeListener(this)
        LocationUpdateReceiver.removeListener(this)
    }

    private fun stopLocationUpdate() {
        log("stopLocationUpdate()")
        // bound becomes true once bindService succeeds, so a pending binding is also released.
        if (bound) {
            // Clearing bound means that onStop followed by onDestroy unbinds only once.
            serviceConnection?.let {
                unbindService(it)
                bound = false
            }
        }
    }

    /**
     * Returns null when no service is connected.
     */
    protected open fun clearAGPSData() = service?.clearAGPSData()

    private fun log(string: String) {
        if (isEnableLog) {
            Log.i(TAG, string)
        }
    }

    override fun onLocationTypeChanged(newType: Int) {
        //unused
    }
}
