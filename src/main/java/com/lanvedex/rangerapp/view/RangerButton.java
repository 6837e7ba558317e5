/*
 * AppCompat button that takes localized text, caps, font type and underline from its XML
 * attributes and applies them through RangerTextViewHelper once, in the constructor.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.RangerTextViewHelper;

public class RangerButton extends AppCompatButton {
  private int mTextFontType = 0;
  private boolean mUnderlined = false;

  public RangerButton(Context context) {
    this(context, null);
  }

  public RangerButton(Context context, @Nullable AttributeSet attrs) {
    // Passing buttonStyle keeps the default AppCompat button look when inflated without an
    // explicit style.
    this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
  }

  public RangerButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RangerButton, 0, 0);
    RangerTextViewHelper.checkAndSetLocalizedText(this,
        attributes.getString(R.styleable.RangerButton_button_loc_text),
        attributes.getBoolean(R.styleable.RangerButton_button_text_all_caps, false));

    // Both values are read before recycle, since the TypedArray must not be used after it.
    mTextFontType = attributes.getInteger(R.styleable.RangerButton_button_font_type, 0);
    mUnderlined = attributes.getBoolean(R.styleable.RangerButton_button_underlined, false);
    attributes.recycle();

    RangerTextViewHelper.setFontType(this, mTextFontType);

    if (mUnderlined) {
      // The underline is set on the paint, so it covers the whole text.
      getPaint().setUnderlineText(mUnderlined);
    }
  }
}
