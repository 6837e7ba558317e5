/*
 * Shows the end-user agreement screen during the first-start sequence, or a read-only view of the
 * same agreement when the host activity is not an InitSequenceActivity. onCreate sets up the
 * host's toolbar and single footer button. onCreateView inflates the layout, adds the two link
 * texts and starts scroll tracking. The footer button runs onAgreeClick, which stores the
 * data-share choice and then either resumes a pending Facebook or Google login or opens
 * registration. A login-success callback then picks the next step from the downloads or
 * first-start setup that remain. The "RegistrationProcessStarted" intent extra decides whether the
 * social-login callbacks and the back-press logout are active.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.navigation.fragment.findNavController
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.GTUtils
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.activities.InitSequenceActivity
import com.lanvedex.rangerapp.databinding.FragmentEulaBinding
import com.lanvedex.rangerapp.fragment.RangerBaseFragment
import com.lanvedex.rangerapp.helper.baseMapDownloadNeeded
import com.lanvedex.rangerapp.helper.countryMapDownloadNeeded
import com.lanvedex.rangerapp.helper.isFirstStart
import com.lanvedex.rangerapp.helper.OpenBrowserHelper
import com.lanvedex.rangerapp.helper.RangerTextViewHelper
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.helper.utils.InitSequenceFooterType

open class EulaFragmentBase : RangerBaseFragment()
{
    /**
     * Assigned in onCreateView, so every method that reads the switches or the scroll view needs
     * the view to exist.
     */
    protected lateinit var binding: FragmentEulaBinding
    /**
     * These observables reach the layout through binding.fragment; isInitSequence is set by
     * checkOpenedFromSettings.
     */
    val isInitSequence = ObservableBoolean(true)
    val dataShareIsVisible = ObservableBoolean(true)
    val dataShareText = ObservableField(GTMapViewer.getLocalizedText("eula_send_data_marketing_and_sales"))
    val dataShareExtraText = ObservableField(GTMapViewer.getLocalizedText("can_be_modified_later"))

    /**
     * Set in initHeaderAndFooter and stays null outside the init sequence, which turns every
     * initActivity?. call into a no-op.
     */
    protected var initActivity: InitSequenceActivity? = null
    /**
     * Latches to true the first time the scroll view can't scroll further down and is never reset.
     */
    protected var scrolledToBottom: Boolean = false
    /**
     * Kept so that showToast can cancel the previous toast before showing a new one.
     */
    private var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Must run before onCreateView, because checkOpenedFromSettings decides the mode from
        // initActivity.
        initHeaderAndFooter()

        val intent = this.activity?.intent
        if (intent != null && intent.hasExtra("RegistrationProcessStarted")) {
            // During a social registration, back press logs out and returns to login instead of
            // popping normally.
            activity?.onBackPressedDispatcher?.addCallback(socialLoginBackPressedCallback)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_eula, container, false)
        binding.fragment = this

        // Depends on initActivity, which was assigned in onCreate.
        checkOpenedFromSettings()

        binding.scrollView.setOnScrollChangeListener { _: View?, _: Int, _: Int, _: Int, _: Int ->
            checkScrolledState()
        }

        val term_of_use_spannable = object : ClickableSpan() {
            override fun onClick(widget: View) = showTermsOfUse()
        }

        val data_privacy_policy_spannable = object : ClickableSpan() {
            override fun onClick(widget: View) = openPrivacyAgreement()
        }

        // Wraps the localized text in a clickable span colored from the theme attribute.
        val terms_of_use_text: Spannable? = RangerTextViewHelper.makeLinkInText(GTMapViewer.getLocalizedText("eula_terms_of_use"), term_of_use_spannable, GTUtils.getColorByAttr(requireContext(), R.attr.colorAttr_init_Eula_Link))
        val data_privacy_policy_text: Spannable? = RangerTextViewHelper.makeLinkInText(GTMapViewer.getLocalizedText("data_privacy_policy"), data_privacy_policy_spannable, GTUtils.getColorByAttr(requireContext(), R.attr.colorAttr_init_Eula_Link))


        binding.termsOfUseTv.apply {
            setText(terms_of_use_text)
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        binding.privacyPolicyTv.apply {
            setText(data_privacy_policy_text)
            movementMethod = LinkMovementMethod.getInstance()
        }

        checkAgreeButton()


        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Registered on every resume and cleared in onPause, so the login callbacks only act while
        // this screen is in front.
        registerCallbacksForSocials()


        initActivity?.toolbar?.setLeftSideIsVisible(true)

    }


    override fun onPause() {


        initActivity?.toolbar?.setLeftSideIsVisible(false)


        deRegisterCallbacksForSocials()

        super.onPause()
    }

    override fun onDestroy() {

        val intent = this.activity?.intent
        if (intent != null && intent.hasExtra("RegistrationProcessStarted")) {
            // While the extra is still present, running the handler on destroy logs out of the
            // pending provider and pops back to login.
            socialLoginBackPressedCallback.handleOnBackPressed()
        }
        super.onDestroy()
    }

    open fun checkAgreeButton()
    {
        // Only dims or brightens the button (1 when both switches are on, 0.3 otherwise);
        // onAgreeClick still does its own check.
        initActivity?.firstBtnAlpha?.set(if (binding.termsOfUseSwitch.isChecked && binding.privacyPolicySwitch.isChecked) 1f else .3f)
    }

    // Logs out of the social login that was started and returns to the login screen
    protected open val socialLoginBackPressedCallback : OnBackPressedCallback = object : OnBackPressedCallback(true)
    {
        // The provider comes from the extra's value; any other value skips the logout but still
        // clears the extra and pops. remove() lets later back presses take the normal path.
        override fun handleOnBackPressed()
        {
            if (initActivity?.intent?.getStringExtra("RegistrationProcessStarted") == "facebook") {
                initActivity?.vm?.facebookLogout()
            }
            else if (initActivity?.intent?.getStringExtra("RegistrationProcessStarted") == "google") {
                initActivity?.vm?.googleLogout()
            }

            initActivity?.intent?.removeExtra("RegistrationProcessStarted")

            remove()
            findNavController().popBackStack(R.id.loginFragment, false)
        }
    }

    protected open fun initHeaderAndFooter()
    {
        // The cast gives null outside the init sequence, so the whole apply block is skipped.
        initActivity = activity as? InitSequenceActivity
        initActivity?.apply {
            toolbar.setLocTitle("productinfo_title_eula")
            footerType = InitSequenceFooterType.ONE_ACTION
            footerIsVisible.set(true)
            firstBtnText.set(GTMapViewer.getLocalizedText("init_sequence_eula_agree"))
            firstBtnClick = { onAgreeClick() }
        }
    }

    protected open fun registerCallbacksForSocials()
    {
        val intent = this.initActivity?.intent
        // Returns when no social registration is pending; with no intent at all it continues, but
        // every vm call is null-safe.
        if (intent != null && !intent.hasExtra("RegistrationProcessStarted")) {
            return
        }

        initActivity?.vm?.handleGoogleLoginSuccess = fun()
        {
            handleGoogleLoginSuccess()
        }

        initActivity?.vm?.handleFacebookLoginSuccess = fun()
        {
            handleFacebookLoginSuccess()
        }

        initActivity?.vm?.handleGoogleLoginFailed = fun()
        {
            showToast("init_sequence_google_login_failed")
        }

        initActivity?.vm?.handleFacebookLoginFailed = fun()
        {
            showToast("init_sequence_facebook_login_failed")
        }
    }

    /**
     * Clears the handlers set in registerCallbacksForSocials.
     */
    protected open fun deRegisterCallbacksForSocials() = initActivity?.vm?.clearCallbacks()

    protected open fun onAgreeClick()
    {
        // Order matters: full consent with data sharing, then consent without it, then one toast.
        // scrolledToBottom only decides which toast appears; e.g. both switches on but not
        // scrolled still proceeds.
        when
        {
            binding.termsOfUseSwitch.isChecked && binding.privacyPolicySwitch.isChecked && binding.dataShareSwitch.isChecked -> {
                // Clearing the click handler stops repeated taps from running the agreement twice.
                initActivity?.firstBtnClick = null
                SettingsHelper.setDataShare(true)
                SettingsHelper.setPersonalDataShare(true)
                SettingsHelper.getInstance().setAccountModified()
                NetworkStateReceiver.uploadUserLogAsync()

                navigateFurtherOnAgree()
                // Removed after navigateFurtherOnAgree has read it; removing it first would send
                // social users to registration.
                this.initActivity?.intent?.removeExtra("RegistrationProcessStarted")
            }
            binding.termsOfUseSwitch.isChecked && binding.privacyPolicySwitch.isChecked -> {
                initActivity?.firstBtnClick = null
                SettingsHelper.setDataShare(false)
                SettingsHelper.setPersonalDataShare(false)

                navigateFurtherOnAgree()
                this.initActivity?.intent?.removeExtra("RegistrationProcessStarted")
            }
            !scrolledToBottom     -> showToast("scroll_to_bottom")
            !binding.termsOfUseSwitch.isChecked     -> showToast("please_accept_data_terms_of_use")
            !binding.privacyPolicySwitch.isChecked  -> showToast("please_accept_data_privacy_policy")
        }
    }

    protected open fun showTermsOfUse()
    {
        // The terms link scrolls this screen back to its top rather than opening a page.
        binding.scrollView.smoothScrollTo(0, 0)
    }

    protected open fun openPrivacyAgreement()
    {
        OpenBrowserHelper.openURLInBrowser(Uri.parse(getString(R.string.privacy_agreement_url)))
    }

    protected open fun handleGoogleLoginSuccess()
    {
        navigateFurther()
    }

    protected open fun handleFacebookLoginSuccess()
    {
        navigateFurther()
    }


    protected open fun checkScrolledState()
    {
        // canScrollVertically(1) being false means there is no more content below.
        if(!scrolledToBottom && !binding.scrollView.canScrollVertically(1)) {
            scrolledToBottom = true
        }
    }

    protected open fun navigateFurther()
    {
        // Priority: base map download, then country map, then first-start settings; otherwise the
        // sequence is finished.
        when
        {
            baseMapDownloadNeeded()     -> findNavController().navigate(R.id.action_eulaFragment_to_baseMapDownloadStartFragment)
            countryMapDownloadNeeded()  -> findNavController().navigate(R.id.action_eulaFragment_to_initSequenceMapDownloadFragment)
            isFirstStart()              -> findNavController().navigate(R.id.action_eulaFragment_to_systemSettingsFragment)
            else                        -> initActivity?.initSequenceCompleted()
        }

        // After moving on, back presses no longer log out.
        socialLoginBackPressedCallback.remove()
    }

    protected open fun navigateFurtherOnAgree()
    {
        // A missing extra gives null and falls through to registration.
        val regStartedVia = requireActivity().intent.getStringExtra("RegistrationProcessStarted")

        when(regStartedVia)
        {
            "facebook"  -> initActivity?.vm?.facebookLogin()
            "google"    -> initActivity?.vm?.googleLogin()
            else        -> findNavController().navigate(R.id.action_eulaFragment_to_registerFragment)
        }

    }

    protected open fun checkOpenedFromSettings()
    {
        // Settings mode is any host that is not an InitSequenceActivity.
        this.isInitSequence.set(initActivity != null)

        if(initActivity != null) return

        // In settings mode, the consent switches are read-only and show the stored acceptance,
        // while the data-share switch saves every change at once.
        binding.termsOfUseSwitch.isEnabled = false
        binding.privacyPolicySwitch.isEnabled = false
        binding.termsOfUseSwitch.isChecked = SettingsHelper.isPrivacyPolicyAccepted()
        binding.privacyPolicySwitch.isChecked = SettingsHelper.isPrivacyAgreementAccepted()

        binding.dataShareTv.visibility = View.VISIBLE
        binding.dataShareSwitch.visibility = View.VISIBLE
        binding.dataShareSwitch.isChecked = SettingsHelper.isPersonalDataShareAccepted()
        binding.dataShareSwitch.setOnCheckedChangeListener{ _, isChecked ->
            SettingsHelper.setDataShare(isChecked)
            SettingsHelper.setPersonalDataShare(isChecked)

            SettingsHelper.getInstance().setAccountModified()
        }

    }

    protected fun showToast(localization: String)
    {
        // Cancels the old toast so that quick repeated taps don't queue messages.
        toast?.cancel()

        toast = Toast.makeText(requireContext(), GTMapViewer.getLocalizedText(localization), Toast.LENGTH_SHORT)
        toast?.show()
    }

    open fun onToolbarBackClicked()
    {
        // Goes through the dispatcher so that a registered social-logout callback handles the
        // toolbar back too.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
