package com.lanvedex.mapviewer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The text input layout that the app's dialogs and data-binding layouts name (name and password
 * changes, settings input, tracking login). Callers use only TextInputLayout's own members.
 */
public class GTTextInputLayout extends TextInputLayout {

    public GTTextInputLayout(Context context) {
        super(context);
    }

    public GTTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GTTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
