package com.evveto.alexandria;

/**
 * Interface definition for receiving commands from the library. These are to be sent
 * either via the Android Bluetooth LE APIs or via ANT.
 */
public interface CommandListener {

    /**
     * Interface function called when it is necessary to read the value of a Bluetooth LE object.
     *
     * <p>Any received data should be sent back to the library using
     * {@link Bike#newBleData(String, byte[], long)}.
     *
     * @param characteristicUUID is the UUID of the characteristic to be read
     */
    void readBleCharacteristic(String serviceUUID, String characteristicUUID);

    /**
     * Interface function called when notifications for a Bluetooth LE characteristic need to be
     * turned on or off.
     *
     * @param characteristicUUID is the UUID of the characteristic
     * @param enable is {@code true} when notifications are to be turned ON
     */
    void setBleCharacteristicNotification(String serviceUUID, String characteristicUUID, boolean enable, boolean discoverServicesIfEnabled);

    /**
     * Interface function called when it is necessary to write a value to a Bluetooth LE object
     *
     * @param characteristicUUID is the UUID of the characteristic to be written
     * @param value is the new value for the characteristic
     */
    void writeBleCharacteristic(String serviceUUID, String characteristicUUID, byte[] value);

    /**
     * Interface function called when the library has ANT data to be sent to the E-Bike.
     *
     * @param payload is the 8-byte payload part of the Broadcast message
     */
    void sendAntBroadcastMessage(byte[] payload);

    /**
     * Interface function called when the library has ANT data to be sent to the E-Bike.
     *
     * @param payload is the 8-byte payload part of the Acknowledged message
     */
    void sendAntAcknowledgedMessage(byte[] payload);

}
