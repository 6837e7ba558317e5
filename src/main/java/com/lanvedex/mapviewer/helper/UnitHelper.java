/*
 * Validates and clamps user-entered rider weight, bike weight, height (centimetres, or feet and
 * inches) and resting and maximum heart rate against fixed inclusive ranges held in the constants
 * below. String overloads reject an empty string and otherwise parse with Double.valueOf, so
 * non-numeric text throws NumberFormatException, then hand off to the numeric overloads. Integer
 * unit-system codes pass through convertUnitType. Overloads given only a number ask the
 * GTMapViewer singleton for a UnitValue and use the kg range only when its unit name is "kg".
 * Heart-rate methods keep the maximum strictly above the resting value, with -1 meaning unset.
 */
package com.lanvedex.mapviewer.helper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.UnitValue;

import java.util.Locale;

public class UnitHelper
{
    /**
     * Sentinel for a heart rate that has not been entered; the paired resting/max checks reject it
     * before any range test.
     */
    public static final int HR_INITIAL_VALUE = -1;
    public static final float MIN_SPRING_BAR = 0f;
    public static final float MAX_SPRING_BAR = 30f;
    public static final float MIN_SPRING_PSI = 0f;
    public static final float MAX_SPRING_PSI = 435f;
    public static final float MIN_PRESSURE_BAR = 0f;
    public static final float MAX_PRESSURE_BAR = 10f;
    public static final float MIN_PRESSURE_PSI = 0f;
    public static final float MAX_PRESSURE_PSI = 145f;
    public static final int MIN_REBOUND_CLICK_OUT = 0;
    public static final int MAX_REBOUND_CLICK_OUT = 15;
    public static final int MIN_WEIGHT = 10;
    public static final int MAX_WEIGHT = 250;
    public static final int MIN_WEIGHT_LBS = 22;
    public static final int MAX_WEIGHT_LBS = 551;
    public static final int MIN_BIKE_WEIGHT_KG = 1;
    public static final int MAX_BIKE_WEIGHT_KG = 50;
    public static final int MIN_BIKE_WEIGHT_LBS = 1;
    public static final int MAX_BIKE_WEIGHT_LBS = 111;
    public static final int MIN_HEIGHT_CM = 60;
    public static final int MAX_HEIGHT_CM = 255;
    /**
     * Inch limits depend on feet: below MAX_HEIGHT_FEET inches run 0 to 11, and at exactly
     * MAX_HEIGHT_FEET they stop at MAX_HEIGHT_INCH, so the imperial range spans 2 ft 0 in to 8 ft
     * 4 in.
     */
    public static final int MAX_VALUE_INCH = 11;
    public static final int MAX_HEIGHT_FEET = 8;
    public static final int MAX_HEIGHT_INCH = 4;
    public static final int MIN_HEIGHT_FEET = 2;
    public static final int MIN_HEIGHT_INCH = 0;
    public static final int MIN_RESTING_HR = 30;
    public static final int MAX_RESTING_HR = 150;
    public static final int MIN_MAX_HR = 60;
    public static final int MAX_MAX_HR = 255;
    public static final int MIN_ALERT_RADIUS = 1;
    public static final int MAX_ALERT_RADIUS = 1000;
    public static final int MAX_TRACKED_BIKE_ID_LENGTH = 50;

    public enum UnitType
    {
        METRIC,
        IMPERIAL,
        /**
         * Produced for any unit-system code other than 0 or 1; the validators then return false
         * and the min/max getters return 0.
         */
        UNDEFINED
    }

    /**
     * Only the zero-length string counts as empty; whitespace-only text reaches Double.valueOf and
     * throws, and a null argument throws NullPointerException here.
     */
    protected static boolean isEditTextEmpty(String text)
    {
        return text.isEmpty();
    }

    /**
     * Converts a unit system value (0 - metric, 1 - imperial) to UnitType
     *
     * @param unitSystemValue - unit system value
     * @return - UnitType
     */
    private static UnitType convertUnitType(int unitSystemValue)
    {
        switch (unitSystemValue)
        {
            case 0:
                return UnitType.METRIC;
            case 1:
                return UnitType.IMPERIAL;
            default:
                return UnitType.UNDEFINED;
        }
    }

