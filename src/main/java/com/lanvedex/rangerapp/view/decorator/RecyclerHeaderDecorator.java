/*
 * On each draw pass, onDrawOver takes the topmost laid-out row and asks the StickyHeaderInterface
 * for the header position above it. It binds that header into one cached view, which is inflated
 * again only when the header layout changes. The detached view is measured and laid out by hand.
 * It is then drawn at the top, or shifted up when the row under its bottom edge is itself a
 * header.
 */
package com.lanvedex.rangerapp.view.decorator;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the header of the topmost visible row drawn at the top of the list; the next header
 * pushes it up as it scrolls in.
 */
public class RecyclerHeaderDecorator extends RecyclerView.ItemDecoration {

    private final StickyHeaderInterface mListener;
    private View mHeader;
    private int mHeaderLayout;

    public RecyclerHeaderDecorator(StickyHeaderInterface listener) {
        mListener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // The first child is the topmost row currently laid out; when the list is empty, nothing
        // is drawn.
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = mListener.getHeaderPositionForItem(topChildPosition);
        // A negative position means the top row has no header, so nothing is drawn.
        if (headerPosition < 0) {
            return;
        }

        View header = getHeaderView(headerPosition, parent);
        // The header is never added to the list, so it must be measured and laid out here before
        // it can draw.
        fixLayoutSize(parent, header);

        View childInContact = getChildInContact(parent, header.getBottom());
        if (childInContact != null) {
            int position = parent.getChildAdapterPosition(childInContact);
            if (position != RecyclerView.NO_POSITION && mListener.isHeader(position)) {
                moveHeader(c, header, childInContact);
                return;
            }
        }
        drawHeader(c, header);
    }

    private View getHeaderView(int headerPosition, RecyclerView parent) {
        int layout = mListener.getHeaderLayout(headerPosition);
        if (mHeader == null || mHeaderLayout != layout) {
            mHeader = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            mHeaderLayout = layout;
        }
        mListener.bindHeaderData(mHeader, headerPosition);
        return mHeader;
    }

    private void drawHeader(Canvas c, View header) {
        header.draw(c);
    }

    private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
        c.save();
        // For example, with the next header's top at 30 and the current header 80 high, it is
        // drawn from -50, so only its lower 30 pixels show.
        c.translate(0, nextHeader.getTop() - currentHeader.getHeight());
        currentHeader.draw(c);
        c.restore();
    }

    private View getChildInContact(RecyclerView parent, int contactPoint) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A row matches when the contact point lies in [top, bottom), so a row that starts
            // exactly at the header's bottom counts.
            if (child.getBottom() > contactPoint && child.getTop() <= contactPoint) {
                return child;
            }
        }
        return null;
    }

    private void fixLayoutSize(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // The width limit is the list's width minus its padding, and the height is unconstrained,
        // so a wrap_content header takes its own height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);
        // Laid out at 0,0, so a draw without translation puts the header at the top of the list.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
