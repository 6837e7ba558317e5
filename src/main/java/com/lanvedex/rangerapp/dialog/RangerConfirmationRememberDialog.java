/*
 * Confirmation dialog with a remember checkbox whose state is added to the result extras under
 * CONFIRMATION_DIALOG_REMEMBER; its layout must contain cb_remember.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;

public class RangerConfirmationRememberDialog extends RangerConfirmationDialog {
    /**
     * The value is distinct from the base class's CONFIRMATION_DIALOG_RESULT key.
     */
    public static final String CONFIRMATION_DIALOG_REMEMBER = "CONFIRMATION_DIALOG_REMEMBER";

    protected CheckBox mCheckBoxRemember;


    public static RangerConfirmationRememberDialog newInstance(DialogHelper.GTDialogActionType actionType) {
        RangerConfirmationRememberDialog dialog = new RangerConfirmationRememberDialog();
        dialog.setArguments(new Bundle());
        if (actionType != null) {
            dialog.setActionType(actionType);
        }
        return dialog;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        mCheckBoxRemember = view.findViewById(R.id.cb_remember);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirmation_remember;
    }


    /**
     * Reads the arguments without a null check, so they must be set, as newInstance does. When an
     * EXTRA bundle was added, the flag is written into that same bundle, which super.sendResult
     * then merges into the posted result. The extras are also copied into the top-level arguments.
     */
    @Override
    protected void sendResult(ConfirmationDialogResult result) {
        Bundle extras = getArguments().getBundle(DialogHelper.GTDialogArgsKeys.EXTRA.getValue());
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBoolean(CONFIRMATION_DIALOG_REMEMBER, mCheckBoxRemember.isChecked());

        getArguments().putAll(extras);
        super.sendResult(result);

    }

}
