/*
 * Shows a static information dialog from an inflated binding on a transparent window background,
 * closed by its upper-case close text.
 */
package com.lanvedex.rangerapp.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.app.Dialog
import android.view.LayoutInflater
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.DialogInfoAssistBinding

@SuppressLint("RestrictedApi")
class InfoAssistDialog(context: Context) : Dialog(context) {
    val binding = DialogInfoAssistBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        window?.setBackgroundDrawableResource(R.color.transparent)

        binding.tvInfoAssistClose.setAllCaps(true)

        binding.tvInfoAssistClose.setOnClickListener {
            // cancel() runs any cancel listener set on the dialog before dismissing.
            cancel()
        }
    }
}
