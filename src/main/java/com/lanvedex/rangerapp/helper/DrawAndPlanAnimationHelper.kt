/*
 * Slides the go button and the side tool buttons in and out horizontally over 400 ms. Opening
 * returns a view to its laid-out position, and closing shifts it right by the side-button width.
 */
package com.lanvedex.rangerapp.helper

import android.view.View

import com.lanvedex.rangerapp.databinding.DrawAndPlanButtonsLayoutBinding

open class DrawAndPlanAnimationHelper(
    val buttons: DrawAndPlanButtonsLayoutBinding
) {

    /**
     * Cached on first read from layout positions, so a first read before layout fixes whatever
     * those positions gave at that moment.
     */
    private val sideButtonWidth: Float by lazy {
        buttons.root.right - buttons.sideButtons.left.toFloat()
    }

    open fun showGoButton(){
        openRight(buttons.btnGo)
    }

    open fun hideGoButtons(){
        closeRight(buttons.btnGo)
    }

    open fun openTools(){
        openRight(buttons.sideButtons)
    }

    open fun hideTools(){
        closeRight(buttons.sideButtons)
    }

    private fun openRight(v: View){
        v.animate()
            .translationX(0f)
            .setDuration(ANIM_DURATION)
            .start()
    }

    private fun closeRight(v: View){
        v.animate()
            .translationX(sideButtonWidth)
            .setDuration(ANIM_DURATION)
            .start()
    }

    companion object {
        private const val ANIM_DURATION = 400L
    }

}
