/*
 * A footer view with two recording controls that hands taps to caller-supplied callbacks and shows
 * the shared recording state held by RecordingStateHelper. The view listens for state changes only
 * while attached to a window. Each change re-runs setUpViews, which reads the current state from
 * the helper and picks the first control's icon and the shouldShowHalf flag.
 * onFirstRecordingClicked and onSecondRecordingClicked start, pause or stop recording through the
 * helper and then refresh the engine notification. onClick does not call them itself, so callers
 * connect them through onFirstClicked and onSecondClicked.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.interfaces.RecordingStateListener
import com.lanvedex.mapviewer.helper.RecordingStateHelper
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.LayoutRecordingFooterBinding
import com.lanvedex.rangerapp.handler.EngineNotificationHandler
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.helper.TripHelper
import com.lanvedex.rangerapp.helper.utils.setOnClickListenerToViews

class RecordingFooterLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, RecordingStateListener {
    /**
     * Inflated with attachToParent true, so the bound views are children of this layout before the
     * init block below uses them.
     */
    private val binding: LayoutRecordingFooterBinding = LayoutRecordingFooterBinding.inflate(
            LayoutInflater.from(context), this, true
    )

    /**
     * Called from onClick for the first or second control; while null, a tap on that control does
     * nothing.
     */
    var onFirstClicked: (() -> Unit)? = null
    var onSecondClicked: (() -> Unit)? = null

    var isShowing: Boolean = false
    var shouldShowHalf: Boolean = false
        set(value) {
            field = value
        }

    /**
     * Read from the helper on every access rather than cached, so each when-branch below sees the
     * latest state.
     */
    private val recordingState: Int
        get() = RecordingStateHelper.getInstance().recordingState

    init {
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.RecordingFooterLayout,
                defStyleAttr,
                0
        )

        typedArray.recycle()

        // This view is the click listener for both controls, and onClick tells them apart by view
        // identity.
        setOnClickListenerToViews(this, binding.viewRecording1, binding.viewRecording2)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal on detach so the singleton helper keeps no reference to a footer
        // that is off screen.
        RecordingStateHelper.getInstance().addRecordingStateListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RecordingStateHelper.getInstance().removeRecordingStateListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            binding.viewRecording1 -> onFirstClicked?.invoke()
            binding.viewRecording2 -> onSecondClicked?.invoke()
        }
    }

    fun onFirstRecordingClicked() {
        // States 0, 3 and 5 start recording and state 1 pauses; any other value changes nothing
        // here, but the notification is still refreshed below.
        when (recordingState) {
            0 -> {
                RecordingStateHelper.getInstance().startRecording()
            }
            1 -> {
                // checking if recording is running due to Auto Recording
                if (SettingsHelper.isAutoRecording())
                    RecordingStateHelper.getInstance().autoPauseRecording()
                else
                    RecordingStateHelper.getInstance().pauseRecording()
            }
            3 -> {
                RecordingStateHelper.getInstance().startRecording()
            }
            5 -> {
                RecordingStateHelper.getInstance().startRecording()
            }
        }

        EngineNotificationHandler.getInstance().EngineNotificationUpdateNow()
    }

    fun onSecondRecordingClicked() {
        // The trip is fetched before stopRecording is called; recording stops either way, and the
        // trip's validity only decides which toast is shown.
        val recordedTrip = GTMapViewer.getInstance().recordedTrip


        RecordingStateHelper.getInstance().stopRecording()

        // if the recorded trip is valid
        if (TripHelper.isTripValid(recordedTrip)) {
            Toast.makeText(
                    ApplicationBase.getAppInstance(),
                    GTMapViewer.getLocalizedText("route_saved"),
                    Toast.LENGTH_SHORT
            ).show()
        } else {
            // recorded trip not saved
            Toast.makeText(
                    ApplicationBase.getAppInstance(),
                    GTMapViewer.getLocalizedText("gpx_save_failed"),
                    Toast.LENGTH_SHORT
            ).show()
        }

        EngineNotificationHandler.getInstance().EngineNotificationUpdateNow()
    }

    /**
     * The passed state is ignored; setUpViews reads the state again from the helper.
     */
    override fun onRecordingStateChanged(newRecordingState: Int) {
        setUpViews()
    }

    fun setUpViews() {
        // For example, state 1 gives the pause icon with shouldShowHalf true, while 3 or 5 give
        // the record icon with it false; unlisted states leave both unchanged.
        when (recordingState) {
            0 -> {
                binding.ivRecordingFooter1.setImageResource(R.drawable.record_icon_light)
                shouldShowHalf = true
            }
            1 -> {
                binding.ivRecordingFooter1.setImageResource(R.drawable.pause_icon_light)
                shouldShowHalf = true
            }
            3 -> {
                binding.ivRecordingFooter1.setImageResource(R.drawable.record_icon_light)
                shouldShowHalf = false
            }
            5 -> {
                binding.ivRecordingFooter1.setImageResource(R.drawable.record_icon_light)
                shouldShowHalf = false
            }
        }
    }
}
