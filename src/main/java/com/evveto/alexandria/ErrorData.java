/*
 * Carries an error report: a flag, a numeric type and severity, and a display code string. Its
 * text forms expand those details only when the flag is set.
 */
package com.evveto.alexandria;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public final class ErrorData extends Data {
    public final boolean error;
    public final int type;
    public final int severity;
    public final String display;

    public ErrorData(int validity, boolean error, int type, String display, int severity, long timestamp, int key) {
        super(validity, timestamp, key);
        this.error = error;
        this.type = type;
        this.severity = severity;
        this.display = display;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorTypes {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorSeverity {}

    /**
     * Severity 0 means none and getDetails prints it as N/A; 1 to 4 are printed as their number.
     */
    public static final int ERROR_SEVERITY_NONE = 0;
    public static final int ERROR_SEVERITY_1 = 1;
    public static final int ERROR_SEVERITY_2 = 2;
    public static final int ERROR_SEVERITY_3 = 3;
    public static final int ERROR_SEVERITY_4 = 4;

    public static final int ERROR_TYPE_MISC = 0;

    @Override
    public String describeValue() {
        return this.error ? "Error Present" : "No Error Present";
    }

    @Override
    public String toString() {
        return String.format(super.toString(), getDetails());
    }

    /**
     * Builds the text for toString: with no error it returns just a newline; otherwise the type
     * field is not used and Unknown is printed, e.g. severity 2 and code E10 give "Type: Unknown,
     * Severity: 2\nCode: E10", with "..." appended when truncated.
     */
    public String getDetails() {
        final String severity = this.severity == 0 ? "N/A" : String.valueOf(this.severity);
        if (this.validity == TRUNCATED) {
            return this.error ? String.format(Locale.US, "Type: %s, Severity: %s\nCode: %s...", "Unknown", severity, display) : "\n";
        } else {
            return this.error ? String.format(Locale.US, "Type: %s, Severity: %s\nCode: %s", "Unknown", severity, display) : "\n";
        }
    }
}
