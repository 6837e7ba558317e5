/*
 * Runs the app's startup on a splash screen, picks which screen to open next and, when launched
 * with a file to import, gets storage permission and imports a track. onCreate records in
 * mHasExtra whether the launching intent carries import data. googlePlayServicesCorrect leads to
 * startBackgroundProcess, which either runs the async init (applicationInitAsyncDoInBackground,
 * then applicationInitAsyncPostExecute) or, when the engine is already up and a file is pending,
 * goes straight to the post-execute step. Post-execute builds mNextIntent and either opens it at
 * once or asks for read permission first. In that case onRequestPermissionsResult imports the
 * track and then opens it.
 */
package com.lanvedex.rangerapp.activities

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.activities.SplashActivityBase
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.config.ProjectBase
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver
import com.lanvedex.mapviewer.androidbase.services.NotificationService
import com.lanvedex.mapviewer.androidbase.utils.PermissionUtils
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.RangerApplication
import com.lanvedex.rangerapp.RangerApplicationBase
import com.lanvedex.rangerapp.databinding.ActivitySplashBinding
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialogBase
import com.lanvedex.rangerapp.handler.RangerSharedPreferences
import com.lanvedex.rangerapp.helper.FileImportHelper
import com.lanvedex.rangerapp.helper.initSequenceNeeded
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.helper.utils.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Activity which displays the splash screen and initiates the initialization process.
 */
open class SplashActivityRangerBase : SplashActivityBase() {
    /**
     * The Binding of the views
     */
    protected open lateinit var binding: ActivitySplashBinding

    /**
     * True if the Activity was called with intent data to import.
     */
    protected var mHasExtra: Boolean = false

