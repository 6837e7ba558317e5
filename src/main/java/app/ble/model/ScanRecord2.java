/*
 * Scan match given to the startScan sinks: identifier, bond state, RSSI and name.
 */
package app.ble.model;

public interface ScanRecord2 extends Identifiable, DeviceInfo {}
