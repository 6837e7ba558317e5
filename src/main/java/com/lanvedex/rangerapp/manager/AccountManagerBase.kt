/*
 * Coordinates account sign-in, registration, password and e-bike serial checks, sign-out and
 * profile sync against the GTMapViewer engine, turning its integer status codes into
 * AccountEvents. Most operations check the network, show a please-wait dialog and queue a Runnable
 * on AccountExecutor. Queued tasks run one at a time on a single worker thread, but only when
 * scheduleNext is called: from dialogShown, from showPleaseWaitDialog when the dialog is already
 * up, or directly by callers that show no dialog. Results go through onAccountEvent, which cancels
 * the dialog and posts the event to the registered listeners on the main thread. Flags set by
 * checkAccount, engineLogin and failed uploads drive the page-choice getters and the retries in
 * onChange.
 */
package com.lanvedex.rangerapp.manager

import android.accounts.Account
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver
import com.lanvedex.mapviewer.jni.IntegerWrapper
import com.lanvedex.rangerapp.RangerApplication
import com.lanvedex.rangerapp.dialog.RangerInfinityProgressDialog
import com.lanvedex.rangerapp.handler.RangerSharedPreferences
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.helper.deleteLastFragment
import com.lanvedex.rangerapp.helper.utils.AccountEvents
import org.json.JSONObject
import java.util.ArrayDeque
import java.util.Queue
import java.util.StringTokenizer
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

/**
 * Listens for network changes so that uploads and profile syncs that failed earlier are retried in
 * onChange once a connection returns.
 */
public open class AccountManagerBase : NetworkStateReceiver.NetworkStateListener {

    var isRegistering: Boolean = false
    protected var mRegPageNeeded: Boolean = false
    protected var mSyncBikeProfileData: Boolean = false
    protected var mUploadAccountData: Boolean = false
    private var mFacebookDataObject: JSONObject? = null
    private var mGoogleDataObject: GoogleSignInAccount? = null
    private var mFacebookTokenUpdated: Boolean = false
    private var mIsSecondValidityTest: Boolean = false
    /**
     * The single please-wait dialog shared by every operation; showPleaseWaitDialog checks isShown
     * on it so a second dialog is not opened while one is up.
     */
    private val mSyncDialog = RangerInfinityProgressDialog()
    protected var mSerialExecutor: AccountExecutor
    /**
     * Bound to the main looper so that listener callbacks posted from worker tasks run on the UI
     * thread.
     */
    protected val mChangeHandler: Handler = Handler(Looper.getMainLooper())

