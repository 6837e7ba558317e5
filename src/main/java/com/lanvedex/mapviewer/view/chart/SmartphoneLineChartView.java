/*
 * Draws a line chart with a filled area under the curve, an outline band, colored indicator
 * ranges, marker icons, a title with optional icon and arrows, axes with labels, and a text shown
 * when there is no data. setChartParams reads attributes, applies default and style colors, then
 * derives the title, icon, markers and title position from the data source type. updateChartData
 * recomputes each marker rectangle, hides overlapped markers, and turns marker positions into
 * pixel ranges. drawLineChart paints everything into an offscreen bitmap with shaders built from
 * those ranges and then copies it to the view. A click steps through an optional list of data
 * source types.
 */
package com.lanvedex.mapviewer.view.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.helper.ChartHelper;
import com.lanvedex.mapviewer.jni.UnitValue;

import java.util.ArrayList;
import java.util.Collections;

/**
 * base class for the smartphone line chart views
 * contains params for shader, indicators, GTEmptyChartParams
 * adds chart markers and chart indicators
 */
public abstract class SmartphoneLineChartView extends LineChartView implements View.OnClickListener {

    public SmartphoneLineChartView(Context context) {
        super(context);
    }

    public SmartphoneLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartphoneLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmartphoneLineChartView(Context context, boolean showXAxisValues) {
        super(context, showXAxisValues);
    }

    /**
     * Marker kinds. addMarkers picks which kinds exist for the current data source type, and
     * ChartMarker.refreshPosition computes a position differently for each kind.
     */
    public enum ChartMarkerTypes {
        CURRENT_POS, OPPONENT_POS, HALF_BATTERY_POS, NO_BATTERY_POS, RACE_MARKER, TRACK_START_POS
    }

    /**
     * Tells refreshPosition how to place a marker icon. getChartMarkerAlignment maps each marker
     * type to one of these values.
     */
    protected enum ChartMarkerAlignment {
        ALIGN_BOTTOM,
        ALIGN_TOP_LEFT,
        SNAPP_TO_Y_POSITON_CENTER,
        SNAPP_TO_Y_POSITON_BOTTOM,
        SCALE_TO_CHART
    }

    /**
     * ToEnd markers color the chart from their position to the end of the line. ToStart markers
     * color it from the start, or from the previous ToStart marker, up to their position.
     */
    protected enum ChartIndicatorDirection {
        ToStart, ToEnd
    }

    /**
     * Chooses which elements are still drawn when the chart has no data. drawCustomElements checks
     * mDrawTitle, drawChartGrid checks mDrawGrid, and drawAxis checks mDrawAxis. drawNodataText
     * also uses mDrawAxis to choose the horizontal center.
     */
    public class GTEmptyChartParams {
        public boolean mDrawTitle = true;
        public boolean mDrawGrid = false;
        public boolean mDrawAxis = true;

        GTEmptyChartParams() {
        }
    }

    /**
     * Settings read by getShader. When mUseShader is set, the fill becomes vertical bars mBarWith
     * pixels wide, separated by mGapWith pixels. When mUseGradient is also set, the bars fade from
     * alpha mStartGradient at the top to mEndGradient at the bottom.
     */
    public class GTShaderParams {
        public boolean mUseGradient = false;
        public boolean mUseShader = false;
        public int mBarWith = 0;
        public int mGapWith = 0;
        public int mStartGradient;
        public int mEndGradient;

        public GTShaderParams() {
        }

        /**
         * Bar and gap widths arrive in dp and are stored as whole pixels through GTUtils.dpToPx.
         * The two alpha values are stored unchanged.
         */
        public GTShaderParams(boolean useShader, boolean useGradient, int barWith, int gapWith, int gradientAlpha, int endAlpha) {
            mUseGradient = useGradient;
            mUseShader = useShader;
            mBarWith = (int) GTUtils.dpToPx(barWith);
            mGapWith = (int) GTUtils.dpToPx(gapWith);
            mStartGradient = gradientAlpha;
            mEndGradient = endAlpha;
        }
    }

    /**
     * mFrom and mTo form a horizontal pixel range measured from the left edge of the chart data
     * area. -1 in both fields means no range. fillChartIndicatorData fills them and
     * getChartIndicatorShader paints them. A color of -1 means the marker keeps the paint's
     * current color.
     */
    private class ChartIndicator {
        public int mLineColor;
        public int mFillColor;
        public float mFrom;
        public float mTo;
        public ChartIndicatorDirection mDirection;
        public boolean mIndicatesOnChart;
    }

    /**
     * An icon-bearing marker. mPosition holds its on-screen rectangle, and an empty rectangle
     * means hidden. mOverlapArea is the area that subclasses use for overlap checks.
     */
    public class ChartMarker extends ChartIndicator {
        public ChartMarkerTypes mIconType;
        public RectF mPosition;
        public UnitValue mDistance;
        public Bitmap mIcon;
        public RectF mOverlapArea;
        public ChartMarkerAlignment mChartMarkerAlignment;

        public ChartMarker(ChartMarkerTypes type) {
            mIconType = type;
            // -1 means no own color for this marker
            mLineColor = -1;
            mFillColor = -1;
            mFrom = -1;
            mTo = -1;
            // Only TRACK_START_POS and NO_BATTERY_POS paint ranges, both toward the end, and they
            // copy the track or battery-empty colors. The other kinds keep mIndicatesOnChart false
            // and mDirection null.
            switch (mIconType) {
                case TRACK_START_POS:
                    mIndicatesOnChart = true;
                    mDirection = ChartIndicatorDirection.ToEnd;
                    mLineColor = mLineColorTrack;
                    mFillColor = mFillColorTrack;
                    break;
                case NO_BATTERY_POS:
                    mIndicatesOnChart = true;
                    mDirection = ChartIndicatorDirection.ToEnd;
                    mLineColor = mLineColorBatteryEmpty;
                    mFillColor = mFillColorBatteryEmpty;
                    break;
                case HALF_BATTERY_POS:
                    mIndicatesOnChart = false;
                    break;
                case RACE_MARKER:
                    mIndicatesOnChart = false;
                    break;
                case CURRENT_POS:
                    mIndicatesOnChart = false;
                    break;
                case OPPONENT_POS:
                    mIndicatesOnChart = false;
                    break;
                default:
                    break;
            }

            // The inner constructor reads outer fields and overridable methods. The color fields
            // must therefore already be set, which setChartParams ensures by calling setColors
            // before addMarkers runs.
            mChartMarkerAlignment = getChartMarkerAlignment(mIconType);

            // If the subclass returns null, mIcon stays null. A type that can ever get a position
            // therefore needs a drawable, because refreshPosition reads the icon size for every
            // alignment.
            Drawable icon = (getChartMarkerDrawable(type));
            if (icon != null)
                mIcon = GTUtils.drawableToBitmap(icon);
            // Starts empty, so the marker stays hidden until refreshPosition finds a position.
            mPosition = new RectF();
        }

