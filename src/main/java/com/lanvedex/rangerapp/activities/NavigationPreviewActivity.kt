/*
 * Previews a planned navigation and shows either the A-to-B footer or the track footer, depending
 * on isTrackNavigation. In track mode, two buttons choose the target: start point or closest
 * point. The footer's selection state follows mTrackTargetType. Route planning is passed to the
 * shared planner along with the mode flag.
 */
package com.lanvedex.rangerapp.activities

import android.os.Bundle
import android.view.View
import com.lanvedex.mapviewer.helper.RoutePlanHelper
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.helper.utils.changeViewSelection
import com.lanvedex.rangerapp.helper.utils.changeViewVisibility

class NavigationPreviewActivity : NavigationPreviewActivityBase() {

    private var trackTargetStartPoint: View? = null
    private var trackTargetClosestPoint: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Exactly one of the two footer groups is visible, because the two calls receive opposite
        // flags.
        changeViewVisibility(!isTrackNavigation, findViewById<View>(R.id.group_a_to_b_navi_footer))
        changeViewVisibility(isTrackNavigation, findViewById<View>(R.id.group_track_navi_footer))

        trackTargetStartPoint = findViewById(R.id.btn_start_point)
        trackTargetClosestPoint = findViewById(R.id.btn_closest)

        trackTargetStartPoint?.setOnClickListener(this::onStartPointButtonClick)
        trackTargetClosestPoint?.setOnClickListener(this::onClosestButtonClick)
    }

    override fun startRoutePlan() {
        RoutePlanHelper.getInstance().startRoutePlanning(isTrackNavigation)
    }

    override fun updateFooterButtons() {
        if (isTrackNavigation) {
            // A target type of 0 selects the start-point button and 1 selects the closest button;
            // any other value leaves both unselected.
            changeViewSelection(
                mTrackTargetType == 0,
                trackTargetStartPoint,
                findViewById<View>(R.id.btn_start_point)
            )
            changeViewSelection(
                mTrackTargetType == 1,
                trackTargetClosestPoint,
                findViewById<View>(R.id.btn_closest)
            )
        } else {
            super.updateFooterButtons()
        }
    }

}
