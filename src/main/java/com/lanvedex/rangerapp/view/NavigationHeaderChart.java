/*
 * Inflates the chart page of the navigation header and labels it with the name of the value type
 * its altitude chart plots.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.mapviewer.helper.ChartHelper;
import com.lanvedex.rangerapp.R;

public class NavigationHeaderChart extends ConstraintLayout {
    public NavigationHeaderChart(@NonNull Context context) {
        super(context);
        init();
    }

    public NavigationHeaderChart(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationHeaderChart(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.navigation_header_chart_layout, this);

        RangerLineChartView rangerLineChartView = findViewById(R.id.chart_altitude);
        // Flags the chart for use in the header. The title below is set once from the chart's
        // value type at construction and is not updated later.
        rangerLineChartView.setNavigationHeaderChart(true);

        RangerTextView chartName = findViewById(R.id.tv_name);
        chartName.setText(ChartHelper.getChartTypeString(rangerLineChartView.getChartValueType()));
    }
}
