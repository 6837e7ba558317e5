/*
 * Shows a rename dialog with a title and a text field prefilled with the current name. newInstance
 * stores the title and old name on the instance, and onCreateView later reads them into the views.
 * The positive button passes the field's text to the callback registered through
 * setOnClickListener and then closes the dialog. The negative button only closes it.
 */
package com.lanvedex.rangerapp.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.view.RangerTextView

class TripRenameInputDialog : RangerEditTextInputDialog() {

    /**
     * Text placed in the input field when the view is created. It is empty unless newInstance sets
     * it.
     */
    private var mOldName: String = ""

    override fun getLayout(): Int {
        return R.layout.dialog_edit_text_input_rename
    }
    private var mOnClickListener: ((String) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayout(), container, false)

        (view.findViewById<View>(R.id.tv_dialog_title) as? RangerTextView)?.setLocalizedText(mTitle)

        mEditText = view.findViewById(R.id.et_input)
        mEditText.setText(mOldName)

        // Runs after mEditText is assigned, so the focus step works on the field of this layout.
        setFocusedEditText()

        mActionPositive = view.findViewById(R.id.bt_action_positive)
        mActionPositive.setOnClickListener {
            // The raw text is passed on, even when it is empty or unchanged. If no listener was
            // registered, nothing is reported and the dialog still closes.
            mOnClickListener?.invoke(mEditText.text.toString())
            dismiss()
        }

        mActionNegative = view.findViewById(R.id.bt_action_negative)
        // Forced visible here, so this layout always offers a cancel button.
        mActionNegative.visibility = View.VISIBLE
        mActionNegative.setLocalizedText("#messagebox_cancel")
        mActionNegative.setOnClickListener {
            dismiss()
        }

        return view
    }

    fun setOnClickListener(onClickListener: (String) -> Unit) {
        mOnClickListener = onClickListener
    }

    companion object {
        fun newInstance(oldName: String): TripRenameInputDialog {
            return TripRenameInputDialog().also {
                it.mTitle = GTMapViewer.getLocalizedText("history_rename_dialog_title")
                it.mOldName = oldName
            }
        }
    }
}
