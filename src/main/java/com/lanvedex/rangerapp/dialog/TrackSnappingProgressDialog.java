/*
 * Shows a progress dialog that can't be dismissed while a track is being snapped. Its only control
 * is a close button, which cancels the snapping through TrackSnapHelper and then closes the
 * dialog. The inner content appears only after the Lottie animation's composition has loaded.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvedex.mapviewer.helper.TrackSnapHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public class TrackSnappingProgressDialog extends RangerNoFrameDialog {
    public static final String TAG = "TrackSnappingProgressDialog";

    private LottieAnimationView mProgressAnimation;
    private View mProgressInnerview;
    private RangerTextView mBtnClose;

    public TrackSnappingProgressDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment across activity re-creation, so the progress
        // display survives a rotation while snapping continues.
        setRetainInstance(true);
        // Back presses and outside touches are ignored, so the close button is the user's way out
        // of this dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View dialogView = inflater.inflate(R.layout.dialog_track_snapping, container, false);

        mProgressAnimation = dialogView.findViewById(R.id.progress_circle);
        mProgressInnerview = dialogView.findViewById(R.id.progress_innerview);
        mBtnClose = dialogView.findViewById(R.id.close_btn);

        mProgressAnimation.addLottieOnCompositionLoadedListener(
                composition -> mProgressAnimation.post(() -> mProgressInnerview.setVisibility(View.VISIBLE))
        );
        mBtnClose.setOnClickListener(this::onCloseBtnClick);
        return dialogView;
    }

    private void onCloseBtnClick(final View view) {
        // Snapping is cancelled before the dialog closes; closing the dialog alone would leave the
        // helper's work running.
        TrackSnapHelper.INSTANCE.cancelSnapping();
        getDialog().cancel();
    }

    @Override
    protected void getArgs(Bundle bundle) {
    }
}
