/*
 * Abstract base for dialogs that return a single double through the fragment result API. getArgs
 * reads an optional title and the starting value. onCreateView shows that title. On any result
 * other than negative, sendResult posts the value from getResultValue under INPUT_DIALOG_RESULT to
 * the request key and dismisses.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public abstract class RangerInputDialog extends RangerButtonsDialogBase {
    public static final String INPUT_DIALOG_RESULT = "INPUT_DIALOG_RESULT";

    protected static final String SELECTED_VALUE = "SELECTED_VALUE";

    protected String mTitle;
    protected double mSelectedValue;

    @Override
    protected void getArgs(Bundle args) {
        super.getArgs(args);
        // Only a non-empty title is stored. Otherwise mTitle stays null and is passed to
        // setLocalizedText as is.
        if (getArguments() != null && getArguments().getString(DialogHelper.GTDialogArgsKeys.TITLE.getValue()) != null && !getArguments().getString(DialogHelper.GTDialogArgsKeys.TITLE.getValue()).isEmpty()) {
            mTitle = getArguments().getString(DialogHelper.GTDialogArgsKeys.TITLE.getValue());
        }
        // Bundle.getDouble returns 0.0 when SELECTED_VALUE was never put.
        mSelectedValue = getArguments().getDouble(SELECTED_VALUE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ((RangerTextView) view.findViewById(R.id.tv_dialog_title)).setLocalizedText(mTitle);

        return view;
    }

    @Override
    protected void sendResult(ConfirmationDialogResult result) {
        // A negative result goes through the base handling unchanged. Every other result sends the
        // entered value instead of the plain confirmation result.
        if (ConfirmationDialogResult.RESULT_NEGATIVE.equals(result)) {
            super.sendResult(result);
        } else {
            Bundle dialogResult = new Bundle();
            dialogResult.putDouble(RangerInputDialog.INPUT_DIALOG_RESULT, getResultValue());
            getParentFragmentManager().setFragmentResult(getRequestKey(), dialogResult);
            dismiss();
        }
    }

    @Override
    protected abstract int getLayout();

    /**
     * Called only on the non-negative path of sendResult, after the view exists.
     */
    protected abstract double getResultValue();
}
