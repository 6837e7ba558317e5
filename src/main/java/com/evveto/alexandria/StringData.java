/*
 * Holds a single string value and, when its validity is TRUNCATED, adds "..." to both its
 * description and its toString text, e.g. "Bike" truncated shows as "Bike...".
 */
package com.evveto.alexandria;

public final class StringData extends Data {
    public final String value;

    public StringData(String value, int validity, long timestamp, int key) {
        super(validity, timestamp, key);
        this.value = value;
    }

    @Override
    public String describeValue() {
        return value + (
                validity == TRUNCATED ? "..." : ""
        );
    }

    @Override
    public String toString() {
        if (validity != TRUNCATED) {
            return String.format(super.toString(), value);
        } else {
            return String.format(super.toString(), value + "...");
        }
    }
}
