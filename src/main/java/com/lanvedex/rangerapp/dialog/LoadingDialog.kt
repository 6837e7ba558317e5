/*
 * Shows a wait dialog on a transparent window with a localized "please wait" text. An optional
 * listener is told when the dialog is cancelled.
 */
package com.lanvedex.rangerapp.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.DialogLoadingBinding

class LoadingDialog(context: Context,
                    private val loadingDialogListener: LoadingDialogListener? = null) :
    Dialog(context) {

    private val binding = DialogLoadingBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        window?.setBackgroundDrawableResource(R.color.transparent)
    }

    override fun show() {
        // The text is fetched on every show, so each display uses the current localization.
        binding.tvDialogLoading.text =
            GTMapViewer.getInstance().getLocalization("dialog_please_wait")
        super.show()
    }

    override fun cancel() {
        // The listener is told before the base cancel dismisses the dialog. A plain dismiss() does
        // not reach the listener.
        loadingDialogListener?.onLoadingDialogCancel()
        super.cancel()
    }

    interface LoadingDialogListener {
        fun onLoadingDialogCancel()
    }
}
