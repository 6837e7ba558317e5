/*
 * Shows a sliding side menu of record, stop and pause buttons that follows the recording state
 * held by RecordingStateHelper. Button clicks call into RecordingStateHelper and then ask
 * EngineNotificationHandler to refresh. The view listens for state changes only while attached to
 * a window. Each change is posted to the main looper, where startUIAnimation stores the new state
 * and slides the menu root out; when that slide ends, updateButtonStates swaps the visible buttons
 * and open slides the menu back in. Comparing mShownRecordingState with mLastRecordingState lets a
 * change that arrives during an animation be shown once the menu is back.
 */
package com.lanvedex.rangerapp.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.interfaces.RecordingStateListener
import com.lanvedex.mapviewer.helper.RecordingStateHelper
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.SideMenuRecordingBinding
import com.lanvedex.rangerapp.handler.EngineNotificationHandler
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.helper.TripHelper

/**
 * JvmOverloads produces the context-and-attributes constructor that layout inflation calls.
 */
class RangerRecordSideMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), RecordingStateListener {
    lateinit var mBinding : SideMenuRecordingBinding
    /**
     * Newest state read from RecordingStateHelper, set at construction and again in
     * startUIAnimation.
     */
    var mLastRecordingState = RecordingStateHelper.getInstance().getRecordingState()
    /**
     * State whose buttons are currently laid out; it differs from mLastRecordingState only while a
     * change is still waiting to be shown.
     */
    private var mShownRecordingState = mLastRecordingState

    val MENU_ANIM_DURATION = 250L
    /**
     * Added before a slide only when the caller passes useStartOffset as true, and every call in
     * this class passes false.
     */
    val MENU_ANIM_START_OFFSET = 50L

    /**
     * Bound to the main looper so the animation started from onRecordingStateChanged runs on the
     * UI thread.
     */
    var mWaitingHandler: Handler = Handler(Looper.getMainLooper())

    init {
        init()
    }

