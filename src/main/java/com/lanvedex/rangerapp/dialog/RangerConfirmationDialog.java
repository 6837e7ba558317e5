/*
 * Concrete confirmation dialog that uses the ranger confirmation layout, removes the frame at
 * creation and sizes itself from portrait and landscape width fractions.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;

public class RangerConfirmationDialog extends RangerConfirmationDialogBase {
    /**
     * Creates an empty arguments bundle before setActionType, which writes into it; a null action
     * type leaves the key unset.
     */
    public static RangerConfirmationDialog newInstance(DialogHelper.GTDialogActionType actionType) {
        RangerConfirmationDialog dialog = new RangerConfirmationDialog();
        dialog.setArguments(new Bundle());
        if (actionType != null) {
            dialog.setActionType(actionType);
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoFrame();
    }
    @Override
    protected int getLayout() {
        return R.layout.dialog_confirmation_ranger;
    }

    /**
     * Both fractions are read with base and parent base 1, so a resource value of 80% yields 0.8.
     */
    @Override
    protected DialogBase.DialogSizeConfig getDialogSizeConfig() {
        return new DialogBase.DialogSizeConfig(true,
                this.getResources().getFraction(R.fraction.default_dialog_width_ratio_portrait, 1, 1), 0,
                this.getResources().getFraction(R.fraction.dialog_width_ratio_landscape, 1, 1), 0);

    }

}
