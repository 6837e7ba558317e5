/*
 * Slides a recording footer up into view with a translationY animation and hides it again
 * automatically after 5 seconds. The layout's isShowing flag is the shared state that every call
 * checks first. halfShown remembers how far the last show moved the footer, so the hide starts
 * from that same offset. The Handler on the main looper holds the pending auto-hide.
 */
package com.lanvedex.rangerapp.helper

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.animation.DecelerateInterpolator
import com.lanvedex.rangerapp.helper.utils.getViewHeight
import com.lanvedex.rangerapp.view.RecordingFooterLayout

class RecordingFooterAnimationHelper(private val recordingFooter: RecordingFooterLayout) {

    /**
     * Written on each show and read on hide to choose the start offset.
     */
    private var halfShown = false
    private val handler: Handler = Handler(Looper.getMainLooper())

    fun animateBottomBar(isBottomBarShown: Boolean, showHalf: Boolean = false) {
        // A call asking for the current state does nothing, so no animation restarts and no timer
        // is posted again.
        if (recordingFooter.isShowing != isBottomBarShown) {
            recordingFooter.isShowing = isBottomBarShown

            val interpolator = DecelerateInterpolator()
            if (recordingFooter.isShowing) {
                halfShown = showHalf
                // Moves from measuredHeight down to the negative view height, or half of it; for a
                // height of 200 the end is -200, or -100 when showHalf is set.
                val anim: ObjectAnimator = ObjectAnimator.ofFloat(
                    recordingFooter, "translationY",
                    recordingFooter.measuredHeight.toFloat(),
                    if (showHalf) -getViewHeight(recordingFooter).toFloat() / 2 else (-getViewHeight(recordingFooter)).toFloat()
                )
                anim.setInterpolator(interpolator)
                anim.duration = 400
                anim.start()
                // Drops any earlier pending hide, so each show starts a fresh 5-second countdown
                // before animateBottomBar(false) runs.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({ animateBottomBar(false) }, 5000)
            } else if (!recordingFooter.isShowing) {
                // Reverses the show, starting from the offset recorded in halfShown and ending at
                // measuredHeight.
                val anim: ObjectAnimator = ObjectAnimator.ofFloat(
                    recordingFooter, "translationY",
                    if (halfShown) -getViewHeight(recordingFooter).toFloat() / 2 else (-getViewHeight(recordingFooter)).toFloat(),
                    recordingFooter.measuredHeight.toFloat()
                )
                anim.setInterpolator(interpolator)
                anim.duration = 400
                anim.start()
            }
        }
    }
}