        /**
         * Finds a data index for the marker, converts it to an x pixel, then builds the icon
         * rectangle according to the alignment. Despite its name, percentualPos holds an index
         * into mChartData, not a fraction.
         */
        public void refreshPosition() {
            if (chartIsNotEmpty()) {
                // -1 marks "no position". Any value still negative after the switch hides the
                // marker.
                double percentualPos = -1;
                boolean calculateDistance = false;
                switch (mIconType) {
                    case CURRENT_POS:
                        // Outside navigation the value stays -1, so the current-position marker is
                        // hidden.
                        if (LocationHandler.getInstance().isInNavigation()) {
                            // The remaining range fraction becomes an index. For example, a range
                            // of 0.25 with 101 data points gives (1 - 0.25) * 100 = 75. If that is
                            // negative, the tour range is used instead, and a still-negative
                            // result is clamped to the first point.
                            percentualPos = ((1.0 - GTMapViewer.getInstance().getTargetDistRange())) * (mChartData.length - 1);
                            if (percentualPos < 0)
                                percentualPos = ((1.0f - GTMapViewer.getInstance().getTargetTourRange())) * (mChartData.length - 1);

                            if (percentualPos < 0)
                                percentualPos = 0;
                            break;
                        }
                        break;
                    case OPPONENT_POS:
                        if (GTMapViewer.getInstance().isRaceStarted()) {
                            // The racer position fraction is scaled to an index the same way: 0.4
                            // with 51 points gives index 20.
                            percentualPos = GTMapViewer.getInstance().getRacerPos() * (mChartData.length - 1);
                        }
                        break;
                    case HALF_BATTERY_POS:
                        // Battery indices are used only when LEV devices are connected or
                        // emulation is on. The returned value is used directly as an index.
                        if (BleManager.getInstance().getConnectedLEVDevices() != null || LEVManager.getInstance().isEnableLEVEmulation()) {
                            percentualPos = GTMapViewer.getInstance().getBatteryHalfIdx();
                        }
                        // The flag is set even when no index was found. In that case the early
                        // return below prevents the distance from being computed.
                        calculateDistance = true;
                        break;
                    case NO_BATTERY_POS:
                        if (BleManager.getInstance().getConnectedLEVDevices() != null || LEVManager.getInstance().isEnableLEVEmulation()) {
                            percentualPos = GTMapViewer.getInstance().getBatteryZeroIdx();
                        }
                        calculateDistance = true;
                        break;
                    case RACE_MARKER:
                        if (GTMapViewer.getInstance().isRaceStarted())
                            percentualPos = (mChartData.length - 1);
                        break;

                    case TRACK_START_POS:
                        // The flag position value is taken as an index as it stands.
                        percentualPos = mFlagPosition.getValue();
                        break;

                }
                // Clears the overlap area too, so subclasses see no area for a hidden marker.
                if (percentualPos < 0) {
                    mPosition.setEmpty();
                    mOverlapArea = null;
                    return;
                }
                float xPos = getXPos(percentualPos, mChartData.length);
                if (calculateDistance) {
                    // Only battery markers get a distance label. It is the x axis text for the
                    // data x value under the marker. Other markers leave mDistance null, and it is
                    // passed to getMarkerOverlapArea in both cases.
                    mDistance = new UnitValue(ChartHelper.getXUnitValue(mChartXAxisType, (int) getXValueByPos(xPos), mLength.getValue()));
                }
                // This call runs before mPosition is rewritten below. With the default
                // getMarkerOverlapArea, the result is the mPosition object itself, so it follows
                // the later edits. An override that copies would keep the previous rectangle on
                // the SCALE_TO_CHART path, which returns before the second call.
                mOverlapArea = getMarkerOverlapArea(mIconType, mPosition, mDistance);

                if (mChartMarkerAlignment == ChartMarkerAlignment.SCALE_TO_CHART) {
                    // The icon is scaled to the full chart height and centered on xPos. For
                    // example, a 50×40 icon in a 200 px tall chart gets factor 5 and becomes
                    // 250×200, starting at the top of the data area.
                    float scaleFactor = (float) mChartHeight / mIcon.getHeight();
                    float scaledWidth = mIcon.getWidth() * scaleFactor;
                    float scaledHeight = mIcon.getHeight() * scaleFactor;
                    mPosition.left = xPos - scaledWidth / 2;
                    mPosition.right = mPosition.left + scaledWidth;
                    mPosition.top = mChartDataBound.top;
                    mPosition.bottom = mPosition.top + scaledHeight;
                    return;
                }

                // Top-left markers start exactly at xPos. All other alignments center the icon
                // horizontally, using integer division of the width.
                if (mChartMarkerAlignment == ChartMarkerAlignment.ALIGN_TOP_LEFT) {
                    mPosition.left = xPos;
                } else {
                    mPosition.left = xPos - mIcon.getWidth() / 2;
                }

                switch (mChartMarkerAlignment) {
                    case ALIGN_TOP_LEFT:
                        mPosition.top = mChartDataBound.top;
                        break;
                    case SNAPP_TO_Y_POSITON_BOTTOM:
                        // getHighlightedValueY gives the data value at the index. The icon's
                        // bottom edge is placed on the curve at that point.
                        double posY = getHighlightedValueY(percentualPos);
                        mPosition.top = getYPos(posY) - mIcon.getHeight();
                        break;
                    case SNAPP_TO_Y_POSITON_CENTER:
                        posY = getHighlightedValueY(percentualPos);
                        // Centers the icon vertically on the curve point.
                        mPosition.top = getYPos(posY) - mIcon.getHeight() / 2;
                        break;
                    case ALIGN_BOTTOM:
                        // mChartDataBound.bottom is a distance from the bottom of the view, so
                        // getHeight() - bottom is the top edge of the x axis. The icon sits on it.
                        mPosition.top = getHeight() - mChartDataBound.bottom - mIcon.getHeight();
                        break;
                    default:
                        break;
                }

                // Non-scaled icons keep their bitmap size. The overlap area is then recomputed
                // from the final rectangle.
                mPosition.right = mPosition.left + mIcon.getWidth();
                mPosition.bottom = mPosition.top + mIcon.getHeight();
                mOverlapArea = getMarkerOverlapArea(mIconType, mPosition, mDistance);
            }
        }
    }

    protected static final int ALPHA_75 = 64;
    protected static final int ALPHA_50 = 128;
    protected static final int ALPHA_20 = 204;
    protected static final int ALPHA_85 = 38;

    /**
     * Extra width added to the stroke width for the cleared band around the line (see
     * getOutlineThickness).
     */
    protected static final int OUTLINE_THICKNESS =  (int) GTUtils.dpToPx(4);

    /**
     * Gap between the title text and the title icon, and between the text bounds and each arrow.
     */
    protected static final int CHART_ICON_PADDING =  (int) GTUtils.dpToPx(5);
    /**
     * Rebuilt by addMarkers on every data source change. It stays null until a data source type
     * other than -1 is set, while updateChartData and the drawing code iterate it.
     */
    protected ArrayList<ChartMarker> mChartMarkers;

    protected float mBackgroundAlpha = 1.0f;

    /**
     * Stroke width in pixels, truncated to a whole number before it is stored as a float.
     */
    protected float mChartStrokeWidth = (int) GTUtils.dpToPx(2);

    protected boolean mIsEnableFill;
    /**
     * When set, the fill area is cleared to transparent before the fill is drawn, and the outline
     * band is repainted in the background color.
     */
    protected boolean mEreaseFillFromBackground;
    /**
     * When set, a band wider than the line is cleared around it, so the line stands apart from the
     * fill.
     */
    protected boolean mDrawOutline;
    protected float mAxisLineOffset = 0;
    protected boolean mShowBatteryIcons;
    /**
     * When set, the data area extends down over the x axis band, and the x labels move to the
     * bottom of that band.
     */
    protected boolean mOverlapXAxis;
    protected PathEffect mLinePathEffect;
    /**
     * Fraction of the chart width at its right end that fades to transparent. 0 disables the fade.
     */
    protected float mFadeOutLength;


    /**
     * Shown centered when there is no data. drawNodataText splits it into lines.
     */
    protected String mNoDataText;

    protected GTShaderParams mGTShaderParams;

    protected GTEmptyChartParams mGTEmptyChartParams;

    /**
     * These shaders are rebuilt on every drawLineChart call from the current marker ranges.
     */
    private BitmapShader mBitmapShader;
    private BitmapShader mChartIndicatorFillShader;
    private BitmapShader mChartIndicatorLineShader;

    // Color settings
    protected int mFillColor;
    /**
     * Base line and fill colors for parts of the chart that no marker range covers. The
     * battery-empty and track colors are copied into markers when they are constructed, so later
     * changes do not reach markers that already exist.
     */
    protected int mLineColor;
    protected int mFillColorBatteryEmpty;
    protected int mLineColorBatteryEmpty;
    protected int mFillColorTrack;
    protected int mLineColorTrack;
    /**
     * Fraction of the view height added to the bottom data offset. For example, 0.1 with a 400 px
     * tall view gives 40 px.
     */
    protected float mAdditionalBottomPaddig;

