package app.ble.model;

/**
 * Indicates the severity of the log message.
 */
public enum LogLevel {
    /**
     * Declared alphabetically, not by severity, so ordinal() does not rank the levels.
     */
    ASSERT, DEBUG, ERROR, INFO, VERBOSE, WARN
}
