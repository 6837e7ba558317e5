package app.ble.model;

/**
 * {@link #ONE_ADVERTISEMENT} is used to report the first found match for the advertisement.
 * {@link #FEW_ADVERTISEMENT} is used to report a few advertisement pertaining to
 * a Bluetooth LE advertisement.
 * {@link #MAX_ADVERTISENT} is used to report the maximum amount of advertisement.
 */
public enum AdvertisingCount {
    /**
     * Constant names, MAX_ADVERTISENT included, stand as is; renaming changes their name().
     */
    ONE_ADVERTISEMENT,
    FEW_ADVERTISEMENT,
    MAX_ADVERTISENT
}