    protected String mChartTitle;
    protected boolean mIsEnableTitle;
    protected boolean mIsEnableTitleIcon;
    protected boolean mIsEnableGridX;
    protected boolean mIsEnableGridY;
    protected boolean mIsEnableAxisX;
    protected boolean mIsEnableAxisY;

    /**
     * Id of a sibling view used to shift the title left; -1 disables this. See calculateTitlePos.
     */
    protected int mAdjustTitleXRes;
    protected boolean mTitleUpperCase;

    /**
     * Data source types cycled by clicks. null disables cycling and hides the title arrows.
     */
    private int[] mChartDataSourceTypeList = null;
    /**
     * A raw click counter. It is incremented without wrapping and reduced modulo the list length
     * where it is used as an index.
     */
    private int mSelectedDataSourceType = 0;

    /**
     * Minimum numbers of grid steps. drawAxisLabel and drawChartGridX add more x lines when space
     * allows.
     */
    protected int mGridLinesX = 3;
    protected int mGridLinesY = 3;

    protected PointF mTitlePos;

    /**
     * Offscreen target for drawLineChart. It is reused until the view size changes.
     */
    private Canvas mTempCanvas = null;
    private Bitmap mTempBitmap = null;

    /**
     * Title arrow rectangles, computed by calculateTitlePos and drawn by drawTitle when a type
     * list is set.
     */
    RectF mLeftArrowRect;
    RectF mRightArrowRect;

    /**
     * Moves the vertical view center so that the first rounded y label lines up with the x axis
     * line. The center is reset to 0.5 first, so repeated calls measure from the same start. For
     * example, with the axis at y 300, the label at 280 and a chart height of 200, the offset is
     * 0.1 and the center becomes 0.4.
     */
    private void snapFirstLabelToXAxis() {
        mViewCenterPosY = 0.5;
        float offset = ((getHeight() - mChartDataBound.bottom) - getYPos(getFirstRoundedYValue())) / mChartHeight;
        mViewCenterPosY = mViewCenterPosY - offset;
    }

    @Override
    protected void updateGridParameters() {
        super.updateGridParameters();
        // The snapping applies only in min/max label mode.
        if (getAxisLabelStyle() == AxisLabelStyle.DISPLAY_MIN_MAX_VALUE) {
            snapFirstLabelToXAxis();
        }
    }

    /**
     * set paramters from style and attribute: chart colors, icons etc
     * @param attrs
     */
    @Override
    protected void setChartParams(AttributeSet attrs) {
        // Sets a default style before reading attributes. If readAttributes leaves the style null,
        // the default is restored.
        mChartStyleType = ChartHelper.ChartStyleTypeEnum.TAHUNA_LINE_COLORED;
        mNoDataText = "";
        mFadeOutLength = 0;
        if (attrs != null) {
            readAttributes(attrs);
        }

        if (mChartStyleType == null) {
            mChartStyleType = ChartHelper.ChartStyleTypeEnum.TAHUNA_LINE_COLORED;
        }

        // Colors must be set before the data source parameters, because the marker constructors
        // copy color fields.
        setColors(getContext());
        setDataSourceTypeParams();
    }

    private void setDataSourceTypeParams() {
        // -1 means no data source type. Title, icon and markers are then left untouched, and
        // mChartMarkers stays null if it was never built.
        if (mChartDataSourceType != -1) {
            this.mChartValueType = ChartHelper.getChartValueType(mChartDataSourceType);
            mChartTitle = mTitleUpperCase ? ChartHelper.getChartTypeString(mChartValueType).toUpperCase() : ChartHelper.getChartTypeString(mChartValueType);
            setChartIcon();
            addMarkers();
            // Runs last because calculateTitlePos needs the icon and the title text set just
            // above.
            setChartIconParams();
        }
    }

    @Override
    public void setChartDataSourceType(int chartDataSourceType) {
        super.setChartDataSourceType(chartDataSourceType);
        setDataSourceTypeParams();
    }

    protected abstract void setChartIcon();

    protected abstract void readAttributes(AttributeSet attrs);

    protected abstract void setParametersByStyle(Context context);

    /**
     * Baseline values that setParametersByStyle may then override.
     */
    protected void setDefaultParams() {
        mDrawOutline = true;
        mIsEnableTitle = true;
        mIsEnableTitleIcon = true;
        mIsEnableGridX = false;
        mIsEnableGridY = false;
        mIsEnableFill = true;
        mIsEnableAxisX = true;
        mIsEnableAxisY = true;
        mOverlapXAxis = false;
        mEreaseFillFromBackground = false;

        mFillColorBatteryEmpty = Color.WHITE;
        mLineColorBatteryEmpty = Color.WHITE;
        mFillColorTrack = Color.WHITE;
        mLineColorTrack = Color.WHITE;
        mGTShaderParams = new GTShaderParams();
        mGTEmptyChartParams = new GTEmptyChartParams();
        mLinePathEffect = null;
    }

    /**
     * selectedIndex must be a valid index into the array. Registering the click listener makes
     * taps call stepDataSourceType.
     */
    public void setChartDataSourceTypeList(int[] chartDataSourceTypeList, int selectedIndex) {
        mChartDataSourceTypeList = chartDataSourceTypeList;
        mSelectedDataSourceType = selectedIndex;
        setChartDataSourceType(chartDataSourceTypeList[selectedIndex]);
        setOnClickListener(this);
    }

    /**
     * Advances to the next type in the list, wrapping through the modulo. For example, a counter
     * of 2 with three types becomes 3 and selects index 0. Heart rate, cadence and power types
     * that turn out empty after updateChartData are skipped by stepping again. Empty types of any
     * other kind are still shown.
     */
    private void stepDataSourceType() {

        if (mChartDataSourceTypeList == null)
            return;

        mSelectedDataSourceType++;
        setChartDataSourceType(mChartDataSourceTypeList[mSelectedDataSourceType % mChartDataSourceTypeList.length]);

        updateChartData();
        if (!chartIsNotEmpty() && (mChartValueType == ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_HEARTRATE ||
                mChartValueType == ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_CADENCE ||
                mChartValueType == ChartHelper.ChartValueTypeEnum.CHART_VALUE_TYPE_POWER)) {
            stepDataSourceType();
        }
    }

    @Override
    public void onClick(View v) {
        stepDataSourceType();
    }

    protected abstract Drawable getChartMarkerDrawable(ChartMarkerTypes type);

    /**
     * Data source types 1 and 10 get battery and track-start markers, and type 0 gets current,
     * opponent and race markers. Any other type gets an empty list.
     */
    protected void addMarkers() {
        mChartMarkers = new ArrayList<>();
        switch (mChartDataSourceType) {
            case 1:
            case 10:
                mChartMarkers.add(new ChartMarker(SmartphoneLineChartView.ChartMarkerTypes.NO_BATTERY_POS));
                mChartMarkers.add(new ChartMarker(SmartphoneLineChartView.ChartMarkerTypes.TRACK_START_POS));
                break;
            case 0:
                mChartMarkers.add(new ChartMarker(SmartphoneLineChartView.ChartMarkerTypes.CURRENT_POS));
                mChartMarkers.add(new ChartMarker(SmartphoneLineChartView.ChartMarkerTypes.OPPONENT_POS));
                mChartMarkers.add(new ChartMarker(SmartphoneLineChartView.ChartMarkerTypes.RACE_MARKER));
                break;
        }
    }

    @Override
    protected int calculateTopOffset() {
        // Uses the top offset as it stands, with no extra computed space.
        return mChartOffsetTop;
    }

