package com.lanvedex.mapviewer.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Scale bar drawn as a bar of two halves, dark and light, with an outline, and the scale text
 * above it.
 */
public class ScalebarDoubleRect extends ScalebarDrawer
{
	private float mBarLeft;
	private float mBarTop;

	public ScalebarDoubleRect(int alignment, float resizeFactor)
	{
		super(alignment, resizeFactor);
	}

	@Override
	protected void calculateBarParameters()
	{
		// The bar takes the lower half of the container, below the text.
		SCALEBAR_THICKNESS = SCALEBAR_TEXT_HEIGHT * 0.5f;
		SCALEBAR_OUTLINE_THICKNESS = SCALEBAR_THICKNESS * 0.3f;
	}

	@Override
	protected void calculateDrawPositions()
	{
		mBarLeft = getBarStartXpos(SCALEBAR_OUTLINE_THICKNESS);
		mBarTop = mScalebarRect.bottom - SCALEBAR_OUTLINE_THICKNESS - SCALEBAR_THICKNESS;
		mScaleBarMiddleX = getMiddlePosX(mBarLeft - SCALEBAR_OUTLINE_THICKNESS / 2, SCALEBAR_OUTLINE_THICKNESS);
		mTextYPos = mBarTop - SCALEBAR_OUTLINE_THICKNESS - SCALEBAR_TEXT_HEIGHT * 0.2f;
	}

	@Override
	protected void drawBar(Canvas canvas)
	{
		float size = mScaleBarSize.getValue();
		float half = size / 2;
		float bottom = mBarTop + SCALEBAR_THICKNESS;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(SCALEBAR_OUTLINE_THICKNESS);
		mPaint.setColor(mTextOutlineColor);
		mPaint.setAlpha(mAlpha);
		canvas.drawRect(mBarLeft, mBarTop, mBarLeft + size, bottom, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mTextColor);
		mPaint.setAlpha(mAlpha);
		canvas.drawRect(mBarLeft, mBarTop, mBarLeft + half, bottom, mPaint);
		mPaint.setColor(mTextOutlineColor);
		mPaint.setAlpha(mAlpha);
		canvas.drawRect(mBarLeft + half, mBarTop, mBarLeft + size, bottom, mPaint);
	}
}
