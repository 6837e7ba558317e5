/*
 * Runs the login screen of the init sequence: it inflates a data-bound layout and wires up
 * email/password, Google and Facebook sign-in, then picks the next screen. Each user action
 * validates input, disables the buttons and hands the work to the activity's view model. Results
 * come back through the lambdas installed in registerCallbacks; failure handlers show field errors
 * or toasts and re-enable the buttons, while success handlers navigate on. When the view is
 * created, checkToNavigateOnCreate may leave this screen at once if an email is already saved.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.RangerApplicationBase
import com.lanvedex.rangerapp.databinding.FragmentInitsequenceLoginBinding
import com.lanvedex.rangerapp.helper.baseMapDownloadNeeded
import com.lanvedex.rangerapp.helper.countryMapDownloadNeeded
import com.lanvedex.rangerapp.helper.emailPageNeeded
import com.lanvedex.rangerapp.helper.getLastFragment
import com.lanvedex.rangerapp.helper.getSavedEmail
import com.lanvedex.rangerapp.helper.isFirstStart
import com.lanvedex.rangerapp.helper.registrationPageNeeded
import com.lanvedex.rangerapp.helper.SettingsHelper

/**
 * Open, with open handlers, so a subclass can override any reaction or navigation decision without
 * rewiring the view model hooks.
 */
open class LoginFragmentBase : LoginRegistrationFragmentBase() {
    /**
     * Assigned only in onCreateView; any handler or click method that runs before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: FragmentInitsequenceLoginBinding

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment returns binding.root itself and the system
        // attaches it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_initsequence_login, container, false)
        // Lets layout expressions reference this fragment and the activity's view model; vm stays
        // null when initActivity is null.
        binding.fragment = this

        binding.vm = initActivity?.vm

        // INIT FACEBOOK SIGN-IN
        val btnFbLogin = binding.btnFbLogin

        // Callback registration
        btnFbLogin.setPermissions(
                *RangerApplicationBase.getInstance().getFacebookPermissionList().toTypedArray()
        )
        // Ties the SDK login flow to this fragment rather than to the hosting activity.
        btnFbLogin.setFragment(this@LoginFragmentBase)

        // A fresh CallbackManager is created on every view creation; onCancel and onError
        // re-enable the buttons that onSignInWithFacebookClicked disabled.
        btnFbLogin.registerCallback(CallbackManager.Factory.create(), object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {

                val accessToken = result.accessToken
                // The Graph response object is handed to facebookLoginCheck on the view model; the
                // outcome arrives later through the Facebook handlers set in registerCallbacks.
                val request = GraphRequest.newMeRequest(accessToken) { `object`, _ ->
                    initActivity?.vm?.facebookLoginCheck(`object`)
                }

                val parameters = Bundle()
                // The "fields" parameter limits which profile fields the Graph "me" request
                // returns, using a list kept in a string resource.
                parameters.putString("fields", getString(R.string.facebook_permission_fields))
                request.parameters = parameters
                // Runs asynchronously, so the lambda above fires after onSuccess has already
                // returned.
                request.executeAsync()
            }

            override fun onCancel() {
                enableButtons(true)
            }

            override fun onError(error: FacebookException) {
                enableButtons(true)
                Log.v("Facebook API", "onError: " + error.cause)
            }
        })

        // Called after binding is set and before the root is returned, so it may navigate away
        // before the screen is ever shown.
        checkToNavigateOnCreate()

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        initActivity?.toolbar?.setLocTitle("account_sign_in")
        initActivity?.toolbar?.setLeftSideIsVisible(false)
        // Each return to this screen drops any stored password and clears the field errors, so
        // stale input or messages do not carry over.
        initActivity?.vm?.data?.clearPassword()
        clearWrappers()
    }

    override fun registerCallbacks() {
        // Every hook delegates to an open method rather than to inline logic, so subclass
        // overrides are what the view model ends up calling.
        initActivity?.vm?.handleLoginSuccess =  { this.handleLoginSuccess() }
        initActivity?.vm?.handleLoginFailed = { this.handleLoginFailed() }
        initActivity?.vm?.handleResendPasswordEmailSuccess = { this.handleResendPasswordEmailSuccess() }
        initActivity?.vm?.handleResendPasswordEmailFailed = { this.handleResendPasswordEmailFailed() }
        initActivity?.vm?.handleEmailNotVerified = { this.handleEmailNotVerified() }
        initActivity?.vm?.handleEmailNotExist = { this.handleEmailNotExist() }
        initActivity?.vm?.handleEmailFormatInvalid = { this.handleEmailFormatInvalid() }
        initActivity?.vm?.handleWrongPass = { this.handleWrongPass() }
        initActivity?.vm?.handleFacebookLoginSuccess = { this.handleFacebookLoginSuccess() }
        initActivity?.vm?.handleFacebookLoginFailed = { this.handleFacebookLoginFailed() }
        initActivity?.vm?.handleFacebookNotRegisteredYet = { this.handleFacebookNotRegisteredYet() }
        initActivity?.vm?.handleGoogleLoginSuccess = { this.handleGoogleLoginSuccess() }
        initActivity?.vm?.handleGoogleLoginFailed = { this.handleGoogleLoginFailed() }
        initActivity?.vm?.handleGoogleNotRegisteredYet = { this.handleGoogleNotRegisteredYet() }
        initActivity?.vm?.handleNoNetworkConnection = { this.handleNoNetworkConnection() }
    }

    /**
     * Controls are disabled while a request is in flight; every failure handler below turns them
     * back on, while success and navigation handlers leave them as they are.
     */
    override fun enableButtons(setEnable: Boolean) {
        binding.btSignIn.isEnabled = setEnable
        binding.tvForgetPasswordLabel.isEnabled = setEnable
        binding.btSignInFacebook.isEnabled = setEnable
        binding.btSignInGoogle.isEnabled = setEnable
        binding.btRegister.isEnabled = setEnable
    }

