/*
 * EditText that opens the soft keyboard whenever its window gains focus and can take its hint from
 * the app's localization. A localized hint comes from the hint_loc_text attribute, read once in
 * the constructor.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.R;

public class RangerEditText extends AppCompatEditText {

  public RangerEditText(Context context) {
    super(context);
  }

  public RangerEditText(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    parseAttributes(attrs);
  }

  public RangerEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    parseAttributes(attrs);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (hasWindowFocus) {
      // SHOW_IMPLICIT requests the keyboard without forcing it open, and this runs on every window
      // focus gain.
      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  private void parseAttributes(AttributeSet attrs) {
    if (attrs != null) {
      TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RangerEditText, 0, 0);
      try {
        setLocalizedHint(attributes.getString(R.styleable.RangerEditText_hint_loc_text));
      } finally {
        attributes.recycle();
      }
    }
  }

  private void setLocalizedHint(String loc) {
    // Only values starting with '#' are treated as keys, and the '#' is stripped before lookup,
    // e.g. "#search" looks up "search". Other values, null, empty text and the layout editor leave
    // the hint unchanged.
    if (!isInEditMode() && loc != null && !loc.isEmpty() && loc.charAt(0) == '#') {
      setHint(GTMapViewer.getLocalizedText(loc.substring(1)));
    }
  }
}
