/*
 * Abstract Android view that plots a series of doubles as a line chart over a total x extent held
 * in mLength, with zoom, scrolling and snapping to a highlighted position. Data comes either from
 * setChartData/updateChartData or, when a data source type is set, from the GTMapViewer engine on
 * layout. updateChart then recomputes the value range, pixels per sample, offsets, snapping, grid
 * steps and finally the pixel coordinates, in that order, before invalidating. The viewport is a
 * center fraction plus a scale factor on each axis, and getXPos/getYPos map samples to pixels from
 * them. Pinch, scroll and fling change those fields, and onDraw hands the drawing to subclasses.
 */
package com.lanvedex.mapviewer.view.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.helper.ChartHelper;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.jni.IntegerWrapper;

import java.util.ArrayList;

public abstract class LineChartView extends ChartGraph {

  /**
   * Minimum value span used for altitude and battery charts; init copies one into mMinYDiff, which
   * is passed to ChartHelper.getChartMinMax.
   */
  static public final float MIN_ALTITUDE_DIFFERENCE = 15;
  static public final float MIN_BATTERY_DIFFERENCE = 5;

  /**
   * Total x extent of the data (time in ms when the x axis is time, since unit width divides it by
   * 1000); a wrapper so the engine call can fill it in.
   */
  protected DoubleWrapper mLength = new DoubleWrapper(0);
  protected float mChartUnitWidth;

  protected ChartHelper.ChartStyleTypeEnum mChartStyleType;

  /**
   * Starts at icon padding plus icon size; calculateTopOffset may shrink it to MIN_TOP_OFFSET on
   * small views.
   */
  protected int mChartOffsetTop = mChartIconPadding + mChartIconSize;
  protected int mChartOffsetBottom = 30;

  private float mAdditionalBottomPaddig;
  /**
   * Stays -1 unless the value type is altitude or battery, or setMinYDiff is called.
   */
  private float mMinYDiff = -1;

  /**
   * Pixel height left for data after top and bottom offsets; set by updateChartOffsetData and used
   * by every value-to-pixel conversion.
   */
  protected int mChartHeightWithOffsets;
  protected ChartHelper.ChartMinMax mChartMinMax;
  protected ChartHelper.ChartXAxisType mChartXAxisType;

  protected float mChartUnitHeight;

  /**
   * Screen points for the visible samples only, indexed from the first visible sample; slots stay
   * null where a point was dropped, so readers must skip nulls.
   */
  protected PointF[] mPixelCoordinates;

  protected Path mPath = new Path();
  protected Path mPathFill = new Path();
  protected Path mPathFillHighlighted = new Path();

  private float mSnappingOffsetPx;
  private ChartHelper.ChartSnappingEnum mSnappType = ChartHelper.ChartSnappingEnum.SNAPPING_NONE;
  /**
   * Fraction 0..1 along the data; anything outside that range, including the default -1, means no
   * highlight.
   */
  private float mHighlightedPos = -1;

  protected IntegerWrapper mFlagPosition = new IntegerWrapper(-1);

  protected int mAxisStepX;
  protected int mAxisStepY;
  /**
   * Viewport state: center positions are fractions of the data (x) or chart height (y), and a
   * scale factor of 1 shows the whole data, smaller values zoom in.
   */
  protected double mViewCenterPosY = 0.5;
  protected double mScaleFactorY = 1;
  protected double mViewCenterPosX = 0.5;
  protected double mScaleFactorX = 1;
  /**
   * Pixels per sample index on x, set by calcPixelDataRate; 0 while the chart is empty.
   */
  double mPixelDataRateX = 0;
  double mPixelDataRateY = 0;
  /**
   * When false, touches go to the superclass and fling steps are ignored in onOverScrolled.
   */
  boolean mAllowUserZoom = false;
  protected Path mArrowHeadPath = new Path();
  protected static final int MIN_TOP_OFFSET = 10;

  private ScaleGestureDetector mScaleGestureDetector;
  private GestureDetector mGestureDetector;

  public LineChartView(Context context) {
    super(context);
    init(context, null);
  }