    /**
     * The order matters. Marker rectangles need the new chart data, overlap hiding needs the
     * rectangles, and the indicator ranges read the rectangles left after hiding.
     */
    @Override
    public void updateChartData() {
        super.updateChartData();
        for (ChartMarker marker : mChartMarkers) {
            marker.refreshPosition();
        }
        checkMarkerOverlap();
        fillChartIndicatorData();
    }

    /**
     * Hides a marker by emptying its rectangle. The default check never reports an overlap.
     */
    private void checkMarkerOverlap() {
        for (ChartMarker marker : mChartMarkers) {
            if (markerIsOverlaped(marker)) {
                marker.mPosition.setEmpty();
            }
        }
    }

    protected boolean markerIsOverlaped(ChartMarker marker) {
        return false;
    }

    protected RectF getMarkerOverlapArea(ChartMarkerTypes type, RectF position, UnitValue distance) {
        return position;
    }

    /**
     * Turns marker positions into color ranges. The sort puts indicating markers first, ToStart
     * before ToEnd among them, and markers with the same direction in ascending x order.
     * Non-indicating markers all have a null direction, so they compare only by x among
     * themselves.
     */
    private void fillChartIndicatorData() {
        // At least two line points are needed for a range.
        if (mPixelCoordinates == null || mPixelCoordinates.length <= 1)
            return;

        Collections.sort(mChartMarkers, (o1, o2) -> {
            if (o1.mIndicatesOnChart != o2.mIndicatesOnChart) {
                return o1.mIndicatesOnChart ? -1 : 1;
            }

            if (o1.mDirection == o2.mDirection) {
                return o1.mPosition.centerX() < o2.mPosition.centerX() ? -1 : 1;
            } else
                return o1.mDirection == ChartIndicatorDirection.ToStart ? -1 : 1;
        });

        // ToStart ranges chain from the left. The first begins 10 px before the first point, and
        // each later one begins where the previous one ended. The loop stops at the first marker
        // that is not an indicating ToStart marker, which after sorting covers exactly those
        // markers.
        float lastTo = mPixelCoordinates[0].x - mChartDataBound.left - 10;

        for (ChartMarker marker : mChartMarkers) {
            if (marker.mIndicatesOnChart && marker.mDirection == ChartIndicatorDirection.ToStart) {
                if (marker.mPosition.isEmpty()) {
                    // A hidden marker gets no range and does not move the chain start.
                    marker.mFrom = -1.0f;
                    marker.mTo = -1.0f;
                } else {
                    marker.mFrom = lastTo;
                    marker.mTo = marker.mPosition.centerX() - mChartDataBound.left;
                    lastTo = marker.mTo;
                }
            } else {
                break;
            }
        }

        PointF lastPixelCoordinates = mPixelCoordinates[mPixelCoordinates.length - 1];
        // ToEnd ranges chain from the right, starting 10 px past the last point. Walking backwards
        // visits the rightmost marker first. For example, markers at 100 and 250 with the last
        // point at 400 get ranges 250–410 and 100–250.
        float lastFrom = getLastPixelCoordinate().x - mChartDataBound.left + 10;
        for (int i = mChartMarkers.size() - 1; i >= 0; i--) {
            ChartMarker marker = mChartMarkers.get(i);
            if (marker.mIndicatesOnChart && marker.mDirection == ChartIndicatorDirection.ToEnd) {
                if (marker.mPosition.isEmpty()) {
                    marker.mFrom = -1.0f;
                    marker.mTo = -1.0f;
                } else {
                    marker.mFrom = marker.mPosition.centerX() - mChartDataBound.left;
                    marker.mTo = lastFrom;
                    lastFrom = marker.mFrom;
                }
            }
        }
    }

    /**
     * Places the title baseline, the optional icon square and both arrow rectangles. The title is
     * centered over the data area, or, when mAdjustTitleXRes is set, over the part of the chart
     * left of that sibling view.
     */
    protected void calculateTitlePos() {
        if (mIsEnableTitle && mChartTitle != null) {
            Paint textPaint = new Paint();
            textPaint.setTextSize(mTitleTextSize);
            textPaint.setTypeface(mTextTypeFace);
            float xPos = getMiddlePositionForTitle();
            if (mAdjustTitleXRes != -1) {
                int xValue = 0;
                if (getParent() != null) {
                    // findViewById must find the sibling here, because its left edge is read
                    // without a check.
                    View metricsView = ((View) getParent()).findViewById(mAdjustTitleXRes);
                    xValue = metricsView.getLeft();
                }
                // For example, with data left 40, width 600, view right 700 and sibling left 500,
                // the title goes at 40 + (600 - 200) / 2 = 240. A left edge of 0, or no parent,
                // stores Float.MAX_VALUE, which drawTitle treats as "compute again later".
                if (xValue != 0)
                    xPos = mChartDataBound.left + (mChartWidth - (getRight() - xValue)) / 2f;
                else
                    xPos = Float.MAX_VALUE;
            }
            // The baseline sits just above the data area, which already includes the title space
            // from setChartDataBound.
            mTitlePos = new PointF(xPos, mChartDataBound.top - textPaint.descent());
            Rect bounds = new Rect();
            textPaint.getTextBounds(mChartTitle, 0, mChartTitle.length(), bounds);
            // Moves the measured text bounds to where the text is drawn, centered on the title x.
            bounds.offset((int) (mTitlePos.x - bounds.width() / 2), (int) mTitlePos.y);
            if (mIsEnableTitleIcon && mChartIcon != null) {
                int titleSpace = getTitleSpace();
                // The icon is a square no larger than the icon bitmap's height. It is placed left
                // of the text with padding and vertically centered in the band above the data
                // area.
                if (titleSpace > mChartIcon.getHeight())
                    titleSpace = mChartIcon.getHeight();
                mChartIconBound = new RectF();
                mChartIconBound.left = mTitlePos.x - (bounds.width() / 2 + CHART_ICON_PADDING) - titleSpace;
                mChartIconBound.top = mChartDataBound.top / 2 - titleSpace / 2;
                mChartIconBound.right = mChartIconBound.left + titleSpace;
                mChartIconBound.bottom = mChartIconBound.top + titleSpace;

                // Extends the text bounds to the icon, so the left arrow sits outside the icon.
                bounds.left = (int) mChartIconBound.left;
            }
            // Each arrow is a square half the text height in size, placed one padding beyond the
            // bounds and centered on them vertically.
            float arrowWidth = bounds.height() / 2;
            mLeftArrowRect = new RectF();
            mLeftArrowRect.right = bounds.left - CHART_ICON_PADDING;
            mLeftArrowRect.left = mLeftArrowRect.right - arrowWidth;
            mLeftArrowRect.top = bounds.centerY() - arrowWidth / 2;
            mLeftArrowRect.bottom = bounds.centerY() + arrowWidth / 2;

            mRightArrowRect = new RectF();
            mRightArrowRect.left = bounds.right + CHART_ICON_PADDING;
            mRightArrowRect.right = mRightArrowRect.left + arrowWidth;
            mRightArrowRect.top = bounds.centerY() - arrowWidth / 2;
            mRightArrowRect.bottom = bounds.centerY() + arrowWidth / 2;
        }
    }

    protected float getMiddlePositionForTitle() {
        return mChartDataBound.left + mChartWidth / 2f;
    }

    @Override
    protected void setChartIconParams() {
        calculateTitlePos();
    }

    /**
     * Vertical space reserved above the data area: 1.5 times the title text size, for example 30
     * px for a 20 px title.
     */
    protected int getTitleSpace() {
        return (int) (mTitleTextSize * 1.5);
    }

    protected float getAdditionalBottomPaddigPx() {
        return ((float)getHeight()) * mAdditionalBottomPaddig;
    }

