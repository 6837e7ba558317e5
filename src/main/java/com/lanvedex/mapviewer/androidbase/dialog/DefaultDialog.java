package com.lanvedex.mapviewer.androidbase.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogArgsKeys;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper.GTDialogInterfaceEvent;
import com.lanvedex.mapviewer.androidbase.interfaces.DialogInterfaceListener;

/**
 * A plain message dialog named by a localization key: the engine's text for the name is its
 * message. The events it is given are also reported, with its name, to its activity when that is
 * a DialogInterfaceListener.
 */
public class DefaultDialog extends DialogBase {
    private String mDialogName;
    private DialogInterfaceEvents mEvents;

    /**
     * The compass calibration dialog: it asks the rider to move the phone, and the rider closes it
     * or CompassHelper does once the compass is calibrated.
     */
    public static DefaultDialog newCompassInstance(String dialogName, DialogInterfaceEvents events) {
        DefaultDialog dialog = new DefaultDialog();
        Bundle args = new Bundle();
        args.putString(GTDialogArgsKeys.PROPERTY_DIALOG_NAME.getValue(), dialogName);
        args.putParcelable(GTDialogArgsKeys.EXTRA.getValue(), events);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void getArgs(Bundle savedInstanceState) {
        mDialogName = getArguments().getString(GTDialogArgsKeys.PROPERTY_DIALOG_NAME.getValue());
        mEvents = getArguments().getParcelable(GTDialogArgsKeys.EXTRA.getValue());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(requireContext())
                .setMessage(GTMapViewer.getInstance().getLocalization(mDialogName))
                .setNegativeButton(GTMapViewer.getInstance().getLocalization("cancel"), (d, which) -> d.cancel())
                .create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    protected void notifyDialogInterfaceListener(GTDialogInterfaceEvent event) {
        super.notifyDialogInterfaceListener(event);
        if (mEvents != null && mEvents.contains(event) && getActivity() instanceof DialogInterfaceListener) {
            ((DialogInterfaceListener) getActivity()).onEvent(mDialogName, event);
        }
    }
}