    override fun clearWrappers() {
        binding.emailWrapper.isErrorEnabled = false
        binding.passwordWrapper.isErrorEnabled = false
    }

    open fun onSignInPressed() {
        clearWrappers()

        // Both fields are validated before any error is set, so both wrappers can show errors at
        // once.
        val mailValid = accountHelper.validateEmail(binding.emailField.text.toString())
        val passValid = accountHelper.validatePass(binding.passwordField.text.toString())

        if (mailValid && passValid) {
            enableButtons(false)
            initActivity?.vm?.signInWithEmail(
                    binding.emailField.text.toString(),
                    binding.passwordField.text.toString()
            )
        } else {
            if (!mailValid) {
                binding.emailWrapper.isErrorEnabled = true
                binding.emailWrapper.error = GTMapViewer.getLocalizedText("init_sequence_email_error")
            }
            if (!passValid) {
                binding.passwordWrapper.isErrorEnabled = true
                binding.passwordWrapper.error = GTMapViewer.getLocalizedText(
                        if ((binding.passwordField.text?.length ?: 0) > 200) "settings_account_password_too_long"
                        else "settings_account_password_info"
                )
            }
        }
    }

    open fun onForgotPasswordClicked() {
        clearWrappers()

        val mailValid = accountHelper.validateEmail(binding.emailField.text.toString())

        if (mailValid) {
            // If an external reset flow handles the request, the method returns with the buttons
            // still enabled and no view model call.
            if (accountHelper.useExternalResetPassword(requireActivity()))
                return

            enableButtons(false)
            initActivity?.vm?.forgotPassword(binding.emailField.text.toString())
        } else {
            binding.emailWrapper.isErrorEnabled = true
            binding.emailWrapper.error = GTMapViewer.getLocalizedText("init_sequence_email_error")
        }
    }

    open fun onSignInWithGoogleClicked() {
        clearWrappers()
        enableButtons(false)

        // Only an explicit false stops here; with no view model the comparison is false and
        // sign-in is launched anyway.
        if (initActivity?.vm?.isNetwork() == false) {
            showToast("alert_no_internet_connection")
            return
        }

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        val mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        val signInIntent = mGoogleSignInClient.signInIntent
        // The account result is delivered to googleLoginActivityResultLauncher, not to this
        // method.
        googleLoginActivityResultLauncher.launch(signInIntent)
    }

    open fun onSignInWithFacebookClicked() {
        clearWrappers()
        enableButtons(false)

        // This will execute an automatic click on Facebook button
        // The login callback is registered to Facebook button in onCreateView method
        if ((initActivity?.vm?.isNetwork() == true))
            // Clicks the SDK's own login button, whose callback was registered in onCreateView;
            // here a missing view model counts as offline.
            binding.btnFbLogin.performClick()
        else showToast("alert_no_internet_connection")
    }

    open fun onRegistrationClicked() {
        findNavController().navigate(R.id.action_loginFragment_to_eulaFragment)
    }

