package app.ble.model;

/**
 *  The {@link CallbackType} is used to indicate whether a callback reports all matching
 *  advertisements, the first match or lost advertisements.
 */
public enum CallbackType {
    /**
     * Report all matching advertisements.
     */
    ALL_MATCHES,
    /**
     * Report the first found match for an advertisement.
     */
    FIRST_MATCH,
    /**
     * Report lost advertisements.
     */
    MATCH_LOST,
}
