package com.evveto.alexandria;

// No-op base for ANT+ listeners; BLE characteristic commands are ignored.
public abstract class AntCommandListener implements CommandListener {

    /**
     * Final, so subclasses cannot add BLE handling; these calls return without doing anything.
     */
    @Override public final void writeBleCharacteristic(String address, String characteristic, byte[] value) {}
    @Override public final void readBleCharacteristic(String address, String characteristic) {}
    @Override public final void setBleCharacteristicNotification(String address, String characteristic, boolean enable, boolean indication) {}
}
