/*
 * Shows a two-button warning dialog before a setting change, with the action bar title put into
 * the localized text. It records in shared preferences that the warning was shown, and the choice
 * comes back under the request key THRUST_FACTOR_DIALOG.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.handler.RangerSharedPreferences;

import java.text.MessageFormat;

public class RangerThrustFactorDialog extends RangerConfirmationDialog {

    public static void show() {
        RangerThrustFactorDialog dialog = new RangerThrustFactorDialog();

        Bundle args = new Bundle();
        dialog.setArguments(args);

        // The name stays empty when the activity has no action bar.
        String applicationName = "";
        ActionBar actionBar = ApplicationBase.getAppInstance().getActivity().getSupportActionBar();
        if (actionBar != null) {
            applicationName = actionBar.getTitle().toString();
        }

        dialog.setActionType(DialogHelper.GTDialogActionType.TWO_ACTION).
                setTitle("#warning").setDescription(MessageFormat.format(GTMapViewer.getLocalizedText("settings_assist_config_warning_text"), applicationName)).
                setNegativeText("#settings_assist_config_warning_cancel").setPositiveText("#settings_assist_config_warning_continue").setIconResId(R.drawable.popup_icon_warning).setRequestKey("THRUST_FACTOR_DIALOG");

        RangerApplication.getInstance().showDialog(dialog);
        // The flag is set as soon as the dialog is shown, whatever the user then chooses.
        RangerSharedPreferences.getInstance().putBoolean("ThrustFactorChangeWarning", true);
    }



}
