package com.evveto.alexandria;

/**
 * Interface definition for receiving commands from the library where the command is to be
 * sent via the Android Bluetooth LE APIs.
 */
public abstract class BleCommandListener implements CommandListener {

    /**
     * Both methods are final no-ops, so BLE listeners cannot receive ANT frames.
     */
    @Override
    public final void sendAntBroadcastMessage(byte[] frame) {}

    @Override
    public final void sendAntAcknowledgedMessage(byte[] frame) {}

}
