/*
 * A line chart view for this app that sets colours, fonts, axes and grid per chart style, and
 * draws labelled battery markers for 0% and 50%. While attached, it listens to ChartHelper, which
 * reaches update() through onUpdateRequested. While visible with data source 0, it is also
 * registered with ComputerUpdateHelper. readAttributes picks the style and data source from XML
 * and turns source 20 into source 0 with the navigation-header flag set. That flag changes the
 * fill colours in the altitude header style and makes addMarkers add both battery markers. The
 * overlap overrides measure and compare the battery markers' label areas.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.helper.ChartHelper;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.interfaces.LineChartViewUpdateListener;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.mapviewer.view.chart.SmartphoneLineChartView;
import com.lanvedex.rangerapp.R;

public class RangerLineChartView extends SmartphoneLineChartView implements LineChartViewUpdateListener
{
    /**
     * The XML data source value that checkChartDataSourceType rewrites to 0 while flagging the
     * chart as a navigation header.
     */
    private static final int DAT_NAVIGATION_TEMP_ROUTE_ALTITUDE = 20;

    /**
     * Holds the title_text_enabled attribute; every style except RANGER_LINE_BATTERY copies it
     * into mIsEnableTitle in setParametersByStyle.
     */
    protected boolean mIsTitleEnabled;

    /**
     * True for charts declared with data source 20, or set through setNavigationHeaderChart. It
     * selects battery markers in addMarkers and the line-chart fill colours in
     * RANGER_LINE_ALTITUDE_NAVIGATION_HEADER.
     */
    private boolean mIsNavigationHeaderChart = false;

    public RangerLineChartView(Context context)
    {
        super(context);
    }

    public RangerLineChartView(Context context, boolean networkType)
    {
        super(context, networkType);
    }

    public RangerLineChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RangerLineChartView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // Only data source 0 takes part in ComputerUpdateHelper updates. Registration follows
        // visibility, so the chart is removed there whenever it becomes invisible or gone.
        if (mChartDataSourceType == 0)
        {
            if (visibility == View.VISIBLE)
            {
                ComputerUpdateHelper.addUpdatable(this);
            }
            else
            {
                ComputerUpdateHelper.removeUpdatable(this);
            }
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The listener registered here gets calls to onUpdateRequested, which calls update();
        // onDetachedFromWindow removes it again.
        ChartHelper.addLineChartViewUpdateListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        ChartHelper.removeLineChartViewUpdateListener(this);
        // Detaching brings no visibility change; attaching again registers through
        // onVisibilityChanged.
        ComputerUpdateHelper.removeUpdatable(this);
    }

    @Override
    protected void readAttributes(AttributeSet attrs)
    {
        TypedArray arrayAttr = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RangerLineChartView, 0, 0);
        try
        {
            // The stored integer is used as an ordinal into ChartStyleTypeEnum.values(). A value
            // outside the enum's range throws ArrayIndexOutOfBoundsException, and the finally
            // block still recycles the array.
            mChartStyleType = ChartHelper.ChartStyleTypeEnum.values()[arrayAttr.getInt(R.styleable.RangerLineChartView_style_type, 6)];
            // Defaults to -1 when the attribute is absent. After recycling,
            // checkChartDataSourceType may replace the value read here.
            setChartDataSourceType(arrayAttr.getInt(R.styleable.RangerLineChartView_data_source_type, -1));
            mChartOffsetTop = (int) arrayAttr.getDimension(R.styleable.RangerLineChartView_top_offset, GTUtils.dpToPx(5.0f));
            mAdditionalBottomPaddig = arrayAttr.getFloat(R.styleable.RangerLineChartView_additional_bottom_padding, 0.0f);
            mFadeOutLength = arrayAttr.getFloat(R.styleable.RangerLineChartView_fade_out_length, 0.0f);
            mBackgroundAlpha = arrayAttr.getFloat(R.styleable.RangerLineChartView_background_alpha, 1.0f);
            mGridBoundTopOffset = arrayAttr.getDimension(R.styleable.RangerLineChartView_grid_bound_top_offset, 0.0f);
            // The fallback uses the current value of mGridBoundBottomOffset, converted from dp to
            // px. So the default depends on what that field held before this call.
            mGridBoundBottomOffset = arrayAttr.getDimension(R.styleable.RangerLineChartView_grid_bound_bottom_offset, GTUtils.dpToPx(mGridBoundBottomOffset));
            // Text sizes come back as whole pixels. The defaults are 12sp for axis labels and 20sp
            // for the title, converted to px.
            mAxisLabelTextSize = arrayAttr.getDimensionPixelSize(R.styleable.RangerLineChartView_axis_label_text_size, GTUtils.spToPx(12.0f));
            mIsTitleEnabled = arrayAttr.getBoolean(R.styleable.RangerLineChartView_title_text_enabled, false);
            mTitleTextSize = arrayAttr.getDimensionPixelSize(R.styleable.RangerLineChartView_title_text_size, GTUtils.spToPx(20.0f));
            // -1 means no title adjustment resource is given; drawTitle only computes the title
            // position lazily when this is not -1.
            mAdjustTitleXRes = 	arrayAttr.getResourceId(R.styleable.RangerLineChartView_adjustTitleX, -1);

            mShowBatteryIcons = arrayAttr.getBoolean(R.styleable.RangerLineChartView_show_battery_icons, true);
            mAutoHide = arrayAttr.getBoolean(R.styleable.RangerLineChartView_auto_hide, false);

            setUpdatable(arrayAttr.getBoolean(R.styleable.RangerLineChartView_updatable, false));

            // The attribute holds a localization key, not the text itself. If it is absent, the
            // key "no_chart_data" is used, and the localized result is stored in upper case.
            String sNoDataResourceString = arrayAttr.getString(R.styleable.RangerLineChartView_no_data_string_key);
            if (sNoDataResourceString == null)
            {
                sNoDataResourceString = "no_chart_data";
            }
            mNoDataText = GTMapViewer.getInstance().getLocalization(sNoDataResourceString).toUpperCase();
        }
        finally
        {
            arrayAttr.recycle();
        }
        // Runs after the array is recycled and after setChartDataSourceType, so it sees the source
        // type read from XML.
        checkChartDataSourceType();
    }

    /**
     * Only data source 20 is handled. It becomes 0, so visibility-driven updates apply, and the
     * navigation-header flag is set. Every other value is left as it is.
     */
    private void checkChartDataSourceType()
    {
        switch (mChartDataSourceType)
        {
            case DAT_NAVIGATION_TEMP_ROUTE_ALTITUDE:
                setChartDataSourceType(0);
                mIsNavigationHeaderChart = true;
                break;
        }
    }

    /**
     * The battery style labels its axis with grid values; every other style shows only the minimum
     * and maximum.
     */
    @Override
    protected AxisLabelStyle getAxisLabelStyle()
    {
        if (mChartStyleType == ChartHelper.ChartStyleTypeEnum.RANGER_LINE_BATTERY)
        {
            return AxisLabelStyle.DISPLAY_GRID_VALUES;
        }
        return AxisLabelStyle.DISPLAY_MIN_MAX_VALUE;
    }

    /**
     * Sets colours and switches for the current mChartStyleType. Style values without a case here
     * leave all these fields unchanged. All four cases use the same shader parameters and draw no
     * axis on an empty chart.
     */
    @Override
    protected void setParametersByStyle(Context ctx)
    {
        switch (mChartStyleType)
        {
            // The same settings as RANGER_LINE_COLORED, except that label and description colours
            // come from colorAttr_text_onBaseColor instead of colorAttr_text.
            case RANGER_LINE_PREVIEW:
                mChartBackgroundColor = Color.TRANSPARENT;
                mAxisYColor = Color.TRANSPARENT;
                mAxisXColor =  GTUtils.setAlpha(ctx.getResources().getColor(R.color.color_white), 64);
                mFillColor = ctx.getResources().getColor(R.color.line_chart_line);
                mFillColorBatteryEmpty = ctx.getResources().getColor(R.color.line_chart_battery_empty);
                mLineColorBatteryEmpty = mFillColorBatteryEmpty;
                mAxisXLabelColor = GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_text_onBaseColor);
                mAxisYLabelColor = GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_text_onBaseColor);
                mDescriptionColor = GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_text_onBaseColor);
                mLineColor = ctx.getResources().getColor(R.color.line_chart_line);
                mGridColor = GTUtils.setAlpha(ctx.getResources().getColor(R.color.color_white), 38);
                mGTShaderParams = new GTShaderParams(true, true, 20, Color.TRANSPARENT, 80, Color.TRANSPARENT);

                mIsEnableTitle = mIsTitleEnabled;
                mIsEnableGridY = true;
                mGTEmptyChartParams.mDrawAxis = false;

                // The typeface is loaded from the app's assets again on each call to this method.
                // The same font file is used by the preview, coloured and altitude header styles.
                mTextTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Typodermic-UniwarsRg-Regular.otf");
                break;
            case RANGER_LINE_COLORED:
                mChartBackgroundColor = Color.TRANSPARENT;
                mAxisYColor = Color.TRANSPARENT;
                mAxisXColor =  GTUtils.setAlpha(ctx.getResources().getColor(R.color.color_white), 64);
                mFillColor = ctx.getResources().getColor(R.color.line_chart_line);
                mFillColorBatteryEmpty = ctx.getResources().getColor(R.color.line_chart_battery_empty);
                mLineColorBatteryEmpty = mFillColorBatteryEmpty;
                mAxisXLabelColor = GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_text);
                mAxisYLabelColor = GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_text);
                mDescriptionColor = GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_text);
                mLineColor = ctx.getResources().getColor(R.color.line_chart_line);
                mGridColor = GTUtils.setAlpha(ctx.getResources().getColor(R.color.color_white), 38);
                mGTShaderParams = new GTShaderParams(true, true, 20, Color.TRANSPARENT, 80, Color.TRANSPARENT);

                mIsEnableTitle = mIsTitleEnabled;
                mIsEnableGridY = true;
                mGTEmptyChartParams.mDrawAxis = false;

                mTextTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Typodermic-UniwarsRg-Regular.otf");
                break;

            case RANGER_LINE_ALTITUDE_NAVIGATION_HEADER:
                mChartBackgroundColor = Color.TRANSPARENT;
                mAxisYColor = Color.TRANSPARENT;
                mAxisXColor = ctx.getResources().getColor(R.color.color_grey_50);
                // A plain altitude header chart fills white and makes the battery-empty fill and
                // line transparent. A navigation-header chart (from data source 20 or
                // setNavigationHeaderChart) uses the line-chart and battery-empty colours instead.
                if (!isNavigationHeaderChart())
                {
                    mFillColor = ctx.getResources().getColor(R.color.color_white);
                    mFillColorBatteryEmpty = Color.TRANSPARENT;
                    mLineColorBatteryEmpty = mFillColorBatteryEmpty;
                }
                else
                {
                    mFillColor = ctx.getResources().getColor(R.color.line_chart_line);
                    mFillColorBatteryEmpty = ctx.getResources().getColor(R.color.line_chart_battery_empty);
                    mLineColorBatteryEmpty = mFillColorBatteryEmpty;
                }
                // Labels and description are black in this style, while the line is white.
                mAxisXLabelColor = Color.BLACK;
                mAxisYLabelColor = Color.BLACK;
                mDescriptionColor = Color.BLACK;
                mLineColor = ctx.getResources().getColor(R.color.color_white);
                mGridColor = ctx.getResources().getColor(R.color.color_grey_50);
                mGTShaderParams = new GTShaderParams(true, true, 20, Color.TRANSPARENT, 80, Color.TRANSPARENT);

                mIsEnableTitle = mIsTitleEnabled;
                mIsEnableGridY = true;
                mGTEmptyChartParams.mDrawAxis = false;

                mTextTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Typodermic-UniwarsRg-Regular.otf");
                break;

            case RANGER_LINE_BATTERY:
                mChartBackgroundColor = Color.TRANSPARENT;
                mAxisYColor = Color.TRANSPARENT;
                // Axes, labels and grid are all transparent or disabled, so only the filled line,
                // the dashed effect and any markers remain visible.
                mAxisXColor = Color.TRANSPARENT;
                mFillColor = ctx.getResources().getColor(R.color.line_chart_line);
                mFillColorBatteryEmpty = ctx.getResources().getColor(R.color.line_chart_battery_empty);
                mLineColorBatteryEmpty = mFillColorBatteryEmpty;
                mIsEnableAxisY = false;
                mIsEnableAxisX = false;
                mAxisXLabelColor = Color.TRANSPARENT;
                mAxisYLabelColor = Color.TRANSPARENT;
                mLineColor = ctx.getResources().getColor(R.color.line_chart_line);
                mGTShaderParams = new GTShaderParams(true, true, 20, Color.TRANSPARENT, 80, Color.TRANSPARENT);

                // The dash pattern is 1dp drawn, then a 4dp gap, repeated twice per cycle with
                // phase 0. At a density of 2 that gives 2px dashes and 8px gaps.
                float[] dashPattern = new float[4];
                dashPattern[0] = GTUtils.dpToPx(1.0f);
                dashPattern[1] = GTUtils.dpToPx(4.0f);
                dashPattern[2] = GTUtils.dpToPx(1.0f);
                dashPattern[3] = GTUtils.dpToPx(4.0f);
                mLinePathEffect = new DashPathEffect(dashPattern, 0.0f);

                // This style always turns the title off, ignoring mIsTitleEnabled, and also hides
                // the title on an empty chart.
                mIsEnableTitle = false;
                mIsEnableGridY = false;
                mIsEnableGridX = false;
                mGTEmptyChartParams.mDrawAxis = false;
                mGTEmptyChartParams.mDrawTitle = false;
                break;
        }
    }

    @Override
    protected void setDescriptionPaint()
    {
        super.setDescriptionPaint();
        // After the base setup, the typeface is reset to null, so description text is drawn in the
        // default font rather than mTextTypeFace.
        mPaint.setTypeface(null);
    }

    @Override
    protected void drawNoBatteryPos(Canvas canvas, ChartMarker currentPos)
    {
        // The badge text is the percentage only; drawBatteryMarker adds the "%" unit.
        drawBatteryMarker(canvas, currentPos, "0");
    }

    @Override
    protected void drawHalfBatteryPos(Canvas canvas, ChartMarker currentPos)
    {
        drawBatteryMarker(canvas, currentPos, "50");
    }

    /**
     * Draws one battery marker in this order: a vertical line down to the chart bottom, a badge
     * outline in colorPrimaryDark, the badge fill, a circle at the marker position, the percent
     * text, and the distance label at the x-axis label height. It sets mPaint's colour for each
     * part and calls setLabelPaint before measuring text.
     */
    protected void drawBatteryMarker(Canvas canvas, ChartMarker currentPos, String labelText)
    {
        mPaint.setColor(mAxisXColor);
        // The badge height is 1.1 times the axis label text size; for example, 24px text gives a
        // 26.4px badge.
        float labelEndY = (mAxisLabelTextSize * 1.1f);
        float posY = mChartDataBound.top + 10;
        float markerRadius = currentPos.mPosition.height() * 0.7f;
        // The badge starts 10px below the data bound. If the badge plus a 10% margin would reach
        // the top of the marker circle, it moves to the chart's vertical middle. Example: top 0,
        // badge 26.4 gives 10 + 29.04 = 39.04; with a marker centre of 50 and radius 14 the circle
        // top is 36, so the badge moves.
        if (posY + labelEndY * 1.1 > currentPos.mPosition.centerY() - markerRadius)
        {
            posY = mChartDataBound.top + mChartHeight / 2;
        }

        // The line starts at whichever is higher on screen, the badge top or the marker centre,
        // and always ends at the bottom of the chart area.
        canvas.drawLine(currentPos.mPosition.centerX(), posY < currentPos.mPosition.centerY() ? posY:currentPos.mPosition.centerY(),
                        currentPos.mPosition.centerX(), mChartDataBound.top + mChartHeight, mPaint);

        setLabelPaint();
        float measureText = mPaint.measureText(labelText);
        float measureTextUnit = mUnitPaint.measureText("%");
        float widthFactor = (1.15f);
        // The badge half-width is the value plus "%" widths, widened by 15%. For example, 30px +
        // 10px gives 46px wide, so 23px on each side of the marker centre.
        float offsetX = (measureText + measureTextUnit) * widthFactor / 2;

        RectF backgroundRect = new RectF(currentPos.mPosition.centerX() - offsetX, posY, currentPos.mPosition.centerX() + offsetX, posY + labelEndY);
        RectF borderRect = new RectF(backgroundRect);
        float scaleDP = GTUtils.dpToPx(1.5f);
        // The border rectangle is 1.5dp larger on every side. Because it is drawn before the fill,
        // a 1.5dp outline shows around the badge; both rectangles use a 1.5dp corner radius.
        borderRect.inset(-scaleDP, -scaleDP);

        mPaint.setColor(GTUtils.getColorByAttr(getContext(), R.attr.colorPrimaryDark));
        canvas.drawRoundRect(borderRect, scaleDP, scaleDP, mPaint);

        // A half-battery marker gets the half-battery theme colour; every other marker type falls
        // through to colorPrimary.
        if (currentPos.mIconType == ChartMarkerTypes.HALF_BATTERY_POS)
        {
            mPaint.setColor(GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_chart_half_battery));
        }
        else // NO_BATTERY_POS
        {
            mPaint.setColor(GTUtils.getColorByAttr(getContext(), R.attr.colorPrimary));
        }
        canvas.drawRoundRect(backgroundRect, scaleDP, scaleDP, mPaint);

        mPaint.setColor(mAxisXLabelColor);
        canvas.drawCircle(currentPos.mPosition.centerX(), currentPos.mPosition.centerY(), markerRadius, mPaint);

        drawLabelWithUnit(canvas, labelText, "%",
                currentPos.mPosition.centerX() - measureTextUnit / 2,
                currentPos.mPosition.centerX() - measureTextUnit / 2 + measureText / 2,
                backgroundRect.bottom - (mAxisLabelTextSize / 2 -  mPaint.descent()));

        // The distance value is measured with the label paint so that its text can be centred
        // under the marker at the x-axis label height.
        measureText = mPaint.measureText(currentPos.mDistance.getValue());
        drawLabelWithUnit(canvas, currentPos.mDistance.getValue(), currentPos.mDistance.getUnit(),
                currentPos.mPosition.centerX() - measureText / 2,
                currentPos.mPosition.centerX(),
                getXaxisLabelPosY());
    }

    /**
     * Only a half-battery marker with an overlap area can be reported as overlapped. That happens
     * when its area intersects the area of any no-battery marker; every other case returns false.
     */
    @Override
    protected boolean markerIsOverlaped(ChartMarker currentPos)
    {
        if (currentPos.mOverlapArea != null)
        {
            if (currentPos.mIconType == ChartMarkerTypes.HALF_BATTERY_POS)
            {
                for (ChartMarker marker : mChartMarkers)
                {
                    if (marker.mOverlapArea != null && marker.mIconType == ChartMarkerTypes.NO_BATTERY_POS)
                    {
                        if (marker.mOverlapArea.intersect(currentPos.mOverlapArea))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A label counts as overlapping when its horizontal span meets the area of any battery marker.
     * The test rectangle copies the marker's top and bottom, so only the horizontal extent
     * decides.
     */
    @Override
    protected boolean xAxislabelIsOverlaped(float xAxislabelLeft, float xAxislabelRight)
    {
        for (ChartMarker marker : mChartMarkers)
        {
            if (marker.mOverlapArea != null)
            {
                if (marker.mIconType == ChartMarkerTypes.HALF_BATTERY_POS || marker.mIconType == ChartMarkerTypes.NO_BATTERY_POS)
                {
                    if (new RectF(xAxislabelLeft, marker.mOverlapArea.top, xAxislabelRight, marker.mOverlapArea.bottom).intersect(marker.mOverlapArea))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Battery markers reserve a column spanning the whole view height, as wide as the
     * description's value plus unit and centred on the label. For example, 40px + 20px gives 30px
     * on each side of the centre. Other marker types use the base-class area.
     */
    @Override
    protected RectF getMarkerOverlapArea(ChartMarkerTypes markerType, RectF labelRect, UnitValue description)
    {
        if (markerType == ChartMarkerTypes.HALF_BATTERY_POS || markerType == ChartMarkerTypes.NO_BATTERY_POS)
        {
            setLabelPaint();
            float measureText = mPaint.measureText(description.getValue()) + mUnitPaint.measureText(description.getUnit());
            float borderDiff = measureText / 2;
            return new RectF(labelRect.centerX() - borderDiff, 0, labelRect.centerX() + borderDiff, getHeight());
        }

        return super.getMarkerOverlapArea(markerType, labelRect, description);
    }

    /**
     * After the base markers are added, data source 0 gets both battery markers, but only as a
     * navigation-header chart. Sources 1 and 10 append one half-battery marker directly, without
     * checking for duplicates.
     */
    @Override
    protected void addMarkers()
    {
        super.addMarkers();
        switch (mChartDataSourceType)
        {
            case 0:
                if (isNavigationHeaderChart())
                {
                    addBatteryMarkers();
                }
                break;

            case 1:
            case 10:
                mChartMarkers.add(new ChartMarker(ChartMarkerTypes.HALF_BATTERY_POS));
                break;
        }
    }

    /**
     * Calling this again adds nothing new, because addChartMarker skips any type already in the
     * list.
     */
    public void addBatteryMarkers()
    {
        addChartMarker(ChartMarkerTypes.HALF_BATTERY_POS);
        addChartMarker(ChartMarkerTypes.NO_BATTERY_POS);
    }

    /**
     * Scans the whole list and appends a marker of this type only when none exists.
     */
    private void addChartMarker(ChartMarkerTypes markerType)
    {
        boolean containsMarker = false;
        for (ChartMarker curMarker : mChartMarkers)
        {
            if (curMarker.mIconType == markerType)
            {
                containsMarker = true;
            }
        }

        if(!containsMarker)
        {
            mChartMarkers.add(new ChartMarker(markerType));
        }
    }

    public void removeBatteryMarkers()
    {
        removeChartMarker(ChartMarkerTypes.HALF_BATTERY_POS);
        removeChartMarker(ChartMarkerTypes.NO_BATTERY_POS);
    }

    /**
     * Removes at most one marker, the last one of the given type in the list; if the type is
     * absent, nothing changes.
     */
    private void removeChartMarker(ChartMarkerTypes markerType)
    {
        int indexToRemove = -1;
        for (int i = 0; i < mChartMarkers.size(); i++)
        {
            ChartMarker currentChartMarker = mChartMarkers.get(i);
            if (currentChartMarker.mIconType == markerType)
            {
                indexToRemove = i;
            }
        }

        if(indexToRemove != -1)
        {
            mChartMarkers.remove(indexToRemove);
        }
    }

    /**
     * Any marker type other than the three listed gets no drawable (null).
     */
    @Override
    protected Drawable getChartMarkerDrawable(ChartMarkerTypes markerType)
    {
        switch (markerType)
        {
            case HALF_BATTERY_POS:
                return getContext().getDrawable(R.drawable.half_battery_graph);
            case NO_BATTERY_POS:
                return getContext().getDrawable(R.drawable.empty_battery_graph);
            case CURRENT_POS:
                return getContext().getDrawable(R.drawable.current_pos);
        }
        return null;
    }

    /**
     * Draws the title only when the chart has data. The title position is computed once, when an
     * adjustment resource is set and mTitlePos.y still holds Float.MAX_VALUE.
     */
    @Override
    protected void drawTitle(Canvas canvas)
    {
        if (chartIsNotEmpty())
        {
            if (mAdjustTitleXRes != -1 && mTitlePos.y == Float.MAX_VALUE)
            {
                calculateTitlePos();
            }

            setDescriptionPaint();
            mPaint.setColor(GTUtils.getColorByAttr(getContext(), R.attr.colorAttr_text_onBaseColor));
            // The background is drawn before the text so that the title sits on top of it.
            drawTitleBackground(canvas);
            canvas.drawText(mChartTitle, canvas.getWidth() / 2, mTitlePos.y, mPaint);

            if (mIsEnableTitleIcon && mChartIcon != null)
            {
                // The icon is tinted with the description colour using SRC_ATOP, which keeps the
                // bitmap's alpha and replaces its colour.
                mPaint.setColorFilter(new PorterDuffColorFilter(mDescriptionColor, PorterDuff.Mode.SRC_ATOP));
                canvas.drawBitmap(mChartIcon, new Rect(0, 0, mChartIcon.getWidth(), mChartIcon.getHeight()), mChartIconBound, mPaint);
            }
        }
    }

    /**
     * Draws a rounded colorPrimary box centred on the canvas. Its width is the measured title
     * width minus 10dp; it runs from the text size plus 2dp above the title baseline to 7dp below
     * it, with a 5dp corner radius. Example: a 120px title at a density of 2 gives a 100px-wide
     * box, spanning 150 to 250 on a 400px canvas.
     */
    protected void drawTitleBackground(Canvas canvas)
    {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(mTitleTextSize);
        textPaint.setTypeface(mTextTypeFace);

        float paddingTop = mTitleTextSize + GTUtils.dpToPx(2.0f);
        float paddingWidth = GTUtils.dpToPx(10.0f);
        float titleWidth = textPaint.measureText(mChartTitle) - paddingWidth;

        Paint paintBackground = new Paint();
        paintBackground.setColor(GTUtils.getColorByAttr(getContext(), R.attr.colorPrimary));
        canvas.drawRoundRect(canvas.getWidth() / 2 - titleWidth / 2, mTitlePos.y - paddingTop, canvas.getWidth() / 2 + titleWidth / 2, mTitlePos.y + GTUtils.dpToPx(7.0f), GTUtils.dpToPx(5.0f), GTUtils.dpToPx(5.0f), paintBackground);
    }

    @Override
    protected float getMiddlePositionForTitle()
    {
        // Uses half of mChartWidth, while drawTitle centres the title text on half of the canvas
        // width.
        return mChartWidth / 2.0f;
    }

    public boolean isNavigationHeaderChart()
    {
        return mIsNavigationHeaderChart;
    }

    public void setNavigationHeaderChart(boolean isChartNavigationHeader)
    {
        mIsNavigationHeaderChart = isChartNavigationHeader;
    }

    @Override
    protected boolean fillAxis()
    {
        return false;
    }

    @Override
    protected int getTitleSpace()
    {
        return 0;
    }

    @Override
    public void onUpdateRequested()
    {
        // Reached through the ChartHelper listener registered in onAttachedToWindow.
        update();
    }

    @Override
    protected void setChartIcon()
    {
        // Do nothing for rangers!
    }
}
