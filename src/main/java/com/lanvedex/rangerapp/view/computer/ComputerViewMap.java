/*
 * Standard computer tile whose only change is to inflate the map-screen layout.
 */
package com.lanvedex.rangerapp.view.computer;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvedex.rangerapp.R;

public class ComputerViewMap extends ComputerView {

    public ComputerViewMap(Context context) {
        super(context);
    }
    public ComputerViewMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ComputerViewMap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout() {
        return R.layout.computerview_map;
    }
}