    internal val mEngine: GTMapViewer = GTMapViewer.getInstance()
    protected var mIsEmailVerified = true
    protected var mAccountEventListener:LinkedBlockingQueue<AccountEventListener> = LinkedBlockingQueue()
    /**
     * Serial queue with manual dispatch: execute only stores the task, and scheduleNext hands one
     * task at a time to the wrapped executor, which here is single-threaded, so tasks run in queue
     * order on one worker thread.
     */
    inner class AccountExecutor(val executor: ExecutorService): Executor {
        var active: Runnable? = null
        val tasks: Queue<Runnable> = ArrayDeque<Runnable>()
        // Wraps the task so that any Exception it throws is caught and dropped, which keeps the
        // worker thread alive; a task that throws before calling onAccountEvent sends no event for
        // that call.
        @Synchronized
        override fun execute(r: Runnable) {
            tasks.add(Runnable {
                try {
                    r.run()
                }catch (e: Exception){

                }
            })
        }
        // Dispatches only the head of the queue, which is the caller's own task only if nothing
        // was queued before it; on an empty queue it just clears active.
        @Synchronized
        fun scheduleNext() {
            val next = tasks.poll()
            active = next
            if (next != null) {
                executor.execute(next)
            }
        }
        // After shutdownNow the wrapped ExecutorService rejects new work, so a later scheduleNext
        // that finds a queued task throws RejectedExecutionException instead of running it.
        @Synchronized
        fun cancelAll(){
            if(tasks.size > 0){
                tasks.clear()
            }
            executor.shutdownNow()
        }
    }
    init {
        val singleThreadExecutor = Executors.newSingleThreadExecutor()
        mSerialExecutor = AccountExecutor(singleThreadExecutor)
    }
    fun stopExecutor(){
        mSerialExecutor.cancelAll()
    }
    interface AccountEventListener{
        fun onEvent(action: AccountEvents)
    }
    /**
     * Cancels the dialog on the calling thread, then delivers the event on the main thread;
     * because LinkedBlockingQueue iteration is weakly consistent, listeners added or removed
     * during delivery do not throw ConcurrentModificationException.
     */
    open fun onAccountEvent(action: AccountEvents){
        removePleaseWaitDialog()
        mChangeHandler.post(Runnable {
            for(line in mAccountEventListener){
                line.onEvent(action)
            }
        })
    }
    /**
     * The contains check keeps a listener from being registered twice, so it receives each event
     * once.
     */
    public fun addAccountEventListener(actionListener: AccountEventListener) {
        if (!mAccountEventListener.contains(actionListener))
            mAccountEventListener.add(actionListener)
    }
    public fun removeAccountEventListener(actionListener: AccountEventListener) {
        mAccountEventListener.remove(actionListener)
    }
    /**
     * Status 1 maps to success and 4 to a wrong old password; every other status becomes
     * PasswordChangeFailed. When showDialog is false no dialog will call dialogShown, so the task
     * is dispatched directly at the end.
     */
    fun changePassword(passwordOld: String?, passwordNew: String?, showDialog: Boolean){
        if(testNetwork()) {
            if(showDialog){
                showPleaseWaitDialog()
            }
            mSerialExecutor.execute(Runnable {
                when (val status = mEngine.changePassword(passwordOld, passwordNew)) {
                    1 -> {
                        onAccountEvent(AccountEvents.PasswordChangeSuccess)
                    }
                    4 -> {
                        onAccountEvent(AccountEvents.PasswordChangeFailedWrongPassword)
                    }
                    else -> {
                        onAccountEvent(AccountEvents.PasswordChangeFailed)
                    }

                }
            })
            if(!showDialog)
                mSerialExecutor.scheduleNext()
        }
    }
    /**
     * Maps the engine status to an event: 1 success, 3 unverified email, 4 wrong password, 5
     * unknown email, anything else LoginFailed. The provider flag is cleared only for 1 and 3,
     * where an email account was recognised.
     */
    open fun login(email: String, password: String) {
        if(testNetwork()) {
            showPleaseWaitDialog()
            mSerialExecutor.execute(Runnable {
                when (val status = mEngine.getExternalAccessToken(email, password)) {
                    1 -> {
                        onAccountEvent(AccountEvents.LogInSuccess)
                        RangerSharedPreferences.getInstance().putBoolean("OriginalProviderFacebookOrGoogle", false)
                    }
                    3 -> {
                        onAccountEvent(AccountEvents.EmailNotVerified)
                        RangerSharedPreferences.getInstance().putBoolean("OriginalProviderFacebookOrGoogle", false)
                    }
                    4 -> {
                        onAccountEvent(AccountEvents.WrongPass)
                    }
                    5 -> {
                        onAccountEvent(AccountEvents.EmailNotExist)
                    }
                    else -> {
                        onAccountEvent(AccountEvents.LoginFailed)
                    }
                }
            })
        }
    }
    /**
     * Status 1 links the stored external access token as a social login before reporting success;
     * its output value is not checked, so success is reported either way. Codes 2, 4 and 7 to 12
     * map to specific validation events, and the rest to RegistrationFailed.
     */
    open fun register(email: String, password: String, firstName: String, lastName: String) {
        if(testNetwork()) {
            showPleaseWaitDialog()
            mSerialExecutor.execute(Runnable {
                when (val status = mEngine.registerAccount(email, password, firstName, lastName)) {
                    1 -> {
                        val output = IntegerWrapper(-1)
                        mEngine.registerSocialLogin(SettingsHelper.getWebClientExternalAccessToken(), null, output)
                        onAccountEvent(AccountEvents.RegistrationSuccess)
                        RangerSharedPreferences.getInstance().putBoolean("OriginalProviderFacebookOrGoogle", false)
                    }
                    2 -> {
                        onAccountEvent(AccountEvents.DuplicatedEmail)
                    }
                    4 -> {
                        onAccountEvent(AccountEvents.WrongPass)
                    }
                    7-> {
                        onAccountEvent(AccountEvents.InvalidFirstName)
                    }
                    8 -> {
                        onAccountEvent(AccountEvents.InvalidLastName)
                    }
                    9 -> {
                        onAccountEvent(AccountEvents.InvalidFirstAndLastName)
                    }
                    10-> {
                        onAccountEvent(AccountEvents.InvalidFirstNameAndPassword)
                    }
                    11-> {
                        onAccountEvent(AccountEvents.InvalidLastNameAndPassword)
                    }
                    12 -> {
                        onAccountEvent(AccountEvents.InvalidFirstAndLastNameAndPassword)
                    }
                    else -> {
                        onAccountEvent(AccountEvents.RegistrationFailed)
                    }

                }
            })
        }
    }

