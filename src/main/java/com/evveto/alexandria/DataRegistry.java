/*
 * Holds two static lookups: keyName turns the integer keys used by every Data value into display
 * labels, and protocolDetails lists the connection descriptors built once in the static
 * initializer. Because keyName is a static method of this class, its first call, for example from
 * Data.toString, runs that initializer and so constructs the Bluetooth service objects below.
 */
package com.evveto.alexandria;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DataRegistry {

    /**
     * Keys with no case, including 0 and negatives, map to "(Unknown Key)" rather than failing;
     * the numbers here match the key cases that IntData and LongData switch on, so the three must
     * change together.
     */
    public static String keyName(int key) {
        switch (key) {
            case 1: return "Assist Mode";
            case 38: return "Assist Mode Auto";
            case 17: return "Cadence";
            case 2: return "Current Speed";
            case 18: return "Trip Distance";
            case 4: return "Odometer";
            case 6: return "Rear Gear";
            case 7: return "Front Gear";
            case 22: return "Number of battery levels";
            case 23: return "Current Battery Level";
            case 3: return "Max Assist Mode";
            case 5: return "Assist Mode Names";
            case 8: return "Estimated Range Remaining";
            case 9: return "Light Status";
            case 10: return "Number of rear gears";
            case 11: return "Number of front gears";
            case 12: return "Device Name";
            case 13: return "Profile Revision";
            case 14: return "Next Service Date";
            case 24: return "Battery Percent";
            case 15: return "Forced ECO";
            case 16: return "Startup Assistance";
            case 19: return "Shifting Advice";
            case 20: return "Motor Assistance";
            case 21: return "Serial Number";
            case 25: return "Battery Voltage";
            case 26: return "Service Alert";
            case 27: return "Error State";
            case 28: return "Total Time";
            case 29: return "Battery Current";
            case 30: return "Human Power";
            case 31: return "Motor Power";
            case 32: return "Distance for Next Service";
            case 33: return "Maximum Motor Power";
            case 34: return "Battery Flash Indicator";
            case 35: return "Connected Protocol";
            case 36: return "Manufacturer Name";
            case 37: return "Sigma OEM Manufacturer ID";
            default: return "(Unknown Key)";
        }
    }

    /**
     * Filled in insertion order by the static block, giving five entries: one ANT descriptor
     * followed by four BLE scan filters.
     */
    public static final List<Bike.ProtocolDetails> protocolDetails = new ArrayList<>();

    static {
        // Builds the extra GATT service attached only to the third entry: a primary service
        // holding one characteristic that allows writes without response.
        final List<BluetoothGattService> shimanoSpecificServices2 = new ArrayList<>();
        final BluetoothGattService shimano2 = new BluetoothGattService(
                UUID.fromString("01ff0100-ba5e-f4ee-5ca1-eb1e5e4b1ce0"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY
        );
        final BluetoothGattCharacteristic shimano2Char = new BluetoothGattCharacteristic(
                UUID.fromString("01ff0101-ba5e-f4ee-5ca1-eb1e5e4b1ce0"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE
        );
        shimano2.addCharacteristic(shimano2Char);
        shimanoSpecificServices2.add(shimano2);

        protocolDetails.add(new Bike.ProtocolDetails(
                new Bike.AntConnectionDetails(1, 57, 0, 20, 8192)
        ));
        protocolDetails.add(new Bike.ProtocolDetails(
                new Bike.BleFilterDetails(UUID.fromString("000018ef-5348-494d-414e-4f5f424c4500"))
        ));
        // This filter uses the same UUID as the service built above, and it is the only entry that
        // also passes a list of services.
        protocolDetails.add(new Bike.ProtocolDetails(
                new Bike.BleFilterDetails(UUID.fromString("01ff0100-ba5e-f4ee-5ca1-eb1e5e4b1ce0")),
                shimanoSpecificServices2
        ));
        protocolDetails.add(new Bike.ProtocolDetails(
                new Bike.BleFilterDetails(UUID.fromString("0000fd6d-0000-1000-8000-00805f9b34fb"))));
        protocolDetails.add(new Bike.ProtocolDetails(
                new Bike.BleFilterDetails(UUID.fromString("a2cab708-40ef-4dbb-8711-ea371a40b757"))));
    }
}
