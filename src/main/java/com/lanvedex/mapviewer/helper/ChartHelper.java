/*
 * Static helpers for line and bar charts: choosing the x-axis grid step from fixed tables,
 * computing a padded y range from data, mapping numeric chart type codes to value categories, and
 * building localized axis labels. Labels and units come from GTMapViewer localization, and the
 * setting "Units.HorizontalSmallDistanceFormat" equal to "0" selects the meter and kilometer
 * strings instead of feet, yards and miles. countGridStep and getXUnitValue work as a pair: the
 * step is chosen in seconds or in meters or yards, and the label formatter converts that same
 * value for display. A static registry of update listeners lets callers request that every chart
 * redraw.
 */
package com.lanvedex.mapviewer.helper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.interfaces.LineChartViewUpdateListener;
import com.lanvedex.mapviewer.jni.UnitValue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.LinkedBlockingQueue;

public class ChartHelper {

    /**
     * Base step candidates; countGridStep multiplies each by a factor from getStepPow and keeps
     * the one closest to the ideal spacing.
     */
    public static final int[] xAxisStepsLengthAbsolute = new int[]{5, 10, 15, 20, 25, 30, 40};
    public static final int[] xAxisStepsLength = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 25, 35};
    public static final int[] xAxisStepsTime = new int[]{1, 2, 3, 4, 5, 7, 10, 15, 30, 60, 80, 90};
    public static final int[] xAxisStepsTimeAbsolute = new int[]{1, 3, 5, 10, 15, 30, 60, 80, 90};

    /**
     * Yards per mile, used to convert imperial lengths for steps and labels.
     */
    public static final double ONE_MILE_IN_YARD = 1760.0d;

    /**
     * Used as an ordered set: adding checks contains first, and the queue's weakly consistent
     * iterator lets a listener be removed during notification without an exception.
     */
    private static LinkedBlockingQueue<LineChartViewUpdateListener> mLineChartViewUpdateListener = new LinkedBlockingQueue<>();

    public static void addLineChartViewUpdateListener(LineChartViewUpdateListener listener) {
        if (!mLineChartViewUpdateListener.contains(listener)) {
            mLineChartViewUpdateListener.add(listener);
        }
    }

    public static void notifyLineChartViewUpdateListeners() {
        for(LineChartViewUpdateListener listener : mLineChartViewUpdateListener) {
            listener.onUpdateRequested();
        }
    }

    public static void removeLineChartViewUpdateListener(LineChartViewUpdateListener listener) {
        mLineChartViewUpdateListener.remove(listener);
    }

    /**
     * Length axes scale by powers of ten (1, 10, 100, ...); time axes use 1 for pow 0 and pow*60
     * after that, so pow 1 gives minutes (60) and pow 2 gives 120.
     */
    public static float getStepPow(ChartXAxisType chartXAxisType, int pow) {
        if (chartXAxisType == ChartXAxisType.CHART_X_AXIS_LENGTH) {
            return (float) Math.pow(10, pow);
        } else {
            if (pow == 0) {
                return 1f;
            } else {
                return pow * 60;
            }
        }
    }

    /**
     * Returns the candidate closest to s = length/(pointCount+1). Example: time axis, not
     * absolute, popup 600 and pointCount 4 give s = 120; the first exact match is 2*60 at i = 1,
     * so 120 is returned.
     */
    public static int countGridStep(int pointCount, double popup, ChartXAxisType chartXAxisType, boolean isAbsolute) {
        int[] steps = new int[0];
        boolean switchLengthMetric = false;
        double length = popup;
        switch (chartXAxisType) {
            case CHART_X_AXIS_TIME: {
                if (isAbsolute) {
                    steps = xAxisStepsTimeAbsolute;
                } else {
                    steps = xAxisStepsTime;
                }
                break;
            }
            case CHART_X_AXIS_LENGTH: {
                if (isAbsolute) {
                    steps = xAxisStepsLengthAbsolute;
                } else {
                    steps = xAxisStepsLength;
                }
                // Scales up spans shorter than the number of gaps so that s reaches at least 1;
                // the chosen step is not divided back, so it stays on that ×10 scale.
                if (popup < (pointCount + 1)) {
                    // all number should be 10 times bigger
                    length = popup * 10;
                }
                // Imperial spans over a mile are stepped in thousandths of a mile and converted
                // back to yards at the end; this replaces any ×10 length set above. Example: 3520
                // yd and pointCount 3 give length 2000 and s 500, then 5*100 = 500, returned as
                // 880 yd.
                if (!isMetricLength() && popup > ONE_MILE_IN_YARD) {
                    switchLengthMetric = true;
                    length = (popup * 1000) / ONE_MILE_IN_YARD;
                }
                break;
            }
        }

        float s = (float) (length / (pointCount + 1));
        // Fallback if no candidate is closer than Float.MAX_VALUE; both axis types fill steps, so
        // it is not empty.
        float result = steps[0];
        int lengthIterator = 3;
        if (chartXAxisType == ChartXAxisType.CHART_X_AXIS_LENGTH) {
            // steps[] can be multiplied by x
            lengthIterator = 5;
        }
        float stepdiff = Float.MAX_VALUE;
        // The strict less-than keeps the earliest candidate when two are equally close.
        for (int i = 0; i < lengthIterator; i++) {
            float pow = getStepPow(chartXAxisType, i);
            for (int j = 0; j < steps.length; j++) {
                float res2 = steps[j] * pow;
                float diffTemp = Math.abs(res2 - s);
                if (diffTemp < stepdiff) {
                    result = res2;
                    stepdiff = diffTemp;
                }
            }
        }

        if (switchLengthMetric) {
            return (int) (float) ((result * ONE_MILE_IN_YARD) / 1000);
        } else {
            return (int) result;
        }
    }

    /**
     * Two empty UnitValue objects are passed to calculateSigmaRouteInfo, and only the second one
     * is returned after the call.
     */
    public static UnitValue getAltitudeDataElevation(boolean average) {
        UnitValue dest = new UnitValue();
        UnitValue gradient = new UnitValue();
        GTMapViewer.getInstance().calculateSigmaRouteInfo(dest, gradient, average);

        return gradient;
    }

    /**
     * Null or empty data gives 0..0. When doNotDrawZeroTest is set, leading zeros are skipped, but
     * the scan stops at the last index, so all-zero data still uses one value.
     */
    public static void getChartMinMax(double[] data, ChartMinMax chartMinMax, float minDifferenceValue, boolean doNotDrawZeroTest) {
        if (data == null || data.length <= 0) {
            chartMinMax.setValues(0, 0);
            return;
        }

        int start = 0;

        if (doNotDrawZeroTest) {
            for (start = 0; start < data.length - 1; start++) {
                if (data[start] != 0f) {
                    break;
                }
            }
        }

        float maxValue = (float) data[start];
        float minValue = (float) data[start];

        for (int i = start; i < data.length; i++) {
            float now = (float) data[i];
            if (now > maxValue) {
                maxValue = now;
            }
            if (now < minValue) {
                minValue = now;
            }
        }
        // A span narrower than minDifferenceValue is widened evenly: data 10..12 with minimum 10
        // gives (10-2)/2 = 4, so the range is 6..16. A flat span with no minimum gets 1 added to
        // the max so the difference is not zero.
        if (minDifferenceValue > 0 && maxValue - minValue < minDifferenceValue) {
            float aroundDifference = (minDifferenceValue - (maxValue - minValue)) / 2;
            maxValue = maxValue + aroundDifference;
            minValue = minValue - aroundDifference;
        } else if (maxValue == minValue) {
            maxValue += 1;
        }
        chartMinMax.setValues(minValue, maxValue);
    }

    /**
     * Codes not listed, and several listed ones, fall back to altitude.
     */
    public static ChartValueTypeEnum getChartValueType(int chartType) {
        switch (chartType) {
            case 0:
            case 1:
            case 2:    // altitude chart
            case 10:
            case 11: {
                return ChartValueTypeEnum.CHART_VALUE_TYPE_ALTITUDE;
            }
            case 3:    // speed chart
            case 5:
            case 13: {
                return ChartValueTypeEnum.CHART_VALUE_TYPE_SPEED;
            }
            case 4:    // heartrate chart
            case 8:
            case 12: {
                return ChartValueTypeEnum.CHART_VALUE_TYPE_HEARTRATE;
            }
            case 17: {    // power chart
                return ChartValueTypeEnum.CHART_VALUE_TYPE_POWER;
            }
            case 14:    // cadence chart
            case 16: {
                return ChartValueTypeEnum.CHART_VALUE_TYPE_CADENCE;
            }
            case 6:
            case 7: {
                return ChartValueTypeEnum.CHART_VALUE_TYPE_ALTITUDE;
            }
            case 9:    // stamina
            {
                return ChartValueTypeEnum.CHART_VALUE_TYPE_STAMINA;
            }
            case 15:    // power chart
            {
                return ChartValueTypeEnum.CHART_VALUE_TYPE_POWER;
            }
            case 18: {
                return ChartValueTypeEnum.CHART_VALUE_TYPE_ALTITUDE;
            }
            case 19: {
                return ChartValueTypeEnum.CHART_VALUE_TYPE_BATTERY;
            }
            default: {
                return ChartValueTypeEnum.CHART_VALUE_TYPE_ALTITUDE;
            }
        }
    }

    /**
     * The zone types share the power and heart-rate labels; stamina and altitude fall to the
     * altitude label.
     */
    public static String getChartTypeString(ChartValueTypeEnum value) {
        switch (value) {
            case CHART_VALUE_TYPE_SPEED:
                return GTMapViewer.getInstance().getLocalization("computer_group_speed");
            case CHART_VALUE_TYPE_POWER:
            case CHART_VALUE_TYPE_ZONES_POWER:
                return GTMapViewer.getInstance().getLocalization("settings_sensors_menu_power");
            case CHART_VALUE_TYPE_HEARTRATE:
            case CHART_VALUE_TYPE_ZONES_INTENSITY:
                return GTMapViewer.getInstance().getLocalization("computer_heart_rate_short");
            case CHART_VALUE_TYPE_CADENCE:
                return GTMapViewer.getInstance().getLocalization("computer_cadence");
            case CHART_VALUE_TYPE_BATTERY:
                return GTMapViewer.getInstance().getLocalization("settings_ebike_battery");
            default:
                return GTMapViewer.getInstance().getLocalization("computer_group_altitude");
        }
    }

    public static String getYUnitValue(ChartValueTypeEnum value, int internalValue) {
        return getYUnitValue(value, internalValue, false);
    }

    /**
     * Puts the unit after the integer, with a space between them only when addSpace is set.
     */
    public static String getYUnitValue(ChartValueTypeEnum value, int internalValue, boolean addSpace) {
        return String.format(addSpace ? "%d %s" : "%d%s", internalValue, getYUnitValue(value));
    }

    /**
     * Speed picks km/h or mph from the distance setting and battery is a literal percent sign;
     * altitude, stamina and the zone types end up as meters or feet.
     */
    public static String getYUnitValue(ChartValueTypeEnum value) {
        switch (value) {
            case CHART_VALUE_TYPE_HEARTRATE:
                return GTMapViewer.getInstance().getLocalization("unit_beats_per_minute");
            case CHART_VALUE_TYPE_CADENCE:
                return GTMapViewer.getInstance().getLocalization("unit_rounds_per_minute");
            case CHART_VALUE_TYPE_POWER:
                return GTMapViewer.getInstance().getLocalization("unit_watts");
            case CHART_VALUE_TYPE_SPEED:
                return GTMapViewer.getInstance().getSetting("Units.HorizontalSmallDistanceFormat").equals("0")
                        ? GTMapViewer.getInstance().getLocalization("kilometer_per_hours") :
                        GTMapViewer.getInstance().getLocalization("miles_per_hours");
            case CHART_VALUE_TYPE_BATTERY:
               return "%";
            default:
                break;
        }

        return GTMapViewer.getInstance().getSetting("Units.HorizontalSmallDistanceFormat").equals("0")
                ? GTMapViewer.getInstance().getLocalization("short_meter") :
                GTMapViewer.getInstance().getLocalization("short_feet");
    }

    public static String getXUnitValue(ChartXAxisType type, int internalValue, double popup) {
        return getXUnitValue(type, internalValue, popup, false);
    }

    /**
     * The same "0" check is also written inline in getYUnitValue and getXUnitValue.
     */
    private static boolean isMetricLength() {
        return GTMapViewer.getInstance().getSetting("Units.HorizontalSmallDistanceFormat").equals("0");
    }

    /**
     * Time values below 60 are shown in seconds, otherwise as whole minutes by integer division
     * (90 shows as 1 minute). Imperial lengths use yards while popup is under a mile, otherwise
     * miles.
     */
    public static String getXUnitValue(ChartXAxisType type, int internalValue, double popup, boolean addSpace) {
        String stringValue = "%d%s";
        if (addSpace) {
            stringValue = "%d %s";
        }
        String doubleValue = "%s%s";
        if (addSpace) {
            doubleValue = "%s %s";
        }
        switch (type) {
            case CHART_X_AXIS_TIME: {
                if (internalValue < 60) {
                    // value in second
                    return String.format(stringValue, internalValue, GTMapViewer.getInstance().getLocalization("short_seconds"));
                } else {
                    return String.format(stringValue, internalValue / 60, GTMapViewer.getInstance().getLocalization("short_minutes"));
                }
            }
            case CHART_X_AXIS_LENGTH: {
                boolean isMetricLength = GTMapViewer.getInstance().getSetting("Units.HorizontalSmallDistanceFormat").equals("0");
                if (isMetricLength) {
                    // The value string's fraction decides the output: "1.05" has a fraction
                    // starting with "0" and shows as 1, while "1.5" shows the parsed double.
                    UnitValue unitLength = GTMapViewer.getInstance().getLengthUnitValue(internalValue, false);
                    double lengthValue = GTUtils.stringToDouble(unitLength.getValue());
                    String[] splitValue = unitLength.getValue().split("\\.");
                    if (splitValue.length == 1) {
                        return String.format(doubleValue, (int)lengthValue, unitLength.getUnit());
                    } else if (splitValue.length > 1) {
                        if (splitValue[1].startsWith("0")) {
                            return String.format(doubleValue, (int)lengthValue, unitLength.getUnit());
                        }
                    }

                    return String.format(doubleValue, lengthValue, unitLength.getUnit());
                } else {
                    // Miles or yards
                    if (popup < 1760) {

                        // yrd.
                        return String.format(stringValue, internalValue, GTMapViewer.getInstance().getLocalization("short_yards"));
                    } else {
                        // miles
                        return getXUnitInMiles(internalValue, addSpace);
                    }
                }
            }
        }
        return "0";
    }

    /**
     * Yards are divided by 1760, rounded half-up to two decimals and stripped of trailing zeros:
     * 2640 gives "1.5" and 1760 gives "1".
     */
    private static String getXUnitInMiles(int length, boolean addSpace) {
        String stringValue = "%s %s";
        if (!addSpace) {
            stringValue = "%s%s";
        }
        return String.format(stringValue, new BigDecimal(length / ONE_MILE_IN_YARD).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(), GTMapViewer.getInstance().getLocalization("short_miles"));
    }

    /**
     * Returns 5 plus 5 times floor(power/binsCount/5); binsCount 4 and power 100 give 5 + 25 = 30.
     * A zero input returns 5 at once and avoids dividing by zero.
     */
    public static int countBarGridStep(int binsCount, double power) {
        if (binsCount == 0 || power == 0) {
            return 5;
        }

        int result =  5 + 5 * (int)((power / binsCount) / 5);

        return result;
    }

    public enum ChartStyleTypeEnum {
        SIGMA_BAR_BASE,
        SIGMA_LINE_WHITE_BLUE,
        SIGMA_LINE_WHITE_GREY,
        SIGMA_LINE_COLORED_GRADE,
        CONTI_LINE_COLORED,
        CONTI_LINE_GREY,
        TAHUNA_LINE_COLORED,
        TAHUNA_LINE_SPEEDOMETER,
        TAHUNA_LINE_GREY,
        TAHUNA_LINE_NEW_RECORDING_METHOD,
        TAHUNA_LINE_STAMINA_HISTORY,
        TRANZX_LINE_COLOR,
        TRANZX_LINE_TRANSPARENT,
        FISCHER_LINE_COLORED,
        FISCHER_LINE_INVERSE_COLORED,
        ALPINE_LINE_COLORED,
        RANGER_LINE_COLORED,
        RANGER_LINE_BATTERY,
        RANGER_LINE_ALTITUDE_NAVIGATION_HEADER,
        RANGER_LINE_HISTORY,
        RANGER_LINE_PREVIEW,
        RANGER_LINE_COLORED_LIGHT,
        TREK_LINE_RIDE
    }

    public enum ChartXAxisType {
        CHART_X_AXIS_TIME,
        CHART_X_AXIS_LENGTH
    }

    public enum WindDirectionCategorty {
        FRONT_WIND,
        SIDE_WIND,
        BACK_WIND
    }

    public enum ChartValueTypeEnum {
        CHART_VALUE_TYPE_ALTITUDE,
        CHART_VALUE_TYPE_SPEED,
        CHART_VALUE_TYPE_HEARTRATE,
        CHART_VALUE_TYPE_CADENCE,
        CHART_VALUE_TYPE_POWER,
        CHART_VALUE_TYPE_ZONES_POWER,
        CHART_VALUE_TYPE_ZONES_INTENSITY,
        CHART_VALUE_TYPE_STAMINA,
        CHART_VALUE_TYPE_BATTERY
    }

    /**
     * The difference is always stored as the absolute span and is recomputed on each setValues;
     * the default constructor leaves all three values at zero.
     */
    public static class ChartMinMax {
        private float mMinValue;
        private float mMaxValue;
        private float mDifferenceValue;

        public ChartMinMax() {
        }

        public ChartMinMax(float minValue, float maxValue) {
            this.mMinValue = minValue;
            this.mMaxValue = maxValue;
            this.mDifferenceValue = Math.abs(maxValue - minValue);
        }

        public float getMinValue() {
            return mMinValue;
        }

        public float getMaxValue() {
            return mMaxValue;
        }

        public float getDifferenceValue() {
            return mDifferenceValue;
        }

        public void setValues(float minValue, float maxValue) {
            this.mMaxValue = maxValue;
            this.mMinValue = minValue;
            this.mDifferenceValue = Math.abs(maxValue - minValue);
        }
    }

    public enum ChartSnappingEnum {
        SNAPPING_NONE,
        SNAPP_TO_HIGHLIGTED_POS_LEFT,
        SNAPP_TO_HIGHLIGTED_POS_RIGHT
    }

    public enum ChartLabelTypeEnum {
        LABEL_X,
        LABEL_Y
    }
}