    fun init() {
        // The layout is inflated into this view itself, so bind is given this view as the root.
        inflate(context, R.layout.side_menu_recording, this)
        mBinding = SideMenuRecordingBinding.bind(this)
        // In the layout editor preview only the inflated layout is shown, and state reads and
        // click handling are skipped.
        if (!isInEditMode) {
            updateButtonStates()

            mBinding.recordButton.setOnClickListener {
                RecordingStateHelper.getInstance().startRecording()
                EngineNotificationHandler.getInstance().EngineNotificationUpdateNow()
            }

            mBinding.stopButton.setOnClickListener {
                // The trip is read before stopRecording is called, and its validity decides which
                // localized toast reports the result.
                val currentTrip = GTMapViewer.getInstance().getRecordedTrip()
                RecordingStateHelper.getInstance().stopRecording()

                if (TripHelper.isTripValid(currentTrip)) {
                    Toast.makeText(ApplicationBase.getAppInstance(), GTMapViewer.getLocalizedText("route_saved"), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(ApplicationBase.getAppInstance(), GTMapViewer.getLocalizedText("gpx_save_failed"), Toast.LENGTH_SHORT).show()
                }
                EngineNotificationHandler.getInstance().EngineNotificationUpdateNow()
            }

            mBinding.pauseButton.setOnClickListener {
                // In auto-recording mode the pause goes through autoPauseRecording instead of
                // pauseRecording.
                if (SettingsHelper.isAutoRecording()) {
                    RecordingStateHelper.getInstance().autoPauseRecording()
                } else {
                    RecordingStateHelper.getInstance().pauseRecording()
                }

                EngineNotificationHandler.getInstance().EngineNotificationUpdateNow()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode) {
            // Registered here and removed in onDetachedFromWindow, so the helper reports to this
            // view only while it is in a window.
            RecordingStateHelper.getInstance().addRecordingStateListener(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RecordingStateHelper.getInstance().removeRecordingStateListener(this)
    }

    // Shows the buttons matching the last known recording state
    fun updateButtonStates() {
        // Recorded first so that open can later tell whether the state moved on during the
        // animation.
        mShownRecordingState = mLastRecordingState
        // A value with no branch here leaves every button as it was.
        when (mLastRecordingState) {
            0 -> {
                // With auto-recording on, state 0 hides every button, so no manual start is
                // offered.
                if (SettingsHelper.isAutoRecording()) {
                    mBinding.recordButton.visibility = View.GONE
                    mBinding.recordButtonDivider.visibility = View.GONE
                    mBinding.stopButton.visibility = View.GONE
                    mBinding.stopButtonDivider.visibility = View.GONE
                    mBinding.pauseButton.visibility = View.GONE
                } else {
                    mBinding.recordButton.visibility = View.VISIBLE
                    mBinding.recordButtonDivider.visibility = View.GONE
                    mBinding.stopButton.visibility = View.GONE
                    mBinding.stopButtonDivider.visibility = View.GONE
                    mBinding.pauseButton.visibility = View.GONE
                }
            }
            // States 3 and 5 show record and stop, with the divider between them.
            3,
            5 -> {
                mBinding.recordButton.visibility = View.VISIBLE
                mBinding.recordButtonDivider.visibility = View.VISIBLE
                mBinding.stopButton.visibility = View.VISIBLE
                mBinding.stopButtonDivider.visibility = View.GONE
                mBinding.pauseButton.visibility = View.GONE
            }
            1 -> {
                mBinding.recordButton.visibility = View.GONE
                mBinding.recordButtonDivider.visibility = View.GONE
                mBinding.stopButton.visibility = View.GONE
                mBinding.stopButtonDivider.visibility = View.GONE
                mBinding.pauseButton.visibility = View.VISIBLE
            }
        }
    }

    override fun onRecordingStateChanged(newRecordingState: Int) {
        // Dropping pending posts means a burst of changes starts at most one queued animation. The
        // state itself is re-read in startUIAnimation rather than taken from newRecordingState.
        mWaitingHandler.removeCallbacksAndMessages(null)
        mWaitingHandler.post {
            startUIAnimation()
        }
    }

    // Slides the menu out; it slides back in with the updated buttons
    fun startUIAnimation() {
        // If a slide is already running, close returns at once, but this stored value is still
        // used when that slide ends.
        mLastRecordingState = RecordingStateHelper.getInstance().getRecordingState()

        close(MENU_ANIM_DURATION, false, mBinding.sideMenuRoot)
    }

    fun close(duration: Long, useStartOffset: Boolean, vararg views: View) {
        // Proceeds only when the first view is visible and not already sliding. isActivated marks
        // a running slide, so calls made during one are ignored.
        if (!((views[0].visibility == View.VISIBLE) && !views[0].isActivated)) {
            return
        }

        for (view in views) {
            view.isActivated = true

            // Moves left by the view's width from its current offset; for example, width 300 with
            // translationX 0 ends at -300.
            val viewAnimator = ObjectAnimator.ofFloat(view, "translationX", view.translationX - getViewWidth(view))
            viewAnimator.duration = duration
            viewAnimator.startDelay = if (useStartOffset) MENU_ANIM_START_OFFSET else 0

            viewAnimator.interpolator = LinearInterpolator()
            viewAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // Buttons are swapped here while the menu is out of view, and then the same root
                // slides back in.
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                    view.isActivated = false

                    updateButtonStates()
                    open(MENU_ANIM_DURATION, false, mBinding.sideMenuRoot)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            viewAnimator.start()
        }
    }

    fun open(duration: Long, useStartOffset: Boolean, vararg views: View) {
        // Runs only when the first view is hidden and idle, which is the state that close leaves
        // it in.
        if (!((views[0].visibility != View.VISIBLE) && !views[0].isActivated)) {
            return
        }

        for (view in views) {
            view.isActivated = true

            // Adds the width back, so the -300 from close returns to 0.
            val viewAnimator = ObjectAnimator.ofFloat(view, "translationX", view.translationX + getViewWidth(view))
            viewAnimator.duration = duration
            viewAnimator.startDelay = if (useStartOffset) MENU_ANIM_START_OFFSET else 0

            viewAnimator.interpolator = LinearInterpolator()
            viewAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Made visible as the slide starts, so the view can be seen while it moves in.
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    view.isActivated = false
                    // A state change that arrived while the menu was moving is shown by running
                    // the whole close-and-open cycle again.
                    if (mShownRecordingState != mLastRecordingState) {
                        startUIAnimation()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            viewAnimator.start()
        }
    }

    fun getViewWidth(v: View): Int {
        // A fixed layout width is positive, while MATCH_PARENT and WRAP_CONTENT are negative
        // constants, so those cases fall back to the measured width.
        return if (v.layoutParams.width > 0) {
            v.layoutParams.width
        } else {
            v.width
        }
    }
}
