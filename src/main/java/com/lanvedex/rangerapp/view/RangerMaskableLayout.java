/*
 * Reads the RangerMaskableLayout attributes into the inherited mask settings: the mask resource,
 * whether the mask applies, its fill type, its mask type and its horizontal and vertical bias.
 * When the view is built in code without attributes, nothing is read and the inherited values stay
 * as they are.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lanvedex.mapviewer.view.roundedcorner.MaskableLayout;
import com.lanvedex.rangerapp.R;

public class RangerMaskableLayout extends MaskableLayout {

    public RangerMaskableLayout(Context context) {
        super(context);
    }

    public RangerMaskableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangerMaskableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RangerMaskableLayout, 0, 0);

            try {
                // -1 is passed when no mask attribute is given.
                setMask(typedAttributes.getResourceId(R.styleable.RangerMaskableLayout_mask, -1));
                setApplyMask(typedAttributes.getBoolean(R.styleable.RangerMaskableLayout_apply_mask, true));
                mMaskFillType = typedAttributes.getInt(R.styleable.RangerMaskableLayout_fill_type, 0);
                mMaskType = typedAttributes.getInt(R.styleable.RangerMaskableLayout_mask_type, 0);
                // Both biases default to 0.5 when unset.
                mMaskHorizontalBias = typedAttributes.getFloat(R.styleable.RangerMaskableLayout_mask_horizontal_bias, 0.5f);
                mMaskVerticalBias = typedAttributes.getFloat(R.styleable.RangerMaskableLayout_mask_vertical_bias, 0.5f);
            } finally {
                // Recycling in finally releases the TypedArray even if one of the getters throws.
                typedAttributes.recycle();
            }
        }
    }
}
