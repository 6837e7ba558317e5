/*
 * Asks whether map data may be downloaded over mobile data and offers a remember checkbox. The
 * constructor sets the texts, the two-button layout and the request key. The dialog is not
 * cancelable, so the user must press one of the buttons. On a result, the choice is logged, stored
 * in NetworkStateReceiver, and then passed to the parent under LARGE_DATA_DIALOG_RESULT.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.androidbase.receivers.NetworkStateReceiver;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;
import com.lanvedex.rangerapp.R;

public class LargeDataDownloadConfirmDialogBase extends RangerConfirmationRememberDialog {

    public static final String LARGE_DATA_DIALOG_RESULT = "LARGE_DATA_DIALOG_RESULT";

    public LargeDataDownloadConfirmDialogBase() {
        setArguments(new Bundle());
        setActionType(DialogHelper.GTDialogActionType.TWO_ACTION);
        setTitle("#init_sequence_mobile_data_header");
        setDescription("#init_sequence_mobile_data_warning");
        setNegativeText("#settings_mapdownload_wifionly");
        setPositiveText("#messagebox_yes");

        setIconResId(R.drawable.popup_icon_warning);
        // Back presses and outside taps do not cancel the dialog, so every outcome comes through a
        // button and sendResult.
        setCancelable(false);
        setRequestKey(LARGE_DATA_DIALOG_RESULT);
    }

    @Override
    protected void sendResult(ConfirmationDialogResult dialogResult) {
        // A positive result maps to 1 and any other result to 0. The checkbox state is sent along
        // with it to both analytics and the receiver.
        int result = dialogResult.equals(ConfirmationDialogResult.RESULT_POSITIVE) ? 1 : 0;
        FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent("Map_download_allow_mobile_data",
                FirebaseAnalyticsHelper.INSTANCE.createLargeDataDownloadParams(result, mCheckBoxRemember.isChecked()),
                FirebaseAnalyticsHelper.SupportedApplication.Navie,
                FirebaseAnalyticsHelper.SupportedApplication.TQ
        );

        // The mode is stored before super.sendResult, so it is already in place when the parent
        // passes the result on.
        NetworkStateReceiver.getInstance().setLargeDataDownloadMode(result, mCheckBoxRemember.isChecked());
        super.sendResult(dialogResult);
    }
}
