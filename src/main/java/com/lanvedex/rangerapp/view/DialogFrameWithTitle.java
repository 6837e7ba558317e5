/*
 * Dialog container that inflates a frame with a title as its own first child and, when attached to
 * a window, moves the children declared inside it in XML into the frame's inner content layout.
 * From the XML attributes init reads the localized title and three flags: wrap width, wrap height
 * and fill rounded layout. On attach, setNotWrappedContent turns those flags into layout params of
 * the content layout before the children are moved.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.RangerTextViewHelper;

import java.util.ArrayList;
import java.util.List;

public class DialogFrameWithTitle extends ConstraintLayout {

    /**
     * Defaults match the attribute defaults, so the context-only constructor behaves like XML with
     * none of these attributes set.
     */
    boolean mWrapContentWidth = true;
    boolean mWrapContentHeight = true;
    boolean mFillRoundedLayout = false;

    public DialogFrameWithTitle(Context context) {
        super(context);
        init(null);

    }

    public DialogFrameWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DialogFrameWithTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_frame, this);

        if (attrs != null){
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.DialogFrameWithTitle, 0, 0);
            try {
                String title = a.getString(R.styleable.DialogFrameWithTitle_dialog_title_loc_text);
                TextView titleView = findViewById(R.id.tv_dialog_title);
                RangerTextViewHelper.checkAndSetLocalizedText(titleView, title);
                mWrapContentWidth = a.getBoolean(R.styleable.DialogFrameWithTitle_dialog_wrap_content_width, true);
                mWrapContentHeight = a.getBoolean(R.styleable.DialogFrameWithTitle_dialog_wrap_content_height, true);
                mFillRoundedLayout = a.getBoolean(R.styleable.DialogFrameWithTitle_fill_rounded_layout, false);
            }
            finally {
                a.recycle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ConstraintLayout rl = findViewById(R.id.rl_dialog_frame);

        setNotWrappedContent(rl);

        // Move every child except the inflated frame into the frame's content layout
        List<View> childViews = new ArrayList<>();
        // Walks from the last child down to index 1, skipping index 0, the inflated frame, and
        // collects them in reverse; the second loop adds them back reversed, so order is kept. For
        // example, children frame, A, B give the list B, A, and the content layout receives A then
        // B. On a later attach only the frame is left unless children were added meanwhile.
        for (int i = getChildCount()-1; i > 0; i--){
            View child = getChildAt(i);
            childViews.add(child);
            this.removeView(child);
        }
        for (int i = childViews.size()-1; i >= 0; i--){
            rl.addView(childViews.get(i));
        }
    }

    public void setNotWrappedContent(ConstraintLayout rl) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) rl.getLayoutParams();
        if (!mWrapContentWidth) {
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        }
        if (!mWrapContentHeight) {
            // A height of 0 in ConstraintLayout means match constraints; wrapped sizes instead
            // keep wrap content bounded by the constraints through constrainedWidth and
            // constrainedHeight.
            lp.height = 0;
            lp.constrainedWidth = false;
            lp.constrainedHeight = false;
        } else {
            lp.constrainedWidth = true;
            lp.constrainedHeight = true;
        }
        rl.setLayoutParams(lp);
        if (mFillRoundedLayout) {
            // Drops the content layout's padding so its children reach its edges.
            rl.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
    }



    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
