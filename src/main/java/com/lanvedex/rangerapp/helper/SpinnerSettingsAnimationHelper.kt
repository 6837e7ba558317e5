/*
 * Slides the settings list in from the right edge and back out with an overshoot animation, and
 * can re-anchor it vertically against two guidelines before each slide. Construction pushes the
 * list off-screen at once and only then makes it visible, so the first animateSpinner call slides
 * it in. isHidden decides the direction of each call and is flipped after every call.
 */
package com.lanvedex.rangerapp.helper

import android.animation.ObjectAnimator
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.FragmentSystemSettingsExtendedBinding
import com.lanvedex.rangerapp.helper.utils.changeViewVisibility

class SpinnerSettingsAnimationHelper(private val binding: FragmentSystemSettingsExtendedBinding) {
    /**
     * Starts true to match the off-screen offset set in init; writing it from outside without
     * moving the view makes the next slide go the wrong way.
     */
    var isHidden: Boolean = true

    init {
        initHideSpinner()
    }

        private fun initHideSpinner() {
        // A zero duration applies the 2000 px offset at once, so the list never shows in place
        // after it becomes visible.
        binding.rvSpinnerSettings.animate()
            .translationX(2000f)
            .setDuration(0).start()
        changeViewVisibility(true, binding.rvSpinnerSettings)
    }

    fun animateSpinner(clickedOnHeightPercent: Int? = null) {
        // Without a tap position the list keeps its previous vertical anchoring.
        clickedOnHeightPercent?.let {
            resetBounds(clickedOnHeightPercent)
        }

        val interpolator = OvershootInterpolator()

        if (isHidden) {
            // Slides in from its own width plus the dp_20 margin, e.g. 300 px width and 60 px
            // margin gives 360 to 0; before measurement measuredWidth is 0 and only the margin is
            // used.
            val translateAnimation = ObjectAnimator.ofFloat(
                binding.rvSpinnerSettings,
                "translationX",
                binding.rvSpinnerSettings.measuredWidth.toFloat() + binding.root.resources.getDimension(
                    R.dimen.dp_20
                ), 0f
            )
            translateAnimation.interpolator = interpolator
            translateAnimation.duration = 400
            translateAnimation.start()
        } else if (!isHidden) {
            val translateAnimation = ObjectAnimator.ofFloat(
                binding.rvSpinnerSettings,
                "translationX",
                0f,
                binding.rvSpinnerSettings.measuredWidth.toFloat() + binding.root.resources.getDimension(
                    R.dimen.dp_20
                )
            )
            translateAnimation.interpolator = interpolator
            translateAnimation.duration = 400
            translateAnimation.start()
        }
        // Flipped right after starting, so a second call during a running slide reverses direction
        // from the fixed start value.
        isHidden = !isHidden
    }

    /**
     * Splits the screen height in thirds, e.g. 20 anchors the top to guideline 1, 50 fits between
     * both guidelines, and 80 anchors the bottom to guideline 2; -1 clears a constraint.
     */
    private fun resetBounds(clickedOnHeightPercent: Int) {
        val p = binding.rvSpinnerSettings.layoutParams as ConstraintLayout.LayoutParams
        if (clickedOnHeightPercent <= 33) {
            p.topToTop = binding.glSettingsFragment1.id
            p.bottomToBottom = -1
        } else if (clickedOnHeightPercent <= 66) {
            p.topToTop = binding.glSettingsFragment1.id
            p.bottomToBottom = binding.glSettingsFragment2.id
        } else {
            p.topToTop = -1
            p.bottomToBottom = binding.glSettingsFragment2.id
        }
        // Assigning the params back makes the view lay out with the new constraints.
        binding.rvSpinnerSettings.layoutParams = p
    }
}
