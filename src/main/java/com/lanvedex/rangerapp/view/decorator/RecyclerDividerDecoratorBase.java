/*
 * Draws a divider along the bottom edge of visible children in a vertical RecyclerView, inset by
 * optional left and right offsets and skipping rows that a subclass marks through isHeaderItem.
 * The drawable is kept in mDivider through setDrawable, so setDrawable must be called before the
 * first draw. The last attached child gets no divider unless mNeedDividerForLastItem is true. The
 * offset setters return this so they can be chained.
 */
package com.lanvedex.rangerapp.view.decorator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerDividerDecoratorBase extends DividerItemDecoration {

    protected final Rect mBounds = new Rect();
    protected Drawable mDivider;

    protected int offsetLeft = 0;
    protected int offsetRight = 0;
    protected boolean mNeedDividerForLastItem = false;

    public RecyclerDividerDecoratorBase(Context context) {
        super(context, DividerItemDecoration.VERTICAL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Saved so the padding clip below is undone by restore and does not affect later drawing
        // on the canvas.
        canvas.save();
        int left;
        int right;

        // When the list clips to padding, dividers span only the padded area and are clipped to
        // it.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        // E.g. width 1080, no padding clip, offsetLeft 32, offsetRight 16 gives a divider from x
        // 32 to x 1064.
        left += offsetLeft;
        right -= offsetRight;
        // This drops the last attached child, which is the last visible view, not necessarily the
        // adapter's last item.
        final int childCount = parent.getChildCount() - (mNeedDividerForLastItem ? 0 : 1);
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            int position = parent.getChildAdapterPosition(child);
            if (isHeaderItem(parent, position))
                continue;

            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding the translation keeps the divider under a row that is moving in an animation.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            // The divider sits inside the bottom of the decorated bounds, its intrinsic height
            // above that edge.
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void setDrawable(@NonNull Drawable drawable) {
        mDivider = drawable;
    }

    public RecyclerDividerDecoratorBase setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
        return this;
    }

    public RecyclerDividerDecoratorBase setOffsetRight(int offsetRight) {
        this.offsetRight = offsetRight;
        return this;
    }

    /**
     * By default no row counts as a header, so every row counted by the loop gets a divider.
     */
    protected boolean isHeaderItem(RecyclerView parent, int position) {
        return false;
    }
}
