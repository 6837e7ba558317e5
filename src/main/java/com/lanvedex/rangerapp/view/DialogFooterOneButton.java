/*
 * Dialog footer that inflates a one-button layout into itself and, when built from XML, applies
 * the localized text attribute for the positive action to its button through RangerTextViewHelper.
 * The context-only constructor skips the attribute step, leaving the button text from the layout.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.RangerTextViewHelper;

public class DialogFooterOneButton extends FrameLayout {

    public DialogFooterOneButton(Context context) {
        super(context);
        init();
    }

    public DialogFooterOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Must follow init, since the button it sets exists only after inflation.
        parseAttributes(attrs);
    }

    public DialogFooterOneButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        parseAttributes(attrs);
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_one_button, this);
    }

    private void parseAttributes(AttributeSet attrs){
        if (attrs != null){
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.DialogFooter, 0, 0);
            String action_positive_text = a.getString(R.styleable.DialogFooter_dialog_action_positive_loc_text);
            RangerTextViewHelper.checkAndSetLocalizedText((TextView) findViewById(R.id.bt_action_positive), action_positive_text);
            a.recycle();
        }
    }

}
