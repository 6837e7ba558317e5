/*
 * Computer tile using the trip tools layout; every value passes through formatValue before the
 * base class stores it, and the title view is exposed as a RangerTextView.
 */
package com.lanvedex.rangerapp.view.computer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public class ComputerViewTripTools extends ComputerView {

    public ComputerViewTripTools(Context context) {
        super(context);
    }

    public ComputerViewTripTools(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComputerViewTripTools(Context context, TypedArray a) {
        super(context, a);
    }

    public ComputerViewTripTools(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected int getLayout() {
        return R.layout.computerview_triptools;
    }

    @Override protected void setValue(CharSequence value) {
        super.setValue(formatValue(value.toString()));
    }

    @Override
    public RangerTextView getTitle() {
        // The cast requires the layout's name view to be a RangerTextView, or it throws
        // ClassCastException.
        return (RangerTextView) mName;
    }
}
