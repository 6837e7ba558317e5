/*
 * Concrete menu button that adds nothing to MenuButtonBase; its shorter constructors pass null
 * attributes and style 0 down to the three-argument constructor.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;

public class MenuButton extends MenuButtonBase {

    public MenuButton(Context context) {
        this(context, null);
    }

    public MenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
