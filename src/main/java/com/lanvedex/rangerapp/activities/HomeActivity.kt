/*
 * Hosts the home screen, adding a recording footer that a long press on the footer menu's riding
 * item toggles, and a gradient that the footer menu fades in and out through a callback. Picking
 * either recording option first asks the animator to hide the footer, then runs the chosen
 * recording action after a delay on the main thread. A back-stack listener, registered at
 * construction, hides the footer menu whenever a MotorTuningFragment is on top. The back button is
 * intercepted while that fragment reports it cannot close.
 */
package com.lanvedex.rangerapp.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentManager
import com.lanvedex.mapviewer.helper.RecordingStateHelper
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.fragment.MotorTuningFragment
import com.lanvedex.rangerapp.helper.RecordingFooterAnimationHelper
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.helper.utils.alphaAppear
import com.lanvedex.rangerapp.helper.utils.alphaDisappear
import com.lanvedex.rangerapp.helper.utils.showSnackBar
import com.lanvedex.rangerapp.view.RecordingFooterLayout

class HomeActivity : HomeActivityBase(), FragmentManager.OnBackStackChangedListener {

    private lateinit var recordingFooter: RecordingFooterLayout
    private lateinit var recordingAnimator: RecordingFooterAnimationHelper

    /**
     * Registered in the initializer so the listener is in place before any fragment transaction
     * made during onCreate.
     */
    init {
        supportFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The click lambdas are wired before setUpViews runs, and the footer is stored only
        // afterwards, so recordingFooter is initialized before the animator below wraps it.
        findViewById<RecordingFooterLayout>(R.id.recording_footer).run {
            onFirstClicked = { this@HomeActivity.onFirstRecordingClicked() }
            onSecondClicked = { this@HomeActivity.onSecondRecordingClicked() }
            setUpViews()
            recordingFooter = this
        }
        recordingAnimator = RecordingFooterAnimationHelper(recordingFooter)

        val gradientView: View = findViewById(R.id.view_footer_gradient)

        footerMenu.apply {
            onRidingLongClicked = { this@HomeActivity.onRidingLongClicked() }
            // The footer menu decides when to show the gradient; this activity only maps the flag
            // to a fade in or fade out of the gradient view.
            promptGradient = { show: Boolean ->
                if (show) alphaAppear(gradientView) else alphaDisappear(gradientView)
            }
        }
    }

    private fun onRidingLongClicked() {
        footerMenu.promptHint(true)
        // When auto recording is on and the recording state is 0, the footer is not toggled and a
        // snackbar is shown instead.
        if (SettingsHelper.isAutoRecording() &&
            RecordingStateHelper.getInstance().recordingState == 0
        ) {
            showSnackBar(
                findViewById<View>(R.id.view_base_constraint),
                "autorecord_on_cannot_start_manually",
                findViewById(R.id.fm_footer_menu)
            )
        } else {
            // Toggles the footer: it opens when hidden and closes when showing, using the footer's
            // own half-height preference.
            val shouldShow = !recordingFooter.isShowing
            recordingAnimator.animateBottomBar(shouldShow, recordingFooter.shouldShowHalf)
        }
    }

    private fun onFirstRecordingClicked() {
        recordingAnimator.animateBottomBar(false)
        // The footer's recording action runs 400 ms after the hide request, so the two steps
        // happen in sequence rather than at once.
        Handler(Looper.getMainLooper()).postDelayed({
            recordingFooter.onFirstRecordingClicked()
        }, 400L)
    }

    private fun onSecondRecordingClicked() {
        recordingAnimator.animateBottomBar(false)
        Handler(Looper.getMainLooper()).postDelayed({
            recordingFooter.onSecondRecordingClicked()
        }, 400L)
    }

    override fun onBackStackChanged() {
        val topFragmentIsMotorTuningFragment = getTopFragment() is MotorTuningFragment

        if (topFragmentIsMotorTuningFragment) {
            footerMenu.hideFooterMenu()
        } else {
            footerMenu.showFooterMenu()
        }
    }

    // 如果MotorTuningFragment不能关闭，则显示其返回确认弹窗
    override fun onBackPressed() {
        val shown = getTopFragment()
        if (shown is MotorTuningFragment) {
            if (!shown.canCloseFragment) {
                shown.showBackButtonDialog()
                return
            }
        }
        // Reached for every other fragment, and for a MotorTuningFragment that allows closing, so
        // normal back handling applies.
        onBackPressedDispatcher.onBackPressed()
    }
}
