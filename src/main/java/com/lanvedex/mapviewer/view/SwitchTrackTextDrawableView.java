package com.lanvedex.mapviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class SwitchTrackTextDrawableView extends Drawable
{
	private String mLeftText, mRightText;
	private Paint mTextPaint;
	
	private Context mContext;
	
	public SwitchTrackTextDrawableView(Context context, String leftText, String rightText, int textColorResId, float textSize)
	{
		mContext = context;
		mLeftText = leftText;
		mRightText = rightText;
		mTextPaint = new Paint();
		// The colour resource is resolved once here and stored as a plain colour in the paint.
		mTextPaint.setColor(mContext.getResources().getColor(textColorResId));
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTypeface(Typeface.create(mTextPaint.getTypeface(), Typeface.BOLD));
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}


	@Override
	public void draw(Canvas canvas) 
	{
		Rect bounds = new Rect();
		mTextPaint.getTextBounds(mRightText, 0, mRightText.length(), bounds);
		// Both labels share a baseline measured from the right text, placed so that text sits
		// vertically centred in the drawable's bounds.
		Rect area = getBounds();
		int y = area.top + area.height() / 2 + bounds.height() / 2 - 1 ;
		// With centred text alignment the labels sit at a quarter and three quarters of the width:
		// 50 and 150 past the left edge for 200 px wide bounds.
		int x = area.width() / 4;
		
		canvas.drawText(mLeftText, 0, mLeftText.length(), area.left + x, y, mTextPaint);
		canvas.drawText(mRightText, 0, mRightText.length(), area.left + x*3, y, mTextPaint);
	}
}