    /**
     * Adds the title space on top and the extra padding at the bottom. Then builds the x axis
     * rectangle below the data area and the y axis rectangle to its left. Both bounds fields are
     * distances from their own edge of the view.
     */
    @Override
    protected void setChartDataBound() {
        super.setChartDataBound();

        mChartDataBound.top += getTitleSpace();
        mChartDataBound.bottom += getAdditionalBottomPaddigPx();
        if (mOverlapXAxis) {
            // Overlapping pulls the data area down over the axis band, and the bottom offset
            // becomes at least the axis height.
            mChartDataBound.bottom -= mChartXAxisHeight;
            mChartOffsetBottom = Math.max(mChartXAxisHeight, mChartOffsetBottom);
        }
        mXAxisRect = new RectF(mChartDataBound.left, getHeight() - mChartDataBound.bottom, getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - getAdditionalBottomPaddigPx());
        mYAxisRect = new RectF(mChartDataBound.left - mChartYAxisWidth, getPaddingTop(),
                mChartDataBound.left - mYAxisPadding, getHeight() - getPaddingBottom());
    }

    @Override
    protected void setBackground() {
        //nothing to do
    }

    /**
     * A new canvas and ARGB bitmap are created only when there is none yet or the view size
     * changed.
     */
    private void initTempCanvas() {
        if (mTempCanvas == null || mTempBitmap.getWidth() != getWidth() || mTempBitmap.getHeight() != getHeight()) {
            mTempCanvas = new Canvas();
            mTempBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            mTempCanvas.setBitmap(mTempBitmap);
        }
    }

    /**
     * Builds a path that starts at from and adds only non-null points to the right of from.x.
     */
    private void getLineChartPath(Path path, PointF from) {
        path.reset();
        if (mPixelCoordinates == null)
            return;
        path.moveTo(from.x, from.y);
        for (int i = 0; i < mPixelCoordinates.length; i++) {
            if (mPixelCoordinates[i] != null && mPixelCoordinates[i].x > from.x) {
                path.lineTo(mPixelCoordinates[i].x, mPixelCoordinates[i].y);
            }
        }
    }

