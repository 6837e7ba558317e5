package com.lanvedex.mapviewer.androidbase.bluetooth.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

/**
 * A data manager that uses no GATT service and reads, writes and subscribes to nothing itself:
 * for devices whose data comes another way (an external SDK that holds the link, the device's
 * advertisements), and for the device families whose protocol this app does not carry (they are
 * not enabled in BTSettings).
 */
public class PassiveDataManager extends DataManagerBase {

    @Override
    protected List<UUID> addUsingServices() {
        return new ArrayList<>();
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> items) {
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> items) {
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem characteristicItem, Data data) {
    }

    @Override
    protected void dataReceived(CharacteristicItem characteristicItem, Data data) {
    }
}
