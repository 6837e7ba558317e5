/*
 * Talks to an e-bike over one BLE service: it reads and subscribes to two characteristics and
 * writes to a third. Every non-empty payload, whether read or notified, goes through processData
 * to GTMapViewer. The first time GTMapViewer then holds a serial longer than two characters, the
 * bike ID is marked as arrived and that serial is passed to LEVManager. On each periodic check,
 * any outgoing bytes that GTMapViewer has queued are written to the write characteristic.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class AnandaDataManager extends DataManagerBase {
    public static final String ANANDA_SERVICE_UUID = "4E300001-A2BB-DC65-33C2-E43536BCCB9E";

    private static final UUID BASE_SERVICE 	             = UUID.fromString(ANANDA_SERVICE_UUID);
    private static final UUID CHAR_WRITE                 = UUID.fromString("4E3000A1-A2BB-DC65-33C2-E43536BCCB9E");
    private static final UUID CHAR_READ                  = UUID.fromString("4E3000A2-A2BB-DC65-33C2-E43536BCCB9E");
    private static final UUID CHAR_SUBSCRIPTION_RESULT   = UUID.fromString("4E3000A3-A2BB-DC65-33C2-E43536BCCB9E");

    public AnandaDataManager() {
        super(1, 100);
    }

    @Override
    protected List<UUID> addUsingServices() {
        return new ArrayList<UUID>() {{
            add(BASE_SERVICE);
        }};
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> initialRequestList) {
        initialRequestList.add(new CharacteristicItem(BASE_SERVICE, CHAR_READ, 0, 0));
        initialRequestList.add(new CharacteristicItem(BASE_SERVICE, CHAR_SUBSCRIPTION_RESULT, 0, 0));
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> otherCharacteristicList) {
        otherCharacteristicList.add(new CharacteristicItem(BASE_SERVICE, CHAR_WRITE));
    }

    @Override
    public void initializeRequests() {
        super.initializeRequests();
        // Runs after the base setup: it asks for a 247-byte MTU and clears GTMapViewer's Ananda
        // state before any new packet is processed.
        setMaxMTUSize(247);
        GTMapViewer.getInstance().resetAnanda();
    }

    @Override
    protected void dataReceived(CharacteristicItem characteristicItem, Data data) {
        processData(data);
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem characteristicItem, Data data) {
        processData(data);
    }

    private void processData(Data data) {
        // Null or empty payloads are dropped, so GTMapViewer only receives at least one byte,
        // together with its matching length.
        if (data.getValue() != null && data.getValue().length > 0) {
            GTMapViewer.getInstance().processDataFromAnanda(data.getValue().length, data.getValue());
            GTMapViewer.getInstance().eBikeHandlerProcess(false);

            // Runs once; after setBikeIdArrived(true) the check fails on later packets for as long
            // as the flag stays set.
            if (!isBikeIdArrived() && GTMapViewer.getInstance().getEbikeSerial().length() > 2) {
                setBikeIdArrived(true);
                ebikeStateChanged(7);
                LEVManager.getInstance().setLEVSerial(GTMapViewer.getInstance().getEbikeSerial(), true);
            }
        }
    }

    @Override
    protected void nextTimePeriodCheck() {
        // A null result means nothing is queued, so no write is made this period.
        byte[] writeData = GTMapViewer.getInstance().getNextAnandaWriteData();
        if (writeData != null) {
            writeCharacteristic(CHAR_WRITE, writeData);
        }
    }
}
