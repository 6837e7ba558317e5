/*
 * Computer tile that draws a line chart instead of a number. Its computer id doubles as an index
 * into ChartHelper.ChartValueTypeEnum, and that type chooses both the name label and the chart's
 * data source code. The label and data source are set when the view is built and again on each
 * onChange, and its list dialog is the chart-specific ChartListDialog.
 */
package com.lanvedex.rangerapp.view.computer;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvedex.mapviewer.helper.ChartHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplicationBase;
import com.lanvedex.rangerapp.dialog.ChartListDialog;
import com.lanvedex.rangerapp.view.RangerLineChartView;

public class ComputerViewChart extends ComputerView {

    RangerLineChartView mLineChart;

    public ComputerViewChart(Context context) {
        super(context);
    }

    public ComputerViewChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComputerViewChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.computerview_linechart;
    }

    @Override
    protected void showListDialog() {
        ChartListDialog dialog = ChartListDialog.newInstance(
                mComputerId,
                mSettingsKey
        );

        RangerApplicationBase.getInstance().showDialog(dialog);
    }

    @Override
    protected void initView() {
        super.initView();

        // mName comes from super.initView, and mLineChart must be found before
        // setLineChartParameters uses it.
        mLineChart = findViewById(R.id.line_chart);
        setLineChartParameters();

    }

    protected void setLineChartParameters() {
        mName.setText(ChartHelper.getChartTypeString(getChartValueType()));
        mLineChart.setChartDataSourceType(getChartDataSourceType(getChartValueType()));
    }

    private int getChartDataSourceType(ChartHelper.ChartValueTypeEnum valueType) {
        // Types sharing a code read the same data source: heart rate and intensity zones both get
        // 4, and power and power zones both get 17. Any type not listed here falls through to 2.
        switch (valueType) {
            case CHART_VALUE_TYPE_SPEED:
                return 3;
            case CHART_VALUE_TYPE_HEARTRATE:
            case CHART_VALUE_TYPE_ZONES_INTENSITY:
                return 4;
            case CHART_VALUE_TYPE_POWER:
            case CHART_VALUE_TYPE_ZONES_POWER:
                return 17;
            case CHART_VALUE_TYPE_CADENCE:
                return 16;
            default:
                return 2;
        }
    }

    protected ChartHelper.ChartValueTypeEnum getChartValueType() {
        // The computer id is used as the enum ordinal, so id 0 gives the first constant. An id
        // outside the enum's range throws ArrayIndexOutOfBoundsException.
        return ChartHelper.ChartValueTypeEnum.values()[mComputerId];
    }

    @Override
    public void onChange() {
        // After the base handles the change, the label and data source are recomputed from the
        // current mComputerId.
        super.onChange();
        setLineChartParameters();
    }

    @Override
    public void update() {
    }
}
