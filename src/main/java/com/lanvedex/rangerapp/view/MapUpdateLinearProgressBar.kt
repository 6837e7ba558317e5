/*
 * Linear progress bar that follows the overall progress of all map downloads and animates to each
 * value it receives. It subscribes to the shared download helper only while attached to a window
 * and unsubscribes on detach, so a detached bar receives no updates.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.util.AttributeSet

import com.lanvedex.mapviewer.helper.MapDownloadHelper

class MapUpdateLinearProgressBar : RangerLinearProgressBar, MapDownloadHelper.AllMapsProgressListener {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun setClickLogic() {}
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The layout editor preview returns here, so the helper singleton is never reached there.
        if (isInEditMode) {
            return
        }
        MapDownloadHelper.getInstance().addAllMapProgressListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isInEditMode) {
            return
        }
        MapDownloadHelper.getInstance().removeAllMapProgressListener(this)
    }

    override fun onMapDownloadsProgressChanged(progress: Float) {
        animateProgress(progress)
    }
}
