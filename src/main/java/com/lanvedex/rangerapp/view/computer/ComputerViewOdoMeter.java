/*
 * Odometer computer tile. Values pass through formatValue before reaching the parent, the name is
 * always replaced by the localized short odometer label, and getTitle exposes mName as a
 * RangerTextView.
 */
package com.lanvedex.rangerapp.view.computer;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public class ComputerViewOdoMeter extends ComputerView {

    public ComputerViewOdoMeter(Context context) {
        super(context);
    }
    public ComputerViewOdoMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ComputerViewOdoMeter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout() {
        return R.layout.computerview_odo_meter;
    }

    @Override
    protected void setValue(CharSequence value) {
        super.setValue(formatValue(value.toString()));
    }

    @Override
    public RangerTextView getTitle() {
        // The cast assumes the odometer layout supplies a RangerTextView for the name. Any other
        // view type throws ClassCastException.
        return (RangerTextView) mName;
    }

    @Override
    protected void setName(CharSequence name) {
        // The incoming name is ignored, so the label stays fixed whatever the parent passes.
        super.setName(GTMapViewer.getLocalizedText("ebike_odo_meter_short"));
    }

}
