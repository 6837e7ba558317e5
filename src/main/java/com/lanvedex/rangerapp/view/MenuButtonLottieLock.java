/*
 * Makes the Lottie menu button a lock toggle. Selecting it plays the first half of the animation
 * in white and shows the localized "menu_unlock" text; deselecting plays the second half in black
 * with "menu_lock".
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvedex.mapviewer.GTMapViewer;

public class MenuButtonLottieLock extends MenuButtonLottie {

    public MenuButtonLottieLock(Context context) {
        this(context, null);
    }

    public MenuButtonLottieLock(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuButtonLottieLock(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (mLottie != null) {
            updateLottieColor(selected ? Color.WHITE : Color.BLACK);
            // Depends on the frames stored when the composition loaded. Before that all three are
            // 0, so the range is empty.
            mLottie.setMinAndMaxFrame(
                    selected ? mStartF : mMiddleF,
                    selected ? mMiddleF : mEndF
            );
            mLottie.playAnimation();
            mTitle.setText(GTMapViewer.getLocalizedText(selected ? "menu_unlock" : "menu_lock"));
        }
    }
}
