/*
 * Base for alert dialogs that inflate only the layout returned by getLayout and read no arguments.
 * Subclasses supply the layout and may override getArgs; show and dismiss are passed straight to
 * the parent.
 */
package com.lanvedex.rangerapp.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RangerAlertDialog extends RangerNoFrameDialog {

    private static final int DISMISS_TIME = 5000;

    protected void getArgs(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching to it. Subclasses must return a real
        // layout from getLayout, because the default 0 is not a layout resource.
        View header = inflater.inflate(getLayout(), container, false);

        return header;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    protected int getLayout() {
        return 0;
    }
}
