package com.ralrirex.lib;

import java.util.ArrayList;
import java.util.UUID;

// Events that PlBleService reports to the app, registered with registerBleCallback.
public interface PlBleCallback {
    // the write, notify and read characteristics found on the device
    void onCharFound(ArrayList<UUID> write, ArrayList<UUID> notify, ArrayList<UUID> read);

    // 0 connected, 1 disconnected, 2 ready, 3 characteristic missing, 4 notify error, 5 reconnecting
    void onDeviceStatusChanged(String device, int newState);

    void onDataReceived(int cmd, String value);

    void onMtuChanged(int mtu);

    void onDataSent(byte[] data, UUID cmdType);

    void onDeviceNameChanged(boolean nameChanged);

    void onCharRead(int result, byte[] value, UUID uuid);
}
