package app.ble.model;

/**
 *  A model for a BLE device.
 */
public interface BleDevice extends Identifiable, BleConnection, ScannerProvider, GattWriter, GattConnector, BondStateListenerHolder {
}