    /**
     * Unknown codes fall to the default branch, so getMinWeight(2) returns 0; the three getters
     * below follow the same pattern with their own bounds.
     */
    public static int getMinWeight(int unitSystem)
    {
        switch (convertUnitType(unitSystem))
        {
            case METRIC:
                return UnitHelper.MIN_WEIGHT;
            case IMPERIAL:
                return UnitHelper.MIN_WEIGHT_LBS;
            default:
                return 0;
        }
    }

    public static int getMaxWeight(int unitSystem)
    {
        switch (convertUnitType(unitSystem))
        {
            case METRIC:
                return UnitHelper.MAX_WEIGHT;
            case IMPERIAL:
                return UnitHelper.MAX_WEIGHT_LBS;
            default:
                return 0;
        }
    }

    public static int getMinBikeWeight(int unitSystem)
    {
        switch (convertUnitType(unitSystem))
        {
            case METRIC:
                return UnitHelper.MIN_BIKE_WEIGHT_KG;
            case IMPERIAL:
                return UnitHelper.MIN_BIKE_WEIGHT_LBS;
            default:
                return 0;
        }
    }

    public static int getMaxBikeWeight(int unitSystem)
    {
        switch (convertUnitType(unitSystem))
        {
            case METRIC:
                return UnitHelper.MAX_BIKE_WEIGHT_KG;
            case IMPERIAL:
                return UnitHelper.MAX_BIKE_WEIGHT_LBS;
            default:
                return 0;
        }
    }

    /**
     * Height here is in centimetres: "59.5" parses to 59.5, which is below MIN_HEIGHT_CM, so the
     * result is false, while "60" is accepted because both bounds are inclusive.
     */
    public static boolean isHeightCorrect(String height)
    {
        if (UnitHelper.isEditTextEmpty(height))
        {
            return false;
        }
        else
        {
            double value = Double.valueOf(height);
            return UnitHelper.isHeightCorrect(value);
        }
    }

    public static boolean isFeetCorrect(String feet)
    {
        if (UnitHelper.isEditTextEmpty(feet))
        {
            return false;
        }
        double valueFeet = Double.valueOf(feet);

        // Both bounds are inclusive and fractional feet are allowed, so "2.5" passes and "8.1"
        // fails.
        return (valueFeet >= MIN_HEIGHT_FEET) && (valueFeet <= MAX_HEIGHT_FEET);
    }


    /**
     * Feet are only compared against the maximum here and the lower feet bound is left to
     * isFeetCorrect, so ("1", "5") returns true.
     */
    public static boolean isInchCorrect(String feet, String inch)
    {
        if (UnitHelper.isEditTextEmpty(feet) || UnitHelper.isEditTextEmpty(inch))
        {
            return false;
        }
        else
        {
            double valueFeet = Double.valueOf(feet);
            double valueInch = Double.valueOf(inch);

            // Below the top feet value any inch from 0 to 11 passes: ("5", "11") is true and ("5",
            // "12") is false.
            if ((valueFeet < UnitHelper.MAX_HEIGHT_FEET) && (valueInch >= UnitHelper.MIN_HEIGHT_INCH) && (valueInch <= MAX_VALUE_INCH))
            {
                return true;
            }
            else if ((valueFeet == UnitHelper.MAX_HEIGHT_FEET) && (valueInch >= UnitHelper.MIN_HEIGHT_INCH) && (valueInch <= UnitHelper.MAX_HEIGHT_INCH))
            {
                // Reached only when feet equals MAX_HEIGHT_FEET exactly, so "8" and "8.0" both
                // qualify; ("8", "5") fails because 5 exceeds MAX_HEIGHT_INCH, and any feet above
                // 8 ends at false.
                return true;
            }
        }

        return false;
    }

    /**
     * Corrects inch value depends on feet value
     */
    public static double getCorrectInch(double feet, double inch)
    {
        // Clamps rather than rejects: feet 8 with inch 7 gives 4, feet 5 with inch 13 gives 11,
        // and inch -2 gives 0 in either branch; feet above 8 also get the 11-inch cap.
        if (feet == UnitHelper.MAX_HEIGHT_FEET)
        {
            return Math.min(Math.max(inch, UnitHelper.MIN_HEIGHT_INCH), UnitHelper.MAX_HEIGHT_INCH);
        }
        else
        {
            return Math.min(Math.max(inch, UnitHelper.MIN_HEIGHT_INCH), MAX_VALUE_INCH);
        }
    }

