/*
 * Shows the selectable computers in a list dialog built on ComputerListDialogModell, grouped by
 * ComputerHelper around the current selection. createAdapter supplies the list content and click
 * handling. onCreateView then adds a header decoration and a divider decoration, both casting the
 * list's adapter to ComputerListAdapter. scrollToSelectedItem moves the list to the adapter's
 * selected position.
 */
package com.lanvedex.rangerapp.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase
import com.lanvedex.mapviewer.jni.Computer
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.adapter.ComputerListAdapter
import com.lanvedex.rangerapp.helper.ComputerHelper
import com.lanvedex.rangerapp.view.decorator.ComputerDividerDecorator
import com.lanvedex.rangerapp.view.decorator.RecyclerHeaderDecorator

/**
 * Dialogue to display available computer
 */
open class ComputerListDialog : ComputerListDialogModell<Computer>() {

    override fun getLayout(): Int {
        return R.layout.dialog_computer_list
    }

    override fun getTitle(): String {
        return "#computertypes_title"
    }

    override fun getSelectedItemId(selectedItem: Computer): Int {
        return selectedItem.id
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return ComputerListAdapter(requireContext()).apply {
            // Items are grouped with the currently selected computer id passed in.
            addAll(ComputerHelper.getGroupedComputers(mSelectedComputerId))
            setOnItemClickListener(::onItemClicked)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // Runs after super.onCreateView, which must have set up mListView with its adapter; both
        // casts assume the adapter returned by createAdapter.
        mListView.run {
            addItemDecoration(RecyclerHeaderDecorator(adapter as ComputerListAdapter))

            val dynamicHeaderItemSeparatorDecorator =
                ComputerDividerDecorator(context, adapter as ComputerListAdapter)

            // If the drawable lookup returns null, setDrawable is skipped and the decorator is
            // added without it.
            ContextCompat.getDrawable(
                requireContext(), R.drawable.background_list_divider
            )?.let { dynamicHeaderItemSeparatorDecorator.setDrawable(it) }

            addItemDecoration(dynamicHeaderItemSeparatorDecorator)
        }

        return rootView
    }

    override fun getDialogSizeConfig(): DialogBase.DialogSizeConfig {
        // Portrait and landscape widths are read as fractions from resources.
        return DialogSizeConfig(
            true,
            resources.getFraction(R.fraction.dialog_width_ratio_portrait, 1, 1),
            0.9f,
            resources.getFraction(R.fraction.dialog_width_ratio_landscape, 1, 1),
            0.0f
        )
    }

    fun scrollToSelectedItem() {
        val pos = (mListView.adapter as ComputerListAdapter).selectedPos
        // -1 means there is no selected item, so the list stays where it is.
        if (pos == -1) return

        mListView.scrollToPosition(pos)
    }

    companion object {
        @JvmStatic
        fun newInstance(selectedComputerId: Int, dialogNameKey: String): ComputerListDialog {
            return ComputerListDialog().apply {
                // Stored as fragment arguments, so the values survive the dialog being recreated.
                arguments = putArgs(selectedComputerId, dialogNameKey)
            }
        }
    }
}
