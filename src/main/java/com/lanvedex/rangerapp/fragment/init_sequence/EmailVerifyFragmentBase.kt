/*
 * Runs the account-activation screen of the init sequence. On creation it puts its own handlers
 * into the host activity's view model, so the view model reports resend, retry, login and logout
 * results back here, and it sets up the activity's toolbar and two-button footer. Each result
 * shows a toast that also re-enables the buttons. A successful login picks the next screen from
 * map-download and first-start checks. Every activity access is null-safe, so nothing is wired up
 * when the host is not an InitSequenceActivity.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.activities.InitSequenceActivity
import com.lanvedex.rangerapp.databinding.FragmentInitsequenceEmailActivationBinding
import com.lanvedex.rangerapp.fragment.RangerBaseFragment
import com.lanvedex.rangerapp.helper.baseMapDownloadNeeded
import com.lanvedex.rangerapp.helper.countryMapDownloadNeeded
import com.lanvedex.rangerapp.helper.isFirstStart
import com.lanvedex.rangerapp.helper.utils.InitSequenceFooterType

open class EmailVerifyFragmentBase : RangerBaseFragment() {

    protected open var initActivity: InitSequenceActivity? = null
    protected open lateinit var binding: FragmentInitsequenceEmailActivationBinding
    protected open var toast: Toast? = null
    protected lateinit var engine: GTMapViewer
        private set

    /**
     * This callback removes itself before logging out, so it fires only once and a second back
     * press goes on to the dispatcher's other handlers.
     */
    open val logoutBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            remove()

            this@EmailVerifyFragmentBase.initActivity?.vm?.logOut()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This call must come first because it assigns initActivity, which every following line
        // reads.
        initHeaderAndFooter()

        // Clears handlers left by an earlier screen before this fragment's handlers are bound.
        initActivity?.vm?.clearCallbacks()

        initActivity?.vm?.handleLoginFailed = ::handleLoginFailed
        initActivity?.vm?.handleEmailNotVerified = ::handleEmailNotVerified
        initActivity?.vm?.handleResendValidationMailSuccess = ::handleResendValidationMailSuccess
        initActivity?.vm?.handleResendValidationEmailFailed = ::handleResendValidationEmailFailed
        initActivity?.vm?.handleHttpError0 = ::handleHttpError0
        initActivity?.vm?.handleLoginSuccess = ::handleLoginSuccess
        initActivity?.vm?.handleLogoutSuccess = ::handleLogoutSuccess
        initActivity?.vm?.enableButtons = ::enableButtons

        initActivity?.run {
            toolbar.setLocTitle("account_activation")
            footerType = InitSequenceFooterType.TWO_ACTION
            footerIsVisible.set(true)
            firstBtnText.set(GTMapViewer.getLocalizedText("account_retry"))
            firstBtnClick = this@EmailVerifyFragmentBase::onRetryClick
            secondBtnText.set(GTMapViewer.getLocalizedText("account_sign_out"))
            secondBtnClick = this@EmailVerifyFragmentBase::onSignOutClick
        }

        // The callback is added without a lifecycle owner, so onDestroy removes it explicitly.
        initActivity?.onBackPressedDispatcher?.addCallback(
            logoutBackPressedCallback
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_initsequence_email_activation, container, false
        )
        // Gives the layout access to the fragment so its bindings can call the click methods.
        binding.fragment = this
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // When no activity is attached, isFinishing falls back to false.
        initActivity?.vm?.onResumeFragment(initActivity?.isFinishing ?: false)
        initActivity?.toolbar?.setLeftSideIsVisible(true)
    }

    override fun onPause() {
        // The left side is hidden before super, so it is shown only while the fragment is resumed.
        initActivity?.toolbar?.setLeftSideIsVisible(false)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        logoutBackPressedCallback.remove()
    }

    protected open fun initHeaderAndFooter() {
        initActivity = (activity as? InitSequenceActivity)
        initActivity?.footerType = InitSequenceFooterType.TWO_ACTION
        initActivity?.footerIsVisible?.set(true)
    }

    protected open fun enableButtons(setEnabled: Boolean) {
        binding.tvResendActivationLabel.isEnabled = setEnabled
        initActivity?.firstBtnIsEnabled?.set(setEnabled)
        initActivity?.secondBtnIsEnabled?.set(setEnabled)
    }

    open fun onResendActivationEmailClick() {
        // The buttons are re-enabled right after the call returns, and showToast enables them
        // again when a result arrives.
        enableButtons(false)
        initActivity?.vm?.resendActivationEmail()
        enableButtons(true)
    }

    protected open fun onRetryClick() {
        enableButtons(false)
        initActivity?.vm?.retryEmailValidation()
        enableButtons(true)
    }

    protected open fun onSignOutClick() {
        initActivity?.vm?.logOut()
        // The stored data is cleared after the logout has been requested.
        initActivity?.vm?.data?.clear()
    }

    /**
     * A failed login shows the same message as an unverified email.
     */
    protected open fun handleLoginFailed() {
        handleEmailNotVerified()
    }

    protected open fun handleEmailNotVerified() {
        showToast("init_email_not_verified")
    }

    protected open fun handleResendValidationMailSuccess() {
        showToast("init_activate_acc_email_sent_title")
    }

    protected open fun handleResendValidationEmailFailed() {
        showToast("account_synchronization_failed")
    }

    /**
     * This error shows the resend-failure message.
     */
    protected open fun handleHttpError0() {
        handleResendValidationEmailFailed()
    }

    protected open fun handleLoginSuccess() {
        // The checks run in order and the first match wins. For example, if a base-map download is
        // needed and it is also the first start, only the base-map route is taken. If no check
        // matches, the init sequence completes.
        if (baseMapDownloadNeeded()) {
            findNavController().navigate(R.id.action_emailVerifyFragment_to_baseMapDownloadStartFragment)
        } else if (countryMapDownloadNeeded()) {
            findNavController().navigate(R.id.action_emailVerifyFragment_to_initSequenceMapDownloadFragment)
        } else if (isFirstStart()) findNavController().navigate(R.id.action_emailVerifyFragment_to_systemSettingsFragment)
        else initActivity?.initSequenceCompleted()
    }

    protected open fun handleLogoutSuccess() {
        initActivity?.quitToActivity(InitSequenceActivity::class.java)
    }

    protected open fun showToast(localization: String) {
        // Cancels the previous toast so messages replace each other instead of queueing.
        toast?.cancel()
        toast = Toast.makeText(requireContext(), GTMapViewer.getLocalizedText(localization), Toast.LENGTH_LONG)
        toast?.show()
        // Every result message ends the busy state by re-enabling the buttons.
        enableButtons(true)
    }
}
