package app.ble.model;

/**
 * getBondState returns a DeviceState, not BondStateListenerHolder.BondState.
 */
public interface DeviceInfo {
    /**
     * The state the device is currently in.
     */
    DeviceState getBondState();

    /**
     * Received signal strength of the BLE device.
     */
    int getRssi();

    /**
     * Device name assigned to the BLE device.
     */
    String getName();
}