    /**
     * Only statuses 0, 1, 5, 16 and 17 produce an event; any other status sends none, so
     * onAccountEvent, and with it removePleaseWaitDialog, is not called for that result.
     */
    open fun resendVerificationEmail() {
        if(testNetwork()) {
            showPleaseWaitDialog()
            mSerialExecutor.execute(Runnable {
                when (mEngine.resendVerificationEmail()) {
                    0 -> {
                        onAccountEvent(AccountEvents.ResendValidationEmailFailed)
                    }
                    1 -> {
                        onAccountEvent(AccountEvents.ResendValidationMailSuccess)
                    }
                    5 -> {
                        onAccountEvent(AccountEvents.ResendValidationEmailNotExist)
                    }
                    16 -> {
                        onAccountEvent(AccountEvents.ResendValidationEmailAlreadyActivated)
                    }
                    17 -> {
                        onAccountEvent(AccountEvents.ResendValidationErrorWhileSendingEmail)
                    }
                }
            })
        }

    }
    /**
     * No network test and no dialog: the task is dispatched straight away. A failed sync sets
     * mSyncBikeProfileData so onChange retries it on the next reconnect.
     */
    open fun syncAllBikeProfile(){
        mSerialExecutor.execute(Runnable {
            mSyncBikeProfileData = !mEngine.syncRangerBikeProfileData()
            onAccountEvent(AccountEvents.ProfileDataSynced)
            // Trip history is released and re-initialised after every sync attempt, successful or
            // not, and after listeners have been notified.
            GTMapViewer.getInstance().tripHistoryRelease()
            GTMapViewer.getInstance().tripHistoryInitialize()
        })
        mSerialExecutor.scheduleNext()
    }
    open fun uploadAccountData(){
        mSerialExecutor.execute(Runnable{
            // The modified marker is reset even when the upload fails; the retry then depends only
            // on mUploadAccountData, which onChange checks.
            mUploadAccountData = !mEngine.uploadProfileDataFromSettings()
            SettingsHelper.getInstance().resetAccountModified()
            onAccountEvent(AccountEvents.UploadAccountData)
        })
        mSerialExecutor.scheduleNext()
    }
    open fun getResetPasswordMail(email: String) {
        if(testNetwork()) {
            showPleaseWaitDialog()
            mSerialExecutor.execute(Runnable {
                if (mEngine.resetPassword(email)) {
                    onAccountEvent(AccountEvents.ResendPasswordEmailSuccess)
                } else {
                    onAccountEvent(AccountEvents.ResendPasswordEmailFailed)
                }
            })
        }
    }
    /**
     * Runs the engine check synchronously on the caller's thread: 0 fails, 1 is valid, 13 is
     * unsupported and 14 is a duplicate. Any other status returns null so the caller can decide to
     * send nothing.
     */
    fun checkEBikeSerialLicenceMain(bikeSerial: String?, macAddress: String?, frameId: String?, vendorId: String?, motorFrameId: String?): AccountEvents? {
        when(mEngine.checkEBikeSerialLicence(bikeSerial, macAddress, frameId, vendorId, motorFrameId)){
            0 -> {
                return AccountEvents.EBikeSerialValidationFailed
            }
            1 -> {
                return AccountEvents.EBikeSerialIsValid
            }
            13 -> return AccountEvents.NotSupportedBikeSerial
            14 -> return AccountEvents.DuplicatedBikeSerial
        }
        return null
    }

