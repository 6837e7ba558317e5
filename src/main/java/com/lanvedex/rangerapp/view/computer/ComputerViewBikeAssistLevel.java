/*
 * Tile for the e-bike assist level, filled by LEVManager's assist callbacks while attached.
 * Incoming value and description strings switch the value group and text visibility, with "--" as
 * the placeholder for no value. A click, routed through the base class, opens AssistLevelDialog
 * when a device is connected and supports manual setting; otherwise it shows a toast.
 */
package com.lanvedex.rangerapp.view.computer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVAssistDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.dialog.AssistLevelDialog;

public class ComputerViewBikeAssistLevel extends ComputerViewBikeBase
        implements LEVAssistDataListener {

    public ComputerViewBikeAssistLevel(Context context) {
        super(context);
    }

    public ComputerViewBikeAssistLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComputerViewBikeAssistLevel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();

        if (!isInEditMode()) {
            updateTitle(GTMapViewer.getInstance().getLocalization("assist_level_title"));
        }
    }

    @LayoutRes
    @Override
    protected int getLayout() {
        return R.layout.computerview_assistlevel;
    }

    @Override
    protected void updateValue(CharSequence value) {
        // Both branches keep the text visible and only toggle the group. "--" hides the group so
        // no stale icon shows beside the placeholder.
        if ("--".equals(value.toString())) {
            mValueGroup.setVisibility(GONE);
            mValueText.setVisibility(VISIBLE);
        } else {
            mValueText.setVisibility(VISIBLE);
            mValueGroup.setVisibility(VISIBLE);
        }
        mValueText.setText(value);
    }

    @Override
    protected void updateDesc(CharSequence desc) {
        super.updateDesc(desc);
        // An empty description hides the group. Otherwise the group reappears only when the value
        // text is not "--", which depends on updateValue having run first, as setAssistLevel does.
        if ("".equals(desc.toString())) {
            mValueGroup.setVisibility(GONE);
        } else if (!"--".equals(mValueText.getText().toString())) {
            mValueGroup.setVisibility(VISIBLE);
        }
    }

    @Override
    protected boolean onLongClicked(View v) {
        // With no LEV device connected, a tap does nothing.
        if (LEVManager.getInstance().isLEVDeviceConnected()) {
            if (LEVManager.getInstance().isEnableLEVAssistManualSet()) {
                showAssistLevelDialog(this::dialogResult);
            } else {
                showManualSetNotAvailable();
            }
        }

        // The base registers this as a click listener, so the returned boolean is discarded.
        return false;
    }

    private void dialogResult(String assistLevelValue, String desc) {
    }

    private void showAssistLevelDialog(AssistLevelDialog.ResultListener listener) {
        showBikeAssistLevelDialog(listener);
    }

    private void showBikeAssistLevelDialog(AssistLevelDialog.ResultListener listener) {
        AssistLevelDialog dialog = new AssistLevelDialog();
        dialog.setResultListener(listener);
        RangerApplication.getInstance().showDialog(dialog);
    }

    protected void showManualSetNotAvailable() {
        Toast.makeText(getContext(), GTMapViewer.getInstance().getLocalization("assist_not_supported"), Toast.LENGTH_LONG).show();
    }

    protected void setAssistLevel(String assistLevelValue, String desc) {
        updateValue(assistLevelValue);
        updateDesc(desc);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is skipped in edit mode, but removal on detach is unconditional.
        if (!isInEditMode()) {
            LEVManager.getInstance().addLEVAssistDataListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LEVManager.getInstance().removeLEVAssistDataListener(this);
    }

    @Override
    public void onAssistLevelLimitReached(BluetoothDevice device, boolean isHigher, boolean isLower) {
    }

    @Override
    public void onAssistLevelChanged(BluetoothDevice device, String assistLevelValue, String description, int mode) {
        // Called by LEVManager whenever the assist level changes; it pushes the value and then the
        // description, in that order.
        setAssistLevel(assistLevelValue, description);
    }

    @Override
    public void onAssistManualSetEnabled(BluetoothDevice device, boolean enabled) {
    }
}
