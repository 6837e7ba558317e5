/*
 * Routes account events from AccountManager to UI callbacks, forwards the screen's sign-in,
 * registration and logout actions to AccountManager, and exposes the form fields as bindable
 * properties stored in an InitSequenceModel. Events that arrive while the app is in the background
 * are queued and later passed to AccountManager.onAccountEvent from onResumeFragment. On email
 * login or registration success, the engine's web-client settings are written and a background
 * engine login is started. A one-shot listener then waits for EngineSyncFinished before the UI
 * success callback runs. Other events call their matching nullable callback, and every event
 * handled in the foreground ends with enableButtons(true).
 */
package com.lanvedex.rangerapp.viewmodel

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.GTUtils
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper
import com.lanvedex.rangerapp.helper.getSavedEmail
import com.lanvedex.rangerapp.helper.registrationPageNeeded
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.helper.utils.AccountEvents
import com.lanvedex.rangerapp.manager.AccountManager
import com.lanvedex.rangerapp.manager.AccountManagerBase
import com.lanvedex.rangerapp.model.InitSequenceModel

import java.util.concurrent.LinkedBlockingQueue

import org.json.JSONObject

/**
 * Extends BaseObservable so data binding can observe the form properties below, and implements
 * AccountEventListener so its onEvent can receive AccountEvents.
 */
