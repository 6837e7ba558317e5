/*
 * Frameless, non-cancellable progress dialog with an optional title. The title is kept in a field
 * rather than in the arguments. The fragment instance is retained across configuration changes, so
 * the field keeps its value. When the size config turns off relative sizing, the background
 * shrinks to wrap its content.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;

public class RangerInfinityProgressDialog extends RangerNoFrameDialog {

    public static final String TAG = "RangerInfinityProgressDialog";

    private String mTitleString;

    public static RangerInfinityProgressDialog newInstance(DialogHelper.GTDialogActionType actionType) {
        RangerInfinityProgressDialog dialog = new RangerInfinityProgressDialog();
        return dialog;
    }

    /**
     * The title is stored directly in the field, so this must be called before onCreateView runs
     * to have any effect.
     */
    public RangerInfinityProgressDialog setTitle(String title) {
        mTitleString = title;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mTitleString through a configuration change, since no
        // arguments bundle holds it.
        setRetainInstance(true);
        // Back presses and outside taps do not dismiss it, so it stays up until code dismisses it.
        setCancelable(false);
    }

    @Override
    protected void getArgs(Bundle args) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_infinity_progress, container, false);
        // With a null title the layout's own text is left in place.
        if (mTitleString != null) {
            ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(mTitleString);
        }

        return view;
    }

    @Override
    protected void setViewMesures() {
        // Runs after the view exists, since getView() must return the inflated layout.
        if (!getDialogSizeConfig().useRelativeWidthHeight()) {
            getView().findViewById(R.id.cl_dialog_bg).setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
