/*
 * Runs the registration screen of the init sequence. It inflates a data-bound form and checks
 * email, password, confirmation and both names locally before asking the activity's view model to
 * register, and it also offers Google and Facebook sign-in. The fragment and the view model talk
 * through lambdas that registerCallbacks stores on the view model. Each handler then shows field
 * errors or a toast and re-enables the buttons, or it navigates on. Every sign-up attempt first
 * clears old errors and disables the buttons, and navigateFurther picks the next screen after a
 * social login.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.RangerApplicationBase
import com.lanvedex.rangerapp.activities.InitSequenceActivity
import com.lanvedex.rangerapp.databinding.FragmentInitsequenceRegistrationBinding
import com.lanvedex.rangerapp.helper.baseMapDownloadNeeded
import com.lanvedex.rangerapp.helper.countryMapDownloadNeeded
import com.lanvedex.rangerapp.helper.isFirstStart

/**
 * Open so subclasses can build on the shared registration flow; the view model it drives is always
 * reached through initActivity, so a null activity silently turns most calls into no-ops.
 */
open class RegistrationFragmentBase : LoginRegistrationFragmentBase() {

    /**
     * Assigned only in onCreateView; clearWrappers, enableButtons and the handlers all read it, so
     * calling them before the view exists throws UninitializedPropertyAccessException.
     */
    protected lateinit var binding: FragmentInitsequenceRegistrationBinding

