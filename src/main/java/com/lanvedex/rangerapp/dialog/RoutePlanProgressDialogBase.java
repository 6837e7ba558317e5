/*
 * Shows route planning progress in a frameless dialog the user cannot cancel, fed by
 * RoutePlanHelper progress updates. The listener is registered in onCreate and removed in
 * onDismiss, and setRetainInstance keeps the dialog instance, and so that registration, across
 * configuration changes. progressUpdate animates the inner progress view and closes the dialog at
 * 100. The close button cancels planning and closes the dialog.
 */
package com.lanvedex.rangerapp.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvedex.mapviewer.helper.RoutePlanHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.ProgressCircleInnerView;
import com.lanvedex.rangerapp.view.RangerTextView;

public class RoutePlanProgressDialogBase extends RangerNoFrameDialog implements RoutePlanHelper.RoutePlanningUpdateListener {
    public static final String TAG = "RoutePlanProgressDialogBase";

    //VIEW BINDING
    private LottieAnimationView mProgressAnimation;
    private ProgressCircleInnerView mProgressInnerview;
    private RangerTextView mBtnClose;
    //end of VIEW BINDING

    @Override
    protected void getArgs(Bundle bundle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setCancelable(false);
        RoutePlanHelper.getInstance().registerUpdateListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_route_plan, container, /* attachToRoot= */ false);

        mProgressAnimation = contentView.findViewById(R.id.progress_circle);
        mProgressInnerview = contentView.findViewById(R.id.progress_innerview);
        mBtnClose = contentView.findViewById(R.id.close_btn);

        // The inner view becomes visible only after the Lottie composition has loaded, posted so
        // it runs later on the view's message queue.
        mProgressAnimation.addLottieOnCompositionLoadedListener((newComposition) -> {
            mProgressAnimation.post(() -> mProgressInnerview.setVisibility(View.VISIBLE));
        });

        mBtnClose.setOnClickListener(this::onCloseBtnClick);


        return contentView;
    }

    @Override
    protected void setViewMesures() {
        // Without relative sizing the background wraps its content; otherwise the base sizing
        // applies.
        if (!getDialogSizeConfig().useRelativeWidthHeight())
            getView().findViewById(R.id.cl_dialog_bg).setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        else
            super.setViewMesures();
    }

    @Override
    public void progressUpdate(int progress) {
        mProgressInnerview.animateProgress(progress);
        // Only exactly 100 dismisses; a larger value would only animate.
        if (progress == 100) this.dismiss();
    }

    private void onCloseBtnClick(View v) {
        RoutePlanHelper.getInstance().cancelRoutePlanning();
        this.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is removed before the base dismissal, so no further progress reaches a
        // closed dialog.
        RoutePlanHelper.getInstance().removerUpdateListener(this);
        super.onDismiss(dialog);
    }

}