    /**
     * The task is queued before showPleaseWaitDialog, so if the dialog is already up, the
     * scheduleNext it triggers can find this task. A null result sends no event.
     */
    open fun checkEBikeSerialLicence(bikeSerial: String?, macAddress: String?, frameId: String?, vendorId: String?, motorFrameId: String?) {
        if(testNetwork()) {
            mSerialExecutor.execute(Runnable {
                val event = checkEBikeSerialLicenceMain(bikeSerial, macAddress, frameId, vendorId, motorFrameId)
                if(event != null){
                    onAccountEvent(event)
                }
            })
            showPleaseWaitDialog()
        }

    }

    /**
     * Status 0 is a failed login, 1 success, 3 unverified email and 15 HttpError0; other statuses
     * send no event.
     */
    open fun checkExternalTokenValidity() {
        if(testNetwork()) {
            showPleaseWaitDialog()
            mSerialExecutor.execute(Runnable {
                when (GTMapViewer.getInstance().externalAccessTokenIsValid()) {
                    0 -> {
                        onAccountEvent(AccountEvents.LoginFailed)
                    }
                    1 -> {
                        onAccountEvent(AccountEvents.LogInSuccess)
                    }
                    3 -> {
                        onAccountEvent(AccountEvents.EmailNotVerified)
                    }
                    15 -> {
                        onAccountEvent(AccountEvents.HttpError0)
                    }
                }
            })
        }
    }

    fun showRegistrationPage():Boolean{
        return mRegPageNeeded
    }
    fun showEmailPage():Boolean{
        return !mIsEmailVerified
    }
    /**
     * True when the email is verified or the registration page is already required; false only for
     * an unverified email with no registration page pending.
     */
    fun skipRegPage():Boolean{
        return (mIsEmailVerified || mRegPageNeeded)
    }
    /**
     * False whenever the app does not use the account solution, regardless of the two page flags.
     */
    fun initSequenceNeededForAccountManager(): Boolean{
        return ApplicationBase.getAppInstance().useAccountSolution()
                && (showRegistrationPage() || showEmailPage())
    }

