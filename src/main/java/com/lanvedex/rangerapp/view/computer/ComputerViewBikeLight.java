/*
 * Lamp tile that polls LEVManager's light state on every ComputerUpdateHelper tick while attached.
 * The tile redraws only when the state differs from the last one seen. A state is turned into a
 * drawable resource name for the icon and into a display name for the description. A click opens
 * LightStateDialog when a device is connected and supports manual light setting; otherwise it
 * shows a toast.
 */
package com.lanvedex.rangerapp.view.computer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.interfaces.Updatable;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.dialog.LightStateDialog;
import com.lanvedex.rangerapp.helper.LEVHelper;

public class ComputerViewBikeLight extends ComputerViewBikeBase implements Updatable {

    /**
     * initView runs from the super constructor before this initializer, so the update() there
     * compares against 0. This initializer then resets the field to 255, and the first tick after
     * construction redraws unless the state is 255.
     */
    protected int mLastLampState = 255;

    public ComputerViewBikeLight(Context context) {
        super(context);
    }

    public ComputerViewBikeLight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComputerViewBikeLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();

        if (!isInEditMode()) {
            updateTitle(GTMapViewer.getInstance().getLocalization("lamp_title"));
            // Placeholder until the first real state arrives; update() below may replace it
            // immediately.
            mValueText.setText("--");
            update();
        }
    }

    @LayoutRes
    @Override
    protected int getLayout() {
        return R.layout.computerview_lamp;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ComputerUpdateHelper.addUpdatable(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ComputerUpdateHelper.removeUpdatable(this);
    }

    @Override
    protected void updateValue(CharSequence value) {
        // "--" shows the text and hides the icon group. Any other value is a drawable name
        // resolved through getIdentifier, which yields 0 when no such drawable exists.
        if ("--".equals(value.toString())) {
            mValueText.setVisibility(VISIBLE);
            mValueGroup.setVisibility(GONE);
        } else {
            mValueText.setVisibility(GONE);
            mValueGroup.setVisibility(VISIBLE);

            mValueImg.setImageResource(getResources().getIdentifier(value.toString(), "drawable", getContext().getPackageName()));
        }
    }

    @Override
    protected boolean onLongClicked(View v) {
        // With no LEV device connected, a tap does nothing.
        if (LEVManager.getInstance().isLEVDeviceConnected()) {
            if (LEVManager.getInstance().isEnableLEVLightManualSet()) {
                showLightStateDialog();
            } else {
                showManualSetNotAvailable();
            }
        }

        return false;
    }

    private void showLightStateDialog() {
        LightStateDialog dialog = LightStateDialog.newInstance().setTitle("#lamp_title");
        RangerApplication.getInstance().showDialog(dialog);
    }

    protected void showManualSetNotAvailable() {
        Toast.makeText(getContext(), GTMapViewer.getInstance().getLocalization("lamp_not_supported"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void update() {

        int lampState;
        lampState = LEVManager.getInstance().getLEVLightState();

        // Skips redraws for an unchanged state, since update() runs on every tick.
        if (lampState != mLastLampState) {
            mLastLampState = lampState;

            updateValue(LEVHelper.getLightStateResourceForComputer(lampState));
            updateDesc(LEVManager.getInstance().getLEVLightStateNameString(lampState));
        }
    }
}
