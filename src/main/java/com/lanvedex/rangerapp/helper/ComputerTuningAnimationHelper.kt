/*
 * Animates a Lottie dial toward a progress value derived from power and assist settings.
 * animateClock first calls calculateTargetProgress, which stores its result in targetProgress. It
 * then clamps playback between the current progress and the target and plays forward or in
 * reverse. It returns early when the two are already close.
 */
package com.lanvedex.rangerapp.helper

import com.airbnb.lottie.LottieAnimationView
import com.lanvedex.rangerapp.model.PowerAssistPedalObject
import com.lanvedex.rangerapp.model.TuningData
import com.lanvedex.rangerapp.utils.isAround
import com.lanvedex.rangerapp.utils.scaleAssistFromPercent

class ComputerTuningAnimationHelper(private val animationView: LottieAnimationView) {

    private var targetProgress = 0f

    fun animateClock(
        bikeData: TuningData = TuningData(),
        userData: TuningData = TuningData()
    ) {
        calculateTargetProgress(bikeData, userData)

        if (targetProgress.isAround(animationView.progress)) {
            return
        }
        // Going forward, the range starts at the current frame so the dial moves on from where it
        // is.
        if (targetProgress > animationView.progress) {
            animationView.speed = 1.7F
            animationView.setMinProgress(animationView.progress)
            animationView.setMaxProgress(targetProgress)
        } else {
            // In reverse, negative speed runs from just above the current progress down to the
            // target.
            animationView.speed = -1.7F
            animationView.setMaxProgress(animationView.progress + 0.01F)
            animationView.setMinProgress(targetProgress)
        }

        animationView.playAnimation()
    }


    /**
     * The target combines the two fractions as (0.5p + p*a) / 1.5. With p and a both 1 this gives
     * 1; with p 0.5 and a 0 it gives 0.25 / 1.5, about 0.167. Zero power always yields 0 whatever
     * the assist.
     */
    fun calculateTargetProgress(bikeData: TuningData, userData: TuningData) {
        // User values win; otherwise a bike value of -1 counts as unset and becomes 0.
        val power =
            if (userData.userPower) userData.power else if (bikeData.power != -1) bikeData.power else 0

        // Integer division happens before scaling: 250 of 500 gives 25000 / 500 = 50, then 0.5.
        // The !! throws if the max power is unset.
        val powerPercent =
            if (power > 0) ((power * 100) / PowerAssistPedalObject.eBikeMaxPower.value!!).toFloat() / 100 else 0f

        val assist =
            if (userData.userAssist) scaleAssistFromPercent(userData.assist) else if (bikeData.assist != -1) scaleAssistFromPercent(bikeData.assist) else 0

        // Maps assist 25..200 onto 0..1, so 200 gives 1 and 25 gives 0.
        val assistPercent = if (assist > 0)
            (assist - 25).toFloat() / 175
        else 0f

        //Calculate percent
        targetProgress = (0.5f * powerPercent + (powerPercent * assistPercent)) / 1.5f

    }

}