    /**
     * Creates Weight Unit Value using weight
     */
    public static UnitValue createWeightUnitValue(double weight)
    {
        // The unit carried by the returned UnitValue is what the weight checks below read to
        // choose between the kg and lbs ranges.
        return GTMapViewer.getInstance().getWeightUnitValue(weight);
    }

    /**
     * Creates Height Unit Value (feet, inch) using height from settings
     */
    public static void createHeightUnitValues(String height, UnitValue feetUnitValue, UnitValue inchUnitValue)
    {
        // The string is a settings key, not a height; the stored value is parsed as a double, so a
        // non-numeric setting throws NumberFormatException. Results come back only through the two
        // UnitValue arguments, since the method returns nothing.
        double heightValue = Double.valueOf(GTMapViewer.getInstance().getSetting(height));
        GTMapViewer.getInstance().getHeightUnitValue(heightValue, feetUnitValue, inchUnitValue);
    }

    /**
     * Creates Height Unit Value (feet, inch) using height
     */
    public static void createHeightUnitValues(double height, UnitValue feetUnitValue, UnitValue inchUnitValue)
    {
        GTMapViewer.getInstance().getHeightUnitValue(height, feetUnitValue, inchUnitValue);
    }

    public static boolean isWeightCorrect(double weight)
    {
        // The number itself is not converted. It is checked against kg bounds when the unit
        // lower-cases to "kg" and against lbs bounds for any other unit, so 300 fails under "kg"
        // but passes under "lbs".
        UnitValue unitValue = GTMapViewer.getInstance().getWeightUnitValue(weight);
        String unitName = unitValue.getUnit().toLowerCase();

        if ("kg".equals(unitName))
        {
            return isMetricWeightCorrect(weight);
        }

        return isImperialWeightCorrect(weight);
    }

    public static boolean isWeightCorrect(int weight)
    {
        // Always uses the metric range, whatever unit the viewer reports, so 300 gives false.
        return isWeightCorrect(weight, UnitType.METRIC);
    }

    public static boolean isWeightCorrect(String weight, int unitSystem)
    {
        if (UnitHelper.isEditTextEmpty(weight))
        {
            return false;
        }
        double value = Double.valueOf(weight);
        return isWeightCorrect(value, convertUnitType(unitSystem));
    }

    public static boolean isWeightCorrect(double weight, UnitHelper.UnitType unitType)
    {
        // UNDEFINED reaches the trailing return false, and a null unitType throws
        // NullPointerException from the switch.
        switch (unitType)
        {
            case METRIC:
                return isMetricWeightCorrect(weight);
            case IMPERIAL:
                return isImperialWeightCorrect(weight);
        }

        return false;
    }

    public static double getCorrectWeight(double weight)
    {
        // Clamps using the same kg/lbs choice as isWeightCorrect(double): 5 under "kg" becomes 10,
        // and 600 under "lbs" becomes 551.
        UnitValue unitValue = GTMapViewer.getInstance().getWeightUnitValue(weight);
        String unitName = unitValue.getUnit().toLowerCase();

        if ("kg".equals(unitName))
        {
            return getCorrectWeightInKg(weight);
        }
        else
        {
            return getCorrectWeightInLbs(weight);
        }
    }

    /**
     * Check that resting HR is not lesser maxHR
     */
    public static boolean isRestingAndMaxHRCorrect(int restingHR, int maxHR)
    {
        // Resting must be set, within 30 to 150, and strictly below maxHR; maxHR itself is not
        // range-checked. (60, 60) fails on equality, and (60, 300) passes.
        return !isHRValueInitial(restingHR)
                && isRestingHRCorrect(restingHR)
                && (maxHR > restingHR);
    }

    /**
     * Check that max HR is greater the resting HR
     */
    public static boolean isMaxAndRestingHRCorrect(int restingHR, int maxHR)
    {
        // Mirror of the resting check: maxHR must be set, within 60 to 255, and above restingHR,
        // whose own range is not checked, so (-1, 180) passes.
        return !isHRValueInitial(maxHR)
                && isMaxHRCorrect(maxHR)
                && ((maxHR > restingHR));
    }

