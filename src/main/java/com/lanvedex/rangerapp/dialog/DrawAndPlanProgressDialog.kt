/*
 * Shows a progress dialog that the user cannot dismiss while DrawAndPlanHelper plans a route. It
 * listens to the helper only while resumed, animates the inner progress view to each reported
 * percent, and dismisses itself when planning finishes or is cancelled. The close button does not
 * dismiss the dialog. It only asks GTMapViewer to cancel route creation, so closing always goes
 * through the listener callbacks.
 */
package com.lanvedex.rangerapp.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Nullable
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.helper.DrawAndPlanHelper
import com.lanvedex.rangerapp.databinding.DialogRoutePlanBinding

class DrawAndPlanProgressDialog: RangerNoFrameDialog(), DrawAndPlanHelper.DrawAndPlanListener {

    lateinit var mBinding: DialogRoutePlanBinding
    val TAG = "DrawAndPlanProgressDialog"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps cannot close the dialog, so only onPlanFinished or
        // onPlanCancaled closes it.
        this.isCancelable = false
    }

    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        mBinding = DialogRoutePlanBinding.inflate(LayoutInflater.from(context), container, false)
        // The inner progress view is made visible only after the Lottie composition has loaded.
        // The change is posted so it runs on the view's queue after the load callback.
        mBinding.progressCircle.addLottieOnCompositionLoadedListener {
            mBinding.progressCircle.post { mBinding.progressInnerview.visibility = View.VISIBLE }
        }
        mBinding.closeBtn.setOnClickListener {
            // The button is disabled at once, so repeated taps send only one cancel request.
            mBinding.closeBtn.isEnabled = false
            GTMapViewer.getInstance().customRouteCreatorCancel()
        }
        return mBinding.getRoot()
    }

    override fun onResume() {
        super.onResume()
        // Registration is paired with removal in onPause, so progress updates reach only a resumed
        // dialog.
        DrawAndPlanHelper.mInstance.addListener(this, true)
    }

    override fun onPause() {
        DrawAndPlanHelper.mInstance.removeListener(this)
        super.onPause()
    }

    override fun onProgressChanged(percent: Int) {
        mBinding.progressInnerview.animateProgress(percent)
    }

    override fun onPlanFinished() {
        dismiss()
    }

    override fun onPlanCancaled() {
        dismiss()
    }


    override fun getArgs(bundle: Bundle?) {}
}
