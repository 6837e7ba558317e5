/*
 * Horizontal progress bar view with a percentage label at its right end. onLayout sizes the label
 * from the content height, reserves room for the widest label, and places the bar at the top,
 * center or bottom of the content height. setProgress then sizes the filled part as a fraction of
 * the bar and redraws. Subclasses supply the colors, bar height fraction and alignment through
 * parseAttribute, and animateProgress tweens between values by calling setProgress.
 */
package com.lanvedex.mapviewer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.GTUtils;

public abstract class LinearProgressBar extends View {
    protected static final int BAR_ALIGNMENT_TOP    = 0;
    protected static final int BAR_ALIGNMENT_CENTER = 1;
    protected static final int BAR_ALIGNMENT_BOTTOM = 2;
    private static final String MAXIMUM_VALUE_TEXT = "100 %";

    protected int mTextColor;
    protected int mBackgroundColor;
    protected int mFillColor;
    private RectF mBackgroundRect;
    private RectF mFillBackgroundRect;
    /**
     * Fraction of the content height the bar takes; it stays 0 unless parseAttribute sets it.
     */
    protected float mBarHeightPercent;
    /**
     * Expected from 0 to 1: 0.25 fills a quarter of the bar and shows "25 %".
     */
    private float mProgress;
    protected int mBarAlignment;

    private Paint mPaint;
    private String mProgressText;
    private float mTextPosY;
    private ValueAnimator mAnimator;

    public LinearProgressBar(Context context) {
        super(context);
        init();
    }

    public LinearProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        parseAttribute(attrs);
    }

    public LinearProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        parseAttribute(attrs);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Right alignment makes the x passed to drawText the label's right edge, matching onDraw,
        // which draws it at the right padding.
        mPaint.setTextAlign(Paint.Align.RIGHT);

        mBackgroundRect = new RectF();
        mFillBackgroundRect = new RectF();

        // Runs before the first layout, while the bar rectangle is still empty, so only the text
        // and an empty fill are set.
        setProgress(0);
        setClickLogic();
    }

    protected abstract void parseAttribute(AttributeSet attrs);

    protected void setClickLogic(){
        // Each tap animates to a random value in [0, 1); subclasses can override this.
        setOnClickListener(view -> animateProgress((float)Math.random()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int contentHeight  = getHeight() - (getPaddingTop() + getPaddingBottom());

        // Measure texts
        mPaint.setTextSize(contentHeight);
        Rect textBounds = new Rect();
        mPaint.getTextBounds(MAXIMUM_VALUE_TEXT, 0, MAXIMUM_VALUE_TEXT.length(), textBounds);

        mBackgroundRect.left = getPaddingLeft();
        mBackgroundRect.top = getProgressBarTop(contentHeight);
        // The bar ends to the left of the label width plus a 5 dp gap. For example, width 300, no
        // padding, a 60 px label and a 10 px gap give right = 230.
        mBackgroundRect.right = getWidth() - (getPaddingRight() + textBounds.width() + GTUtils.dpToPx(5f));
        mBackgroundRect.bottom = mBackgroundRect.top + getBarHeight(contentHeight);

        // The baseline is placed so the text's descent ends at the content bottom.
        mTextPosY = getPaddingTop() + contentHeight - mPaint.descent();

        setFillRect();
    }

    private float getProgressBarTop(int contentHeight) {
        float top;

        switch (mBarAlignment) {
            case BAR_ALIGNMENT_TOP:
                top = getPaddingTop();
                break;

            case BAR_ALIGNMENT_CENTER:
                // contentHeight / 2 is integer division. With contentHeight 40 and a bar fraction
                // of 0.5, the bar is 20 high and starts 10 below the top padding.
                top = getPaddingTop() + contentHeight / 2 - getBarHeight(contentHeight) / 2;
                break;

            case BAR_ALIGNMENT_BOTTOM:
                top = getPaddingTop() + contentHeight - getBarHeight(contentHeight);
                break;

            default:
                top = getPaddingTop();
        }
        return top;
    }

    private void setFillRect() {
        mFillBackgroundRect.set(mBackgroundRect);
        // For example, a bar from 10 to 210 at progress 0.25 gives a fill right edge of 10 + 200 *
        // 0.25 = 60.
        mFillBackgroundRect.right = mFillBackgroundRect.left + mFillBackgroundRect.width() * mProgress;
    }

    private float getBarHeight(int contentHeight) {
        return contentHeight * mBarHeightPercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw background
        mPaint.setColor(mBackgroundColor);
        canvas.drawRect(mBackgroundRect,mPaint);

        // Draw progress fill
        mPaint.setColor(mFillColor);
        canvas.drawRect(mFillBackgroundRect,mPaint);

        // Draw Text
        mPaint.setColor(mTextColor);
        canvas.drawText(mProgressText, getWidth()-getPaddingRight(), mTextPosY ,mPaint);
    }

    public void setProgress(float percentage) {
        mProgress = percentage;
        // Truncates toward zero, so 0.999 shows "99 %".
        mProgressText = String.format("%d %%", (int)(percentage*100));
        setFillRect();
        invalidate();
    }

    public void animateProgress(float percentage) {
        // Cancelling first stops an earlier animation from still overwriting progress with its own
        // values.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current progress, so an interrupted animation continues from where it
        // stopped.
        ValueAnimator animator = ValueAnimator.ofFloat(mProgress, percentage);
        animator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        mAnimator = animator;
        animator.start();
    }
}