    /**
     * Restores the stored session. Google accounts are re-linked with a fresh OAuth token, and
     * Facebook accounts with the current token, refreshed first if needed. Any other account falls
     * back to the engine's token check. Each path either logs the account out, which sets
     * mRegPageNeeded, or calls engineLogin. Some branches also set mIsEmailVerified, which the
     * page getters read.
     */
    open fun checkAccount() {
        if (!ApplicationBase.getAppInstance().useAccountSolution()) {
            return
        }
        // Starts as true only when offline with the mandatory EULA question unanswered; later
        // branches may overwrite it.
        mRegPageNeeded = !NetworkStateReceiver.getInstance().hasNetworkConnection()
                && !SettingsHelper.isMandatoryEULAQuestionAnswered()
        if(SettingsHelper.isWebClientGoogleAccount()){

            try {
                if(NetworkStateReceiver.getInstance().hasNetworkConnection()){
                    //If the email is not registered, go to registration page
                    if(mEngine.isEmailRegistered(1) == 5) {
                        logOut(1)
                        return
                    }
                    val googleAccount = Account(SettingsHelper.getWebClientEmail(), "com.google")
                    // GoogleAuthUtil.getToken blocks on the network and throws if called on the
                    // main thread. Any exception in this try is dropped, and control falls through
                    // to the Facebook check and then to the token validity switch below.
                    val googleToken = GoogleAuthUtil.getToken(FacebookSdk.getApplicationContext(), googleAccount, GOOGLE_OAUTH_URL)
                    val output = IntegerWrapper(1)
                    mEngine.registerSocialLogin(googleToken, null, output)
                    //If the email is invalid, logout then go to registration page
                    if(!output.equals(1)){
                        logOut(1)
                        return
                    }
                    mIsEmailVerified = true
                }
                engineLogin("")
                return
            }catch (e: Exception){}
        }
        if(SettingsHelper.isWebClientFacebookAccount() ){
            try {
                // Refreshes only when the token is missing or expired and no refreshed retry is in
                // progress; mIsSecondValidityTest stops the nested checkAccount call from
                // refreshing again.
                if((AccessToken.getCurrentAccessToken() == null && !mIsSecondValidityTest)
                        || (AccessToken.getCurrentAccessToken()!!.isExpired && !mIsSecondValidityTest)) {
                    // On success the flag is set before the nested checkAccount runs and the wait
                    // flag only after it, so the waiting outer call resumes once the retry has
                    // finished. Neither flag is reset in this class.
                    val fbAccessTokenRefreshCallback = object : AccessToken.AccessTokenRefreshCallback {
                        override fun OnTokenRefreshed(accessToken: AccessToken?) {
                            mIsSecondValidityTest = true
                            checkAccount()
                            mFacebookTokenUpdated = true
                        }
                        override fun OnTokenRefreshFailed(exception: FacebookException?) {
                            logOut(2)
                            mFacebookTokenUpdated = true
                        }
                    }
                    AccessToken.refreshCurrentAccessTokenAsync(fbAccessTokenRefreshCallback)
                    // Wait until the refresh callback has run
                    while(!mFacebookTokenUpdated){
                        Thread.sleep(100)
                    }
                }
                // If the token is still null here, the !! throws and the catch below turns that
                // into logOut(2).
                val facebookToken = AccessToken.getCurrentAccessToken()!!.token
                if (NetworkStateReceiver.getInstance().hasNetworkConnection()) {
                    if(mEngine.isEmailRegistered(2) == 5) {
                        logOut(2)
                        return
                    }
                    val output = IntegerWrapper(1)
                    // The expiry is sent in whole seconds: for example 1,234,567 ms becomes 1234,
                    // and the remainder is dropped by integer division.
                    val expires = AccessToken.getCurrentAccessToken()!!.expires.time / 1000
                    mEngine.registerSocialLogin(facebookToken, "" + expires, output)
                    //If the email is invalid, logout then go to registration page
                    if(!output.equals(1)){
                        logOut(2)
                        return
                    }
                    mIsEmailVerified = true
                } else {
                    // Offline, an expired token cannot be refreshed or checked with the server, so
                    // the account is logged out; a token that has not expired is accepted and the
                    // local engine login goes ahead.
                    if (AccessToken.getCurrentAccessToken()!!.isExpired) {
                        logOut(2)
                        return
                    }
                }
                engineLogin("")
                return
            }catch (e: Exception){
                logOut(2)
                return
            }

        }
        // Status 3 only marks the email unverified with no engine login; 1 and 15 both count as
        // verified and log in. Any other status requires the registration page when Play services
        // are supported, and otherwise logs in anyway.
        when(GTMapViewer.getInstance().externalAccessTokenIsValid()) {
            3 -> {
                mIsEmailVerified = false
            }
            1-> {
                mIsEmailVerified = true
                engineLogin("")
            }
            15->{
                mIsEmailVerified = true
                engineLogin("")
            }
            else -> {
                if(mEngine.isPlayServiceSupported()) {
                    mRegPageNeeded = true
                }
                else{
                    mIsEmailVerified = true
                    engineLogin("")
                }
            }
        }

    }
    /**
     * accType 1 signs out of Google and 2 out of Facebook; any other value skips the provider step
     * but still clears devices, logos, engine session and the four consent flags. mRegPageNeeded
     * is then set so the registration page is shown.
     */
    open fun logOut(accType: Int){
        BleManager.getInstance().disconnectFromAllDevices()
        BleManager.getInstance().removeAllDevices()
        RangerSharedPreferences.getInstance().removeAllFileData("BikeLogos")
        when(accType){
            1 -> {googleLogout()}
            2 -> {facebookLogout()}
            else -> {}
        }
        mEngine.logOut()
        SettingsHelper.setPrivacyPolicy(false)
        SettingsHelper.setPrivacyAgreement(false)
        SettingsHelper.setPersonalDataShare(false)
        SettingsHelper.setDataShare(false)
        mRegPageNeeded = true
        deleteLastFragment()
    }
    fun deleteAccount(){
        showPleaseWaitDialog()
        mSerialExecutor.execute(Runnable {
            // The stored account type is read before deletion so the matching provider is signed
            // out afterwards. A non-numeric value makes parseInt throw, which the executor wrapper
            // swallows, so no event follows.
            val str = mEngine.getSetting("WebClient.AccountType")
            var number = Integer.parseInt(str);
            if (mEngine.deleteAccount()) {
                logOut(number)
                onAccountEvent(AccountEvents.AccountDeleteSuccess)
            } else {
                onAccountEvent(AccountEvents.AccountDeleteFailed)
            }
        })
    }
    open fun startLogOut(){
        showPleaseWaitDialog()
        mSerialExecutor.execute(Runnable {
            val str = mEngine.getSetting("WebClient.AccountType")
            var number = Integer.parseInt(str);
            // Pending account and profile changes are pushed before logOut, and their results are
            // ignored; the modified markers are reset either way, and logout always goes ahead.
            if (SettingsHelper.getInstance().isAccountModified()) {
                mEngine.uploadProfileDataFromSettings()
                SettingsHelper.getInstance().resetAccountModified()
            }
            if (SettingsHelper.getInstance().isProfileModified()) {
                mEngine.syncRangerBikeProfileData()
                SettingsHelper.getInstance().resetProfileModified()
            }
            logOut(number)
            onAccountEvent(AccountEvents.LogOutSuccess)
        })
    }

