/*
 * Rating bar that draws its own stars. onSizeChanged works out the star count, the star size and
 * the vertical position, and renders the on icon into a bitmap. onDraw draws whole stars with the
 * on icon, the partial star as a cropped slice of that bitmap over an off icon, and the rest with
 * the off icon, which is transparent by default. Every touch is consumed without reaching the
 * superclass, so touches do not change the rating.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.content.ContextCompat;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.rangerapp.R;

public class RangerRatingBar extends AppCompatRatingBar {
    /**
     * Stays 0 until the first qualifying onSizeChanged; until then mIconSize is also 0, and onDraw
     * returns early.
     */
    int mIconNum = 0;
    Drawable mIcon_On;
    Drawable mIcon_Off;
    int mIconSize = 0;
    /**
     * A 3 dp gap between stars; it stays 0 in edit mode.
     */
    int mIconOffset;
    int mYPos = 0;
    int mXPos = 0;
    Bitmap mTempBitmap;

    public RangerRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mIcon_On = getIconOn(context);
        mIcon_Off = getIconOff(context);

        if(!isInEditMode())
            mIconOffset = (int) GTUtils.dpToPx(3);

        setWillNotDraw(false);
    }

    public RangerRatingBar(Context context) {
        this(context, null, 0);
    }

    public RangerRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns the drawable assigned to represent a filled star
     * @return Drawable
     * */
    protected Drawable getIconOn(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.poi_details_star);
    }

    /**
     * Returns the drawable assigned to represent an empty star
     * @return Drawable
     * */
    protected Drawable getIconOff(Context context) {
        int color = ContextCompat.getColor(context, android.R.color.transparent);

        return new ColorDrawable(color);
    }

    /**
     * Calculates the size for each individual star.
     * Override this to get a different result.
     * @param width Width, in pixels
     * @param height Height, in pixels
     * */
    protected void calculateSize(int width, int height) {
        // The gaps are removed from the width and the rest is split among the stars: width 100, 5
        // stars and a 6 px gap give (100 - 24) / 5 = 15.2, rounded to 15, which is then capped at
        // the height.
        mIconSize =  Math.round((float)(width - (mIconNum -1)*mIconOffset)/mIconNum);

        if(mIconSize > height)
            mIconSize = height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes only on a real size change with a nonzero width and height and a width of at
        // least one pixel per star.
        if ((w != oldw || h != oldh) && (w != 0 && h != 0 && w >= getNumStars())) {
            // Calculate sizes
            mIconNum = getNumStars();
            calculateSize(w, h);

            //create bitmap for half filled star
            mTempBitmap = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
            Canvas canvasTemp = new Canvas(mTempBitmap);

            if (mIcon_On != null) {
                mIcon_On.setBounds(0, 0, mIconSize, mIconSize);
                mIcon_On.draw(canvasTemp);
                // Centers the stars vertically, for example a height of 40 and a size of 15 give
                // mYPos 12.
                getYPos(Gravity.CENTER, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing can be drawn before a size is known or when there are no icons.
        if ((mIcon_On == null && mIcon_Off == null) || mIconSize == 0)
            return;

        float rating = getRating();
        // A rating of 2.5 gives two whole stars, nfl = 2, and a fraction of 0.5.
        int nfl = (int) rating;
        float fraction = rating - nfl;
        int left = 0;
        //Draw filled stars
        for (int i = 0; i < nfl; i++) {
            mIcon_On.setBounds(left, mYPos, left + mIconSize, mYPos + mIconSize);
            mIcon_On.draw(canvas);

            left += mIconSize + mIconOffset;
        }
        // Unless every star is filled, the slot after the filled stars gets the off icon as
        // background, and the partial slice is drawn on top of it.
        if(nfl != mIconNum) {
            mIcon_Off.setBounds(left, mYPos, left + mIconSize, mYPos + mIconSize);
            mIcon_Off.draw(canvas);
        }

        if (fraction != 0) {
            // A size of 15 and a fraction of 0.5 copy the left 7 pixels of the on-icon bitmap.
            int width = (int)(mIconSize * fraction);

            canvas.drawBitmap(mTempBitmap, new Rect(0, 0, width, mIconSize), new Rect(left, mYPos, left + width, mYPos + mIconSize), null);
        }

        // Steps past the partial or empty slot, so the loop below starts at star nfl + 1.
        left += mIconSize + mIconOffset;

        for (int i = nfl + 1; i < mIconNum; i++) {
            mIcon_Off.setBounds(left, mYPos, left + mIconSize, mYPos + mIconSize);
            mIcon_Off.draw(canvas);

            left += mIconSize + mIconOffset;
        }
    }

    public void getYPos(int gravity, int height) {
        // Gravity.CENTER contains the bits of both axes, so it must be tested before BOTTOM.
        if ((gravity & Gravity.CENTER) == Gravity.CENTER)
            mYPos = (height - mIconSize) / 2;
        else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM)
            mYPos = (height - mIconSize);
        else
            mYPos = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true without calling super, so every touch is consumed and none reaches the base
        // rating bar.
        return true;
    }
}