    // region Navigation Back Listener
    val onBackPressedListener = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            findNavController().popBackStack()
            // The callback is added to the activity dispatcher without a lifecycle owner, so it
            // must detach itself after popping or it would keep catching back presses on later
            // screens.
            remove()
        }
    }
    // endregion

    /**
     * Lifecycle Events
     */
    // region Lifecycle Events Region
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If initActivity is null here, no back callback is registered at all and the default back
        // handling applies.
        initActivity?.onBackPressedDispatcher?.addCallback(onBackPressedListener)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_initsequence_registration, container, false)
        binding.fragment = this
        binding.vm = initActivity?.vm

        initActivity?.vm?.data?.clear()//make sure, new user info will be filled with default/empty values

        with(binding) {
            emailField.requestFocus()

            val facebookCallbackManager = CallbackManager.Factory.create()
            // The permission list is spread into the vararg form the login button expects.
            btnFbLogin.setPermissions(*RangerApplicationBase.getInstance().facebookPermissionList.toTypedArray())
            // Binding the SDK button to this fragment makes the login flow start from and report
            // back to the fragment rather than the activity.
            btnFbLogin.setFragment(this@RegistrationFragmentBase)
            btnFbLogin.registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    val token = result.accessToken

                    // After a successful login, the token is used to fetch the user's own profile;
                    // the resulting JSON goes to the view model's facebookLoginCheck.
                    val request = GraphRequest.newMeRequest(
                            token
                    ) { jsonObject, response ->
                        initActivity?.vm?.facebookLoginCheck(jsonObject)
                    }

                    val parameters = Bundle()
                    // The fields parameter limits which profile fields the Graph request returns.
                    parameters.putString("fields", getString(R.string.facebook_permission_fields))
                    request.parameters = parameters
                    request.executeAsync()
                }

                override fun onCancel() {
                    // Cancel and error undo the enableButtons(false) from
                    // onSignInWithFacebookClicked so the user can retry.
                    enableButtons(true)
                }

                override fun onError(error: FacebookException) {
                    enableButtons(true)
                    Log.v("Facebook API", String.format("onError: %s", error.cause))
                }
            })
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        initActivity?.toolbar?.setLocTitle("registration")
        // The toolbar's left side is shown only while this screen is resumed; onPause hides it
        // again.
        initActivity?.toolbar?.setLeftSideIsVisible(true)
    }

    override fun onPause() {
        // Detaches the view model callbacks so results arriving while paused do not reach this
        // fragment's views.
        unRegisterCallbacks()
        initActivity?.toolbar?.setLeftSideIsVisible(false)
        super.onPause()
    }

    override fun onDestroy() {
        onBackPressedListener.remove()
        super.onDestroy()
    }
    //endregion

    override fun registerCallbacks() {
        // Each lambda forwards one view model outcome to the matching handler below; the view
        // model can only reach the UI through these fields.
        initActivity?.vm?.handleDuplicatedEmail = { handleDuplicatedEmail() }
        initActivity?.vm?.handleEmailFormatInvalid = { handleEmailFormatInvalid() }
        initActivity?.vm?.handleInvalidFirstName = { handleInvalidFirstName() }
        initActivity?.vm?.handleInvalidLastName = { handleInvalidLastName() }
        initActivity?.vm?.handleInvalidFirstAndLastName = { handleInvalidFirstAndLastName() }
        initActivity?.vm?.handleInvalidFirstNameAndPassword = { handleInvalidFirstNameAndPassword() }
        initActivity?.vm?.handleInvalidLastNameAndPassword = { handleInvalidLastNameAndPassword() }
        initActivity?.vm?.handleInvalidFirstAndLastNameAndPassword = { handleInvalidFirstAndLastNameAndPassword() }
        initActivity?.vm?.handleNoNetworkConnection = { handleNoNetworkConnection() }

        initActivity?.vm?.handleRegistrationSuccess = { handleRegistrationSuccess() }
        initActivity?.vm?.handleRegistrationFailed = { handleRegistrationFailed() }

        initActivity?.vm?.handleGoogleLoginSuccess = { handleGoogleLoginSuccess() }
        initActivity?.vm?.handleGoogleLoginFailed = { handleGoogleLoginFailed() }
        initActivity?.vm?.handleGoogleNotRegisteredYet = { handleGoogleNotRegisteredYet() }

        initActivity?.vm?.handleFacebookLoginSuccess = { handleFacebookLoginSuccess() }
        initActivity?.vm?.handleFacebookLoginFailed = { handleFacebookLoginFailed() }
        initActivity?.vm?.handleFacebookNotRegisteredYet = { handleFacebookNotRegisteredYet() }

        // Lets the view model toggle the buttons directly, for example while a request is running.
        initActivity?.vm?.enableButtons = { enable -> enableButtons(enable) }
    }

    /**
     * Resets the error state of all five input wrappers so errors from an earlier attempt do not
     * stay visible next to a new result.
     */
    override fun clearWrappers() {
        with(binding) {
            emailWrapper.isErrorEnabled = false
            passwordWrapper.isErrorEnabled = false
            confirmPasswordWrapper.isErrorEnabled = false

            firstNameWrapper.isErrorEnabled = false
            lastNameWrapper.isErrorEnabled = false
        }
    }

    /**
     * Toggles the register button and both visible social sign-in buttons together; btnFbLogin
     * itself is not toggled.
     */
    override fun enableButtons(setEnable: Boolean) {
        with(binding) {
            btRegister.isEnabled = setEnable

            btSignInFacebook.isEnabled = setEnable
            btSignInGoogle.isEnabled = setEnable
        }
    }

    /**
     * Button Click Events
     */
    //region Button Click Events Region
    fun onRegisterClicked() {
        // All five checks run before any decision, so every invalid field gets its own message in
        // a single pass.
        with(binding) {
            clearWrappers()
            enableButtons(false)

            val emailValid = accountHelper.validateEmail(emailField.text.toString())
            val passwordValid = accountHelper.validatePass(passwordField.text.toString())
            val confirmPasswordValid = accountHelper.validateConfirmPass(passwordField.text.toString(), confirmPassword.text.toString())

            val nameValid = accountHelper.validateUserName(firstName.text.toString())
            val surnameValid = accountHelper.validateUserName(lastName.text.toString())

            // Only when all checks pass does the request go to the view model; the buttons then
            // stay disabled until a view model handler re-enables them.
            if (emailValid && passwordValid && confirmPasswordValid && nameValid && surnameValid)
                initActivity?.vm?.register()
            else {
                if (!emailValid) {
                    emailWrapper.isErrorEnabled = true
                    emailWrapper.error = GTMapViewer.getLocalizedText("init_sequence_email_error")
                }

                if (!passwordValid) {
                    passwordWrapper.isErrorEnabled = true
                    // For a 201-character password the text is the too-long message; for any
                    // shorter invalid password it is the general password rules text.
                    passwordWrapper.error = GTMapViewer.getLocalizedText(
                            if ((passwordField.text?.length ?: 0) > 200)
                                "settings_account_password_too_long"
                            else
                                "settings_account_password_info")
                }

                if (!confirmPasswordValid) {
                    confirmPasswordWrapper.isErrorEnabled = true
                    confirmPasswordWrapper.error = GTMapViewer.getLocalizedText("settings_account_password_no_match")
                }

                // A one-character name such as "A" gets the at-least-two-characters message; a
                // name of two or more characters that still fails is reported as too long.
                if (!nameValid) {
                    firstNameWrapper.isErrorEnabled = true
                    firstNameWrapper.error = GTMapViewer.getLocalizedText(
                            if ((firstName.text?.length ?: 0) >= 2)
                                "settings_account_field_too_long"
                            else
                                "init_at_least_two_characters")
                }

                if (!surnameValid) {
                    lastNameWrapper.isErrorEnabled = true
                    lastNameWrapper.error = GTMapViewer.getLocalizedText(
                            if ((lastName.text?.length ?: 0) >= 2)
                                "settings_account_field_too_long"
                            else
                                "init_at_least_two_characters")
                }

                // Only the local-failure branch re-enables the buttons here; the success branch
                // leaves that to the view model.
                enableButtons(true)
            }
        }
    }

    fun onSignInWithGoogleClicked() {
        clearWrappers()
        enableButtons(false)

        // Only an explicit false blocks the attempt; if the view model is null the sign-in still
        // starts.
        if (initActivity?.vm?.isNetwork() == false) {
            showToast("alert_no_internet_connection")
            return
        }

        //start new activity to google sign in
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

        // The client asks for the default sign-in plus the account email.
        val gsc = GoogleSignIn.getClient(requireActivity(), gso)

        val signInIntent = gsc.signInIntent
        // The sign-in result comes back through googleLoginActivityResultLauncher rather than to
        // this method.
        googleLoginActivityResultLauncher.launch(signInIntent)
    }

    fun onSignInWithFacebookClicked() {
        clearWrappers()
        enableButtons(false)

        // This path asks NetworkStateReceiver for connectivity instead of the view model's
        // isNetwork.
        if (NetworkStateReceiver.getInstance().hasNetworkConnection())
            // A programmatic click starts the SDK button's login flow, and its outcome arrives in
            // the FacebookCallback registered in onCreateView.
            binding.btnFbLogin.performClick()
        else
            showToast("alert_no_internet_connection")
    }
    //endregion

    /**
     * Callbacks
     */
    //region Callbacks Region
    protected fun handleDuplicatedEmail() {
        // A server-side duplicate is shown on the same email field that the local format check
        // uses.
        with(binding) {
            emailWrapper.isErrorEnabled = true
            emailWrapper.error = GTMapViewer.getLocalizedText("init_user_already_exists")
            enableButtons(true)
        }
    }

    protected fun handleEmailFormatInvalid() {
        with(binding) {
            emailWrapper.isErrorEnabled = true
            emailWrapper.error = GTMapViewer.getLocalizedText("init_sequence_email_error")
            enableButtons(true)
        }
    }

    protected fun handleInvalidFirstName() {
        with(binding) {
            firstNameWrapper.isErrorEnabled = true
            firstNameWrapper.error = GTMapViewer.getLocalizedText("init_at_least_two_characters")
            enableButtons(true)
        }
    }

    protected fun handleInvalidLastName() {
        // Same pattern as the other name handlers, written without the with block.
        binding.lastNameWrapper.isErrorEnabled = true
        binding.lastNameWrapper.error = GTMapViewer.getLocalizedText("init_at_least_two_characters")
        enableButtons(true)
    }

    protected fun handleInvalidFirstAndLastName() {
        with(binding) {
            firstNameWrapper.isErrorEnabled = true
            lastNameWrapper.isErrorEnabled = true
            val errorMsg = GTMapViewer.getLocalizedText("init_at_least_two_characters")
            firstNameWrapper.error = errorMsg
            lastNameWrapper.error = errorMsg
            enableButtons(true)
        }
    }

    protected fun handleInvalidFirstNameAndPassword() {
        with(binding) {
            firstNameWrapper.isErrorEnabled = true
            passwordWrapper.isErrorEnabled = true
            firstNameWrapper.error = GTMapViewer.getLocalizedText("init_at_least_two_characters")
            // Server-side password failures use the generic invalid_password text, not the
            // length-based texts from onRegisterClicked.
            passwordWrapper.error = GTMapViewer.getLocalizedText("invalid_password")
            enableButtons(true)
        }
    }

    protected fun handleInvalidLastNameAndPassword() {
        with(binding) {
            lastNameWrapper.isErrorEnabled = true
            passwordWrapper.isErrorEnabled = true
            lastNameWrapper.error = GTMapViewer.getLocalizedText("init_at_least_two_characters")
            passwordWrapper.error = GTMapViewer.getLocalizedText("invalid_password")
            enableButtons(true)
        }
    }

    protected fun handleInvalidFirstAndLastNameAndPassword() {
        with(binding) {
            firstNameWrapper.isErrorEnabled = true
            lastNameWrapper.isErrorEnabled = true
            passwordWrapper.isErrorEnabled = true
            val errorMsg = GTMapViewer.getLocalizedText("init_at_least_two_characters")
            firstNameWrapper.error = errorMsg
            lastNameWrapper.error = errorMsg
            passwordWrapper.error = GTMapViewer.getLocalizedText("invalid_password")
            enableButtons(true)
        }
    }

    protected fun handleNoNetworkConnection() {
        showToast("alert_no_internet_connection")
        enableButtons(true)
    }

    protected fun handleRegistrationSuccess() {
        // On success, the flow moves to email verification and the buttons are left disabled.
        findNavController().navigate(R.id.action_registerFragment_to_emailVerifyFragment)
    }

    protected fun handleRegistrationFailed() {
        showToast("init_registration_failed")
        enableButtons(true)
    }

    protected fun handleGoogleLoginSuccess() {
        // After a Google login succeeds, googleLogin is called and the flow moves on right away.
        initActivity?.vm?.googleLogin()
        navigateFurther()
    }

    protected fun handleGoogleLoginFailed() {
        showToast("init_sequence_google_login_failed")
        enableButtons(true)
    }

    protected fun handleGoogleNotRegisteredYet() {
        // An unregistered Google account also triggers googleLogin, but this handler does not
        // navigate.
        initActivity?.vm?.googleLogin()
    }

    protected fun handleFacebookLoginSuccess() {
        // A Facebook success only calls facebookLogin, with no navigation from here.
        initActivity?.vm?.facebookLogin()
    }

    protected fun handleFacebookLoginFailed() {
        showToast("init_sequence_facebook_login_failed")
        enableButtons(true)
    }

    protected fun handleFacebookNotRegisteredYet() {
        // An unregistered Facebook account calls facebookLogin and then moves on.
        initActivity?.vm?.facebookLogin()
        navigateFurther()
    }
    //endregion

    /**
     * Other Members
     */
    //region Other Members Region
    protected fun navigateFurther() {
        // The checks run in a fixed order: base map, then country map, then first start, else the
        // sequence completes. For example, if no base map is needed but a country map is, the user
        // goes to the country map download screen.
        if (baseMapDownloadNeeded())
            findNavController().navigate(R.id.action_registerFragment_to_baseMapDownloadStartFragment)
        else if (countryMapDownloadNeeded())
            findNavController().navigate(R.id.action_registerFragment_to_initSequenceMapDownloadFragment)
        else if (isFirstStart())
            findNavController().navigate(R.id.action_registerFragment_to_systemSettingsFragment)
        else
            initActivity?.initSequenceCompleted()
    }
    //endregion
}
