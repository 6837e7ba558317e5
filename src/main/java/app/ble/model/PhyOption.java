package app.ble.model;

/**
 * Possible values for PHY option used for advertising, scanning or connection.
 */
public enum PhyOption {
    /**
     * Advertise, scan and connect on the 1M PHY.
     */
    LE_1M,

    /**
     * Advertise, scan and connect on the CODED PHY.
     */
    LE_CODED,

    /**
     * Use all supported PHYs.
     */
    LE_ALL_SUPPORTED
}
