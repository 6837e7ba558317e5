package app.ble.model;

/**
 * Unlike PhyOption, this includes LE_2M and has no all-supported choice.
 */
public enum PhyType {
    /**
     * Bluetooth LE 1M PHY.
     */
    LE_1M,
    /**
     *  Bluetooth LE 2M PHY.
     */
    LE_2M,
    /**
     * Bluetooth LE Coded PHY.
     */
    LE_CODED,
}
