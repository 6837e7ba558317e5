/*
 * Scooter assist-level tile fed by LEVManager assist callbacks while attached to a window. The
 * value "--" shows placeholder text. Any other value shows a description and an icon whose
 * drawable name is built from the value. A long press opens the assist-level dialog, but only
 * while an LEV device is connected and at least one assist mode has arrived.
 */
package com.lanvedex.rangerapp.view.computer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVAssistDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.dialog.AssistLevelStateDialog;

public class ComputerViewScooterAssistLevel extends ComputerViewBikeBase implements LEVAssistDataListener {

    /**
     * -100 marks that no assist callback has arrived yet, and onLongClicked refuses to open the
     * dialog while it holds.
     */
    private int mAssistMode = -100;

    public ComputerViewScooterAssistLevel(Context context) {
        super(context);
    }

    public ComputerViewScooterAssistLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComputerViewScooterAssistLevel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(){
        super.initView();
        updateTitle(GTMapViewer.getInstance().getLocalization("assist_level_title"));
        // Written straight to the text view, bypassing updateValue, so the value group keeps its
        // layout visibility until the first callback.
        mValueText.setText("--");
    }

    @Override
    protected int getLayout() {
        return R.layout.computerview_lamp;
    }

    @Override
    protected void updateValue(CharSequence value) {
        if("--".equals(value.toString())) {
            mValueText.setVisibility(View.VISIBLE);
            mValueGroup.setVisibility(View.GONE);
        } else {
            mValueText.setVisibility(View.GONE);
            mValueGroup.setVisibility(View.VISIBLE);

            mDesc.setText(value);
            // The name is lowercased and dots become "trian", so "ECO" looks up
            // scooter_dashboard_mode_eco. getIdentifier returns 0 when no drawable has that name.
            mValueImg.setImageResource(getResources().getIdentifier(
                    "scooter_dashboard_mode_" + value.toString().toLowerCase().replace(".", "trian"),
                    "drawable",
                    getContext().getPackageName()
            ));
        }
    }

    @Override
    protected boolean onLongClicked(View v) {
        if(LEVManager.getInstance().isLEVDeviceConnected()) {
            if(mAssistMode != -100) {
                showAssistLevelDialog();
            }
        }

        // Returns false in every case.
        return false;
    }

    private void showAssistLevelDialog() {
        // Negative modes are passed to the dialog as 0, for example -1 becomes 0.
        AssistLevelStateDialog dialog = AssistLevelStateDialog.newInstance(mAssistMode > 0 ? mAssistMode : 0)
                .setTitle("#lamp_title");

        RangerApplication.getInstance().showDialog(dialog);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LEVManager.getInstance().addLEVAssistDataListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LEVManager.getInstance().removeLEVAssistDataListener(this);
    }

    @Override
    public void onAssistLevelChanged(BluetoothDevice device, String assistLevel, String description, int assistMode) {
        // assistLevel must be non-null, because updateValue calls toString on it. The mode is
        // stored after the display is updated.
        updateValue(assistLevel);

        mAssistMode = assistMode;
    }

    @Override
    public void onAssistLevelLimitReached(BluetoothDevice device, boolean limitReachedLower, boolean limitReachedUpper) { }

    @Override
    public void onAssistManualSetEnabled(BluetoothDevice device, boolean enabled) { }
}
