/*
 * Shows a one-field text input dialog whose text is prefilled, length-checked and, on
 * confirmation, optionally saved to settings and returned to the caller. The chained setters only
 * write into the arguments Bundle; getArgs copies title, settings id and prefill text into fields,
 * and onCreateView builds the view from those fields. NameRequiredRestriction sets or clears the
 * input error, and onPositiveAction reads that error to decide whether to save and continue.
 * sendResult packs the confirmation result, the typed text and any extra arguments into a fragment
 * result.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.view.GTTextInputLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.AccountHelper;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.view.RangerTextView;

public class RangerNameInputDialog extends RangerButtonsDialogBase {

    /**
     * The same key holds the prefill text in the arguments and the entered text in the result
     * Bundle.
     */
    public static final String EDITABLE = "Editable";
    protected String mTitle;
    private GTTextInputLayout mInputLayout;
    protected String mSettingsId;
    protected String mEditableString;
    private static final String SETTINGS_ID = "Settings_ID";
    /**
     * Read only in onCreateView, so setUseFilter must be called before the view is created to have
     * any effect.
     */
    protected boolean mUseTextFilter = true;

    public RangerNameInputDialog()
    {
        // An empty arguments Bundle is attached up front so the setters can write to
        // getArguments() without a null check.
        this.setArguments(new Bundle());
    }

    public static RangerNameInputDialog newInstance(DialogHelper.GTDialogActionType actionType) {
        RangerNameInputDialog rangerNameChangeDialog = new RangerNameInputDialog();

        if(actionType != null) {
            rangerNameChangeDialog.setActionType(actionType);
        }
        return rangerNameChangeDialog;
    }

    public RangerNameInputDialog setTitle(String text) {
        this.getArguments().putString(DialogHelper.GTDialogArgsKeys.TITLE.getValue(), text);
        return this;
    }

    public RangerNameInputDialog setSettingsId(String settingsId) {
        this.getArguments().putString(SETTINGS_ID, settingsId);
        return this;
    }

    /**
     * Despite the parameter name, the value is stored as the prefill text, which takes precedence
     * over the settings value.
     */
    public RangerNameInputDialog setEditable(String settingsId) {
        this.getArguments().putString(EDITABLE, settingsId);
        return this;
    }

    @Override
    protected void getArgs(Bundle args) {
        super.getArgs(args);
        this.mTitle = this.getArguments().getString(DialogHelper.GTDialogArgsKeys.TITLE.getValue());
        this.mSettingsId = this.getArguments().getString(SETTINGS_ID);
        // With the null default, a missing key sends onCreateView to the settings lookup for the
        // prefill.
        this.mEditableString = this.getArguments().getString(EDITABLE, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        RangerTextView titleTextView = root.findViewById(R.id.tv_dialog_title);
        titleTextView.setLocalizedText(this.mTitle);

        this.mInputLayout = root.findViewById(R.id.name_input);
        // Prefill order: the explicit editable text if given, otherwise the stored setting for
        // mSettingsId.
        if (this.mEditableString != null) this.mInputLayout.getEditText().setText(this.mEditableString);
        else this.mInputLayout.getEditText().setText(SettingsHelper.getSettings(this.mSettingsId));
        if (this.mUseTextFilter) {
            // setFilters replaces the EditText's whole filter array with the single person-name
            // filter.
            this.mInputLayout.getEditText().setFilters(new InputFilter[] { new AccountHelper().getPersonNameFilter() });
        }
        // The watcher is added after the prefill, so length checks start with the first edit;
        // onPositiveAction checks the prefilled text too.
        this.mInputLayout.getEditText().addTextChangedListener(
                new NameRequiredRestriction());

        return root;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_name_change;
    }

    @Override
    protected com.lanvedex.mapviewer.androidbase.dialog.DialogBase.DialogSizeConfig getDialogSizeConfig() {
        return new com.lanvedex.mapviewer.androidbase.dialog.DialogBase.DialogSizeConfig(
                true,
                this.getResources().getFraction(R.fraction.default_dialog_width_ratio_portrait, 1, 1),
                0.0f,
                this.getResources().getFraction(R.fraction.dialog_width_ratio_landscape, 1, 1),
                0.0f
        );
    }

    @Override
    protected void onPositiveAction(View view) {
        // Validates the current text once more, so untouched prefilled text is checked too; for an
        // empty field the length is 0, the at-least-two-characters error is set, and nothing is
        // saved or confirmed.
        new NameRequiredRestriction().afterTextChanged(this.mInputLayout.getEditText().getText());
        if (this.mInputLayout.getError() == null) {
            if (this.mSettingsId != null) {
                // Saving only happens when a settings id was given; the account is flagged as
                // modified before the new value is written.
                SettingsHelper.getInstance().setAccountModified();
                SettingsHelper.setSettings(this.mSettingsId, this.mInputLayout.getEditText().getText().toString());
            }
            // The base positive handling runs only when the input passed validation.
            super.onPositiveAction(view);
        }
    }

    public RangerNameInputDialog setUseFilter(boolean value) {
        this.mUseTextFilter = value;
        return this;
    }
    
    private class NameRequiredRestriction implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Valid lengths are 2 to 64 inclusive; 1 character gives the at-least-two-characters
            // key, 65 gives the too-long key.
            if (s.length() < 2 || s.length() > 64) {
                RangerNameInputDialog.this.setInputError(true, s.length() < 2 ?
                        "init_at_least_two_characters" : "settings_account_field_too_long");
            }
            // Clears a shown error only when the length is back in range, so the two branches
            // never both apply to one text.
            if (RangerNameInputDialog.this.mInputLayout.getError() != null &&
                    s.length() > 1 && s.length() <= 64) {
                RangerNameInputDialog.this.setInputError(false, null);
            }
        }
    }

    private void setInputError(boolean isError, String localizationKey) {
        if (isError) {
            // The key is resolved to localized text each time the error is shown.
            this.mInputLayout.setError(GTMapViewer.getInstance().getLocalization(localizationKey));
        }
        else {
            this.mInputLayout.setError(null);
        }
    }

    @Override
    protected void sendResult(ConfirmationDialogResult result) {
        Bundle dialogResult = new Bundle();
        dialogResult.putSerializable("CONFIRMATION_DIALOG_RESULT", result);
        // The typed text is read from the field at send time, whatever its validation state.
        dialogResult.putString(EDITABLE, mInputLayout.getEditText().getText().toString());

        // Extras are copied last with putAll, so an extra with the same key as the confirmation
        // result or EDITABLE overwrites that value.
        if(this.getArguments() != null && this.getArguments().getBundle(DialogHelper.GTDialogArgsKeys.EXTRA.getValue()) != null) {
            dialogResult.putAll(this.getArguments().getBundle(DialogHelper.GTDialogArgsKeys.EXTRA.getValue()));
        }

        // The result reaches listeners registered on the parent fragment manager under this
        // dialog's request key.
        this.getParentFragmentManager().setFragmentResult(this.getRequestKey(), dialogResult);
    }
}
