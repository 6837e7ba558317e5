/*
 * Holds one boolean reading, such as a service alert, plus the flags, timestamp and key passed up
 * to Data.
 */
package com.evveto.alexandria;

public final class BoolData extends Data {

    public final boolean value;

    public BoolData(boolean value, int flags, long timestamp, int key) {
        super(flags, timestamp, key);
        this.value = value;
    }

    @Override
    public String describeValue() {
        return (value) ? "TRUE" : "FALSE";
    }

    @Override
    public String toString() {
        String message = super.toString();
        // The base text is used as a format pattern, so its %s placeholder receives "true" or
        // "false".
        return String.format(message, String.valueOf(value));
    }

}
