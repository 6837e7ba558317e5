/*
 * Shows the assist level reported by LEVManager, with buttons that step it up or down. A button
 * press only sends a step request to the manager and does not change the shown text. The screen
 * changes when the manager calls back: onAssistLevelChanged rewrites the value and description,
 * and onAssistLevelLimitReached enables or disables the buttons. The dialog registers for these
 * callbacks in onCreateView and unregisters in onDestroy.
 */
package com.lanvedex.rangerapp.dialog;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVAssistDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public class AssistLevelDialog extends RangerNoFrameDialog implements LEVAssistDataListener {

    private RangerTextView mTitle;
    private RangerTextView mDesc;
    private RangerTextView mValue;

    private ImageView mIncrement;
    private ImageView mDecrement;

    private ResultListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_assistlevel, container,
                false);

        // Every view used later by the callbacks is looked up here, before the dialog registers as
        // a listener.
        mIncrement = (ImageView) view.findViewById(R.id.assist_lvl_inc);
        mDecrement = (ImageView) view.findViewById(R.id.assist_lvl_dec);
        mTitle = (RangerTextView) view.findViewById(R.id.tv_dialog_title);
        mValue = (RangerTextView) view.findViewById(R.id
                .value);
        mDesc = (RangerTextView) view.findViewById(R.id.tv_description);

        updateTitle(GTMapViewer.getInstance().getLocalization("assist_level_title"));
        mIncrement.setOnClickListener(this::onIncrementClicked);
        mDecrement.setOnClickListener(this::onDecrementClicked);

        // Registration comes after the view lookups, so a callback that arrives at once finds its
        // fields already set; onDestroy removes it again.
        LEVManager.getInstance().addLEVAssistDataListener(this);

        return view;
    }

    /**
     * The first flag picks the button: true means increment and false means decrement.
     */
    private void setButtonEnabled(boolean isIncrement, boolean enable) {
        if (isIncrement) {
            mIncrement.setEnabled(enable);
        } else {
            mDecrement.setEnabled(enable);
        }
    }

    @Override
    protected DialogBase.DialogSizeConfig getDialogSizeConfig() {
        // Width ratios come from fraction resources read with base 1, so the stored fraction is
        // returned unscaled.
        return new DialogBase.DialogSizeConfig(true,
                getResources().getFraction(R.fraction.default_dialog_width_ratio_portrait, 1, 1), 0.80f,
                getResources().getFraction(R.fraction.dialog_width_ratio_landscape, 1, 1), .90f);
    }

    @Override
    protected void getArgs(Bundle args) {

    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the manager from calling into a dialog that
        // is being torn down.
        mListener = null;
        LEVManager.getInstance().removeLEVAssistDataListener(this);
        super.onDestroy();
    }

    private void updateTitle(CharSequence title) {
        mTitle.setText(title);
    }

    private void updateValue(CharSequence value) {
        // mValue is null-checked here, but the title and description setters assume their views
        // exist.
        if (mValue != null)
            mValue.setText(value);
    }

    private void updateDesc(CharSequence desc) {
        mDesc.setText(desc);
    }

    private void onIncrementClicked(View v) {
        // The request is only a step of one level; the new value arrives later through
        // onAssistLevelChanged.
        LEVManager.getInstance().stepLEVAssistLevel(true);
    }

    private void onDecrementClicked(View v) {
        LEVManager.getInstance().stepLEVAssistLevel(false);
    }

    private ResultListener getResultListener() {
        return mListener;
    }

    public void setResultListener(ResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onAssistLevelChanged(BluetoothDevice device, String value, String desc, int stepIndex) {
        updateValue(value);
        updateDesc(desc);
    }

    @Override
    public void onAssistLevelLimitReached(BluetoothDevice device, boolean isAtMaximum,
            boolean isAtMinimum) {
        // Each button mirrors its own limit. For example, isAtMaximum true with isAtMinimum false
        // disables increment and leaves decrement enabled.
        setButtonEnabled(true, !isAtMaximum);
        setButtonEnabled(false, !isAtMinimum);
    }

    /**
     * Result callback carrying an assist value and description; here it is only stored and
     * cleared.
     */
    public interface ResultListener {
        void OnResult(String value, String desc);
    }

    /**
     * This dialog does nothing when manual setting is switched on or off.
     */
    @Override
    public void onAssistManualSetEnabled(BluetoothDevice device, boolean isEnabled) {

    }
}
