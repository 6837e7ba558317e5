/*
 * Wraps a long value such as a distance, date or duration and appends the unit for its key: m for
 * keys 18, 8, 4 and 32, ms for 14, s for 28, and nothing otherwise.
 */
package com.evveto.alexandria;

public final class LongData extends Data {
    public final long value;

    public LongData(long value, int validity, long timestamp, int key) {
        super(validity, timestamp, key);
        this.value = value;
    }


    @Override
    public String describeValue() {
        switch (key) {
            case 18: // trip distance
            case 8: // estimated range remaining
            case 4: // odometer
            case 32: { // distance for next service
                return value + "m";
            }
            case 14: { // next service date
                return value + "ms";
            }
            case 28: { // total ride time
                return value + "s";
            }

            default: {
                return String.valueOf(value);
            }
        }
    }

    @Override
    public String toString() {
        // Fills the base template with the bare number, without the unit describeValue adds.
        return String.format(super.toString(), String.valueOf(value));
    }

}
