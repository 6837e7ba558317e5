/*
 * Defines the common base for every reported value: an immutable key, validity code and timestamp,
 * plus the shared code constants that subclasses and callers compare against. Subclasses supply
 * describeValue, which getValueString combines with a validity suffix. They also fill in the
 * placeholder that the base toString leaves in its result.
 */
package com.evveto.alexandria;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public abstract class Data {
    /** Key identifying which value this is; see {@link DataRegistry#keyName(int)}. */
    public final int key;
    /**
     * Holds one of the four validity codes declared below; isValid and getValueString both branch
     * on it.
     */
    public final int validity;
    public final long timestamp;

    public Data(int validity, long timestamp, int key) {
        this.key = key;
        this.validity = validity;
        this.timestamp = timestamp;
    }

    /**
     * The annotation types here are empty and kept only in source, so they mark intended value
     * groups without any runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Validity {}

    public static final int VALID = 0;
    public static final int NO_INFORMATION = 1;
    public static final int INVALID = 2;
    public static final int TRUNCATED = 3;

    /**
     * Truncated values count as valid here; StringData, and ErrorData when an error is set, show
     * them with a trailing ellipsis instead.
     */
    public boolean isValid() {
        return validity == VALID || validity == TRUNCATED;
    }

    @Override
    public String toString() {
        // Builds a template rather than final text: the escaped %%s survives as %s for a subclass
        // to fill through String.format, e.g. key 17, timestamp 500 and a valid value give
        // "Cadence: %s @500 (true)".
        return String.format(
                Locale.US,
                "%s: %%s @%d (%s)",
                DataRegistry.keyName(key),
                timestamp,
                isValid());
    }

    public CharSequence getValueString() {
        final String status;
        // TRUNCATED has no case and takes the default, so it gets no suffix here; e.g. an INVALID
        // value described as 7 yields "7 (inv.)".
        switch (validity) {
            case Data.NO_INFORMATION:
                status = " (N/A)";
                break;
            case Data.INVALID:
                status = " (inv.)";
                break;
            case Data.VALID:
            default:
                status = "";
        }
        return String.format("%s%s", describeValue(), status);
    }

    public abstract String describeValue();

    @Retention(RetentionPolicy.SOURCE)
    public @interface Protocols {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface Manufacturers {}

    /**
     * Manufacturer codes are not contiguous, and the negative ones mark a missing or not yet known
     * manufacturer; IntData labels them for key 37.
     */
    public static final int MANUFACTURER_GIANT = 7;
    public static final int MANUFACTURER_NA = -1;
    public static final int MANUFACTURER_WAITING = -2;
    public static final int MANUFACTURER_SACHS = 0;
    public static final int MANUFACTURER_BMZ = 1;
    public static final int MANUFACTURER_BAFANG = 2;
    public static final int MANUFACTURER_YAMAHA = 26;
    public static final int MANUFACTURER_SPECIALIZED = 28;
    public static final int MANUFACTURER_SHIMANO = 13;
    public static final int MANUFACTURER_TQ = 14;

    public static final int PROTOCOL_UNKNOWN = 0;
    public static final int PROTOCOL_SIGMA_LEGACY = 1;
    public static final int PROTOCOL_SHIMANO = 2;
    public static final int PROTOCOL_LEV = 3;
    public static final int PROTOCOL_SIGMA_V3 = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShiftingAdviceStatus {}

    public static final int SHIFTING_ADVICE_NA = 0;
    public static final int SHIFTING_ADVICE_NONE = 1;
    public static final int SHIFTING_ADVICE_UP = 2;
    public static final int SHIFTING_ADVICE_DOWN = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LightStatus {}

    public static final int LIGHT_STATUS_NA = 0;
    public static final int LIGHT_STATUS_OFF = 1;
    public static final int LIGHT_STATUS_ON_NORMAL = 2;
    public static final int LIGHT_STATUS_ON_BEAM = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AssistModeAuto {}

    public static final int ASSIST_MODE_AUTO_NOT_AVAILABLE = 0;
    public static final int ASSIST_MODE_AUTO_OFF = 1;
    public static final int ASSIST_MODE_AUTO_ON = 2;
}