  public LineChartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
    // Only this constructor and the OpenGL one with true create a gesture detector; elsewhere it
    // stays null, so scroll and fling do nothing and onTouchEvent null-checks it.
    mGestureDetector = new GestureDetector(context, new GestureListener());
  }

  public LineChartView(Context context, boolean isOpenGLActive) {
    super(context);
    init(context, null);
    if (isOpenGLActive) {
      mGestureDetector = new GestureDetector(context, new GestureListener());
    }
  }

  /**
   * setChartParams must run before the switch, because the subclass sets mChartValueType from the
   * attributes there.
   */
  private void init(Context context, AttributeSet attr) {
    mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    mOverScroller = new OverScroller(context, new DecelerateInterpolator());

    setChartParams(attr);

    if (mChartValueType != null) {
      switch (mChartValueType) {
      case CHART_VALUE_TYPE_ALTITUDE:
        mMinYDiff = MIN_ALTITUDE_DIFFERENCE;
        break;
      case CHART_VALUE_TYPE_BATTERY:
        mMinYDiff = MIN_BATTERY_DIFFERENCE;
        break;
      default:
        break;
      }
    }

    // Fetches data from the engine already at construction; a null or all-zero result hides the
    // view when auto-hide is on.
    if (mAutoHide && !chartIsNotEmpty(getChartDataEngine())) {
      setVisibility(View.GONE);
    }

  }

  public void setChartStyleType(ChartHelper.ChartStyleTypeEnum chartStyleType) {
    mChartStyleType = chartStyleType;
  }

  /**
   * Falls back to MIN_TOP_OFFSET when the offsets leave less than half the height for data; e.g.
   * height 100 with offsets 40+30 leaves 30 < 50, so the result is 10. Otherwise it restores the
   * icon-based offset.
   */
  protected int calculateTopOffset() {
    if (mChartHeight / 2 > mChartHeight - (mChartOffsetTop + mChartOffsetBottom)) {
      return MIN_TOP_OFFSET;
    }
    return mChartOffsetTop = mChartIconPadding + mChartIconSize;

  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // A size change invalidates all pixel data; source type -1 means data was set directly, so
    // only recompute, otherwise refetch from the engine.
    if (changed) {
      mChartOffsetTop = calculateTopOffset();

      if (mChartDataSourceType != -1) {
        updateChartData();
      } else {
        updateChart();
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Grid is drawn before the line so the line sits on top; labels need at least one nonzero
    // sample.
    setBackground();

    if (getWidth() > 0 && getHeight() > 0) {
      if (isEnableGrid()) {
        drawChartGrid(canvas);
      }
      drawLineChart(canvas);
      if (isEnableAxis()) {
        drawAxis(canvas);
      }
      if (isEnableAxis() && chartIsNotEmpty()) {
        drawAxisLabel(canvas);
      }

      drawCustomElements(canvas);
    }
    super.onDraw(canvas);
  }

  protected abstract void drawLineChart(Canvas canvas);

  protected abstract void drawCustomElements(Canvas canvas);

  protected abstract void setChartParams(AttributeSet attrs);

  protected abstract void drawChartGridY(Canvas canvas);

  protected abstract int getGridLinesX();

  protected abstract int getGridLinesY();

  protected abstract void drawChartGridX(Canvas canvas);

  protected abstract void drawAxis(Canvas canvas);

  protected abstract void drawAxisLabel(Canvas canvas);

  protected abstract void setGridLinesY(int intValue);
  
  protected boolean labelsUseAbsoluteValues() {
    return false;
  }
  
  protected void drawChartGrid(Canvas canvas) {
    if (isEnableGridY()) {
      drawChartGridY(canvas);
    }
    if (isEnableGridX()) {
      drawChartGridX(canvas);
    }
  }

  public void setMinYDiff(float minDiff) {
    mMinYDiff = minDiff;
  }

  /**
   * Draws a double-headed arrow along the longer side of rect. Both heads share mArrowHeadPath, so
   * each triangle must be drawn before the next addTriangle overwrites it; the shaft runs between
   * the heads, overlapping them by 1 px on horizontal arrows.
   */
  protected void drawArrow(Canvas canvas, RectF rect, float arrowHeadSize, Paint paint) {

    if (rect.width() > rect.height()) {
      addTriangle(rect.left, rect.centerY(), rect.left + arrowHeadSize, rect.top, rect.left + arrowHeadSize, rect.bottom);
      canvas.drawPath(mArrowHeadPath, paint);
      addTriangle(rect.right, rect.centerY(), rect.right - arrowHeadSize, rect.top, rect.right - arrowHeadSize, rect.bottom);
      canvas.drawPath(mArrowHeadPath, paint);
      canvas.drawLine(rect.left + arrowHeadSize - 1, rect.centerY(), rect.right - arrowHeadSize + 1, rect.centerY(), paint);
    } else {
      addTriangle(rect.centerX(), rect.top, rect.left, rect.top + arrowHeadSize, rect.right, rect.top + arrowHeadSize);
      canvas.drawPath(mArrowHeadPath, paint);
      addTriangle(rect.centerX(), rect.bottom, rect.left, rect.bottom - arrowHeadSize, rect.right, rect.bottom - arrowHeadSize);
      canvas.drawPath(mArrowHeadPath, paint);
      canvas.drawLine(rect.centerX(), rect.top + arrowHeadSize, rect.centerX(), rect.bottom - arrowHeadSize, paint);
    }
  }

  public void drawBitmap(Canvas canvas, Bitmap bitmap, Rect rect) {
    canvas.drawBitmap(bitmap, null, rect, null);
  }

  public void drawText(Canvas canvas, String text, float x, float y) {
    canvas.drawText(text, x, y, mPaint);
  }

  protected boolean chartIsNotEmpty() {
    return chartIsNotEmpty(mChartData);
  }

  /**
   * Treats null, a zero-length array, and data whose values are all exactly 0 as empty.
   */
  private boolean chartIsNotEmpty(double[] chartData) {
    if (chartData != null) {
      for (double cd : chartData) {
        if (cd != 0) {
          return true;
        }
      }
    }
    return false;
  }

  protected void addTriangle(float x0, float y0, float x1, float y1, float x2, float y2) {
    // Reset so the path holds only this one triangle.
    mArrowHeadPath.reset();
    mArrowHeadPath.moveTo(x0, y0);
    mArrowHeadPath.lineTo(x1, y1);
    mArrowHeadPath.lineTo(x2, y2);
    mArrowHeadPath.lineTo(x0, y0);
    mArrowHeadPath.close();
  }

  public int getChartDataSourceType() {
    return mChartDataSourceType;
  }

  public void setHighlightedPos(float highlightedPos) {
    mHighlightedPos = highlightedPos;
  }

  public void setSnappType(ChartHelper.ChartSnappingEnum snappType, float snappOffsetPx) {
    mSnappType = snappType;
    mSnappingOffsetPx = snappOffsetPx;
  }

  private boolean highlightedPosIsValid() {
    return mHighlightedPos >= 0 && mHighlightedPos <= 1;
  }

  /**
   * Total x span shown once snapped; subclasses can override getSnappingZoomInMeter, and one tenth
   * of it is the y part size.
   */
  private static final double SNAPPING_ZOOM_X_IN_METER = 4000;

  protected double getSnappingZoomInMeter() {
    return SNAPPING_ZOOM_X_IN_METER;
  }

  /**
   * Averages the visible samples and limits that mean to within 30% of the part size from the
   * highlighted value. E.g. part 400 gives a limit of 120, so a mean of 500 with highlight 300
   * becomes 420. The value is then turned into a height fraction using the unscrolled pixel
   * mapping. With nothing visible it returns the current center.
   */
  public double getSnappingPosY(double snappingZoomPartSizeInMeter) {
    double viewCenterPosY = mViewCenterPosY;

    double pixels = getDisplayedValuesNum();
    double firstDisplayedData = getFirstValuePos(pixels);
    int firstDisplayed = (int) firstDisplayedData;

    double lastDisplayedData = getLastDisplayedData(pixels, firstDisplayedData);
    int lastDisplayed = (int) lastDisplayedData;
    double length = lastDisplayed - firstDisplayed;

    if (length > 0) {
      double sum = 0;
      for (int i = firstDisplayed; i < lastDisplayed; i++) {
        sum += mChartData[i];
      }
      double current = sum / length;
      double highlighted = getHighlightedValueY(getHighlightedValueX());
      double value = Math.abs(current - highlighted);
      double max = snappingZoomPartSizeInMeter * 0.3;
      if (value > max) {
        current = current > highlighted ? highlighted + max : highlighted - max;
      }

      viewCenterPosY = (double) yValueToPixelCoordinate(current) / mChartHeight;
    }
    return viewCenterPosY;
  }

  /**
   * Needs mPixelCoordinates to be set; returns the last non-null point, or (-1,-1) when every slot
   * is null.
   */
  protected PointF getLastPixelCoordinate() {
    PointF ret = null;
    for (int i = mPixelCoordinates.length - 1; i >= 0; i--) {
      PointF p = mPixelCoordinates[i];
      if (p != null) {
        ret = p;
        break;
      }
    }
    if (ret == null) {
      ret = new PointF(-1, -1);
    }

    return ret;
  }

  /**
   * Zooms x so getSnappingZoomInMeter spans the width; e.g. length 20000 gives scale 0.2. The
   * pixel rate is recomputed before the offset that uses it. The offset is half a width minus the
   * snap offset in data fractions, which puts the highlighted point roughly mSnappingOffsetPx from
   * the left edge (LEFT type) or from the right edge (other types).
   */
  public void recalcSnapping() {
    if (chartIsNotEmpty() && mSnappType != ChartHelper.ChartSnappingEnum.SNAPPING_NONE && highlightedPosIsValid()) {
      double snappingZoomPartSizeInMeter = getSnappingZoomInMeter() / 10;
      mScaleFactorX = getSnappingZoomInMeter() / mLength.getValue();
      mScaleFactorY = getYScaleByHeigth(snappingZoomPartSizeInMeter);
      calcPixelDataRate();

      double viewOffsetXinChartData = (mChartWidth / 2 - mSnappingOffsetPx) / mPixelDataRateX / mChartData.length;
      if (mSnappType != ChartHelper.ChartSnappingEnum.SNAPP_TO_HIGHLIGTED_POS_LEFT) {
        viewOffsetXinChartData = -viewOffsetXinChartData;
      }
      mViewCenterPosX = mHighlightedPos + viewOffsetXinChartData;
      mViewCenterPosY = getSnappingPosY(snappingZoomPartSizeInMeter);

    }
  }

  /**
   * Returns an off-screen sentinel point when there is no valid highlight or the chart is empty.
   */
  protected PointF calcHighlighedCoordinates() {
    PointF hl = new PointF(-Float.MAX_VALUE, -Float.MIN_VALUE);
    if (highlightedPosIsValid() && chartIsNotEmpty()) {
      double hx = getHighlightedValueX();
      hl.x = getXPos(hx, mChartData.length);
      hl.y = getYPos(getHighlightedValueY(hx));
    }
    return hl;
  }

  /**
   * Linearly interpolates between the sample at the integer part and the next one; at the last
   * index both are the same, and out-of-range indices fall back to sample 0. E.g. hx 2.25 with
   * values 100 and 120 gives 105.
   */
  protected double getHighlightedValueY(double hx) {
    int hx0i = (int) hx;
    int hx1i = hx0i != mChartData.length - 1 ? hx0i + 1 : hx0i;
    hx0i = hx0i < 0 || hx0i > mChartData.length - 1 ? 0 : hx0i;
    hx1i = hx1i < 0 || hx1i > mChartData.length - 1 ? 0 : hx1i;
    double y0 = mChartData[hx0i];
    double y1 = mChartData[hx1i];

    double factor = hx - hx0i;
    return y0 * (1 - factor) + y1 * factor;
  }

  /**
   * Maps the 0..1 highlight onto a fractional index 0..n-1.
   */
  protected double getHighlightedValueX() {
    return (mChartData.length - 1) * mHighlightedPos;
  }

  public void setChartData(double[] data, double length) {
    setChartData(data, length, null, null);
  }

  /**
   * Stores data without redrawing; callers follow with updateChart or updateChartData. A null
   * value type becomes altitude, and the default x axis is asked with the original argument. With
   * a time axis, length 90000 gives unit width 90.
   */
  public void setChartData(double[] data, double length, ChartHelper.ChartValueTypeEnum valueType, ChartHelper.ChartXAxisType xAxisType) {
    mChartData = data;
    mLength.setValue(length);
    setChartValueType(getContext(), valueType != null ? valueType : ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_ALTITUDE);
    if (xAxisType == null) {
      xAxisType = getDefaultXAxisType(valueType);
    }
    mChartXAxisType = xAxisType;
    mChartUnitWidth = mChartXAxisType == ChartHelper.ChartXAxisType.CHART_X_AXIS_TIME ? (float) length / 1000 : (float) length;
  }

  public void updateChartData(double[] data, double length) {
    mChartData = data;
    mLength.setValue(length);
    updateChart();
  }

  protected ChartHelper.ChartXAxisType getDefaultXAxisType(ChartHelper.ChartValueTypeEnum valueType) {
    return ChartHelper.ChartXAxisType.CHART_X_AXIS_LENGTH;
  }

  protected boolean possibleValuesBelowZero() {
    return mChartValueType == ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_ALTITUDE;
  }

  /**
   * Skipped until the view has height, and onLayout calls it again. Offsets must come before
   * snapping, because getYScaleByHeigth reads mChartHeightWithOffsets. Grid steps use the scale
   * factors that snapping sets, and coordinates come last because they use everything else.
   */
  protected void updateChart() {
    if (mChartHeight > 0) {
      updateChartBoundary();
      calcPixelDataRate();
      updateChartOffsetData();
      recalcSnapping();
      updateGridParameters();

      mPixelCoordinates = convertCoordinates();
      invalidate();
    }
  }

  /**
   * For data source type 19 only, leading zero samples are not turned into points, and the flag is
   * also passed to ChartHelper.getChartMinMax.
   */
  private boolean skipFirstZeroValues() {
    return mChartDataSourceType == 19;
  }

  protected void updateChartBoundary() {
    // Reuses one ChartMinMax, which ChartHelper fills in place.
    if (mChartMinMax == null) {
      mChartMinMax = new ChartHelper.ChartMinMax();
    }
    ChartHelper.getChartMinMax(mChartData, mChartMinMax, mMinYDiff, skipFirstZeroValues());
  }

  protected void adjustChartOffsetData() {
  }

  protected void updateGridParameters() {
    updateGridParametersX();
    updateGridParametersY();
  }

  /**
   * Grid step is based on the visible x extent, e.g. length 10000 at scale 0.2 gives 2000. An
   * empty chart falls back to pixel values with five intervals.
   */
  protected void updateGridParametersX() {
    if (chartIsNotEmpty()) {
      double lengthscaled = mLength.getValue() * mScaleFactorX;
      mChartUnitWidth = mChartXAxisType == ChartHelper.ChartXAxisType.CHART_X_AXIS_TIME ? (float) lengthscaled / 1000 : (float) lengthscaled;
      mAxisStepX = ChartHelper.countGridStep(getGridLinesX(), mChartUnitWidth, mChartXAxisType, labelsUseAbsoluteValues());
    } else {
      mAxisStepX = mChartWidth / 5;
      mChartUnitWidth = mChartWidth;
    }
  }

  /**
   * Unit height covers the value range plus both offsets converted to value units, then scaled by
   * zoom; an empty chart uses pixels with four intervals.
   */
  protected void updateGridParametersY() {
    if (chartIsNotEmpty()) {
      mChartUnitHeight = (float) (getChartHeightUnitValue() * mScaleFactorY);
      mAxisStepY = ChartHelper.countGridStep(getGridLinesY(), mChartUnitHeight, mChartXAxisType, labelsUseAbsoluteValues());
    } else {
      mAxisStepY = mChartHeight / 4;
      mChartUnitHeight = mChartHeight;
    }
  }

  /**
   * Bottom offset is one grid row plus 10% of height; e.g. height 300 with 4 lines gives step 60
   * and offset 90, which with top 40 leaves 170 px. This overwrites the initial 30.
   */
  protected void updateChartOffsetData() {
    int grid = getGridLinesY() + 1;
    int step = mChartHeight / grid;

    mChartOffsetBottom = step + mChartHeight / 10;

    mChartHeightWithOffsets = mChartHeight - mChartOffsetTop - mChartOffsetBottom;
  }

  /**
   * Returns scale y required for drawing snapping area
   */
  private double getYScaleByHeigth(double snappingZoomPartSizeInMeter) {
    // E.g. part 400, 170 of 300 px usable and value range 200 give a y scale of about 1.13.
    return snappingZoomPartSizeInMeter * (mChartHeightWithOffsets / (double) mChartHeight) / mChartMinMax.getDifferenceValue();
  }

  /**
   * Value units per pixel at zoom 1; range 200 over 170 px gives about 1.18.
   */
  protected double getYPixelUnit() {
    return mChartMinMax.getDifferenceValue() / (double) mChartHeightWithOffsets;
  }

  protected float getYGridStepInPx() {
    return (float) (mAxisStepY / getYPixelUnit() / mScaleFactorY);
  }

  private float getChartHeightUnitValue() {
    double yPixelUnit = getYPixelUnit();
    return (float) (mChartMinMax.getDifferenceValue() + ((float) yPixelUnit) * mChartOffsetTop + yPixelUnit * mChartOffsetBottom);
  }

  /**
   * Samples that fit across the width, plus one; width 300 at 3 px per sample gives 101.
   */
  protected double getDisplayedValuesNum() {
    return mChartWidth / mPixelDataRateX + 1;
  }

  /**
   * Centers the visible count on the view center, clamped at 0; 1001 samples, center 0.5 and 101
   * visible give 449.5.
   */
  protected double getFirstValuePos(double pixels) {
    return Math.max((mChartData.length - 1) * mViewCenterPosX - pixels / 2, 0);
  }

  /**
   * Two extra samples cover points straddling the right edge; clamped to the array length, used as
   * an exclusive end.
   */
  private double getLastDisplayedData(double pixels, double firstDisplayedData) {
    return Math.min(firstDisplayedData + pixels + 2, mChartData.length);
  }

  /**
   * Returns null when the width is zero, the chart is empty, or no samples remain after the
   * skipping. The first and last visible samples are always stored, and a skipped zero run
   * reaching the end yields null.
   */
  private PointF[] convertCoordinates() {
    if (mChartWidth <= 0) {
      return null;
    }
    PointF[] pixelCoordinates = null;

    if (chartIsNotEmpty()) {
      double pixels = getDisplayedValuesNum();
      double firstDisplayedData = getFirstValuePos(pixels);
      int firstDisplayed = (int) firstDisplayedData;

      double lastDisplayedData = getLastDisplayedData(pixels, firstDisplayedData);
      int lastDisplayed = (int) lastDisplayedData;
      
      if( skipFirstZeroValues() ) {
        while( firstDisplayed < mChartData.length && mChartData[firstDisplayed] == 0 ) {
          firstDisplayed++;
        }
      }
      
      int displayedDataLength = lastDisplayed - firstDisplayed;
      if (displayedDataLength > 0) {
        pixelCoordinates = new PointF[displayedDataLength];
        int pointCount = 0;
        float lx = 0;
        float ly = 0;

        pixelCoordinates[pointCount++] = new PointF(getXPos(firstDisplayed, mChartData.length), getYPos(mChartData[firstDisplayed]));

        // points closer than one pixel to the last stored one leave a null slot
        for (int i = firstDisplayed + 1; i < lastDisplayed; i++) {

          float x = getXPos(i, mChartData.length);
          float y = getYPos(mChartData[i]);

          if (Math.abs(y - ly) > 1 || Math.abs(x - lx) > 1 || i == lastDisplayed - 1) {

            ly = y;
            pixelCoordinates[pointCount] = new PointF(x, y);
            lx = x;
          }
          pointCount++;
        }
      }

    }

    return pixelCoordinates;
  }

  /**
   * Same mapping as getYPos without the view-center shift, so the result is a position in the
   * unscrolled chart, which getSnappingPosY turns into a center fraction.
   */
  private float yValueToPixelCoordinate(double value) {
    double p = ((value - mChartMinMax.getMinValue()) / mChartMinMax.getDifferenceValue() * mChartHeightWithOffsets / mScaleFactorY);
    p = mChartHeight - mChartOffsetBottom - p;
    if (mChartDataBound.top != 0) {
      p += mChartDataBound.top;
    }

    return (float) p;
  }

  /**
   * Inverts getYPos through the pixels of min and max. E.g. min 100 at 250 px and max 300 at 50 px
   * give 1 unit per px, so 150 px maps to 200.
   */
  protected float getYValueByPos(float pxPos) {
    float v0 = getYPos(mChartMinMax.getMinValue());
    float v1 = getYPos(mChartMinMax.getMaxValue());
    double valuePerPixel = (double) (mChartMinMax.getDifferenceValue() / (v0 - v1));
    return (float) (mChartMinMax.getMinValue() - (pxPos - v0) * valuePerPixel);
  }

  protected float getMaxYValue() {
    return getYPos(mChartMinMax.getMaxValue());
  }

  /**
   * Places the value as a fraction of the range over the usable height (divided by zoom), measured
   * up from the bottom offset. It then shifts so that mViewCenterPosY*height lands at mid-height;
   * center 0.5 means no shift. Returns 0 before the range is known.
   */
  protected float getYPos(double y) {
    if (mChartMinMax == null) {
      return 0;
    }

    double p = ((y - mChartMinMax.getMinValue()) / mChartMinMax.getDifferenceValue() * mChartHeightWithOffsets / mScaleFactorY);

    p = mChartHeight - mChartOffsetBottom - p;
    p += (double) mChartHeight / 2;
    p -= mViewCenterPosY * mChartHeight;

    if (mChartDataBound.top != 0) {
      p += mChartDataBound.top;
    }

    return (float) p;
  }

  /**
   * Index (length-1)*center lands at mid-width; e.g. 1001 samples, center 0.5, 3 px per sample and
   * width 300 put index 500 at 150 and 510 at 180.
   */
  protected float getXPos(double d, int length) {
    double p = d * mPixelDataRateX;
    p -= (length - 1) * mViewCenterPosX * mPixelDataRateX;
    p += (mChartWidth * 0.5);
    if (mChartDataBound.left != 0) {
      p += mChartDataBound.left;
    }

    return (float) p;
  }

  /**
   * Inverts getXPos to a sample index, then scales it into mLength units by length divided by
   * sample count.
   */
  protected double getXValueByPos(float pxPos) {
    double p = pxPos;
    if( mChartDataBound.left != 0 ) {
      p -= mChartDataBound.left;
    }
    p -= (double)mChartWidth * 0.5;
    p += ((double)mChartData.length-1.0) * mViewCenterPosX * mPixelDataRateX;
    p = p / mPixelDataRateX;
    p = p / mChartData.length * mLength.getValue(); 
    return p;
  }

  /**
   * Width over the n-1 gaps, divided by zoom; 300 px and 101 samples give 3 at scale 1 and 6 at
   * scale 0.5.
   */
  private void calcPixelDataRate() {
    if (chartIsNotEmpty()) {
      mPixelDataRateX = (double) mChartWidth / (mChartData.length - 1) / mScaleFactorX;
    } else {
      mPixelDataRateX = 0;
    }

  }

  public void setChartXAxisType(ChartHelper.ChartXAxisType xAxisType) {
    // Recomputes only on an actual change.
    if (mChartXAxisType != xAxisType) {
      mChartXAxisType = xAxisType;
      mChartUnitWidth = mChartXAxisType == ChartHelper.ChartXAxisType.CHART_X_AXIS_TIME ? (float) mLength.getValue() / 1000 : (float) mLength.getValue();
      updateChart();
    }
  }

  private double[] getChartDataEngine() {
    // The engine fills mLength and mFlagPosition alongside the returned array.
    return GTMapViewer.getInstance().getRouteDataArray(mLength, mChartDataSourceType, false, mFlagPosition);
  }

  @Override
  protected void updateChartData() {
    // Fresh wrappers for the engine to fill; the current value and axis types are kept, and
    // updateChartData then runs the full recompute.
    mLength = new DoubleWrapper(0);
    mFlagPosition = new IntegerWrapper(-1);

    double[] data = getChartDataEngine();
    setChartData(data, mLength.getValue(), mChartValueType, mChartXAxisType);
    updateChartData(data, mLength.getValue());

  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Consumes every event while zoom is allowed, so the detectors see complete gestures.
    if (mAllowUserZoom) {
      if (mGestureDetector != null) {
        mGestureDetector.onTouchEvent(event);
      }
      mScaleGestureDetector.onTouchEvent(event);
      return true;
    }
    return super.onTouchEvent(event);
  }

  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      // Inverted so spreading fingers (factor above 1) lowers the scale and zooms in; capped at 1,
      // the whole data set. Y follows x, and snapping and center are not recomputed.
      float scaleFactor = 1 / detector.getScaleFactor();

      mScaleFactorX = Math.min(mScaleFactorX * scaleFactor, 1);
      mScaleFactorY = mScaleFactorX;
      chartRescaled();

      return true;
    }
  }

  private class GestureListener implements GestureDetector.OnGestureListener {

    @Override
    public boolean onDown(MotionEvent e) {
      return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      calculateScroll(distanceX, distanceY);

      return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Negated so the scroller's direction matches the sign used by scroll distances.
      fling(-velocityX, -velocityY);
      return true;
    }

  }

  /**
   * Lighter than updateChart: range, offsets and snapping stay as they were.
   */
  protected void chartRescaled() {
    calcPixelDataRate();
    updateGridParameters();
    mPixelCoordinates = convertCoordinates();
    invalidate();
  }

  private OverScroller mOverScroller;

  /**
   * Bounds the fling to plus or minus its own speed on each axis; startOverScroll zeroes oldX and
   * oldY, so computeScroll deltas start from the scroller's start.
   */
  private void fling(float velocityX, float velocityY) {

    final int startX = getScrollX();
    final int startY = getScrollY();

    mOverScrollMaxX = (int) Math.abs(velocityX);
    mOverScrollMaxY = (int) Math.abs(velocityY);
    startOverScroll();

    mOverScroller.fling(startX, startY, (int) velocityX, (int) velocityY, -mOverScrollMaxX, mOverScrollMaxX, -mOverScrollMaxY, mOverScrollMaxY);

    invalidate();
  }

  /**
   * Per-frame scroller delta written by computeScroll and read by onOverScrolled.
   */
  int scrollByX = 0;
  int scrollByY = 0;
  int mOverScrollMaxX;
  int mOverScrollMaxY;

  @Override
  protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    if (mAllowUserZoom) {
      calculateScroll(scrollByX, scrollY);
    }
  }

  /**
   * True from fling start until the scroller finishes; computeScroll does nothing otherwise.
   */
  boolean mIsOverScrolling = false;

  @Override
  public void computeScroll() {
    // Each frame advances the scroller, pushes the delta from the previous position through
    // overScrollBy, and invalidates so it runs again until finished.
    if (mIsOverScrolling && mOverScroller != null && mOverScroller.computeScrollOffset()) {
      int currX = mOverScroller.getCurrX();
      int currY = mOverScroller.getCurrY();
      scrollByX = currX - oldX;
      scrollByY = currY - oldY;

      if (oldX != currX || oldY != currY) {
        overScrollBy(scrollByX, scrollByY, getScrollX(), getScrollY(), getWidth(), getHeight(), mOverScrollMaxX, mOverScrollMaxY, false);
      }

      oldX = currX;
      oldY = currY;

      if (mOverScroller.isFinished()) {
        stopOverScroll();
      }
      invalidate();
    }
  }

  /**
   * Last scroller position, for computing per-frame deltas.
   */
  int oldX = 0;
  int oldY = 0;

  private void startOverScroll() {
    oldX = 0;
    oldY = 0;
    mIsOverScrolling = true;
  }

  public void stopOverScroll() {
    mIsOverScrolling = false;
  }

  /**
   * Shifts the centers by the drag distance in fractions (x over all sample pixels, y over
   * height). X is clamped so the view never passes either end; 300 px, 6 px per sample and 101
   * samples give limits of about 0.248 and 0.752. Y is not clamped, and grid steps are not
   * updated.
   */
  private void calculateScroll(double distanceX, double distanceY) {
    if (chartIsNotEmpty()) {
      double mod = (((mChartWidth / 2.0) / (mPixelDataRateX)) / mChartData.length);
      double cx = mod;
      double mx = 1 - cx;

      mViewCenterPosY += distanceY / mChartHeight;
      mViewCenterPosX += distanceX / (mChartData.length * mPixelDataRateX);

      mViewCenterPosX = mViewCenterPosX < cx ? cx : (mViewCenterPosX > mx ? mx : mViewCenterPosX);

      mPixelCoordinates = convertCoordinates();
      invalidate();
    }
  }

  /**
   * Returns the index of the first threshold at or above the grade, or the threshold count when
   * above all; thresholds {-5,0,5} put 3 in 2 and 7 in 3.
   */
  private int getGradeCategory(float grade, float[] stGrad) {
    int result = stGrad.length;
    int i = 0;
    for (; i < stGrad.length; i++) {
      if (grade <= stGrad[i]) {
        result = i;
        break;
      }
    }
    return result;
  }

  private int getGradeCategory(double a, double b, double pointToPointEll, float[] stGrad) {
    double h = b - a;
    // Percent grade, rise over the spacing between samples; 2 over 50 gives 4.
    double grade = h * 100 / pointToPointEll;
    return getGradeCategory((float) grade, stGrad);
  }

  /**
   * Needs at least two samples, since index 1 is read. Builds a flat list of (start fraction,
   * category) pairs, starting with one at 0 and adding one only where the category changes. Start
   * is index over sample count, and the result is null when empty.
   */
  protected ArrayList<Float> getGradeArray(float[] stGrad) {
    if (chartIsNotEmpty()) {
      ArrayList<Float> gradeArray = new ArrayList<Float>();
      double pointToPointEll = mLength.getValue() / (mChartData.length - 1);
      int currentSegmentGrade = getGradeCategory(mChartData[0], mChartData[1], pointToPointEll, stGrad);
      int p = 0;
      gradeArray.add((float) 0);
      gradeArray.add((float) currentSegmentGrade);
      for (int i = 1; i < mChartData.length - 1; i++) {
        int grad = getGradeCategory(mChartData[i], mChartData[i + 1], pointToPointEll, stGrad);
        if (grad != currentSegmentGrade) {
          p = i;
          gradeArray.add((float) p / mChartData.length);
          gradeArray.add((float) grad);
          currentSegmentGrade = grad;
        }
      }
      return gradeArray;
    }
    return null;
  }

  /**
   * Walks the pairs from last to first; each rectangle spans from its start to the previous pair's
   * start, and the last pair reaches full width. Category is an index into stGradColor, so it
   * needs one more entry than the thresholds.
   */
  protected void drawGradeArrayToCanvas(Canvas canvas, ArrayList<Float> gradeArray, int simMap_W, int simMap_H, int[] stGradColor) {

    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);

    float currentX = 0;
    RectF rect = new RectF(0, 0, simMap_W, simMap_H);
    for (int i = gradeArray.size() - 2; i >= 0; i -= 2) {
      currentX = gradeArray.get(i).floatValue();
      int grad = gradeArray.get(i + 1).intValue();
      paint.setColor(stGradColor[grad]);

      rect.left = currentX * simMap_W;
      canvas.drawRect(rect, paint);
      rect.right = rect.left;
    }
  }

  protected BitmapShader createBitmapShader(Bitmap b) {
    // Mirror tiling, scaled by inverse zoom and translated so the bitmap origin sits at sample 0's
    // x and the data top; needs mChartData set.
    BitmapShader bs = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
    Matrix m = new Matrix();
    m.postScale((float) (1 / mScaleFactorX), (float) (1 / mScaleFactorY));
    m.postTranslate(getXPos(0, mChartData.length), mChartDataBound.top);
    bs.setLocalMatrix(m);
    return bs;
  }
}
