/*
 * BaseRangerSideMenu subclass that adds nothing of its own; each of its three constructors passes
 * its arguments to the matching superclass constructor.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;

public class RangerSideMenu extends BaseRangerSideMenu {
    public RangerSideMenu(Context context) {
        super(context);
    }

    public RangerSideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangerSideMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
