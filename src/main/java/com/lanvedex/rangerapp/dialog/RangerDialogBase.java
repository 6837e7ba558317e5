/*
 * Common base for the app's dialogs. It adds an enter/exit window animation, a helper for the
 * frameless style, and a default size taken from four fraction resources.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;

import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.rangerapp.R;

public abstract class RangerDialogBase extends DialogBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation is set in onStart because the dialog's window exists by then.
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
    }

    /**
     * setStyle only takes effect if it is called before the dialog is created, so subclasses call
     * this from onCreate.
     */
    protected void setNoFrame() {
        setStyle(STYLE_NO_FRAME, R.style.DefaultDialog);
    }

    @Override
    protected DialogSizeConfig getDialogSizeConfig() {
        float widthPortrait = getResources().getFraction(R.fraction.default_dialog_width_ratio_portrait, 1, 1);
        float heightPortrait = getResources().getFraction(R.fraction.default_dialog_height_ratio_portrait, 1, 1);
        float widthLandscape = getResources().getFraction(R.fraction.default_dialog_width_ratio_landscape, 1, 1);
        float heightLandscape = getResources().getFraction(R.fraction.default_dialog_height_ratio_landscape, 1, 1);

        // Relative sizing is turned off only when all four fractions are 0. For example, a
        // portrait width of 0.9 with the other three at 0 still enables it.
        return new DialogSizeConfig(
                !(heightPortrait == 0 && widthPortrait == 0 && widthLandscape == 0 && heightLandscape == 0),
                widthPortrait,
                heightPortrait,
                widthLandscape,
                heightLandscape
        );
    }
}