    /**
     * The Intent to open after initialization completes.
     */
    protected lateinit var mNextIntent: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the flag is already set when any base-class startup code
        // runs.
        mHasExtra = FileImportHelper.hasIntentData(intent)
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        // The rationale dialog reports back under this request key, and this listener then runs
        // the permission check again with false.
        supportFragmentManager.setFragmentResultListener(
            "RATIONALE_DIALOG_REQUEST",
            this
        ) { _: String, _: Bundle ->
            getPermissionHandler().checkPermissions(false)
        }
    }

    override fun onPause() {
        super.onPause()
        // The isInited guard keeps getInstance from being called before the BLE manager exists.
        if (BleManager.isInited()) {
            BleManager.getInstance().removeScanSessionListener(null)
        }
    }


    override fun googlePlayServicesCorrect() {
        startBackgroundProcess()
    }

    override fun startBackgroundProcess() {
        // When a file is opened while the engine is already running, full init is skipped and the
        // main menu route is used directly.
        if ((application as RangerApplication).isEngineInited && mHasExtra) {
            (this as CoroutineScope).launch(Dispatchers.Main) {
                applicationInitAsyncPostExecute(InitResult.START_MAIN_MENU)
            }
        } else {
            startApplicationInitAsync()
        }
    }


    override suspend fun applicationInitAsyncDoInBackground(): InitResult {
        val app = (application as RangerApplication)
        app.initBackgroundPart()

        val initStart: InitResult
        // Priority order: an init sequence that is still needed wins, then a plain launch goes to
        // the BLE connection screen, and an import launch goes to the main menu. Example: setup
        // finished and no import data gives START_BLE_CONNECTION_SCREEN.
        if (initSequenceNeeded()) {
            initStart = InitResult.START_INIT_SEQUENCE
        } else if (!mHasExtra) {
            initStart = InitResult.START_BLE_CONNECTION_SCREEN
        } else {
            initStart = InitResult.START_MAIN_MENU
        }
        (application as RangerApplication).isEngineInited = true
        return initStart
    }

    override fun applicationInitAsyncPostExecute(initResult: InitResult) {
        startAppServices()
        (application as RangerApplication).initMainThreadPart()
        createNextIntent(initResult)

        if (mHasExtra) {
            // An import cannot go ahead while setup is unfinished. Clearing the flag keeps the
            // open-file extra off the init screen's intent.
            if (InitResult.START_INIT_SEQUENCE == initResult) {
                mHasExtra = false
                openNextIntent()
                showToast("gpx_import_failed", applicationContext)
            } else {
                // With no registered bike, the import is dropped and the app restarts at the
                // splash screen.
                if (!hasRegisteredBike()) {
                    quitToActivity(SplashActivity::class.java)
                    showToast("gpx_import_failed", applicationContext)
                } else {
                    //check for read storage permission
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionUtils.checkPermissions(
                            this,
                            ProjectBase.getInstance().appPermissionRequestCode,
                            *arrayOf("android.permission.READ_MEDIA_IMAGES")
                        )

                    } else {
                        PermissionUtils.checkPermissions(
                            this,
                            ProjectBase.getInstance().appPermissionRequestCode,
                            *arrayOf("android.permission.READ_EXTERNAL_STORAGE")
                        )
                    }
                }
            }
        } else {
            openNextIntent()
        }
        // Runs on every path, including the ones that leave the activity.
        NetworkStateReceiver.uploadUserLogAsync()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Only this activity's own request code with import data is handled here. Everything else
        // goes to the base class.
        if (requestCode == ProjectBase.getInstance().appPermissionRequestCode && FileImportHelper.hasIntentData(
                intent
            )
        ) {
            //check for read storage permission
            for (i in permissions.indices) {
                // The permissions and grantResults arrays match by index, so entry i of each
                // belongs to the same permission.
                if (permissions[i] == "android.permission.READ_EXTERNAL_STORAGE" || permissions[i] == "android.permission.READ_MEDIA_IMAGES") {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        FileImportHelper.getInstance()
                            .importTrack(intent, applicationContext, null)
                    } else {
                        showToast("permission_storage_text", applicationContext)
                        mHasExtra = false
                    }
                }
            }
            // Opened whether or not access was granted. After a denial mHasExtra is false, so no
            // open-file extra is added.
            openNextIntent()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Binds and starts the notification service.
     */
    protected open fun startAppServices() {
        // bind to notification service
        try {
            bindService(
                Intent(applicationContext, NotificationService::class.java),
                ApplicationBase.getAppInstance()
                    .notificationServiceConnection, Context.BIND_AUTO_CREATE
            )
            // startService can throw IllegalStateException when the app may not start services.
            // That failure is swallowed so startup still continues.
            startService(Intent(applicationContext, NotificationService::class.java))
        } catch (e: IllegalStateException) {
            // ignored
        }
    }


    /**
     * Creates the next intent to open after initialization.
     *
     * @param initResult the result of the initialization
     */
    protected open fun createNextIntent(initResult: InitResult) {
        // Any result other than the two named ones, START_MAIN_MENU included, leads to
        // HomeActivity.
        mNextIntent = when (initResult) {
            InitResult.START_INIT_SEQUENCE -> Intent(this, InitSequenceActivity::class.java)
            InitResult.START_BLE_CONNECTION_SCREEN -> Intent(this, ConnectionActivity::class.java)
            else -> Intent(this, HomeActivity::class.java)
        }
    }


    /**
     * Opens the next intent.
     */
    protected open fun openNextIntent() {
        // If this is reached before createNextIntent has run, init is started again, and it will
        // build the intent.
        if (!::mNextIntent.isInitialized) {
            startBackgroundProcess()
            return
        }
        if (mHasExtra) {
            // Tells the target screen that a file import is pending.
            mNextIntent.putExtra("KEY_EXTRA_OPEN_FILE", true)
        }
        // Clears the boot flag before leaving the splash screen.
        GTMapViewer.getInstance().setBootInProgress(false)
        quitToActivity(mNextIntent)
        finish()
    }

    /**
     * Stores a preference flag, then opens the next screen the same way openNextIntent always
     * does.
     */
    protected open fun openWithRegistration() {
        RangerSharedPreferences.getInstance().putBoolean("KEY_EXTRA_OPEN_REGISTRATION", true)
        openNextIntent()
    }

    /**
     * Checks whether a bike is registered.
     *
     * @return true if the first settings profile has a non-empty vendor id
     */
    private fun hasRegisteredBike(): Boolean {
        // Throws if the profile list is null. Only the first profile is checked, so a vendor id on
        // a later profile does not count.
        val profileItems = SettingsHelper.getProfileItems()!!
        if (profileItems.isNotEmpty()) {
            return profileItems[0].vendorId.isNotEmpty()
        }
        return false
    }

    override fun showRationaleDialog() {
        val title =
            GTMapViewer.getLocalizedText("permission_request_title")
        val description = rationaleDescription
        // With no rationale text the dialog is skipped and the permission check runs straight
        // away.
        if (description.isNullOrEmpty()) {
            getPermissionHandler().checkPermissions(false)
            return
        }
        val txtNext =
            GTMapViewer.getLocalizedText("permission_request_next")
        val dialog: RangerConfirmationDialogBase =
            RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.ONE_ACTION)
                .setTitle(title)
                .setDescription(description)
                .setPositiveText(txtNext)
                .setIconResId(R.drawable.warning_icon_init)
        // This matches the key the listener in onCreate uses, so pressing the button resumes the
        // permission check.
        dialog.setRequestKey("RATIONALE_DIALOG_REQUEST")
        // Not cancelable, so the only way out is the positive button, which sends the result back.
        dialog.isCancelable = false
        RangerApplicationBase.getInstance().showDialog(
            dialog as DialogBase,
            "",
            DialogHelper.GTDialogPriority.QUEUE,
            DialogHelper.GTDialogBackgroundStore.KEEP,
            DialogHelper.GTDialogInstanceCount.ONE,
            -1
        )
    }


}
