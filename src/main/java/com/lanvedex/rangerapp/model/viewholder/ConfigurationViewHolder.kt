/*
 * Base holder for configuration list rows. It looks up the shared title and background views, and
 * its bind sets the icon and localized title that subclasses build on. Subclasses can call
 * modifyConnectedUi to tint the background by connection state and use its result to decide
 * whether to show device values.
 */
package com.lanvedex.rangerapp.model.viewholder

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.mapviewer.androidbase.bluetooth.model.HMISettings
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.model.SettingsItemBase
import com.lanvedex.rangerapp.view.RangerTextView

abstract class ConfigurationViewHolder(
    private val view: View
) : RecyclerView.ViewHolder(view) {

    /**
     * Every row layout used with this holder must contain cl_configuration_background and
     * settings_title, or construction fails on the non-null assignment.
     */
    private val backgroundLayout: ConstraintLayout = itemView.findViewById(R.id.cl_configuration_background)

    open fun bind(item: SettingsItemBase, hmiSettings: HMISettings, isConnected: Boolean) {
        // update the item view data
        if (item.imageID != -1) {
            // This branch is reached only when imageID is not -1, which marks an item without an
            // icon.
            val image: ImageView = view.findViewById(R.id.settings_item_icon)
            image.setImageDrawable(
                ContextCompat.getDrawable(image.context, item.imageID)
            )
        }

        mTitle.text = item.localizedTitle
    }

    /**
     * Sets the background according to the connection state; returns true when offline.
     */
    protected fun modifyConnectedUi(isConnected: Boolean): Boolean {
        backgroundLayout.setBackgroundColor(
            if (isConnected) ContextCompat.getColor(view.context, R.color.color_black)
            else ContextCompat.getColor(view.context, R.color.color_grey_light))

        return !isConnected
    }

    val mTitle: RangerTextView = itemView.findViewById(R.id.settings_title)
}
