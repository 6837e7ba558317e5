/*
 * Base for splash screens that check Google Play Services on create and then run app
 * initialization in coroutines. If Play Services are available, googlePlayServicesCorrect is
 * called. Otherwise an error dialog is shown, and dismissing it repeats the check.
 * startApplicationInitAsync runs the subclass's background step off the main thread and hands its
 * InitResult to the post-execute step on the main thread. All coroutines live in a MainScope that
 * onDestroy cancels. Location subscriptions from the parent are disabled.
 */
package com.lanvedex.mapviewer.androidbase.activities

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.util.Log

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.dialog.PlayServicesDialog
import com.lanvedex.mapviewer.androidbase.handler.GooglePlayServicesHandler
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class SplashActivityBase : BaseActivity(), CoroutineScope by MainScope() {

    protected abstract fun startBackgroundProcess()
    protected abstract suspend fun applicationInitAsyncDoInBackground(): InitResult
    protected abstract fun applicationInitAsyncPostExecute(initResult: InitResult)

    /**
     * Outcome of the background step passed to applicationInitAsyncPostExecute; subclasses decide
     * what each value triggers.
     */
    enum class InitResult{
        START_MAIN_MENU,
        START_INIT_SEQUENCE,
        START_BLE_CONNECTION_SCREEN,
        INVALID_RESULT,
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //show Google Play Services message if Google Play Services aren't available
        checkGooglePlayServices()

        // Logs a digest of each signing certificate on every create.
        printBuildHash(applicationContext.packageName)
    }

    override fun onDestroy() {
        // Cancels all coroutines of this activity, including pending initialization, so the
        // main-thread post-execute step is not run after destruction.
        cancel()
        super.onDestroy()
    }

    /**
     * Left empty so the splash screen gets no location, accuracy or type callbacks while resumed.
     */
    override fun subscribeLocationUpdate(){
        //do nothing
    }

    override fun unSubscribeLocationUpdate() {
        // do nothing
    }

    override fun handleDialogInterfaceEvent(dialogName: String?, event: DialogHelper.GTDialogInterfaceEvent?) {
        when(dialogName){
            "google_play_services_error" -> {
                // Only dismissal re-runs the check, so the dialog reappears until Play Services
                // are available.
                if(event == DialogHelper.GTDialogInterfaceEvent.DISMISS) {
                    checkGooglePlayServices()
                }
            }
        else -> {
            super.handleDialogInterfaceEvent(dialogName, event)
        }
        }
    }

    protected abstract fun googlePlayServicesCorrect()

    protected open fun startApplicationInitAsync() {
        // Runs on the Default dispatcher, so the background step must not touch views; the result
        // is switched to Main for post-execute.
        launch(Dispatchers.Default) {
            val initResult = applicationInitAsyncDoInBackground()
            withContext(Dispatchers.Main){
                applicationInitAsyncPostExecute(initResult)
            }
        }
    }

    private fun checkGooglePlayServices() {
        if(GooglePlayServicesHandler.getInstance().isGooglePlayServicesAvailable()){
            googlePlayServicesCorrect()
        }else{
            ApplicationBase.getAppInstance().showDialog(PlayServicesDialog(), "google_play_services_error")
        }
    }

    private fun printBuildHash(packageName: String){
        val info: PackageInfo
        try {
            info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            // orEmpty turns a null signatures array into no iterations; each signature gets a
            // fresh digest.
            for (signature in info.signatures.orEmpty()) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.v("BuildKeyHash:","====================================================")
                // Base64.DEFAULT adds a trailing newline to the logged string.
                Log.v("BuildKeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
                Log.v("BuildKeyHash:","====================================================")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.v("NameNotFoundException:","====================================================")
            e.printStackTrace()
            Log.v("NameNotFoundException:","====================================================")
        } catch (e: NoSuchAlgorithmException) {
            Log.v("NoSuchAlgorithmException:","====================================================")
            e.printStackTrace()
            Log.v("NoSuchAlgorithmException:","====================================================")
        }
    }
}
