/*
 * Draws the GPS position cursor onto a canvas. Each onDraw asks the map viewer for the cursor's
 * screen position and heading, scales the position by the resize factor, and draws a square
 * drawable centered there, rotated to the heading. The drawable's enabled state follows whether
 * the viewer reports the cursor as enabled.
 */
package com.lanvedex.mapviewer.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.jni.IntegerWrapper;

public class GPSCursorDrawer {

    private static final float CURSOR_SIZE_DEFAULT = 96f;
    /**
     * Half the side of the drawn square, in canvas pixels after dividing by the resize factor.
     */
    private int mCursorSizeHalf;

    private static final int[] mStateListEnabled = {android.R.attr.state_enabled};
    private static final int[] mStateListDisabled = {};
    private float mResizeFactor;
    
    private Drawable mCursorDrawable;
    
    private IntegerWrapper mScreenPosX = new IntegerWrapper(0);
    private IntegerWrapper mScreenPosY = new IntegerWrapper(0);
    private DoubleWrapper mRotationRadian = new DoubleWrapper(0);

    public GPSCursorDrawer(float resizeFactor) {
        mResizeFactor=resizeFactor;
        // At factor 2, 96/2/2 gives 24, so the drawn square is 48 px wide.
        mCursorSizeHalf = (int) (CURSOR_SIZE_DEFAULT / resizeFactor / 2f);
        mCursorDrawable = ApplicationBase.getAppInstance().getDrawable(ProjectBase.getInstance().getGPSCursorRes());
    }

    public GPSCursorDrawer(float resizeFactor, Drawable cursorDrawable) {
        mResizeFactor=resizeFactor;
        // Same half size as above: at 1.5, 96/1.5/2 = 32 px.
        mCursorSizeHalf = (int) (CURSOR_SIZE_DEFAULT / resizeFactor / 2f);
        mCursorDrawable = cursorDrawable;
    }
    
    public void onDraw(Canvas canvas) {
        // The wrappers are filled in place with the position and the heading in radians; the same
        // wrapper objects are reused on every frame.
        boolean isEnabled = GTMapViewer.getInstance().getGPSGetCursorPosition(mScreenPosX, mScreenPosY, mRotationRadian);

        // The position is divided by the factor, like the size. For example, (300, 600) at factor
        // 1.5 becomes (200, 400).
        int scaledPosX = (int)(mScreenPosX.getValue()/mResizeFactor);
        int scaledPosY = (int)(mScreenPosY.getValue()/mResizeFactor);

        mCursorDrawable.setBounds(scaledPosX - mCursorSizeHalf, scaledPosY - mCursorSizeHalf,
                                  scaledPosX + mCursorSizeHalf, scaledPosY + mCursorSizeHalf);

        Rect cursorClipRect = mCursorDrawable.getBounds();
        // Skips drawing only when the square lies wholly outside the canvas; a partly visible
        // cursor is still drawn.
        if(cursorClipRect.right < 0 || cursorClipRect.left > canvas.getWidth() || cursorClipRect.bottom < 0 || cursorClipRect.top > canvas.getHeight())
            return;
                
        mCursorDrawable.setState(isEnabled ? mStateListEnabled: mStateListDisabled);

        double angle = Math.toDegrees(mRotationRadian.getValue());
        // Save and restore keep the rotation from affecting later drawing on the canvas.
        canvas.save();
        canvas.rotate((float)angle, scaledPosX, scaledPosY);
        mCursorDrawable.draw(canvas);
        canvas.restore();
    }
}