    /**
     * Returns correct resting HR
     */
    public static int getCorrectRestingHR(int restingHR, int maxHR)
    {
        // Values below MIN_RESTING_HR return MIN_RESTING_HR without looking at maxHR.
        if (restingHR < MIN_RESTING_HR)
        {
            return MIN_RESTING_HR;
        }
        else
        {
            // The upper cap is the smaller of maxHR - 1 and MAX_RESTING_HR: resting 170 with max
            // 160 gives 150, and resting 140 with max 120 gives 119.
            int max = maxHR - 1;
            return (restingHR > Math.min(max, MAX_RESTING_HR)) ? Math.min(max, MAX_RESTING_HR) : restingHR;
        }
    }

    /**
     * Returns correct max HR
     */
    public static int getCorrectMaxHR(int maxHR, int restingHR)
    {
        // The lower bound is the larger of restingHR + 1 and MIN_MAX_HR and is tested before the
        // upper cap: max 50 with resting 70 gives 71, max 50 with resting 40 gives 60, and max 300
        // gives 255.
        int min = restingHR + 1;
        if (maxHR < Math.max(min, MIN_MAX_HR))
        {
            return Math.max(min, MIN_MAX_HR);
        }
        else
        {
            return (maxHR > UnitHelper.MAX_MAX_HR) ? UnitHelper.MAX_MAX_HR : maxHR;
        }
    }

    public static boolean isBikeWeightCorrect(String weight, int unitSystem)
    {
        // Same empty-string and parse handling as the weight string overload, then checked against
        // the bike ranges for the given unit code.
        if (UnitHelper.isEditTextEmpty(weight))
        {
            return false;
        }
        double value = Double.valueOf(weight);

        return isBikeWeightCorrect(value, convertUnitType(unitSystem));
    }

    public static boolean isBikeWeightCorrect(double weight)
    {
        UnitValue unitValue = GTMapViewer.getInstance().getWeightUnitValue(weight);
        String unitName = unitValue.getUnit().toLowerCase();

        // Bike ranges are 1 to 50 under "kg" and 1 to 111 otherwise, so 80 passes only when the
        // unit is not kg.
        if ("kg".equals(unitName))
        {
            return isMetricBikeWeightCorrect(weight);
        }

        return isImperialBikeWeightCorrect(weight);
    }

    public static boolean isBikeWeightCorrect(double weight, UnitHelper.UnitType unitType)
    {
        switch (unitType)
        {
            case METRIC:
                return isMetricBikeWeightCorrect(weight);
            case IMPERIAL:
                return isImperialBikeWeightCorrect(weight);
        }

        return false;
    }

    public static double getCorrectBikeWeight(double weight)
    {
        // Clamping counterpart of the check above: 0.5 becomes 1 in either unit, and 60 under "kg"
        // becomes 50.
        UnitValue unitValue = GTMapViewer.getInstance().getWeightUnitValue(weight);
        String unitName = unitValue.getUnit().toLowerCase();

        if ("kg".equals(unitName))
        {
            return getCorrectBikeWeightInKg(weight);
        }
        else
        {
            return getCorrectBikeWeightInLbs(weight);
        }
    }

    public static boolean isFeetCorrect(double feet)
    {
        return (feet >= MIN_HEIGHT_FEET) && (feet <= MAX_HEIGHT_FEET);
    }

    public static double getCorrectFeet(double feet)
    {
        // Clamps to 2 to 8 and keeps fractions: 1.5 becomes 2, 9 becomes 8, and 5.5 stays.
        if (feet < MIN_HEIGHT_FEET)
        {
            feet = MIN_HEIGHT_FEET;
        }

        if (feet > MAX_HEIGHT_FEET)
        {
            feet = MAX_HEIGHT_FEET;
        }

        return feet;
    }

    protected static boolean isHRValueInitial(int value)
    {
        return value == UnitHelper.HR_INITIAL_VALUE;
    }

    public static boolean isHeightCorrect(double height)
    {
        // Inclusive centimetre range, so 60 and 255 pass and 255.1 fails.
        return !((height > MAX_HEIGHT_CM) || (height < MIN_HEIGHT_CM));
    }

    public static boolean isRestingHRCorrect(int heartRate)
    {
        return (heartRate <= UnitHelper.MAX_RESTING_HR) && (heartRate >= UnitHelper.MIN_RESTING_HR);
    }

