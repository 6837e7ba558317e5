/*
 * Base for dialogs with up to three action buttons (negative, positive, neutral) whose labels and
 * mode are kept in the fragment arguments bundle. The fluent setters write into getArguments(),
 * and getArgs copies the values into fields. onCreateView inflates getLayout(), then initView
 * finds the buttons and setView labels, wires and hides them; subclasses extend both hooks by
 * calling super first. Each button press posts a ConfirmationDialogResult, plus any caller extras,
 * to the parent fragment manager under getRequestKey() and then dismisses the dialog.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.view.RangerTextView;

public abstract class RangerButtonsDialogBase extends RangerNoFrameDialog {


    public enum ConfirmationDialogResult {
        RESULT_POSITIVE,
        RESULT_NEGATIVE,
        RESULT_NEUTRAL

    }

    public static final String RATIONALE_DIALOG_REQUEST = "RATIONALE_DIALOG_REQUEST";
    public static final String CONFIRMATION_DIALOG_RESULT = "CONFIRMATION_DIALOG_RESULT";
    public static final String TO_APP_SETTINGS_REQUEST = "TO_APP_SETTINGS_REQUEST";
    public static final String TO_APP_SETTINGS_NOTIFICATION_CHANNELS_REQUEST = "TO_APP_SETTINGS_NOTIFICATION_CHANNELS_REQUEST";

    /**
     * Overwritten by getArgs; ONE_ACTION makes setView keep a single button.
     */
    protected DialogHelper.GTDialogActionType mActionType = DialogHelper.GTDialogActionType.TWO_ACTION;
    protected String mAction1String;
    protected String mAction2String;
    protected String mAction3String;
    protected RangerTextView mActionNegative;
    protected RangerTextView mActionPositive;
    protected RangerTextView mActionNeutral;
    private boolean mDestructivePositiveButton;
    /**
     * Root view kept from onCreateView so capitalizeTitleWords can find the title once the view
     * exists.
     */
    private View view;

    /**
     * All setters write into the arguments bundle, so setArguments must have been called first, as
     * the newInstance factories do; otherwise getArguments() is null and the put fails.
     */
    public RangerButtonsDialogBase setActionType(DialogHelper.GTDialogActionType actionType) {
        getArguments().putInt(DialogHelper.GTDialogArgsKeys.ACTION_TYPE.getValue(), actionType.getValue());
        return this;
    }

    public RangerButtonsDialogBase setNegativeText(String text) {
        getArguments().putString(DialogHelper.GTDialogArgsKeys.ACTION_NEGATIVE_TEXT.getValue(), text);
        return this;
    }

    public RangerButtonsDialogBase setPositiveText(String text) {
        getArguments().putString(DialogHelper.GTDialogArgsKeys.ACTION_POSITIVE_TEXT.getValue(), text);
        return this;
    }

    public RangerButtonsDialogBase setNeutralText(String text) {
        getArguments().putString(DialogHelper.GTDialogArgsKeys.ACTION_NEUTRAL_TEXT.getValue(), text);
        return this;
    }

    public RangerButtonsDialogBase setDestructivePositiveButton(boolean destructivePositiveButton) {
        getArguments().putBoolean(DialogHelper.GTDialogArgsKeys.POSITIVE_BUTTON_IS_DESTRUCTIVE.getValue(), destructivePositiveButton);
        return this;
    }

    @Override
    protected void getArgs(Bundle arguments) {
        // Missing keys read as 0 for the action type, empty strings for the texts and false for
        // the destructive flag; these fields must be filled before initView and setView run.
        mActionType = DialogHelper.GTDialogActionType.create(getArguments().getInt(DialogHelper.GTDialogArgsKeys.ACTION_TYPE.getValue()));
        mAction1String = getArguments().getString(DialogHelper.GTDialogArgsKeys.ACTION_NEGATIVE_TEXT.getValue(), "");
        mAction2String = getArguments().getString(DialogHelper.GTDialogArgsKeys.ACTION_POSITIVE_TEXT.getValue(), "");
        mAction3String = getArguments().getString(DialogHelper.GTDialogArgsKeys.ACTION_NEUTRAL_TEXT.getValue(), "");
        mDestructivePositiveButton = getArguments().getBoolean(DialogHelper.GTDialogArgsKeys.POSITIVE_BUTTON_IS_DESTRUCTIVE.getValue(), false);
    }

    protected int getLayout() {
        return R.layout.dialog_confirmation;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(getLayout(), container, false);
        initView(view);
        setView();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so any title text set there, including by subclasses, is
        // already in place.
        if (RangerApplication.getInstance().capitalizeDialogWords())
            capitalizeTitleWords();
    }

    protected void initView(View view) {
        mActionNegative = view.findViewById(R.id.bt_action_negative);
        mActionPositive = view.findViewById(R.id.bt_action_positive);
        mActionNeutral = view.findViewById(R.id.bt_action_neutral);

        // With the destructive flag and a layout that has a destructive button, the normal
        // positive button is hidden but keeps its space (INVISIBLE). mActionPositive is
        // re-pointed, so setView labels and wires the destructive button instead.
        if (mDestructivePositiveButton && view.findViewById(R.id.bt_action_destructive) != null) {
            mActionPositive.setVisibility(View.INVISIBLE);
            mActionPositive = view.findViewById(R.id.bt_action_destructive);
            mActionPositive.setVisibility(View.VISIBLE);
        }
    }

    protected void setView() {
        if (mActionNegative != null) {
            mActionNegative.setVisibility(View.VISIBLE);
            // Null or empty texts fall back to defaults: the negative button gets a fixed string
            // passed to setLocalizedText, and the positive and neutral buttons get the button_ok
            // string.
            mActionNegative.setLocalizedText((mAction1String != null && !mAction1String.isEmpty()) ? mAction1String : "#messagebox_cancel");
            mActionNegative.setOnClickListener(this::onNegativeAction);
        }

        if (mActionPositive != null) {
            mActionPositive.setVisibility(View.VISIBLE);
            mActionPositive.setLocalizedText((mAction2String != null && !mAction2String.isEmpty()) ? mAction2String : getString(R.string.button_ok));
            mActionPositive.setOnClickListener(this::onPositiveAction);
        }

        // Unlike the other two buttons, the neutral one is not made visible here, so it keeps the
        // visibility given in the layout.
        if (mActionNeutral != null) {
            mActionNeutral.setLocalizedText((mAction3String != null && !mAction3String.isEmpty()) ? mAction3String : getString(R.string.button_ok));
            mActionNeutral.setOnClickListener(this::onNeutralAction);
        }
        // In ONE_ACTION mode, the first non-empty text, checked in negative, positive, neutral
        // order, picks the button that stays, and the others become GONE. For example, a positive
        // text alone leaves only the positive button; if all three texts are empty, nothing is
        // hidden.
        if (mActionType == DialogHelper.GTDialogActionType.ONE_ACTION) {
            if (mAction1String != null && !mAction1String.isEmpty()) {
                if (mActionPositive != null) {
                    mActionPositive.setVisibility(View.GONE);
                }
                if (mActionNeutral != null) {
                    mActionNeutral.setVisibility(View.GONE);
                }
            } else if (mAction2String != null && !mAction2String.isEmpty()) {
                if (mActionNegative != null) {
                    mActionNegative.setVisibility(View.GONE);
                }
                if (mActionNeutral != null) {
                    mActionNeutral.setVisibility(View.GONE);
                }
            } else if (mAction3String != null && !mAction3String.isEmpty()) {
                if (mActionNegative != null) {
                    mActionNegative.setVisibility(View.GONE);
                }
                if (mActionPositive != null) {
                    mActionPositive.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Splits the title on single whitespace characters and drops the empty pieces that runs of
     * spaces produce. It upper-cases only each piece's first character and rejoins the pieces with
     * single spaces, so "turn  off now" becomes "Turn Off Now".
     */
    private void capitalizeTitleWords() {
        if (view != null) {
            RangerTextView textView = view.findViewById(R.id.tv_dialog_title);
            if (textView != null) {
                String text = textView.getText().toString();
                if (!text.isEmpty()) {
                    final String[] words = text.split("\\s");
                    StringBuilder sb = new StringBuilder();
                    for (String word : words) {
                        if (!word.isEmpty()) {
                            sb.append(Character.toUpperCase(word.charAt(0)))
                                    .append(word.substring(1)).append(" ");
                        }
                    }

                    textView.setText(sb.toString().trim());
                }
            }
        }
    }

    /**
     * Each handler posts its result before dismissing; subclasses override these to do their own
     * work first and then call super.
     */
    protected void onNegativeAction(View view) {
        sendResult(ConfirmationDialogResult.RESULT_NEGATIVE);
        dismiss();
    }

    protected void onPositiveAction(View view) {
        sendResult(ConfirmationDialogResult.RESULT_POSITIVE);
        dismiss();
    }

    protected void onNeutralAction(View view) {
        sendResult(ConfirmationDialogResult.RESULT_NEUTRAL);
        dismiss();
    }

    /**
     * Without an arguments bundle nothing is posted. Extras are merged after the result, so an
     * extra using the CONFIRMATION_DIALOG_RESULT key would replace it. The bundle goes to whatever
     * listener the parent fragment manager has for getRequestKey().
     */
    protected void sendResult(ConfirmationDialogResult result) {
        if (getArguments() != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(CONFIRMATION_DIALOG_RESULT, result);
            if (getArguments().getBundle(DialogHelper.GTDialogArgsKeys.EXTRA.getValue()) != null) {
                bundle.putAll(getArguments().getBundle(DialogHelper.GTDialogArgsKeys.EXTRA.getValue()));
            }
            getParentFragmentManager().setFragmentResult(getRequestKey(), bundle);
        }
    }


}
