/*
 * Draws a map pin for a tracked bike, with an info label that slides out beside it when the pin is
 * tapped. While attached, the view is a BikeTrackingHelper listener. Position callbacks set
 * mBikePosition directly the first time and animate it afterwards, status callbacks switch the pin
 * image or close the view, and each new timestamp rebuilds the label. The label is refreshed
 * through a main-thread Handler with a single Runnable, and formatElapsedTime writes the delay
 * into refreshTime so that the next refresh lands when the shown elapsed value would change.
 */
package com.lanvedex.rangerapp.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.helper.BikeTrackingHelper
import com.lanvedex.mapviewer.interfaces.BikeTrackingInterface
import com.lanvedex.mapviewer.jni.LatLon
import com.lanvedex.mapviewer.jni.LongWrapper
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.BikeTrackingViewLayoutBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

open class BikeTrackingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RangerAnchorView(context, attrs), BikeTrackingInterface {
    /**
     * onBikePositionChanged reads a latitude of 0.0 as meaning that no position has been received
     * yet.
     */
    var mBikePosition: LatLon = LatLon(0.0, 0.0)

    val mBinding = BikeTrackingViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    var mLastUpdate: Long = 0
    var mTimeStamp: Long = 0
    var mBatteryLevel: Int = 0
    var mIdx: Int = 0

    companion object {
        val INFO_OPEN_ANIM_DURATION: Long = 400
        val MOVE_ANIM_DURATION: Long = 500

        val TIME_UNIT_LOC_KEYS = arrayOf("unit_ss_short", "unit_mm_short", "unit_hh_short")
    }

    init {
         setAnchoredViewContainer(mBinding.bikePositionContainer.id)
         mBinding.ivPin.setOnClickListener {
             toggleInfo()
         }
         setContainerOffset(PointF(
            -context.resources.getDimension(R.dimen.bike_position_pin_width_half),
            0f
        ))
    }

    private fun toggleInfo() {
        // A translationX of exactly 0 counts as closed, so a tap while the label is still sliding
        // out starts closing it.
        if (mBinding.tvTrackingInfo.translationX == 0f) openInfo()
        else closeInfo()
    }

    private fun openInfo() {
        mBinding.tvTrackingInfo.animate()
            .translationX(mBinding.tvTrackingInfo.width.toFloat())
            .setDuration(INFO_OPEN_ANIM_DURATION)
            .start()
    }

    private fun closeInfo() {
        mBinding.tvTrackingInfo.animate()
            .translationX(0f)
            .setDuration(INFO_OPEN_ANIM_DURATION)
            .start()
    }

    private fun turnOnTracking() {
        updateBikePosition()
    }

    private fun moveBikePos(newPos: LatLon) {
        // While the view is not activated, the position is only stored and nothing is redrawn.
        if (!isActivated) mBikePosition = newPos
        else {
            // start is a copy, so every frame interpolates from a fixed origin while mBikePosition
            // changes. For example, a latitude going from 10.0 to 10.5 gives 10.2 at animated
            // value 0.4.
            val start = LatLon(mBikePosition.lat, mBikePosition.lon)
            val delta = LatLon(newPos.lat - start.lat, newPos.lon - start.lon)
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = MOVE_ANIM_DURATION
                interpolator = LinearInterpolator()
                addUpdateListener {
                    val value = it.animatedValue as Float
                    mBikePosition = LatLon(start.lat + delta.lat * value, start.lon + delta.lon * value)
                    updateBikePosition()
                }
                start()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode) BikeTrackingHelper.getInstance().addBikeTrackingListener(this)
    }

    override fun onDetachedFromWindow() {
        // Unregistering and removing the pending refresh stops listener callbacks and handler
        // posts from reaching a detached view.
        BikeTrackingHelper.getInstance().removeBikeTrackingListener(this)
        mHandler.removeCallbacks(mRefreshInfoRunnable)
        super.onDetachedFromWindow()
    }

    private fun updateBikePosition() {
        setAnchoredPos(mBikePosition)
        mParentMapView?.let(::updateInnerView)
    }

    private fun turnOffTracking() {
        closeView()
        mHandler.removeCallbacks(mRefreshInfoRunnable)
    }

    override fun onBikePositionChanged(pos: LatLon, timestamp: Long, batteryLevel: Int) {
        if (mBikePosition.lat == 0.0) {
            // Initial bike position
            mBikePosition = pos
            updateBikePosition()
        } else moveBikePos(pos)
        mTimeStamp = timestamp
        mBatteryLevel = batteryLevel
        setInfoText(mTimeStamp, mBatteryLevel)
    }

