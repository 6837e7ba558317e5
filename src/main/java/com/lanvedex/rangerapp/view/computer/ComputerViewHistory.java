/*
 * Standard computer tile that uses the history layout and fills itself with update() as soon as
 * its views exist, so the tile shows data before any other refresh. The parseAttributes override
 * only delegates to the parent.
 */
package com.lanvedex.rangerapp.view.computer;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvedex.rangerapp.R;

public class ComputerViewHistory extends ComputerView {

    public ComputerViewHistory(Context context) {
        super(context);
    }
    public ComputerViewHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ComputerViewHistory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout() {
        return R.layout.computerview_history;
    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);
    }

    @Override
    protected void initView(){
        super.initView();
        update();
    }
}