    fun removeAllProfiles(){
        syncAllBikeProfile()
    }
    /**
     * Calls the Facebook LoginManager only when a current access token exists.
     */
    fun facebookLogout(){
        if(AccessToken.getCurrentAccessToken() != null)
            LoginManager.getInstance().logOut()
    }
    fun googleLogout(){
        // Builds a new client with the default sign-in options plus email for each call.
        // revokeAccess and signOut return Tasks that are not awaited, so this returns before
        // either completes.
        val mGoogleSignInClient = GoogleSignIn.getClient(ApplicationBase.getAppInstance().applicationContext, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build())
        mGoogleSignInClient.revokeAccess()
        mGoogleSignInClient.signOut()
    }
    companion object {
        /**
         * GoogleAuthUtil.getToken takes a scope string prefixed with oauth2:, and this one
         * requests the user profile scope.
         */
        const val GOOGLE_OAUTH_URL: String = "oauth2:https://www.googleapis.com/auth/userinfo.profile"
        /**
         * Shared tag that lets removePleaseWaitDialog cancel the dialog opened by
         * showPleaseWaitDialog.
         */
        const val SYSC_DIALOG_NAME: String = "ACCOUNT_MANAGER_SYSNC_DIALOG"

        /**
         * The singleton instance
         */
        protected var mInstance: AccountManager? = null

        /**
         * Getter for the singleton instance.
         *
         * @return the singleton instance
         */
        @JvmStatic
        fun getInstance(): AccountManager? {
            // Registration with NetworkStateReceiver happens only on the first call, so onChange
            // is wired to one listener entry.
            if (mInstance == null) {
                mInstance = AccountManager
                NetworkStateReceiver.getInstance().addNetworkStateListener(
                        mInstance, false)
            }
            return mInstance
        }
    }

