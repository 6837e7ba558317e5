package com.lanvedex.mapviewer.androidbase.interfaces;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;

/**
 * Receives the show, dismiss and cancel events of a dialog, with the dialog's name.
 */
public interface DialogInterfaceListener {
    void onEvent(String dialogName, DialogHelper.GTDialogInterfaceEvent event);
}