open class InitSequenceViewModel : BaseObservable(),
    AccountManagerBase.AccountEventListener {
    /**
     * Engine singleton whose WebClient settings are written in the login, registration and
     * unverified-email branches.
     */
    protected val engine: GTMapViewer = GTMapViewer.getInstance()
    /**
     * Backing store for every bindable property. Reassigning this field does not call
     * notifyPropertyChanged, so bound views update only when a property setter fires.
     */
    var data: InitSequenceModel = InitSequenceModel()
    /**
     * Thread-safe FIFO of events held back while the app is in the background. It is filled only
     * by onEvent and emptied only by onResumeFragment, in arrival order.
     */
    val pendingAccountEvents = LinkedBlockingQueue<AccountEvents>()

    /**
     * In the background the event is queued and the method returns before enableButtons, so
     * buttons stay as they were. In the foreground, each branch invokes its callback with
     * ?.invoke, so an unset callback is skipped while the branch's other side effects still run.
     */
    override fun onEvent(action: AccountEvents) {
        // Events arriving while the app is in background are replayed in onResumeFragment
        if (ApplicationBase.getAppInstance().appIsInBackground()) {
            pendingAccountEvents.add(action)
            return
        }
        when (action) {
            AccountEvents.LoginFailed -> {
                handleLoginFailed?.invoke()
            }


            AccountEvents.LogInSuccess -> {
                // Falls back to the saved email when the form is empty. For example, with
                // data.email "" and a saved address, the saved address is what gets written to the
                // engine and used for the background login.
                val email = data.email.ifEmpty {
                    getSavedEmail()
                }
                // Both settings are written before engineLoginBackground is called. Keep that
                // order if these steps are moved.
                engine.setSetting(
                    "WebClient.AccountType",
                    "4"
                )
                engine.setSetting(
                    "WebClient.Email",
                    email
                )
                AccountManager.engineLoginBackground(email)
                // One-shot listener: it ignores every event except EngineSyncFinished. Each
                // LogInSuccess adds a fresh one, and it removes itself after firing.
                AccountManager.addAccountEventListener(object :
                    AccountManagerBase.AccountEventListener {
                    override fun onEvent(action: AccountEvents) {
                        when (action) {
                            AccountEvents.EngineSyncFinished -> {
                                // The privacy flags are set only once the engine sync has
                                // finished, not when the login itself succeeds.
                                SettingsHelper.setPrivacyPolicy(true)
                                SettingsHelper.setPrivacyAgreement(true)
                                // The callback is read when the sync finishes, so if
                                // clearCallbacks ran in between, nothing is invoked here. The
                                // listener still removes itself.
                                handleLoginSuccess?.invoke()
                                AccountManager.removeAccountEventListener(this)
                            }


                            else -> {

                            }
                        }
                    }


                })
            }

            AccountEvents.EmailNotVerified -> {
                val savedEmail = getSavedEmail()
                // The engine settings are overwritten with the form email only when there is no
                // usable saved email or the registration page is needed. For example, a saved
                // email of "Default" triggers the overwrite, while any other non-empty saved email
                // leaves the settings as they are unless registrationPageNeeded() is true.
                if (savedEmail.isEmpty() || savedEmail == "Default" || registrationPageNeeded()) {
                    engine.setSetting(
                        "WebClient.AccountType",
                        "4"
                    )
                    engine.setSetting(
                        "WebClient.Email",
                        data.email
                    )
                }
                // Invoked whether or not the settings were rewritten.
                handleEmailNotVerified?.invoke()
            }

            AccountEvents.DuplicatedEmail -> {
                handleDuplicatedEmail?.invoke()
            }

            AccountEvents.EmailNotExist -> {
                handleEmailNotExist?.invoke()
            }

            AccountEvents.WrongPass -> {
                handleWrongPass?.invoke()
            }

            AccountEvents.ResendPasswordEmailSuccess -> {
                handleResendPasswordEmailSuccess?.invoke()
            }

            AccountEvents.ResendPasswordEmailFailed -> {
                handleResendPasswordEmailFailed?.invoke()
            }

            AccountEvents.InvalidFirstName -> {
                handleInvalidFirstName?.invoke()
            }

            AccountEvents.InvalidLastName -> {
                handleInvalidLastName?.invoke()
            }

            AccountEvents.InvalidFirstAndLastName -> {
                handleInvalidFirstAndLastName?.invoke()
            }

            AccountEvents.InvalidFirstNameAndPassword -> {
                handleInvalidFirstNameAndPassword?.invoke()
            }

            AccountEvents.InvalidLastNameAndPassword -> {
                handleInvalidLastNameAndPassword?.invoke()
            }

            AccountEvents.InvalidFirstAndLastNameAndPassword -> {
                handleInvalidFirstAndLastNameAndPassword?.invoke()
            }

            AccountEvents.NoNetworkConnection -> {
                handleNoNetworkConnection?.invoke()
            }

            AccountEvents.RegistrationSuccess -> {
                engine.setSetting(
                    "WebClient.AccountType",
                    "4"
                )
                engine.setSetting(
                    "WebClient.Email",
                    data.email
                )
                // Unlike the login branch, this uses data.email directly, with no fallback to the
                // saved email.
                AccountManager.engineLoginBackground(data.email)
                AccountManager.addAccountEventListener(object :
                    AccountManagerBase.AccountEventListener {
                    override fun onEvent(action: AccountEvents) {
                        when (action) {
                            AccountEvents.EngineSyncFinished -> {
                                // Unlike the login success path, this path does not set the
                                // privacy flags.
                                handleRegistrationSuccess?.invoke()
                                AccountManager.removeAccountEventListener(this)
                            }


                            else -> {

                            }
                        }
                    }


                })
            }

            AccountEvents.RegistrationFailed -> {
                handleRegistrationFailed?.invoke()
                // The callback runs before the password is cleared, so it can still read the
                // entered password through data.
                data.clearPassword()
            }

            AccountEvents.FacebookLoginSuccess -> {
                FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
                    "Onboarding_login_fb_success",
                    null,
                    FirebaseAnalyticsHelper.SupportedApplication.All
                )
                // Social logins set the privacy flags right away and invoke their callback without
                // waiting for an engine sync.
                SettingsHelper.setPrivacyPolicy(true)
                SettingsHelper.setPrivacyAgreement(true)
                handleFacebookLoginSuccess?.invoke()
            }

            AccountEvents.GoogleLoginSuccess -> {
                FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
                    "Onboarding_login_google_success",
                    null,
                    FirebaseAnalyticsHelper.SupportedApplication.All
                )
                SettingsHelper.setPrivacyPolicy(true)
                SettingsHelper.setPrivacyAgreement(true)
                handleGoogleLoginSuccess?.invoke()
            }

            AccountEvents.FacebookLoginFailed -> {
                // FacebookLoginFailed and FacebookNotRegisteredYet log the same event name and
                // differ only in the alertMessage parameter. The Google pair below follows the
                // same pattern.
                FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
                    "Onboarding_login_fb_failed",
                    FirebaseAnalyticsHelper.createParams("alertMessage", "gpstServerError"),
                    FirebaseAnalyticsHelper.SupportedApplication.All
                )
                handleFacebookLoginFailed?.invoke()
                // The Facebook session is closed only after a server failure, and after the
                // callback has run. The not-registered case keeps the session.
                AccountManager.facebookLogout()
            }

            AccountEvents.FacebookNotRegisteredYet -> {
                FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
                    "Onboarding_login_fb_failed",
                    FirebaseAnalyticsHelper.createParams(
                        "alertMessage",
                        "emailIsNotRegistered"
                    ),
                    FirebaseAnalyticsHelper.SupportedApplication.All
                )
                handleFacebookNotRegisteredYet?.invoke()
            }

            AccountEvents.GoogleLoginFailed -> {
                FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
                    "Onboarding_login_google_failed",
                    FirebaseAnalyticsHelper.createParams("alertMessage", "gpstServerError"),
                    FirebaseAnalyticsHelper.SupportedApplication.All
                )
                // Here the logout runs before the callback, the reverse of the Facebook failure
                // order. The argument is a fixed literal.
                AccountManager.logOut(1)
                handleGoogleLoginFailed?.invoke()
            }

            AccountEvents.GoogleNotRegisteredYet -> {
                FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
                    "Onboarding_login_google_failed",
                    FirebaseAnalyticsHelper.createParams(
                        "alertMessage",
                        "emailIsNotRegistered"
                    ),
                    FirebaseAnalyticsHelper.SupportedApplication.All
                )
                handleGoogleNotRegisteredYet?.invoke()
            }

            AccountEvents.ResendValidationMailSuccess -> {
                handleResendValidationMailSuccess?.invoke()
            }

            AccountEvents.ResendValidationEmailFailed -> {
                handleResendValidationEmailFailed?.invoke()
            }

            AccountEvents.HttpError0 -> {
                handleHttpError0?.invoke()
            }

            AccountEvents.LogOutSuccess -> {
                handleLogoutSuccess?.invoke()
            }

            AccountEvents.InvalidEmailFormat -> {
                handleEmailFormatInvalid?.invoke()
            }

            else -> {

            }
        }
        // Runs after every foreground event, including those that fall into the empty else branch.
        enableButtons?.invoke(true)
    }


    /**
     * Checks connectivity at call time through the receiver singleton; nothing is cached.
     */
    fun isNetwork(): Boolean {
        return NetworkStateReceiver.getInstance().hasNetworkConnection()
    }

    /**
     * When the activity is finishing, the queued events are left in place for a later call.
     * drainTo moves everything currently queued, and any event added during the loop waits for the
     * next resume.
     */
    fun onResumeFragment(isActivityFinishing: Boolean) {
        if (isActivityFinishing)
            return
        val drainedEvents = ArrayList<AccountEvents>()
        pendingAccountEvents.drainTo(drainedEvents)
        drainedEvents.forEach {
            BLELogger.BLEEvents.logBLE("pendingAccountEvent onResume: ${it.name}")
            // Each drained event is logged and handed back to AccountManager in its original
            // order, not dispatched directly to this object's callbacks.
            AccountManager.onAccountEvent(it)
        }
    }


    /**
     * UI hooks. A null value means the event gets no UI reaction. The UI assigns them, and
     * clearCallbacks resets them all.
     */
    var handleLoginSuccess: (() -> Unit)? = null
    var handleLoginFailed: (() -> Unit)? = null
    var handleEmailNotVerified: (() -> Unit)? = null
    var handleDuplicatedEmail: (() -> Unit)? = null
    var handleEmailNotExist: (() -> Unit)? = null
    var handleEmailFormatInvalid: (() -> Unit)? = null
    var handleWrongPass: (() -> Unit)? = null
    var handleResendPasswordEmailSuccess: (() -> Unit)? = null
    var handleResendPasswordEmailFailed: (() -> Unit)? = null
    var handleInvalidFirstName: (() -> Unit)? = null
    var handleInvalidLastName: (() -> Unit)? = null
    var handleInvalidFirstAndLastName: (() -> Unit)? = null
    var handleInvalidFirstNameAndPassword: (() -> Unit)? = null
    var handleInvalidLastNameAndPassword: (() -> Unit)? = null
    var handleInvalidFirstAndLastNameAndPassword: (() -> Unit)? = null
    var handleNoNetworkConnection: (() -> Unit)? = null
    var handleRegistrationSuccess: (() -> Unit)? = null
    var handleRegistrationFailed: (() -> Unit)? = null
    var handleFacebookLoginSuccess: (() -> Unit)? = null
    var handleFacebookLoginFailed: (() -> Unit)? = null
    var handleFacebookNotRegisteredYet: (() -> Unit)? = null
    var handleGoogleLoginSuccess: (() -> Unit)? = null
    var handleGoogleLoginFailed: (() -> Unit)? = null
    var handleGoogleNotRegisteredYet: (() -> Unit)? = null
    /**
     * Takes a Boolean, but this class only ever calls it with true.
     */
    var enableButtons: ((Boolean) -> Unit)? = null
    var handleResendValidationMailSuccess: (() -> Unit)? = null
    var handleResendValidationEmailFailed: (() -> Unit)? = null
    var handleHttpError0: (() -> Unit)? = null
    var handleLogoutSuccess: (() -> Unit)? = null


    /**
     * Nulls every hook so later events, including pending engine-sync listeners, no longer reach
     * the UI. The pendingAccountEvents queue and any registered one-shot listeners are left
     * untouched.
     */
    fun clearCallbacks() {
        handleLoginSuccess = null
        handleLoginFailed = null
        handleEmailNotVerified = null
        handleDuplicatedEmail = null
        handleEmailNotExist = null
        handleEmailFormatInvalid = null
        handleWrongPass = null
        handleResendPasswordEmailSuccess = null
        handleResendPasswordEmailFailed = null
        handleInvalidFirstName = null
        handleInvalidLastName = null
        handleInvalidFirstAndLastName = null
        handleInvalidFirstNameAndPassword = null
        handleInvalidLastNameAndPassword = null
        handleInvalidFirstAndLastNameAndPassword = null
        handleNoNetworkConnection = null
        handleRegistrationSuccess = null
        handleRegistrationFailed = null
        handleFacebookLoginSuccess = null
        handleFacebookLoginFailed = null
        handleFacebookNotRegisteredYet = null
        handleGoogleLoginSuccess = null
        handleGoogleLoginFailed = null
        handleGoogleNotRegisteredYet = null
        enableButtons = null
        handleResendValidationMailSuccess = null
        handleResendValidationEmailFailed = null
        handleHttpError0 = null
        handleLogoutSuccess = null
    }

    fun showPleaseWaitDialog() {
        AccountManager.showPleaseWaitDialog()
    }

    /**
     * Returns AccountManager's answer unchanged.
     */
    fun showEmailPage(): Boolean = AccountManager.showEmailPage()

    fun signInWithEmail(email: String, password: String) {
        AccountManager.login(email, password)
    }

    fun logOut() {
        AccountManager.startLogOut()
    }

    fun forgotPassword(email: String) {
        AccountManager.getResetPasswordMail(email)
    }

    fun googleLogin() {
        AccountManager.googleLoginOrRegister()
    }

    /**
     * A null account is passed through as is; this method does not check it.
     */
    fun googleLoginCheck(account: GoogleSignInAccount?) {
        AccountManager.googleLoginCheck(account)
    }

    fun googleLogout() {
        AccountManager.googleLogout()
    }

    fun facebookLogin() {
        AccountManager.facebookLoginOrRegister()
    }

    /**
     * A null object is passed through unchecked, as in googleLoginCheck.
     */
    fun facebookLoginCheck(obj: JSONObject?) {
        AccountManager.facebookLoginCheck(obj)
    }

    fun facebookLogout() {
        AccountManager.facebookLogout()
    }

    /**
     * Sends the current model values at call time. confirmPassword is not passed, so any match
     * check must happen before this call.
     */
    fun register() {
        AccountManager.register(data.email, data.password, data.firstName, data.lastName)
    }

    fun resendActivationEmail() {
        AccountManager.resendVerificationEmail()
    }

    /**
     * Despite its name, this only asks AccountManager to check the external token.
     */
    fun retryEmailValidation() {
        AccountManager.checkExternalTokenValidity()
    }

    fun uploadAccountData() {
        AccountManager.uploadAccountData()
    }

    /**
     * Reads baseMapSize from the engine singleton at each call and formats it through
     * GTUtils.formatSize.
     */
    fun getBaseMapSize(): String =
        GTUtils.formatSize(GTMapViewer.getInstance().baseMapSize)

    /**
     * The getter reads straight from data. The setter returns early on an equal value, so it sends
     * no notification and stops two-way binding from echoing the same text back. The other four
     * properties follow this pattern.
     */
    @get:Bindable
    var email: String
        get() = data.email
        set(value) {
            if (data.email == value) {
                return
            }
            data.email = value
            // Notification is sent after data is updated, so observers that read the getter see
            // the new value.
            notifyPropertyChanged(7)
        }

    @get:Bindable
    var password: String
        get() = data.password
        set(value) {
            if (data.password == value) {
                return
            }
            data.password = value
            // The password is cleared by data.clearPassword without this setter, so that change
            // sends no notification from here.
            notifyPropertyChanged(18)
        }

    @get:Bindable
    var confirmPassword: String
        get() = data.confirmPassword
        set(value) {
            if (data.confirmPassword == value) {
                return
            }
            data.confirmPassword = value
            // Stored separately from password and never compared with it in this class.
            notifyPropertyChanged(5)
        }

    @get:Bindable
    var firstName: String
        get() = data.firstName
        set(value) {
            if (data.firstName == value) {
                return
            }
            data.firstName = value
            notifyPropertyChanged(8)
        }

    @get:Bindable
    var lastName: String
        get() = data.lastName
        set(value) {
            if (data.lastName == value) {
                return
            }
            data.lastName = value
            // The id differs for each property. Sharing an id between two setters would refresh
            // the wrong binding.
            notifyPropertyChanged(12)
        }


}
