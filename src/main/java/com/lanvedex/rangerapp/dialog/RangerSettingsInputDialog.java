/*
 * Edits one setting in a dialog whose behaviour is chosen by the setting id. setSettingId maps the
 * id to a SettingType, and onCreateView then loads the stored value and unit, shapes the input
 * field and attaches the matching TextWatcher. Height in imperial units adds a second field for
 * feet, so some paths read both mEditText and mEditText2. The watchers only show or clear range
 * errors on the input layouts. The value is converted and written back in setSettingValue when the
 * positive button is pressed. setSettingId must run before the view is created, because every
 * later switch reads mSettingType and a switch on a null enum throws NullPointerException.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.helper.UnitHelper;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.mapviewer.view.GTTextInputLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.view.RangerTextView;

import java.text.DecimalFormat;
import java.text.MessageFormat;

public class RangerSettingsInputDialog extends RangerEditTextInputDialog {

    /**
     * Setting key passed to SettingsHelper; its substrings also pick mSettingType in setSettingId.
     */
    protected String mSettingId;
    /**
     * Layout around mEditText; every watcher puts its range error here, except the feet error for
     * imperial height.
     */
    public GTTextInputLayout mInputLayout1;
    protected Group mInput2Group;
    /**
     * Feet field for imperial height; stays null unless a non-blank second value exists when
     * onCreateView runs.
     */
    protected EditText mEditText2;
    /**
     * Stored value and unit for the first and second field; only HEIGHT creates mUnitValue2.
     */
    protected UnitValue mUnitValue1 = null, mUnitValue2 = null;

    protected GTTextInputLayout mInputLayout2;

    /**
     * Set only by setSettingId in this class, and null until it is called.
     */
    protected SettingType mSettingType;


    @Override
    protected int getLayout() {
        return R.layout.dialog_input_field_input;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Values and units are loaded before super.onCreateView, so mSelectedValue and mUnit are
        // already set when the base builds the view.
        setInitValues();
        setUnitValues();

        // An empty stored value leaves mSelectedValue as it was. A comma becomes a dot and the
        // placeholder "--" becomes "0.0", so "12,5" parses to 12.5 and "--" to 0.0.
        if (mUnitValue1.getValue().length() > 0) {
            mSelectedValue = Double.parseDouble(mUnitValue1.getValue().replace(",", ".").replace("--", "0.0"));
        }
        mUnit = mUnitValue1.getUnit();

        View mContentView = super.onCreateView(inflater, container, savedInstanceState);
        mInputLayout1 = mContentView.findViewById(R.id.il_input);
        mInput2Group = mContentView.findViewById(R.id.input_group_2);

        // The tracking id field is 200dp wide and takes up to 50 characters. The stored id is
        // shown exactly as it was saved.
        if (mSettingType == SettingType.TRACKING_NUMBER) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mInputLayout1.getLayoutParams();
            params.width=(int) GTUtils.dpToPx(200.0F);
            mInputLayout1.setLayoutParams(params);
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            mEditText.setText(mUnitValue1.getValue());
        }
        // Battery capacity accepts only digits, dot and comma, at most five characters; "0.##"
        // shows at most two decimals, so 12.0 appears as "12" and 12.5 as "12.5".
        if (mSettingType == SettingType.BATTERY_CAPACITY) {
            mEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
            DecimalFormat dec = new DecimalFormat("0.##");
            mEditText.setText(dec.format(mSelectedValue));
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        }

        // The second field is filled and shown only when a non-blank second value exists, which in
        // this class only HEIGHT can create; "0.#" shows 5.0 as "5".
        if (mUnitValue2 != null && !mUnitValue2.getValue().trim().isEmpty()) {
            mInputLayout2 = mContentView.findViewById(R.id.il_input2);
            mEditText2 = mContentView.findViewById(R.id.et_input2);
            DecimalFormat dec = new DecimalFormat("0.#");
            mEditText2.setText(dec.format(Double.parseDouble(mUnitValue2.getValue())));
            RangerTextView unit = mContentView.findViewById(R.id.tv_unit2);
            unit.setText(mUnitValue2.getUnit());
            mInput2Group.setVisibility(View.VISIBLE);
        }
        // Watchers are attached after the texts above are set, so filling in the stored values
        // does not run the range checks.
        setTextWatcher();
        setFocusedEditText();
        return mContentView;
    }

    /**
     * The dialog gets two action buttons; the base fields mDigitCount and mDecimalCount are set
     * here, before super.onCreateView runs.
     */
    private void setInitValues() {
        mActionType = DialogHelper.GTDialogActionType.TWO_ACTION;

        mDigitCount = -1;
        mDecimalCount = 0;
    }

    /**
     * Builds mUnitValue1, and for HEIGHT also mUnitValue2, from the stored setting; the three bike
     * property types get a fixed value of "10" with psi when Units.PressureFormat is "1", bar
     * otherwise.
     */
    protected void setUnitValues() {
        switch (mSettingType) {
            case BIKE_PROPERTY_RECOMMENDATION_PRESSURE:
            case BIKE_PROPERTY_RECOMMENDATION_REBOUND:
            case BIKE_PROPERTY_RECOMMENDATION_SPRING:
                mUnitValue1 = new UnitValue();
                mUnitValue1.setValue("10");
                mUnitValue1.setUnit(GTMapViewer.getLocalizedText(SettingsHelper.getSettings("Units.PressureFormat").equals("1") ? "settings_pressure_psi" : "settings_pressure_bar"));
                break;
            case BATTERY_CAPACITY:
                mUnitValue1 = new UnitValue();
                mUnitValue1.setValue(String.valueOf(SettingsHelper.getSettings(mSettingId)));
                mUnitValue1.setUnit("Ah");
                break;
            case RADIUS:
                mUnitValue1 = new UnitValue();
                mUnitValue1.setValue(String.valueOf(SettingsHelper.getSettings(mSettingId)));
                // Unit position 0 shows a metre label, any other position a feet label.
                mUnitValue1.setUnit(GTMapViewer.getLocalizedText(SettingsHelper.getUnitPosition() == 0 ? "short_meter" : "short_feet"));
                break;
            case TRACKING_NUMBER:
                mUnitValue1 = new UnitValue();
                mUnitValue1.setValue(String.valueOf(SettingsHelper.getSettings(mSettingId)));
                mUnitValue1.setUnit("");
                break;
            case BIKE_WEIGHT:
            case WEIGHT:
                // Weight is rounded to a whole number for display, so "72.6" becomes "73".
                mUnitValue1 = SettingsHelper.createWeightUnitValue(mSettingId);
                mUnitValue1.setValue(String.valueOf(Math.round(Double.parseDouble(mUnitValue1.getValue()))));
                break;
            case HEIGHT:
                mUnitValue1 = new UnitValue();
                mUnitValue2 = new UnitValue();
                // Both values are filled in place by SettingsHelper.
                SettingsHelper.createHeightUnitValues(mSettingId, mUnitValue1, mUnitValue2);
                break;
        }
    }

    /**
     * Attaches one range watcher per type; the bike property types get none, so no error is ever
     * shown for them.
     */
    protected void setTextWatcher() {
        switch (mSettingType) {
            case BIKE_PROPERTY_RECOMMENDATION_PRESSURE:
            case BIKE_PROPERTY_RECOMMENDATION_REBOUND:
            case BIKE_PROPERTY_RECOMMENDATION_SPRING:
                break;
            case BIKE_WEIGHT:
                BikeWeightRestriction bikeWeightRestriction = new BikeWeightRestriction();
                mEditText.addTextChangedListener(bikeWeightRestriction);
                break;
            case WEIGHT:
                WeightRestriction weightRestriction = new WeightRestriction();
                mEditText.addTextChangedListener(weightRestriction);
                break;
            case HEIGHT:
                // One HeightRestriction serves both fields, so editing feet or inches rechecks
                // both; the null check covers the case where the feet field was never looked up.
                HeightRestriction heightRestriction = new HeightRestriction();
                mEditText.addTextChangedListener(heightRestriction);
                if (mEditText2 != null)
                    mEditText2.addTextChangedListener(heightRestriction);
                break;
            case TRACKING_NUMBER:
                NumberRestriction numberRestriction = new NumberRestriction();
                mEditText.addTextChangedListener(numberRestriction);
                break;
            case RADIUS:
                AlertRadiusRestriction alertRadiusRestriction = new AlertRadiusRestriction();
                mEditText.addTextChangedListener(alertRadiusRestriction);
                break;
            case BATTERY_CAPACITY:
                BikeMaxBatteryCapacityRestriction bikeMaxBatteryCapacityRestriction = new BikeMaxBatteryCapacityRestriction();
                mEditText.addTextChangedListener(bikeMaxBatteryCapacityRestriction);
                break;
        }
    }

    /**
     * Only the positive result saves and dismisses; any other result is ignored here.
     */
    @Override
    protected void sendResult(RangerButtonsDialogBase.ConfirmationDialogResult result) {
        if (RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE.equals(result)) {
            setSettingValue();
            dismiss();
        }
    }

    /**
     * Converts the typed text back to stored units and saves it; the bike property types save
     * nothing.
     */
    protected void setSettingValue() {
        switch (mSettingType) {
            case BIKE_PROPERTY_RECOMMENDATION_PRESSURE:
            case BIKE_PROPERTY_RECOMMENDATION_REBOUND:
            case BIKE_PROPERTY_RECOMMENDATION_SPRING:
                break;
            case BIKE_WEIGHT:
                SettingsHelper.setSettings(mSettingId, String.valueOf(getBikeWeightInKg()));
                break;
            case WEIGHT:
                SettingsHelper.setPersonalSettingsWeight(String.valueOf(getWeightInKg()));
                break;
            case HEIGHT:
                SettingsHelper.setPersonalSettingsHeight(String.valueOf(getHeightInCm()));
                break;
            case TRACKING_NUMBER:
                SettingsHelper.setTrackedBikeIdSettings(String.valueOf(mEditText.getText()));
                break;
            case RADIUS:
                // The cast truncates, so 12.7 is saved as 12.
                SettingsHelper.setTrackingAlertRadiusSettings((int) (getValue(mEditText)));
                break;
            case BATTERY_CAPACITY:
                // The value is clamped to 1..50 before saving, so "75" saves 50 and "0,5" saves 1;
                // text that does not parse saves nothing, yet sendResult still dismisses the
                // dialog.
                try {
                    float number = Float.parseFloat(String.valueOf(mEditText.getText()).replace(",", "."));
                    if (number > 50) {
                        number = 50;
                    }
                    if (number < 1) {
                        number = 1;
                    }
                    GTMapViewer.getInstance().setManualBatteryMaxCapacity(number);
                    SettingsHelper.setEVSettingsBatteryMaxCapacity(number);
                } catch (NumberFormatException e) {
                }
                break;
        }
    }

    /**
     * Passes the typed number through UnitHelper.getCorrectWeight, then converts it to kilograms;
     * blank text counts as 0.
     */
    protected double getWeightInKg() {
        return GTMapViewer.getInstance().convertWeightToKg(UnitHelper.getCorrectWeight(getValue(mEditText)));
    }

    protected double getBikeWeightInKg() {
        return GTMapViewer.getInstance().convertWeightToKg(UnitHelper.getCorrectBikeWeight(getValue(mEditText)));
    }

    /**
     * Unit position 1 means feet and inches: mEditText2 holds feet, mEditText holds inches, and
     * the inch correction also receives the feet; every other position treats mEditText as
     * centimetres.
     */
    public double getHeightInCm() {
        if (SettingsHelper.getUnitPosition() != 1) {
            return UnitHelper.getCorrectHeight(getValue(mEditText));
        } else {
            return GTMapViewer.getInstance().convertHeightToCm(UnitHelper.getCorrectFeet(getValue(mEditText2)),
                    UnitHelper.getCorrectInch(getValue(mEditText2), getValue(mEditText)));
        }
    }


    /**
     * Blank text, including spaces only, yields 0.0; other text goes to Double.parseDouble, which
     * throws NumberFormatException for text it cannot read.
     */
    public double getValue(EditText editText) {
        String value = editText.getText().toString();
        if (value.trim().isEmpty())
            return 0.0;
        else
            return Double.parseDouble(value);
    }

    /**
     * min and max are the first and second MessageFormat arguments; plain number placeholders are
     * formatted with the locale's grouping, so 3280 can show as "3,280".
     */
    protected void setErrorMessage(GTTextInputLayout inputLayout, int min, int max) {
        String localizedError = GTMapViewer.getInstance().getLocalization("value_interval_message");
        inputLayout.setError(MessageFormat.format(localizedError, min, max));
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * The checks run in order, and BikeWeight comes before Weight because any id containing
     * BikeWeight also contains Weight; an id matching none leaves mSettingType unchanged.
     */
    public void setSettingId(String settingId) {
        this.mSettingId = settingId;

        if (mSettingId.contains("BikeWeight")) {
            mSettingType = SettingType.BIKE_WEIGHT;
        } else if (mSettingId.contains("Weight")) {
            mSettingType = SettingType.WEIGHT;
        } else if (mSettingId.contains("Height")) {
            mSettingType = SettingType.HEIGHT;
        } else if (mSettingId.contains("AlertRadius")) {
            mSettingType = SettingType.RADIUS;
        } else if (mSettingId.contains("TrackedBikeId")) {
            mSettingType = SettingType.TRACKING_NUMBER;
        } else if (mSettingId.contains("BatteryCapacity")) {
            mSettingType = SettingType.BATTERY_CAPACITY;
        }
    }

    /**
     * Rechecks the whole field after each edit against the bike weight range for the current unit,
     * and shows that unit's min and max when out of range.
     */
    protected class BikeWeightRestriction implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int unit = SettingsHelper.getUnitPosition();
            boolean isCorrect = UnitHelper.isBikeWeightCorrect(mEditText.getText().toString(), unit);
            if (!isCorrect) {
                mInputLayout1.setErrorEnabled(true);
                setErrorMessage(mInputLayout1, UnitHelper.getMinBikeWeight(unit), UnitHelper.getMaxBikeWeight(unit));
            } else {
                mInputLayout1.setErrorEnabled(false);
            }
        }
    }

    /**
     * Same check as BikeWeightRestriction, but with the body weight range.
     */
    protected class WeightRestriction implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int unit = SettingsHelper.getUnitPosition();

            boolean isCorrect = UnitHelper.isWeightCorrect(mEditText.getText().toString(), unit);
            if (!isCorrect) {
                mInputLayout1.setErrorEnabled(true);
                setErrorMessage(mInputLayout1, UnitHelper.getMinWeight(unit), UnitHelper.getMaxWeight(unit));
            } else {
                mInputLayout1.setErrorEnabled(false);
            }
        }
    }

    protected class HeightRestriction implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Position 0 checks mEditText as centimetres between 60 and 255; position 1 checks
            // mEditText2 as feet and mEditText as inches, each with its own error.
            switch (SettingsHelper.getUnitPosition()) {
                case 0: {
                    boolean isCorrect = UnitHelper.isHeightCorrect(mEditText.getText().toString());
                    if (!isCorrect) {
                        mInputLayout1.setErrorEnabled(true);

                        setErrorMessage(mInputLayout1, 60, 255);
                    } else
                        mInputLayout1.setErrorEnabled(false);
                    break;
                }
                case 1: {
                    boolean isFeetCorrect = UnitHelper.isFeetCorrect(mEditText2.getText().toString());
                    String feet = mEditText2.getText().toString();
                    String inch = mEditText.getText().toString();
                    boolean isInchCorrect = UnitHelper.isInchCorrect(feet, inch);
                    if (!isFeetCorrect) {
                        mInputLayout2.setErrorEnabled(true);
                        setErrorMessage(mInputLayout2, 2, 8);
                    } else
                        mInputLayout2.setErrorEnabled(false);
                    // Blank feet counts as below 8, so "" or "7" gives an inch range of 0..11.
                    if (!isInchCorrect) {
                        mInputLayout1.setErrorEnabled(true);
                        // at the maximum of 8 feet only up to 4 inches are allowed
                        setErrorMessage(mInputLayout1, 0, feet.trim().isEmpty() || Integer.parseInt(feet) < 8 ? 11 : 4);
                    } else {
                        mInputLayout1.setErrorEnabled(false);
                    }
                    break;
                }
            }
        }
    }

    protected class AlertRadiusRestriction implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            switch (SettingsHelper.getUnitPosition()) {
                case 0: {
                    // Empty text clears the error; metres are valid from 1 to 1000 inclusive.
                    if (mEditText.getText().length() > 0 && (Integer.parseInt(mEditText.getText().toString()) > 1000 || Integer.parseInt(mEditText.getText().toString()) < 1)) {
                        mInputLayout1.setErrorEnabled(true);
                        setErrorMessage(mInputLayout1, 1, 1000);
                    } else
                        mInputLayout1.setErrorEnabled(false);
                    break;
                }
                case 1: {
                    // The integer is compared with 3280.8, so 3280 passes and 3281 is the first
                    // rejected value, matching the 3280 shown in the message.
                    if (mEditText.getText().length() > 0 && (Integer.parseInt(mEditText.getText().toString()) > 3280.8 || Integer.parseInt(mEditText.getText().toString()) < 1)) {
                        mInputLayout1.setErrorEnabled(true);
                        setErrorMessage(mInputLayout1, 1, 3280);
                    } else
                        mInputLayout1.setErrorEnabled(false);
                    break;
                }
            }
        }
    }

    protected class NumberRestriction implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Only an empty field is flagged; any text at all clears the error.
            if (mEditText.getText().length() == 0) {
                mInputLayout1.setErrorEnabled(true);
                mInputLayout1.setError(GTMapViewer.getLocalizedText("init_too_short_value_min_two"));
            } else
                mInputLayout1.setErrorEnabled(false);
        }
    }

    protected class BikeMaxBatteryCapacityRestriction implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Reads the edited text itself, turning a comma into a dot, and accepts 1 to 50
            // inclusive; text that does not parse, such as an empty field, throws and is ignored,
            // so the previous error state stays.
            try {
                float number = Float.parseFloat(editable.toString().replace(",", "."));
                if (number < 1 || number > 50) {
                    mInputLayout1.setErrorEnabled(true);
                    setErrorMessage(mInputLayout1, 1, 50);
                } else
                    mInputLayout1.setErrorEnabled(false);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * setSettingId assigns only the first six values; the three bike property values get a fixed
     * value, no watcher and no save in this class.
     */
    public enum SettingType {
        WEIGHT, BIKE_WEIGHT, HEIGHT, TRACKING_NUMBER, RADIUS, BATTERY_CAPACITY,
        BIKE_PROPERTY_RECOMMENDATION_PRESSURE,
        BIKE_PROPERTY_RECOMMENDATION_SPRING,
        BIKE_PROPERTY_RECOMMENDATION_REBOUND
    }
}
