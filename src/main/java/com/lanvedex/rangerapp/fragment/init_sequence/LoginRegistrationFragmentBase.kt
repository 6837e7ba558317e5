/*
 * Abstract fragment base that handles a Google sign-in result, lets the host activity's view model
 * switch this screen's buttons on and off, and shows localized toasts. onCreate caches the map
 * viewer engine and looks up the host InitSequenceActivity. onResume hides the footer, notifies
 * the view model and has the subclass register its callbacks; onPause clears them again. When
 * sign-in succeeds, the buttons stay locked while the view model checks the account. Failures
 * other than a user cancel show a toast and log an analytics event.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper
import com.lanvedex.rangerapp.activities.InitSequenceActivity
import com.lanvedex.rangerapp.fragment.RangerBaseFragment
import com.lanvedex.rangerapp.helper.AccountHelper

abstract class LoginRegistrationFragmentBase : RangerBaseFragment() {
    protected val accountHelper = AccountHelper()
    protected lateinit var engine: GTMapViewer
    protected var initActivity: InitSequenceActivity? = null
    protected var toast: Toast? = null

    /**
     * Registered as a property initializer so registration happens during construction, before the
     * fragment is created, as the Activity Result API requires.
     */
    protected val googleLoginActivityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            enableButtons(true)
            val task: Task<GoogleSignInAccount> =
                GoogleSignIn.getSignedInAccountFromIntent(result.data)
            try {
                // getResult rethrows a sign-in failure as ApiException, which is caught below.
                val googleSignInAccount: GoogleSignInAccount = task.getResult(
                    ApiException::class.java
                )
                // Buttons are locked again until the view model calls back through the
                // enableButtons lambda installed in initHeaderAndFooter.
                enableButtons(false)
                initActivity?.vm?.googleLoginCheck(googleSignInAccount)
            } catch (e: ApiException) {
                // A user cancel is silent: the buttons stay enabled from the first line of the
                // callback, and no toast or event is produced.
                if (e.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    showToast("init_sequence_google_login_failed")
                    FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
                        "Onboarding_login_google_failed",
                        FirebaseAnalyticsHelper.createParams("alertMessage", "APIError:  ${e.message}"),
                        FirebaseAnalyticsHelper.SupportedApplication.All
                    )
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        engine = GTMapViewer.getInstance()
        initHeaderAndFooter()
    }

    override fun onResume() {
        super.onResume()
        initActivity?.footerIsVisible?.set(false)
        initActivity?.vm?.onResumeFragment(initActivity?.isFinishing == true)
        registerCallbacks()
    }

    override fun onPause() {
        // Callbacks are cleared before super.onPause so the view model stops calling into a paused
        // fragment.
        unRegisterCallbacks()
        super.onPause()
    }

    protected open fun initHeaderAndFooter() {
        // Stays null when hosted by another activity, which turns every initActivity?. call into a
        // no-op.
        initActivity = activity as? InitSequenceActivity
        initActivity?.vm?.enableButtons = { it ->
            enableButtons(it)
        }
    }

    protected fun unRegisterCallbacks() = initActivity?.vm?.clearCallbacks()

    protected abstract fun registerCallbacks()

    protected abstract fun clearWrappers()

    protected abstract fun enableButtons(setEnable: Boolean)

    protected open fun showToast(localization: String) {
        toast?.cancel()
        // Cancelling the previous toast first keeps only one on screen; every toast also
        // re-enables the buttons.
        toast = Toast.makeText(requireContext(), GTMapViewer.getLocalizedText(localization), Toast.LENGTH_LONG)
        toast?.show()
        enableButtons(true)
    }
}
