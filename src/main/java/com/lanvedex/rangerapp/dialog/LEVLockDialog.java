/*
 * Asks the user to confirm locking or unlocking the vehicle, and flips the lock when the positive
 * button is pressed. newInstance picks the description and positive button text from the lock
 * state at the moment the dialog is built.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;

public class LEVLockDialog extends RangerConfirmationDialog {

    public static LEVLockDialog newInstance() {
        LEVLockDialog dialog = new LEVLockDialog();

        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        // The texts are chosen once from isLEVLocked at build time. They do not follow lock
        // changes that happen while the dialog is shown.
        dialog.setActionType(DialogHelper.GTDialogActionType.TWO_ACTION)
                .setTitle("#dashboard_lock_title")
                .setDescription(GTMapViewer.getInstance().getLocalization(LEVManager.getInstance().isLEVLocked() ? "dashboard_unlock_message" : "dashboard_lock_message"))
                .setPositiveText(GTMapViewer.getInstance().getLocalization(LEVManager.getInstance().isLEVLocked() ? "dashboard_unlock_ok" : "dashboard_lock_ok"))
                .setNegativeText("#ble_button_cancel")
                .setIconResId(R.drawable.popup_icon_warning);

        return dialog;
    }

    @Override
    protected void onPositiveAction(View v) {
        // Inverts whatever lock state LEVManager reports at click time, then hands off to the
        // parent's negative-action handling.
        LEVManager.getInstance().setLEVLock(!LEVManager.getInstance().isLEVLocked());
        super.onNegativeAction(v);
    }

}
