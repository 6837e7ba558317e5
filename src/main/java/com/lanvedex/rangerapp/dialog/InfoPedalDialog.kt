/*
 * Shows a static pedal-information dialog on a transparent window, with an upper-case close text
 * that closes it.
 */
package com.lanvedex.rangerapp.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.app.Dialog
import android.view.LayoutInflater
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.DialogInfoPedalBinding

@SuppressLint("RestrictedApi")
class InfoPedalDialog(context: Context) : Dialog(context) {
    val binding = DialogInfoPedalBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        window?.setBackgroundDrawableResource(R.color.transparent)
        binding.tvInfoPedalClose.setAllCaps(true)
        binding.tvInfoPedalClose.setOnClickListener {
            // cancel() runs any cancel listener set on the dialog before dismissing.
            cancel()
        }
    }
}
