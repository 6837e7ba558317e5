/*
 * Scooter lock tile. While attached to a window it is refreshed through ComputerUpdateHelper, and
 * it also calls update() once after its views are built. Each update maps LEVManager's lock status
 * to a "true"/"false" string plus a localized description, or to "--". updateValue turns that
 * string into placeholder visibility or the selected state. A long press, while connected, opens
 * the lock dialog if LEV locking is enabled and otherwise shows a toast.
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
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.dialog.LEVLockDialog;

public class ComputerViewScooterLock extends ComputerViewBikeBase implements Updatable {

    public ComputerViewScooterLock(Context context) {
        super(context);
    }

    public ComputerViewScooterLock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComputerViewScooterLock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        super.initView();
        updateTitle(GTMapViewer.getInstance().getLocalization("dashboard_lock_title"));

        // Fills the tile immediately instead of waiting for the first helper refresh.
        update();
    }

    @Override
    protected int getLayout() {
        return R.layout.computerview_lock;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered only while attached, so a detached tile stops polling the lock status.
        ComputerUpdateHelper.addUpdatable(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ComputerUpdateHelper.removeUpdatable(this);
    }

    @Override
    protected void updateValue(CharSequence value) {
        if("--".equals(value.toString())) {
            mValueGroup.setVisibility(View.GONE);
            mValueText.setVisibility(View.VISIBLE);
        } else {
            mValueText.setVisibility(View.GONE);
            mValueGroup.setVisibility(View.VISIBLE);

            // The selected state carries the lock state for the layout. parseBoolean is true only
            // for "true" (any case), so "false" or anything else clears it.
            setSelected(Boolean.parseBoolean(value.toString()));
        }
    }

    @Override
    protected boolean onLongClicked(View v) {
        // Nothing happens while disconnected. The method returns false on every path.
        if(LEVManager.getInstance().isLEVDeviceConnected()) {
            if(LEVManager.getInstance().isEnableLEVLock()) {
                showLockDialog();
            } else {
                showManualSetNotAvailable();
            }
        }

        return false;
    }

    private void showLockDialog() {
        LEVLockDialog dialog = LEVLockDialog.newInstance();
        RangerApplication.getInstance().showDialog(dialog);
    }

    private void showManualSetNotAvailable() {
        Toast.makeText(getContext(), GTMapViewer.getInstance().getLocalization("lock_not_supported"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void update() {
        // 0 = unlocked, 1 = locked, anything else = unknown
        switch (LEVManager.getInstance().getLEVLockStatus()) {
            case 0:
                // The boolean travels as a string so "--" can share the same updateValue path.
                updateValue(Boolean.toString(false));
                updateDesc(GTMapViewer.getInstance().getLocalization("dashboard_unlocked_text"));
                break;

            case 1:
                updateValue(Boolean.toString(true));
                updateDesc(GTMapViewer.getInstance().getLocalization("dashboard_locked_text"));
                break;

            default:
                // An unknown status shows the placeholder and an empty description.
                updateValue("--");
                updateDesc("");
                break;
        }
    }


}
