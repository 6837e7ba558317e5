/*
 * Replacement span that draws its text twice at the same spot. First it draws a stroked outline in
 * a fixed color, then fills the glyphs in the paint's own color on top, so the text appears with a
 * border.
 */
package com.lanvedex.mapviewer.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

public class OutlineSpan extends ReplacementSpan
{
    private float mOutlineStroke;
    private int mOutlineColor;

    public OutlineSpan(@ColorInt int outlineColor, float outlineStroke) {
        mOutlineColor = outlineColor;
        mOutlineStroke = outlineStroke;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,@IntRange(from = 0) int start, @IntRange(from = 0) int end,Paint.FontMetricsInt fontMetricsInt)
    {
        // Copies the paint's own metrics so the span keeps the line height of unreplaced text.
        if(fontMetricsInt != null && paint.getFontMetrics() != null) {
            fontMetricsInt.bottom = paint.getFontMetricsInt().bottom;
            fontMetricsInt.top = paint.getFontMetricsInt().top;
            fontMetricsInt.ascent = paint.getFontMetricsInt().ascent;
            fontMetricsInt.descent = paint.getFontMetricsInt().descent;
            fontMetricsInt.leading = paint.getFontMetricsInt().leading;
        }
        // The width is the unstroked text width of the range; the outline stroke extends beyond
        // it.
        return  (int)paint.measureText(text.toString().substring(start,end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, Paint paint)
    {
        // Saves the caller's color so the fill pass uses the text color rather than the outline
        // color.
        int tempColor = paint.getColor();

        // draw outline
        paint.setColor(mOutlineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mOutlineStroke);
        // Drawn first so the fill pass covers the inner half of the stroke.
        canvas.drawText(text,start,end, x,y,paint);

        // draw filled text
        paint.setColor(tempColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(mOutlineStroke);
        canvas.drawText(text,start,end, x,y,paint);
    }
}
