/*
 * Shows a list of strings with a title and reports the tapped string to the host. newInstance puts
 * the title and array into the arguments bundle, and getArgs reads them back from it.
 * createAdapter fills the list from that array. itemSelected forwards the choice to the listener
 * captured in onAttach and then closes the dialog.
 */
package com.lanvedex.rangerapp.dialog.debug

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.rangerapp.adapter.RangerStringAdapter
import com.lanvedex.rangerapp.dialog.RangerListDialog

class StringListDialog : RangerListDialog<String>() {

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_STRING_ARRAY = "ARG_STRING_ARRAY"
        fun newInstance(
            title: String,
            array: Array<String>
        ): StringListDialog {
            val dialog = StringListDialog()
            val arguments = Bundle()
            arguments.putStringArray(ARG_STRING_ARRAY, array)
            arguments.putString(ARG_TITLE, title)
            dialog.arguments = arguments
            return dialog
        }
    }

    private lateinit var array: Array<String>
    private lateinit var title: String
    private var stringResultListener: StringResultListener? = null

    override fun getArgs(savedInstanceState: Bundle?) {
        super.getArgs(savedInstanceState)
        requireArguments().let {
            // Both reads use !!, so creating this dialog other than through newInstance throws
            // here.
            array = it.getStringArray(ARG_STRING_ARRAY)!!
            title = it.getString(ARG_TITLE)!!
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context is used as the listener only when it implements StringResultListener.
        // Otherwise selections are dropped.
        if (context is StringResultListener) stringResultListener = context
    }

    override fun getTitle(): String {
        return title
    }

    override fun onDetach() {
        // Cleared on detach, so a detached dialog holds no reference to its host.
        stringResultListener = null
        super.onDetach()
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return RangerStringAdapter(requireContext()).apply {
            addAll(array)
        }
    }

    override fun itemSelected(selectedItem: String, pos: Int) {
        stringResultListener?.onStringResult(selectedItem)
        dismiss()
    }
}