    /**
     * Runs on the worker thread. Status 0 from the engine is a failure and 5 means not registered
     * yet; any other status continues into facebookLoginOrRegister inside the same task.
     */
    fun facebookLoginCheck(profile: JSONObject?) {
        showPleaseWaitDialog()
        mSerialExecutor.execute(Runnable {
            try {
                mFacebookDataObject = profile
                // JSONObject.getString throws when the key is missing, so a profile without email
                // ends in FacebookLoginFailed through the catch below.
                profile?.getString("email")?.let { SettingsHelper.setWebClientEmail(it) }
                RangerSharedPreferences.getInstance().putBoolean("OriginalProviderFacebookOrGoogle", true)
                val status = mEngine.isEmailRegistered(2)
                if(status == 0){
                    onAccountEvent(AccountEvents.FacebookLoginFailed)
                    return@Runnable
                }
                if(status == 5){
                    onAccountEvent(AccountEvents.FacebookNotRegisteredYet)
                    return@Runnable
                }
                facebookLoginOrRegister()
            }catch (e: Exception){
                e.printStackTrace()
                onAccountEvent(AccountEvents.FacebookLoginFailed)
            }
        })
    }
    /**
     * Runs on the caller's thread, normally the worker task from facebookLoginCheck. A missing id
     * or name key, or a null current token, throws and ends in FacebookLoginFailed. Birthday and
     * gender are optional because their own try block drops failures.
     */
    fun facebookLoginOrRegister() {
        try {
            SettingsHelper.setWebClientAccountType(2)
            val accessToken = AccessToken.getCurrentAccessToken()!!.token
            mFacebookDataObject?.getString("id")?.let { SettingsHelper.setWebClientUserId(it) }
            mFacebookDataObject?.getString("first_name")?.let { SettingsHelper.setWebClientFirstName(it) }
            mFacebookDataObject?.getString("last_name")?.let { SettingsHelper.setWebClientLastName(it) }
            try {
                val age = mFacebookDataObject!!.getString("birthday")
                val datetime = getFormattedDate(age)
                if(datetime != ""){
                    SettingsHelper.setPersonalSettingsBirthDate(datetime)
                }
                val gender = mFacebookDataObject!!.getString("gender")
                // Any gender value other than exactly male, including a missing key, stores
                // position 0.
                if(gender == "male")
                    SettingsHelper.setGenderPosition(1)
                else
                    SettingsHelper.setGenderPosition(0)
            }catch (e: Exception){}

            val output = IntegerWrapper(-1)
            val expires = AccessToken.getCurrentAccessToken()!!.expires.time / 1000
            mEngine.registerSocialLogin(accessToken, "" + expires, output)
            if (!output.equals(1)) {
                onAccountEvent(AccountEvents.FacebookLoginFailed)
                return
            }
            // Read again here rather than reused from facebookLoginCheck; if mFacebookDataObject
            // is null the !! throws after the social login has already been registered.
            val registeredEmail = mFacebookDataObject!!.getString("email")
            engineLogin(registeredEmail)
            onAccountEvent(AccountEvents.FacebookLoginSuccess)
        } catch (e: Exception) {
            e.printStackTrace()
            onAccountEvent(AccountEvents.FacebookLoginFailed)
        }
    }
    /**
     * A null account makes the !! throw, which is reported as GoogleLoginFailed. Statuses 0 and 5
     * end the task early, as in facebookLoginCheck.
     */
    fun googleLoginCheck(account: GoogleSignInAccount?) {
        showPleaseWaitDialog()
        mSerialExecutor.execute(Runnable {
            try {
                mGoogleDataObject = account
                if (account!!.email != null) {
                    SettingsHelper.setWebClientEmail(mGoogleDataObject!!.email)
                }
                RangerSharedPreferences.getInstance().putBoolean("OriginalProviderFacebookOrGoogle", true)
                val status = mEngine.isEmailRegistered(1)
                if(status == 0){
                    onAccountEvent(AccountEvents.GoogleLoginFailed)
                    return@Runnable
                }
                if(status == 5){
                    onAccountEvent(AccountEvents.GoogleNotRegisteredYet)
                    return@Runnable
                }
                googleLoginOrRegister()
            } catch (e: Exception) {
                e.printStackTrace()
                onAccountEvent(AccountEvents.GoogleLoginFailed)
            }
        })
    }
    /**
     * Synchronous. A load status of 0 marks the bike profile data for sync, and the settings
     * upload flag is copied so onChange can retry both later.
     */
    open fun engineLogin(email: String){
        mSyncBikeProfileData = mEngine.loadAccountData(email, false) == 0
        mUploadAccountData = SettingsHelper.isSettingsUploadFailed()
    }
    /**
     * Queues the login before showing the dialog so that the already-shown branch of
     * showPleaseWaitDialog has a task to dispatch.
     */
    open fun engineLoginBackground(email: String){
        mSerialExecutor.execute(Runnable {
            engineLogin(email)
            onAccountEvent(AccountEvents.EngineSyncFinished)
        })
        showPleaseWaitDialog()
    }
    /**
     * Unlike facebookLoginOrRegister, this queues its work as a new task instead of running
     * inline. The call to showPleaseWaitDialog then dispatches it directly if the dialog is still
     * up, or through dialogShown once it is shown.
     */
    fun googleLoginOrRegister() {
        mSerialExecutor.execute(Runnable {
            SettingsHelper.setWebClientAccountType(1)
            if (mGoogleDataObject!!.givenName != null) {
                SettingsHelper.setWebClientFirstName(mGoogleDataObject!!.givenName)
            }
            if (mGoogleDataObject!!.familyName != null) {
                SettingsHelper.setWebClientLastName(mGoogleDataObject!!.familyName)
            }
            SettingsHelper.setWebClientUserId(mGoogleDataObject!!.id)
            var accessToken: String? = null;
            try {
                // If fetching the token fails, the exception is printed and a null token is passed
                // on to registerSocialLogin. The output check below then decides the result.
                accessToken = GoogleAuthUtil.getToken(ApplicationBase.getAppInstance() as Context, mGoogleDataObject!!.account!!, GOOGLE_OAUTH_URL);
            } catch (e: Exception) {
                e.printStackTrace()

            }
            val output = IntegerWrapper(-1)
            mEngine.registerSocialLogin(accessToken, null, output)
            if(!output.equals(1)){
                onAccountEvent(AccountEvents.GoogleLoginFailed)
                return@Runnable
            }
            engineLogin(mGoogleDataObject!!.email.toString())
            onAccountEvent(AccountEvents.GoogleLoginSuccess)
        })
        showPleaseWaitDialog()
    }
    /**
     * Reorders slash-separated parts A/B/C into C-A-B, so A/B/C/D also gives C-A-B because extra
     * parts are ignored. Input with fewer than three parts makes nextToken throw, and the method
     * returns null.
     */
    private fun getFormattedDate(date: String): String?{
        try {
            val values = StringTokenizer(date, "/")
            // Eg: MM/dd/yyyy converted to yyyy-MM-dd
            val mMonth = values.nextToken()
            val mDate = values.nextToken()
            val mYear = values.nextToken()
            return "$mYear-$mMonth-$mDate"
        }
        catch (ex: Exception)
        {
            return null
        }
    }
    /**
     * Dispatches the next queued task once the please-wait dialog is on screen, so work queued
     * behind showPleaseWaitDialog starts only after the dialog appears.
     */
    fun dialogShown() {
        mSerialExecutor.scheduleNext()
    }

