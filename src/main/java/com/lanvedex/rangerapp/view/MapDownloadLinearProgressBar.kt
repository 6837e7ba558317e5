/*
 * Linear progress bar that animates to each single-map download progress value it receives. Its
 * click setup is overridden with an empty body, so the base class's click logic is replaced by
 * nothing.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.util.AttributeSet

import com.lanvedex.mapviewer.helper.MapDownloadHelper

class MapDownloadLinearProgressBar : RangerLinearProgressBar, MapDownloadHelper.MapProgressListener {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun setClickLogic() {}
    override fun onMapProgressChanged(progress: Float) {
        animateProgress(progress)
    }
}
