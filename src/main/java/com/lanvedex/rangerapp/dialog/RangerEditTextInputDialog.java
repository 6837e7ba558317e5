/*
 * Dialog for entering a number, shown next to a unit label, with optional limits on integer and
 * decimal digits. getArgs reads the unit and the limits after the base class has read the title
 * and the starting value. onCreateView writes the formatted value into the edit text, applies the
 * numeric keyboard and digit filter only when limits were given, and opens the soft keyboard. When
 * the user confirms, the base class calls getResultValue, which parses the edit text.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.androidbase.view.edittext.inputfilter.DecimalDigitsInputFilter;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RangerEditTextInputDialog extends RangerInputDialog {

    protected static final String DIGIT_COUNT = "DIGIT_COUNT";
    protected static final String DECIMAL_COUNT = "DECIMAL_COUNT";
    protected static final String UNIT_STRING = "UNIT_STRING";

    protected String mUnit;
    protected int mDigitCount;
    protected int mDecimalCount;
    protected AppCompatEditText mEditText;

    public static RangerEditTextInputDialog newInstance(String title, String unit, double value) {
        RangerEditTextInputDialog dialog = new RangerEditTextInputDialog();
        Bundle bundle = new Bundle();
        bundle.putString(DialogHelper.GTDialogArgsKeys.TITLE.getValue(), title);
        bundle.putString(UNIT_STRING, unit);
        bundle.putDouble(SELECTED_VALUE, value);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static RangerEditTextInputDialog newInstance(String title, String unit, double value, int digitCount, int decimalCount) {
        // Builds on the three-argument overload and adds both limits to the same arguments bundle.
        RangerEditTextInputDialog dialog = newInstance(title, unit, value);
        dialog.getArguments().putInt(DIGIT_COUNT, digitCount);
        dialog.getArguments().putInt(DECIMAL_COUNT, decimalCount);
        return dialog;
    }

    @Override
    protected void getArgs(Bundle args) {
        super.getArgs(args);
        mUnit = getArguments().getString(UNIT_STRING);
        // -1 marks a limit that was not supplied. The check in onCreateView then skips the filter.
        mDigitCount = getArguments().getInt(DIGIT_COUNT, -1);
        mDecimalCount = getArguments().getInt(DECIMAL_COUNT, -1);
    }

    @Override
    protected double getResultValue() {
        // Parses the current text, not mSelectedValue, so whatever the user typed is returned.
        return GTUtils.stringToDouble(String.valueOf(mEditText.getText()));
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_edit_text_input;
    }

    @Override
    protected DialogSizeConfig getDialogSizeConfig() {
        // The portrait width comes from its own fraction for edit-text dialogs. The landscape
        // width uses the shared landscape fraction.
        return new DialogSizeConfig(true, getResources().getFraction(R.fraction.edit_text_dialog_with_ratio_portrait, 1, 1), 0, getResources().getFraction(R.fraction.dialog_width_ratio_landscape, 1, 1), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mEditText = view.findViewById(R.id.et_input);
        // US symbols force '.' as the decimal separator. "0.#" keeps at most one decimal, or
        // mDecimalCount decimals when that is larger, so 7.0 shows "7".
        DecimalFormat valueFormat = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));
        valueFormat.setMaximumFractionDigits(Math.max(1, mDecimalCount));
        mEditText.setText(valueFormat.format(mSelectedValue));
        // Only the five-argument newInstance supplies the limits, so only those dialogs get the
        // decimal keyboard and the DecimalDigitsInputFilter. Otherwise the input type comes from
        // the layout.
        if (mDigitCount > -1) {
            mEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            mEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(mDigitCount, mDecimalCount)});
        }
        ((RangerTextView) view.findViewById(R.id.tv_unit)).setText(mUnit);
        // Called during view creation, when the dialog already exists, so its window can be
        // configured here.
        setFocusedEditText();

        return view;
    }

    protected void setFocusedEditText() {
        mEditText.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE makes the soft keyboard open as soon as the window gets
        // focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