    /**
     * When the dialog is already visible no new dialog will report dialogShown, so the next task
     * is dispatched here directly.
     */
    open fun showPleaseWaitDialog() {
        if(!mSyncDialog.isShown()) {
            mSyncDialog.setTitle(GTMapViewer.getLocalizedText("dialog_please_wait"))

            val app = RangerApplication()
            app.showDialog(mSyncDialog as DialogBase,
                SYSC_DIALOG_NAME,
                DialogHelper.GTDialogPriority.PARALLEL,
                DialogHelper.GTDialogBackgroundStore.DISCARD,
                DialogHelper.GTDialogInstanceCount.ONE,
                -1)
        }
        else
        {
            mSerialExecutor.scheduleNext()
        }
    }

    /**
     * Called for every event, including results of tasks that showed no dialog; it sends CANCEL to
     * whatever dialog is registered under the shared tag.
     */
    fun removePleaseWaitDialog() {
        val app = RangerApplication()
        app.runDialogEvent(SYSC_DIALOG_NAME,
            DialogHelper.GTDialogInterfaceEvent.CANCEL)
    }

    /**
     * When offline, it sends NoNetworkConnection, which also cancels any dialog, and returns false
     * so callers skip queuing their task.
     */
    protected fun testNetwork() : Boolean {
        var ret = true;
        if (!NetworkStateReceiver.getInstance().hasNetworkConnection()) {
            onAccountEvent(AccountEvents.NoNetworkConnection)
            ret =false;
        }
        return ret
    }

    /**
     * Retries only on a reconnect, and only the steps whose flags were left set by engineLogin or
     * by failed uploads and syncs; the upload is queued before the profile sync.
     */
    override fun onChange(hasNetwork: Boolean, networkType: Int) {
        if(hasNetwork) {
            if (mUploadAccountData) {
                uploadAccountData()
            }
            if (mSyncBikeProfileData) {
                syncAllBikeProfile()
            }
        }
    }


}
