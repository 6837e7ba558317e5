/*
 * Frameless dialog that offers three delete options plus cancel and reports the choice to its
 * parent through the fragment result API. newInstance attaches an empty arguments bundle, setTitle
 * writes into it, and getArgs reads the title back. onCreateView inflates the layout, initView
 * binds the views and setView wires their clicks. Each click puts a Result under RESULT, posts it
 * under getRequestKey(), and dismisses the dialog.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public class RangerDeleteErrorDialog extends RangerNoFrameDialog {

    /**
     * Receivers read the choice with getSerializable(RESULT) and cast it to this enum.
     */
    public enum Result {
        more_than_10,
        more_than_30,
        all,
        cancel
    }

    public static final String RESULT = "DELETE_ERROR_DIALOG_RESULT";

    private RangerTextView mTitle;
    private RangerTextView mDelete10;
    private RangerTextView mDelete30;
    private RangerTextView mDeleteAll;
    private RangerTextView mActionNegative;

    private String mTitleString;

    public static RangerDeleteErrorDialog newInstance() {
        RangerDeleteErrorDialog dialog = new RangerDeleteErrorDialog();
        // setTitle writes straight into getArguments(), so the bundle must exist before setTitle
        // is called.
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * Returns this so calls can be chained. The title must be set before the dialog is shown,
     * because getArgs reads it from the arguments.
     */
    public RangerDeleteErrorDialog setTitle(String title) {
        getArguments().putString(DialogHelper.GTDialogArgsKeys.TITLE.getValue(), title);
        return this;
    }

    @Override
    protected void getArgs(Bundle args) {
        // A missing title becomes "", which setView treats like null and hides the title view.
        mTitleString = getArguments().getString(DialogHelper.GTDialogArgsKeys.TITLE.getValue(), "");
    }

    @Override
    protected DialogSizeConfig getDialogSizeConfig() {
        return new DialogSizeConfig(
                true,
                getResources().getFraction(R.fraction.default_dialog_width_ratio_portrait, 1, 1),
                0,
                getResources().getFraction(R.fraction.dialog_width_ratio_landscape, 1, 1),
                0
        );
    }

    protected int getLayout() {
        return R.layout.dialog_delete_error;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        // initView has to run first, because setView uses the fields it fills.
        initView(view);
        setView();
        return view;
    }

    protected void initView(View view) {
        mTitle = view.findViewById(R.id.tv_dialog_title);
        mDelete10 = view.findViewById(R.id.btn_10);
        mDelete30 = view.findViewById(R.id.btn_30);
        mDeleteAll = view.findViewById(R.id.btn_all);
        mActionNegative = view.findViewById(R.id.bt_action_positive);
    }

    protected void setView() {
        // A null or empty title hides the title view entirely instead of leaving a blank line.
        if (mTitleString == null || mTitleString.isEmpty()) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setLocalizedText(mTitleString);
        }
        mDelete10.setOnClickListener(view -> sendResult(Result.more_than_10));
        mDelete30.setOnClickListener(view -> sendResult(Result.more_than_30));
        mDeleteAll.setOnClickListener(view -> sendResult(Result.all));
        mActionNegative.setOnClickListener(button -> sendResult(Result.cancel));
    }

    protected void sendResult(Result result) {
        Bundle dialogResult = new Bundle();
        dialogResult.putSerializable(RangerDeleteErrorDialog.RESULT, result);
        // The result goes to the parent fragment manager under this dialog's request key. The
        // dialog is dismissed only after the result is posted.
        getParentFragmentManager().setFragmentResult(getRequestKey(), dialogResult);
        dismiss();
    }
}
