/*
 * Lays out and draws a map scale bar with its distance label inside a rectangle, while subclasses
 * draw the bar itself. setScaleBarPos must run first: it shrinks the rectangle by a padding margin
 * and derives the container width and text sizes from it, and onDraw does nothing until a
 * rectangle is set. Each onDraw asks the engine for the largest bar that fits the container and
 * converts its size to view units. It then recalculates positions when the size changed and draws
 * the bar and its outlined text.
 */
package com.lanvedex.mapviewer.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.IntegerWrapper;

public abstract class ScalebarDrawer
{
	private float SCALEBAR_PADDING_PERCENT = 0.05f;
	private int SCALEBAR_CONTAINER_WIDTH;
	protected float SCALEBAR_THICKNESS;
	protected float SCALEBAR_OUTLINE_THICKNESS;
	protected float SCALEBAR_TEXT_HEIGHT;
	private float SCALEBAR_TEXT_OUTLINE;

	protected int mAlpha = 255;
	protected int mTextColor = 0xff000000;
	protected int mTextOutlineColor = 0xffffffff;
	
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_RIGHT = 1;
	public static final int ALIGN_CENTER = 2;
	protected int mScaleBarAlignment = ALIGN_LEFT;
	protected RectF mScalebarRect = null;

	private String mScaleValue;
	protected IntegerWrapper mScaleBarSize = new IntegerWrapper(0);
	protected float mScaleBarMiddleX = 0;
	protected float mTextYPos = 0;
	protected Paint mPaint;
	private TextPaint mTextPaint;
	private float mResizeFactor;
	
	public ScalebarDrawer(int alignment, float resizeFactor)
	{
		mScaleBarAlignment = alignment;
		mResizeFactor = resizeFactor;
		initScaleBar();
	}

	private void initScaleBar()
	{
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        
        mPaint.setDither(true);
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setStrokeJoin(Paint.Join.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setDither(true);
        mTextPaint.setElegantTextHeight(true);
	}

	public void setAlpha(int alpha)
	{
		mAlpha = alpha;
	}

	protected void onDraw(Canvas canvas)
	{
		if (mScalebarRect != null)
		{
			int oldScaleBarSize = mScaleBarSize.getValue();
			// The engine works in its own pixels, so the limit is scaled up here and the returned
			// size scaled back below; a container of 180, an outline of 4 and a factor of 2 allow
			// 352.
			int maxScaleWidth = (int)((SCALEBAR_CONTAINER_WIDTH - SCALEBAR_OUTLINE_THICKNESS) * mResizeFactor);
			mScaleValue = GTMapViewer.getInstance().getMapScaleWidth(maxScaleWidth, mScaleBarSize);
			mScaleBarSize = new IntegerWrapper((int)(mScaleBarSize.getValue() / mResizeFactor));
			if (!mScaleBarSize.equals(oldScaleBarSize))
				calculateDrawPositions();
			drawBar(canvas);
			drawText(canvas);
		}
	}
	
	protected void drawText(Canvas canvas)
	{
		// Text is stroked in the outline colour first and then filled on top. Alpha is set after
		// each colour because setColor replaces the alpha as well.
		mTextPaint.setStyle(Paint.Style.STROKE);
		mTextPaint.setColor(mTextOutlineColor);
		mTextPaint.setAlpha(mAlpha);
		mTextPaint.setStrokeWidth(SCALEBAR_TEXT_OUTLINE);
		canvas.drawText(mScaleValue, mScaleBarMiddleX, mTextYPos, mTextPaint);
	
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setAlpha(mAlpha);
		mTextPaint.setStrokeWidth(0);
		canvas.drawText(mScaleValue, mScaleBarMiddleX, mTextYPos, mTextPaint);
	}

	protected float getBarStartXpos(float widthWithOutline)
	{
		switch (mScaleBarAlignment)
		{
		// Any unknown alignment falls through to centring; a centre x of 100, a bar of 60 and an
		// outline of 4 give a start of 68.
		default:
		case ALIGN_CENTER:
			return mScalebarRect.centerX() - (mScaleBarSize.getValue() + widthWithOutline) / 2;
		case ALIGN_LEFT:
			return mScalebarRect.left + widthWithOutline / 2;
		case ALIGN_RIGHT:
			return mScalebarRect.right - (mScaleBarSize.getValue() + widthWithOutline);
		}
	}

	protected float getMiddlePosX(float posX, float widthWithOutline)
	{
		return posX + (mScaleBarSize.getValue() + widthWithOutline) / 2;
	}

	public void setScaleBarPos(RectF rect)
	{
		mScalebarRect = rect;
		mScaleBarSize = new IntegerWrapper(0);
		if (mScalebarRect != null) {
			// Insets 5% of the width and height on each side, which changes the caller's
			// rectangle: 200 x 40 becomes 180 x 36, giving 18 px text with a 2.7 px outline.
			mScalebarRect.inset(mScalebarRect.width() * SCALEBAR_PADDING_PERCENT, mScalebarRect.height() * SCALEBAR_PADDING_PERCENT);
			SCALEBAR_CONTAINER_WIDTH = (int)mScalebarRect.width();
			SCALEBAR_TEXT_HEIGHT = mScalebarRect.height() / 2.0f;
			mTextPaint.setTextSize(SCALEBAR_TEXT_HEIGHT);
			SCALEBAR_TEXT_OUTLINE = SCALEBAR_TEXT_HEIGHT * 0.15f;
			calculateBarParameters();
		}
	}

	public boolean scaleBarPosInited() {
		return mScalebarRect != null;
	}

	protected abstract void calculateBarParameters();
	protected abstract void calculateDrawPositions();
	protected abstract void drawBar(Canvas canvas);
}
