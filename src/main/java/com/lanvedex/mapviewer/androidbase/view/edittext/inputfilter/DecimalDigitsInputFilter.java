package com.lanvedex.mapviewer.androidbase.view.edittext.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a decimal number through only with at most the given digits before the decimal point and
 * at most the given digits after it. A negative count puts no limit on that side; no decimals
 * (0) also refuses the decimal point.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int mDigitsBeforePoint;
    private final int mDigitsAfterPoint;

    public DecimalDigitsInputFilter(int digitsBeforePoint, int digitsAfterPoint) {
        mDigitsBeforePoint = digitsBeforePoint;
        mDigitsAfterPoint = digitsAfterPoint;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        return isAllowed(result) ? null : "";
    }

    boolean isAllowed(String text) {
        int point = text.indexOf('.');
        String before = point < 0 ? text : text.substring(0, point);
        String after = point < 0 ? "" : text.substring(point + 1);
        if (!before.matches("\\d*") || !after.matches("\\d*")) {
            return false;
        }
        if (mDigitsBeforePoint >= 0 && before.length() > mDigitsBeforePoint) {
            return false;
        }
        if (point >= 0 && mDigitsAfterPoint == 0) {
            return false;
        }
        return mDigitsAfterPoint < 0 || after.length() <= mDigitsAfterPoint;
    }
}
