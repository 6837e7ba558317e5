/*
 * A header view that shows downloaded-maps size and free-space text taken from a MapsViewModel
 * through data binding. The layout binds to this view and reads its two ObservableFields.
 * Assigning vm copies each LiveData update into those fields, using the lifecycle owner found in
 * the view tree. On detach, the observers for that owner are removed from both LiveData objects.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.LayoutSettingsMapHeaderBinding
import com.lanvedex.rangerapp.viewmodel.MapsViewModel

@Deprecated("INTERNAL-116 -> CR - Downloaded maps/Free space must be moved in the row of Downloaded/Available maps")
open class SettingsMapHeaderRangerBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    val binding: LayoutSettingsMapHeaderBinding =
        DataBindingUtil
            .inflate(
                LayoutInflater.from(context),
                R.layout.layout_settings_map_header,
                this,
                true
            )

    val downloadedMapsSize: ObservableField<String> = ObservableField("")
    val freeSpaceSizeText: ObservableField<String> = ObservableField("")

    init {
        binding.view = this
    }

    var vm: MapsViewModel? = null
        set(value) {
            field = value
            // If no lifecycle owner is found, for example before the view is attached, no
            // observers are added for this value.
            this.findViewTreeLifecycleOwner()?.let {
                value?.downloadedMapsTextValueLive?.observe(it) { size ->
                    downloadedMapsSize.set(size)
                }

                value?.freeSpaceTextValueLive?.observe(it) { freeSpace ->
                    freeSpaceSizeText.set(freeSpace)
                }
            }
        }

    override fun onDetachedFromWindow() {
        // removeObservers drops every observer tied to this owner on these LiveData, not only
        // those added in the vm setter.
        this.findViewTreeLifecycleOwner()?.let {
            vm?.downloadedMapsTextValueLive?.removeObservers(it)
            vm?.freeSpaceTextValueLive?.removeObservers(it)
        }

        super.onDetachedFromWindow()
    }
}
