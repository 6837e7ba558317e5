/*
 * Shows an information dialog whose text is a localized template filled with the e-bike's maximum
 * power. The text is rebuilt each time the dialog is shown, and a close text cancels it.
 */
package com.lanvedex.rangerapp.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.app.Dialog
import android.view.LayoutInflater
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.DialogInfoPowerBinding
import com.lanvedex.rangerapp.model.PowerAssistPedalObject

@SuppressLint("RestrictedApi")
class InfoPowerDialog(context: Context) : Dialog(context) {
    val binding = DialogInfoPowerBinding.inflate(LayoutInflater.from(context))

    private fun setUpStrings(
    ) {
        // "{0}" is replaced by the current max power. For example, a value of 250 turns "up to {0}
        // W" into "up to 250 W". The !! throws if the key has no localization.
        val desc01 =
            GTMapViewer.getInstance().getLocalization("motor_tuning_max_power_desc")!!
                .replace("{0}", PowerAssistPedalObject.eBikeMaxPower.value.toString())

        binding.tvInfoPowerText.setText(desc01)
    }

    init {
        setContentView(binding.root)
        window?.setBackgroundDrawableResource(R.color.transparent)
        binding.tvInfoPowerClose.setAllCaps(true)
        binding.tvInfoPowerClose.setOnClickListener {
            cancel()
        }
    }

    override fun show() {
        // The text is built at show time rather than in init, so it uses the max power value
        // current when the dialog opens.
        setUpStrings()
        super.show()
    }
}
