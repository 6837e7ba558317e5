/*
 * Shows a number picker whose entries are caller-supplied labels, preselects the entry matching
 * the auto-off timer read from LEVManager, and writes the chosen entry back through LEVManager
 * when the positive button is pressed. setTitle and setValues only store fields that onCreateView
 * reads, so they must be called before the view is built. The stored timer counts from one while
 * picker positions count from zero, so the two conversions must stay paired.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public class RangerAutoOffTimerPickerDialog extends RangerButtonsDialogBase {

    private NumberPicker mNumberPicker;
    private String mTitle = "";
    private String[] mValues = {""};


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        RangerTextView textView = view.findViewById(R.id.tv_dialog_title);
        textView.setText(mTitle);

        // Positions run from 0 to length-1, one per label; the default single empty label gives a
        // picker with only position 0.
        mNumberPicker = view.findViewById(R.id.date_picker);
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(mValues.length - 1);
        mNumberPicker.setDisplayedValues(mValues);

        int timer = LEVManager.getInstance().getLEVAutoOffTimer();
        // Converts the one-based timer to a picker position: a timer of 3 selects position 2,
        // which shows mValues[2].
        mNumberPicker.setValue(timer - 1);
        return view;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setValues(String[] values) {
        mValues = values;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_number_picker;
    }

    @Override
    protected DialogBase.DialogSizeConfig getDialogSizeConfig() {
        return new DialogBase.DialogSizeConfig(true,
                this.getResources().getFraction(R.fraction.default_dialog_width_ratio_portrait, 1, 1), 0,
                0, 0);

    }

    @Override
    protected void onPositiveAction(View view) {
        // Stores position+1, the inverse of the conversion in onCreateView, before the base posts
        // the positive result and dismisses.
        LEVManager.getInstance().setLEVAutoOffTimer(mNumberPicker.getValue() + 1);
        super.onPositiveAction(view);
    }
}
