/*
 * Dialog footer with a positive and a negative button inflated from a two-button layout and
 * configured from XML attributes. The negative button is shown only when its localized-text
 * attribute is present, and both buttons are then handed to TextSizeHelper. The context-only
 * constructor skips attribute parsing, so both buttons keep the layout's state.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.TextSizeHelper;

import java.util.Arrays;

public class DialogFooterTwoButton extends ConstraintLayout {
    public DialogFooterTwoButton(Context context) {
        super(context);
        init();
    }

    public DialogFooterTwoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        parseAttributes(attrs);
    }

    public DialogFooterTwoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        parseAttributes(attrs);
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_two_button, this);
    }

    private void parseAttributes(AttributeSet attrs){
        if (attrs != null){
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.DialogFooter, 0, 0);
            // The finally block recycles the TypedArray even when a button lookup or text update
            // throws.
            try {
                String action_positive_text = a.getString(R.styleable.DialogFooter_dialog_action_positive_loc_text);
                RangerTextView positiveButton = findViewById(R.id.bt_action_positive);
                positiveButton.setLocalizedText(action_positive_text);

                String action_negative_text = a.getString(R.styleable.DialogFooter_dialog_action_negative_loc_text);
                RangerTextView negativeButton = findViewById(R.id.bt_action_negative);
                // Zeroing matchConstraintMinWidth removes any minimum width on the positive button
                // while it shares the row; without a negative text the negative button is hidden
                // with GONE instead.
                if (action_negative_text != null) {
                    negativeButton.setLocalizedText(action_negative_text);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) positiveButton.getLayoutParams();
                    params.matchConstraintMinWidth = 0;
                } else {
                    negativeButton.setVisibility(GONE);
                }

                new TextSizeHelper(Arrays.asList(negativeButton, positiveButton));
            }
            finally {
                a.recycle();
            }
        }
    }


}
