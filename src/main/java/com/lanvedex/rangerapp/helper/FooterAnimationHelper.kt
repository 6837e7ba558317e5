/*
 * Animates a footer menu in or out in two stages: a height animation on the bar and an alpha fade
 * on each menu option view. animateFooter first cancels whatever is running, then chains the
 * stages. Showing grows the bar first and fades the options in when that ends; hiding fades the
 * options out first, then shrinks the bar and finally makes it invisible. The running animators
 * live in two fields of this singleton, shared by every footer passed in. Each stage's completion
 * callback runs only if that stage was not canceled, so a cancel breaks the chain.
 */
package com.lanvedex.rangerapp.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.helper.utils.changeViewVisibility
import com.lanvedex.rangerapp.view.FooterMenu

object FooterAnimationHelper {

    /**
     * Duration in milliseconds for each stage, so a full show or hide takes about twice this by
     * default.
     */
    private const val DURATION = 300L

    /**
     * Set only while an animation runs, so the next animateFooter call can cancel it; cleared
     * again in onAnimationEnd.
     */
    private var mainAnim: ValueAnimator? = null
    private var contentAnim: AnimatorSet? = null

    /**
     * Handles the main layout animation of the footer (e.g. the bar itself)
     */
    private fun mainAnimation(footer: FooterMenu, toShow: Boolean, duration: Long, animEndFunc: (() -> Unit)) {
        // Target height in pixels as a float; it is truncated to Int for the animator.
        val height = footer.context.resources.getDimension(R.dimen.footer_menu_height)

        if (toShow) {
            // Made visible before growing so the height change can be seen.
            footer.visibility = View.VISIBLE
        }

        // Both directions start from the current height, so an interrupted animation continues
        // from where it stopped; for example a bar caught at 40 px while growing shrinks from 40
        // to 1. Hiding ends at 1 px, not 0.
        val anim = if (toShow) ValueAnimator.ofInt(footer.height, height.toInt()) else ValueAnimator.ofInt(
            footer.height,
            1
        )
        anim.duration = duration
        anim.interpolator = DecelerateInterpolator()
        // Each frame writes the value into the layout params; requestLayout is needed for the new
        // height to take effect.
        anim.addUpdateListener { valueAnimator ->
            footer.layoutParams.height = valueAnimator.animatedValue as Int
            footer.requestLayout()
        }

        anim.addListener(object : AnimatorListenerAdapter() {

            // Android calls onAnimationEnd after onAnimationCancel as well, so this flag is what
            // keeps a canceled stage from starting the next one.
            private var canceled = false

            override fun onAnimationCancel(animation: Animator) {
                canceled = true
                super.onAnimationCancel(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!canceled) {
                    animEndFunc.invoke()
                }
                mainAnim = null
            }
        })

        anim.start()
        mainAnim = anim
    }

    /**
     * Display or hide the actual menu options in the footer menu respectively.
     */
    private fun showHideFooterContent(footer: FooterMenu, show: Boolean) {
        // Sets the visibility of every view whose id is a key of mMenuOptions.
        footer.mMenuOptions.keys.forEach { id ->
            changeViewVisibility(show, footer.findViewById<View>(id))
        }
    }

    /**
     * Handles the content animation of the footer menu.
     */
    private fun footerContentAnimation(footer: FooterMenu, toShow: Boolean, duration: Long, animEndFunc: (() -> Unit)) {
        val anims = mutableListOf<Animator>()

        footer.mMenuOptions.keys.forEach {
            // Each option fades from its current alpha to fully opaque or fully transparent.
            anims.add(ObjectAnimator.ofFloat(footer.findViewById(it), "alpha", if (toShow) 1.0f else 0.0f))
        }

        val animSet = AnimatorSet()
        animSet.addListener(object : AnimatorListenerAdapter() {

            private var canceled = false

            // When showing, the options are made visible at the start so the fade-in can be seen;
            // when hiding, they stay visible until the fade ends.
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                if (toShow) {
                    showHideFooterContent(footer, true)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                canceled = true
                super.onAnimationCancel(animation)
            }

            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                // Options are hidden after a fade-out even when it was canceled, though the
                // chained bar animation is skipped.
                if (!toShow) {
                    showHideFooterContent(footer, false)
                }
                if (!canceled) {
                    animEndFunc.invoke()
                }
                contentAnim = null
            }
        })

        animSet.duration = duration
        animSet.playTogether(anims)
        animSet.start()
        contentAnim = animSet
    }

    fun animateFooter(footer: FooterMenu, toShow: Boolean, duration: Long = DURATION) {
        // Cancel currently running animations
        mainAnim?.cancel()
        contentAnim?.cancel()

        // Animation handling depending on the intent of the animation (show or hide)
        if (toShow) {
            // Show: grow the bar, then fade the options in.
            mainAnimation(footer, toShow, duration) {
                footerContentAnimation(footer, toShow, duration) {}
            }
        } else if (!toShow) {
            // Hide: fade the options out, shrink the bar, then set the footer invisible.
            footerContentAnimation(footer, toShow, duration) {
                mainAnimation(footer, toShow, duration) {
                    footer.visibility = View.INVISIBLE
                }
            }
        }
    }
}