    val mHandler = Handler(Looper.getMainLooper())
    val mRefreshInfoText: () -> Unit = { setInfoText(mTimeStamp, mBatteryLevel) }

    // Single instance so that posted refreshes can be removed again
    private val mRefreshInfoRunnable = Runnable { mRefreshInfoText() }

    private fun setInfoText(timeStamp: Long, batteryLevel: Int) {
        // A timestamp of 0 leaves the label unchanged and posts no refresh.
        if (timeStamp != 0L) {
            mHandler.removeCallbacks(mRefreshInfoRunnable)
            // With a battery level other than -1, elapsed time runs from mLastUpdate and a battery
            // line is added. With -1, it runs from timeStamp and the label has two lines.
            val isActive = batteryLevel != -1

            val elapsedTime = System.currentTimeMillis() - if (isActive) mLastUpdate else timeStamp
            // The default time zone is reapplied on every call, so the date line follows time-zone
            // changes.
            mDateFormat.timeZone = Calendar.getInstance().timeZone

            val str = if (isActive) """
                    |${GTMapViewer.getLocalizedText("last_update")}: ${formatElapsedTime(elapsedTime, refreshTime)}
                    |${mDateFormat.format(Date(timeStamp))}
                    |${GTMapViewer.getLocalizedText("device_battery")}: $batteryLevel%
                    """.trimMargin()
            else """
                    |${GTMapViewer.getLocalizedText("last_update")}: ${formatElapsedTime(elapsedTime, refreshTime)}
                    |${mDateFormat.format(Date(timeStamp))}
                    """.trimMargin()

            // refreshTime was set by formatElapsedTime while str was built, so this post must come
            // after that.
            mHandler.postDelayed(mRefreshInfoRunnable, refreshTime.value)
            mBinding.tvTrackingInfo.maxLines = if (isActive) 3 else 2
            mBinding.tvTrackingInfo.text = str
        }
    }

    val mDateFormat: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy | HH:mm")

    private val refreshTime = LongWrapper(0L)
    private fun formatElapsedTime(elapsedTime: Long, refreshTime: LongWrapper) : String {
        var currElapsedTime = elapsedTime / 1000
        var multiplier: Long = 1000
        // Trace for 125300 ms: the count starts at 125 s with a refresh of 700 ms. Since 125/60 is
        // not 0, it moves to minutes: count 2, multiplier 60000, refresh 60000 - 5300 = 54700 ms.
        // Since 2/60 is 0, it returns 2 with the minute unit.
        refreshTime.value = 1000 - elapsedTime % 1000
        // Going through min, hour...
        for(i in TIME_UNIT_LOC_KEYS) {
            // Once the multiplier reaches one hour, the hour unit is returned whatever the count,
            // so hours are not capped.
            if (currElapsedTime / 60 == 0L || multiplier == 1000L * 60 * 60) {
                return "${currElapsedTime} ${GTMapViewer.getLocalizedText(i)}"
            }
            currElapsedTime /= 60
            multiplier *= 60
            refreshTime.value = multiplier - elapsedTime % multiplier
        }
        return "${currElapsedTime} ${GTMapViewer.getLocalizedText(TIME_UNIT_LOC_KEYS[TIME_UNIT_LOC_KEYS.size - 1])}"
    }

    override fun onTrackingStatusChanged(status: BikeTrackingHelper.BikeTrackingStatus) {
        // Inactive closes the view and cancels the refresh. Any other status turns tracking on if
        // needed and picks the pin image, leaving it unchanged for statuses not listed.
        if (status == BikeTrackingHelper.BikeTrackingStatus.Inactive) turnOffTracking()
        else {
            if (!isActivated) turnOnTracking()
            when(status) {
                BikeTrackingHelper.BikeTrackingStatus.Offline ->
                    mBinding.ivPin.setImageResource(R.drawable.bike_position_offline)
                BikeTrackingHelper.BikeTrackingStatus.Online ->
                    mBinding.ivPin.setImageResource(R.drawable.bike_position_online)
                BikeTrackingHelper.BikeTrackingStatus.Moving ->
                    mBinding.ivPin.setImageResource(R.drawable.bike_position_locked)
                else -> {  }
            }
        }
    }

    override fun onGuardStateChange(isGuarded: Boolean) {
        // Being guarded redraws the current position, while losing it only closes the view.
        if (isGuarded) turnOnTracking()
        else closeView()
    }

    override fun onSetLastUpdate(lastUpdate: Long) {
        // The value is only stored, and the label picks it up on the next setInfoText.
        mLastUpdate = lastUpdate
    }

    override fun movementDetected() {
    }

}
