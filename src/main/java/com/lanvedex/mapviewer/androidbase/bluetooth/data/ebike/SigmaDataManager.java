/*
 * Links the app to a Sigma eBike over Bluetooth LE. It declares the eBike and Device Information
 * GATT services and registers their characteristics, tagging each with a category id and a type
 * id. Every read or notified payload goes through processData to the GTMapViewer singleton, keyed
 * by its type id under category 1. Outgoing command bytes are pulled from the same singleton in
 * nextTimePeriodCheck and written under category 2. Each completed controller-command write calls
 * nextTimePeriodCheck again, so queued messages follow one another. The last written message and
 * its type are kept between calls.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import android.bluetooth.BluetoothDevice;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.jni.IntegerWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

public class SigmaDataManager extends DataManagerBase {

    /**
     * The eBike service UUID is public so code outside this class can refer to it; the private
     * CHAR_SIGMA_ServiceEBike below is parsed from the same string.
     */
    public static final String SIGMA_SERVICE_UUID = "0000fd6d-0000-1000-8000-00805f9b34fb";

    private static final UUID CHAR_SIGMA_ServiceEBike                = UUID.fromString(SIGMA_SERVICE_UUID);

    /**
     * The eBike characteristics share one UUID and differ only in the first field, and that field,
     * read as hex, is the type id they are registered with. For example 0000000B gives type 11 and
     * 0000000E gives type 14.
     */
    private static final UUID CHAR_SIGMA_EBIKE_LiveRide              = UUID.fromString("00000001-ABAB-4499-B9D7-D0EFC0D06477");
    private static final UUID CHAR_SIGMA_EBIKE_LiveMotor             = UUID.fromString("00000002-ABAB-4499-B9D7-D0EFC0D06477");
    private static final UUID CHAR_SIGMA_EBIKE_LiveBattery           = UUID.fromString("00000003-ABAB-4499-B9D7-D0EFC0D06477");

    private static final UUID CHAR_SIGMA_EBIKE_BikeStatus            = UUID.fromString("00000004-ABAB-4499-B9D7-D0EFC0D06477");
    private static final UUID CHAR_SIGMA_EBIKE_BikeDiagnostic        = UUID.fromString("00000005-ABAB-4499-B9D7-D0EFC0D06477");
    private static final UUID CHAR_SIGMA_EBIKE_BikeSetup             = UUID.fromString("00000006-ABAB-4499-B9D7-D0EFC0D06477");
    private static final UUID CHAR_SIGMA_EBIKE_BikeAssistance        = UUID.fromString("00000007-ABAB-4499-B9D7-D0EFC0D06477");
    private static final UUID CHAR_SIGMA_EBIKE_BikeLight             = UUID.fromString("00000008-ABAB-4499-B9D7-D0EFC0D06477");
    private static final UUID CHAR_SIGMA_EBIKE_BikeMessages          = UUID.fromString("00000009-ABAB-4499-B9D7-D0EFC0D06477");
    private static final UUID CHAR_SIGMA_EBIKE_BikeMaintenance       = UUID.fromString("0000000B-ABAB-4499-B9D7-D0EFC0D06477");
    private static final UUID CHAR_SIGMA_EBIKE_BikeErrorState        = UUID.fromString("0000000C-ABAB-4499-B9D7-D0EFC0D06477");
    private static final UUID CHAR_SIGMA_EBIKE_EBikeService          = UUID.fromString("0000000D-ABAB-4499-B9D7-D0EFC0D06477");
    private static final UUID CHAR_SIGMA_EBIKE_ControllerCommands    = UUID.fromString("0000000E-ABAB-4499-B9D7-D0EFC0D06477");

    /**
     * Category 1 is the key processData uses to look up a received item's type id. Category 2
     * holds only ControllerCommands (type 14), and nextTimePeriodCheck writes through it.
     */
    private static final int CATEGORY_ID_BIKE_SERVICE = 1;
    private static final int CATEGORY_ID_WRITE = 2;

    /**
     * This is the standard Bluetooth Device Information service (0x180A); its characteristics
     * below are the standard 16-bit ids 0x2A24 to 0x2A29.
     */
    private static final UUID CHAR_SIGMA_ServiceDevice               = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");

    private static final UUID CHAR_SIGMA_DEVICE_ModelNumber          = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR_SIGMA_DEVICE_SerialNumber         = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR_SIGMA_DEVICE_FirmwareRevision     = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR_SIGMA_DEVICE_HardwareRevision     = UUID.fromString("00002A27-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR_SIGMA_DEVICE_SoftwareRevision     = UUID.fromString("00002A28-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR_SIGMA_DEVICE_ManufacturerMame     = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");

    /**
     * The last bytes and message type that nextTimePeriodCheck wrote; they stay null and 0 until
     * the first write.
     */
    private byte[] mLastWriteMessage;
    private int mLastWriteType = 0;

    public SigmaDataManager() {
        super(1, 1000);
    }

    @Override
    protected List<UUID> addUsingServices() {
        // This double-brace initializer builds an anonymous ArrayList subclass that lists the
        // eBike service first and the device service second.
        return new ArrayList<UUID>(){{
            add(CHAR_SIGMA_ServiceEBike);
            add(CHAR_SIGMA_ServiceDevice);
        }};
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> toAdd) {
        // ebike-sigma services; the category type id matches the characteristic number
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceEBike, CHAR_SIGMA_EBIKE_BikeStatus,            0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 4)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceEBike, CHAR_SIGMA_EBIKE_BikeDiagnostic,        0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 5)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceEBike, CHAR_SIGMA_EBIKE_BikeSetup,             0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 6)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceEBike, CHAR_SIGMA_EBIKE_BikeAssistance,        0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 7)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceEBike, CHAR_SIGMA_EBIKE_BikeLight,             0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 8)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceEBike, CHAR_SIGMA_EBIKE_BikeMessages,          0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 9)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceEBike, CHAR_SIGMA_EBIKE_BikeMaintenance,       0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 11)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceEBike, CHAR_SIGMA_EBIKE_BikeErrorState,       0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 12)}));

        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceEBike, CHAR_SIGMA_EBIKE_EBikeService,         0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 13)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceEBike, CHAR_SIGMA_EBIKE_ControllerCommands,   0, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_WRITE, 14)}));

        // device information service; the category type id matches the 16-bit characteristic id
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceDevice, CHAR_SIGMA_DEVICE_ModelNumber,          0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 10788)}));
        // Each type id here is the decimal form of the characteristic's 16-bit id; for example
        // 0x2A25 = 2*4096 + 10*256 + 2*16 + 5 = 10789.
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceDevice, CHAR_SIGMA_DEVICE_SerialNumber,         0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 10789)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceDevice, CHAR_SIGMA_DEVICE_FirmwareRevision,     0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 10790)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceDevice, CHAR_SIGMA_DEVICE_HardwareRevision,     0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 10791)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceDevice, CHAR_SIGMA_DEVICE_SoftwareRevision,     0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 10792)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceDevice, CHAR_SIGMA_DEVICE_ManufacturerMame,     0, 1, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 10793)}));
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> toAdd) {
        // The live ride, motor and battery characteristics go through addOtherCharacteristics, not
        // the initial list, and use 2 where the initial items use 0 in that slot. Their type ids 1
        // to 3 match their UUID numbers.
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceEBike, CHAR_SIGMA_EBIKE_LiveRide,     2, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 1)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceEBike, CHAR_SIGMA_EBIKE_LiveMotor,    2, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 2)}));
        toAdd.add(new CharacteristicItem(CHAR_SIGMA_ServiceEBike, CHAR_SIGMA_EBIKE_LiveBattery,  2, 0, new CharacteristicCategoryItem[]{new CharacteristicCategoryItem(CATEGORY_ID_BIKE_SERVICE, 3)}));
    }

    @Override
    protected void dataReceived(CharacteristicItem characteristicItem, Data data) {
        // Read results and notifications both take the same processData path, so the viewer cannot
        // tell them apart.
        processData(characteristicItem, data);
    }

    @Override
    public void onWriteRequestCompleted(BluetoothDevice device, UUID uuid, byte[] data) {
        super.onWriteRequestCompleted(device, uuid, data);
        // Only a finished write to ControllerCommands starts the next send at once. Writes to
        // other characteristics only get the base class handling.
        if (uuid.equals(CHAR_SIGMA_EBIKE_ControllerCommands)) {
            nextTimePeriodCheck();
        }
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem characteristicItem, Data data) {
        processData(characteristicItem, data);
    }

    private void processData(CharacteristicItem characteristicItem, Data data) {
        // A payload with no value is not forwarded and the bike-id check is skipped, but the RHA
        // check below still runs.
        if (data.getValue() != null) {
            // The viewer gets the category-1 type id, the byte count and the raw bytes. For
            // example a LiveBattery notification arrives with type id 3.
            GTMapViewer.getInstance().updateEbikeDataSigmaProtocol(characteristicItem.getCategoryTypeId(CATEGORY_ID_BIKE_SERVICE), data.getValue().length, data.getValue());
            GTMapViewer.getInstance().eBikeHandlerProcess(false);
            // The flag is set before ebikeStateChanged(7) is raised, so that state fires only once
            // per arrival. It fires on the first payload after which the viewer's serial is longer
            // than two characters.
            if (!isBikeIdArrived() && GTMapViewer.getInstance().getEbikeSerial().length() > 2) {
                setBikeIdArrived(true);
                ebikeStateChanged(7);
            }
        }
        // This runs after every received item, whether or not it had a value, and raises state 8
        // each time the viewer reports a change.
        if (GTMapViewer.getInstance().isRHAChanged())
            ebikeStateChanged(8);
    }

    @Override
    protected void nextTimePeriodCheck() {
        // The viewer fills this wrapper with the type of the message it returns; that type becomes
        // the type id for the write.
        IntegerWrapper messageType = new IntegerWrapper(0);
        byte[] writeMessage = GTMapViewer.getInstance().getNextGPSTProtWriteMessage(messageType);
        UUID serviceUuid = CHAR_SIGMA_ServiceEBike;
        // A write needs a message, an available eBike service, and either bytes that differ from
        // the last write or a type that does not equal the stored one.
        if (writeMessage != null && isServiceAvailable(serviceUuid) && (!Arrays.equals(writeMessage, mLastWriteMessage) || !messageType.equals(mLastWriteType))) {
            // The type and bytes are stored before writing, so the next call compares against this
            // message.
            mLastWriteType = messageType.getValue();
            mLastWriteMessage = writeMessage;
            int categoryTypeId = messageType.getValue();
            // The message type is used as the type id inside category 2, so it must match a
            // registered write characteristic such as ControllerCommands (14).
            writeCharacteristic(serviceUuid, CATEGORY_ID_WRITE, categoryTypeId, writeMessage);
        } else if (writeMessage != null)
            nextTimePeriodCheck();
        // These two checks run on every call, whether or not anything was written.
        checkSerial();
        checkFirmwareVersion();
    }
}
