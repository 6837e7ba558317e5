/*
 * Shows a throttle icon and a localized description on a computer tile when the scooter's throttle
 * slope mode is 1, 2 or 3, and a "--" placeholder with an empty description otherwise. The tile
 * fills itself once at init and is registered with ComputerUpdateHelper only while attached, so
 * update() is called through the helper just during that span. update() passes a drawable resource
 * id as a string into updateValue, which parses it back to set the image. A long press shows a
 * toast only when a LEV device is connected with its throttle disabled.
 */
package com.lanvedex.rangerapp.view.computer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.interfaces.Updatable;
import com.lanvedex.rangerapp.R;

public class ComputerViewScooterThrottle extends ComputerViewBikeBase implements Updatable {

    public ComputerViewScooterThrottle(Context context) {
        super(context);
    }

    public ComputerViewScooterThrottle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComputerViewScooterThrottle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        updateTitle(GTMapViewer.getInstance().getLocalization("settings_assist_config_power_text"));
        // Fills the tile at init so it has content before any call from ComputerUpdateHelper.
        update();
    }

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
        // Pairs with the add on attach so a detached tile drops out of the helper's list.
        ComputerUpdateHelper.removeUpdatable(this);
    }

    @Override
    protected void updateValue(CharSequence value) {
        // "--" switches to the text placeholder; any other value must be the decimal string of a
        // drawable resource id, since parseInt below throws NumberFormatException otherwise.
        if("--".equals(value.toString())) {
            mValueGroup.setVisibility(View.GONE);
            mValueText.setVisibility(View.VISIBLE);
        } else {
            mValueText.setVisibility(View.GONE);
            mValueGroup.setVisibility(View.VISIBLE);
            mValueImg.setImageResource(Integer.parseInt(value.toString()));
        }
    }

    @Override
    protected boolean onLongClicked(View view) {
        if (LEVManager.getInstance().isLEVDeviceConnected()
                && !LEVManager.getInstance().isEnableLEVThrottle()) {
            showManualSetNotAvailable();
        }
        return false;
    }

    private void showManualSetNotAvailable() {
        Toast.makeText(getContext(),
                GTMapViewer.getInstance().getLocalization("power_not_supported"),
                Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void update() {
        int mode = LEVManager.getInstance().getScooterThrottleSlopeMode();
        // Modes 1, 2 and 3 all show the same icon; 0 or any other value shows the placeholder.
        if (mode == 0x01 || mode == 0x02 || mode == 0x03) {
            // The resource id travels as a string because updateValue takes a CharSequence, and it
            // is parsed back into an int there.
            updateValue(Integer.toString(R.drawable.scooter_dashboard_throttle));
            updateDesc(GTMapViewer.getInstance().getLocalization("dashboard_power_throttle"));
        } else {
            updateValue("--");
            updateDesc("");
        }
    }
}
