package com.lanvedex.mapviewer.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Scale bar drawn as a line with a tick up at each end, outlined, and the scale text above it.
 */
public class ScalebarLineTicksUp extends ScalebarDrawer
{
	private float mLineLeft;
	private float mLineY;
	private float mTickHeight;

	public ScalebarLineTicksUp(int alignment, float resizeFactor)
	{
		super(alignment, resizeFactor);
	}

	@Override
	protected void calculateBarParameters()
	{
		SCALEBAR_THICKNESS = SCALEBAR_TEXT_HEIGHT * 0.15f;
		SCALEBAR_OUTLINE_THICKNESS = SCALEBAR_THICKNESS * 2;
		mTickHeight = SCALEBAR_TEXT_HEIGHT * 0.6f;
	}

	@Override
	protected void calculateDrawPositions()
	{
		mLineLeft = getBarStartXpos(SCALEBAR_OUTLINE_THICKNESS);
		mLineY = mScalebarRect.bottom - SCALEBAR_OUTLINE_THICKNESS;
		mScaleBarMiddleX = getMiddlePosX(mLineLeft - SCALEBAR_OUTLINE_THICKNESS / 2, SCALEBAR_OUTLINE_THICKNESS);
		mTextYPos = mLineY - SCALEBAR_OUTLINE_THICKNESS;
	}

	@Override
	protected void drawBar(Canvas canvas)
	{
		// The outline pass is wider and drawn first, so the line shows a light rim.
		drawLines(canvas, mTextOutlineColor, SCALEBAR_THICKNESS + SCALEBAR_OUTLINE_THICKNESS);
		drawLines(canvas, mTextColor, SCALEBAR_THICKNESS);
	}

	private void drawLines(Canvas canvas, int color, float width)
	{
		float right = mLineLeft + mScaleBarSize.getValue();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(color);
		mPaint.setAlpha(mAlpha);
		mPaint.setStrokeWidth(width);
		canvas.drawLine(mLineLeft, mLineY, right, mLineY, mPaint);
		canvas.drawLine(mLineLeft, mLineY, mLineLeft, mLineY - mTickHeight, mPaint);
		canvas.drawLine(right, mLineY, right, mLineY - mTickHeight, mPaint);
	}
}
