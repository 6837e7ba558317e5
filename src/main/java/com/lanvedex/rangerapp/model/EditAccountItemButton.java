/*
 * Button row of the account list, holding a text colour and an optional click listener.
 */
package com.lanvedex.rangerapp.model;

import android.view.View;

public class EditAccountItemButton extends EditAccountItem {
    private int mTextColor;
    private View.OnClickListener mOnClickListener;

    public EditAccountItemButton(String title, int textColor, View.OnClickListener onClickListener) {
        super(ItemType.Button, title);
        mTextColor = textColor;
        mOnClickListener = onClickListener;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    /**
     * Forwards the click to the listener given at construction; with a null listener the click
     * does nothing.
     */
    public void onClicked(View view) {
        if(mOnClickListener != null) {
            mOnClickListener.onClick(view);
        }
    }
}
