/*
 * Runs the init sequence inside a navigation host, with a data-bound footer whose one or two
 * buttons are set up by each page through the public observable fields and click lambdas. The
 * layout binding receives the activity itself, so changes to these observables update the views
 * directly. The view model listens for account events from onCreate until onDestroy. Back presses
 * are always routed to the exit handler. The last page calls initSequenceCompleted, which notifies
 * the engine, uploads account data when the account solution is in use, and then moves to the
 * connection screen.
 */
package com.lanvedex.rangerapp.activities

import android.os.Bundle
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableFloat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.ActivityInitSequenceBinding
import com.lanvedex.rangerapp.helper.notifyEngineOfInitSequenceCompleted
import com.lanvedex.rangerapp.helper.utils.InitSequenceFooterType
import com.lanvedex.rangerapp.manager.AccountManager
import com.lanvedex.rangerapp.view.RangerToolbar
import com.lanvedex.rangerapp.viewmodel.InitSequenceViewModel

/**
 * Activity for all InitSequences
 */
open class InitSequenceActivityBase : RangerBaseActivity() {
    companion object {
        const val OPEN_FROM_INIT_SEQUENCE = "OpenFromInitSequence"
        const val REGISTRATION_PROCESS_STARTED = "RegistrationProcessStarted"
    }

    /**
     * Assigned in onCreate; accessing it earlier throws because it is lateinit.
     */
    protected lateinit var binding: ActivityInitSequenceBinding

    val vm = InitSequenceViewModel()
    protected lateinit var navController: NavController
    lateinit var toolbar: RangerToolbar
    val footerIsVisible = ObservableBoolean(false)

    /**
     * The setter keeps the second button's visibility in step with the footer type: only
     * TWO_ACTION shows it, and every other type hides it.
     */
    var footerType: InitSequenceFooterType = InitSequenceFooterType.ONE_ACTION
        set(value) {
            field = value
            secondButtonVisibility.set(value == InitSequenceFooterType.TWO_ACTION)
        }

    val firstBtnText = ObservableField("")
    val firstBtnIsImg = ObservableBoolean(false)
    val firstBtnAlpha = ObservableFloat(1f)
    val firstBtnIsEnabled = ObservableBoolean(true)
    var firstBtnClick: (() -> Unit)? = null

    val secondBtnText = ObservableField("")
    val secondBtnAlpha = ObservableFloat(1f)
    val secondBtnIsEnabled = ObservableBoolean(true)
    var secondBtnClick: (() -> Unit)? = null
    val secondButtonVisibility = ObservableBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_init_sequence)
        binding.activity = this
        toolbar = binding.toolbar

        AccountManager.addAccountEventListener(vm)

        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment).navController
        // This callback is enabled on every back press, so back presses always reach
        // onBackPressedExitEvent instead of being handled by default navigation.
        onBackPressedDispatcher.addCallback {
            isEnabled = true
            onBackPressedExitEvent()
        }
    }

    override fun onDestroy() {
        // Removed before super.onDestroy, which mirrors the registration in onCreate so the
        // listener does not outlive the activity.
        AccountManager.removeAccountEventListener(vm)
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean = navController.navigateUp()

    /**
     * Should be called at the end of last page of init sequence.
     */
    fun initSequenceCompleted() {
        notifyEngineOfInitSequenceCompleted()

        // The upload runs before the activity quits, and only when the application instance
        // reports that the account solution is used.
        if (ApplicationBase.getAppInstance().useAccountSolution()) vm.uploadAccountData()

        // The extra marks that the connection screen was opened from the init sequence; finish
        // then removes this activity.
        quitToActivity(ConnectionActivity::class.java, OPEN_FROM_INIT_SEQUENCE)
        finish()
    }

    override fun exitWarning(): Boolean = true

    override fun exitWarningFragmentCount(): Int = 1
}
