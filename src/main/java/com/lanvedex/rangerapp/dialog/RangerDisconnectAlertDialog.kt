/*
 * Shows an alert dialog fragment with a localized title and one positive button that only
 * dismisses it. The disconnect layout contains the shared dialog frame, which is bound to the same
 * root to reach the title view. The dialog size comes from fraction resources for portrait and
 * landscape.
 */
package com.lanvedex.rangerapp.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.DialogAlertDisconnectBinding
import com.lanvedex.rangerapp.databinding.DialogFrameBinding

class RangerDisconnectAlertDialog : RangerAlertDialog() {

    companion object {
        @JvmStatic
        fun newInstance() = RangerDisconnectAlertDialog().apply {
            arguments = Bundle()
        }
    }

    lateinit var mBinding: DialogAlertDisconnectBinding

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        mBinding = DialogAlertDisconnectBinding.inflate(layoutInflater)
        // Binding the frame to the same root gives access to the title view inside the included
        // frame layout.
        val dialogBinding = DialogFrameBinding.bind(mBinding.root)
        dialogBinding.tvDialogTitle.text = getTitle()

        // The positive button is looked up by id on the root instead of through the binding.
        mBinding.root.findViewById<View>(R.id.bt_action_positive).setOnClickListener {
            dismiss()
        }
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun getTitle(): String =
        GTMapViewer.getInstance().getLocalization("bike_not_supported_title")

    /**
     * Both width ratios are read with base and parent base 1, so a 90% fraction resource yields
     * 0.9f.
     */
    override fun getDialogSizeConfig(): DialogBase.DialogSizeConfig = DialogSizeConfig(
        true,
        resources.getFraction(R.fraction.default_dialog_width_ratio_portrait,
                              1,
                              1),
        0f,
        resources.getFraction(R.fraction.dialog_width_ratio_landscape, 1, 1),
        0f)
}
