/*
 * Shows a date picker seeded with the stored birth date and saves the picked day back to settings
 * when the positive button is pressed. onCreateView loads the stored date into mCalendar and
 * starts the picker from it. onDateSet copies every change from the picker into mCalendar.
 * onPositiveAction then writes mCalendar through SettingsHelper before the base class handles the
 * press.
 */
package com.lanvedex.rangerapp.dialog;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.view.RangerTextView;

import java.util.Calendar;

public class RangerDatePickerDialog extends RangerButtonsDialogBase implements DatePickerDialog.OnDateSetListener {

    private DatePicker mDatePicker;
    /**
     * Holds the date being edited. It is shared between the picker callback and the save step, so
     * both see the same value.
     */
    private Calendar mCalendar = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ((RangerTextView) view.findViewById(R.id.tv_dialog_title)).setText(GTMapViewer.getInstance().getLocalization("settings_profile_birthdate"));
        // The picker has no date of its own until init runs, so the stored birth date is loaded
        // first.
        mCalendar.setTime(SettingsHelper.getBirthDateAsDate());
        mDatePicker = view.findViewById(R.id.date_picker);
        mDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), this::onDateSet);
        // The upper bound is the current moment, so no date after today can be picked.
        mDatePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
        // None of the picker's inner views can take focus, so the date is changed only through the
        // picker's own controls.
        mDatePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        return view;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_date_picker;
    }

    @Override
    protected void getArgs(Bundle args) {

    }

    @Override
    protected DialogSizeConfig getDialogSizeConfig() {
        return new DialogSizeConfig(true, getResources().getFraction(R.fraction.default_dialog_width_ratio_portrait, 1, 1), 0, 0, 0);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar months are zero-based, like the picker's monthOfYear, so no conversion is
        // needed. The time-of-day fields keep whatever the stored date had.
        mCalendar.set(year, monthOfYear, dayOfMonth);
    }

    @Override
    protected void onPositiveAction(View v) {
        // The date is saved before the base class runs, so it is already stored when the positive
        // action is handled there.
        SettingsHelper.setPersonalSettingsBirthDate(mCalendar);
        super.onPositiveAction(v);
    }
}