    /**
     * Checks, that bike weight is correct in metric system (in kg)
     */
    protected static boolean isMetricBikeWeightCorrect(double weight)
    {
        return !((weight > UnitHelper.MAX_BIKE_WEIGHT_KG) || (weight < UnitHelper.MIN_BIKE_WEIGHT_KG));
    }

    /**
     * Checks, that bike weight is correct in imperial system (in lbs)
     */
    protected static boolean isImperialBikeWeightCorrect(double weight)
    {
        return !((weight > UnitHelper.MAX_BIKE_WEIGHT_LBS) || (weight < UnitHelper.MIN_BIKE_WEIGHT_LBS));
    }

    /**
     * Checks, that max HR is correct
     */
    public static boolean isMaxHRCorrect(int heartRate)
    {
        return (heartRate <= UnitHelper.MAX_MAX_HR) && (heartRate >= UnitHelper.MIN_MAX_HR);
    }

    /**
     * Checks, that weight on metric systems is correct
     */
    protected static boolean isMetricWeightCorrect(double weight)
    {
        return !((weight > UnitHelper.MAX_WEIGHT) || (weight < UnitHelper.MIN_WEIGHT));
    }

    /**
     * Checks, that weight on imperial systems is correct
     */
    protected static boolean isImperialWeightCorrect(double weight)
    {
        return !((weight > MAX_WEIGHT_LBS) || (weight < MIN_WEIGHT_LBS));
    }

    /**
     * Returns correct weight in kg (metric)
     */
    public static double getCorrectWeightInKg(double weight)
    {
        // Clamps into 10 to 250 kg, so 8 gives 10 and 260 gives 250; the lbs, bike and height
        // clamps below follow the same two-step pattern with their own bounds.
        if (weight < MIN_WEIGHT)
        {
            return MIN_WEIGHT;
        }

        if (weight > MAX_WEIGHT)
        {
            return MAX_WEIGHT;
        }
        return weight;
    }

    /**
     * Returns correct weight in lbs (imperial)
     */
    public static double getCorrectWeightInLbs(double weight)
    {
        if (weight < MIN_WEIGHT_LBS)
        {
            return MIN_WEIGHT_LBS;
        }

        if (weight > MAX_WEIGHT_LBS)
        {
            return MAX_WEIGHT_LBS;
        }
        return weight;
    }

    /**
     * Returns correct bike weight in kg (metric)
     */
    public static double getCorrectBikeWeightInKg(double weight)
    {
        if (weight < MIN_BIKE_WEIGHT_KG)
        {
            return MIN_BIKE_WEIGHT_KG;
        }

        if (weight > MAX_BIKE_WEIGHT_KG)
        {
            return MAX_BIKE_WEIGHT_KG;
        }
        return weight;
    }

    /**
     * Returns correct bike weight in lbs (imperial)
     */
    public static double getCorrectBikeWeightInLbs(double weight)
    {
        if (weight < MIN_BIKE_WEIGHT_LBS)
        {
            return MIN_BIKE_WEIGHT_LBS;
        }

        if (weight > MAX_BIKE_WEIGHT_LBS)
        {
            return MAX_BIKE_WEIGHT_LBS;
        }
        return weight;
    }

    /**
     * Returns correct height value
     */
    public static double getCorrectHeight(double height)
    {
        if (height < MIN_HEIGHT_CM)
        {
            return MIN_HEIGHT_CM;
        }

        if (height > MAX_HEIGHT_CM)
        {
            return MAX_HEIGHT_CM;
        }

        return height;
    }

    public static String getModifiedISO3Language()
    {
        // Takes the default locale's three-letter ISO 639-2 code. Only "ell", compared
        // case-insensitively, is swapped for its bibliographic form "gre"; every other code is
        // returned as given.
        String language = Locale.getDefault().getISO3Language();

        if (language.toLowerCase().equals("ell"))
        {
            return "gre";
        }
        return language;
    }

    public static int getCorrectRestingHR(int restingHR)
    {
        // Plain clamp to 30 to 150 that ignores max HR, unlike the two-argument overload: 20 gives
        // 30 and 170 gives 150.
        if (restingHR < MIN_RESTING_HR)
        {
            return MIN_RESTING_HR;
        }
        else if (restingHR > MAX_RESTING_HR)
        {
            return MAX_RESTING_HR;
        }
        else
        {
            return restingHR;
        }
    }
}
