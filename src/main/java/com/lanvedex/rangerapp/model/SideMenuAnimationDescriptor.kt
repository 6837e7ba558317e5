/*
 * Holds direction and timing values for side-menu animations; the defaults are horizontal, 300 for
 * each of the three durations, 50 for the start offset and 10000 for menu visibility.
 */
package com.lanvedex.rangerapp.model

import com.lanvedex.rangerapp.helper.SideMenuAnimationHelper

data class SideMenuAnimationDescriptor(
    val direction : SideMenuAnimationHelper.AnimationDirection = SideMenuAnimationHelper.AnimationDirection.Horizontal,
    val searchAnimDuration : Long = 300,
    val menuButtonAnimDuration : Long = 300,
    val menuButtonGroupDuration : Long = 300,
    val menuAnimStartOffset : Long = 50,
    val menuVisibleDuration : Long = 10000
)
