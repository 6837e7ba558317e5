/*
 * Makes every subclass dialog frameless by calling setNoFrame right after the base onCreate.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;

public abstract class RangerNoFrameDialog extends RangerDialogBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setNoFrame();
    }
}
