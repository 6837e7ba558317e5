/*
 * Keeps one lazily created instance that shows a firmware update prompt.
 */
package com.lanvedex.rangerapp.helper;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog;

public class FirmwareUpdateHelper {
    private static FirmwareUpdateHelper mInstance;

    public static FirmwareUpdateHelper getInstance(){
        if (mInstance == null) {
            mInstance = new FirmwareUpdateHelper();
        }
        return mInstance;
    }

    /**
     * Builds a two-action confirmation dialog with #-prefixed text keys, a wide icon and a
     * drawable. It tags the dialog with the request key FIRMWARE_UPDATE_DIALOG_REQUEST and hands
     * it to the application, which shows it under the FIRMWARE_UPDATE_DIALOG tag.
     */
    public void showFirmwareUpdateDialog() {
        RangerConfirmationDialog dialog = (RangerConfirmationDialog) RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.TWO_ACTION)
                .setTitle("#bluetoot_module_update")
                .setDescription("#firmware_update_ble_enable_popup")
                .setNegativeText("#fw_update_popup_later")
                .setPositiveText("#fw_update_popup_update")
                .setIconRatioWide(true)
                .setIconResId(R.drawable.ble_graphics);
        dialog.setRequestKey("FIRMWARE_UPDATE_DIALOG_REQUEST");

        RangerApplication.getInstance().showDialog(dialog, "FIRMWARE_UPDATE_DIALOG");
    }
}
