/*
 * Circular progress view that draws an arc clockwise from the top, sweeping progress times 360
 * degrees, with a dot at the arc's end. onLayout derives the circle's rectangle and radius from
 * size and padding. onDraw turns mProgress into the sweep and the dot position, and setProgress or
 * animateProgress change mProgress and redraw. A dot color of 0 turns off both the dot and the gap
 * cut around it.
 */
package com.lanvedex.rangerapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.rangerapp.R;

public class RangerCircleProgressBar extends View {
  /**
   * Dot radius as a multiple of the stroke thickness; it also sets how far the circle is inset
   * from the edges.
   */
  private static final float DOT_RADIUS_MUL = 1.5f;

  private Path mCirclePath;
  private RectF mCircleRect;
  private Paint mPaint;
  /**
   * -1 means no progress has been set yet; animateProgress then jumps straight to the target.
   */
  private float mProgress = -1;
  private float mCircleThickness;
  private float mRadius;
  private ValueAnimator mAnimator;

  protected int mDotColor;
  protected int mArcColor;

  public RangerCircleProgressBar(Context context) {
    super(context);
    init();
  }

  public RangerCircleProgressBar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    parseAttributes(attrs);
    init();
  }

  public RangerCircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    parseAttributes(attrs);
    init();
  }

  private void parseAttributes(AttributeSet attrs) {
    if (attrs != null) {
      TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RangerCircleProgressBar, 0, 0);
      // Overridable defaults are used when an attribute is missing; without an AttributeSet both
      // colors stay 0.
      mDotColor = attributes.getColor(R.styleable.RangerCircleProgressBar_dot_color, getDotColor());
      mArcColor = attributes.getColor(R.styleable.RangerCircleProgressBar_arc_color, getArcColor());
      attributes.recycle();
    }
  }

  private void init() {
    // Paint and path are skipped in the layout editor, and onDraw checks isInEditMode before using
    // them.
    if (!isInEditMode()) {
      mPaint = new Paint();
      mPaint.setAntiAlias(true);
      mCircleThickness = GTUtils.dpToPx(2f);
      mCirclePath = new Path();
    }
  }

  protected int getDotColor() {
    return GTUtils.getColorByAttr(getContext(), R.attr.colorPrimary);
  }

  protected int getArcColor() {
    return getResources().getColor(R.color.color_white);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    float width = getWidth() - (getPaddingStart() + getPaddingEnd());
    float height = getHeight() - (getPaddingTop() + getPaddingBottom());
    // The radius leaves room for the dot: e.g. a 100 by 80 content area with a 4 px stroke gives
    // 80 / 2 - 4 * 1.5 = 34.
    mRadius = (width < height ? width : height) / 2 - mCircleThickness * DOT_RADIUS_MUL;
    float halfWidth = width / 2;
    float halfHeight = height / 2;

    // Square with side 2 * radius, centred in the padded content area.
    mCircleRect = new RectF(
        getPaddingLeft() + (halfWidth - mRadius),
        getPaddingTop() + (halfHeight - mRadius),
        getPaddingLeft() + (halfWidth + mRadius),
        getPaddingTop() + halfHeight + mRadius);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (mCircleRect != null && !isInEditMode()) {
      // The -90 shift moves 0 degrees from 3 o'clock to 12 o'clock; e.g. progress 0.25 gives a 90
      // degree sweep and dotRad 0, which places the dot at centerX + radius, the 3 o'clock end of
      // the arc.
      float swipeAngle = mProgress * 360f;
      double dotRad = Math.toRadians(swipeAngle - 90);
      float dotX = (float) (mCircleRect.centerX() + (Math.cos(dotRad) * mRadius));
      float dotY = (float) (mCircleRect.centerY() + (Math.sin(dotRad) * mRadius));

      // The path holds the clip circle, twice the dot radius, so the arc stops short of the dot
      // and leaves a gap around it.
      mCirclePath.rewind();
      if (mDotColor != 0) {
        mCirclePath.addCircle(dotX, dotY, mCircleThickness * DOT_RADIUS_MUL * 2, Path.Direction.CW);
      }

      mPaint.setColor(mArcColor);
      mPaint.setStyle(Paint.Style.STROKE);
      mPaint.setStrokeWidth(mCircleThickness);

      canvas.save();
      // save and restore confine the clip to the arc, so the dot drawn afterwards is not clipped.
      canvas.clipOutPath(mCirclePath);

      // Start angle 270 is 12 o'clock in Canvas coordinates, matching the dot's -90 shift.
      canvas.drawArc(mCircleRect, 270, swipeAngle, false, mPaint);
      canvas.restore();

      if (mDotColor != 0) {
        mPaint.setColor(mDotColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(dotX, dotY, mCircleThickness * DOT_RADIUS_MUL, mPaint);
      }
    }
  }

  public void setProgress(float progress) {
    mProgress = progress;
    invalidate();
  }

  public boolean isFinished() {
    // Exact comparison: only a progress of exactly 1 counts as finished.
    return mProgress == 1;
  }

  public void animateProgress(float endProgress) {
    if (mAnimator != null) {
      mAnimator.cancel();
    }
    // The new animation starts from the current value, which may be partway through an earlier
    // animation.
    float progressStart = mProgress == -1 ? endProgress : mProgress;
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(progressStart, endProgress);
    valueAnimator.addUpdateListener(animation -> {
      setProgress((float) animation.getAnimatedValue());
    });
    mAnimator = valueAnimator;
    valueAnimator.start();
  }
}
