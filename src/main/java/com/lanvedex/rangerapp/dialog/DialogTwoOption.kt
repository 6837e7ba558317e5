/*
 * Shows a two-button warning whose texts depend on a WarningDialogTwoType and reports the user's
 * choice to a listener. setUpDialog must run before any click, since it sets dialogType, which
 * onClick reads. It fills the localized texts and then shows the dialog itself. Accept always
 * reports the type, cancel reports only for SAVE, and either button closes the dialog.
 */
package com.lanvedex.rangerapp.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.DialogWarningTwoOptionBinding
import com.lanvedex.rangerapp.helper.utils.setOnClickListenerToViews
import com.lanvedex.rangerapp.utils.WarningDialogTwoType
import com.lanvedex.rangerapp.utils.separateNewLineText

/**
 * Warning dialog with an accept and a cancel option
 */
class DialogTwoOption(context: Context, private val warningDialogOptionListener: WarningDialogTwoOptionListener) :
    Dialog(context), View.OnClickListener {

    /**
     * lateinit: reading it before setUpDialog throws, so the click handling depends on setUpDialog
     * having run.
     */
    private lateinit var dialogType: WarningDialogTwoType

    /**
     * View Binding instance
     */
    val binding = DialogWarningTwoOptionBinding.inflate(LayoutInflater.from(context))

    /**
     * Content and the transparent window background are set once at construction, and both buttons
     * route their clicks to onClick.
     */
    init {
        setContentView(binding.root)
        window?.setBackgroundDrawableResource(R.color.transparent)

        /**
         * Set buttons all caps
         */
        binding.tvDialogWarningAccept.isAllCaps = true
        binding.tvDialogWarningCancel.isAllCaps = true

        setOnClickListenerToViews(
            listener = this,
            views = *arrayOf(
                binding.tvDialogWarningAccept,
                binding.tvDialogWarningCancel
            )
        )
    }

    /**
     * Set up the dialogs text's based on its type
     */
    fun setUpDialog(warningDialogType: WarningDialogTwoType) {
        dialogType = warningDialogType

        // The title text is the same for every dialog type.
        binding.tvDialogWarningWarnTwo.text = GTMapViewer.getInstance().getLocalization("warning")

        // Types other than RESET and SAVE leave the message and button texts as the layout defines
        // them, though the title is still set and the dialog still shown.
        when (warningDialogType) {
            WarningDialogTwoType.RESET -> {
                binding.tvDialogWarningText.text = GTMapViewer.getInstance().getLocalization("motor_tuning_reset_confirm_desc")

                binding.tvDialogWarningAccept.text = GTMapViewer.getInstance().getLocalization("productinfo_btn_resettofactory")

                binding.tvDialogWarningCancel.text = GTMapViewer.getInstance().getLocalization("messagebox_cancel")
            }

            WarningDialogTwoType.SAVE -> {
                // Only the SAVE message goes through separateNewLineText.
                binding.tvDialogWarningText.text = separateNewLineText(GTMapViewer.getInstance().getLocalization("motor_tuning_back_confirm_desc"))

                binding.tvDialogWarningAccept.text = GTMapViewer.getInstance().getLocalization("motor_tuning_back_confirm_save")

                binding.tvDialogWarningCancel.text = GTMapViewer.getInstance().getLocalization("motor_tuning_back_do_not_save")
            }

            else -> {
            }
        }

        show()
    }

    override fun onClick(v: View) {
        // The clicked view is matched against the binding's two buttons.
        when (v) {
            binding.tvDialogWarningAccept -> {
                warningDialogOptionListener.onAcceptClicked(dialogType)
            }

            binding.tvDialogWarningCancel -> {
                // Cancel on RESET only closes the dialog; on SAVE the listener learns that the
                // user chose not to save.
                when (dialogType) {
                    WarningDialogTwoType.SAVE -> warningDialogOptionListener.onDismissClicked()
                    else -> {}
                }
            }
        }
        // Runs after either button, once the listener call has returned.
        dismiss()
    }

    /**
     * Listener interface used for functionality upon the button clicks in the dialog
     */
    interface WarningDialogTwoOptionListener {
        /**
         * Receives the type that was shown, so one listener can tell RESET from SAVE.
         */
        fun onAcceptClicked(dialogType: WarningDialogTwoType)
        fun onDismissClicked()
    }
}
