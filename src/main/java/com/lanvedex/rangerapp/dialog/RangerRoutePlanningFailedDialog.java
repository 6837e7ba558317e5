/*
 * Confirmation dialog with its own layout and a single OK action, preset with a title, a positive
 * button text and a route-planning-failed icon.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;

public class RangerRoutePlanningFailedDialog extends RangerConfirmationDialog {
    @Override
    protected int getLayout() {
        return R.layout.dialog_route_planning_failed;
    }

    public static RangerRoutePlanningFailedDialog newInstance() {
        RangerRoutePlanningFailedDialog dialog = new RangerRoutePlanningFailedDialog();
        // A fresh arguments Bundle is attached before the action type, title, positive text and
        // icon are set on the same instance.
        dialog.setArguments(new Bundle());
        dialog.setActionType(DialogHelper.GTDialogActionType.ONE_ACTION)
                .setTitle("#init_sequence_alert")
                .setPositiveText("#messagebox_ok")
                .setIconResId(R.drawable.route_planning_failed);

        return dialog;
    }
}
