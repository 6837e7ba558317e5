package com.lanvedex.mapviewer.androidbase.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanvedex.mapviewer.GTMapViewer;

/**
 * Tells the user that the Google Play services are missing or out of date. Its screen checks again
 * each time it is dismissed.
 */
public class PlayServicesDialog extends DialogBase {

    @Override
    protected void getArgs(Bundle savedInstanceState) {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(requireContext())
                .setMessage(GTMapViewer.getInstance().getLocalization("google_play_services_error"))
                .setPositiveButton(GTMapViewer.getInstance().getLocalization("ok"), null)
                .setCancelable(false)
                .create();
        dialog.setOnShowListener(this);
        return dialog;
    }
}
