/*
 * Extends the material text input layout to restyle its error label and keep the edit text's
 * background free of tint. When errors are enabled, it reaches the base class's private error view
 * by reflection and aligns it to the start and bottom. After every drawable state change and every
 * setError call, it clears any color filter on the edit text background.
 */
package com.lanvedex.rangerapp.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;

public class RangerTextInputLayoutHelper extends TextInputLayout {

    public RangerTextInputLayoutHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        super.setErrorEnabled(enabled);
        // Disabling needs no restyling, so only the enabled case goes on to touch the error view.
        if(!enabled) {
            return;
        }
        // Any reflection failure, such as the field being absent, is swallowed and leaves the
        // default error layout in place.
        try {
            Field errorViewField = TextInputLayout.class.getDeclaredField("mErrorView");
            errorViewField.setAccessible(true);
            TextView mErrorView;
            mErrorView = (TextView)errorViewField.get(RangerTextInputLayoutHelper.this);
            if(mErrorView != null){
                mErrorView.setGravity(Gravity.START);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                mErrorView.setLayoutParams(params);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        clearEditTextColorFilter();
    }

    @Override
    public void setError(CharSequence error) {
        super.setError(error);
        clearEditTextColorFilter();
    }

    private void clearEditTextColorFilter() {
        EditText editText = getEditText();
        if (editText != null) {
            Drawable background = editText.getBackground();
            if(background != null) {
                background.clearColorFilter();
            }
        }

    }

}