    /**
     * A background color of 0 means no background is painted.
     */
    private void drawBackground(Canvas canvas) {
        if (mChartBackgroundColor != 0) {
            mPaint.setColor(mChartBackgroundColor);
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), mPaint);
        }
    }

    /**
     * Draws in layers into the offscreen bitmap: background, fill, cleared outline band, colored
     * line, and fade-out. The result is then copied to the view. The CLEAR and DST_IN modes act
     * only on the bitmap's own pixels, which is why the layers are built offscreen.
     */
    @Override
    protected void drawLineChart(Canvas canvas) {
        mPath.rewind();
        mPathFill.rewind();
        initTempCanvas();

        mTempBitmap.eraseColor(Color.TRANSPARENT);

        drawBackground(mTempCanvas);

        if (mPixelCoordinates != null) {
            float rightX = mChartDataBound.left + mChartWidth;
            float bottomY = mChartDataBound.top + mChartHeight;
            PointF lastPointPath = new PointF();
            // Index 0 is read without a null check, unlike the loop below.
            lastPointPath.set(mPixelCoordinates[0]);
            if (lastPointPath.x > 0)
                lastPointPath.y = bottomY;
            // The fill starts at the bottom below the first point, follows every non-null point,
            // drops to the bottom at the last non-null point and closes, forming the area under
            // the curve.
            mPathFill.moveTo(lastPointPath.x, bottomY);
            mPath.moveTo(mPixelCoordinates[0].x, mPixelCoordinates[0].y);
            PointF lastPointFill = new PointF(Float.MAX_VALUE,Float.MAX_VALUE);
            for (int i = 0; i < mPixelCoordinates.length; i++) {
                if (mPixelCoordinates[i] != null) {
                    mPath.lineTo(mPixelCoordinates[i].x, mPixelCoordinates[i].y);
                    lastPointFill.set(mPixelCoordinates[i]);
                    mPathFill.lineTo(mPixelCoordinates[i].x, mPixelCoordinates[i].y);
                }
            }
            lastPointFill.y = bottomY;
            // If the data ends before the right edge, the line itself also drops to the bottom
            // there.
            if (lastPointFill.x < rightX) {
                mPath.lineTo(lastPointFill.x, bottomY);
            }
            mPathFill.lineTo(lastPointFill.x, lastPointFill.y);
            mPathFill.close();

            setPaintChart();
            if (mIsEnableFill) {
                mPaint.setStyle(Paint.Style.FILL);
                if (mSelectedDataSourceType == 12)
                    mPaint.setStrokeWidth(0);

                if (mEreaseFillFromBackground) {
                    // CLEAR makes the fill area transparent before the colored fill is drawn on
                    // top.
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    mTempCanvas.drawPath(mPathFill, mPaint);
                    mPaint.setXfermode( null );
                }

                // The fill shader holds the base and range colors. getShader then turns it into
                // bars or a gradient when shader parameters ask for that.
                mChartIndicatorFillShader = getChartIndicatorShader(true, mGTShaderParams.mUseShader);
                mBitmapShader = getShader(mGTShaderParams, mChartIndicatorFillShader);

                mPaint.setShader(mBitmapShader);

                mTempCanvas.drawPath(mPathFill, mPaint);
            }

            mPaint.setStyle(Paint.Style.STROKE);

            // The shader is cleared so the CLEAR band and the background-colored band use plain
            // paint.
            mPaint.setShader(null);

            if (mDrawOutline) {
                mPaint.setStrokeWidth(getOutlineThickness());
                // Clearing along the line with a stroke OUTLINE_THICKNESS wider than the line
                // leaves a gap between the line and the fill. In erase mode that band is then
                // painted in the background color.
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                mTempCanvas.drawPath(mPath, mPaint);
                mPaint.setXfermode(null);
                if (mEreaseFillFromBackground) {
                    mPaint.setColor(mChartBackgroundColor);
                    mTempCanvas.drawPath(mPath, mPaint);
                }
            }

            // The line uses the same marker ranges, drawn in line colors. The shader supplies the
            // colors while the paint keeps the stroke settings.
            mChartIndicatorLineShader = getChartIndicatorShader(false, mGTShaderParams.mUseShader);
            mPaint.setShader(mChartIndicatorLineShader);
            mPaint.setStrokeWidth(mChartStrokeWidth);
            mPaint.setColor(mLineColor);
            mPaint.setPathEffect(mLinePathEffect);
            mTempCanvas.drawPath(mPath, mPaint);
        }

        if (mFadeOutLength > 0) {
            mPaint.reset();

            // For example, a fade of 0.2, width 500 and left 40 give a 100 px gradient starting at
            // 440 and reaching 540.
            int x = (int) (mChartWidth * mFadeOutLength);

            int startfadeout = (int) (mChartDataBound.left + mChartWidth * (1-mFadeOutLength));

            Shader shaderGradient = new LinearGradient(0, 0, x, 0, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);

            Matrix matrix = new Matrix();
            matrix.setTranslate(startfadeout, mChartDataBound.top);

            shaderGradient.setLocalMatrix(matrix);
            mPaint.setShader(shaderGradient);
            // DST_IN keeps the chart pixels scaled by the gradient's alpha, so the chart becomes
            // fully transparent at the right edge.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            mTempCanvas.drawRect(startfadeout, mChartDataBound.top, mChartDataBound.left + mChartWidth, mChartDataBound.top + mChartHeight, mPaint);
        }

        canvas.drawBitmap(mTempBitmap,0,0, null);
    }

    /**
     * Total width of the cleared band: the line stroke plus OUTLINE_THICKNESS.
     */
    private float getOutlineThickness() {
        return mChartStrokeWidth + OUTLINE_THICKNESS;
    }

    /**
     * In the layout editor preview neither the defaults nor the style are applied.
     */
    protected void setColors(Context context) {
        if (!isInEditMode()) {
            setDefaultParams();
            setParametersByStyle(context);
        }
    }

    @Override
    protected boolean isEnableAxisX() {
        return mIsEnableAxisX;
    }

    @Override
    protected boolean isEnableAxisY() {
        return mIsEnableAxisY;
    }

    /**
     * When true, the axes are drawn as filled rectangles. Subclasses returning false get thin
     * lines shifted by mAxisLineOffset.
     */
    protected boolean fillAxis() {
        return true;
    }

    protected void setAxisPaint() {
        mPaint.reset();
        mPaint.setStyle(fillAxis() ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void drawAxis(Canvas canvas) {
        // Axes appear when there is data, or when the empty-chart parameters still ask for them.
        if (chartIsNotEmpty() || mGTEmptyChartParams.mDrawAxis) {
            setAxisPaint();
            if (mIsEnableAxisX) {
                mPaint.setColor(mAxisXColor);
                if (fillAxis()) {
                    canvas.drawRect(mXAxisRect, mPaint);
                } else {
                    // The x line runs along the top of the axis band, shifted down by the offset
                    // and starting the same offset further left, so it meets the y line.
                    canvas.drawLine(mXAxisRect.left - mAxisLineOffset, mXAxisRect.top + mAxisLineOffset, mXAxisRect.right, mXAxisRect.top + mAxisLineOffset, mPaint);
                }
            }

            if (mIsEnableAxisY) {
                mPaint.setColor(mAxisYColor);
                if (fillAxis()) {
                    canvas.drawRect(mYAxisRect, mPaint);
                } else {
                    // The y line runs along the right edge of the y axis band, shifted left, down
                    // to the x line.
                    canvas.drawLine(mYAxisRect.right - mAxisLineOffset, mYAxisRect.top, mYAxisRect.right - mAxisLineOffset, mXAxisRect.top + mAxisLineOffset, mPaint);
                }
            }
        }
    }

    protected boolean xAxislabelIsOverlaped(float from, float to) {
        return false;
    }

    public enum AxisLabelStyle {
        DISPLAY_GRID_VALUES,
        DISPLAY_MIN_MAX_VALUE
    }

    protected AxisLabelStyle getAxisLabelStyle() {
        return AxisLabelStyle.DISPLAY_GRID_VALUES;
    }

    protected AxisLabelStyle getAxisLabelStyleX() {
        return getAxisLabelStyle();
    }

    protected AxisLabelStyle getAxisLabelStyleY() {
        return getAxisLabelStyle();
    }

    /**
     * Centers the label text vertically in the x axis band. For example, bottom 400, axis height
     * 40, text size 20 and descent 5 give 400 - 20 + 10 - 5 = 385. With overlap, the baseline sits
     * just above the band bottom instead.
     */
    protected float getXaxisLabelPosY() {
        float baseLine = mXAxisRect.bottom - mChartXAxisHeight / 2 + (mAxisLabelTextSize / 2f - mPaint.descent());
        baseLine = mOverlapXAxis ? mXAxisRect.bottom - mPaint.descent() : baseLine;
        return baseLine;
    }

    /**
     * X labels are either one per grid step or only 0 and the total length. Y labels start at the
     * first rounded value and go upward one grid step at a time, either all of them or only the
     * lowest and highest.
     */
    @Override
    protected void drawAxisLabel(Canvas canvas) {
        setLabelPaint();
        if (mIsEnableAxisX) {
            mPaint.setColor(mAxisXLabelColor);
            mUnitPaint.setColor(mAxisXLabelColor);
            int gridLinesX = mGridLinesX;

            // add grid lines while more than one step is left on the x axis
            if ((mChartUnitWidth - mAxisStepX * mGridLinesX) > mAxisStepX) {
                int maxGridLines = 10;
                int labelCount = 1;
                while (labelCount < maxGridLines) {
                    if ((mChartUnitWidth - mAxisStepX * gridLinesX) > mAxisStepX) {
                        gridLinesX++;
                    } else {
                        break;
                    }
                    labelCount++;
                }
            }

            float posY = getXaxisLabelPosY();

            Rect textBound = new Rect();
            if (getAxisLabelStyleX() == AxisLabelStyle.DISPLAY_GRID_VALUES) {

                // A label is drawn only if its left edge is past the previous label's right edge
                // plus 10 px, and its right edge is inside the axis rectangle.
                float lastLabeDrawnToPx =  Float.MIN_VALUE;
                for (int i = 1; i < (gridLinesX + 1); i++) {
                    String value = ChartHelper.getXUnitValue(mChartXAxisType, mAxisStepX * i, mLength.getValue());

                    // The step's share of the unit width is scaled to the chart width.
                    float posXInPixel = i * (mAxisStepX / mChartUnitWidth * mChartWidth);
                    mPaint.getTextBounds(value, 0, value.length(), textBound);
                    int centerLabelX = (int) (mChartDataBound.left + posXInPixel);
                    int centerLabelScaled = centerLabelX - textBound.width() / 2;
                    if (lastLabeDrawnToPx < centerLabelScaled && (centerLabelX + textBound.width() / 2) < mXAxisRect.right) {
                        lastLabeDrawnToPx = centerLabelX + textBound.width() / 2 + 10;
                        drawText(canvas, value, centerLabelX, posY);
                    }
                }
            } else {
                // The max label shows the total length, centered at the axis end with its unit
                // after it. The min label "0" goes at the start and reuses the max label's unit.
                // Each is drawn unless xAxislabelIsOverlaped reports a clash.
                UnitValue labelMax = new UnitValue(ChartHelper.getXUnitValue(mChartXAxisType, (int) mLength.getValue(), mLength.getValue()));

                float labelMaxWidth = mPaint.measureText(labelMax.getValue());
                float labelMaxUnitWidth = mPaint.measureText(labelMax.getUnit());
                float labelMaxScaled = mXAxisRect.right - labelMaxWidth / 2;
                if (!xAxislabelIsOverlaped(labelMaxScaled - labelMaxWidth / 2, mXAxisRect.right + labelMaxUnitWidth)) {
                    drawLabelXAxisMax(canvas, labelMax.getValue(), labelMax.getUnit(), labelMaxScaled, mXAxisRect.right, posY);
                }

                float xStart = mPaint.measureText("0");
                float labelMinScaled = mXAxisRect.left + xStart / 2;
                if (!xAxislabelIsOverlaped(mXAxisRect.left, mXAxisRect.left + xStart + labelMaxUnitWidth)) {
                    drawLabelXAxisMin(canvas, "0", labelMax.getUnit(), labelMinScaled, mXAxisRect.left + xStart, posY);
                }
            }
        }
        if (mIsEnableAxisY) {
            mPaint.setColor(mAxisYLabelColor);
            mUnitPaint.setColor(mAxisYLabelColor);
            float firstRoundedYValue = getFirstRoundedYValue();
            float offset = getYPos(firstRoundedYValue);
            float stepInPixel = getYGridStepInPx();
            String unit = ChartHelper.getYUnitValue(mChartValueType);
            String value = String.format("%d", (int)(0 + firstRoundedYValue));
            int count = 0;
            // The loop goes upward while the position is inside the data area and the text top
            // stays in the view, since ascent is negative. Grid mode draws every value. Min/max
            // mode draws only the first one here.
            while (offset > mChartDataBound.top && ((offset + mPaint.ascent()) > 0)) {
                value = String.format("%d", (int)(count * mAxisStepY + firstRoundedYValue));
                if (getAxisLabelStyleY() == AxisLabelStyle.DISPLAY_GRID_VALUES || count == 0) {
                    if (getAxisLabelStyleY() == AxisLabelStyle.DISPLAY_MIN_MAX_VALUE) {
                        float valueWidth = mPaint.measureText(value);
                        float unitWidth = mUnitPaint.measureText(unit);

                        // Slided labels center the value on the axis edge with the unit after it.
                        // Otherwise the unit ends at the edge and the value sits to its left.
                        if (this.isLabelsSlided()) {
                            drawLabelYAxisMin(canvas, value, unit,
                                    mYAxisRect.right - valueWidth / 2,
                                    mYAxisRect.right, offset);
                        } else {
                            drawLabelYAxisMin(canvas, value, unit,
                                    mYAxisRect.right - (valueWidth / 2 + unitWidth),
                                    mYAxisRect.right - unitWidth, offset);
                        }
                    } else {
                        drawText(canvas, value, mYAxisRect.centerX(), offset);
                    }
                }
                offset -= stepInPixel;
                count++;
            }
            // Undoes the last step so the max label sits at the last position inside the chart.
            // value still holds that position's number.
            if (getAxisLabelStyleY() == AxisLabelStyle.DISPLAY_MIN_MAX_VALUE) {
                offset += stepInPixel;
                float valueWidth = mPaint.measureText(value);
                float unitWidth = mUnitPaint.measureText(unit);
                if (this.isLabelsSlided()) {
                    drawLabelYAxisMax(canvas, value, unit,
                            mYAxisRect.right - valueWidth / 2,
                            mYAxisRect.right,offset);
                } else {
                    drawLabelYAxisMax(canvas, value, unit,
                            mYAxisRect.right - (valueWidth / 2 + unitWidth),
                            mYAxisRect.right - unitWidth,offset);
                }
            }
        }
    }

    protected boolean isLabelsSlided() {
        return false;
    }

    protected void drawLabelXAxisMax(Canvas canvas, String value, String unit, float valueStartX, float unitStartX, float posY) {
        drawLabelWithUnit(canvas, value, unit, valueStartX, unitStartX, posY);
    }

    protected void drawLabelXAxisMin(Canvas canvas, String value, String unit, float valueStartX, float unitStartX, float posY) {
        drawLabelWithUnit(canvas, value, unit, valueStartX, unitStartX, posY);
    }

    protected void drawLabelYAxisMin(Canvas canvas, String value, String unit, float valueStartX, float unitStartX, float offset) {
        drawLabelWithUnit(canvas, value, unit, valueStartX, unitStartX, offset);
    }

    protected void drawLabelYAxisMax(Canvas canvas, String value, String unit, float valueStartX, float unitStartX, float offset) {
        drawLabelWithUnit(canvas, value, unit, valueStartX, unitStartX, offset);
    }

    /**
     * The unit is drawn with mUnitPaint, a quarter of the label text size above the value's
     * baseline.
     */
    protected void drawLabelWithUnit(Canvas canvas, String value, String unit, float valueStartX, float unitStartX, float offset) {
        drawText(canvas, value, valueStartX, offset);
        canvas.drawText(unit, unitStartX, offset - mAxisLabelTextSize / 4f, mUnitPaint);
    }

    @Override
    protected boolean labelsUseAbsoluteValues() {
       return true;
    }

    /**
     * Rounds the lowest visible value, at the x axis line, to a multiple of the step, moving
     * toward larger values. Negative values go to 0 when values below zero are impossible. Integer
     * division truncates toward zero, so 37 with step 10 gives (3 + 1) * 10 = 40, and -37 gives
     * (-3 + 0) * 10 = -30.
     */
    protected float getFirstRoundedYValue() {
        int minValue = (int) getYValueByPos(getHeight() - mChartDataBound.bottom);
        if (!possibleValuesBelowZero() && minValue < 0) {
            return 0;
        }
        if ((minValue % mAxisStepY) == 0) {
            return minValue;
        } else {
            int offset = 1;
            if (minValue < 0) {
                offset = 0;
            }
            return (minValue / mAxisStepY + offset) * mAxisStepY;
        }
    }

    @Override
    protected void setChartValueType(Context context, ChartHelper.ChartValueTypeEnum chartValueType) {
        if (mChartValueType != chartValueType)
            this.mChartValueType = chartValueType;
    }

    @Override
    protected boolean isEnableGridX() {
        return mIsEnableGridX;
    }

    @Override
    protected boolean isEnableGridY() {
        return mIsEnableGridY;
    }

    @Override
    protected void drawChartGrid(Canvas canvas) {
        // The grid is drawn when there is data, or when the empty-chart parameters still ask for
        // it.
        if (chartIsNotEmpty() || mGTEmptyChartParams.mDrawGrid) {
            super.drawChartGrid(canvas);
        }
    }

    @Override
    protected void drawChartGridY(Canvas canvas) {
        setGridPaint();
        float posY = getYPos(getFirstRoundedYValue());
        float stepInPixel = getYGridStepInPx();
        while (posY > mChartDataBound.top) {
            canvas.drawLine(mChartDataBound.left, posY, mChartDataBound.left + mChartWidth, posY, mPaint);
            posY -= stepInPixel;
        }
    }

    /**
     * Uses the same grid-line extension as drawAxisLabel, so vertical lines line up with the x
     * labels.
     */
    @Override
    protected void drawChartGridX(Canvas canvas) {
        setGridPaint();
        int gridLinesX = mGridLinesX;

        // add grid lines while more than one step is left on the x axis
        if ((mChartUnitWidth - mAxisStepX * mGridLinesX) > mAxisStepX) {
            int maxGridLines = 10;
            int labelCount = 1;
            while (labelCount < maxGridLines) {
                if ((mChartUnitWidth - mAxisStepX * gridLinesX) > mAxisStepX) {
                    gridLinesX++;
                } else {
                    break;
                }
                labelCount++;
            }
        }

        for (int i = 1; i < (gridLinesX + 1); i++) {
            float posX = i * (mAxisStepX / mChartUnitWidth * mChartWidth);
            // Each vertical line runs from the data top down to the x axis top.
            canvas.drawLine(mChartDataBound.left + posX, mChartDataBound.top, mChartDataBound.left + posX, getHeight() - mChartDataBound.bottom, mPaint);
        }
    }

    @Override
    protected int getGridLinesY() {
        return mGridLinesY;
    }

    @Override
    protected void setGridLinesY(int gridLinesY) {
        mGridLinesY = gridLinesY;
    }

    @Override
    protected int getGridLinesX() {
        return mGridLinesX;
    }

    /**
     * Sets only grid fields on the shared paint and does not reset it.
     */
    protected void setGridPaint() {
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(mGridColor);
        mPaint.setDither(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
    }

    /**
     * Resets the shared paint, so no shader, mode or effect from earlier drawing carries over.
     */
    private void setPaintChart() {
        mPaint.reset();
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mChartStrokeWidth);
    }

    protected void setDescriptionPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mTitleTextSize);
        mPaint.setColor(mDescriptionColor);
        mPaint.setTypeface(mTextTypeFace);
    }

    /**
     * Draws only when there is data. A title x of Float.MAX_VALUE means the sibling view had no
     * position yet, so the layout is computed again. The icon is tinted with the description color
     * through SRC_ATOP. The arrows are triangles pointing left and right, drawn with the same
     * paint.
     */
    protected void drawTitle(Canvas canvas) {
        if (chartIsNotEmpty()) {
            if (mAdjustTitleXRes != -1 && mTitlePos.x == Float.MAX_VALUE)
                calculateTitlePos();

            setDescriptionPaint();
            canvas.drawText(mChartTitle, mTitlePos.x, mTitlePos.y, mPaint);
            if (mIsEnableTitleIcon && mChartIcon != null) {
                mPaint.setColorFilter(new PorterDuffColorFilter(mDescriptionColor, PorterDuff.Mode.SRC_ATOP));
                canvas.drawBitmap(mChartIcon, new Rect(0, 0, mChartIcon.getWidth(), mChartIcon.getHeight()), mChartIconBound, mPaint);
            }
            if (mChartDataSourceTypeList != null) {
                addTriangle(mLeftArrowRect.left, mLeftArrowRect.centerY(), mLeftArrowRect.right, mLeftArrowRect.top, mLeftArrowRect.right, mLeftArrowRect.bottom);
                canvas.drawPath(mArrowHeadPath, mPaint);
                addTriangle(mRightArrowRect.left, mRightArrowRect.top, mRightArrowRect.left, mRightArrowRect.bottom, mRightArrowRect.right, mRightArrowRect.centerY());
                canvas.drawPath(mArrowHeadPath, mPaint);
            }
        }
    }

    /**
     * The split pattern is upper-cased, so lines break at a literal backslash followed by a
     * capital N. The text is centered over the data area when axes are drawn, otherwise over the
     * whole view.
     */
    private void drawNodataText(Canvas canvas) {
        if (!chartIsNotEmpty()) {
            setDescriptionPaint();
            String[] textLines = mNoDataText.split("\\\\n".toUpperCase());

            int xValue = mGTEmptyChartParams.mDrawAxis ? (int) mChartDataBound.left + mChartWidth / 2 : getWidth() / 2;

            int drawnLines = 0;
            for (String textLine : textLines) {
                // Each line shrinks to fit the chart width. The next line starts from the size
                // that is already reduced.
                mPaint.setTextSize(calculateTextSize(textLine, mChartWidth, mPaint.getTextSize()));

                // Lines are centered vertically around the middle of the data area, each later one
                // moved down by the title text size.
                float yValue = mChartDataBound.top + mChartOffsetTop + mChartHeight / 2 + mPaint.getTextSize() / 2 + drawnLines;
                canvas.drawText(textLine, xValue, yValue, mPaint);

                drawnLines += (int) mTitleTextSize;
            }
        }
    }

    /**
     * Lowers the size 2 units at a time until the text fits. For example, 40, 38, 36 and so on,
     * stopping at the first size that fits the width.
     */
    private float calculateTextSize(String textLine, int width, float startSize) {
        Paint pnt = new Paint();
        pnt.setTextSize(startSize);
        Rect rect = new Rect();
        pnt.getTextBounds(textLine, 0, textLine.length(), rect);
        if (rect.width() > width) {
            return calculateTextSize(textLine, width, startSize - 2);
        }

        return startSize;
    }

    /**
     * Order of drawing: title, then markers, then the no-data text.
     */
    @Override
    protected void drawCustomElements(Canvas canvas) {
        if (mIsEnableTitle && (chartIsNotEmpty() || mGTEmptyChartParams.mDrawTitle)) {
            drawTitle(canvas);
        }
        drawMarkers(canvas);
        drawNodataText(canvas);
    }

    /**
     * Only markers with a non-empty rectangle are drawn. Battery markers are skipped unless
     * mShowBatteryIcons is set, and their hook runs before the icon is drawn. A null source
     * rectangle scales the whole icon into mPosition.
     */
    private void drawMarkers(Canvas canvas) {
        mPaint.reset();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        if (chartIsNotEmpty()) {
            for (ChartMarker marker : mChartMarkers) {
                if (!marker.mPosition.isEmpty()) {
                    if (marker.mIconType == ChartMarkerTypes.NO_BATTERY_POS) {
                        if (!mShowBatteryIcons)
                            continue;
                        drawNoBatteryPos(canvas, marker);
                    } else if (marker.mIconType == ChartMarkerTypes.HALF_BATTERY_POS) {
                        if (!mShowBatteryIcons)
                            continue;
                        drawHalfBatteryPos(canvas, marker);
                    }
                    canvas.drawBitmap(marker.mIcon, null, marker.mPosition, mPaint);
                }
            }
        }
    }

    /**
     * Hook for extra drawing at the battery-empty marker. It does nothing by default.
     */
    protected void drawNoBatteryPos(Canvas canvas, ChartMarker marker) {

    }

    /**
     * Hook for extra drawing at the half-battery marker. It does nothing by default.
     */
    protected void drawHalfBatteryPos(Canvas canvas, ChartMarker marker) {

    }

    protected ChartMarkerAlignment getChartMarkerAlignment(ChartMarkerTypes type) {
        switch (type) {
            case CURRENT_POS:
                // Only the current-position marker depends on the project check, which switches it
                // from the bottom edge to the curve.
                if (ProjectBase.getInstance().isCurrentProject(ProjectType.RANGER_EMOB_APP))
                    return ChartMarkerAlignment.SNAPP_TO_Y_POSITON_CENTER;
                else
                    return ChartMarkerAlignment.ALIGN_BOTTOM;
            case OPPONENT_POS:
                return ChartMarkerAlignment.ALIGN_BOTTOM;
            case HALF_BATTERY_POS:
            case NO_BATTERY_POS:
                return ChartMarkerAlignment.SNAPP_TO_Y_POSITON_CENTER;
            case RACE_MARKER:
                return ChartMarkerAlignment.ALIGN_BOTTOM;
            case TRACK_START_POS:
                return ChartMarkerAlignment.SCALE_TO_CHART;
            default:
                return ChartMarkerAlignment.ALIGN_BOTTOM;
        }
    }

    /**
     * Paints a chart-sized bitmap in the base color, then paints each indicating marker's range
     * over the full height. A marker color of -1 keeps whatever color the paint already has. The
     * shader is moved to the data area's corner, except for a fill passed to getShader, which
     * moves its own bitmap instead.
     */
    protected BitmapShader getChartIndicatorShader(boolean forFill, boolean useShader) {
        Bitmap b = Bitmap.createBitmap(mChartWidth, mChartHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas2 = new Canvas(b);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(forFill ? mFillColor : mLineColor);
        canvas2.drawRect(0, 0, getWidth(), getHeight(), paint);
        for (ChartMarker marker : mChartMarkers) {
            if (marker.mIndicatesOnChart) {
                // Ranges with -1 in both ends belong to hidden markers and are skipped.
                if (marker.mFrom != -1 || marker.mTo != -1) {
                    int color = forFill ? marker.mFillColor : marker.mLineColor;
                    if (color != -1) {
                        paint.setColor(color);
                    }
                    canvas2.drawRect(marker.mFrom, 0, marker.mTo, mChartHeight, paint);
                }
            }
        }

        BitmapShader shader = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        if (!forFill || !useShader) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(mChartDataBound.left, mChartDataBound.top);
            shader.setLocalMatrix(matrix);
        }
        return shader;
    }

    /**
     * When the bar shader is off, the color shader is returned unchanged. Otherwise bars are drawn
     * into a bitmap spanning from the highest point down to the data bottom. For example, a height
     * of 200, a top of 50 and a maximum at 90 give a 160 px tall bitmap placed at y 90.
     */
    private BitmapShader getShader(GTShaderParams data, BitmapShader origin) {
        if (data.mUseShader) {
            float maxYValue = getMaxYValue();
            Bitmap b = Bitmap.createBitmap(mChartWidth, (int) (mChartHeight - ((int) maxYValue - mChartDataBound.top)), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            if (data.mUseGradient) {
                int top = GTUtils.setAlpha(Color.WHITE, data.mStartGradient);
                int bottom = GTUtils.setAlpha(Color.WHITE, data.mEndGradient);
                Shader gradient = new LinearGradient(0, 0, 0, b.getHeight(), top, bottom, Shader.TileMode.MIRROR);
                // SRC_IN keeps the range colors of origin but takes the alpha from the white
                // gradient.
                ComposeShader composeShader = new ComposeShader(gradient, origin, PorterDuff.Mode.SRC_IN);
                paint.setShader(composeShader);
            } else {
                paint.setShader(origin);
            }

            // Bars repeat every bar-plus-gap pixels. For example, a 6 px bar and a 4 px gap give
            // rectangles at 0–6, 10–16, 20–26 and so on.
            for (int i = 0; i <= mChartWidth; i += data.mBarWith + data.mGapWith) {
                Rect rect = new Rect(i, 0, data.mBarWith + i, b.getHeight());
                canvas.drawRect(rect, paint);
            }

            BitmapShader shader = new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
            Matrix matrix = new Matrix();
            matrix.setTranslate(mChartDataBound.left, maxYValue);
            shader.setLocalMatrix(matrix);
            return shader;
        }
        else {
            return origin;
        }
    }

}