    /**
     * Order matters: pending social logouts come first, then a resume from the last saved
     * fragment, then the generic setup chain.
     */
    protected open fun checkToNavigateOnCreate() {
        // if the mandatory EULA question is not answered, log out any signed in social account
        if (SettingsHelper.isMandatoryEULAQuestionAnswered().not()) {
            // if a Google account is signed in
            if (GoogleSignIn.getLastSignedInAccount(requireContext()) != null) {
                // logout the Google account
                initActivity?.vm?.googleLogout()
                // At most one social account is logged out per call, and nothing else runs on that
                // pass; Google is checked before Facebook.
                return
            }
            if (AccessToken.getCurrentAccessToken() != null) {
                // logout the Facebook account
                initActivity?.vm?.facebookLogout()
                return
            }
        }
        // if the email is set and registration page is not needed -> go to next page
        val savedEmail = getSavedEmail()
        // An empty saved email or the literal "Default" counts as no saved login, so the user
        // stays on this screen.
        if (savedEmail.isNotEmpty() &&
                savedEmail != "Default" &&
                !registrationPageNeeded()) {
            // A recorded last fragment wins over the checks below, so setup resumes where it
            // stopped; an unmatched name falls through.
            when (getLastFragment()) {
                "InitSequenceMapDownloadFragment" -> {
                    findNavController().navigate(R.id.action_loginFragment_to_initSequenceMapDownloadFragment)
                    return
                }
                "SystemSettingsFragment" -> {
                    findNavController().navigate(R.id.action_loginFragment_to_systemSettingsFragment)
                    return
                }
                "BaseMapDownloadStartFragmentBase" -> {
                    findNavController().navigate(R.id.action_loginFragment_to_baseMapDownloadStartFragment)
                    return
                }
            }
            when {
                // The same chain as navigateFurther with an email-verification step in front,
                // since a stored login may still be unverified.
                emailPageNeeded() -> {
                    findNavController().navigate(R.id.action_loginFragment_to_emailVerifyFragment)
                }
                baseMapDownloadNeeded() -> {
                    findNavController().navigate(R.id.action_loginFragment_to_baseMapDownloadStartFragment)
                }
                countryMapDownloadNeeded() -> {
                    findNavController().navigate(R.id.action_loginFragment_to_initSequenceMapDownloadFragment)
                }
                isFirstStart() -> {
                    findNavController().navigate(R.id.action_loginFragment_to_systemSettingsFragment)
                }
                else -> {
                    initActivity?.initSequenceCompleted()
                }
            }
        }
    }

    /**
     * The first unmet requirement wins: base map, then country map, then first-start settings;
     * only if none is needed does the init sequence finish.
     */
    protected open fun navigateFurther() {
        if (baseMapDownloadNeeded()) {
            findNavController().navigate(R.id.action_loginFragment_to_baseMapDownloadStartFragment)
        } else if (countryMapDownloadNeeded()) {
            findNavController().navigate(R.id.action_loginFragment_to_initSequenceMapDownloadFragment)
        } else if (isFirstStart()) {
            findNavController().navigate(R.id.action_loginFragment_to_systemSettingsFragment)
        } else {
            initActivity?.initSequenceCompleted()
        }
    }

    protected open fun handleLoginSuccess () {
        navigateFurther()
    }

    protected open fun handleLoginFailed() {
        showToast("init_sequence_email_login_failed")
        enableButtons(true)
    }

    protected open fun handleResendPasswordEmailSuccess () {
        // Clears a possible wrong-password error because the user is now resetting the password.
        binding.passwordWrapper.isErrorEnabled = false
        showToast("inti_forgot_pass_content")
        enableButtons(true)
    }

    protected open fun handleResendPasswordEmailFailed() {
        binding.passwordWrapper.isErrorEnabled = false
        binding.emailWrapper.isErrorEnabled = true
        binding.emailWrapper.error = GTMapViewer.getLocalizedText("init_email_not_registered")
        enableButtons(true)
    }

    protected open fun handleEmailNotVerified() {
        findNavController().navigate(R.id.action_loginFragment_to_emailVerifyFragment)
    }

    protected open fun handleEmailNotExist() {
        binding.emailWrapper.isErrorEnabled = true
        binding.emailWrapper.error = GTMapViewer.getLocalizedText("init_email_not_registered")
        enableButtons(true)
    }

    protected open fun handleEmailFormatInvalid() {
        binding.emailWrapper.isErrorEnabled = true
        binding.emailWrapper.error = GTMapViewer.getLocalizedText("init_sequence_email_error")
        enableButtons(true)
    }

    protected open fun handleWrongPass() {
        binding.passwordWrapper.isErrorEnabled = true
        binding.passwordWrapper.error = GTMapViewer.getLocalizedText("invalid_password")
        // The forgot-password link is made visible only after a wrong-password result.
        binding.tvForgetPasswordLabel.visibility = View.VISIBLE
        enableButtons(true)
    }

    protected open fun handleFacebookLoginSuccess() {
        navigateFurther()
    }

    protected open fun handleFacebookLoginFailed() {
        showToast("init_sequence_facebook_login_failed")
        enableButtons(true)
    }

    protected open fun handleFacebookNotRegisteredYet() {
        // Marks the activity's intent with the provider that started registration before the EULA
        // screen opens; the Google handler below does the same with "google".
        initActivity?.intent?.putExtra("RegistrationProcessStarted", "facebook")
        findNavController().navigate(R.id.action_loginFragment_to_eulaFragment)
    }

    protected open fun handleGoogleLoginSuccess () {
        navigateFurther()
    }

    protected open fun handleGoogleLoginFailed() {
        showToast("init_sequence_google_login_failed")
        enableButtons(true)
    }

    protected open fun handleGoogleNotRegisteredYet() {
        initActivity?.intent?.putExtra("RegistrationProcessStarted", "google")
        findNavController().navigate(R.id.action_loginFragment_to_eulaFragment)
    }

    protected open fun handleNoNetworkConnection() {
        showToast("alert_no_internet_connection")
        // Re-enables the buttons because the request was disabled before being sent and will not
        // complete.
        enableButtons(true)
    }
}
