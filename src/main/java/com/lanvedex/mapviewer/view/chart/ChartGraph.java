package com.lanvedex.mapviewer.view.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.helper.ChartHelper;
import com.lanvedex.mapviewer.interfaces.Updatable;

/**
 * Base view of the charts: the data and its value type, the paints and colours, and the layout of
 * the plot. mChartDataBound holds the plot's margins from the view's edges (left, top, right and
 * bottom distances); mChartWidth and mChartHeight are the plot's size left between them, set
 * again on every layout after setChartDataBound.
 */
public abstract class ChartGraph extends View implements Updatable {
  /**
   * The widest y axis label expected, measured to size the y axis band.
   */
  protected String AXIS_LABEL_TEMP_STRING = "99999";

  protected Paint mPaint;
  protected Paint mUnitPaint;
  protected Typeface mTextTypeFace;

  protected double[] mChartData = new double[0];
  protected int mChartDataSourceType = -1;
  protected ChartHelper.ChartValueTypeEnum mChartValueType;
  protected boolean mAutoHide;
  protected boolean mUpdatable;

  protected RectF mChartDataBound = new RectF();
  protected int mChartWidth;
  protected int mChartHeight;
  protected RectF mXAxisRect = new RectF();
  protected RectF mYAxisRect = new RectF();
  protected int mChartXAxisHeight;
  protected float mChartYAxisWidth;
  protected float mYAxisPadding;

  protected Bitmap mChartIcon;
  protected RectF mChartIconBound = new RectF();
  protected int mChartIconSize;
  protected int mChartIconPadding;

  protected float mTitleTextSize;
  protected int mAxisLabelTextSize;
  protected float mGridBoundTopOffset;
  protected float mGridBoundBottomOffset;
  protected int mChartBackgroundColor = Color.TRANSPARENT;
  protected int mDescriptionColor = Color.BLACK;
  protected int mGridColor = Color.LTGRAY;
  protected int mAxisXColor = Color.BLACK;
  protected int mAxisYColor = Color.BLACK;
  protected int mAxisXLabelColor = Color.BLACK;
  protected int mAxisYLabelColor = Color.BLACK;

  public ChartGraph(Context context) {
    super(context);
    initPaints();
  }

  public ChartGraph(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public ChartGraph(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  private void initPaints() {
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (changed) {
      setChartDataBound();
      mChartWidth = (int) (getWidth() - mChartDataBound.left - mChartDataBound.right);
      mChartHeight = (int) (getHeight() - mChartDataBound.top - mChartDataBound.bottom);
    }
  }

  /**
   * The margins of the plot: the padding, with the y axis band on the left and the x axis band at
   * the bottom.
   */
  protected void setChartDataBound() {
    mChartDataBound.set(getPaddingLeft() + mChartYAxisWidth, getPaddingTop(), getPaddingRight(),
        getPaddingBottom() + mChartXAxisHeight);
  }

  protected void setBackground() {
    setBackgroundColor(mChartBackgroundColor);
  }

  /**
   * Sets the paints up for the axis labels: the label text size and type face.
   */
  protected void setLabelPaint() {
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setTextSize(mAxisLabelTextSize);
    mPaint.setTypeface(mTextTypeFace);
    mUnitPaint.setStyle(Paint.Style.FILL);
    mUnitPaint.setTextSize(mAxisLabelTextSize);
    mUnitPaint.setTypeface(mTextTypeFace);
  }

  /**
   * Places the title icon; charts with a title icon override this.
   */
  protected void setChartIconParams() {
  }

  protected void setChartValueType(Context context, ChartHelper.ChartValueTypeEnum chartValueType) {
    mChartValueType = chartValueType;
  }

  public ChartHelper.ChartValueTypeEnum getChartValueType() {
    return mChartValueType;
  }

  /**
   * The layout's "updatable" setting of the chart.
   */
  public void setUpdatable(boolean updatable) {
    mUpdatable = updatable;
  }

  /**
   * Fetches the current data and redraws.
   */
  @Override
  public void update() {
    updateChartData();
    invalidate();
  }

  /**
   * Chooses which of the engine's data series the chart shows; -1 means data set directly.
   */
  public void setChartDataSourceType(int chartDataSourceType) {
    mChartDataSourceType = chartDataSourceType;
  }

  /**
   * Fetches the data of the current source again; charts that take their data from the engine
   * override this.
   */
  protected void updateChartData() {
  }

  protected boolean isEnableGrid() {
    return isEnableGridX() || isEnableGridY();
  }

  protected boolean isEnableGridX() {
    return true;
  }

  protected boolean isEnableGridY() {
    return true;
  }

  protected boolean isEnableAxis() {
    return isEnableAxisX() || isEnableAxisY();
  }

  protected boolean isEnableAxisX() {
    return true;
  }

  protected boolean isEnableAxisY() {
    return true;
  }
}
