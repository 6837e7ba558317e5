/*
 * Hosts an altitude line chart in a header and keeps it in step with the LEV connection. It
 * inflates its layout during construction and subscribes to LEVManager connection and assist-data
 * callbacks while attached to a window. It answers those callbacks by adding or removing battery
 * markers and queuing a chart redraw. The listeners are removed on detach in mirror order to how
 * they were added on attach.
 */
package com.lanvedex.rangerapp.view;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVAssistDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.rangerapp.R;

public class FanticNavigationHeaderChart extends ConstraintLayout implements LEVConnectionListener, LEVAssistDataListener {

    /**
     * Set in init() and used by every callback, so the inflated layout must contain
     * chart_altitude.
     */
    private FanticLineChartView mLineChartView;

    public FanticNavigationHeaderChart(Context context) {
        super(context);
        init();
    }

    public FanticNavigationHeaderChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FanticNavigationHeaderChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.navigation_header_chart_layout, this);
        mLineChartView = findViewById(R.id.chart_altitude);
        // post queues the first redraw on the UI thread instead of running it inside the
        // constructor.
        mLineChartView.post(() -> mLineChartView.update());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LEVManager.getInstance().addLEVAssistDataListener(this);
        LEVManager.getInstance().addLEVConnectionListener(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Markers are added only when a device is connected and this view becomes visible; hiding
        // the view leaves existing markers in place.
        if (LEVManager.getInstance().isLEVDeviceConnected() && visibility == VISIBLE) {
            mLineChartView.addBatteryMarkers();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LEVManager.getInstance().removeLEVConnectionListener(this);
        LEVManager.getInstance().removeLEVAssistDataListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onModifiedConnectionStateChanged(int state) {
    }

    @Override
    public void onAssistLevelChanged(BluetoothDevice device, String assistMode, String correspondingDriveMode, int assistLevel) {
        // An assist-level change only redraws the chart; the battery markers are untouched.
        mLineChartView.post(() -> mLineChartView.update());
    }

    @Override
    public void onConnectedChanged(boolean isConnected) {
        // The marker change happens at once, while the redraw after it is queued with post.
        if (isConnected) {
            mLineChartView.addBatteryMarkers();
        } else {
            mLineChartView.removeBatteryMarkers();
        }
        mLineChartView.post(() -> mLineChartView.update());
    }

    @Override
    public void onAssistManualSetEnabled(BluetoothDevice device, boolean isAssistManualEnabled) {
    }

    @Override
    public void onAssistLevelLimitReached(BluetoothDevice device, boolean atMax, boolean atMin) {
    }
}
